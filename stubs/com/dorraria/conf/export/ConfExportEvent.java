// Stand-in for the video-conference engine's ConfExportEvent (not served by any registry): no server and no media; a join reports joined to the listener and a leave reports left.
package com.dorraria.conf.export;

import android.content.Context;

import com.dorraria.conf.struct.TbJoinConfInfo;
import com.tb.base.enumeration.EnumConfType;

public class ConfExportEvent {

    private Context mContext = null;
    private TbJoinConfInfo mJoinConfInfo = null;
    private EnumConfType mConfType = null;
    private ITBConfNotificationListener mListener = null;
    private UserInfo mSelfUserInfo = null;
    private long mlTimeRemain = 0;
    private long mlTimeTotal = 0;

    public void tb_confInit() {
    }

    /**
     * Joins at once and calls the listener's OnMeetingJoined with the local user, whose
     * szRegUsername is the join info's userName.
     */
    public void tb_joinConf(Context context, TbJoinConfInfo info, EnumConfType confType,
            ITBConfNotificationListener listener, long lTimeTotal) {
        mContext = context;
        mJoinConfInfo = info;
        mConfType = confType;
        mListener = listener;
        mlTimeTotal = lTimeTotal;
        mSelfUserInfo = new UserInfo((short) 0, 0, info.userDisplayName, 0, info.userName);
        mListener.TbConfNotification_OnMeetingJoined(mContext, mSelfUserInfo);
    }

    /**
     * Calls the listener's OnMeetingLeft once for a joined meeting; without a join it does
     * nothing.
     */
    public void tb_leaveConf(boolean bEndConf) {
        if (mSelfUserInfo == null) {
            return;
        }
        UserInfo self = mSelfUserInfo;
        mSelfUserInfo = null;
        mListener.TbConfNotification_OnMeetingLeft(mContext, self);
    }

    public void tb_setConfTime(long lTimeRemain, long lTimeTotal) {
        mlTimeRemain = lTimeRemain;
        mlTimeTotal = lTimeTotal;
    }
}
