// Stand-in for the video-conference engine's ScreenProperty (not served by any registry): one VideoWndProperty per window.
package com.tb.conf.api.struct.video;

import java.util.ArrayList;
import java.util.List;

public class ScreenProperty {

    public List<VideoWndProperty> listWndProperty = new ArrayList<VideoWndProperty>();

    public ScreenProperty(int nWndCount) {
        for (int i = 0; i < nWndCount; i++) {
            listWndProperty.add(new VideoWndProperty());
        }
    }

    // Resets every window to empty, keeping the count.
    public void clean() {
        for (int i = 0; i < listWndProperty.size(); i++) {
            listWndProperty.set(i, new VideoWndProperty());
        }
    }
}
