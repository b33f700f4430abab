// Stand-in for the video-conference engine's DynamicZoomControl (not served by any registry): keeps what the app sets; no zooming.
package com.tb.base.ui.control.annotation.zoom;

public class DynamicZoomControl {

    private ZoomState mZoomState = new ZoomState();
    private float mAspectQuotient = 1f;

    public ZoomState getZoomState() {
        return mZoomState;
    }

    public void setAspectQuotient(float aspectQuotient) {
        mAspectQuotient = aspectQuotient;
    }

    // Zoom and pan state handed to ImageZoomView; the stand-in keeps none.
    public static class ZoomState {
    }
}
