/*
 * Receives incoming push messages, stores each one locally according to its type, and then either
 * hands it to registered in-app listeners or posts a system notification. dispatch starts a
 * ParseMessageTask. Its background call runs parseBaseMessage, which switches on the transfer
 * type, fetches extra detail through the static server stub, writes type-specific alert or consult
 * rows through StorageManager, and then saves the BaseMessage itself unless that type turned
 * saving off. The task's onSuccess and onException then choose between notifyAppMessage,
 * createNotification, or, for accepted video consults, launching the order detail screen once
 * DoctorApplyVideoActivity's lock is clear. The same singleton also forwards login, logout and
 * outgoing chat sends to the XMPP server, and passes logout events on to its listeners.
 */
package com.talvetor.guahao.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.google.inject.Inject;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.consult.ConsultDetailEntity;
import com.talvetor.guahao.consult.ConsultingListActivity;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;
import com.talvetor.guahao.dao.CaseAlert;
import com.talvetor.guahao.dao.ConsultAlert;
import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.dao.DoctorDynamic;
import com.talvetor.guahao.dao.ExpertInfo;
import com.talvetor.guahao.dao.GuahaoAlert;
import com.talvetor.guahao.dao.WeiYiMessage;
import com.talvetor.guahao.doctor.DoctorApplyVideoActivity;
import com.talvetor.guahao.doctor.DoctorTrendsActivity;
import com.talvetor.guahao.doctor.DoctorVideoApplyActivity;
import com.talvetor.guahao.message.MessageListActivity;
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.guahao.push.chat.ChatRefresh;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.server.entity.DoctorTrendsEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DateUtils;
import com.talvetor.guahao.video.VideoOrderDetailActivity;
import com.talvetor.guahao.videoconsult.GetVideoConsultOrderDetailBGTask;
import com.talvetor.guahao.videoconsult.VideoOrderDetailEntity;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.push.AsyncXmppServer;
import com.talvetor.push.IXmppServer;
import com.talvetor.push.message.MessageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.RoboAsyncTask;

/**
 * Process-wide singleton, reached only through newInstance. Its listener lists and video handler
 * are instance state, while the context, stub and last auto-launched order id are static.
 */
public class MessageManager {

	private static final String TAG = "MessageManager";
	/**
	 * Created by the first newInstance call and never replaced afterwards.
	 */
	private static MessageManager mainManager;
	/**
	 * Besides injection, newInstance assigns this field, so the first caller's stub is the one the
	 * handlers use.
	 */
	@Inject
	static IGuahaoServerStub mStub;
	/**
	 * Held statically, so only the application context is kept, never an activity that could
	 * outlive its screen.
	 */
	private static Context mContext;
	/**
	 * Id of the last video order whose detail screen was auto-launched, or -1 if there is none
	 * yet. handleVideoConsultAccept uses it to skip repeated pushes for the same order.
	 */
	private static long LAST_ORDERID = -1;
	/**
	 * Created lazily the first time an accepted video consult has to wait for
	 * DoctorApplyVideoActivity's lock.
	 */
	private VideoHandler myVideoHandler;
	private IXmppServer xmppServer;
	/**
	 * Holds no duplicates, because addPushMessageListener checks contains() first.
	 */
	private List<PushMessageListenerInterface> pushMessageList = new ArrayList<PushMessageListenerInterface>();
	private List<LogoutListenerInterface> logoutList = new ArrayList<LogoutListenerInterface>();
	private MessageManager() {
	}

	/**
	 * Only the first call has any effect. Later calls return the existing instance and ignore
	 * their context and stub, so a different stub passed later is never used.
	 */
	public static MessageManager newInstance(Context context, IGuahaoServerStub stub) {
		if (null == mainManager) {
			mainManager = new MessageManager();
			mContext = context.getApplicationContext();
			mStub = stub;
			mainManager.xmppServer = AsyncXmppServer.getInstance(context
					.getApplicationContext());
		}
		return mainManager;
	}

	public MessageManager addPushMessageListener(
			PushMessageListenerInterface pushMessage) {
		// contains() compares with equals, so registering the same listener again leaves it with a
		// single entry and a single callback per message.
		if (!pushMessageList.contains(pushMessage)) {
			pushMessageList.add(pushMessage);
		}
		return this;
	}

	public MessageManager removePushMessageListener(
			PushMessageListenerInterface pushMessage) {
		pushMessageList.remove(pushMessage);
		return this;
	}

	/**
	 * 增加监听登出事件
	 * 
	 * @param logoutListener
	 */
	public MessageManager addLogoutListener(LogoutListenerInterface logoutListener) {
		// Unlike push listeners, this adds without a duplicate check, so a listener added twice
		// receives notifyLogout twice.
		logoutList.add(logoutListener);
		return this;
	}

	/**
	 * 移除监听登出事件
	 * 
	 * @param logoutListener
	 */
	public MessageManager removeLogoutListener(LogoutListenerInterface logoutListener) {
		logoutList.remove(logoutListener);
		return this;
	}

	/**
	 * Always reports true. Whether the server accepts these credentials is not checked here.
	 */
	public boolean login(String userName, String password) {
		xmppServer.start(userName, password);
		return true;
	}

