/*
 * Turns an incoming push payload into a BaseMessage for storage. parse(Message) reads an XMPP body
 * whose "module" picks a branch. parse(String) reads a broadcast whose numeric "type" picks a
 * broadcast type name. Each parse fills the private fields and returns this, or returns null for
 * an unknown kind, so callers must check for null before calling getDaoMessage. getDaoMessage maps
 * the type string and subType to a transfer type and copies the fields over. The JSON the parse
 * used is Base64-encoded into argument, so MessageUtils can read any of its fields back later.
 */
package com.talvetor.push.message;

import android.util.Base64;
import android.util.Log;

import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.util.DateUtils;

import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse state lives in mutable fields, and a branch leaves unset fields at their previous value
 * (null or 0 on a new instance); MessageBuilder builds a new instance for each message.
 */
public class AbsInstantMessage implements InstantMessage {

    /**
     * Holds the push module name or, after parse(String), a broadcast_ name; every branch in
     * getDaoMessage is chosen by it.
     */
    private String type;

    /**
     * Display text made by DateUtils from the payload's numeric date; only parse(Message) sets it.
     */
    private String date;

    private String content;

    /**
     * Base64 of the JSON the parse used; it is stored as BaseMessage's second extra column and
     * decoded by MessageUtils.
     */
    private String argument;
    
    /**
     * Groups stored messages: a sender_receiver pair for conversations, the module name for notice
     * streams, or a consult id.
     */
    private String sessionID;
    
    /**
     * Consult id for the consult modules; stored as BaseMessage's first extra column.
     */
    private String expColumnId;

    private String toId;

    private String fromId;

    private String file_url;

    private String file_name;

    /**
     * Numeric context type for push_doctor_patient and push_video_consult_app; getDaoMessage uses
     * it to choose between two transfer types.
     */
    private int subType;
    

    private static final long serialVersionUID = -6152459346452353931L;

