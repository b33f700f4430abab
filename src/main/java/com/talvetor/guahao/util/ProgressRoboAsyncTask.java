/*
 * Wraps RoboAsyncTask with a spinner dialog that appears in onPreExecute and is dismissed in
 * onSuccess, onException or onInterrupted. Cancelling the dialog cancels the task. Failures are
 * printed and, when showToast is set, shown through ToastUtils. An interruption clears showDialog
 * and then goes through onCanncelled into onException with an empty OperationFailedException, so
 * the dialog is not dismissed a second time.
 */
package com.talvetor.guahao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.plat.xiaoshan.R;

import roboguice.util.RoboAsyncTask;

/**
 * 为RoboAsyncTask提供一个进度对话框
 * 代替基类中的RoboAsyncTask空方法，子类可以选择性覆写
 * 
 */
public abstract class ProgressRoboAsyncTask<E> extends RoboAsyncTask<E> {
	/**
	 * Created once in every constructor; onPreExecute only shows it and setMessage only changes
	 * its text.
	 */
	private AlertDialog dialog;
	private boolean showDialog = true;
	private boolean showToast = true;

	protected ProgressRoboAsyncTask(Activity context) {
		super(context);
		this.initDialog();
	}

	protected ProgressRoboAsyncTask(Activity context, boolean showToast) {
		super(context);
		this.showToast = showToast;
		this.initDialog();
	}

	public ProgressRoboAsyncTask(Activity context, boolean showDialog, boolean showToast) {
		super(context);
		// Order here is harmless because initDialog reads neither flag.
		this.initDialog();
		this.showDialog = showDialog;
		this.showToast = showToast;
	}

	private void initDialog() {
		this.dialog = new AlertDialog.Builder(this.context).create();
		this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Back-key cancellation of the dialog interrupts the running task.
				ProgressRoboAsyncTask.this.cancel(true);
			}
		});
		this.dialog.setCanceledOnTouchOutside(false);
	}

	public Dialog getDialog() {
		return this.dialog;
	}

	protected void setMessage(String msg) {
		this.dialog.setMessage(msg);
	}

	@Override
	protected void onPreExecute() throws Exception {
		if (this.showDialog) {
			try {

				// A dialog still showing is dismissed first, so show() always starts from a closed
				// dialog; failures of either call are ignored.
				if (this.dialog.isShowing())
					this.dialog.dismiss();
				this.dialog.show();
			} catch (Exception ex) {
			}
			// The window content is replaced with the spinner layout after show(), so the plain
			// AlertDialog never displays its own content.
			this.dialog.getWindow().setContentView(R.layout.spinner_progress_bar_dialog);
		}
	}

	@Override
	protected void onSuccess(E t) throws Exception {
		if (this.showDialog) {
			try {
				this.dialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		e.printStackTrace();
		if (this.showDialog) {
			try {
				this.dialog.dismiss();
			} catch (Exception ex) {
			}
		}
		if (this.showToast) {
			ToastUtils.show(getActivityContext(), ExceptionUtils.formatExceptionMessage(e));
		}
	}

	public Activity getActivityContext() {
		return (Activity) getContext();
	}

	@Override
	protected void onInterrupted(Exception e) {
		if (this.showDialog) {
			try {
				this.dialog.dismiss();
			} catch (Exception ex) {
			}
		}
		// Cleared so the onException call made through onCanncelled does not dismiss the dialog
		// again.
		this.showDialog = false;
		this.onCanncelled();
	}

	public void onCanncelled() {
		onException(new OperationFailedException(""));
	}
}
