// Stand-in for the Baidu map SDK's BaiduMap (not served by any registry): keeps what the app sets and hands it back; draws nothing.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private int mMapType = MAP_TYPE_NORMAL;
    private MapStatus mMapStatus = new MapStatus.Builder().build();
    private InfoWindow mInfoWindow;
    private OnMapLoadedCallback mLoadedCallback;
    private OnMapStatusChangeListener mStatusChangeListener;
    private boolean mLoaded;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.status;
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = new Overlay(options);
        mOverlays.add(overlay);
        return overlay;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        mInfoWindow = null;
    }

    public Projection getProjection() {
        return new Projection(mMapStatus, mMapView.getWidth(), mMapView.getHeight());
    }

    // There are no tiles to fetch, so the map counts as loaded once its view first resumes.
    void onLoaded() {
        if (!mLoaded) {
            mLoaded = true;
            if (mLoadedCallback != null) {
                mLoadedCallback.onMapLoaded();
            }
        }
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
