/*
 * Runs the chat screen for one consultation. It reads the injected ConsultMessage and places a
 * ConsultingListFragment in the container. The header shows patient details once the fragment
 * reports a loaded message through updateTitle. A gallery pick or camera shot comes back through
 * onActivityResult and is resolved to a file path. BitmapUtil processes that path and hands the
 * result to the listener, whose submitImage appends the image to the fragment's list and sends it.
 * Until updateTitle runs, historyMessage is null: the patient-info button does nothing and
 * submitted images carry no patient age, name or sex.
 */
package com.talvetor.guahao.consult;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.talvetor.guahao.CaseHistoryDetailListActivity;
import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.push.audio.Audio;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.BitmapUtil;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.Utils;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.io.FileNotFoundException;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 会话列表
 */
@ContentView(R.layout.activity_consulting_chat)
public class ConsultingListActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * 传入的ConsultMessage对象，用于展示对话需要
     * */
    @InjectExtra("com.talvetor.plat.guizhou.extra.CONSULT_MESSAGE")
    private ConsultMessage consultMessage;

    @InjectView(R.id.patient_sex)
    private TextView patientSex;

    @InjectView(R.id.patient_age)
    private TextView patientAge;

    @InjectView(R.id.patient_name)
    private TextView patientName;


    @InjectView(R.id.patient_info_btn)
    private View patientInfoBtn;

    /**
     * Set in init; submitImage calls into it, so image results rely on init having run.
     */
    private ConsultingListFragment newFragment;

    @Inject
    private IGuahaoServerStub mStub;

    /**
     * First message of the fragment's latest load, supplied through updateTitle; null before any
     * load returns items.
     */
    private ConsultHistoryMessage historyMessage;

    /**
     * BitmapUtil reports the processed image path here, and the path becomes an outgoing image
     * message.
     */
    private BitmapUtil.BitmapFinishListener listener = new BitmapUtil.BitmapFinishListener() {
        @Override
        public void getImagePath(String path) {
            submitImage(path);
        }
    };

    public static Intent createIntent(Context content,
            ConsultMessage consultMessage) {
        return new Intents.Builder(content, ConsultingListActivity.class)
                .consultMessage(consultMessage).toIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both steps read consultMessage and the injected views, so they follow super.onCreate.
        configureActionBar();
        init();
    }

    private void init() {
        newFragment = ConsultingListFragment.newInstance(consultMessage);
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // The fragment receives consultMessage through its arguments and calls back into
        // updateTitle when its list loads.
        ft.replace(R.id.container, newFragment);
        ft.commit();
        patientInfoBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void configureActionBar() {
        ActionBar bar = getSupportActionBar();
        ActionBarUtils.wrapCustomActionBar(this, bar,
                consultMessage.get_userName());
        bar.setHomeButtonEnabled(true);
        bar.setIcon(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }
        // Returns true for every item, so unhandled items are also reported as consumed.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.patient_info_btn:
            // Stays null until the fragment has loaded at least one message, so until then a tap
            // opens nothing.
            if (historyMessage != null) {
                ContactEntity entity = new ContactEntity();
                entity.setId(historyMessage.get_patientId());
                entity.setName(historyMessage.get_patientName());
                entity.setAge(new Integer(historyMessage.get_patientAge()));
                // Only the exact value "男" maps to MALE; any other value, including null, maps to
                // FEMALE.
                entity.setGender(
                        "男".equals(historyMessage.get_patientSex()) ? Gender.MALE
                                : Gender.FEMALE);
                Intent intent = new Intent(this,
                        CaseHistoryDetailListActivity.class);
                intent.putExtra("ContactEntity",
                        entity);
                startActivity(intent);
            }
            break;
        case R.id.actionbar_home_btn:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Called by the fragment with the first item of each non-empty load; the cached message later
     * feeds the info button and submitImage.
     */
    public void updateTitle(ConsultHistoryMessage message) {
        this.historyMessage = message;
        patientAge.setText(
                getString(R.string.consult_age, message.get_patientAge()));
        patientName.setText(message.get_patientName());
        patientSex.setText(message.get_patientSex());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so nothing is sent.
        if (resultCode == RESULT_OK) {
            BitmapUtil util = new BitmapUtil(listener);
            final String cachePath = Constant.GUAHAO_FORDER
                    + "/carmerCache.jpg";
            if (requestCode == ChatReplyLayout.IMAGE_REQUEST_CODE) {
                // Gallery result: the returned content Uri is resolved to a local file path before
                // processing.
                String imagePath = dealPhoto(data.getData());
                util.dealBitmap(this, imagePath, true);
            } else {
                if (requestCode == ChatReplyLayout.CARMER_REQUEST_CODE) {
                    // Camera result: the photo is read from this cache file and inserted into the
                    // media store, and the returned Uri is resolved back to a path.
                    File file = new File(Constant.GUAHAO_FORDER
                            + "/carmerCache.jpg");
                    try {
                        String inserted = MediaStore.Images.Media.insertImage(
                                getContentResolver(),
                                file.getAbsolutePath(), null, null);
                        // insertImage returns null when the insert fails; the method then returns
                        // without sending anything.
                        if (inserted == null) {
                            return;
                        }
                        Uri u = Uri.parse(inserted);
                        String imagePath = dealPhoto(u);
                        util.dealBitmap(this, imagePath, true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 查询图片在本地的文件路径
     */
    private String dealPhoto(Uri uri) {
        // Empty string is the result when no row is found, so callers get "" rather than null in
        // that case.
        String photo_path = "";
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        // No cursor from the resolver: fall back to Utils.getPath, and use "" if that also yields
        // null.
        if (cursor == null) {
            String path = Utils.getPath(getApplicationContext(), uri);
            return path != null ? path : photo_path;
        }
        if (cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            photo_path = cursor.getString(column_index);
            // A row whose DATA column is null also falls back to Utils.getPath.
            if (photo_path == null) {
                photo_path = Utils.getPath(getApplicationContext(), uri);
            }
        }
        cursor.close();
        return photo_path;
    }

    /**
     * 提交图片
     */
    private void submitImage(String path) {
        // Content type 1 marks an image, matching the 0/1/2 text/image/voice scheme used by the
        // fragment.
        ConsultMessageEntity entity = new ConsultMessageEntity();
        entity.setContentType(1);
        entity.setImgsPath(path);
        entity.setContactId(consultMessage.get_patientId());
        entity.setDoctorUserId(consultMessage.get_doctorId());
        entity.setDoctorName(consultMessage.get_userName());
        entity.setDoctorPhoto(consultMessage.get_photo());
        // Patient fields are filled only once a history message has been loaded.
        if (historyMessage != null) {
            entity.setContactAge(historyMessage.get_patientAge());
            entity.setContactName(historyMessage.get_patientName());
            entity.setContactSex(historyMessage.get_patientSex());
        }
        // Status 3 is the same value the fragment gives its newly composed and resent messages.
        entity.setStatus(3);
        // Appended locally first so the image shows at once, then handed to the send path.
        newFragment.addEntityToList(entity);
        newFragment.sendMessage(entity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any voice clip still playing when the screen leaves view.
        Audio audio = Audio.getInstance(this);
        audio.stopAudioPlay();
    }
}
