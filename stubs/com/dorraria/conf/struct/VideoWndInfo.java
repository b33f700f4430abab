// Stand-in for the video-conference engine's VideoWndInfo (not served by any registry): holds what is set; uid -1 means no video.
package com.dorraria.conf.struct;

public class VideoWndInfo {

    public short sUid = -1;
    public int nLayoutType = 0;
    public boolean bBusy = false;
}
