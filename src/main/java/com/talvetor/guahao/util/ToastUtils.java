/*
 * Shows toasts from any thread by posting messages to one shared Handler bound to the main looper.
 * The message what code selects a top-offset text toast, a centered text toast, or a custom
 * image-and-text toast. The handler is created lazily with the first caller's application context
 * and dropped by hideToast, so the next show creates a new one. The toast field always holds the
 * most recently built toast, so hideToast can cancel it.
 */
package com.talvetor.guahao.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetor.plat.xiaoshan.R;

/**
 * 通过主线程Handler显示Toast的工具类
 * 
 */
public class ToastUtils {

	/**
	 * Message codes that MyHandler.handleMessage uses to choose the toast style.
	 */
	public static final int WHAT_NORMAL = 11;
	public static final int WHAT_CENTRY = 12;
	public static final int WHAT_DEFINE = 13;
	/**
	 * Written only on the main thread by handleMessage and read by hideToast to cancel the last
	 * toast.
	 */
	private static Toast toast;
	private static MyHandler handler;

	public static void show(Context context, String message) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		sendHandler(context, message, WHAT_NORMAL);
	}

	public static void show(Context context, int resId) {
		if (context == null) {
			return;
		}
		show(context, context.getString(resId));
	}
	
	public static void showCenter(Context context, String message) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		sendHandler(context, message, WHAT_CENTRY);
	}
	
	public static void showCenter(Context context, int resId) {
		if (context == null) {
			return;
		}
		showCenter(context, context.getString(resId));
	}
	
	public static void showDefineToast(Context context, int imgResId, String tip) {
		// A custom toast is sent as long as it has either a positive image resource or non-empty
		// text.
		if (context == null || (imgResId<=0&&TextUtils.isEmpty(tip))) {
			return;
		}
		sendHandler(context, imgResId, tip, WHAT_DEFINE);
	}

	public static void hideToast() {
		if (handler != null) {
			// Pending messages are removed so queued toasts do not appear after the hide.
			handler.removeMessages(WHAT_NORMAL);
			handler.removeMessages(WHAT_CENTRY);
			handler.removeMessages(WHAT_DEFINE);
			handler = null;
		}
		if (toast != null) {
			toast.cancel();
		}
	}

	private static void sendHandler(Context context, String message, int whatType) {
		if (handler == null) {
			handler = new MyHandler(context);
		}
		Message msg = handler.obtainMessage(whatType);
		msg.obj = message;
		handler.sendMessage(msg);
	}
	
	private static void sendHandler(Context context, int resourceId, String message, int whatType) {
		if (handler == null) {
			handler = new MyHandler(context);
		}
		Message msg = handler.obtainMessage(whatType);
		msg.arg1 = resourceId;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	private static class MyHandler extends Handler {

		public Context mCcontext;

		public MyHandler(Context context) {
			super(Looper.getMainLooper());
			// The application context is kept rather than the caller's context, so this long-lived
			// static handler holds no reference to the calling component.
			mCcontext = context.getApplicationContext();
		}

		public MyHandler(Context context, Looper looper) {
			super(looper);
			mCcontext = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == WHAT_NORMAL) {
				String m = (String) msg.obj;
				// Places the toast a third of DisplayUtil.getLcdHeight's value below the top of
				// the screen.
				int height = DisplayUtil.getLcdHeight(mCcontext) / 3;
				toast = Toast.makeText(mCcontext, m, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, height);
				toast.show();
			} else if (msg.what == WHAT_CENTRY) {
				String m = (String) msg.obj;
				toast = Toast.makeText(mCcontext, m, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (msg.what == WHAT_DEFINE) {
				int imgResId = msg.arg1;
				String tip = (String) msg.obj;
				// A bare Toast with its own view is built, because makeText only supports text.
				toast = new Toast(mCcontext);
				LinearLayout linearLayout;
				linearLayout = new LinearLayout(mCcontext);
				linearLayout.setOrientation(LinearLayout.VERTICAL);// 设置图片和文字垂直排列
				linearLayout.setPadding(20, 20, 20, 20);

				ImageView imageView = new ImageView(mCcontext);
				imageView.setImageResource(imgResId);
				linearLayout.addView(imageView);

				TextView mTv = new TextView(mCcontext);
				mTv.setText(tip);
				mTv.setTextSize(15);
				mTv.setTextColor(Color.WHITE);
				mTv.setGravity(Gravity.CENTER);
				linearLayout.addView(mTv);
				// 设置LinearLayout的重心
				linearLayout.setGravity(Gravity.CENTER);
				linearLayout.setBackgroundResource(R.drawable.record_bg);

				int height = DisplayUtil.getLcdHeight(mCcontext) / 3;

				toast.setView(linearLayout);
				toast.setGravity(Gravity.TOP, 0, height);
				toast.show();
			}
		}
	}
}
