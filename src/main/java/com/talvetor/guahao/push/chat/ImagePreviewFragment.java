/*
 * Embeds the same gallery preview as a fragment. createInstance packs the image list, start index
 * and network flag into arguments, and onViewCreated reads them (or saved state) and builds a URL
 * or file adapter. The adapter's listener tracks the shown page in imageIndex. onSaveInstanceState
 * writes those three values back out, and onDestroy clears the loader's memory cache.
 */
package com.talvetor.guahao.push.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fedorvlasov.lazylist.ImageLoader;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class ImagePreviewFragment extends RoboSherlockFragment {

	/**
	 * The bundle keys match the ones ImagePreviewActivity uses; the list goes in as a Serializable
	 * ArrayList.
	 */
	public static Fragment createInstance(Context mContext,
			ArrayList<String> imagePaths, int imageIndex,
			boolean isNetConnection) {
		ImagePreviewFragment fragment = new ImagePreviewFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("previewImage", imagePaths);
		bundle.putInt("currentImage", imageIndex);
		bundle.putBoolean("isNetConnection", isNetConnection);
		fragment.setArguments(bundle);
		return fragment;
	}

	private ArrayList<String> imagesPath;
	private int imageIndex;
	private boolean isNetConnection;
	private GalleryViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.navigation_image_activity, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Saved state wins over the arguments, so the page reached survives recreation: opened at
		// 0, swiped to 4, rebuilt at 4.
		if (savedInstanceState == null) {
			imagesPath = (ArrayList<String>) getArguments().getSerializable(
					"previewImage");
			imageIndex = getArguments().getInt("currentImage");
			isNetConnection = getArguments().getBoolean("isNetConnection");
		} else {
			imagesPath = (ArrayList<String>) savedInstanceState
					.getSerializable("previewImage");
			imageIndex = savedInstanceState.getInt("currentImage");
			isNetConnection = savedInstanceState.getBoolean("isNetConnection");
		}
		// Looked up before initView, which configures this pager.
		mViewPager = (GalleryViewPager) view.findViewById(R.id.viewer);
		initView();
	}

	private void initView() {
		BasePagerAdapter pagerAdapter = null;
		if (isNetConnection) {
			ArrayList<String> thunbImagePathsList = new ArrayList<String>();
			// Thumbnail URLs follow imagesPath's order, one per picture.
			for (int i = 0; i < imagesPath.size(); i++) {
				thunbImagePathsList.add(ThumbnailUtils
						.getThumbnailUrlForPicture(imagesPath.get(i)));
			}
			pagerAdapter = new UrlPagerAdapter(getActivity(), imagesPath,
					thunbImagePathsList);
		} else {
			pagerAdapter = new FilePagerAdapter(getActivity(), imagesPath);
		}
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				// Updated on every page change so onSaveInstanceState stores the page on screen.
				imageIndex = currentPosition;
			}
		});
		// Up to three pages on each side stay alive, and setCurrentItem only works once the
		// adapter is set.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(imageIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same keys as the arguments, so onViewCreated reads either bundle the same way.
		outState.putSerializable("previewImage", imagesPath);
		outState.putInt("currentImage", imageIndex);
		outState.putBoolean("isNetConnection", isNetConnection);
	}

	@Override
	public void onDestroy() {
		// Cleared before super.onDestroy so decoded previews are released with the fragment.
		ImageLoader.getInstance(getActivity()).clearMemoryCache();
		super.onDestroy();
	}
}
