/*
 * Contract of the push server that XMPPService drives: lifecycle calls tracked by three state
 * constants, plus queued sending reported through SendCallback.
 */
package com.talvetor.push;

import com.talvetor.guahao.dao.BaseMessage;

/**
 * 用于绑定的消息处理服务
 */
public interface IXmppServer {

	public static final int STATE_IDLE = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_FAILED = 2;

	void start();

	void start(String userName, String password);

	/**
	 * 在退出登陆的时候需要把之前保存的密码等配置消除
	 */
	void logout();

	void stop();

	int getState();

	void restart();

	interface SendCallback {
		/**
		 * In AsyncXmppServer a throw from onSuccess is reported through onException.
		 */
		public void onSuccess(BaseMessage msg) throws Exception;

		public void onException(BaseMessage msg, Exception e);
	}

	boolean isRunning();

	boolean isIdle();

	boolean isFailed();

	void asyncSend(BaseMessage message, SendCallback callback)
			throws Exception;

}
