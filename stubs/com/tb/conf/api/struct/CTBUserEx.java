// Stand-in for the video-conference engine's CTBUserEx (not served by any registry): holds what is set; no audio, video, hand-up or bystander state is reported.
package com.tb.conf.api.struct;

import java.util.HashMap;
import java.util.Map;

public class CTBUserEx {

    public short uid;
    public String name;
    public int status;
    public int permission;
    public byte weight;
    public int nHandupTimestamp;
    public int nRegId;
    public String szRegUsername;

    private Map<Integer, String> mVideoNames = new HashMap<Integer, String>();
    private Map<Integer, Integer> mVideoStatus = new HashMap<Integer, Integer>();

    public void ModifyStatus(int remove, int add) {
        status = (status & ~remove) | add;
    }

    public void AddVideo(byte byDevType, int nChannel, int nStatus, String szName) {
        mVideoNames.put(nChannel, szName);
        mVideoStatus.put(nChannel, nStatus);
    }

    public void RemoveVideo(int nChannel) {
        mVideoNames.remove(nChannel);
        mVideoStatus.remove(nChannel);
    }

    public void ModifyVideoStatus(int nChannel, int remove, int add) {
        Integer old = mVideoStatus.get(nChannel);
        if (old != null) {
            mVideoStatus.put(nChannel, (old & ~remove) | add);
        }
    }

    public String GetVideoName(int nChannel) {
        return mVideoNames.get(nChannel);
    }

    public int GetTotalVideoEnabledCount() {
        return 0;
    }

    public boolean IsAudioEnabled() {
        return false;
    }

    public boolean IsVideoEnabled_USB() {
        return false;
    }

    public boolean HasPermissionSendAudio() {
        return false;
    }

    public boolean HasPermissionSendVideo() {
        return false;
    }

    public boolean IsHandup() {
        return false;
    }

    public boolean IsBystander() {
        return false;
    }
}
