/*
 * Chat input bar that switches between a text mode and a hold-to-record voice mode, and slides a
 * panel with camera and gallery buttons in and out below the input row. Typed text and finished
 * recordings go to the IChatReply set through setChatReply, which must be set before either can be
 * sent. Camera and gallery results come back to the hosting Activity under the two request codes.
 * The host context must be an Activity, because the keyboard and picker code cast it. isShow
 * records whether the panel is open, and every click first hides the soft keyboard.
 */
package com.talvetor.guahao.consult;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.view.AudioButton;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;

public class ChatReplyLayout extends LinearLayout implements TextWatcher,
		View.OnClickListener {

	private Context context;

	private ImageView voiceBtn;

	private EditText textEt;

	private ImageView moreBtn;
	private ImageView moreBtn2;

	private TextView sendBtn;

	private ImageView textBtn;

	private LinearLayout voiceLayout;

	private AudioButton recordBtn;

	private LinearLayout replyLayout;

	private View carmerBtn;

	private View imageBtn;

	private LinearLayout bottomLayout1;

	private LinearLayout mainBottom;

	private IChatReply listener;

	/**
	 * True while bottomLayout1 is shown or sliding in. showSelect and hideBottom1 check it so the
	 * panel animates only when its state really changes.
	 */
	private boolean isShow = false;

	/**
	 * Request codes passed to startActivityForResult, so the host Activity can tell gallery
	 * results from camera results.
	 */
	public static final int IMAGE_REQUEST_CODE = 1;

	public static final int CARMER_REQUEST_CODE = 2;

	/**
	 * File name for the camera output inside Constant.GUAHAO_FORDER; every capture writes to this
	 * same file.
	 */
	public static final String cache = "carmerCache.jpg";

	@SuppressLint("NewApi")
	public ChatReplyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ChatReplyLayout(Context context) {
		super(context);
		initView(context);
	}

	public ChatReplyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Inflates the bar, wires its listeners and adds the inflated tree as a child of this layout.
	 */
	private void initView(Context context) {
		this.context = context;

		View view = LayoutInflater.from(context).inflate(
				R.layout.view_chat_reply, null);
		voiceBtn = (ImageView) view.findViewById(R.id.reply_chat_voice_iv);
		textEt = (EditText) view.findViewById(R.id.reply_chat_text_et);
		moreBtn = (ImageView) view.findViewById(R.id.reply_chat_image_iv);
		moreBtn2 = (ImageView) view.findViewById(R.id.reply_chat_image_iv2);
		textBtn = (ImageView) view.findViewById(R.id.reply_chat_voice_back_btn);
		sendBtn = (TextView) view.findViewById(R.id.reply_chat_send_btn);
		voiceLayout = (LinearLayout) view
				.findViewById(R.id.reply_chat_voice_record_layout);
		mainBottom = (LinearLayout) view.findViewById(R.id.main_bottom);
		recordBtn = (AudioButton) view
				.findViewById(R.id.reply_chat_voice_record_btn);
		replyLayout = (LinearLayout) view.findViewById(R.id.reply_chat_layout);

		carmerBtn = view.findViewById(R.id.view_chat_reply_carmer);
		imageBtn = view.findViewById(R.id.view_chat_reply_image);
		bottomLayout1 = (LinearLayout) view.findViewById(R.id.bottom_layout1);

		this.addView(view);
		textEt.addTextChangedListener(this);

		textEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the panel as soon as the text field is touched. Returning false lets the
				// field still take focus and place the cursor.
				hideBottom1();
				return false;
			}
		});

		// measure the panel up front so its height is known for the slide animations
		bottomLayout1.measure(bottomLayout1.getWidth(),
				bottomLayout1.getHeight());
		// Moves focus off the text field at start.
		textEt.clearFocus();

		voiceBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		moreBtn2.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		textBtn.setOnClickListener(this);
		carmerBtn.setOnClickListener(this);
		imageBtn.setOnClickListener(this);
		recordBtn.setListener(new VoiceRecord());

		voiceBtn.requestFocus();
	}

	private void hideBottom1() {
		if (isShow) {
			isShow = false;
			// Below API 15 the panel is hidden at once. Otherwise outAnimation hides it when its
			// slide ends.
			if (getSDKVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				bottomLayout1.setVisibility(View.GONE);
			} else {
				outAnimation();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text shows the more button in place of send, and any text swaps them, so clearEt
		// also brings the more button back. Only moreBtn swaps; moreBtn2 keeps its visibility.
		if (s.toString().equals("")) {
			moreBtn.setVisibility(View.VISIBLE);
			sendBtn.setVisibility(View.GONE);
		} else {
			moreBtn.setVisibility(View.GONE);
			sendBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void inAnimation() {
		// Slides mainBottom up over 300 ms from an offset equal to the panel's measured height
		// down to 0. The panel is already visible, so it appears to rise in.
		TranslateAnimation showAnim = new TranslateAnimation(0, 0,
				bottomLayout1.getMeasuredHeight(), 0);
		showAnim.setDuration(300);
		mainBottom.startAnimation(showAnim);
		// Both more buttons stay disabled until the animation ends, so a second tap cannot start
		// another slide partway through.
		moreBtn.setEnabled(false);
		moreBtn2.setEnabled(false);
		bottomLayout1.setVisibility(View.VISIBLE);
		showAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moreBtn.setEnabled(true);
				moreBtn2.setEnabled(true);
				mainBottom.clearAnimation();
			}
		});
	}

	private void outAnimation() {
		// Slides mainBottom down by the panel's height. The panel is set GONE only when the slide
		// ends, so it stays visible while moving.
		TranslateAnimation hiddenAnim = new TranslateAnimation(0, 0, 0,
				bottomLayout1.getMeasuredHeight());
		hiddenAnim.setDuration(300);
		mainBottom.startAnimation(hiddenAnim);
		moreBtn.setEnabled(false);
		moreBtn2.setEnabled(false);
		hiddenAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moreBtn.setEnabled(true);
				moreBtn2.setEnabled(true);
				bottomLayout1.setVisibility(View.GONE);
				mainBottom.clearAnimation();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Runs before every button's action, so opening the panel, voice mode or a picker always
		// closes the keyboard first.
		hideMethodManager();

		switch (v.getId()) {

		case R.id.reply_chat_voice_iv:
			hideBottom1();
			replyLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.reply_chat_image_iv:
		case R.id.reply_chat_image_iv2:
			showSelect();
			break;
		case R.id.reply_chat_send_btn:
			hideBottom1();
			// Sends the current text. The field is not cleared here; clearEt does that.
			listener.sendText(textEt.getEditableText().toString());
			break;
		case R.id.reply_chat_voice_back_btn:
			// Returns to text mode and raises the keyboard for typing.
			showText();
			showMethodManager();
			hideBottom1();
			break;
		case R.id.view_chat_reply_image:
			hideBottom1();
			openPhoto(IMAGE_REQUEST_CODE);
			break;
		case R.id.view_chat_reply_carmer:
			hideBottom1();
			openCarmer(CARMER_REQUEST_CODE);
			break;

		}
	}

	/**
	 * Acts only when the keyboard is serving the text field and the Activity has a focused view.
	 * Focus moves to the send button before the keyboard is hidden, and the result tells whether
	 * it was hidden.
	 */
	private boolean hideMethodManager() {
		boolean hidden = false;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (imm.isActive(textEt)) {
				if (context != null
						&& ((Activity) context).getCurrentFocus() != null) {
					sendBtn.requestFocus();
					imm.hideSoftInputFromWindow(((Activity) context)
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					textEt.clearFocus();
					hidden = true;
				}
			}
		}

		return hidden;
	}

	/**
	 * Counterpart of hideMethodManager: focuses the text field and asks for the keyboard with
	 * SHOW_IMPLICIT, only when the keyboard is not already serving the field.
	 */
	private boolean showMethodManager() {
		boolean shown = false;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (!imm.isActive(textEt)) {
				if (context != null
						&& ((Activity) context).getCurrentFocus() != null) {
					textEt.requestFocus();
					imm.showSoftInput(textEt,
							InputMethodManager.SHOW_IMPLICIT);
					sendBtn.clearFocus();
					shown = true;
				}
			}
		}

		return shown;
	}

	/**
	 * Always returns to text mode first, then toggles the panel: it opens the panel if closed and
	 * closes it if open.
	 */
	private void showSelect() {
		replyLayout.setVisibility(View.VISIBLE);
		voiceLayout.setVisibility(View.GONE);
		if (!isShow) {
			isShow = true;
			if (getSDKVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				bottomLayout1.setVisibility(View.VISIBLE);
			} else {
				inAnimation();
			}
		} else {
			hideBottom1();
		}
	}

	/**
	 * Parses the legacy string SDK field. If parsing fails it returns 0, which takes the path
	 * without animation.
	 */
	private int getSDKVersion() {
		int version = 0;
		try {
			version = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {

		}
		return version;
	}

	/**
	 * Opens a chooser for any image content. The chosen image comes back in the host Activity's
	 * onActivityResult with the given code.
	 */
	private void openPhoto(int code) {
		Intent innerIntent = new Intent();
		innerIntent.setAction(Intent.ACTION_GET_CONTENT);
		innerIntent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");
		((Activity) context).startActivityForResult(wrapperIntent, code);
	}

	private void openCarmer(int code) {
		// Creates the app folder if needed so the camera can write its output there.
		File dir = new File(Constant.GUAHAO_FORDER);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f = new File(dir, cache);
		Uri u = Uri.fromFile(f);

		intent.putExtra("orientation", 0);
		// EXTRA_OUTPUT makes the camera write the full picture to the cache file instead of
		// returning a small bitmap in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		((Activity) context).startActivityForResult(intent, code);
	}

	public void showText() {
		replyLayout.setVisibility(View.VISIBLE);
		voiceLayout.setVisibility(View.GONE);
	}

	public interface IChatReply {

		void sendText(String text);

		void sendVoice(String path);
	}

	/**
	 * Forwards a finished recording's path from the record button to the listener. Failed
	 * recordings are dropped.
	 */
	class VoiceRecord implements AudioButton.AudioFinishListener {

		@Override
		public void onAudioFinish(boolean isSuccess) {
			if (isSuccess) {
				String path = recordBtn.getAudioPath();
				listener.sendVoice(path);
			}
		}
	}

	public void setChatReply(IChatReply listener) {
		this.listener = listener;
	}

	public void clearEt() {
		textEt.setText("");
	}

}