	/**
	 * Clears the video_invite_flag written by handleVideoConsultAccept so it does not carry over
	 * to the next user, closes the local database, and then logs out of XMPP. Always returns true.
	 */
	public boolean logout() {
        SharedPreferences preference = mContext.getSharedPreferences("com.talvetor.plat.guizhou.receiver", Context.MODE_PRIVATE);
        preference.edit().remove("video_invite_flag").commit();
		StorageManager.newInstance(mContext).closeDB();
		xmppServer.logout();
        return true;
	}

	/**
	 * Each message gets its own task: parsing and network fetches run in call(), and the listener
	 * or notification choice happens afterwards in onSuccess or onException.
	 */
	public void dispatch(BaseMessage msg) {
		new ParseMessageTask(mContext, msg).execute();
	}

	public class ParseMessageTask extends RoboAsyncTask<Boolean> {
		private BaseMessage msg;

		protected ParseMessageTask(Context context, BaseMessage msg) {
			super(context);
			this.msg = msg;
		}

		@Override
		public Boolean call() throws Exception {
			// parseBaseMessage may rewrite msg's transfer type, context, caption or tag, and the
			// callbacks below read the rewritten values. For example, a
			// MESSAGE_BEFORE_CONSULT_COMMIT_NOTIFY is handled afterwards as
			// MESSAGE_VIDEO_CONSULT_NOTIFY.
			parseBaseMessage(msg);
			return true;
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			if (!notifyAppMessage(msg) && msg.getTransferType() != Constant.MESSAGE_APPLY_NOTIFY) {
				createNotification(mContext, msg);
			}
		}

		@Override
		protected void onSuccess(Boolean t) throws Exception {
			super.onSuccess(t);
			if (msg.getTransferType() == Constant.MESSAGE_VIDEO_CONSLT_ACCEPT) {
				dispathVideoConsultMessage(msg);
			} else if (msg.getTransferType() == Constant.MESSAGE_APPLY_NOTIFY) {
				notifyAppMessage(msg);
				createNotification(mContext, msg);
			} else if (msg.getTransferType() == Constant.MESSAGE_VIDEO_CONSULT_ONLINE_NOTIFY
					|| msg.getTransferType() == Constant.MESSAGE_VIDEO_CONSULT_NOTIFY) {
				notifyAppMessage(msg);
				createNotification(mContext, msg);
			} else {
				if (!notifyAppMessage(msg)) {
					createNotification(mContext, msg);
				}
			}
		}
	}

	/**
	 * Splits on "_": "12_34" gives ["12","34"], where index 0 fills user or doctor fields and
	 * index 1 fills patient fields. A null id gives two empty strings. Callers read index 1, so a
	 * non-null id must contain "_".
	 */
	private String[] getDoctorIdAndPatientId(String sessionId) {
		return sessionId == null ? new String[] { "", "" } : sessionId
				.split("_");
	}

