/*
 * Builds a full-screen PopupWindow from an inflated layout (the default center_popup_view, or one
 * given by resource id) and shows it centered over the Activity's content view as soon as it is
 * constructed. show() then fills the info, confirm and cancel texts, hiding any that are null, and
 * keeps the listener. A tap on either button dismisses the window and forwards to sure() or
 * cancle(). The context must be an Activity, because initPopup casts it.
 */
package com.talvetor.guahao.push.chat;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

public class CenterPopupView implements View.OnClickListener {
	
	private PopupWindow pw;
	private PopupListener listener;
	private Context mContext;
	private View view;
	private int currentLayout = -1;
	private TextView infoTv;
	private TextView sureTv;
	private TextView cancleTv;
	private TextView lineTv;
	private Resources res;
	
	public interface PopupListener{
		
		public void sure();
		public void cancle();
	}
	
	/**
	 * initView must inflate the view before initPopup wraps it in the window and shows it.
	 */
	public CenterPopupView (Context mContext){
		
		this.mContext = mContext;
		initView();
		initPopup();
		res = mContext.getResources();
	}
	
	/**
	 * 提供设置view的方法
	 * @param mContext
	 * @param layoutRes
	 */
	public CenterPopupView (Context mContext,int layoutRes){
		
		this.mContext = mContext;
		// Must be set before initView, which chooses the layout from it.
		currentLayout = layoutRes;
		initView();
		initPopup();
		res = mContext.getResources();
	}
	
	/**
	 * @param info 需要显示的信息
	 * @param sure 确定按钮文字
	 * @param cancle 取消按钮文字
	 * @param listener 按钮监听器
	 */
	public void show(String info,String sure,String cancle,PopupListener listener){
		this.listener = listener;
		// Null hides that part; a button gets this as its click handler only when its text is
		// given.
		if (info!=null) {
			
			infoTv.setText(info);
		}else{
			infoTv.setVisibility(View.GONE);
		}
		if (sure!=null) {
			sureTv.setText(sure);
			sureTv.setOnClickListener(this);
		}else{
			sureTv.setVisibility(View.GONE);
		}
		if (cancle!=null) {
			cancleTv.setText(cancle);
			cancleTv.setOnClickListener(this);
		}else{
			cancleTv.setVisibility(View.GONE);
		}
		// The divider is shown only when both buttons are present.
		if (sure!=null&&cancle!=null) {
			lineTv.setVisibility(View.VISIBLE);
		}else{
			lineTv.setVisibility(View.GONE);
		}
	}
	
	private void initPopup(){
		
		pw = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The window is anchored to the Activity's content view; with full-size layout params,
		// Gravity.CENTER covers the whole content area.
		View parent = ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// -1 marks that no custom layout was passed; a custom layout must still contain the four
		// center_popup ids looked up below.
		if (currentLayout!=-1) {
			view = inflater.inflate(currentLayout, null);
		}else{
			view = inflater.inflate(R.layout.center_popup_view, null);
		}
		infoTv = (TextView) view.findViewById(R.id.center_popup_info);
		sureTv = (TextView) view.findViewById(R.id.center_popup_sure);
		cancleTv = (TextView) view.findViewById(R.id.center_popup_cancle);
		lineTv = (TextView) view.findViewById(R.id.center_popup_line);
	}

	@Override
	public void onClick(View v) {
		
		// Dismisses before dispatching, so the window is closed even when no listener is set.
		pw.dismiss();
		switch (v.getId()) {
		case R.id.center_popup_sure:
			if (listener!=null) {
				listener.sure();
			}
			break;
		case R.id.center_popup_cancle:
			if (listener!=null) {
				listener.cancle();
			}
			break;
		}
	}
	
	/**
	 * 提供设置颜色的方法，-1表示不修改
	 * @param infoRes
	 * @param sureRes
	 * @param cancleRes
	 */
	public void setTextColor(int infoRes,int sureRes,int cancleRes){
		
		// Each argument is a color resource id, with -1 leaving that text unchanged; setBackColor
		// applies the same rule to backgrounds.
		if (infoRes!=-1) {
			infoTv.setTextColor(res.getColor(infoRes));
		}
		if (sureRes!=-1) {
			sureTv.setTextColor(res.getColor(sureRes));
		}
		if (cancleRes!=-1) {
			cancleTv.setTextColor(res.getColor(cancleRes));
		}
	}
	
	public void setBackColor(int infoRes,int sureRes,int cancleRes){
		
		if (infoRes!=-1) {
			infoTv.setBackgroundColor(res.getColor(infoRes));
		}
		if (sureRes!=-1) {
			sureTv.setBackgroundColor(res.getColor(sureRes));
		}
		if (cancleRes!=-1) {
			cancleTv.setBackgroundColor(res.getColor(cancleRes));
		}
	}

}
