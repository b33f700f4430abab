// Stand-in for the Baidu map SDK's Projection (not served by any registry): a flat projection with the map centre at the view centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final MapStatus mStatus;
    private final int mCenterX;
    private final int mCenterY;
    private final double mPixelsPerDegree;

    Projection(MapStatus status, int width, int height) {
        mStatus = status;
        mCenterX = width / 2;
        mCenterY = height / 2;
        mPixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
    }

    public Point toScreenLocation(LatLng latLng) {
        int x = mCenterX + (int) Math.round((latLng.longitude - mStatus.target.longitude) * mPixelsPerDegree);
        int y = mCenterY - (int) Math.round((latLng.latitude - mStatus.target.latitude) * mPixelsPerDegree);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        double longitude = mStatus.target.longitude + (point.x - mCenterX) / mPixelsPerDegree;
        double latitude = mStatus.target.latitude - (point.y - mCenterY) / mPixelsPerDegree;
        return new LatLng(latitude, longitude);
    }
}
