// Stand-in for the video-conference engine's ConfConfigEvent (not served by any registry): fixed settings of a standard (non-GHW) client without shared-screen video.
package com.dorraria.conf.api;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

public class ConfConfigEvent {

    public int getAnnotateColor() {
        return Color.RED;
    }

    public int getAnnotateDpi() {
        return 90;
    }

    public int getAnnotatePenWidth() {
        return 2;
    }

    // No shared-screen video arrives, so its size stays 0.
    public int getASVideoWidth() {
        return 0;
    }

    public int getASVideoHeight() {
        return 0;
    }

    public DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public String getLocalTempDirPath() {
        return System.getProperty("java.io.tmpdir");
    }

    public boolean isConfStdClient() {
        return true;
    }

    public boolean isGHWClient() {
        return false;
    }
}
