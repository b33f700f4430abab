/*
 * Shows and edits the signed-in user's profile. onCreate starts GetProfile; its success stores the
 * PersonalInfo, works out isFirst, and only then fills the views and wires the save and photo
 * listeners, so those handlers never run before info is set. Edits live in the name and sex
 * TextViews and in mIDCard; the save button validates them and updateProfileTask sends them, then
 * finishes with RESULT_OK. The head image flow goes from gallery or camera to a 200 by 200 crop,
 * then saves the bitmap to a file and uploads it.
 */
package com.talvetor.guahao.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.common.util.BaseTextListSelectedAdapter;
import com.talvetor.guahao.server.entity.CaseHistoryUploadImageEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.task.UploadImageTask;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.guahao.view.RoundImageView;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.my_profile_activity)
public class MyProfileActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes 0 to 3 belong to the name, mobile, ID card and name-completion results. The
	 * image codes start at 3001 so the same onActivityResult switch can tell them apart.
	 */
	private static final int REQ_CODE_UPDATE_NAME = 0;
	private static final int REQ_CPDE_UPDATE_MOBILE = 1;
	private static final int REQ_CPDE_UPDATE_IDCARD = 2;
	private static final int REQ_CODE_PERFECT_NAME = 3;

	private static final int IMAGE_REQUEST_CODE = 3001;
	private static final int CAMERA_REQUEST_CODE = 3002;
	private static final int RESULT_REQUEST_CODE = 3003;
	/**
	 * Camera output file in the external storage root; the capture intent and the camera result
	 * handler both build the same path from it.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";

	@Inject
	private IGuahaoServerStub stub;

	@InjectView(R.id.name)
	private TextView name;
	@InjectView(R.id.sex)
	private TextView sex;
	@InjectView(R.id.phone)
	private TextView phone;
	@InjectView(R.id.IDCard)
	private TextView IDCard;
	@InjectView(R.id.saveBtn)
	private Button saveBtn;
	@InjectView(R.id.portrait)
	private RoundImageView portrait;
	@InjectView(R.id.nameLayout)
	private RelativeLayout nameLayout;
	@InjectView(R.id.phoneLayout)
	private RelativeLayout phoneLayout;
	@InjectView(R.id.sexLayout)
	private RelativeLayout sexLayout;
	@InjectView(R.id.IDCardLayout)
	private RelativeLayout IDCardLayout;
	@InjectView(R.id.topLayout)
	private RelativeLayout topLayout;

	private PersonalInfo info;
	/**
	 * True only when the server sent a non-null but empty user name; then the save sends the name
	 * along with sex and ID card.
	 */
	private boolean isFirst = false;
	/**
	 * Holds the unmasked ID card. The TextView shows only the masked form, so saving and the back
	 * check read this field.
	 */
	private String mIDCard = "";
	private String mPhone = "";
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), "个人信息");
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
		new GetProfile(this).execute();
	}

	/**
	 * Each row is made tappable, with its arrow shown, only when the profile allows the change:
	 * name and mobile by the isMod flags, and the ID card only while it is empty. Sex is always
	 * tappable.
	 */
	private void initData() {
		if (!info.isModName()) {
			name.setText(info.getUserName().trim());
		} else {
			ImageView img = (ImageView) findViewById(R.id.namerightImage);
			img.setVisibility(View.VISIBLE);
			nameLayout.setOnClickListener(this);
			name.setText(trimOrEmpty(info.getUserName()));
		}

		if (!info.isModMobile()) {
			mPhone = info.getMobile().trim();
			phone.setText(FormatUtils.formatSensitiveMobile(mPhone));
		} else {
			ImageView img = (ImageView) findViewById(R.id.phoneRightImage);
			img.setVisibility(View.VISIBLE);
			phoneLayout.setOnClickListener(this);
			mPhone = trimOrEmpty(info.getMobile());
			phone.setText(FormatUtils.formatSensitiveMobile(mPhone));
		}

		// Sex code "3" shows blank, which the save check then rejects until a sex is picked. "1"
		// shows male and any other value shows female.
		sex.setText("3".equals(info.getSex()) ? "" : "1".equals(info.getSex()) ? "男" : "女");

		sexLayout.setOnClickListener(this);

		if (info.getIdentityCard() != null && !"".equals(info.getIdentityCard())) {
			mIDCard = info.getIdentityCard();
			IDCard.setText(FormatUtils.formatSensitiveCardId(mIDCard));
		} else {
			ImageView img = (ImageView) findViewById(R.id.IDCardRightImage);
			img.setVisibility(View.VISIBLE);
			IDCardLayout.setOnClickListener(this);
		}

		ImageLoader.getInstance(this).displayImage(info.getHeadImage(), portrait);
	}

	private void setListener() {
		saveBtn.setOnClickListener(this);
		topLayout.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBack();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		}
		return false;
	}

	/**
	 * Only the ID card and the name are compared with the loaded profile, so a sex change alone
	 * leaves without a prompt. A null server user name is treated as empty.
	 */
	private void onBack() {
		if (info == null) {
			finish();
		} else {
			// a missing identity card is treated like an empty one
			String identityCard = info.getIdentityCard() == null ? "" : info.getIdentityCard();
			if (identityCard.equals(mIDCard.trim()) && trimOrEmpty(info.getUserName()).equals(name.getText().toString().trim())) {
				// Nothing differs, so the activity reports RESULT_OK even though no save ran.
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提示");
				builder.setMessage("您有部分操作未保存,是否退出?");
				builder.setPositiveButton("直接退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						dialog.dismiss();
					}
				});
				// Save-and-exit runs the update directly, without the empty checks the save button
				// makes; the task's success finishes the activity.
				builder.setNegativeButton("保存退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new updateProfileTask(MyProfileActivity.this).execute();
						dialog.dismiss();
					}
				});
				builder.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sexLayout:
			onSexSeletor();
			break;
		case R.id.topLayout:
			userPhotoClick();
			break;
		case R.id.nameLayout:
			onUpdateName();
			break;
		case R.id.IDCardLayout:
			onUpdateIDCard();
			break;
		case R.id.phoneLayout:
			onUpdatePhone();
			break;
		case R.id.saveBtn:
			// Checks run in the order ID card, name, sex, and only the first failing one is shown.
			// The ID card length is taken without trimming.
			if (mIDCard.length() == 0) {
				ToastUtils.show(this, "身份证不可为空");
			} else if (name.getText().toString().trim().length() == 0) {
				ToastUtils.show(this, "姓名不可为空");
			} else if (sex.getText().toString().length() == 0) {
				ToastUtils.show(this, "请选择性别");
			} else {
				new updateProfileTask(this).execute();
			}
			break;
		}
	}

	private void onSexSeletor() {
		final String[] arr = new String[] { "男", "女" };

		final PopWindowDialog dialog = new PopWindowDialog(this, new SexSelectAdapter(this, arr));
		dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes the same array the adapter shows, so position 0 is
				// male and 1 is female.
				sex.setText(arr[position]);
				dialog.disMiss();
			}
		});
	}

	private void onUpdateIDCard() {
	}

	private void onUpdateName() {
	}

	private void onUpdatePhone() {
	}

	private class GetProfile extends ProgressRoboAsyncTask<PersonalInfo> {

		protected GetProfile(Activity context) {
			super(context);
		}

		@Override
		public PersonalInfo call() throws Exception {
			return stub.getPersonalInfo(true);
		}

		@Override
		protected void onSuccess(PersonalInfo t) throws Exception {
			super.onSuccess(t);
			info = t;
			isFirst = (info.getUserName() != null && info.getUserName().length() == 0) ? true : false;
			initData();
			setListener();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_UPDATE_NAME:
		case REQ_CPDE_UPDATE_MOBILE:
			if (resultCode == RESULT_OK) {
				// A name or mobile change reloads the whole profile, so initData and setListener
				// run again with fresh data.
				new GetProfile(this).execute();
			}
			break;
		case REQ_CPDE_UPDATE_IDCARD:
			if (resultCode == RESULT_OK) {
				// The new ID card arrives unmasked in the "idcard" extra; data is read only on
				// RESULT_OK.
				mIDCard = data.getStringExtra("idcard");
				IDCard.setText(FormatUtils.formatSensitiveCardId(mIDCard));
			}
			break;
		case REQ_CODE_PERFECT_NAME:
			if (resultCode == RESULT_OK) {
				name.setText(data.getStringExtra("userName"));
			}
			break;
		case IMAGE_REQUEST_CODE:
			// Gallery results are checked by data alone, not by resultCode; a cancelled pick
			// normally returns null data and is ignored.
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case CAMERA_REQUEST_CODE:
			if (resultCode != RESULT_OK) {
				break;
			}
			// The capture intent wrote the photo to the external file, so the result data is not
			// read and that file is cropped instead.
			if (Util.ExistSDCard()) {
				File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(tempFile));
			} else {
				ToastUtils.show(this, "未找到存储卡，无法存储照片！");
			}
			break;
		case RESULT_REQUEST_CODE:
			if (data != null) {
				// The crop was asked to return its bitmap inline, which postUserPhoto reads from
				// the "data" extra.
				postUserPhoto(data);
			}
			break;
		default:
			break;
		}
	}

	public String saveBitmapToFile(Bitmap bm) throws IOException {
		File dirFile = new File(UrlManager.ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		// The file name is appended directly, so ALBUM_PATH must end with a separator; each save
		// overwrites the same file.
		String path = UrlManager.ALBUM_PATH + "userHead.jpg";
		File myCaptureFile = new File(path);
		OutputStream os = new FileOutputStream(myCaptureFile);
		BufferedOutputStream bos = new BufferedOutputStream(os);
		try {
			// PNG is lossless, so the quality argument 90 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 90, bos);
			bos.flush();
		} finally {
			// Closing the buffered stream also closes the file stream, and the finally block does
			// this even when compress or flush throws.
			bos.close();
		}

		return path;
	}

	private void postUserPhoto(Intent data) {
		Bundle extras = data.getExtras();
		// The progress dialog is shown before any check, so every failure branch below cancels it
		// itself; the upload task receives the same dialog.
		progressDialog = ProgressDialog.show(MyProfileActivity.this, null, "正在上传...");
		if (extras != null) {
			final Bitmap photo = extras.getParcelable("data");
			if (photo == null) {
				progressDialog.cancel();
				ToastUtils.show(MyProfileActivity.this, "头像上传失败");
			} else {
				String path;
				try {
					path = saveBitmapToFile(photo);
					new UploadImageTask(this, path, "/upload/userheadimage", progressDialog) {

						@Override
						public void getReback(CaseHistoryUploadImageEntity result) {
							progressDialog.cancel();
							// Only code "0" updates the portrait and shows success; any other code
							// just closes the dialog.
							if (result.code.equals("0")) {
								portrait.setImageBitmap(photo);
								ToastUtils.show(MyProfileActivity.this, "头像上传成功");
							}
						}
					}.execute();
				} catch (IOException e1) {
					e1.printStackTrace();
					progressDialog.cancel();
					ToastUtils.show(MyProfileActivity.this, "头像上传失败");
				}
			}
		} else {
			progressDialog.cancel();
			ToastUtils.show(MyProfileActivity.this, "头像上传失败");
		}

	}

	private String trimOrEmpty(String s) {
		// Null and empty both give "", otherwise the text is trimmed, so "  abc " becomes "abc".
		return s != null && !"".equals(s) ? s.trim() : "";
	}

	/**
	 * Feeds the fixed sex array to the shared selectable-list adapter; the list position maps
	 * straight to the array index.
	 */
	private class SexSelectAdapter extends BaseTextListSelectedAdapter {

		private String[] array;

		public SexSelectAdapter(Context context, String[] arr) {
			super(context, false);
			array = arr;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		protected int getItemsCount() {
			return array.length;
		}

		@Override
		protected String getItemText(int position) {
			return array[position];
		}

	}

	// 上传头像

	public void userPhotoClick() {

		String[] arrayFruit = new String[] { "从相册选择", "新拍摄一张" };
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("请选择照片来源?").setItems(arrayFruit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 opens a gallery picker for any image type, item 1 the camera.
				if (which == 0) {
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*"); // 设置文件类型
					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				}
				if (which == 1) {
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Without external storage no output file is set, and the camera result
					// handler then shows the no-card toast instead of cropping.
					if (Util.ExistSDCard()) {
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
								IMAGE_FILE_NAME)));
					}
					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				}

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		alertDialog.show();
	}

	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 1:1 crop scaled to 200 by 200, and through return-data
		// for the bitmap in the result intent rather than a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	private class updateProfileTask extends ProgressRoboAsyncTask<String> {

		protected updateProfileTask(Activity context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			// First-time saves send the trimmed name, the sex code and the ID card; later saves
			// send only the sex code and the ID card. "男" maps to "1", and any other sex text,
			// including empty, maps to "2".
			String str = isFirst ? stub.updateProfile(name.getText().toString().trim(), sex.getText().toString().equals("男") ? "1" : "2",
					mIDCard) : stub.updateProfile(sex.getText().toString().equals("男") ? "1" : "2", mIDCard);
			return str;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			// The result is set before finish so the caller sees RESULT_OK.
			setResult(Activity.RESULT_OK);
			finish();
			if (isFirst) {
				ToastUtils.show(MyProfileActivity.this, "实名认证成功");
			} else {
				ToastUtils.show(MyProfileActivity.this, "保存个人信息成功");
			}
		}

	}
}
