/*
 * Hides or force-shows the soft keyboard for an EditText through the system InputMethodManager.
 * Both methods act only when the manager reports itself active. Hiding uses the edit's application
 * window token; showing passes SHOW_FORCED.
 */
package com.talvetor.guahao.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘（虚拟）输入工具类
 * 
 */
public class SoftInputUtils {

	/**
	 * 隐藏虚拟键盘
	 * 
	 * @param edit
	 */
	public static void hideSoftInput(EditText edit) {
		InputMethodManager inputManager = (InputMethodManager)edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = inputManager.isActive();
		if (isOpen) {
			inputManager.hideSoftInputFromWindow(edit.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 显示虚拟键盘
	 * 
	 * @param edit
	 */
	public static void showSoftInput(EditText edit) {
		InputMethodManager inputManager = (InputMethodManager)edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = inputManager.isActive();
		if (isOpen) {
			inputManager.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
		}
	}
}
