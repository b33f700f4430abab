/*
 * Runs fixed sample push payloads through the same path an incoming push takes. Each JSON string
 * is wrapped as the body of a chat Message and parsed into an InstantMessage. Any attachment is
 * downloaded and its local path stored on the resulting BaseMessage, which is then broadcast with
 * action Util.RECEIVER to this app's own package. A listener for that action therefore receives
 * these samples as it would real pushes.
 */
package com.talvetor.push.util;

import android.content.Context;
import android.content.Intent;

import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.push.message.AbsInstantMessage;
import com.talvetor.push.message.InstantMessage;

import java.io.File;

import org.jivesoftware.smack.packet.Message;

public class CaseTest {
    private Context mContext;
    /**
     * The Intent is static, so all instances share it; each parseMessage call overwrites its
     * "pushMessage" extra and package before sending.
     */
    private static final Intent intent = new Intent(
            Util.RECEIVER);
    AbsInstantMessage absInstantMessage = new AbsInstantMessage();

    public CaseTest(Context context) {
        mContext = context;
    }

    public void doctorReceiveNotify() {
    }

    public void caseNotify() {
        // Sample for module push_dossier_notify; its context carries type, patientId and
        // dossierId, and date is epoch milliseconds written as a string.
        String msg = "{\"context\":{\"type\":1,\"patientId\":\"7468253\",\"dossierId\":\"386\"},\"date\":\"1402283764016\",\"media\":\"\",\"module\":\"push_dossier_notify\"}";
        parseMessage(msg);
    }

    public void diseaseNotify() {
    }

    public void OrderNotity() {
        String msg = "{\"context\":{\"orderNo\":\"032014060911464351\"},\"date\":\"1402134482905\",\"media\":\"\",\"module\":\"push_order_notify\"}";
        parseMessage(msg);
    }

    public void refundNotity() {

        String msg = "{\"context\":{\"consultId\":\"032014060911464351\",\"message\":\"退费提醒\"},\"date\":\"1402134482905\",\"module\":\"push_consult_refund_notify\"}";
        parseMessage(msg);
    }

    public void weiyiMessageNotity() {

        String msg = "{\"context\":{\"id\":\"032014060911464351\",\"message\":\"微医消息\"},\"date\":\"1402134482905\",\"module\":\"push_weiyi_message_ptp_user\"}";
        parseMessage(msg);
    }

    public void weiyiMessageNotity2() {

        // Unlike the plain variant, this context adds externalUrl, title and imgUrl, under module
        // push_weiyi_message_ptp_detail.
        String msg = "{\"context\":{\"id\":\"032014060911464351\",\"message\":\"微医消息\",\"externalUrl\":\"https://www.baidu.com/\",\"title\":\"微医消息title\",\"imgUrl\":\"https://www.baidu.com/img/bd_logo1.png\"},\"date\":\"1402134482905\",\"module\":\"push_weiyi_message_ptp_detail\"}";
        parseMessage(msg);
    }

    /**
     * Any exception from parsing, downloading or broadcasting is printed and the message is
     * dropped, so a malformed sample sends nothing.
     */
    private void parseMessage(String msg) {

        Message message = new Message();
        message.setBody(msg);

        try {
            InstantMessage im = new AbsInstantMessage().parse(message);

            BaseMessage baseMessage = im.getDaoMessage();
            if (im.hasAttachment()) {
                // download attachment file
                File f = FileDownloader.getFile(im.getAttachmentUrl(),
                        im.getFormatType());
                // getFile returns a File even after a failed download has deleted it, hence the
                // exists() check; with no file the parsed context is kept.
                if (f != null && f.exists()) {
                    baseMessage.setContext(f.getAbsolutePath());
                }
            }
            intent.putExtra("pushMessage", baseMessage);
            intent.setPackage(mContext.getPackageName());
            // Nothing is broadcast when parsing yields no BaseMessage or its transfer type is
            // MESSAGE_DISEASE_NUTRITION_NOTIFY.
            if (baseMessage != null
                    && baseMessage.getTransferType() != Constant.MESSAGE_DISEASE_NUTRITION_NOTIFY) {
                mContext.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
