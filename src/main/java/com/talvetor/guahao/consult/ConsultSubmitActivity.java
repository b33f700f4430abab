/*
 * Screen where a patient writes a consultation to one doctor, attaches photos through an embedded
 * PhotoSelectFragment and optionally one voice clip, picks the patient contact, and submits it.
 * Holding the record button starts recording to a UUID-named .amr file. Meanwhile a background
 * thread polls the amplitude every 200 ms and posts to a handler, which swaps the volume frame in
 * a dialog. Lifting a finger anywhere ends the recording, and the Audio completion callback keeps
 * or discards the clip by its length. Recording state, elapsed time, amplitude and isChoose are
 * static fields shared between threads and instances. Submitting validates the form, builds a
 * ConsultMessageEntity and hands it to SubmitMessageTask, whose callbacks open the conversation
 * list on success.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.me.contact.ContactChooseActivity;
import com.talvetor.guahao.push.audio.Audio;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.DialogUtils;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.ViewUtils;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.consult_submit_activity)
public class ConsultSubmitActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Created in init, either empty or seeded with image paths restored from saved state;
     * submitForm and onSaveInstanceState read its current image list.
     */
    private PhotoSelectFragment photoSelectFragment;

    @InjectExtra("com.talvetor.plat.guizhou.extra.CONSULT_DOCTORID")
    private String doctorUserId;

    @InjectExtra("com.talvetor.plat.guizhou.extra.CONSULT_DOCTORNAME")
    private String doctorName;

    @InjectExtra("com.talvetor.plat.guizhou.extra.CONSULT_DOCTORPHOTO")
    private String doctorPhoto;

    /**
     * Optional extra, so it keeps -1 when the intent carries none.
     */
    @InjectExtra(value = "com.talvetor.plat.guizhou.extra.CONSULT_DOCTORNUMBER", optional = true)
    private int consultNumber = -1;

    /**
     * Preset by the five-argument factory or set later from the contact chooser result; submission
     * requires it to be non-null.
     */
    @InjectExtra(value = "com.talvetor.plat.guizhou.extra.CONSULT_CONTACTENTITY", optional = true)
    private ContactEntity contactEntity;

    @InjectView(R.id.problem_content)
    private EditText problemContent;

    @InjectView(R.id.record_btn)
    private LinearLayout recordBtn;

    @InjectView(R.id.audio_info)
    private LinearLayout audioInfo;

    @InjectView(R.id.audio_time)
    private TextView audioTime;

    @InjectView(R.id.delete_audio)
    private ImageView deleteAudio;

    @InjectView(R.id.patientNameTxt)
    private TextView patientNameTxt;

    @InjectView(R.id.patientNameValue)
    private TextView patientNameValue;

    @InjectView(R.id.consultSubmitBtn)
    private Button submitBtn;

    /**
     * Recording path as last taken by submitForm or read back by restore; this is the value
     * onSaveInstanceState stores.
     */
    private String audioPath;

    private String message;

    private String imgs;

    private ArrayList<String> imgList;

    private Audio audio;

    private DialogUtils submitDialog;

    private static final String AUDIOPATH = "audioPath";

    private static final String MESSAGE = "message";

    private static final String IMAGES = "imgs";

    /**
     * The three values held in RECODE_STATE: idle, recording and finished.
     */
    private static int RECORD_NO = 0;// 不在录音

    private static int RECORD_ING = 1;// 正在录音

    private static int RECODE_ED = 2;// 完成录音

    /**
     * Volatile because the animation thread reads it in its loop while the UI thread changes it;
     * being static, its value also carries over to later instances of this screen.
     */
    private static volatile int RECODE_STATE = RECORD_NO;// 录音的状态

    /**
     * Seconds elapsed in the current recording, advanced by 0.2 per animation tick and compared
     * with MIN_TIME when the recorder completes.
     */
    private static float recodeTime = 0.0f;// 录音的时间

    /**
     * Latest amplitude read from the recorder; setDialogImage maps it to a dialog frame and each
     * stop resets it to 0.
     */
    private static double voiceValue = 0.0;

    private DialogUtils dialog;

    /**
     * Current recording file; null means there is no clip, which submitForm treats as no audio.
     */
    private File audioFile;

    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Maximum recording length in seconds, handed to the recorder in milliseconds, so 30 becomes
     * 30000.
     */
    private static final int DEFAULT_TIME = 30;

    /**
     * Recordings shorter than this many seconds are discarded in onCompleted.
     */
    private static final int MIN_TIME = 1;

    private static final int CONTACT_ACTIVITY = 10;

    /**
     * Set by whichever createIntent ran last; init uses it to decide whether a preset contact's
     * selector stays enabled.
     */
    private static boolean isChoose;

    /**
     * Factory for opening with a contact and consult number already chosen; it clears isChoose, so
     * the preset contact's selector is disabled.
     */
    public static Intent createIntent(Activity content, String doctorId, String doctorName, int consultNumber,
            ContactEntity contactEntity) {

        isChoose = false;
        return new Intents.Builder(content, ConsultSubmitActivity.class)
                .consultDoctorId(doctorId)
                .consultDoctorName(doctorName)
                .consultDoctorNumber(consultNumber)
                .consultContactEntity(contactEntity)
                .toIntent();
    }

    /**
     * Factory for opening with the doctor's photo and no contact; it sets isChoose, so the patient
     * is picked on this screen.
     */
    public static Intent createIntent(Activity content, String doctorId, String doctorName, String doctorPhoto) {

        isChoose = true;
        return new Intents.Builder(content, ConsultSubmitActivity.class)
                .consultDoctorId(doctorId)
                .consultDoctorName(doctorName)
                .consultDoctorPhoto(doctorPhoto)
                .toIntent();
    }

    /**
     * Saved state is restored before init because init reads imgList, audioPath and message to
     * rebuild the picker, the clip row and the text.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restore(savedInstanceState);
        }
        hasCheckSDCard(true);
        String title = "咨询" + doctorName;
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                getResources().getDrawable(R.drawable.ic_back), title, "提交", null);
        submitDialog = new DialogUtils(this);
        init();
    }

    private void restore(Bundle bundle) {
        imgList = bundle.getStringArrayList(IMAGES);
        audioPath = bundle.getString(AUDIOPATH);
        if (audioPath != null) {
            // The file is rebuilt from the path so updateRecordInfo can read the clip's duration
            // again.
            audioFile = new File(audioPath);
        }
        message = bundle.getString(MESSAGE);
    }

    private void init() {

        // Reuse saved image paths when present so the picker shows them again after the activity
        // is recreated.
        if (imgList != null) {
            photoSelectFragment = new PhotoSelectFragment(imgList, false);
        } else {
            photoSelectFragment = new PhotoSelectFragment();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.imgs_container, photoSelectFragment);
        ft.commit();

        // A restored clip is shown straight away; updateRecordInfo needs audio set to read the
        // duration.
        if (audioPath != null) {
            audio = Audio.getInstance(this);
            updateRecordInfo();
        }

        updateEditInfo();

        // A contact that arrived with the intent is shown at once, and the selector's enabled
        // state follows the factory used; without one, tapping the row opens the chooser.
        if (contactEntity != null) {
            patientSelectBtn.setEnabled(isChoose);
            updateContact();
        } else {
            patientSelectBtn.setOnClickListener(this);
        }

        dialog = new DialogUtils(this);

        // The button handles only ACTION_DOWN; release is caught in dispatchTouchEvent, so lifting
        // a finger outside the button still ends recording.
        recordBtn.setOnTouchListener(new ChildTouchEvent());

        audioTime.setOnClickListener(this);
        deleteAudio.setOnClickListener(this);

        submitBtn.setOnClickListener(this);

        audio = Audio.getInstance(this);
        audio.setInfoListener(new Audio.InfoListener() {

            @Override
            public void onError(Audio audio, int who, Exception e) {
                deleteAudio();
            }

            @Override
            public void onCompleted(Audio audio, int who, String filePath) {
                // 当录音时间小于1秒，录音失败
                if (recodeTime < MIN_TIME) {
                    // For example, a press released after about 0.6 s leaves recodeTime near 0.6,
                    // below MIN_TIME, so the file is deleted and the state returns to idle for the
                    // next press.
                    deleteAudio();
                    ToastUtils.showDefineToast(ConsultSubmitActivity.this, R.drawable.voice_to_short, "时间太短   录音失败");
                    RECODE_STATE = RECORD_NO;
                } else {
                    // For a long enough clip, stopRecord resets the button and ends recording if
                    // it is still running, then the clip row replaces the record button when a
                    // file exists.
                    stopRecord();
                    if (audioFile != null) {
                        updateRecordInfo();
                    }
                }

            }
        });
    }

    private void updateEditInfo() {
        if (message != null) {
            problemContent.setText(message);
        }

    }

    /**
     * Needs audioFile and audio to be set; it swaps the record button for the clip row and formats
     * the duration that Audio reports into the audioText string.
     */
    private void updateRecordInfo() {

        showAudioInfo(true);

        int time = audio.getDuration(audioFile.getAbsolutePath());

        audioTime.setText(getResources().getString(R.string.audioText, time));
    }

    protected void showAudioInfo(boolean isInfo) {
        if (isInfo) {
            ViewUtils.setGone(recordBtn, true);
            ViewUtils.setGone(audioInfo, false);
        } else {
            ViewUtils.setGone(recordBtn, false);
            ViewUtils.setGone(audioInfo, true);
        }
    }

    /**
     * Only the home item acts, by finishing the screen; every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    void showVoiceDialog() {

        dialog.showCustomDialog(R.drawable.record_animate_00);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch in the window passes here first, so an ACTION_UP while recording stops it
        // whichever view was under the finger.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP && RECODE_STATE == RECORD_ING) {
            stopRecord();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The button background is reset on every call, but the recorder is stopped and the dialog
     * closed only while the state is still recording; later calls, such as the one from
     * onCompleted, just reset the background.
     */
    private void stopRecord() {
        recordBtn.setBackgroundResource(R.drawable.voice_record_btn_selector);
        if (RECODE_STATE == RECORD_ING) {
            RECODE_STATE = RECODE_ED;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            audio.stopRecord();

            voiceValue = 0;
        }
    }

    /**
     * Maps voiceValue onto eight frames by fixed amplitude bands; for example, 5000 falls in the
     * 3200 to 7000 band and shows frame 03, and anything from 24000 up shows frame 07.
     */
    void setDialogImage() {

        if (voiceValue < 200.0) {
            dialog.setDialogResource(R.drawable.record_animate_00);
        } else if (voiceValue >= 200.0 && voiceValue < 800) {
            dialog.setDialogResource(R.drawable.record_animate_01);
        } else if (voiceValue >= 800 && voiceValue < 3200) {
            dialog.setDialogResource(R.drawable.record_animate_02);
        } else if (voiceValue >= 3200 && voiceValue < 7000) {
            dialog.setDialogResource(R.drawable.record_animate_03);
        } else if (voiceValue >= 7000 && voiceValue < 14000) {
            dialog.setDialogResource(R.drawable.record_animate_04);
        } else if (voiceValue >= 14000 && voiceValue < 20000) {
            dialog.setDialogResource(R.drawable.record_animate_05);
        } else if (voiceValue >= 20000 && voiceValue < 24000) {
            dialog.setDialogResource(R.drawable.record_animate_06);
        } else if (voiceValue >= 24000) {
            dialog.setDialogResource(R.drawable.record_animate_07);
        }

    }

    /**
     * Created on the activity's thread, so the animation thread posts here instead of touching the
     * dialog itself. What 1 redraws the volume frame; what 0 does the same stop as stopRecord,
     * apart from resetting the button background.
     */
    Handler imgHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    if (RECODE_STATE == RECORD_ING) {// 没有点完成

                        RECODE_STATE = RECODE_ED;

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        audio.stopRecord();
                        voiceValue = 0;

                    }

                    break;

                case 1:
                    setDialogImage();

                    break;

                default:
                    break;

            }
        };

    };

    private void startAnimThread() {
        new Thread(animRunnable).start();

    }

    /**
     * Loops while recording, sleeping 200 ms per tick, so recodeTime gains 1.0 after five ticks;
     * the state is checked again after the sleep so no amplitude is read once recording has ended.
     */
    private Runnable animRunnable = new Runnable() {

        @Override
        public void run() {

            // Reset at the start of each recording so the length check in onCompleted measures
            // this clip alone.
            recodeTime = 0.0f;

            while (RECODE_STATE == RECORD_ING) {
                try {
                    Thread.sleep(200);
                    recodeTime += 0.2;

                    if (RECODE_STATE == RECORD_ING) {
                        voiceValue = audio.getAmplitude();
                        imgHandle.sendEmptyMessage(1);

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Returning true consumes the whole gesture, so the button keeps getting events after
     * ACTION_DOWN. A second press while recording neither restarts the recorder nor starts another
     * animation thread.
     */
    private class ChildTouchEvent implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    v.setBackgroundResource(R.drawable.voice_record_btn_dark);
                    if (RECODE_STATE != RECORD_ING) {
                        startRecord();
                        startAnimThread();

                    }

                    break;

            }
            return true;
        }
    }

    /**
     * The state is set to recording before the recorder starts so the animation thread started
     * right afterwards sees it. The folder is created when missing, and each clip gets a new
     * random UUID name.
     */
    private void startRecord() {

        RECODE_STATE = RECORD_ING;
        showVoiceDialog();

        File path = new File(Constant.GUAHAO_FORDER);
        if (!path.exists()) {
            path.mkdirs();
        }
        audioFile = new File(path, UUID.randomUUID() + ".amr");
        audio.startRecord(audioFile.getAbsolutePath(), DEFAULT_TIME * 1000);
    }

    /**
     * Stops any playback and clears Audio whenever the screen leaves view.
     */
    @Override
    protected void onStop() {
        super.onStop();
        audio.stopAudioPlay();
        audio.clear();
    }

    /**
     * audioFile is nulled only when the file existed and was deleted, after which submitForm sends
     * no audio.
     */
    private void deleteAudio() {
        if (audioFile != null && audioFile.exists()) {
            audioFile.delete();
            audioFile = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patientSelectBtn:
                startActivityForResult(ContactChooseActivity.createIntent(true), CONTACT_ACTIVITY);
                break;

            case R.id.audio_time:
                new Thread(new Runnable() {
                    public void run() {
                        // Playback runs on a new thread instead of the UI thread.
                        audio.playAudio(audioFile.getPath());
                    }
                }).start();

                break;

            case R.id.delete_audio:
                // Shows the record button again in place of the clip row before the file is
                // removed.
                showAudioInfo(false);
                deleteAudio();
                break;

            case R.id.consultSubmitBtn:

                submitForm();

                break;
            // Custom action-bar ids: home closes the screen, and next step submits just like the
            // form button.
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.actionbar_next_step:
                submitForm();
                break;
        }

    }

    /**
     * Callbacks invoked by SubmitMessageTask: preExecute shows a progress dialog, fail dismisses
     * it and shows the formatted error, and success opens the conversation.
     */
    private SubmitMessageTask.SubmitSuccessEvent event = new SubmitMessageTask.SubmitSuccessEvent() {

        @Override
        public void success() {

            ConsultMessage consultMessage = new ConsultMessage();

            consultMessage.set_doctorId(doctorUserId);
            consultMessage.set_photo(doctorPhoto);
            consultMessage.set_userName(doctorName);
            consultMessage.set_patientId(contactEntity.getId());
            // The session id joins the doctor and contact ids; for example, doctor d1 and contact
            // 42 give d1_42.
            consultMessage.set_sessionId(doctorUserId + "_" + contactEntity.getId());

            startActivity(ConsultingListActivity.createIntent(ConsultSubmitActivity.this, consultMessage));

            // RESULT_OK tells the caller that a consultation was submitted before this screen
            // closes.
            setResult(RESULT_OK);

            submitDialog.dismiss();
            finish();

        }

        @Override
        public void preExecute() {
            submitDialog.showCustomDialog(R.layout.android_progress, "正在提交");
        }

        @Override
        public void fail(Exception e) {

            submitDialog.dismiss();
            ToastUtils.showDefineToast(ConsultSubmitActivity.this, R.drawable.submit_faild,
                    ExceptionUtils.formatExceptionMessage(e));
        }
    };

    /**
     * Reads the current text and images, and takes audioPath from audioFile, so a clip deleted
     * since the last save is not sent.
     */
    private void submitForm() {

        message = problemContent.getEditableText().toString();
        imgs = formatImages(photoSelectFragment.getImgs());

        // audioPath follows the current recording file and is cleared when there is none.
        if (audioFile != null) {
            audioPath = audioFile.getPath();
        } else {
            audioPath = null;
        }

        if (checkVaild()) {

            // Content type follows a precedence: text gives 0, else images give 1, else audio
            // gives 2. For example, images plus audio without text give 1, and audio alone gives
            // 2.
            int contentType = 0;
            if (audioPath != null && !audioPath.equals("")) {
                contentType = 2;
            }
            if (imgs != null && !imgs.equals("")) {
                contentType = 1;
            }

            if (message != null && !message.equals("")) {
                contentType = 0;
            }

            ConsultMessageEntity entity = new ConsultMessageEntity();

            entity.setAudioPath(audioPath);
            entity.setContactId(contactEntity.getId());
            entity.setImgsPath(imgs);
            entity.setMessage(message);
            entity.setDoctorUserId(doctorUserId);
            entity.setContentType(contentType);
            entity.setDoctorName(doctorName);
            entity.setDoctorPhoto(doctorPhoto);
            entity.setStatus(3);
            // getAge can throw ParseException; the age then stays "0" and submission goes on.
            String age = "0";
            try {
                age = contactEntity.getAge() + "";
            } catch (ParseException e) {
                e.printStackTrace();
            }
            entity.setContactAge(age);
            entity.setContactName(contactEntity.getName());
            entity.setContactSex(contactEntity.getGender().getName());

            new SubmitMessageTask(ConsultSubmitActivity.this, entity, mStub, event, true).execute();

        }

    }

    /**
     * At least one of text, images or audio must be non-empty, and then a contact must be chosen.
     * Content is checked first, so an empty form with no contact shows only the empty-content
     * toast.
     */
    private boolean checkVaild() {

        if ((message != null && !message.equals("")) || (imgs != null && !imgs.equals(""))
                || (audioPath != null && !audioPath.equals(""))) {

            if (contactEntity == null) {
                ToastUtils.show(ConsultSubmitActivity.this, "请选择就诊人");
            } else {
                return true;
            }

        } else {
            ToastUtils.show(ConsultSubmitActivity.this, "咨询内容不能为空");
        }
        return false;
    }

    /**
     * Joins paths with commas and no trailing separator; for example, [a.jpg, b.jpg] gives
     * "a.jpg,b.jpg". Null or an empty list gives the empty string, which checkVaild counts as no
     * images.
     */
    private String formatImages(List<String> imgs) {
        String s;
        if (imgs == null) {
            s = "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < imgs.size(); i++) {
                sb.append(imgs.get(i));
                if (i != imgs.size() - 1) {
                    sb.append(",");
                }
            }
            s = sb.toString();
        }

        return s;
    }

    /**
     * Stores the fields that restore reads back: message and audioPath as last set, plus the
     * fragment's current image list.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {

        bundle.putString(MESSAGE, message);
        bundle.putString(AUDIOPATH, audioPath);
        bundle.putSerializable(IMAGES, photoSelectFragment.getImgs());

        super.onSaveInstanceState(bundle);
    }

    class GetConsultNumberTask extends RoboAsyncTask<Integer> {

        protected GetConsultNumberTask(Context context) {
            super(context);
        }

        @Override
        public Integer call() throws Exception {
            return mStub.getConsultNumber(
                    doctorUserId);
        }

        @Override
        protected void onSuccess(Integer t) throws Exception {
            consultNumber = t;
            if (consultNumber > 0) {
                submitBtn.setEnabled(true);
            } else if (consultNumber == 0) {
                submitBtn.setEnabled(false);
            }
            submitBtn.setText(
                    getResources().getString(R.string.consult_submit, consultNumber));
        }
    }

    /**
     * Only an OK result from the contact chooser request replaces contactEntity and refreshes the
     * patient row; a cancelled chooser keeps the previous contact.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == CONTACT_ACTIVITY) {
            contactEntity = (ContactEntity) data
                    .getSerializableExtra("com.talvetor.plat.guizhou.extra.CONTACT_ENTITY");
            updateContact();
        }
    }

    /**
     * Leaves the labels untouched while no contact is chosen.
     */
    private void updateContact() {
        if (contactEntity != null) {
            patientNameTxt.setText("就诊人：");
            patientNameValue.setText(contactEntity.getName());
        }

    }

    /**
     * Tapping this row opens the contact chooser when no contact arrived with the intent.
     */
    @InjectView(R.id.patientSelectBtn)
    private RelativeLayout patientSelectBtn;

}
