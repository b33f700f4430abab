/*
 * Shows a bottom popup where the user either takes a new photo with the system camera or picks
 * images from the album screen, and returns the chosen paths to the caller. The panel slides in on
 * create. The cancel path and key presses play an exit animation before finishing. tempPath is
 * kept in the instance state so the capture target survives if the activity is recreated while the
 * camera app is in front. After a camera capture, a non-empty file's path is returned under
 * "dataList". Album results are passed back unchanged.
 */
package com.talvetor.guahao.consult;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.selectpic.AlbumActivity;
import com.talvetor.guahao.util.FileUtil;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.popup_photo_activity)
public class PopupPhotoActivity extends BaseActivity implements View.OnClickListener{
	
	@InjectView(R.id.capture_photo)
	private TextView capturePhoto;
	@InjectView(R.id.take_photo)
	private TextView takePhoto;
	@InjectView(R.id.cancle)
	private TextView cancle;
	@InjectView(R.id.popup_photo_father)
	private RelativeLayout layout;
	@InjectView(R.id.popup_layout)
	private View popupLayout;
	
	public static final int TAKEPICTRUE = 0;
	public static final int SELECTPICTRUE = 1;
	
	/**
	 * Target file for the camera. It stays empty until capturePhoto runs and is restored in
	 * onCreate from the saved state.
	 */
	private String tempPath = "";
	
	/**
	 * Largest number of images the album screen may return. It is read from the "maxNum" extra and
	 * falls back to 9.
	 */
	private int MAX_SELECT_NUM;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			String savedPath = savedInstanceState.getString("tempPath");
			if (savedPath != null) {
				tempPath = savedPath;
			}
		}
		
		MAX_SELECT_NUM = getIntent().getIntExtra("maxNum", 9); 
		capturePhoto.setOnClickListener(this);
		takePhoto.setOnClickListener(this);
		cancle.setOnClickListener(this);
		
		popupAnim();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempPath", tempPath);
	}

	private void popupAnim() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.area_select_in);
		popupLayout.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			cancleActivity();
			break;
		case R.id.capture_photo:
			capturePhoto();
			break;
		case R.id.take_photo:
			takePhoto();
			break;
		}
	}

	private void cancleActivity() {
		setResult(RESULT_CANCELED);
		finishActivity();
	}
	
	/**
	 * 调用系统照相机
	 */
	public void capturePhoto() {

		// A random UUID name gives each capture its own file in the image cache directory. The
		// parent directories are created before the camera is launched.
		tempPath = FileUtil.GUAHAO_IMAGE_LOCALCACHE_PATH + "/"
				+ UUID.randomUUID() + ".jpg";

		File vFile = new File(tempPath);
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		}

		Uri uri = Uri.fromFile(vFile);

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// EXTRA_OUTPUT makes the camera write the full image to this file. onActivityResult then
		// finds the image through tempPath, not through the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		startActivityForResult(intent, TAKEPICTRUE);

	}

	/**
	 * 打开相册去选图片
	 */
	protected void takePhoto() {
		Intent i = AlbumActivity.createIntent(this, MAX_SELECT_NUM);
		startActivityForResult(i, SELECTPICTRUE);
	}

	/**
	 * 响应返回事件 响应选择图片或者照相事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKEPICTRUE) {
				// The reply is built on the intent that started this popup, so extras the caller
				// sent come back along with "dataList".
				data = getIntent();

				File file = new File(tempPath);
				// A path is reported only for a file that exists and holds bytes. Otherwise the
				// reply carries no "dataList".
				if (file.exists() && file.length() != 0) {
					ArrayList<String> selectedDataList = new ArrayList<String>();
					selectedDataList.add(tempPath);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("dataList", selectedDataList);
					data.putExtras(bundle);
					
				}

			}
			
			
		}
		// Album replies and non-OK codes are forwarded as received. Every result closes the popup
		// at once, without the exit animation.
		setResult(resultCode, data);
		finish();
	}

	/**
	 * 获得选择图片后返回的图片的真实路径
	 */
	private String getSelectPhotoPath(Uri originalUri) {
		// 确定图片的真实路径
		String[] proj = { MediaStore.Images.Media.DATA,
				MediaStore.Images.ImageColumns.ORIENTATION };
		Cursor cursor = managedQuery(originalUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only Back, starts the close animation and is consumed. No result is set, so
		// the caller sees the default cancelled result.
		finishActivity();
		return true;
	}

	private void finishActivity() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.forward_activity_move_out);
		popupLayout.startAnimation(animation);
		// Finishing waits for the slide-out animation to end, so the panel visibly leaves before
		// the activity closes.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				PopupPhotoActivity.this.finish();
				// Uses no enter animation for the screen underneath and a dedicated exit animation
				// for this one.
				overridePendingTransition(0, R.anim.area_select_back_out);
			}
		});
	}
	
}
