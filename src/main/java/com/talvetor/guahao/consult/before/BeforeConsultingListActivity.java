/*
 * Hosts the chat screen of one consultation. The consultation id, title, state and optional
 * history entry arrive as injected intent extras, and onCreate sets the action bar title before
 * placing a BeforeConsultingListFragment built from them into the container. Images picked from
 * the gallery or taken with the camera come back through onActivityResult and are processed by
 * BitmapUtil. BitmapListener then passes the result to submitImage, which adds a pending reply to
 * the fragment's list and asks the fragment to send it. Leaving the screen either just finishes
 * or, unless opened with the before-list flag, returns to the consultation overview.
 */
package com.talvetor.guahao.consult.before;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.MyConsultationActivity;
import com.talvetor.guahao.consult.ConsultMessageReply;
import com.talvetor.guahao.push.audio.Audio;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.BitmapUtil;
import com.talvetor.guahao.util.DialogUtils;
import com.talvetor.guahao.util.ImagePathUtil;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.Utils;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.before_acitivity_consulting_chat)
public class BeforeConsultingListActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    @InjectExtra("com.talvetor.plat.guizhou.extra.EXTRA_CONSULTID")
    private String consultId;

    @InjectExtra("com.talvetor.plat.guizhou.extra.EXTRA_CONSULT_DOCTORNAME")
    private String titleName;
    
    @InjectExtra("com.talvetor.plat.guizhou.extra.EXTRA_STATE")
    private int state;

    @InjectView(R.id.consulting_chat_doctor)
    private TextView doctorTv;

    @Inject
    private IGuahaoServerStub mStub;

    private DialogUtils submitDialog;
    private BeforeConsultingListFragment newFragment;
    /**
     * Optional, so the screen can start without a history entry, in which case the field stays
     * null when handed to the fragment.
     */
    @InjectExtra(optional = true, value = "com.talvetor.plat.guizhou.extra.EXTRA_REFER")
    private BeforeConsultHistoryEntity entity;

    /**
     * Optional with a false default; when true, back and home only finish instead of returning to
     * the consultation overview.
     */
    @InjectExtra(optional = true, value = KEY_BEFORE)
    private boolean isBeforeList = false;

    public static final String KEY_BEFORE = "com.talvetor.guahao.consult.before.BeforeConsultingListActivity.KEY_BEFORE";
    
    /**
     * Holds the last path resolved by dealPhoto; because it is a field, a query that finds no row
     * returns the previous value.
     */
    String photo_path="";//获取拍照后图片路径
    
    public static Intent createIntent(Activity content, String consultId,
            String titleName, int state, BeforeConsultHistoryEntity entity) {
        return new Intents.Builder(content, BeforeConsultingListActivity.class)
                .consultMessage(titleName, consultId, state,entity).toIntent();
    }
    
    /**
     * Same extras as the other factory plus the KEY_BEFORE flag, which the injected isBeforeList
     * field reads back.
     */
    public static Intent createIntent(Activity content, String consultId,
            String titleName, int state, BeforeConsultHistoryEntity entity, boolean isBeforeList) {
        Intent intent = new Intents.Builder(content, BeforeConsultingListActivity.class)
                .consultMessage(titleName, consultId, state,entity).toIntent();
        intent.putExtra(KEY_BEFORE, isBeforeList);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();
        init();
    }

    /**
     * newFragment is kept because onActivityResult, submitImage and SendMessage all call into it;
     * replace leaves a single fragment in the container.
     */
    private void init() {
        submitDialog = new DialogUtils(this);
        newFragment = BeforeConsultingListFragment.newInstance(consultId, state, entity);
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.container, newFragment);
        ft.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void configureActionBar() {
        ActionBar bar = getSupportActionBar();
        ActionBarUtils.wrapCustomActionBar(this, bar, titleName);
        bar.setHomeButtonEnabled(true);
        bar.setIcon(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(isBeforeList) {
                    finish();
                } else {
                    finishActivity();
                }
                break;
        }
        return true;
    }
    
    @Override
    public void onBackPressed() {
        if(isBeforeList) {
            finish();
        } else {
            finishActivity();
        }
    }
    
    /**
     * With CLEAR_TOP, an existing MyConsultationActivity in the task has everything above it
     * removed instead of a new copy being stacked on this screen; finish then closes this screen
     * too.
     */
    private void finishActivity() {
        Intent intent = new Intent(this, MyConsultationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finishActivity();
                break;
            default:
                break;
        }
    }
    
    
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled pick or capture does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == BeforeChatReplyLayout.APPRAISE_REQUEST_CODE) {
                newFragment.showAppraised();
            } else if (requestCode == BeforeChatReplyLayout.IMAGE_REQUEST_CODE) {
                // Resolves the returned content Uri to a file path; the canRead check stops with a
                // toast before BitmapUtil gets a file it cannot open.
                String imagePath = ImagePathUtil.selectImage(this,
                        data.getData());// 获取到的是大图
                File f = new File(imagePath);
                if (!f.canRead()) {
                    ToastUtils.show(this, R.string.image_load_no_read);
                    return;
                }
                BitmapUtil util = new BitmapUtil(new BitmapListener());
                util.dealBitmap(this, imagePath, true);

            } else if (requestCode == BeforeChatReplyLayout.CARMER_REQUEST_CODE) {
                // The camera writes to a fixed cache file, which is inserted into the media store;
                // the returned Uri is turned back into a file path by dealPhoto before processing.
                // A null insert result ends handling silently, and FileNotFoundException is only
                // logged.
                BitmapUtil util = new BitmapUtil(new BitmapListener());
                File f = new File(Constant.GUAHAO_FORDER + "/carmerCache.jpg");
                Uri u;
                try {
                    String inserted = MediaStore.Images.Media.insertImage(
                            getContentResolver(),
                            f.getAbsolutePath(), null, null);
                    if (inserted == null) {
                        return;
                    }
                    u = Uri.parse(inserted);
                    String imagePath = dealPhoto(u);
                    util.dealBitmap(this, imagePath, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /** 
     * 读取图片的旋转角度
     *  
     * @param path 
     * @return 
     */  
    public int readPictureDegree(String path)  
    {  
        // Maps the EXIF orientation tag to a rotation: ROTATE_90 gives 90, ROTATE_180 gives 180,
        // ROTATE_270 gives 270; any other value, a missing tag (read as ORIENTATION_NORMAL) or an
        // IOException gives 0.
        int degree = 0;  
        try{  
            ExifInterface exifInterface = new ExifInterface(path); 
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,  
                    ExifInterface.ORIENTATION_NORMAL);  
            switch (orientation)  
            {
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
        }catch (IOException e){  
            e.printStackTrace();
        }
          
        return degree;  
    }
    
    
    /**
     * Reads the DATA column for the Uri and falls back to Utils.getPath when that column is null;
     * the result is stored in photo_path and returned after the cursor is closed.
     */
    private String dealPhoto(Uri uri) {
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
     * On a successful send it reloads the fragment's message data.
     */
    class SendMessage implements SendMessageTask.ISendMessage {

        @Override
        public void succeed() {
            newFragment.refleshData();
        }

    }
    
    /**
     * Receives the path BitmapUtil produces after processing and forwards it to submitImage.
     */
    class BitmapListener implements BitmapUtil.BitmapFinishListener{

        @Override
        public void getImagePath(String path) {
            submitImage(path);
        }
        
    }
    
    /**
     * Builds an image reply for this consultation with userType 0, source 0 and status 3, and adds
     * it to the fragment's list before sending it through the fragment.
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

    /**
     * Stops playback on the shared Audio instance so a voice message does not keep playing once
     * the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Audio audio = Audio.getInstance(this);
        audio.stopAudioPlay();
    }

}