	/**
	 * Stores the message by type and returns it. Exceptions from the stub or from parsing
	 * propagate, which sends the task to onException.
	 */
	private BaseMessage parseBaseMessage(BaseMessage msg) throws Exception {
		ConsultMessage consultMessage = new ConsultMessage();
		// Whether the BaseMessage row is written after the switch. Only apply notifications and
		// video-consult accepts turn it off.
		boolean bSaved = true;
		// Storage key for the BaseMessage row. Only two cases set a per-session key; all others
		// fall back to a per-type key after the switch.
		String unique = null;
		switch (msg.getTransferType()) {
		case Constant.MESSAGE_CHAT:
			consultMessage.set_doctorId(msg.getFromId());
			consultMessage.set_date(msg.getDate());
			consultMessage.set_sessionId(msg.getSessionId());
			consultMessage.set_type(Constant.MESSAGE_CHAT);
			consultMessage.set_content(msg.getContext());
			consultMessage.set_photo("");
			// Chat messages are stored with an empty photo and no stub call, so this branch does
			// no network work.
			StorageManager.newInstance(mContext).insertOrUpdateConsultMessage(consultMessage);
			break;
		case Constant.MESSAGE_ORDER_NOTIFY:
			handleOrderNotify(msg);
			break;
		case Constant.MESSAGE_CASE_NOTIFY:
			handleCaseNotify(msg);
			break;
		case Constant.MESSAGE_CONSULT:
			handleAfterConsultMessage(msg);
			break;
		case Constant.MESSAGE_FOLLOW_NOTIFY:
			if ("0".equals(msg.getFromId())) {
				consultMessage.set_doctorId(msg.getFromId());
				consultMessage.set_date(msg.getDate());
				consultMessage.set_sessionId(msg.getSessionId());
				consultMessage.set_type(msg.getTransferType());
				consultMessage.set_content(msg.getContext());
				consultMessage.set_state(1);
			}
			break;
		case Constant.MESSAGE_APPLY_NOTIFY:
			// The returned ConsultMessage becomes the tag that createNotification casts and passes
			// to ConsultingListActivity.createIntent.
			consultMessage = handleConsultMessageByType(msg, Constant.MESSAGE_APPLY_NOTIFY);
			msg.setTag(consultMessage);
			bSaved = false;
			break;
		case Constant.MESSAGE_DOCTOR_PATIENT:
			handleDoctorTrends(msg);
			break;
		case Constant.MESSAGE_DOCTOR_CONSULT:
			handleConsultMessageByType(msg, Constant.MESSAGE_DOCTOR_CONSULT);
			break;
		case Constant.MESSAGE_HEHEALTH_CONSULT:
			// The fixed text replaces the pushed text, so the stored row and the notification body
			// both show it.
			msg.setContext("全科医生回复了您的咨询");
			handleBeforeConsult(msg);
			break;
		case Constant.MESSAGE_VIDEO_CONSULT_NOTIFY:
			handleVideoConsultNotify(msg);
			break;
		case Constant.MESSAGE_BEFORE_CONSULT_COMMIT_NOTIFY:
			handleConsultEvaluate(msg);
			// The evaluation alert is stored first. The type is then remapped so the saved row's
			// key prefix and createNotification follow the video-consult-notify path.
			msg.setTransferType(Constant.MESSAGE_VIDEO_CONSULT_NOTIFY);
			break;
		case Constant.MESSAGE_BEFORE_CONSULT_EXPERT:
			// Keyed per session, for example session "88" gives this type's value followed by
			// "_88", so each consult session keeps its own row.
			unique = msg.getTransferType() + "_" + msg.getSessionId();
			handleBeforConsultExpert(msg);
			break;
		case Constant.MESSAGE_VIDEO_CONSULT_ONLINE_NOTIFY:
			// Uses the literal prefix "15_" with the session id rather than the transfer type's
			// value, so session "7" gives "15_7".
			unique = "15_"+ msg.getSessionId();
			handleVideoConsultOnline(msg);
			msg.setTransferType(Constant.MESSAGE_VIDEO_CONSULT_ONLINE_NOTIFY);
			break;
		case Constant.MESSAGE_PUSH_WEIYI_MESSAGE:
			handleWeiyiMessagePtp(msg);
			break;
		case Constant.MESSAGE_PUSH_CONSULT_REFUND_NOTIFY:
			// The refund alert does not read the type, so the remap only changes the stored key
			// prefix and the notification path.
			msg.setTransferType(Constant.MESSAGE_VIDEO_CONSULT_NOTIFY);
			handleConsultRefund(msg);
			break;
		case Constant.MESSAGE_PUSH_WEIYI_MESSAGE_PTP_DETAIL:
			// Stored and notified as a plain MESSAGE_PUSH_WEIYI_MESSAGE; the detail content itself
			// comes from expColumn2.
			msg.setTransferType(Constant.MESSAGE_PUSH_WEIYI_MESSAGE);
			handleWeiYiMessageUnLoad(msg);
			break;
		case Constant.MESSAGE_VIDEO_CONSLT_ACCEPT:
			// Not stored; onSuccess routes this type to dispathVideoConsultMessage.
			bSaved = false;
			break;
		default:
			break;
		}
		if (bSaved) {
			// The fallback key is the type followed by "_", so every message of that type gets the
			// same key. For example, a chat message's key is always its type value plus "_".
			if (unique == null) {
				unique = msg.getTransferType() + "_";
			}
			msg.set_unique(unique);
			// A missing or empty date is filled with the current time before insertion.
			if (null == msg.getDate() || msg.getDate().equals("")) {
				msg.setDate(DateUtils.getNowTime());
			}
			StorageManager.newInstance(mContext).insertBaseMessage(msg);
		}
		return msg;
	}

