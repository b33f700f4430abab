// Stand-in for the video-conference engine's ConfApi (not served by any registry): holds the config, the conference manager and the user and video events.
package com.dorraria.conf.api;

import com.tb.conf.api.TBConfMgr;

public class ConfApi {

    private ConfConfigEvent mConfConfigEvent = new ConfConfigEvent();
    private TBConfMgr mTbConfMgr = new TBConfMgr();
    private ConfUsersEvent mConfUsersEvent = null;
    private ConfVideosEvent mConfVideoEvent = null;

    public ConfConfigEvent getConfConfigEvent() {
        return mConfConfigEvent;
    }

    public TBConfMgr getTbConfMgr() {
        return mTbConfMgr;
    }

    // The two events are made on first use, because their constructors read the manager back
    // through TbConfClientGlobalApp.
    public ConfUsersEvent getConfUsersEvent() {
        if (mConfUsersEvent == null) {
            mConfUsersEvent = new ConfUsersEvent();
        }
        return mConfUsersEvent;
    }

    public ConfVideosEvent getConfVideoEvent() {
        if (mConfVideoEvent == null) {
            mConfVideoEvent = new ConfVideosEvent();
        }
        return mConfVideoEvent;
    }
}
