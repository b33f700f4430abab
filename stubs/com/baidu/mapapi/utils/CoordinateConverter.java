// Stand-in for the Baidu map SDK's CoordinateConverter (not served by any registry): keeps the point set and hands it back unchanged.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private CoordType mFrom;
    private LatLng mCoord;

    public CoordinateConverter() {
    }

    public CoordinateConverter from(CoordType type) {
        mFrom = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        mCoord = latLng;
        return this;
    }

    public LatLng convert() {
        return mCoord;
    }
}