	/**
	 * The session id is the message id and must parse as a long. That parse runs before the try
	 * block, so a bad id propagates to onException and nothing is stored.
	 */
	private void handleWeiyiMessagePtp(BaseMessage msg) throws Exception {
		String expertId = msg.getFromId();
		Log.d(TAG, "-->handleVideoConsultAccept: " + msg.getSessionId()+expertId);
		WeiYiMessage message = new WeiYiMessage();
		message.setId(Long.parseLong(msg.getSessionId()));
		message.set_content(msg.getContext());
		message.set_title(msg.get_caption());
		message.set_messageype(2);
		try {
			// Session "-1" gets fixed welcome content and needs no server fetch.
			if(msg.getSessionId().equals("-1")){
				message.set_content("如果您在使用中遇到了任何问题，可以随时通过联系客服向我们反馈。");
				message.set_imageUrl("http://img.example/portal_upload/appmessage/img/marketingmessage/message_firstlogin.jpg");
				message.set_messageype(3);
				message.set_time(DateUtils.getNowTime());
				message.set_title("欢迎您使用微医！");
				message.set_isDownload(true);
			}else{
				// Takes the first item returned. An empty list or a failed call lands in the
				// catch, which keeps the pushed content and title and marks the row as not
				// downloaded.
				WeiYiMessage weiyiMessage = mStub.getWeiyiMessages(msg.getSessionId()).get(0);
				message.set_isDownload(true);
				message.set_content(weiyiMessage.get_content());
				message.set_imageUrl(weiyiMessage.get_imageUrl());
				message.set_messageype(weiyiMessage.get_messageype());
				message.set_skipUrl(weiyiMessage.get_skipUrl());
				message.set_time(msg.getDate());
				message.set_title(weiyiMessage.get_title());
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.set_isDownload(false);
		}
		// Stored under the session id, so each message id has its own row.
		message.set_unique(msg.getSessionId());
		StorageManager.newInstance(mContext).insertWeiYiMessage(message);
	}
	
	/**
	 * Builds the message entirely from the push payload. expColumn2 is Base64-encoded JSON with
	 * imgUrl, externalUrl and title; missing keys become "", and unparsable JSON blanks all three.
	 * Invalid Base64 throws before the try block and propagates.
	 */
	private void handleWeiYiMessageUnLoad(BaseMessage msg){
		WeiYiMessage message = new WeiYiMessage();
		String exp = new String(Base64.decode(msg.get_expColumn2(), Base64.DEFAULT));
		message.set_content(msg.getContext());
		message.set_messageype(2);
		message.set_time(msg.getDate());
		message.set_isDownload(true);
		try {
			JSONObject obj = new JSONObject(exp);
			message.set_imageUrl(obj.optString("imgUrl", ""));
			message.set_skipUrl(obj.optString("externalUrl", ""));
			message.set_title(obj.optString("title", ""));
		} catch (JSONException e) {
			message.set_imageUrl("");
			message.set_skipUrl("");
			message.set_title("");
			e.printStackTrace();
		}
		StorageManager.newInstance(mContext).insertWeiYiMessage(message);
	}

	/**
	 * Online-consult alert (consult type 2) that carries the expert's name, photo and department.
	 * The home-page fetch is not caught, so a failure stores nothing and the task ends in
	 * onException.
	 */
	private void handleVideoConsultOnline(BaseMessage msg) throws Exception {
		String expertId = msg.getFromId();
		Log.d(TAG, "-->handleVideoConsultAccept: " + msg.getSessionId()+expertId);
		ConsultAlert alert = new ConsultAlert();
		alert.set_consultType(2);
		alert.set_alertId(expertId);
		alert.set_context(msg.getContext());
		alert.set_time(msg.getDate());
		DoctorHomePageEntity doctor = mStub.getDoctorHomePageInfo(expertId);
		alert.set_doctor(doctor.getDoctorName());
		alert.set_headImageUrl(doctor.getDoctorPhoto());
		alert.set_depertment(doctor.getHospDeptName());
		alert.set_isDowloaded(true);
		StorageManager.newInstance(mContext).replaceConsultAlert(alert);
	}

	/**
	 * Refund alert (consult type 5) built only from the push, with no network call, so it is
	 * always marked downloaded.
	 */
	private void handleConsultRefund(BaseMessage msg) {
		ConsultAlert alert = new ConsultAlert();
		alert.set_consultType(5);
		alert.set_consultId(msg.getSessionId());
		alert.set_context(msg.getContext());
		alert.set_isDowloaded(true);
		alert.set_time(msg.getDate());
		StorageManager.newInstance(mContext).replaceConsultAlert(alert);
	}

	/**
	 * Evaluation alert (consult type 1) keyed by consult id. The department field holds the
	 * before-order info's context. If that fetch fails, the alert is still stored but marked not
	 * downloaded.
	 */
	private void handleConsultEvaluate(BaseMessage msg) {
		Log.d(TAG, "-->handleVideoConsultAccept: " + msg.getSessionId()+msg.getContext());
		String consultId = msg.getSessionId();
		ConsultAlert alert = new ConsultAlert();
		alert.set_consultType(1);
		alert.set_consultId(consultId);
		alert.set_alertId(consultId);
		alert.set_context(msg.getContext());
		alert.set_time(msg.getDate());
		boolean isDownloaded = true;
		try {
			alert.set_depertment(mStub.getBeforeOrderInfo(consultId)
					.getContext());
			alert.set_headImageUrl("");
		} catch (Exception e) {
			e.printStackTrace();
			isDownloaded = false;
		}
		alert.set_isDowloaded(isDownloaded);
		StorageManager.newInstance(mContext).replaceConsultAlert(alert);
	}

	/**
	 * Opens the order detail screen for an accepted video consult, at most once per order id. A
	 * non-numeric session id is ignored silently. isAppActive is whether a listener handled the
	 * message.
	 */
	private void handleVideoConsultAccept(BaseMessage msg, final boolean isAppActive) {
		Log.d(TAG, "-->handleVideoConsultAccept: " + msg.getSessionId()+msg.getContext());
		// Keeps the previous id so a failed detail fetch can restore it. For example, with
		// LAST_ORDERID at -1, order 42 sets it to 42, and a repeat push for 42 is ignored. If the
		// fetch fails, it goes back to -1 and the next push for 42 tries again.
		final long lastOrderId = LAST_ORDERID;
		long orderId;
		try {
			orderId = Long.parseLong(msg.getSessionId());
		} catch (Exception e1) {
			return;
		}
		if (orderId != LAST_ORDERID) {
			LAST_ORDERID = orderId;
			new GetVideoConsultOrderDetailBGTask(mContext,
					orderId, new GetVideoConsultOrderDetailBGTask.GetVideoConsultOrderDetailBGListener() {
						@Override
						public void onSuccess(VideoOrderDetailEntity t) {
							int flag = 0;
							if (isAppActive)
								flag = 1;
	                        // Saves 1 when a listener took the message and 0 otherwise, for
	                        // whatever reads this preference. logout removes it.
	                        SharedPreferences preference = mContext.getSharedPreferences("com.talvetor.plat.guizhou.receiver", Context.MODE_PRIVATE);
	                        preference.edit().putInt("video_invite_flag", flag).commit();
	                        Intent i = VideoOrderDetailActivity.createIntentForAutoVideo(t,false);
							// Required because the activity is started from the application
							// context, which has no task of its own.
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(i);
						}

						@Override
						public void onException(Exception e) {
							e.printStackTrace();
							LAST_ORDERID = lastOrderId;
						}
					}).execute();

		}
	}

	/**
	 * Fetches the expert's replies newer than the last stored history message, sets the message
	 * caption and photo to the doctor's, and sets the context to a preview of the newest reply.
	 */
	private void handleBeforConsultExpert(BaseMessage msg) throws Exception{
		String consultId = msg.getSessionId();
		BeforeConsultHistoryMessage beforeConsultHistoryMessage = StorageManager
				.newInstance(mContext).queryLastBeforeConsultHistoryMessage(
						consultId);
		// Stays -1 when no history row or message id exists. Otherwise it is the id after the last
		// stored one, so a last id of 5 fetches from 6.
		long msgId = -1;
		if (beforeConsultHistoryMessage != null
				&& beforeConsultHistoryMessage.get_messageId() != null) {
			if (beforeConsultHistoryMessage.get_messageId() == 0) {
				msgId = 1;
			} else {
				msgId = beforeConsultHistoryMessage.get_messageId() + 1;
			}
		}
		// 同步医生会话信息到本地
		ConsultDetailEntity entity = mStub.getConsultDetail(consultId, msgId,
				1, 10000);
		msg.set_caption(entity.getDoctorName());
		msg.setHeadImageUrl(entity.getDoctorPhoto());
		List<BeforeConsultHistoryMessage> messages = entity.getItems();
		// With no new replies, the pushed context is kept, although the caption and photo were
		// already replaced.
		if (messages.isEmpty()) {
			return;
		}

		// The preview uses the last item: its text, or else an image placeholder, or else a voice
		// placeholder. If all three are empty, the context becomes "".
		BeforeConsultHistoryMessage message = messages.get(messages.size() - 1);
		String info = "";
		if (message.get_text() != null && !message.get_text().equals("")) {
			info = message.get_text();
		} else if (message.get_image() != null
				&& !message.get_image().equals("")) {
			info = "[图片]";
		} else if (message.get_audio() != null
				&& !message.get_audio().equals("")) {
			info = "[语音]";
		}
		msg.setContext(info);
	}
	
	private void handleBeforeConsult(BaseMessage msg) throws Exception{
	}
	
	/**
	 * Video-consult alert (consult type 0) keyed by order id, which must be numeric. A failed
	 * fetch stores the alert without order details, marked not downloaded. A non-numeric id still
	 * fails at set_orderId and propagates.
	 */
	private void handleVideoConsultNotify(BaseMessage msg) throws Exception {
		String orderId = msg.getSessionId();
		VideoOrderDetailEntity detail = null;
		Log.d(TAG, "handleVideoConsultNotify->" + orderId);
		boolean bDownload = true;
		try {
			detail = mStub.getVideoOrderDetail(Long.valueOf(orderId));
		} catch (Exception e) {
			bDownload = false;
			e.printStackTrace();
		}
		ConsultAlert rec = new ConsultAlert();
		rec.set_alertId(orderId);
		rec.set_orderId(Long.valueOf(orderId));
		rec.set_consultType(0);
		rec.set_context(msg.getContext());
		rec.set_time(msg.getDate());
		if (bDownload == true) {
			setOrderDetail(rec, detail);
		}
		rec.set_isDowloaded(bDownload);
		StorageManager.newInstance(mContext).replaceConsultAlert(rec);
	}

	/**
	 * The order's details that a video consult alert shows; also used when the alert list fetches
	 * them later for an alert stored without them.
	 */
	public static void setOrderDetail(ConsultAlert rec, VideoOrderDetailEntity detail) {
		// detail must be non-null. handleVideoConsultNotify calls this only after a successful
		// fetch.
		rec.set_consultState(detail.getOrderStatus());
		rec.set_depertment(detail.getDepartmentName());
		rec.set_doctor(detail.getDoctorName());
		rec.set_consultDate(detail.getOrderDate());
		rec.set_headImageUrl(detail.getDoctorHeadPhoto());
	}

	/**
	 * Case alert built only from the dossier data decoded from expColumn2. Its key combines the
	 * alert id with the action type, so one dossier can hold separate rows for different actions.
	 */
	private void handleCaseNotify(BaseMessage msg) throws Exception {
		MessageUtils.DossierNotify dossier = MessageUtils.getDossierFromDossierNotify(msg.get_expColumn2());
		Log.d(TAG, "handleCaseNotify->" + dossier.dossierId + ",action="
				+ dossier.action);
		CaseAlert rec = new CaseAlert();
		rec.set_alertId(dossier.dossierId);
		rec.set_dossierId(dossier.dossierId);
		rec.set_action(String.valueOf(dossier.action));
		rec.set_context(msg.getContext());
		rec.set_isDowloaded(true);
		rec.set_patientId(dossier.patientId);
		rec.set_time(msg.getDate());
		rec.set_type(dossier.action);
		rec.set_unique(rec.get_alertId() + rec.get_type());
		StorageManager.newInstance(mContext).replaceCaseAlert(rec);
	}

	
	/**
	 * Alert type comes from toId, which must be numeric or Integer.valueOf throws. For order
	 * notifications, 3 and 4 both become 4, so toId "3" gives 4 and "2" gives 2.
	 * createNotification shows nothing for type 4.
	 */
	public static int getGuahaoAlertTypeByOrder(BaseMessage msg) {
		int type = Integer.valueOf(msg.getToId());

		if (msg.getTransferType() == Constant.MESSAGE_ORDER_NOTIFY
				&& (type == 3 || type == 4))
			type = 4;
		
		return type;
	}

	/**
	 * Appointment alert keyed by order number plus alert type. If the detail fetch fails, the
	 * alert is stored with only the pushed text and time, marked not downloaded.
	 */
	private void handleOrderNotify(BaseMessage msg) throws Exception {
		String ordNo = MessageUtils.getOrderIdFromNotify(msg.get_expColumn2());
		AppointmentOrder order = null;
		boolean bDownload = false;
		Log.d(TAG, "handleOrderNotify->" + ordNo);
		try {
			order = mStub.getAppointmentOrderDetail(ordNo);
			bDownload = true;
		} catch (Exception e) {
			bDownload = false;
		}

		GuahaoAlert rec = new GuahaoAlert();
		rec.set_alertId(ordNo);
		rec.set_orderNo(ordNo);
		rec.set_context(msg.getContext());
		rec.set_time(msg.getDate());
		rec.set_isDowloaded(bDownload);
		rec.set_type(getGuahaoAlertTypeByOrder(msg));
		if (bDownload) {
			rec.set_depertment(order.getDeptName());
			rec.set_doctor(order.getExpertName());
			// The clinic date formatted as yyyy-MM-dd, followed by a space and the clinic time.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			rec.set_doctorDate(df.format(order.getClinicDate()) + " "
					+ order.getClinicTime());
			rec.set_hospital(order.getHospName());
		}
		rec.set_unique(rec.get_alertId() + rec.get_type());
		StorageManager.newInstance(mContext).replaceGuahaoAlert(rec);
	}

