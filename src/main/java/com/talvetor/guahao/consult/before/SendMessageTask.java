/*
 * Sends one consultation reply to the server while keeping a local copy of it in step. Before the
 * request it stores the message through StorageManager and keeps the returned row id. The
 * background call then sends the message, marks it status 2 and rewrites that same row with the
 * server's time, its message id and, when the flag is "0", its file paths. A failure rewrites the
 * row with status 4 instead. The SubmitSuccessEvent is told of the start, the success and the
 * failure, and for expert consultations a success also updates a stored conversation summary.
 */
package com.talvetor.guahao.consult.before;

import android.content.Context;

import com.google.inject.Inject;
import com.talvetor.guahao.consult.ConsultMessageReply;
import com.talvetor.guahao.consult.ConsultMessageResult;
import com.talvetor.guahao.consult.SubmitMessageTask;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import roboguice.util.RoboAsyncTask;

public class SendMessageTask extends RoboAsyncTask<ConsultMessageResult> {

    private ConsultMessageReply mEntity;

    private SubmitMessageTask.SubmitSuccessEvent mEvent;

    private ISendMessage listener;

    @Inject
    IGuahaoServerStub mStub;

    /**
     * Local row id from the first save; every later save passes it so that it targets the same
     * row.
     */
    private long id = 0;

    private boolean isExpert = false;

    private Context context;

    /**
     * Paths are captured at construction, before the server call, so the local row keeps the
     * device's file paths unless the server result replaces them.
     */
    private String localImages;

    private String localAudio;

    public SendMessageTask(Context context, ConsultMessageReply entity, IGuahaoServerStub stub, SubmitMessageTask.SubmitSuccessEvent event) {
        super(context);
        this.context = context;
        mEntity = entity;
        mEvent = event;
        localImages = entity.getImages();
        localAudio = entity.getVoiceFile();
    }
    
    public SendMessageTask(Context context, ConsultMessageReply entity, IGuahaoServerStub stub, SubmitMessageTask.SubmitSuccessEvent event, boolean isExpert) {
        super(context);
        this.context = context;
        mEntity = entity;
        mEvent = event;
        localImages = entity.getImages();
        localAudio = entity.getVoiceFile();
        this.isExpert = isExpert;
    }

    @Override
    protected void onPreExecute() throws Exception {
        // Passes the entity's own id as the row id, so a non-zero entity id targets an existing
        // local row.
        id = saveMessage(null, mEntity.getId());
        mEvent.preExecute();
    }

    @Override
    public ConsultMessageResult call() throws Exception {
        ConsultMessageResult result = mStub.getSendMessage(mEntity.getConsultId(), mEntity.getUserType(),
                mEntity.getContent(), mEntity.getImages(), mEntity.getVoiceFile(), mEntity.getSource());
        // Status 2 marks a sent message; the save on the next line writes it into the row.
        mEntity.setStatus(2);
        saveMessage(result, id);
        return result;
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        // Status 4 is stored against the same row, so the local message records the failure.
        mEntity.setStatus(4);
        saveMessage(null, id);
        mEvent.fail(e);
    }

    @Override
    protected void onSuccess(ConsultMessageResult t) throws Exception {
        super.onSuccess(t);

        mEvent.success();
        
        if (isExpert) {
            // The summary is the text when present, otherwise a picture placeholder if there are
            // images, otherwise a voice placeholder. It stays empty when all three are null or
            // empty.
            String sendStr = "";
            if (mEntity.getContent()!=null && !mEntity.getContent().equals("")) {
                sendStr = mEntity.getContent();
            }
            else if (mEntity.getImages()!=null && !mEntity.getImages().equals("")) {
                sendStr = "[图片]";
            }
            else if (mEntity.getVoiceFile()!=null && !mEntity.getVoiceFile().equals("")) {
                sendStr = "[语音]";
            }
            StorageManager storageManager = StorageManager.newInstance(context);
            storageManager.updataConsultBaseMessage(sendStr, mEntity.getConsultId());
        }
    }

    public void setISendMessage(ISendMessage listener) {
        this.listener = listener;
    }

    /**
     * Builds the row from the captured local paths and the current entity state, dated one second
     * after the session's latest stored message so that it is later than every stored message.
     * When a server result t is given, its creation time replaces that date. Returns the row id
     * from insertOrUpdateBeforeConsultHistoryMessage.
     */
    private long saveMessage(ConsultMessageResult t, long id) {

        String sessionId = mEntity.getConsultId();
        String date = StorageManager.newInstance(context).queryLastBeforeConsultHistoryMessageByTime(sessionId);
        String newDate = parseDate(date);

        BeforeConsultHistoryMessage chm = new BeforeConsultHistoryMessage();
        chm.set_audio(localAudio);
        chm.set_image(localImages);
        chm.set_firstConsult(0);
        chm.set_audioState(2);
        chm.set_patientId(mEntity.getUserId());
        chm.set_state(mEntity.getStatus());
        chm.set_text(mEntity.getContent());
        chm.set_userType(0);
        chm.set_sessionId(sessionId);
        chm.set_date(newDate);

        // An id of 0 means there is no row yet, so no id is set on the record.
        if (id != 0) {
            chm.setId(id);
        }
        if (t != null) {
            chm.set_date(t.getGmtCreated());
            // Only flag "0" replaces the local file paths with the server's audio and image paths.
            if ("0".equals(t.getFlag())) {
                chm.set_audio(t.getAudio());
                chm.set_image(t.getImagePath());
            }
            // A null or empty message id is stored as 0. Any other value must be a decimal number,
            // or new Long throws NumberFormatException.
            if ("".equals(t.getMessageId()) || t.getMessageId() == null) {
                chm.set_messageId(0L);
            } else {
                chm.set_messageId(new Long(t.getMessageId()));
            }
        }

        return StorageManager.newInstance(context).insertOrUpdateBeforeConsultHistoryMessage(chm);
    }

    // One second after the last stored message, or now if there is none
    private String parseDate(String dateStr) {
        String stringByTime;
        // Both branches format through DateUtils, so the stored text always uses its format.
        // Adding a second carries into the minute, so 10:00:59 becomes 10:01:00.
        if (dateStr == null || "".equals(dateStr)) {
            stringByTime = DateUtils.getStringByTime(System.currentTimeMillis());
        } else {
            Date date = DateUtils.getTimeByString(dateStr);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.SECOND, 1);
            stringByTime = DateUtils.getStringByTime(calendar.getTime().getTime());
        }

        return stringByTime;
    }

    /**
     * Callback type that setISendMessage accepts and stores in listener.
     */
    public interface ISendMessage {
        void succeed();
    }

}
