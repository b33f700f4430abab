/*
 * A gallery-based version of the image preview: the same extras choose the images and the start
 * page. isNetConnection picks a URL adapter fed with thumbnail URLs or a file adapter, and isAdd
 * picks the action bar with the delete label. The adapter's change listener keeps imageIndex on
 * the shown image, deleteImages removes that entry, and back() clears the loader's memory cache
 * and returns the edited list as RESULT_OK.
 */
package com.talvetor.guahao.push.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

@ContentView(R.layout.navigation_image_activity)
public class ImagePreviewActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public static Intent createIntent(Context mContext,
			ArrayList<String> imagePaths, int imageIndex,
			boolean isNetConnection, boolean isAdd) {
		return new Intent(mContext, ImagePreviewActivity.class)
				.putExtra("previewImage", imagePaths)
				.putExtra("currentImage", imageIndex)
				.putExtra("isNetConnection", isNetConnection)
				.putExtra("isAdd", isAdd);
	}

	@InjectExtra("previewImage")
	private ArrayList<String> imagesPath;
	@InjectExtra("currentImage")
	private int imageIndex;
	@InjectExtra("isNetConnection")
	private boolean isNetConnection;
	@InjectExtra("isAdd")
	private boolean isAdd;
	private GalleryViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both steps read the injected fields, so they run after super.onCreate.
		initActionBar();
		initView();
	}

	private void initView() {
		BasePagerAdapter pagerAdapter = null;
		if (isNetConnection) {
			// Thumbnail URLs are built in the same order as imagesPath, so index i of each list is
			// the same picture.
			ArrayList<String> thunbImagePathsList = new ArrayList<String>();
			for (int i = 0; i < imagesPath.size(); i++) {
				thunbImagePathsList.add(ThumbnailUtils
						.getThumbnailUrlForPicture(imagesPath.get(i)));
			}
			pagerAdapter = new UrlPagerAdapter(this, imagesPath,
					thunbImagePathsList);
		} else {

			pagerAdapter = new FilePagerAdapter(this, imagesPath);
		}
		// Keeps imageIndex on the page shown so deleteImages removes that one.
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				imageIndex = currentPosition;
			}
		});

		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		// Must follow setAdapter; before it the pager has no pages to select.
		mViewPager.setCurrentItem(imageIndex);

	}

	private void initActionBar() {
		if (!isAdd) {
			ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
					getSupportActionBar(), "图片预览");
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(R.drawable.ic_back);
		} else {
			ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
					getResources().getDrawable(R.drawable.ic_back), "图片预览",
					"删除", null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Unlike ImagePreview, home goes through back(), so the cache is cleared and the
			// result set.
			back();
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}

		return super.onKeyUp(keyCode, event);
	}

	private void deleteImages() {

		// Removes from the list that back() returns; once the last image is gone the screen
		// closes.
		imagesPath.remove(imageIndex);
		mViewPager.getAdapter().notifyDataSetChanged();
		if (imagesPath.size() == 0) {
			back();
		}
	}

	private void back() {
		// Cleared before leaving so decoded previews do not stay in memory after the screen
		// closes.
		ImageLoader.getInstance(this).clearMemoryCache();
		Intent data = new Intent();
		data.putStringArrayListExtra("previewImage", imagesPath);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			back();
			break;

		case R.id.actionbar_next_step:
			deleteImages();
			break;
		}
	}

}