	/**
	 * Updates the session-list row for a consult reply with the doctor's photo, name and id. The
	 * doctor lookup is not caught, so a failure stores nothing.
	 */
	private void handleAfterConsultMessage(BaseMessage msg) throws Exception {
		ConsultMessage consultMessage = new ConsultMessage();
		consultMessage.set_doctorId(msg.getFromId());
		consultMessage.set_date(msg.getDate());
		consultMessage.set_sessionId(msg.getSessionId());
		consultMessage.set_type(msg.getTransferType());
		consultMessage.set_content(msg.getContext());
		consultMessage.set_state(1);
		consultMessage.set_patientId(getDoctorIdAndPatientId(msg
				.getSessionId())[1]);
		DoctorBriefEntity doctorBrief = mStub.getDoctorPhoto(consultMessage
				.get_doctorId());
		consultMessage.set_photo(doctorBrief.getDoctPhotoAddr());
		consultMessage.set_userName(doctorBrief.getDoctName());
		consultMessage.set_expertId(doctorBrief.getDoctId());
		ConsultMessage tempConsultMessage = StorageManager.newInstance(
				mContext).queryByConsultMessageConditionBySessionId(
				consultMessage.get_sessionId());
		// Carries over the stored httpDate and expColumn, so this insert-or-update keeps those
		// values instead of overwriting them with nulls.
		if (null != tempConsultMessage) {
			consultMessage.set_httpDate(tempConsultMessage
					.get_httpDate());
			consultMessage.set_expColumn(tempConsultMessage
					.get_expColumn());
		}
		// 保存消息到会话列表中
		StorageManager
				.newInstance(mContext)
				.insertOrUpdateConsultMessageAlert(consultMessage);
	}

