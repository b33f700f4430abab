/*
 * Keeps one XMPP push connection alive on a background thread and queues outgoing messages for it.
 * Callers drive a three-state machine (idle, running, failed) through the synchronized start,
 * stop, restart and logout methods. Starting spawns an XmppRunnable that connects, logs in,
 * subscribes to pubsub and then drains the MessageQuee. Incoming chat messages and pubsub items
 * are parsed and rebroadcast inside the app with the static intent. On a ping failure or a worker
 * error the server moves to failed, and a Timer restarts it after 30 seconds, carrying unsent
 * messages into a fresh queue.
 */
package com.talvetor.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.trace.LogUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.message.AbsInstantMessage;
import com.talvetor.push.message.InstantMessage;
import com.talvetor.push.util.FileDownloader;
import com.talvetor.push.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.AndroidConnectionConfiguration;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * 基于多线程异步的同步信息发送的消息处理服务
 */
public class AsyncXmppServer implements IXmppServer {
	private static final String TAG = "IXmppServer";

	/**
	 * Delay before an automatic restart: 10 * 1000 * 3 = 30000 ms, that is 30 seconds, as passed
	 * to Timer.schedule.
	 */
	private static final int CONNECT_FAILED_TIME_OUT = 10 * 1000 * 3;

	/**
	 * Incremented per started thread only to name it, so successive workers are XMPP-Thread0,
	 * XMPP-Thread1 and so on.
	 */
	private volatile int mCount = 0;

	private static IXmppServer mInstance = null;

