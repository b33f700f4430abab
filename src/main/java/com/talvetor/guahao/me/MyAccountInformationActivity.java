/*
 * Loads the user's profile from the server, shows the name and avatar, and lets the user replace
 * the avatar by picking or shooting a photo, cropping it and uploading it. Data flows from
 * GetProfile into info and then into initData and setListener, so the row click listeners are
 * attached only after the profile arrives. The avatar change is a chain of activity results.
 * userPhotoClick launches the gallery or the camera, onActivityResult sends the image to
 * startPhotoZoom for a 200x200 crop, and the crop's bitmap goes to postUserPhoto, which saves it
 * to a file and uploads it. The progressDialog field is shared between postUserPhoto and the
 * upload callback that cancels it.
 */
package com.talvetor.guahao.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.ModifyPwdActivity;
import com.talvetor.guahao.server.entity.CaseHistoryUploadImageEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.task.UploadImageTask;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.my_account_information_activity)
public class MyAccountInformationActivity extends BaseActivity implements
                                                              View.OnClickListener {
    /**
     * Request codes matched in onActivityResult's switch; each value must differ from the others
     * and from the image codes below, or results would be routed to the wrong branch.
     */
    private static final int REQ_CODE_UPDATE_NAME = 0;
    private static final int REQ_CPDE_UPDATE_MOBILE = 1;
    private static final int REQ_CPDE_UPDATE_IDCARD = 2;
    private static final int REQ_CODE_PERFECT_NAME = 3;
    /**
     * File under the external storage root that the camera writes to and that the crop step later
     * reads; both places must use this same name.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * Codes for the gallery pick, camera capture and crop results, told apart in onActivityResult.
     */
    private static final int IMAGE_REQUEST_CODE = 3001;
    private static final int CAMERA_REQUEST_CODE = 3002;
    private static final int RESULT_REQUEST_CODE = 3003;
    @Inject
    private IGuahaoServerStub stub;
    /**
     * Null until GetProfile succeeds; initData reads it, so it must not run earlier.
     */
    private PersonalInfo info;
    @InjectView(R.id.topLayout)
    private RelativeLayout topLayout;
    @InjectView(R.id.portrait)
    private ImageView portrait;
    @InjectView(R.id.name)
    private TextView name;
    @InjectView(R.id.sexLayout)
    private RelativeLayout sexLayout;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), "账号信息");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
        // The profile loads asynchronously; until it finishes, no row listeners are set and taps
        // on the avatar or sexLayout rows do nothing.
        new GetProfile(this).execute();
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
            // Stored before initData, which reads it straight away.
            info = t;
            initData();
            setListener();
        }

    }

    private void initData() {
        // trimOrEmpty maps null or empty to an empty string. The unmodified-name branch trims the
        // login name directly.
        if (!info.isModName()) {
            name.setText(info.getLoginName().trim());
        } else {
            name.setText(trimOrEmpty(info.getLoginName()));
        }
        sexLayout.setOnClickListener(this);
        // Loads the profile's head image address into the portrait view through the shared
        // ImageLoader instance.
        ImageLoader.getInstance(this).displayImage(info.getHeadImage(),
                portrait);
    }

    private void setListener() {
        topLayout.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity here, and the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.topLayout:
            userPhotoClick();
            break;
        case R.id.sexLayout:
            // Tapping the row with id sexLayout starts ModifyPwdActivity.
            startActivity(new Intent(this,ModifyPwdActivity.class));
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Name and mobile results reload the whole profile. The perfect-name result sets the text
        // from the returned "userName" extra without reloading.
        switch (requestCode) {
        case REQ_CODE_UPDATE_NAME:
        case REQ_CPDE_UPDATE_MOBILE:
            if (resultCode == Activity.RESULT_OK) {
                new GetProfile(this).execute();
            }
            break;
        case REQ_CODE_PERFECT_NAME:
            if (resultCode == Activity.RESULT_OK) {
                name.setText(data.getStringExtra("userName"));
            }
            break;
        // This branch checks only that data is non-null, not the result code.
        case IMAGE_REQUEST_CODE:
            if (data != null) {
                startPhotoZoom(data.getData());
            }
            break;
        // The camera wrote to the fixed file passed as EXTRA_OUTPUT, so the same path is rebuilt
        // here instead of reading data. Without a storage card, a toast says no card was found and
        // no crop starts.
        case CAMERA_REQUEST_CODE:
            if (resultCode == Activity.RESULT_OK) {
                if (Util.ExistSDCard()) {
                    File tempFile = new File(
                            Environment.getExternalStorageDirectory(),
                            IMAGE_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    ToastUtils.show(this, "未找到存储卡，无法存储照片！");
                }
            }
            break;
        // The crop result carries the bitmap in its extras because startPhotoZoom sets
        // return-data.
        case RESULT_REQUEST_CODE:
            if (data != null) {
                postUserPhoto(data);
            }
            break;
        }
    }

    /**
     * Writes the bitmap to userHead.jpg under UrlManager.ALBUM_PATH, creating the folder if it is
     * missing, and returns the path. Each call overwrites the same file. ALBUM_PATH must end with
     * a separator, since the file name is appended by plain concatenation.
     */
    public String saveBitmapToFile(Bitmap bm) throws IOException {
        File dirFile = new File(UrlManager.ALBUM_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String path = UrlManager.ALBUM_PATH + "userHead.jpg";
        File myCaptureFile = new File(path);
        OutputStream os = new FileOutputStream(myCaptureFile);
        BufferedOutputStream bos = new BufferedOutputStream(os);
        try {
            // PNG is lossless, so Android ignores the quality value 90.
            bm.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bos.flush();
        } finally {
            // Closing the buffered stream also closes the FileOutputStream it wraps.
            bos.close();
        }

        return path;
    }

    private void postUserPhoto(Intent data) {
        Bundle extras = data.getExtras();
        // The dialog is shown before any check, so every exit path below must cancel it. Each
        // failure branch does so, and on success the dialog is handed to the upload task.
        progressDialog = ProgressDialog.show(this, null, "正在上传...");

        if (extras != null) {
            // "data" is the extra key under which the crop activity returns the bitmap when
            // return-data is true.
            final Bitmap photo = extras.getParcelable("data");
            if (photo == null) {
                progressDialog.cancel();
                ToastUtils.show(this, "头像上传失败");
            } else {
                try {
                    String path = saveBitmapToFile(photo);
                    // Uploads the saved file to the head-image endpoint; the task also receives
                    // the progress dialog.
                    new UploadImageTask(this, path, "/upload/userheadimage",
                            progressDialog) {
                        @Override
                        public void getReback(CaseHistoryUploadImageEntity result) {
                            progressDialog.cancel();
                            // Only code "0" counts as success. For any other code, the dialog
                            // closes with no toast and the portrait stays unchanged.
                            if (result.code.equals("0")) {
                                MyAccountInformationActivity.this.portrait
                                        .setImageBitmap(photo);
                                ToastUtils.show(MyAccountInformationActivity.this,
                                        "头像上传成功");
                            }
                        }
                    }.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    progressDialog.cancel();
                    ToastUtils.show(this, "头像上传失败");
                }
            }

        } else {
            progressDialog.cancel();
            ToastUtils.show(this, "头像上传失败");
        }
    }

    /**
     * Example: null or "" returns "", and "  ab " returns "ab".
     */
    private String trimOrEmpty(String s) {
        if (s == null || "".equals(s)) {
            return "";
        }

        return s.trim();
    }

    public void userPhotoClick() {
        // Order matters: the dialog's which value is the item index, so 0 opens the gallery and 1
        // opens the camera.
        String[] arrayFruit = new String[] { "从相册选择", "新拍摄一张" };
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("请选择照片来源?").setItems(arrayFruit,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (which == 0) {
                                    Intent intentFromGallery = new Intent();
                                    intentFromGallery.setType("image/*");
                                    intentFromGallery
                                            .setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(intentFromGallery,
                                            IMAGE_REQUEST_CODE);
                                }
                                if (which == 1) {
                                    Intent intentFromCapture = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    // Without a storage card, no EXTRA_OUTPUT is set.
                                    // onActivityResult then shows the no-card toast, so the
                                    // captured photo is not used.
                                    if (Util.ExistSDCard()) {
                                        intentFromCapture.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(Environment
                                                        .getExternalStorageDirectory(),
                                                        IMAGE_FILE_NAME)));
                                    }
                                    startActivityForResult(intentFromCapture,
                                            CAMERA_REQUEST_CODE);
                                }
                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();

        alertDialog.show();
    }

    public void startPhotoZoom(Uri uri) {
        // Asks an activity that handles the camera crop action to crop to a 1:1 square of 200x200
        // pixels and return the bitmap in the result. The result comes back with
        // RESULT_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // This is what lets postUserPhoto read the bitmap from the extras instead of from a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

}
