// Stand-in for the video-conference engine's ConfWithDataActivity (not served by any registry): an empty activity that only carries the IASVideoPlay callback type.
package com.dorraria.conf.ui.activitys;

import android.support.v4.app.FragmentActivity;

public class ConfWithDataActivity extends FragmentActivity {

    public interface IASVideoPlay {

        boolean OnAsAntStartPlayVideo();

        boolean OnAsAntStopPlayVideo();

        boolean OnAsAntVideoDataSizeChange(int width, int height);
    }
}
