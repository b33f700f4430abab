// Stand-in for the video-conference engine's CAntWBBgPicInfo (not served by any registry): holds what is set.
package com.tb.conf.api.struct.ant;

import android.graphics.Rect;

public class CAntWBBgPicInfo {

    public int nModule;
    public int nDocId;
    public int nPageId;
    public int picKey;
    public String filePath;
    public Rect rcPos;
    public long lPicTickCount;
}
