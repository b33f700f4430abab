package com.talvetor.guahao.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.guahao.me.MyProfileActivity;
import com.talvetor.plat.xiaoshan.R;

/**
 * Dialogs. An instance holds one custom dialog (a recording level image or a progress layout);
 * the static methods show prompt dialogs.
 */
public class DialogUtils {

	private Context context;
	private Dialog dialog;
	private ImageView imageView;

	public DialogUtils(Context context) {
		this.context = context;
	}

	/**
	 * Shows a single image, e.g. the recording level; setDialogResource changes it later.
	 */
	public void showCustomDialog(int drawableId) {
		imageView = new ImageView(context);
		imageView.setImageResource(drawableId);
		show(imageView);
	}

	/**
	 * Shows the layout; its first text view gets text (android_progress: a progress bar and a
	 * text).
	 */
	public void showCustomDialog(int layoutId, String text) {
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i) instanceof TextView) {
					((TextView) group.getChildAt(i)).setText(text);
					break;
				}
			}
		}
		show(view);
	}

	private void show(View view) {
		dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void setDialogResource(int drawableId) {
		if (imageView != null) {
			imageView.setImageResource(drawableId);
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Title (left out when empty), message and two buttons; each button runs its listener and
	 * closes the dialog.
	 */
	public static void showCommonDialog(FragmentActivity activity, String title, String message,
			CharSequence leftText, final View.OnClickListener leftListener,
			CharSequence rightText, final View.OnClickListener rightListener) {
		final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
		View view = LayoutInflater.from(activity).inflate(R.layout.gh_dialog_common, null);
		TextView titleView = (TextView) view.findViewById(R.id.dialog_common_title);
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		((TextView) view.findViewById(R.id.dialog_common_message)).setText(message);
		TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
		left.setText(leftText);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				leftListener.onClick(v);
			}
		});
		TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
		right.setText(rightText);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				rightListener.onClick(v);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * One-button prompt; it can only be closed through the button.
	 */
	public static void showSingleErrorDialog(Context context, String title, String message,
			String button, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(button, listener)
				.setCancelable(false)
				.show();
	}

	/**
	 * Two-button prompt, the first button on the left; it can only be closed through a button.
	 */
	public static void showDoubleErrorDialog(Context context, String title, String message,
			String leftButton, DialogInterface.OnClickListener leftListener,
			String rightButton, DialogInterface.OnClickListener rightListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(leftButton, leftListener)
				.setPositiveButton(rightButton, rightListener)
				.setCancelable(false)
				.show();
	}

	/**
	 * Asks the user to complete the personal information; "确定" opens the profile screen.
	 */
	public static void showGotoUpdatePersonalInfoDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("提醒")
				.setMessage("您的个人信息还不完整，请先完善个人信息！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(context, MyProfileActivity.class));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
