/*
 * Process-wide singleton that starts submit tasks for new consultations and follow-up replies.
 * Every task it starts reports to one shared callback, which forwards each preExecute, success and
 * fail to every registered listener. getSendManager overwrites the static context and stub on each
 * call, so it must be called before submitMessage, and later tasks use the latest values.
 * Listeners stay registered until removeEvent is called.
 */
package com.talvetor.guahao.consult;

import android.content.Context;

import com.talvetor.guahao.consult.before.SendMessageTask;
import com.talvetor.guahao.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.List;

public class SendManager {
	
	private static SendManager mSendManager = new SendManager();
	
	private static Context mContext;
	
	private static IGuahaoServerStub mStub;
	
	/**
	 * Single relay handed to every task. It walks eventList at the moment each callback fires, so
	 * only listeners registered at that point are notified.
	 */
	private static SubmitMessageTask.SubmitSuccessEvent mEvent = new SubmitMessageTask.SubmitSuccessEvent() {
		
		@Override
		public void preExecute() {
			for(SubmitMessageTask.SubmitSuccessEvent event : eventList){
				event.preExecute();
			}
		}
		
		@Override
		public void success() {
			for(SubmitMessageTask.SubmitSuccessEvent event : eventList){
				event.success();
			}
		}
		
		@Override
		public void fail(Exception e) {
			for(SubmitMessageTask.SubmitSuccessEvent event : eventList){
				event.fail(e);
			}
		}
	};
	
	private static List<SubmitMessageTask.SubmitSuccessEvent> eventList = new ArrayList<SubmitMessageTask.SubmitSuccessEvent>();
	
	private SendManager(){}
	
	public static SendManager getSendManager(Context context, IGuahaoServerStub stub){
		mContext = context;
		mStub = stub;
		
		return mSendManager;
	}
	
	/**
	 * 提交新建的咨询
	 */
	public void submitMessage(ConsultMessageEntity param, boolean isConsult) {
		// Passing isConsult as true makes SubmitMessageTask skip the local history writes before
		// submission and on failure.
		new SubmitMessageTask(mContext, param, mStub, mEvent, isConsult).execute();
	}
	
	/**
	 * 提交追问消息
	 */
	public void submitMessage(ConsultMessageReply param) {
		new SendMessageTask(mContext, param, mStub, mEvent).execute();
	}
	
	/**
	 * 提交追问消息
	 */
	public void submitMessage(ConsultMessageReply param, boolean isExpert) {
		new SendMessageTask(mContext, param, mStub, mEvent, isExpert).execute();
	}
	
	public void addEvent(SubmitMessageTask.SubmitSuccessEvent event){
		// There is no duplicate check, so a listener added twice is called twice. ArrayList.remove
		// then drops only one of the copies.
		eventList.add(event);
	}
	
	public void removeEvent(SubmitMessageTask.SubmitSuccessEvent event){
		eventList.remove(event);
	}
}
