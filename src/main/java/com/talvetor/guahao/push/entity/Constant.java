/*
 * Holds app-wide constants shared by the push, notification and message code: broadcast action
 * strings, an external-storage folder path, integer codes for message kinds, states and content
 * types, string keys for push service types, broadcast names and launcher targets. Every member is
 * a static final, so callers read the values directly and nothing here changes at runtime.
 */
package com.talvetor.guahao.push.entity;

import android.os.Environment;

public class Constant {
	
	/**
	 * Action string that PushMessageReceiver matches to run the background logout and then
	 * dispatch the logout to MessageManager.
	 */
	public static final String XMPP_LOGOUT_BROADCAST = "com.talvetor.plat.guizhou.broadcast_xmpp_logout";
	public static final String LOGIN_TIMEOUT_BROADCAST = "com.talvetor.plat.guizhou.broadcast_login_timeout";
	/** The manifest's signature permission that a sender of these broadcasts must hold. */
	public static final String BROADCAST_PERMISSION = "com.talvetor.plat.xiaoshan.permission.BROADCAST";
	
	/**
	 * Computed once, when the class is first loaded, from the external storage root at that
	 * moment, so the path stays fixed for the rest of the process.
	 */
	static public final String GUAHAO_FORDER = Environment
			.getExternalStorageDirectory().getPath() + "/guahao";
	//广播默认发送的Action，和Manifest中的action的name对应。
    public static final String PUSH_MESSAGE_RECEIVER = "com.talvetor.plat.guizhou.receiver";

    //notification类型
    public final static int MESSAGE_NOTIFY = 1;   	 //医院通知
    /**
     * Message kind codes run from 1 to 21 with no gaps, so a new kind that takes the next free
     * number cannot clash with an existing one.
     */
    public final static int MESSAGE_CHAT = 2;	 //聊天消息
    public final static int MESSAGE_ORDER_NOTIFY = 3; //约号通知
    public final static int MESSAGE_CASE_NOTIFY = 4;  //就诊提醒
    public final static int MESSAGE_CONSULT = 5;      //在线申请通知
    public final static int MESSAGE_FOLLOW_NOTIFY = 6; //随访通知
    public final static int MESSAGE_APPLY_NOTIFY = 7;	 //使用申请通知
    public final static int MESSAGE_DOCTOR_PATIENT = 8;	 //健康小助手患者通知
    public final static int MESSAGE_DOCTOR_PUB = 9;	 //健康小助手公众号
    public final static int MESSAGE_DOCTOR_WEIYI = 10;	 //健康小助手微医
    public final static int MESSAGE_DOCTOR_LECTURE = 11;	 //健康小助手宣教
    public final static int MESSAGE_DOCTOR_CONSULT= 12;	 //健康小助手在线咨询
    public final static int MESSAGE_HEHEALTH_CONSULT= 13;	 //健康医生咨询
    public final static int MESSAGE_DISEASE_NUTRITION_NOTIFY = 14;//病情营养提醒
    public final static int MESSAGE_VIDEO_CONSULT_NOTIFY = 15; //视频会诊APP应用推送 
    public final static int MESSAGE_BEFORE_CONSULT_COMMIT_NOTIFY = 16;//会诊前咨询评价

	public final static int MESSAGE_BEFORE_CONSULT_EXPERT = 17;//会诊前专家上传影像资料推送
	public final static int MESSAGE_VIDEO_CONSULT_ONLINE_NOTIFY = 18;//视频会诊在线提醒推送
	public final static int MESSAGE_PUSH_WEIYI_MESSAGE = 19;//微医问诊增加消息推送
	public final static int MESSAGE_PUSH_CONSULT_REFUND_NOTIFY = 20;//在线咨询退款推送提示
	public final static int MESSAGE_PUSH_WEIYI_MESSAGE_PTP_DETAIL = 21;// 微医问诊点对点详情发送消息
    
