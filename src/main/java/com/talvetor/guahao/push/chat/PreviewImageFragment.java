/*
 * Shows a list of image file paths in a gallery, sized to the given ScreenInfo. newInstance keeps
 * the paths, an index and the ScreenInfo both on fields and in the arguments. onCreateView
 * inflates the layout and finds the gallery. onViewCreated wraps each path in an Image and passes
 * the adapter the screen size and the combined status and action bar height. onDestroyView frees
 * the gallery's drawing cache, and onDestroy cleans the adapter data.
 */
package com.talvetor.guahao.push.chat;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.hospital.navigation.Image;
import com.talvetor.guahao.hospital.navigation.ScreenInfo;
import com.talvetor.guahao.view.MyGallery;
import com.talvetor.guahao.view.MyGalleryAdapter;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class PreviewImageFragment extends RoboSherlockFragment{
    /**
     * Argument keys; newInstance writes each one and onViewCreated reads it back.
     */
    public static final String SCREEN_INFO = "screen_info";
    public static final String GRAGH_INDEX = "gragh_index";
    public static final String IMAGES_PATH = "images_path";
    private ScreenInfo mScreenInfo;
    private int mIndex;
    private List<String>mImagesPath;
    private MyGallery mHospitGallery;
    private MyGalleryAdapter mHospitalAdapter;

    /**
     * The values are stored on fields and in the arguments, so a fragment the system re-creates
     * has them too. If arguments are present, onViewCreated replaces the fields with them.
     */
    public static PreviewImageFragment newInstance(List<String>imagesPath,int index,ScreenInfo screenInfo) {
        PreviewImageFragment preview = new PreviewImageFragment();
        preview.mScreenInfo = screenInfo;
        preview.mIndex = index;
        preview.mImagesPath = imagesPath;
        Bundle args = new Bundle();
        // Copied into an ArrayList because putStringArrayList takes that type, whatever List the
        // caller passed.
        args.putStringArrayList(IMAGES_PATH, new ArrayList<String>(imagesPath));
        args.putInt(GRAGH_INDEX, index);
        // ScreenInfo is stored as a Serializable and cast back in onViewCreated.
        args.putSerializable(SCREEN_INFO, screenInfo);
        preview.setArguments(args);
        return preview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.navigation_image_fragment, container,
                false);
        mHospitGallery = (MyGallery) view.findViewById(R.id.hospitalGallery);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The screen info and the image paths are needed below, from either newInstance or
            // the arguments.
            mScreenInfo = (ScreenInfo) getArguments().get(SCREEN_INFO);
            mIndex = getArguments().getInt(GRAGH_INDEX);
            mImagesPath = getArguments().getStringArrayList(IMAGES_PATH);
        }
        mHospitalAdapter = new MyGalleryAdapter(getActivity(),
                getImagesList());
        // mScreenInfo must be non-null here; the bar offset given to the adapter is the status bar
        // height plus the action bar height.
        mHospitalAdapter.setScreenWidthHeight(mScreenInfo.getWidth(),mScreenInfo.getHeight());
        mHospitalAdapter.setStatusBarHeight(mScreenInfo.getStatusBarHeight()+mScreenInfo.getActionBarHeight());
        mHospitGallery.setVerticalFadingEdgeEnabled(false);
        mHospitGallery.setHorizontalFadingEdgeEnabled(false);
        mHospitGallery.setAdapter(mHospitalAdapter);
    }

    private ArrayList<Image> getImagesList() {
        ArrayList<Image> images = new ArrayList<Image>();
        // mImagesPath must be non-null; every entry gets type 0 and only its big image path.
        for (String imgs : mImagesPath) {
            Image image = new Image();
            image.setType(0);
            image.setBigImagePath(imgs);
            images.add(image);
        }
        return images;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHospitGallery.destroyDrawingCache();
        Log.d(getTag(), "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter data is cleaned only here, after the view is gone, and the field is nulled
        // so the fragment keeps no reference to it.
        mHospitalAdapter.cleanAdapterData();
        mHospitalAdapter = null;
        Log.d(getTag(), "onDestroy");
    }
}
