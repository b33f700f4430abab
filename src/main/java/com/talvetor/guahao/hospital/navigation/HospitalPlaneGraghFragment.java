/*
 * Shows a single hospital floor or indoor picture in a MyGallery, choosing the adapter by type and
 * sizing its image view from a ScreenInfo. newInstance stores the type, url and screen info in the
 * arguments, and onViewCreated reads them back and builds the adapter. onDestroy then releases the
 * adapter's list and bitmaps.
 */
package com.talvetor.guahao.hospital.navigation;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.view.MyGallery;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

public class HospitalPlaneGraghFragment extends RoboSherlockFragment {
    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    public static final String GRAGH_TYPE = "gragh_type";
    public static final String GRAGH_URL = "gragh_url";
    public static final String SCREEN_INFO = "screen_info";
    /**
     * Values for type: TYPE_INNER selects MyGalleryAdapter1, and any other value selects
     * MyGalleryAdapter.
     */
    public static final int TYPE_INNER = 0;
    public static final int TYPE_FLOOR = 1;
    private MyGallery mHospitGallery;
    private MyGalleryAdapter mHospitalAdapter;
    private ScreenInfo mScreenInfo;
    private int type;
    private String url;

    /**
     * These values are stored on fields and in the arguments. If arguments are present, onViewCreated
     * overrides the fields with the GRAGH_TYPE, GRAGH_URL and SCREEN_INFO arguments.
     */
    public static HospitalPlaneGraghFragment newInstance(int type, String url,ScreenInfo screenInfo) {
        HospitalPlaneGraghFragment fragment = new HospitalPlaneGraghFragment();
        fragment.mScreenInfo = screenInfo;
        fragment.type = type;
        fragment.url = url;
        Bundle args = new Bundle();
        args.putInt(GRAGH_TYPE, type);
        args.putString(GRAGH_URL, url);
        args.putSerializable(SCREEN_INFO, screenInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hospital_pic_navigation, container, false);
        mHospitGallery = (MyGallery) view.findViewById(R.id.hospitalGallery);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mScreenInfo must be non-null by this point, since its sizes are read just below.
        if (getArguments() != null) {
            mScreenInfo = (ScreenInfo) getArguments().get(SCREEN_INFO);
            type = getArguments().getInt(GRAGH_TYPE);
            url = getArguments().getString(GRAGH_URL);
        }
        if (type == TYPE_INNER) {
            mHospitalAdapter = new MyGalleryAdapter1(getActivity(), getImagesList());
        } else {
            mHospitalAdapter = new MyGalleryAdapter(getActivity(), getImagesList());
        }
        mHospitalAdapter.setScreenWidthHeight(mScreenInfo.getWidth(), mScreenInfo.getHeight());
        // The adapter receives status bar and action bar height as a single value, which it
        // subtracts from the screen height. For example, 50 + 96 = 146 pixels on a 1920-pixel
        // screen leaves 1774 pixels for the image.
        mHospitalAdapter.setStatusBarHeight(mScreenInfo.getStatusBarHeight() + mScreenInfo.getActionBarHeight());
        mHospitGallery.setVerticalFadingEdgeEnabled(false);
        mHospitGallery.setHorizontalFadingEdgeEnabled(false);
        mHospitGallery.setAdapter(mHospitalAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the gallery's drawing cache when its view goes away; the adapter itself is kept
        // until onDestroy.
        mHospitGallery.destroyDrawingCache();
        Log.d(getTag(), "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's image list and loaded bitmaps, then drops the reference to the
        // adapter.
        mHospitalAdapter.cleanAdapterData();
        mHospitalAdapter = null;
        Log.d(getTag(), "onDestroy");
    }

    /**
     * The list always holds exactly one entry: a type-0 image whose big-image path is url.
     */
    private ArrayList<Image> getImagesList() {
        ArrayList<Image> images = new ArrayList<Image>();
        Image image = new Image();
        image.setType(0);
        image.setBigImagePath(url);
        images.add(image);
        return images;
    }

}
