/*
 * Shows one text chat message: getView inflates the text_chat_view layout, and showView puts the
 * string entity held by the ChatView base into its text_chat_info TextView.
 */
package com.talvetor.guahao.push.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

public class TextChatView extends ChatView<String>{

	public TextChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextChatView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		return inflater.inflate(R.layout.text_chat_view, null);
	}

	@Override
	public void showView(View view) {
		TextView text = (TextView) view.findViewById(R.id.text_chat_info);
		text.setText(getEntity());
	}
}
