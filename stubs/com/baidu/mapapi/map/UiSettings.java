// Stand-in for the Baidu map SDK's UiSettings (not served by any registry): keeps the gesture switches set.
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean mScrollEnabled = true;
    private boolean mZoomEnabled = true;
    private boolean mOtherGesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        mScrollEnabled = enabled;
        mZoomEnabled = enabled;
        mOtherGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return mScrollEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return mZoomEnabled;
    }
}
