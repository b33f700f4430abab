/*
 * A compound view that shows one of three panels for the followed-doctors area: nothing followed
 * (with a link to find doctors), not logged in, or a load error with a retry link. Each show
 * method makes its own panel visible and hides the other two, so at most one is visible after any
 * call. The click listener for the find link or the retry link is attached only when its panel is
 * shown. showError stores the callback that the retry link later calls.
 */
package com.talvetor.guahao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.guahao.FindDoctorActivity;
import com.talvetor.plat.xiaoshan.R;

public class AttentionFailView extends LinearLayout implements View.OnClickListener{

	private Context context;
	private LayoutInflater inflater;
	private View findView, unLoginView, errorView;
	private TextView findTv, againTv;
	/**
	 * Set only by showError, and called when the retry text is tapped.
	 */
	private IAttentionError listener;
	
	@SuppressLint("NewApi")
	public AttentionFailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		initView();
	}

	public AttentionFailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		initView();
	}
	
	public AttentionFailView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		initView();
	}
	
	private void initView() {
		View view = inflater.inflate(R.layout.view_attention_fail, null);
		
		findView = view.findViewById(R.id.view_attention_doct_null);
		findTv = (TextView)view.findViewById(R.id.view_attention_doct_find);
		unLoginView = view.findViewById(R.id.view_attention_doct_unlogin);
		errorView = view.findViewById(R.id.view_attention_doct_fail);
		againTv = (TextView)view.findViewById(R.id.view_attention_doct_fail_again);
		
		addView(view);
	}
	
	/**
	 * Also wires the find link, so it responds only after this call.
	 */
	public void showFind() {
		unLoginView.setVisibility(View.GONE);
		findView.setVisibility(View.VISIBLE);
		findTv.setOnClickListener(this);
		
		errorView.setVisibility(View.GONE);
	}
	
	public void showUnLogin() {
		unLoginView.setVisibility(View.VISIBLE);
		findView.setVisibility(View.GONE);
		
		errorView.setVisibility(View.GONE);
	}
	
	/**
	 * Each call replaces the stored callback, so a retry always reaches the most recent caller.
	 */
	public void showError(IAttentionError listener) {
		this.listener = listener;
		unLoginView.setVisibility(View.GONE);
		findView.setVisibility(View.GONE);
		
		errorView.setVisibility(View.VISIBLE);
		againTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.view_attention_doct_find:
			turnToFindDoct();
			break;
		case R.id.view_attention_doct_fail_again:
			// This runs only after showError, since that is where againTv gets this click listener
			// and the callback is stored.
			listener.again();
			break;
		default:
			break;
		}
	}
	
	private void turnToFindDoct() {
		Intent intent = new Intent();
		intent.setClass(context, FindDoctorActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Callers implement this to reload the list when the user taps retry.
	 */
	public interface IAttentionError {
		public void again();
	}

}
