/*
 * Hosts the message list fragment for one consult and turns images returned from the gallery or
 * the camera into outgoing image messages. The consult id arrives as an intent extra, which
 * createInstance builds, and onCreate passes it to the fragment. onActivityResult resolves a local
 * file path, hands it to BitmapUtil, and BitmapUtil's finish callback reaches submitImage.
 * submitImage adds the message to the fragment's list and then sends it. An appraisal result tells
 * the fragment to show its appraised state, and onStop stops any audio playback.
 */
package com.talvetor.guahao.consult.expert;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.consult.ConsultMessageReply;
import com.talvetor.guahao.consult.before.SendMessageTask;
import com.talvetor.guahao.push.audio.Audio;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.BitmapUtil;
import com.talvetor.guahao.util.ImagePathUtil;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.Utils;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

/**
 * 
 * 专家列表页面
 *
 */
@ContentView(R.layout.activity_expert_consulting_list)
public class ExpertConsultingListActivity extends BaseFragmentActivity
	implements View.OnClickListener {
	/**
	 * Extra key shared by createInstance, which writes it, and the injected consultId field, which
	 * reads it.
	 */
	private static final String KEY_CONSULTID="com.talvetor.guahao.consult.expert.ExpertConsultingListActivity.KEY_CONSULTID";
	
	/**
	 * Filled by RoboGuice from the launching intent, so the activity should be started with an
	 * intent from createInstance.
	 */
	@InjectExtra(KEY_CONSULTID)
	private String consultId;
	/**
	 * Created in onCreate; onActivityResult, submitImage and SendMessage all dereference it, so
	 * they depend on initFragment having run.
	 */
	private ExpertConsultingListFragment newFragment;
	/**
	 * Holds the last path found by dealPhoto; it keeps its previous value, initially "", when a
	 * query returns no row.
	 */
	String photo_path = "";

	public static Intent createInstance(Context context, String consultId) {
		Intent intent = new Intent(context, ExpertConsultingListActivity.class);
		intent.putExtra(KEY_CONSULTID, consultId);
		return intent;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		// The action bar is set up first, then the fragment is placed in the layout container.
		initFragment();
	}

	private void initActionBar() {
		String title = getResources().getString(
				R.string.expert_consult_list_title);
		Drawable back = getResources().getDrawable(R.drawable.back);
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
				title);
	}

	private void initFragment() {
		newFragment = ExpertConsultingListFragment
				.newInstance(consultId);
		// replace leaves this fragment as the only one in the container, even when onCreate runs
		// again after recreation.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.expert_consulting_list_container, newFragment)
				.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The action bar home button closes the screen; any other id is ignored.
		case R.id.actionbar_home_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 监听拍照和相册返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == ExpertChatReplyLayout.APPRAISE_REQUEST_CODE) {
				newFragment.showAppraised();
			}
			else if (requestCode == ExpertChatReplyLayout.IMAGE_REQUEST_CODE) {
				// The gallery result is a content URI, so it is resolved to a file path before
				// reading; an unreadable file shows a toast instead of decoding.
				String path = ImagePathUtil.selectImage(this, data.getData());
				File f = new File(path);
				if (!f.canRead()) {
					ToastUtils.show(this, R.string.image_load_no_read);
				} else {
					BitmapUtil util = new BitmapUtil(new BitmapListener());
					util.dealBitmap(this, path, true);
				}
			} else if (requestCode == ExpertChatReplyLayout.CARMER_REQUEST_CODE) {
				BitmapUtil util = new BitmapUtil(new BitmapListener());
				// The camera result is read from a fixed cache file. insertImage copies it into
				// the media store and returns the new URI string, or null, in which case handling
				// stops silently.
				File f = new File(Constant.GUAHAO_FORDER + "/carmerCache.jpg");
				try {
					String inserted = MediaStore.Images.Media.insertImage(
							getContentResolver(), f.getAbsolutePath(), null,
							null);
					if (inserted == null) {
						return;
					}
					Uri u = Uri.parse(inserted);
					// The inserted media URI is queried back for its file path, and that path is
					// what gets decoded and sent.
					String localPath = dealPhoto(u);
					util.dealBitmap(this, localPath, true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Bridges BitmapUtil's completion callback to submitImage, so each processed image path
	 * becomes one outgoing message.
	 */
	class BitmapListener implements BitmapUtil.BitmapFinishListener {

		@Override
		public void getImagePath(String path) {
			submitImage(path);
		}

	}

	/**
	 * 处理图片反转
	 */
	public int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to clockwise degrees, for example ORIENTATION_ROTATE_90
		// gives 90; a normal or unknown tag, or an IOException, leaves 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 处理图片选择
	 */
	private String dealPhoto(Uri uri) {
		// Reads the DATA column of the first row; when that column is null it falls back to
		// Utils.getPath.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			photo_path = cursor.getString(column_index);
			if (photo_path == null) {
				photo_path = Utils.getPath(getApplicationContext(), uri);
			}
		}
		cursor.close();
		return photo_path;
	}

	/**
	 * The message is added to the list before it is sent, so it appears at once rather than after
	 * the server call.
	 */
	private void submitImage(String path) {
		ConsultMessageReply entity = new ConsultMessageReply();
		entity.setImages(path);
		entity.setConsultId(consultId);
		entity.setUserType(0);
		entity.setSource(0);
		entity.setStatus(3);
		newFragment.addEntityToList(entity);
		newFragment.sendMessage(entity);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Audio audio = Audio.getInstance(this);
		audio.stopAudioPlay();
	}

	/**
	 * On a successful send, the fragment reloads its messages.
	 */
	class SendMessage implements SendMessageTask.ISendMessage {

		@Override
		public void succeed() {
			newFragment.refleshData();
		}

	}
	
}