	/**
	 * The single instance is built from the application context, so the server never keeps the
	 * Service or Activity that first asked for it.
	 */
	public static IXmppServer getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AsyncXmppServer(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * One Intent object serves every push broadcast here and is also handed to
	 * SubscribePubSubService, so each broadcast overwrites the pushMessage extra of the one
	 * before.
	 */
	private static final Intent intent = new Intent("com.talvetor.plat.guizhou.receiver");

	/**
	 * 发送的消息队列
	 */
	private MessageQuee mMessageQuee = new MessageQuee();

	private final Context mContext;

	/**
	 * Main-looper handler used to post the toast and the logout broadcast off the Smack listener
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Holds STATE_IDLE, STATE_RUNNING or STATE_FAILED from IXmppServer; written only through the
	 * synchronized setState.
	 */
	private volatile int mState = STATE_IDLE;

	private Thread mThread;

	private final Timer mTimer;

	public AsyncXmppServer(Context context) {
		mContext = context;
		mTimer = new Timer();

		// Loads stored credentials into Util so that start() without arguments and restart() can
		// reuse the last successful login.
		Util.initConfigure(context);
	}

	@Override
	public synchronized void start() {
		int sta = getState();
		switch (sta) {
		case STATE_IDLE:
			// Only an idle server with both a stored username and password starts; otherwise the
			// call does nothing.
			if (Util.username != null && Util.password != null) {
				start(Util.username, Util.password);
			}
			break;
		default:
			LogUtils.d(TAG, "invalid state in start -> " + getState());
			break;
		}
	}

	@Override
	public synchronized void start(String userName, String password) {
		int sta = getState();
		switch (sta) {
		case STATE_IDLE:
			startInternal(userName, password);
			break;
		// From running or failed the call is only logged, so a second start never spawns a second
		// connection thread.
		default:
			LogUtils.d(TAG,
					String.format("invalid state in start(%s,%s) -> %d.",
							userName, "***", sta));
			break;
		}
	}

	@Override
	public synchronized void logout() {
		// Credentials are cleared before stopping so a timer restart still pending cannot log back
		// in, since startInternal() needs both stored values.
		Util.password = null;
		Util.username = null;
		Util.saveConfigure(getContext());
		stop();
	}

	@Override
	public synchronized void stop() {
		int sta = getState();
		switch (sta) {
		case STATE_RUNNING:
			stopInternal();
			setState(STATE_IDLE);
			break;
		// A failed server's thread was already stopped in retryReconnect, so only the state is
		// reset.
		case STATE_FAILED:
			setState(STATE_IDLE);
			break;
		default:
			LogUtils.d(TAG, "invalid state in stop -> " + sta);
			break;
		}
	}

	private void startInternal() {
		if (Util.username != null && Util.password != null) {
			startInternal(Util.username, Util.password);
		}
	}

	private void startInternal(String userName, String password) {
		// Copying the old queue into a new one keeps unsent messages across a restart while
		// dropping the quit flag that the stopped thread's queue carries.
		mMessageQuee = new MessageQuee(mMessageQuee);

		XmppRunnable runnable = new XmppRunnable(userName, password);
		mThread = new Thread(runnable, "XMPP-Thread" + mCount++);
		mThread.start();
		// Running is set as soon as the thread starts, before connect or login finish; a later
		// failure moves it to failed through retryReconnect.
		setState(STATE_RUNNING);
	}

	private void stopInternal() {
		// quit wakes a thread blocked in next(), and interrupt reaches a thread blocked elsewhere.
		mMessageQuee.quit();
		if (mThread != null) {
			try {
				mThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mThread = null;
		}
	}

	@Override
	public synchronized int getState() {
		return mState;
	}

	public synchronized void setState(int mState) {
		this.mState = mState;
	}

	@Override
	public synchronized void restart() {
		int sta = getState();
		switch (sta) {

		// Only a failed server restarts, using stored credentials; if none are stored the state
		// stays failed until stop.
		case STATE_FAILED:
			startInternal();
			break;
		default:
			LogUtils.d(TAG, "invalid state in stop -> " + sta);
			break;
		}
	}

	/**
	 * Called from the ping listener and from the worker's catch block; the running check lets the
	 * first report win, so one failure schedules one restart and later reports do nothing.
	 */
	private synchronized void retryReconnect() {
		int sta = getState();
		switch (sta) {
		case STATE_RUNNING:
			stopInternal();
			LogUtils.d(TAG, "onConnectFailed--> retry time.");
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// State is checked again when the timer fires, so a stop or logout during the
					// 30-second wait keeps the restart from happening.
					if(isFailed()){
						restart();
					}
				}
			}, CONNECT_FAILED_TIME_OUT);
			setState(STATE_FAILED);
			break;
		default:
			break;
		}
	}

	/**
	 * Only XMPP stream errors are acted on: conflict broadcasts a logout to the app and stops the
	 * server, system-shutdown only shows a toast, and every other code is ignored.
	 */
	protected synchronized void onConnectFailed(Exception e) {
		if (e != null && e instanceof XMPPException) {
			XMPPException xmppEx = (XMPPException) e;
			StreamError error = xmppEx.getStreamError();
			if (error != null) {
				boolean bStop = false;
				String reason = error.getCode();
				if ("conflict".equals(reason)) {
					bStop = true;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Intent logoutIntent = new Intent(
									"com.talvetor.plat.guizhou.broadcast_xmpp_logout");
							logoutIntent.setPackage(mContext.getPackageName());
							mContext.sendBroadcast(logoutIntent);
						}
					});
				} else if ("system-shutdown".equals(reason)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.show(mContext,
									R.string.xmpp_error_system_shutdown);
						}
					});
				}
				// stop is reentered while this lock is held, which Java's reentrant monitors
				// allow.
				if (bStop) {
					stop();
				}
			}
		}
	}

	@Override
	public boolean isRunning() {
		return getState() == STATE_RUNNING;
	}

	@Override
	public boolean isIdle() {
		return getState() == STATE_IDLE;
	}

	@Override
	public boolean isFailed() {
		return getState() == STATE_FAILED;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public synchronized void asyncSend(BaseMessage message,
			SendCallback callback) throws Exception {
		// Adding only appends and wakes the worker; messages queued while failed wait until a
		// restart copies them into the new queue.
		mMessageQuee.add(new Message(message, callback));
	}

	/**
	 * 监听连接情况
	 */
	private class XmppConnectionListener implements ConnectionListener {
		private static final String TAG = "IXmppServer->ConnectionListener";

		@Override
		public void connectionClosed() {
			LogUtils.d(TAG, "connectionClosed");
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			LogUtils.d(TAG, "connectionClosedOnError ->" + e);
			onConnectFailed(e);
		}

		@Override
		public void reconnectingIn(int seconds) {
			LogUtils.d(TAG, "reconnectingIn ->" + seconds);
		}

		@Override
		public void reconnectionFailed(Exception e) {
			LogUtils.d(TAG, "reconnectionFailed ->" + e);
			onConnectFailed(e);
		}

		@Override
		public void reconnectionSuccessful() {
			LogUtils.d(TAG, "reconnectionSuccessful");
		}
	}

	/**
	 * Builds a configuration with TLS enabled, SASL on, compression off and Smack's automatic
	 * reconnection allowed.
	 */
	private ConnectionConfiguration intConfigure() {
		ConnectionConfiguration config = new AndroidConnectionConfiguration(
				UrlManager.XMPP_SERVER, UrlManager.XMPP_PORT,
				"im.push.example");

		config.setSASLAuthenticationEnabled(true);
		config.setCompressionEnabled(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		config.setReconnectionAllowed(true);

		// From API 14 the system CA store is used; older versions use a BKS file named by
		// javax.net.ssl.trustStore or, failing that, java.home/etc/security/cacerts.bks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			config.setTruststoreType("AndroidCAStore");
			config.setTruststorePassword(null);
			config.setTruststorePath(null);
		} else {
			config.setTruststoreType("BKS");
			String path = System.getProperty("javax.net.ssl.trustStore");
			if (path == null)
				path = System.getProperty("java.home") + File.separator
						+ "etc" + File.separator + "security" + File.separator
						+ "cacerts.bks";
			config.setTruststorePath(path);
		}
		return config;
	}

	/**
	 * Pairs an outgoing message with its callback, which may be null.
	 */
	private static class Message {
		public final BaseMessage message;
		public final SendCallback callback;

		public Message(BaseMessage msg, SendCallback callback) {
			message = msg;
			this.callback = callback;
		}
	}

	/**
	 * Every list access is guarded by mLock. A message stays in the list until remove() is called,
	 * so it is taken off only once it has been sent or its failure has been reported.
	 */
	private static class MessageQuee {
		private Object mLock = new Object();

		private boolean mQuit = false;

		private final List<Message> mQuees = new ArrayList<Message>();

		public MessageQuee() {
		}

		/**
		 * Starts with every message of the given queue in the same order, including a head that
		 * was being handled when that queue quit.
		 */
		public MessageQuee(MessageQuee quee) {
			synchronized (mLock) {
				mQuees.addAll(quee.mQuees);
				mLock.notify();
			}
		}

		public void add(Message msg) {
			synchronized (mLock) {
				mQuees.add(msg);
				mLock.notify();
			}
		}

		/**
		 * Returns the head without removing it and blocks while the list is empty. Once quit it
		 * returns null even if messages remain, which leaves them for the next queue's copy
		 * constructor. An interrupt during wait throws InterruptedException.
		 */
		public Message next() throws InterruptedException {
			Message msg = null;
			synchronized (mLock) {
				while (!mQuit && mQuees.isEmpty()) {
					mLock.wait();
				}
				if (mQuit) {
					return null;
				}
				msg = mQuees.get(0);
			}
			return msg;
		}

		public void quit() {
			synchronized (mLock) {
				// Setting the flag and notifying makes a waiting next() return null.
				mQuit = true;
				mLock.notify();
			}
		}

		public void remove(Message msg) {
			synchronized (mLock) {
				mQuees.remove(msg);
				mLock.notify();
			}
		}
	}

	/**
	 * Worker for one session: owns the connection, chat manager, pubsub subscription and ping
	 * registration, all on its own thread.
	 */
	private class XmppRunnable implements Runnable {
		private XMPPConnection mConnection;

		private ChatManager mManager;

		private SubscribePubSubService mPubSubService;

		private final String mUserName;
		private final String mPassword;

		private PingManager mPingM;

		/**
		 * A failed ping is treated as a dead connection.
		 */
		private final PingFailedListener mPingFailedListener = new PingFailedListener() {
			@Override
			public void pingFailed() {
				LogUtils.d(TAG, "pingFailed---> retry to reconnect.");
				retryReconnect();
			}
		};

		public XmppRunnable(String userName, String password) {
			mUserName = userName;
			mPassword = password;
		}

		@Override
		public void run() {
			// Any exception from init or loop, including an InterruptedException from
			// stopInternal, ends in retryReconnect, which acts only while the state is still
			// running.
			try {
				init();
				loop();
				unit();
			} catch (Exception e) {
				e.printStackTrace();
				retryReconnect();
			} finally {
				// After a normal end unit has already nulled the connection; on the error path it
				// is disconnected here, and the ping listener is dropped either way.
				if (mConnection != null) {
					mConnection.disconnect();
				}
				unregPing();
			}
		}

		private void unit() {
			mConnection.disconnect();
			mConnection = null;
		}

		private void loop() throws Exception {
			// A message is removed after both send and onSuccess succeed. If either throws,
			// onException runs and the message is removed so later ones are not blocked.
			while (true) {
				Message msg = mMessageQuee.next();
				// Null means stopInternal quit the queue, which ends the session.
				if (msg == null) {
					return;
				}
				try {
					send(msg.message);
					if (msg.callback != null) {
						msg.callback.onSuccess(msg.message);
					}
					mMessageQuee.remove(msg);
				} catch (Exception e) {
					if (msg.callback != null) {
						msg.callback.onException(msg.message, e);
					}
					mMessageQuee.remove(msg);
				}
			}
		}

		private void send(BaseMessage message) throws Exception {
			mConnection.sendPacket(null);
		}

		/**
		 * Order matters: connect before login, credentials saved only after login succeeds so Util
		 * keeps a working pair, and ping, listeners and pubsub set up only on a logged-in
		 * connection using resource patient.
		 */
		private void init() throws XMPPException {
			LogUtils.d(TAG, "xmpp-->initConfig");
			ConnectionConfiguration config = intConfigure();
			mConnection = new XMPPConnection(config);
			// The reply timeout is a static Smack setting, so it applies to every connection in
			// the process.
			SmackConfiguration.setPacketReplyTimeout(Util.PACKET_TIMEOUT);

			LogUtils.d(TAG, "xmpp-->connect");
			mConnection.connect();

			mConnection.login(mUserName, mPassword, "patient");

			Util.saveConfigure(getContext(), mUserName, mPassword);

			LogUtils.d(TAG, "xmpp-->regPing");

			regPing();

			mConnection.addConnectionListener(new XmppConnectionListener());

			mManager = mConnection.getChatManager();
			mManager.addChatListener(chatManagerListener);
			LogUtils.d(TAG, "xmpp-->PubSub");
			mPubSubService = new SubscribePubSubService(mConnection,
					getContext(), intent);
			mPubSubService.subscribe();
		}

		private void regPing() {
			LogUtils.d(TAG, "regPing--->");
			mPingM = PingManager.getInstanceFor(mConnection);
			mPingM.registerPingFailedListener(mPingFailedListener);
		}

		private void unregPing() {
			LogUtils.d(TAG, "unregPing--->");
			if (mPingM != null) {
				mPingM.unregisterPingFailedListener(mPingFailedListener);
				mPingM = null;
			}
		}
	}

	/**
	 * For each chat, message bodies that are absent or the literal text null are skipped; others
	 * are parsed into a BaseMessage whose attachment, if any, is downloaded and its local path
	 * stored before the broadcast. Parse errors are printed and dropped.
	 */
	private final ChatManagerListener chatManagerListener = new ChatManagerListener() {
		@Override
		public void chatCreated(Chat chat, boolean arg1) {
			chat.addMessageListener(new MessageListener() {
				@Override
				public void processMessage(Chat chatSession,
						org.jivesoftware.smack.packet.Message message) {
					String body = message.getBody();
					LogUtils.d(TAG, "body:" + body);
					if (body != null && !"null".equals(body)) {
						try {
							InstantMessage im = new AbsInstantMessage()
									.parse(message);
							if (im == null) {
								LogUtils.e(
										"AysncXmppServer",
										"接受到的推送日志有误。body："
												+ body);
							} else {
								BaseMessage msg = im.getDaoMessage();
								if (im.hasAttachment()) {
									File file = FileDownloader.getFile(
											im.getAttachmentUrl(),
											im.getFormatType());
									if (file != null && file.exists()) {
										msg.setContext(file.getAbsolutePath());
									}
								}
								intent.putExtra("pushMessage", msg);
								// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps
								// receive it, while setPackage limits delivery to this app.
								intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
								intent.setPackage(getContext().getPackageName());
								getContext().sendBroadcast(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});

		}

	};
}
