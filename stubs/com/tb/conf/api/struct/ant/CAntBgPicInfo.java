// Stand-in for the video-conference engine's CAntBgPicInfo (not served by any registry): holds what is set.
package com.tb.conf.api.struct.ant;

public class CAntBgPicInfo {

    public int nModule;
    public int nDocId;
    public int nPageId;
}
