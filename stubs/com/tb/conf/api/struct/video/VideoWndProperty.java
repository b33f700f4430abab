// Stand-in for the video-conference engine's VideoWndProperty (not served by any registry): holds what is set.
package com.tb.conf.api.struct.video;

public class VideoWndProperty {

    public short uid;
    public int nChannelId;
    public int nPos;
}