    @Override
    public InstantMessage parse(Message msg) throws JSONException {
        // A body that is not a JSON object throws JSONException to the caller.
        JSONObject body = new JSONObject(msg.getBody());
        if (UrlManager.LOG_DEBUG)
            Log.d("xmpp", "recv->" + body.toString());
        // A missing or JSON-null module gives an empty type, which reaches the final else and
        // yields null.
        type = body.isNull("module") ? "" : body.getString("module");
        String timestr = body.optString("date", "");
        // Requires date to be a decimal number; Long.valueOf throws NumberFormatException
        // otherwise, which is not a JSONException.
        date = DateUtils.getStringByTime(Long.valueOf(timestr));

        // Context may be absent; getContentFromJson and getPatientFromJson accept null, but the
        // branches that call json methods directly need it present.
        JSONObject json = body.optJSONObject("context");
        if ("push_consult".equals(type)) {
            content = getContentFromJson(json, "医生发来新消息");
            toId = json.optString("patientId", "");
            fromId = json.optString("operateUserId", "");
            // Joins sender and patient, e.g. operateUserId "12" and patientId "34" give "12_34";
            // with both missing the id is "_".
            sessionID = fromId + "_" + toId;
        } else if ("push_dossier_notify".equals(type)) {
            content = getContentFromJson(json, "病历夹提醒消息");
            toId = getPatientFromJson(json, "");
            sessionID = type;
        } else if ("push_order_notify".equals(type)) {
            content = getContentFromJson(json, "订单提醒消息");
            fromId = json.optString("orderNo", "");
            // toId carries the context's numeric type as text, e.g. 3 gives "3", and optInt gives
            // "0" when type is missing.
            toId = String.valueOf(json.optInt("type"));
            sessionID = type;
        } else if ("push_apply_notify".equals(type)) {
            toId = json.isNull("patientId") ? "" : json.getString("patientId");
            fromId = json.optString("doctorUserId", "");
            // Content is built from the context's date and address rather than its message.
            content = formatApplyNotifyContent(json.optString("date", ""), json.optString("address", ""));
            sessionID = fromId + "_" + toId;
        } else if ("push_doctor_patient".equals(type)) {
            toId = json.isNull("patientId") ? "" : json.getString("patientId");
            fromId = json.optString("doctorUserId", "");
            content = getContentFromJson(json, "医生发来新消息");
            sessionID = fromId + "_" + toId;
            // subType stays 0 when type is absent, which getDaoMessage maps to
            // MESSAGE_DOCTOR_CONSULT.
            subType = json.optInt("type", 0);
        } else if ("push_follow_notify".equals(type)) {
            // Type is read as text with default "0", so a missing type takes the first path, where
            // all follow requests share session "0"; any value other than "0" or "2" sets no field
            // here, yet parse still returns this.
            String typeTmp = json.optString("type", "0");
            if ("0".equals(typeTmp)) {
                fromId = "0";
                content = getContentFromJson(json, "医生申请关注您");
                sessionID = fromId;
            } else if ("2".equals(typeTmp)) {
                fromId = json.optString("operateUserId", "");
                toId = json.optString("patientId", "");
                content = getContentFromJson(json, "有医生通过了你的申请");
                sessionID = fromId + "_" + toId;
            }
        } else if ("push_hehealth_consult".equals(type)) {
            // getJSONObject throws JSONException when context is missing, unlike the optJSONObject
            // read above.
            json = body.getJSONObject("context");
            content = json.optString("message", "");
            if (content == null || "".equals(content)) {
                content = "医生发来了一条新消息";
            }
            // fromId carries the context's type here, defaulting to "0".
            fromId = json.optString("type", "0");
            expColumnId = json.optString("consultId", "");
            sessionID = expColumnId;
        } else if ("push_disease_nutrition_notify".equals(type)) {
            json = body.getJSONObject("context");
            content = json.optString("message", "");
            sessionID = type;
        } else if ("push_video_consult_app".equals(type)) {
            content = json.optString("message", "");
            // getInt and getString throw JSONException if type or consultId is missing, so the
            // whole parse fails.
            subType = json.getInt("type");
            sessionID = json.getString("consultId");
        } else if ("push_expert_before_consult".equals(type)) {
            content = json.optString("message", "");
            fromId = json.getString("expertId");
            expColumnId = json.getString("consultId");
            sessionID = expColumnId;
        } else if ("push_consult_comment_notify".equals(type)) {
            content = json.optString("message", "");
            expColumnId = json.getString("consultId");
            sessionID = expColumnId;
        } else if ("push_video_consult_online_remind".equals(type)) {
            fromId = json.optString("expertId", "");
            content = json.optString("message", "");
            sessionID = fromId;
        } else if ("push_weiyi_message_ptp_user".equals(type)) {
            // The id of the Weiyi message that MessageManager fetches (LocalPushTool's is "-1").
            content = json.optString("message", "");
            sessionID = json.optString("id", "");
        } else if ("push_consult_refund_notify".equals(type)) {
            content = json.optString("message", "");
            sessionID = json.optString("consultId", "");
        } else if ("push_weiyi_message_ptp_detail".equals(type)) {
            content = json.optString("message", "");
            // Each detail message gets a random session id, so no two share a session.
            sessionID = UUID.randomUUID().toString();
        } else {
            // Unknown modules yield null and leave argument unset.
            return null;
        }
        // Only the context is encoded, not the whole body; without a context argument stays null,
        // and MessageUtils.toJsonFromArgument returns null for it.
        if (json != null)
            argument = Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT);
        return this;
    }

    /**
     * Builds three lines: a fixed heading, then a time line and a place line holding the given
     * values.
     */
    private String formatApplyNotifyContent(String date, String addr) {
        StringBuilder sb = new StringBuilder();
        sb.append("加号通知：").append("\n").append("时间：").append(date).append("\n").append("地点：").append(addr);
        return sb.toString();
    }

    /**
     * Returns the context's patientId, or defaultMsg when the context is null, the key is missing
     * or JSON null, or the value is empty.
     */
    private String getPatientFromJson(JSONObject json, String defaultMsg) {
        if (json != null && !json.isNull("patientId")) {
            String msg = json.optString("patientId", defaultMsg);
            defaultMsg = ("".equals(msg) || msg == null) ? defaultMsg : msg;
        }
        return defaultMsg;
    }

    /**
     * Same fallback rules applied to message, e.g. {"message":""} or a null context returns
     * defaultMsg.
     */
    private String getContentFromJson(JSONObject json, String defaultMsg) {
        if (json != null && !json.isNull("message")) {
            String msg = json.optString("message", defaultMsg);
            defaultMsg = ("".equals(msg) || msg == null) ? defaultMsg : msg;
        }
        return defaultMsg;
    }

    @Override
    public InstantMessage parse(String msg) throws JSONException {
        JSONObject body = new JSONObject(msg);

        content = body.optString("message", "");

        switch (body.optInt("type", -1)) {
        case 0:
            type = "broadcast_doctor_lecture";
            break;
        case 1:
            type = "broadcast_doctor_weiyi";
            break;
        case 2:
            type = "broadcast_doctor_consult";
            break;
        case 3:
            type = "broadcast_doctor_pub";
            break;
        default:
            return null;
        }

        // Here the whole body is encoded, unlike parse(Message), which encodes only the context.
        argument = Base64.encodeToString(body.toString().getBytes(), Base64.DEFAULT);
        return this;
    }

    @Override
    public boolean hasAttachment() {
        // True only when type equals "text"; type must be non-null here.
        return type.equals("text") ? true : false;
    }

    @Override
    public String getAttachmentUrl() {
        return file_url;
    }

    @Override
    public String getFileName() {
        return file_name;
    }

    @Override
    public String getFormatType() {
        return type;
    }

    @Override
    public BaseMessage getDaoMessage() {
        // A type that matches no branch leaves the transfer type unset on the new BaseMessage.
        BaseMessage message = new BaseMessage();

        if ("push_consult".equals(type)) {
            // 会话消息
            message.setTransferType(Constant.MESSAGE_CONSULT);
        } else if ("push_apply_notify".equals(type)) {
            // 加号通知
            message.setTransferType(Constant.MESSAGE_APPLY_NOTIFY);
        } else if ("push_doctor_patient".equals(type)) {
            // 医生会话消息
            if (subType == 0) {
                // subType 0 reuses the transfer type of broadcast_doctor_consult.
                message.setTransferType(Constant.MESSAGE_DOCTOR_CONSULT);
            } else {
                message.setTransferType(Constant.MESSAGE_DOCTOR_PATIENT);
            }
        } else if ("push_dossier_notify".equals(type)) {
            // 病历夹提醒
            message.setTransferType(Constant.MESSAGE_CASE_NOTIFY);
        } else if ("push_order_notify".equals(type)) {
            // 订单提醒
            message.setTransferType(Constant.MESSAGE_ORDER_NOTIFY);
        } else if ("push_follow_notify".equals(type)) {
            // 关注提醒
            message.setTransferType(Constant.MESSAGE_FOLLOW_NOTIFY);
        } else if ("broadcast_doctor_lecture".equals(type)) {
            // 讲座广播
            message.setTransferType(Constant.MESSAGE_DOCTOR_LECTURE);
        } else if ("broadcast_doctor_weiyi".equals(type)) {
            // 微医广播
            message.setTransferType(Constant.MESSAGE_DOCTOR_WEIYI);
        } else if ("broadcast_doctor_pub".equals(type)) {
            message.setTransferType(Constant.MESSAGE_DOCTOR_PUB);
        } else if ("broadcast_doctor_consult".equals(type)) {
            // 咨询医生广播
            message.setTransferType(Constant.MESSAGE_DOCTOR_CONSULT);
        } else if ("push_hehealth_consult".equals(type)) {
            message.setTransferType(Constant.MESSAGE_HEHEALTH_CONSULT);
        } else if ("push_hehealth_consult".equals(type)) {
            message.setTransferType(Constant.MESSAGE_HEHEALTH_CONSULT);
        }else if ("push_disease_nutrition_notify".equals(type)) {
        	//营养建议通知
            message.setTransferType(Constant.MESSAGE_DISEASE_NUTRITION_NOTIFY);
        } else if ("push_video_consult_app".equals(type)) {
            // subType 1 stores the raw transfer type 10001, which MessageFilter's CaseFilter also
            // treats as active; any other subType maps to MESSAGE_VIDEO_CONSULT_NOTIFY.
            if (subType == 1) {
                message.setTransferType(10001);
            } else {
                message.setTransferType(Constant.MESSAGE_VIDEO_CONSULT_NOTIFY);
            }
        } else if ("push_consult_comment_notify".equals(type)) {
            message.setTransferType(Constant.MESSAGE_BEFORE_CONSULT_COMMIT_NOTIFY);
        } else if ("push_expert_before_consult".equals(type)) {
            message.setTransferType(Constant.MESSAGE_BEFORE_CONSULT_EXPERT);
        } else if ("push_video_consult_online_remind".equals(type)) {
            message.setTransferType(Constant.MESSAGE_VIDEO_CONSULT_ONLINE_NOTIFY);
        } else if ("push_weiyi_message_ptp_user".equals(type)) {
            message.setTransferType(Constant.MESSAGE_PUSH_WEIYI_MESSAGE);
        } else if ("push_consult_refund_notify".equals(type)) {
            message.setTransferType(Constant.MESSAGE_PUSH_CONSULT_REFUND_NOTIFY);
        } else if ("push_weiyi_message_ptp_detail".equals(type)) {
            message.setTransferType(Constant.MESSAGE_PUSH_WEIYI_MESSAGE_PTP_DETAIL);
        }
        
        message.setDate(date);
        message.setContext(content);
        // Only lecture broadcasts are stored as unread; every other type, unknown ones included,
        // is stored as read.
        if ("broadcast_doctor_lecture".equals(type)) {
            message.setStateId(Constant.STATEUNREAD);
        } else {
            message.setStateId(Constant.STATEREAD);
        }
        message.setSessionId(sessionID);

        message.setFromId(fromId);
        message.setToId(toId);

        // The consult id and the encoded JSON go into the two extra columns, which MessageUtils
        // and MessageFilter read back.
        message.set_expColumn(getExpColumnId());

        // 灵活的存取各种信息
        message.set_expColumn2(getArgument());

        return message;
    }

    /**
     * Base64 text, or null when no context was present or no parse has run.
     */
    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public String getExpColumnId() {
        return expColumnId;
    }

    public void setExpColumnId(String expColumnId) {
        this.expColumnId = expColumnId;
    }

}