	/**
	 * Same session-row update as handleAfterConsultMessage, plus a history row holding the
	 * patient's name, age and sex. If the contact fetch throws, the session row has already been
	 * written but the history row has not.
	 */
	private ConsultMessage handleConsultMessageByType(BaseMessage msg,
			int messageType) throws Exception {
		ConsultMessage consultMessage = new ConsultMessage();
		consultMessage.set_doctorId(msg.getFromId());
		consultMessage.set_date(msg.getDate());
		consultMessage.set_sessionId(msg.getSessionId());
		consultMessage.set_type(messageType);
		consultMessage.set_content(msg.getContext());
		consultMessage.set_state(1);
		consultMessage.set_patientId(getDoctorIdAndPatientId(msg
				.getSessionId())[1]);
		DoctorBriefEntity doctorBrief = mStub.getDoctorPhoto(consultMessage
				.get_doctorId());
		consultMessage.set_photo(doctorBrief.getDoctPhotoAddr());
		consultMessage.set_userName(doctorBrief.getDoctName());
		consultMessage.set_expertId(doctorBrief.getDoctId());
		ConsultMessage tempConsultMessage = StorageManager.newInstance(
				mContext).queryByConsultMessageConditionBySessionId(
				consultMessage.get_sessionId());
		if (null != tempConsultMessage) {
			consultMessage.set_httpDate(tempConsultMessage
					.get_httpDate());
			consultMessage.set_expColumn(tempConsultMessage
					.get_expColumn());
		}

		StorageManager.newInstance(mContext).insertOrUpdateConsultMessage(
				consultMessage);

		ConsultHistoryMessage consultHistory = new ConsultHistoryMessage();
		// 添加消息到指定会话
		consultHistory.set_sessionId(msg.getSessionId());
		// Index 0 of the session id becomes the history user id and index 1 the patient id, which
		// the contact lookup below needs.
		consultHistory.set_userId(getDoctorIdAndPatientId(msg.getSessionId())[0]);
		consultHistory.set_patientId(getDoctorIdAndPatientId(msg.getSessionId())[1]);
		consultHistory.set_text(msg.getContext());
		consultHistory.set_userType(messageType);
		consultHistory.set_date(msg.getDate());
		ContactEntity contactEntity = mStub.getContactDetail(consultHistory
				.get_patientId());
		consultHistory.set_patientName(contactEntity.getName());
		consultHistory.set_patientAge(contactEntity.getAge() + "");
		consultHistory.set_patientSex(contactEntity.getGender().getName());
		StorageManager.newInstance(mContext)
				.insertOrUpdateConsultHistoryMessage(consultHistory);
		return consultMessage;
	}
	
