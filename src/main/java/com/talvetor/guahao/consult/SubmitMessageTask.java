/*
 * Background task that sends a consult message through the server stub and mirrors its send state
 * in local storage. It keeps a per-session summary row (ConsultMessage) and a history row
 * (ConsultHistoryMessage). Unless isConsult is set, onPreExecute writes the history row with the
 * entity's current status and keeps its id. call submits the message, sets status 2 and rewrites
 * the row with the server's time and message id. onException sets status 4 and rewrites the row,
 * again unless isConsult is set. Each stage then notifies the SubmitSuccessEvent.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.content.Context;

import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DateUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A task that submit consult message  
 * 
 * 
 */
public class SubmitMessageTask extends ProgressRoboAsyncTask<ConsultMessageResult>  {

	private IGuahaoServerStub mStub;
	private ConsultMessageEntity mEntity;
	private SubmitSuccessEvent mEvent;
	/**
	 * History row id returned from onPreExecute. It stays 0 when isConsult is true, and
	 * saveMessage then leaves the row id unset.
	 */
	private long id = 0;
	private boolean isConsult = false;   //是否是咨询
	
	/**
	 * Local media paths captured at construction. The history row keeps them unless a server
	 * result with flag "0" replaces them with remote paths.
	 */
	private String localImages = null;
	private String localAudio = null;

	protected SubmitMessageTask(Context context, ConsultMessageEntity param,
			IGuahaoServerStub stub, SubmitSuccessEvent event) {
		// The context is cast to Activity, so callers must pass an Activity or a
		// ClassCastException is thrown.
		super((Activity)context, false, true);

		mEntity = param;
		mStub = stub;
		mEvent = event;
		
		localImages = param.getImgsPath();
		localAudio = param.getAudioPath();
	}
	
	protected SubmitMessageTask(Context context, ConsultMessageEntity param,
			IGuahaoServerStub stub, SubmitSuccessEvent event, boolean isConsult){
		this(context,param,stub,event);
		this.isConsult = isConsult;
	}
	
	@Override
	protected void onPreExecute() throws Exception {
		if(!isConsult){
			// A null result saves only the local state. The returned id lets call and onException
			// update this same row.
			id = saveMessage(null,mEntity.getId());
		}
		mEvent.preExecute();
	}

	@Override
	public ConsultMessageResult call() throws Exception {
		ConsultMessageResult vResult = mStub.submitConsultMessage(mEntity);
		//发送成功后状态改为成功
		mEntity.setStatus(2);
		//库中数据设置为成功
		saveMessage(vResult,id);
		return vResult;
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
		// 发送失败
		mEntity.setStatus(4);
		if(!isConsult){
			saveMessage(null,id);
		}
		mEvent.fail(e);
	}

	@Override
	protected void onSuccess(ConsultMessageResult vResult) throws Exception {
		super.onSuccess(vResult);
		mEvent.success();
	}
	
