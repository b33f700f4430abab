// Stand-in for the video-conference engine's EBConfUserListUpdate event (not served by any registry): holds what is set.
package com.tb.base.enumeration.eventbus;

import com.tb.conf.api.struct.CTBUserEx;

import java.util.List;

public class EBConfUserListUpdate {

    public List<CTBUserEx> listUsers;
    public int nCountNormal;
    public int nCountStandBy;

    public EBConfUserListUpdate(List<CTBUserEx> listUsers, int nCountNormal, int nCountStandBy) {
        this.listUsers = listUsers;
        this.nCountNormal = nCountNormal;
        this.nCountStandBy = nCountStandBy;
    }
}