	/**
	 * While DoctorApplyVideoActivity.isPushMessageLocked is true, the message is re-posted one
	 * second later. Once the lock is clear, listeners are notified and the result is passed on as
	 * isAppActive.
	 */
	private void dispathVideoConsultMessage(BaseMessage msg){
		Log.d(TAG, "-->dispathVideoConsultMessage: "+DoctorApplyVideoActivity.isPushMessageLocked);
		if(DoctorApplyVideoActivity.isPushMessageLocked){
			if(myVideoHandler == null)
				myVideoHandler = new VideoHandler();
			Message m = myVideoHandler.obtainMessage(1);
			m.obj = msg;
			myVideoHandler.sendMessageDelayed(m, 1000);
		}else{
			handleVideoConsultAccept(msg, notifyAppMessage(msg));
		}
	}

	private class VideoHandler extends Handler {

		public VideoHandler() {
		}

		/**
		 * Each delivery checks the lock again. If it is still set, the same BaseMessage is posted
		 * again one second later, so the accept is deferred until the lock clears.
		 */
		public void dispatchMessage(Message msg) {
			Log.d(TAG, "-->VideoHandler: dispatchMessage: "+DoctorApplyVideoActivity.isPushMessageLocked+":"+msg.what);
			if (msg.what == 1) {
				if(!DoctorApplyVideoActivity.isPushMessageLocked){
					try {
						BaseMessage m = (BaseMessage) msg.obj;
						handleVideoConsultAccept(m, notifyAppMessage(m));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					if(myVideoHandler == null)
						myVideoHandler = new VideoHandler();
					Message m = myVideoHandler.obtainMessage(1);
					m.obj = msg.obj;
					myVideoHandler.sendMessageDelayed(m, 1000);
				}
			}
		}

	}
	