    //state
    public final static int STATEDELETE = -1; // 消息删除
    /**
     * Deletion is the only negative state (-1); the other states run from 1 to 5, so a value below
     * zero marks a deleted message.
     */
    public final static int STATEUNREAD = 1;  // 未读
    public final static int STATEREAD = 2;	  // 已读
    public final static int STATESENDING = 3; // 发送中
    public final static int STATEFAULT = 4;   // 发送失败
    public final static int STATESUCCESS = 5; // 发送成功
    
    //type
    public final static int TYPETEXT = 1;  //文本
    /**
     * Content-type codes 1 to 4 are a numbering separate from the message kind codes, so the same
     * number means different things depending on which field it is compared against.
     */
    public final static int TYPEIMAGE = 2; //图像
    public final static int TYPEAUDIO = 3; //语音
    public final static int TYPEOTHER = 4; //其他
    
    //push service type
    public final static String PUSH_DOSSIER_NOTIFY = "push_dossier_notify";  //就诊提醒
    /**
     * These keys are plain strings, and nothing in this class ties them to the integer kind codes
     * above; code that receives a push compares them by string equality.
     */
    public final static String PUSH_ORDER_NOTIFY = "push_order_notify";  //约号推送
    public final static String PUSH_HOSPITAL_NOTIFY = "push_hospital_notify"; //医院通知
    public final static String PUSH_DOCTOR_PATIENT = "push_doctor_patient";	//医生端患者通知
    public final static String PUSH_CONSULT = "push_consult";	//在线咨询
    public final static String PUSH_FOLLOW_NOTIFY = "push_follow_notify";	//随访提醒
    public final static String PUSH_APPLY_NOTIFY = "push_apply_notify";	//使用申请通知
    public final static String PUSH_HEHEALTH_CONSULT = "push_hehealth_consult";
    public final static String PUSH_DISEASE_NUTRITION_NOTIFY = "push_disease_nutrition_notify";//病情营养
    public final static String PUSH_VIDEO_CONSULT_NOTIFY = "push_video_consult_app"; //视频会诊app推送 
    public final static String PUSH_BEFORE_CONSULT_COMMIT_NOTIFY = "push_consult_comment_notify";//会诊前咨询评价
    public final static String PUSH_BEFORE_CONSULT_EXPERT = "push_expert_before_consult";//会诊前专家上传影像资料推送
    public final static String PUSH_CONSULT_REFUND_NOTIFY = "push_consult_refund_notify";//在线咨询退款推送提示
    public final static String PUSH_WEIYI_MESSAGE_PTP = "push_weiyi_message_ptp_user";
    public final static String PUSH_WEIYI_MESSAGE_PTP_DETAIL = "push_weiyi_message_ptp_detail";// 微医问诊点对点详情发送消息
    
    /**
     * Set at 10001, well above the sequential kind codes 1 to 21, so it cannot collide with them
     * as more kinds are added in order.
     */
    public final static int MESSAGE_VIDEO_CONSLT_ACCEPT = 10001;//点对点视频会诊接收消息
    public final static String PUSH_VIDEO_CONSULT_ONLINE_NOTIFY = "push_video_consult_online_remind";//视频会诊在线提醒
    
    
    //boradcast 
    public static final String BROADCAST_DOCTOR_PUB = "broadcast_doctor_pub";
    public static final String BROADCAST_DOCTOR_WEIYI = "broadcast_doctor_weiyi";
    public static final String BROADCAST_DOCTOR_LECTURE = "broadcast_doctor_lecture";
    public static final String BROADCAST_DOCTOR_CONSULT = "broadcast_doctor_consult";
    
    /**
     * Launcher target codes 1 and 2 share their values with MESSAGE_NOTIFY and MESSAGE_CHAT, but
     * they belong to a different numbering.
     */
    public static final int LAUNCHER_CONSULT = 1;
    public static final int LAUNCHER_DISCOVER = 2;
}
