/*
 * Creates a local push message in the same JSON form the server sends and delivers it within the
 * app. The string is wrapped in a chat Message and parsed into an InstantMessage, and any
 * attachment is downloaded. The resulting BaseMessage is broadcast with action Util.RECEIVER to
 * this package only.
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

public class LocalPushTool {
    /**
     * Used as the context id of the locally built message.
     */
    public static final String registerWeiyiMessage = "-1";
    private Context mContext;
    /**
     * Static, so all instances share one Intent and each broadcast replaces the previous
     * "pushMessage" extra.
     */
    private static final Intent intent = new Intent(
            Util.RECEIVER);
    AbsInstantMessage absInstantMessage = new AbsInstantMessage();

    public LocalPushTool(Context context) {
        mContext = context;
    }

    public void weiyiMessageNotity() {
        // The date field is the current time in epoch milliseconds, quoted as a string.
        String msg = "{\"context\":{\"id\":\""
                + registerWeiyiMessage
                + "\",\"message\":\"微医消息\"},\"date\":\""
                + System.currentTimeMillis()
                + "\",\"module\":\"push_weiyi_message_ptp_user\"}";
        parseMessage(msg);
    }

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
                if (f != null && f.exists()) {
                    baseMessage.setContext(f.getAbsolutePath());
                }
            }
            intent.putExtra("pushMessage", baseMessage);
            intent.setPackage(mContext.getPackageName());
            // Nothing is sent when parsing gives no BaseMessage or its type is
            // MESSAGE_DISEASE_NUTRITION_NOTIFY; any exception along the way is printed and the
            // message is dropped.
            if (baseMessage != null
                    && baseMessage.getTransferType() != Constant.MESSAGE_DISEASE_NUTRITION_NOTIFY) {
                mContext.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
