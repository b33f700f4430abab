/*
 * Runs one chat conversation: the partner comes from the "friendMessage" intent extra, a
 * ChatListFragment shows the messages, and the bottom bar sends text, images from the camera or
 * gallery, and voice clips recorded while a button is held. Each outgoing message goes through
 * sendMessage, which fills in sender, receiver and sending state, shows the message, stores it and
 * hands it to MessageManager. Status updates and incoming messages from this partner come back
 * through refresh, which moves to the UI thread and routes each message by state to the fragment.
 * Listeners registered in initView are removed again in onDestroy.
 */
package com.talvetor.guahao.push.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.consult.ConsultFriendEntity;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.push.audio.Audio;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.push.entity.FriendMessage;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.FileUtil;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.util.UUID;

import roboguice.inject.InjectExtra;

/**
 * The activity is its own listener for clicks, for touches on the record button, for keys and text
 * changes in the input box, for Audio recording results and for ChatRefresh updates.
 */
public class ChatActivity extends BaseFragmentActivity implements ChatRefresh, Audio.InfoListener, View.OnClickListener, View.OnTouchListener, View.OnKeyListener, TextWatcher {

    @Inject
    IGuahaoServerStub mStub;
    
    /**
     * Created in initView from fm; refresh passes messages to it, so it must exist before any
     * message is sent or received.
     */
    protected ChatListFragment newFragment;

    protected Button sendBtn;
    protected EditText content;
    //随时更换为语音
    protected TextView audioBtn;
    private LinearLayout moreLayout;
    //按住录音
    protected Button recordBtn;

    /**
     * Path of the file the camera is asked to write; it is saved in onSaveInstanceState and
     * restored in onCreate, so it survives the activity being recreated while the camera app is in
     * front.
     */
    protected String tempPath;
    protected MessageManager messageManager;
    /**
     * Conversation partner read from the "friendMessage" extra; its username is both the sender
     * and the owner name on outgoing messages, and its entry is the receiver and the id that
     * incoming senders are matched against.
     */
    protected FriendMessage fm;
    /**
     * Kept in a field so the same object can be removed in onDestroy.
     */
    PushMessageListenerInterface listener = new ChatListener();

    @InjectExtra("ConsultFriend")
    private ConsultFriendEntity consultFriendEntity;
    //默认录音时间，单位:秒
    protected int DEFAULTRECORDTIME = 30;


    /**
     * Starts at 1, so the first tap on audioBtn (count 1, odd) shows the record button, the second
     * (count 2, even) brings back the text box, and so on.
     */
    private int audioBtnTapCount = 1;
    private int recordFlag = 0;

    /**
     * Request codes that tell onActivityResult whether a camera capture or a gallery pick
     * returned.
     */
    private final int TAKEPICTRUE = 0;

