/*
 * Full-screen gallery over a list of image file paths that lets the user delete images.
 * createBigImgIntent packs the list and the start index. onCreate builds the gallery with an
 * adapter that reads imgURLs directly, so removing entries and calling notifyDataSetChanged
 * updates the view. The action bar shows "current/total" and a delete button, and the home button
 * returns the remaining list as the activity result under "reseltImgURLs".
 */
package com.talvetor.guahao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.view.MyGallery;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

import roboguice.inject.ContentView;

@ContentView(R.layout.gh_show_big_img)
public class ShowBigImgActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private MyGallery gallery;
	/**
	 * Local file paths, decoded with BitmapFactory.decodeFile; the delete button shrinks this
	 * list.
	 */
	private ArrayList<String> imgURLs;
	/**
	 * Zero-based index of the shown image; the title shows it plus one.
	 */
	private int currentPosition;

	private PageAdapter pageAdapter;

	public static Intent createBigImgIntent(Context context,
			ArrayList<String> urls, int currentPosition) {
		Intent i = new Intent(context, ShowBigImgActivity.class);
		i.putStringArrayListExtra("imgURLs", urls);
		i.putExtra("currentPosition", currentPosition);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		imgURLs = intent.getStringArrayListExtra("imgURLs");
		currentPosition = intent.getIntExtra("currentPosition", 0);
		// The label starts at 1 and is replaced once the gallery reports a selection.
		setupActionBar(1, imgURLs.size());

		gallery = (MyGallery) findViewById(R.id.gallery1);
		pageAdapter = new PageAdapter(this);
		gallery.setAdapter(pageAdapter);
		gallery.setSelection(currentPosition);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				currentPosition = position;
				setupActionBar(currentPosition + 1, imgURLs.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Rebuilds the custom bar on every call, with a back icon, the title current/totle (e.g. index
	 * 2 of 5 images gives "3/5") and a "删除" (delete) button.
	 */
	private void setupActionBar(int current, int totle) {
		// 设置自定义在actionbar布局
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), getResources().getDrawable(
						R.drawable.ic_back),
				current + "/" + totle, "删除", null);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn: {
			// The possibly shortened list is returned to the caller before finishing.
			Intent data = new Intent();
			data.putStringArrayListExtra("reseltImgURLs", imgURLs);
			setResult(RESULT_OK, data);
			finish();
			System.gc();
			break;
		}
		case R.id.actionbar_next_step: {
			// Removes the shown image. When none are left, the title becomes "0/0" and the delete
			// button is hidden, so no further removal can be tried.
			imgURLs.remove(currentPosition);
			pageAdapter.notifyDataSetChanged();
			if (imgURLs.size() > 0) {
				setupActionBar(currentPosition + 1, imgURLs.size());
			} else {
				setupActionBar(0, imgURLs.size());
				findViewById(R.id.actionbar_next_step)
						.setVisibility(View.INVISIBLE);
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	class PageAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public PageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imgURLs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgURLs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CacheView cacheView;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_page, null);
				cacheView = new CacheView();
				cacheView.imgv_img = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(cacheView);
			} else {
				cacheView = (CacheView) convertView.getTag();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = 1;
			Bitmap bm = BitmapFactory.decodeFile(imgURLs.get(position), options);
			cacheView.imgv_img.setImageBitmap(bm);
			return convertView;
		}

	}

	/**
	 * Row holder stored as the view tag, so findViewById runs only when a row is first inflated.
	 */
	private static class CacheView {
		ImageView imgv_img;
	}
}
