/*
 * Shows a full-screen preview of a list of image files. The user can page through them,
 * pinch-zoom, and toggle each one in or out of the selection. creatAbsIntent packs the paths and
 * the starting index as extras. onCreate then wraps each path in an ImgPreViewEntity held in
 * dateList at the same index, and the page listener and delete button read and flip the entity at
 * imageIndex. On leaving, serResult strips unselected paths from imagesPath, which is returned
 * with RESULT_OK and a flag naming the exit taken. createImageView builds a zoomable view for a
 * path and loads it through the shared ImageLoader with the two-pass ImgDecoder.
 */
package com.talvetor.guahao.selectpic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.BitmapUtils;
import com.fedorvlasov.lazylist.ImageFileDecoder;
import com.fedorvlasov.lazylist.ImageLoader;
import com.fedorvlasov.lazylist.ScaledImageFileDecoder;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.util.DisplayUtil;
import com.talvetor.guahao.view.MyImageView;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.abs_preview_image_activity)
public class AbsImgPreView extends BaseActivity implements View.OnClickListener {
	/**
	 * Values of the "flag" result extra: NORMAL for the back button or back key, BACK for the OK
	 * button.
	 */
	public static final int NORMAL = 0;
	public static final int BACK = 1;

	@InjectExtra("previewImage")
	protected ArrayList<String> imagesPath;
	@InjectExtra("currentImage")
	protected int imageIndex;
	@InjectView(R.id.preview_viewpager)
	private ViewPager viewPager;
	@InjectView(R.id.headview)
	private View headView;
	@InjectView(R.id.back_button)
	private ImageView iv_back;
	@InjectView(R.id.delete_button)
	private ImageView iv_select;
	@InjectView(R.id.ok_button)
	private TextView ok_button;
	private int selectedNum;
	/**
	 * Parallel to imagesPath by index; it is filled only in onCreate and not shrunk when serResult
	 * removes paths.
	 */
	private List<ImgPreViewEntity> dateList = new ArrayList<ImgPreViewEntity>();

	protected ImageLoader imageLoader;
	private ScaledImageFileDecoder fileDecoder;

