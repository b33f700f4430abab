/*
 * Shows a non-cancelable dialog, centered in its window, with a success title and an OK and a
 * cancel button; callers attach the click handling through the two setter methods.
 */
package com.talvetor.guahao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.talvetor.plat.xiaoshan.R;

public class RegisterSuccessDialog extends Dialog {


	private Button mCancelButton;
	private Button mSureButton;

	/**
	 * Passes the arguments straight to Dialog and sets no content, so the buttons are never looked
	 * up and the listener setters below rely on the single-argument constructor.
	 */
	public RegisterSuccessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public RegisterSuccessDialog(Context context) {
		super(context);
		setCancelable(false);

		setTitle("恭喜您预约成功");
		setContentView(R.layout.gh_dialog_register_success);
		getWindow().getAttributes().gravity = Gravity.CENTER;

		mSureButton=(Button) findViewById(R.id.dialog_ok_btn);
		mCancelButton=(Button) findViewById(R.id.dialog_cancel_btn);
	}

	public void setOnCancelClickListener(
			View.OnClickListener listener) {
		mCancelButton.setOnClickListener(listener);
	}

	public void setOnSureClickListener(
			View.OnClickListener listener) {
		mSureButton.setOnClickListener(listener);
	}


}
