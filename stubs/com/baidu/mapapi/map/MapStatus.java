// Stand-in for the Baidu map SDK's MapStatus (not served by any registry): the zoom and centre the app sets.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    public final float zoom;
    public final LatLng target;

    MapStatus(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }

    @Override
    public String toString() {
        return "zoom: " + zoom + ", target: " + target;
    }

    public static class Builder {
        private float mZoom = 12;
        private LatLng mTarget = new LatLng(0, 0);

        public Builder() {
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mZoom, mTarget);
        }
    }
}