	/**
	 * 向用户推送消息
	 * 
	 * @param msg
	 *            消息对象
	 */
	public boolean notifyAppMessage(BaseMessage msg) {
		// Every listener is called, even after an earlier one returns true. The result is true if
		// any listener handled the message, and false when the list is empty.
		boolean flag = false;
		for (PushMessageListenerInterface pushMessage : pushMessageList) {
			if (pushMessage.doHandlerMessage(msg)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Builds an intent with action com.talvetor.guahao.push carrying a "page" index and a nested
	 * "detail" intent for the screen to open, then hands it to NotificationUtil with the text from
	 * getNoticationContent.
	 */
	public void createNotification(Context context, BaseMessage message) {
		NotificationUtil notifiy = NotificationUtil.getInstance(context);
		Intent intent = new Intent("com.talvetor.guahao.push");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		switch (message.getTransferType()) {

		case Constant.MESSAGE_APPLY_NOTIFY:
			// Set by parseBaseMessage only after handleConsultMessageByType succeeds.
			ConsultMessage consultMsg = (ConsultMessage)message.getTag();
			intent.putExtra("page", 1);
			intent.putExtra("detail",
					ConsultingListActivity.createIntent(context, consultMsg));
			break;
		case Constant.MESSAGE_DOCTOR_LECTURE:
			intent.putExtra("page", 2);
			String url = MessageUtils.getUrlFromDoctorLectureNotify(message.get_expColumn2());
			intent.putExtra(
					"detail",
					WebShareAcvtiity.createIntent(context, url, true, 1));
			break;
		case Constant.MESSAGE_DISEASE_NUTRITION_NOTIFY:
			intent.putExtra("page", 2);
			url = MessageUtils.getUrlFromDoctorLectureNotify(message.get_expColumn2());
			// The token is URL-encoded and appended with "&", so the lecture url is expected to
			// already have a query string. An empty or null token leaves the url unchanged.
			String token = ((GuahaoApplication) context.getApplicationContext())
					._getUserData().getAuthentication();
			if(token != null && !token.equals("")){
				try {
					token = URLEncoder.encode(token, "utf-8");
					url = url + "&token="+ token;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			intent.putExtra("detail",
					WebShareAcvtiity.createIntent(context, url, false, 2));
			break;

		case Constant.MESSAGE_ORDER_NOTIFY:
			// Order notifications whose alert type collapses to 4 produce no notification at all.
			if(getGuahaoAlertTypeByOrder(message) == 4)	
				return;
			
			intent.putExtra("page", 0);
			String orderId = MessageUtils.getOrderIdFromNotify(message.get_expColumn2());
			if (orderId != null)
				intent.putExtra("detail", new Intent(
						context, MessageListActivity.class));
			break;
		case Constant.MESSAGE_VIDEO_CONSULT_NOTIFY:
			intent.putExtra("page", 0);
			try {
				if (!StringUtils.isNull(message.getSessionId())) {
					Long.parseLong(message.getSessionId());
				}
			} catch (NumberFormatException e) {
			}
			intent.putExtra("detail", new Intent(
					context, MessageListActivity.class));
			break;

		case Constant.MESSAGE_DOCTOR_PATIENT:
			intent.putExtra("page", 2);
			intent.putExtra("detail", new Intent(
					context, DoctorTrendsActivity.class));
			break;
		case Constant.MESSAGE_VIDEO_CONSULT_ONLINE_NOTIFY:
			intent.putExtra("page", 0);
			// Opens the video-apply screen for the sender's id instead of the message list.
			intent.putExtra("detail", DoctorVideoApplyActivity.createIntent(context, message.getFromId()));
			break;
		default:
			intent.putExtra("page", 0);
			intent.putExtra("detail", new Intent(
					context, MessageListActivity.class));
			break;
		}
		notifiy.showNotify(getNoticationContent(message), intent);
	}

	/**
	 * Apply and before-consult-expert notifications take their text from the expColumn2 payload;
	 * every other type shows the context, which parseBaseMessage may already have rewritten.
	 */
	public String getNoticationContent(final BaseMessage msg) {
		return Constant.MESSAGE_APPLY_NOTIFY == msg.getTransferType()
				|| Constant.MESSAGE_BEFORE_CONSULT_EXPERT == msg.getTransferType() ? 
						MessageUtils.getNotificationContentFromApplyNotify(msg.get_expColumn2()) : msg.getContext();
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 * @param refresh
	 */
	public void sendMessage(BaseMessage message, ChatRefresh refresh) {
		new SendMessageTask(mContext, message, refresh).execute();
	}

	/**
	 * 发送消息任务
	 * 
	 */
	class SendMessageTask extends RoboAsyncTask<Boolean> {
		private BaseMessage baseMessage;
		private ChatRefresh refresh;

		protected SendMessageTask(Context context, BaseMessage message,
				ChatRefresh refresh) {
			super(context);
			this.baseMessage = message;
			this.refresh = refresh;
		}

		@Override
		public Boolean call() throws Exception {
			// No callback is passed. If asyncSend throws, the task goes to onException, and in
			// both outcomes refresh and the database see the same state.
			xmppServer.asyncSend(baseMessage, null);
			return true;
		}

		@Override
		protected void onSuccess(Boolean t) throws Exception {
			super.onSuccess(t);
			// The state is set before refresh and updateMessage, so the chat view and the stored
			// row agree. refresh must be non-null.
			baseMessage.setStateId(Constant.STATESUCCESS);
			refresh.refresh(baseMessage);
			StorageManager.newInstance(mContext).updateMessage(baseMessage);

		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			baseMessage.setStateId(Constant.STATEFAULT);
			refresh.refresh(baseMessage);
			StorageManager.newInstance(mContext).updateMessage(baseMessage);
		}
	}

	/**
	 * The expColumn2 JSON must contain a numeric "id" as a string. Page 1 with up to 20 trends is
	 * fetched for that publish id, and a failure propagates.
	 */
	private void handleDoctorTrends(BaseMessage msg) throws Exception{
		JSONObject json = MessageUtils.toJsonFromArgument(msg.get_expColumn2());
		long publishId = Long.valueOf(json.getString("id")); 
		ResultListEntity<DoctorTrendsEntity> items = mStub.getDoctorTrendsFromPush(1, 20, publishId);
		saveDoctorTrends(items.getResultList());
	}

	private void saveDoctorTrends(List<DoctorTrendsEntity> resultList) {
		// Each trend writes both a dynamic row and its expert row. Several trends from one expert
		// therefore update the same expert through insertOrUpdate.
		for (DoctorTrendsEntity entity : resultList) {
			StorageManager.newInstance(mContext).insertOrUpdateDoctorDynamic(
					transDoctorDynamic(entity));
			StorageManager.newInstance(mContext).insertOrUpdateExpertInfo(
					transExpertInfo(entity));
		}
	}

	private DoctorDynamic transDoctorDynamic(DoctorTrendsEntity entity) {
		DoctorDynamic ret = new DoctorDynamic();
		ret.setContent(entity.getContent());
		ret.setExpertId(entity.getExpertId());
		ret.setGmtModified(entity.getGmtModified());
		ret.setImagePathList(transImagePathList(entity));
		// publishId is parsed from the entity's value and throws if it is not numeric. Source "1"
		// and state 2 are fixed for every trend saved from a push.
		ret.setPublishId(Long.valueOf(entity.getPublishId()));
		ret.setHeadUrl(entity.getPhotoUrl());
		ret.setH5Url(entity.getExpertArticleUrl());
		ret.setSource("1");
		ret.set_state(2);
		return ret;
	}

	/**
	 * Serializes the image paths into one JSON array string for a single column, for example two
	 * paths become a two-element array. An empty list gives "[]".
	 */
	private String transImagePathList(DoctorTrendsEntity entity) {
		JSONArray jArr = new JSONArray();
		for (String path : entity.getImagePathList()) {
			jArr.put(path);
		}
		return jArr.toString();

	}

	private ExpertInfo transExpertInfo(DoctorTrendsEntity entity) {
		ExpertInfo ret = new ExpertInfo();
		ret.setExpertId(entity.getExpertId());
		ret.setDoctorName(entity.getExpertName());
		ret.setDoctorPhoto(entity.getPhotoUrl());
		return ret;
	}
	
	/**
	 * LogoutListenerInterface接口通知登出
	 * 
	 * @return boolean
	 */
	public boolean dispatchLogout() {
		// Returns true if at least one listener was notified, and false when none are registered.
		boolean ret = false;
		for (LogoutListenerInterface listener : logoutList) {
			listener.notifyLogout();
			ret = true;
		}
		return ret;
	}

}
