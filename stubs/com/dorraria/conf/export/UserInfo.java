// Stand-in for the video-conference engine's exported UserInfo (not served by any registry): holds what is set; the stand-in has no host or bystander roles.
package com.dorraria.conf.export;

public class UserInfo {

    public short uid;
    public int status;
    public String name;
    public int nRegId;
    public String szRegUsername;

    public UserInfo(short uid, int status, String name, int nRegId, String szRegUsername) {
        this.uid = uid;
        this.status = status;
        this.name = name;
        this.nRegId = nRegId;
        this.szRegUsername = szRegUsername;
    }

    public boolean IsHost() {
        return false;
    }

    public boolean IsBystander() {
        return false;
    }
}