    private final int SELECTPICTRUE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated activity gets a saved bundle; restoring tempPath before anything else
        // lets a pending camera result still find its file.
        if (savedInstanceState != null) {
            tempPath = savedInstanceState.getString("tempPath");
        }
        initView();
        configureActionBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempPath", tempPath);
    }

    private void initView(){
        setContentView(R.layout.chat_activity_list);

        fm = (FriendMessage)getIntent().getSerializableExtra("friendMessage");
        newFragment = (ChatListFragment) ChatListFragment.newInstance(fm);
        // replace also swaps out any fragment the framework restored into the container when the
        // activity was recreated.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.chat_list_container, newFragment);
        ft.commit();

        sendBtn = (Button)findViewById(R.id.send);
        content = (EditText)findViewById(R.id.content);
        audioBtn = (TextView) findViewById(R.id.audioBtn);
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        recordBtn = (Button) findViewById(R.id.record);

        // MessageManager gets the injected server stub; the listener then receives incoming pushes
        // until onDestroy removes it.
        messageManager = MessageManager.newInstance(this, mStub);
        messageManager.addPushMessageListener(listener);

        // Recording results reach this activity through onCompleted and onError.
        Audio.getInstance(this).setInfoListener(this);

        audioBtn.setOnClickListener(this);
        recordBtn.setOnTouchListener(this);
        sendBtn.setOnClickListener(this);
        content.setOnKeyListener(this);
        content.addTextChangedListener(this);

    }
    private void configureActionBar(){
        ActionBar bar = getSupportActionBar();
        // fm must already be set, which is why initView runs before this in onCreate.
        ActionBarUtils.wrapCustomActionBar(this,bar,fm.getUsername());
        bar.setHomeButtonEnabled(true);
        bar.setIcon(R.drawable.ic_back);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Unregisters both callbacks so neither the manager nor the shared Audio instance calls
        // into a destroyed activity.
        messageManager.removePushMessageListener(listener);
        Audio.getInstance(this).setInfoListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }
        // Returns true for every item, including ones that match no case.
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event){
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_HOME:
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void refresh(final BaseMessage message) {
        // Views may only be changed on the UI thread, so the work is posted there; this lets
        // callers such as the push listener run on other threads.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Any new or updated message hides the attachment panel.
                moreLayout.setVisibility(View.GONE);
                final int stateId = message.getStateId();
                switch(stateId){
                    // Read and sending states go to the fragment's refresh, a failed or successful
                    // send goes to sendFinish, and any other state is ignored.
                    case Constant.STATEREAD:
                    case Constant.STATESENDING:
                        newFragment.refresh(message);
                        break;
                    case Constant.STATEFAULT:
                    case Constant.STATESUCCESS:
                        newFragment.sendFinish(message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the soft keyboard.
        hideMethodManager();
        switch(v.getId()){
            case R.id.chatCapture:
                if(isExistSDCard()) {
                    takeCapture();
                }
                break;
            case R.id.chatPhoto:
                if(isExistSDCard()){
                    takePhoto();
                }
                break;
            case R.id.audioBtn:
                // An odd count means the text box is showing, so switch to recording; an even
                // count switches back and reopens the keyboard.
                if(audioBtnTapCount%2 == 1){
                    recordBtn.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                }else{
                    recordBtn.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                    showMethodManager();
                }
                audioBtnTapCount++;
                break;
            case R.id.send:
                // afterTextChanged sets this label: with text typed it is the send label and the
                // text is sent, otherwise the button opens the attachment panel.
                if(sendBtn.getText().equals("发送")){
                    sendTextMessage();
                }else{
                    hideMethodManager();
                    moreLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.record:
                //未开始录音
                if(recordFlag == 0){

                }else if(recordFlag == 1){

                }
                break;
            default:
                break;
        }

    }
    protected void sendTextMessage(){
        String message = content.getText().toString();
        // Only an empty string is refused; text made only of spaces is still sent.
        if(message == null ||"".equals(message)){
            ToastUtils.show(this, "不能发送空消息");
            return;
        }
        // Clearing the box also resets the button label through afterTextChanged.
        content.setText("");
        content.requestFocus();
        BaseMessage msg = new BaseMessage();
        // Format types are 1 for text, 2 for an image path and 3 for an audio file path; the
        // context field holds the text or the path.
        msg.setFormatType(1);
        msg.setContext(message);
        sendMessage(msg);
    }
    protected void sendImageMessage(String path){
        BaseMessage msg = new BaseMessage();
        msg.setFormatType(2);
        msg.setContext(path);
        sendMessage(msg);
    }
    protected void sendAudioMessage(String filePath){
        BaseMessage msg = new BaseMessage();
        msg.setFormatType(3);
        msg.setContext(filePath);
        sendMessage(msg);
    }
    protected void sendMessage(BaseMessage msg){
        // Fills the routing and state fields shared by all three formats.
        msg.setFromId(fm.getUsername());
        msg.setToId(fm.getEntry());
        msg.setTransferType(Constant.MESSAGE_CHAT);
        msg.setStateId(Constant.STATESENDING);
        msg.setUsername(fm.getUsername());
        // The message is shown first with the sending state, then stored, then handed to the
        // manager together with this activity.
        refresh(msg);
        StorageManager.newInstance(this).insertBaseMessage(msg);
        messageManager.sendMessage(msg,this);
    }

    protected boolean isExistSDCard(){
        // Returns false and shows a toast when FileUtil reports no SD card; both picture actions
        // check this first.
        if(!FileUtil.ExistSDCard()) {
            ToastUtils.show(this, "没有插入SD卡,无法添加图片");
            return false;
        }
        return true;
    }

    protected void takeCapture(){
        // A random UUID gives each capture its own file. tempPath is kept in the saved state, and
        // onActivityResult skips when it is null.
        tempPath = FileUtil.GUAHAO_IMAGE_PATH + "/guahao/" + UUID.randomUUID() + ".jpg";
        File vFile = new File(tempPath);
        // The parent folders are created so the camera app can write into them.
        if(!vFile.exists()){
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        }
        Uri uri = Uri.fromFile(vFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this file, so the path rather than
        // the result data is used afterwards.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        startActivityForResult(intent,TAKEPICTRUE);
    }

    protected void takePhoto(){
        Intent intent_select_img = new Intent();
        // Asks any app that provides image content to pick one.
        intent_select_img.setType("image/*");
        intent_select_img.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent_select_img, SELECTPICTRUE);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Cancelled or failed results are ignored.
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode){
                case TAKEPICTRUE:
                    try{

                        // tempPath is null only when no capture was started in this or a saved
                        // instance.
                        if(tempPath != null){
                            // Decodes a reduced copy: inSampleSize 2 halves each side, so
                            // 3000x4000 becomes 1500x2000, and RGB_565 uses 2 bytes per pixel; the
                            // bitmap is recycled after the path is sent.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inSampleSize = 2;
                            Bitmap bm = BitmapFactory.decodeFile(tempPath, options);

                            sendImageMessage(tempPath);

                            if(bm != null)
                                bm.recycle();
                            bm = null;
                        }
                    }catch(Exception e){
                        // Any failure is printed and no message is sent.
                        e.printStackTrace();
                    }
                    break;
                case SELECTPICTRUE:
                    try{
                        // The returned content URI is turned into a file path through the media
                        // store before sending.
                        Uri originalUri = data.getData();
                        String path = getSelectPhotoPath(originalUri);
                        sendImageMessage(path);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }

    }
    private String getSelectPhotoPath(Uri originalUri){
        //根据URI获取到图片的路径
        String[] proj = { MediaStore.Images.Media.DATA};
        // Only the DATA column, which holds the file path, is requested; managedQuery ties the
        // cursor to this activity's lifecycle.
        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        //将光标至于头
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean consumed = false;

        // Returning true on ACTION_DOWN lets the button keep receiving the gesture up to
        // ACTION_UP.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            consumed = true;
            recordBtn.setText("录制中...");
            // Each press records to a new randomly named .amr file in the test folder on external
            // storage.
            File path = new File(Environment.getExternalStorageDirectory().getPath()+"/test");
            if(!path.exists()){
                path.mkdirs();
            }
            File f = new File(path,UUID.randomUUID() + ".amr");
            // The limit is DEFAULTRECORDTIME seconds times 1000, which is 30000 for the default of
            // 30.
            Audio.getInstance(this).startRecord(f.getPath(), DEFAULTRECORDTIME*1000);
        }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            recordBtn.setText("录制");
            // The finished file arrives later through onCompleted.
            Audio.getInstance(this).stopRecord();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void onError(Audio audio, int i, Exception e) {

    }

    @Override
    public void onCompleted(Audio audio, int i, String path) {
        // Only a non-zero second argument leads to the recorded file being sent.
        if(i != 0){
            sendAudioMessage(path);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key is consumed only when the keyboard was actually hidden; otherwise false
        // lets normal back handling go on.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return hideMethodManager();
        }
        return false;
    }

    private boolean hideMethodManager(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Acts only when the keyboard is attached to content and some view has focus; focus moves
        // to sendBtn first so content can give it up.
        if(inputMethodManager!= null && inputMethodManager.isActive(content) && getCurrentFocus() != null){
            sendBtn.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            content.clearFocus();
            return true;
        }
        return false;
    }
    private boolean showMethodManager(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The reverse of hideMethodManager: acts only when the keyboard is not attached to
        // content, and gives focus back to content before showing it.
        if(inputMethodManager!= null && !inputMethodManager.isActive(content) && getCurrentFocus() != null){
            content.requestFocus();
            inputMethodManager.showSoftInput(content, InputMethodManager.SHOW_IMPLICIT);
            sendBtn.clearFocus();
            return true;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text switches the button to the send label and hides the attachment panel; an empty
        // box switches it to the picture label, so the next tap opens the panel.
        if(s.length()>0){
            sendBtn.setText("发送");
            moreLayout.setVisibility(View.GONE);
        }else{
            sendBtn.setText("图片");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }
    /**
     * Claims only messages whose sender is the current partner: each is marked read, saved and
     * shown; other senders get false and are left unhandled here.
     */
    class ChatListener implements PushMessageListenerInterface{
        @Override
        public boolean doHandlerMessage(BaseMessage message) {
            if(fm.getEntry().equals(message.getFromId())){
                message.setStateId(Constant.STATEREAD);
                StorageManager.newInstance(ChatActivity.this).updateMessage(message);
                refresh(message);
                return true;
            }
            return false;
        }
    }

}
