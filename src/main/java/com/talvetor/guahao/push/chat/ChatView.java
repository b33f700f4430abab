package com.talvetor.guahao.push.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of the chat bubble parts. A subclass inflates its content in getView and fills it from the
 * entity in showView.
 */
public abstract class ChatView<T> extends LinearLayout {

	protected Context mContext;
	protected LayoutInflater inflater;
	protected T mEntity;
	protected boolean isMe;
	private View mView;

	public ChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChatView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public abstract View getView();

	public abstract void showView(View view);

	public T getEntity() {
		return mEntity;
	}

	/**
	 * The content is inflated and attached on the first call only; every call then shows the new
	 * entity in it. A null content (getView returned null) is passed to showView as is.
	 */
	public void setEntity(T entity, boolean isMe) {
		mEntity = entity;
		this.isMe = isMe;
		if (mView == null) {
			mView = getView();
			if (mView != null) {
				addView(mView);
			}
		}
		showView(mView);
	}
}
