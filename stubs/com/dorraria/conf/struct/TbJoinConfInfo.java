// Stand-in for the video-conference engine's TbJoinConfInfo (not served by any registry): holds what the app sets for a join.
package com.dorraria.conf.struct;

public class TbJoinConfInfo {

    public String serverIp;
    public String serverPort;
    public String siteId;
    public String siteName;
    public String meetingId;
    public String meetingKey;
    public String meetingPassord;
    public String userSequenceId;
    public String userName;
    public String userDisplayName;
    public String regId;
    public String cmdLineJson;
}