	/**
	 * 保存数据库中messageHistory,记录发送状态
	 * @param result 服务器返回结果，为null时只保存本地状态
	 * @param id 要更新的记录id，为0时新增
	 * @return 保存后的记录id
	 */
	private long saveMessage(ConsultMessageResult result,long id){
		
		// Session key is doctorUserId plus "_" plus contactId. For example, doctor 12 and contact
		// 34 give "12_34". The key is used both for the summary lookup and for the history row.
		String sessionId = mEntity.getDoctorUserId() + "_" + mEntity.getContactId();
		
		ConsultMessage consultMessage = new ConsultMessage();
		consultMessage.set_doctorId(mEntity.getDoctorUserId());
		consultMessage.set_patientId(mEntity.getContactId());
		consultMessage.set_sessionId(sessionId);
		consultMessage.set_type(12);
		consultMessage.set_state(2);
		consultMessage.set_photo(mEntity.getDoctorPhoto());
		consultMessage.set_userName(mEntity.getDoctorName());
		// 0:文字 1:图片 2:语音
		if(mEntity.getContentType() == 0){
			consultMessage.set_content(mEntity.getMessage());
		} else if (mEntity.getContentType() == 1){
			consultMessage.set_content("[图片]");
		} else if (mEntity.getContentType() == 2) {
			consultMessage.set_content("[语音]");
		}
		// 更新时间
		if (result != null) {
			consultMessage.set_date(result.getGmtCreated());
		}
		
		//保存到ConsultMessage
		//插入之前有队列信息则先取出更新
		ConsultMessage storedConsultMessage = StorageManager.newInstance(context).queryByConsultMessageConditionBySessionId(consultMessage.get_sessionId());
		// An existing summary row for the session keeps its id, httpDate, extra column and date.
		// The stored date replaces the server time set just above.
		if(storedConsultMessage != null){
			consultMessage.set_httpDate(storedConsultMessage.get_httpDate());
			consultMessage.set_expColumn(storedConsultMessage.get_expColumn());
			consultMessage.set_date(storedConsultMessage.get_date());
			consultMessage.setId(storedConsultMessage.getId());
		}
		StorageManager.newInstance(context).insertOrUpdateConsultMessage(consultMessage);
		//保存到ConsultHistoryMessage
		String date = StorageManager.newInstance(context).queryLastConsultHistoryMessageByTime(sessionId);
		// The new entry is stamped one second after the session's latest history time, so it sorts
		// after that entry. For example, 10:00:05 becomes 10:00:06.
		String newDate = parseDate(date);
		ConsultHistoryMessage chm = new ConsultHistoryMessage();
		chm.set_audio(localAudio);//设置本地语音地址
		chm.set_image(localImages);//设置本地图片地址
		chm.set_patientAge(mEntity.getContactAge());
		chm.set_patientSex(mEntity.getContactSex());
		chm.set_patientName(mEntity.getContactName());
		chm.set_audioState(2);
		chm.set_patientId(mEntity.getContactId());
		chm.set_state(mEntity.getStatus());
		chm.set_text(mEntity.getMessage());
		chm.set_userType(0);
		chm.set_userId(mEntity.getDoctorUserId());
		chm.set_sessionId(mEntity.getDoctorUserId() + "_"
				+ mEntity.getContactId());
		chm.set_date(newDate);
		
		//如果传入了id 更新数据库中的该条记录
		if(id!=0){
			chm.setId(id);
		}
		
		// 更新时间&serverPath
		if (result != null) {
			// When a server result is present, its creation time replaces the computed time.
			chm.set_date(result.getGmtCreated());
			//返回标记为"0"时使用远程地址
			if("0".equals(result.getFlag())){
				chm.set_audio(result.getAudio());
				chm.set_image(result.getImagePath());
			}
			//message_id从后台返回
			if ("".equals(result.getMessageId())
					|| result.getMessageId() == null) {
				chm.set_messageId(0l);
			}  else {
				chm.set_messageId(new Long(result.getMessageId()));
			}
		}

		// Returns the id of the history row that was written. onPreExecute keeps it for later
		// updates.
		return StorageManager.newInstance(context)
				.insertOrUpdateConsultHistoryMessage(chm);
	}

	
	/**
	 * 在最后一条消息时间上加一秒，无效时取当前时间
	 */
	private String parseDate(String dateStr) {
		String newDate;
		// Falls back to the current time when the input is null, empty or rejected by
		// DateUtils.getTimeFormat, and also when parsing throws below.
		if (dateStr == null || dateStr.equals("") || !DateUtils.getTimeFormat(dateStr)) {
			newDate = DateUtils.getStringByTime(System.currentTimeMillis());
		} else {
			Date date;
			try {
				date = DateUtils.getTimeByString(dateStr);
				Calendar calendar = new GregorianCalendar();
				calendar.setTime(date);
				calendar.add(Calendar.SECOND, 1);
				newDate = DateUtils.getStringByTime(calendar.getTime().getTime());
			} catch (Exception e) {
				newDate = DateUtils.getStringByTime(System.currentTimeMillis());
			}
		}
		return newDate;
	}
	
	
	/**
	 * A event to process success
	 * 
	 */
	public interface SubmitSuccessEvent {
		void preExecute();
		
		void success();
		
		void fail(Exception e);
	}
}