	public static Intent creatAbsIntent(Context context,
			ArrayList<String> imagePaths, int imageIndex) {
		return new Intent(context, AbsImgPreView.class).putExtra(
				"previewImage", imagePaths).putExtra("currentImage", imageIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headView.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		iv_select.setOnClickListener(this);
		// Every image starts selected, so the counter starts at the full count, e.g. 4 paths give
		// "已选择(4)".
		for (int i = 0; i < imagesPath.size(); i++) {
			ImgPreViewEntity entity = new ImgPreViewEntity();
			entity.setImPath(imagesPath.get(i));
			entity.setSelected(true);
			dateList.add(entity);
		}
		selectedNum = dateList.size();
		ok_button.setText("已选择(" + selectedNum + ")");
		imageLoader = ImageLoader.getInstance(this);
		ok_button.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getLayoutInflater();
		LayoutInflater.from(this);

		// View pager
		viewPager.setAdapter(new AbsImagePagerAdapter(this, imagesPath));
		viewPager.setCurrentItem(imageIndex);
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// Do nothing
					}

					public void onPageScrollStateChanged(int state) {
						// Do nothing
					}

					// Syncs the select icon with the stored state of the newly shown page.
					public void onPageSelected(int position) {
						imageIndex = viewPager.getCurrentItem();
						ImgPreViewEntity entity = dateList.get(imageIndex);
						if (entity.isSelected()) {
							iv_select.setImageResource(R.drawable.icon_selected);
						} else {
							iv_select
									.setImageResource(R.drawable.icon_unselected);

						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			resultBack();
			break;
		case R.id.delete_button:
			unSelectImages();
			break;
		case R.id.ok_button:

			// Unlike back(), this exit reports BACK so the caller can tell the two apart.
			serResult();
			Intent data = new Intent();
			data.putStringArrayListExtra("previewImage", imagesPath);
			data.putExtra("flag", BACK);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	private void resultBack() {
		serResult();
		back();
	}

	/**
	 * Toggles the current image in or out of the selection and keeps the counter text in step,
	 * e.g. deselecting one of 3 shows "已选择(2)". With no paths at all it just returns to the
	 * caller.
	 */
	protected void unSelectImages() {
		if (imagesPath.size() == 0) {
			back();
		} else {
			ImgPreViewEntity entity = dateList.get(imageIndex);
			if (entity.isSelected()) {
				selectedNum--;
				entity.setSelected(false);
				iv_select.setImageResource(R.drawable.icon_unselected);
			} else {
				selectedNum++;
				entity.setSelected(true);
				iv_select.setImageResource(R.drawable.icon_selected);
			}
			ok_button.setText("已选择(" + selectedNum + ")");
		}
	}

	/**
	 * List.remove(Object) drops the first matching path, so each unselected entity removes one
	 * occurrence even if the same path appears twice.
	 */
	private void serResult() {
		for (int i = 0; i < dateList.size(); i++) {
			ImgPreViewEntity entity = dateList.get(i);
			if (!entity.isSelected()) {
				imagesPath.remove(entity.getImPath());
			}
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// resultBack finishes the activity with a result before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resultBack();
		}
		return super.onKeyUp(keyCode, event);
	}

	private void back() {
		Intent data = new Intent();
		data.putStringArrayListExtra("previewImage", imagesPath);
		data.putExtra("flag", NORMAL);
		setResult(RESULT_OK, data);
		finish();
	}

	public View createImageView(String mUrl) {
		int width = DisplayUtil.getLcdWidth(this);
		int height = DisplayUtil.getLcdHeight(this);
		// The view is sized to the full screen width and the height left below the header bar.
		int dispalyHeight = height - headView.getHeight();

		ImageView imageview = new MyImageView(this, width, dispalyHeight);
		imageview
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		imageview.setOnTouchListener(new View.OnTouchListener() {

			float baseValue;
			float originalScale;

			public boolean onTouch(View v, MotionEvent event) {

				MyImageView improve = (MyImageView) v;
				// A new touch clears the recorded finger distance and remembers the current zoom
				// as the base for this gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					baseValue = 0;
					originalScale = improve.getScale();

				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {

					if (event.getPointerCount() == 2) {

						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						float value = (float) Math.sqrt(x * x + y * y);// 两点间的距离
						// The first two-finger move only records the starting distance. Later
						// moves scale from it: fingers going from 200px to 300px apart give 1.5,
						// so a base zoom of 1.0 becomes 1.5.
						if (baseValue == 0) {
							baseValue = value;
						} else {
							float scale = value / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。

							// Since x = X0 - X1, the pivot X1 + x is just pointer 0's position,
							// and likewise for y.
							improve.zoomTo(originalScale * scale, event.getX(1)
									+ x, event.getY(1) + y);
						}
					}
				}
				// Returning false leaves the event unconsumed for other handlers.
				return false;
			}
		});
		imageLoader.displayImage(new File(mUrl), imageview, new ImgDecoder());
		return imageview;
	}

	/**
	 * Decodes in two passes: first only the dimensions, then the pixels at a sample size picked
	 * from them. It returns null for a missing file, an I/O error or running out of memory.
	 */
	public class ImgDecoder extends ImageFileDecoder {

		@Override
		public Bitmap decodeFile(File f) {
			try {
				if (!f.exists()) {
					return null;
				}
				//Decode image size
				BitmapFactory.Options o = new BitmapFactory.Options();
				// Bounds-only decoding fills o's width and height without allocating pixels, which
				// is why the stream is reopened for the real decode.
				o.inJustDecodeBounds = true;
				FileInputStream stream1 = new FileInputStream(f);
				BitmapFactory.decodeStream(stream1, null, o);
				stream1.close();

				// Find the correct scale value.
				final int REQUIRED_SIZE = getRequiredSize();

				int scale = BitmapUtils.computeSampleSize(o, -1,
						REQUIRED_SIZE);

				// Decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				FileInputStream stream2 = new FileInputStream(f);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory
							.decodeStream(stream2, null, o2);
				} finally {
					stream2.close();
				}

				return bitmap;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			return null;
		}

		private int getRequiredSize() {
			return 1280 * 720 * 2;
		}

	}

}
