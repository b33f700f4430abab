/*
 * A compound view holding two alternative playback indicators, one for the user's own voice and
 * one for the other party's, each a stop icon and a progress image inside its own group. showView
 * picks which group is visible and resets both groups to the icon state. startView and stopView
 * then swap the icon and the progress image inside the group chosen by the current type.
 */
package com.talvetor.guahao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvetor.plat.xiaoshan.R;

public class VoiceProgressView extends LinearLayout {
	private Context context;
	private ImageView myPb, myIv, otherPb, otherIv;
	private ViewGroup myVg, otherVg;
	/**
	 * Selects the group that startView and stopView act on. It starts as the own-voice group until
	 * showView or setType changes it.
	 */
	private VoiceType type = VoiceType.my;
	
	
	public VoiceProgressView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public VoiceProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	@SuppressLint("NewApi")
	public VoiceProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		// Inflated without a parent and then added as the only child, so the views looked up below
		// live inside this layout.
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_voice_progress, null);
		myIv = (ImageView) view
				.findViewById(R.id.view_voice_progress_my_stop_Iv);
		myPb = (ImageView) view
				.findViewById(R.id.view_voice_progress_my_pb);
		myVg = (ViewGroup) view
				.findViewById(R.id.view_voice_my_layout);
		
		otherIv = (ImageView) view
				.findViewById(R.id.view_voice_progress_other_stop_Iv);
		otherPb = (ImageView) view
				.findViewById(R.id.view_voice_progress_other_pb);
		otherVg = (ViewGroup) view
				.findViewById(R.id.view_voice_other_layout);
		addView(view);
		
	}

	public void showView(VoiceType type) {
		this.type = type;
		int myv = type == VoiceType.my ? View.VISIBLE : View.GONE;
		int otherv = type == VoiceType.my ? View.GONE : View.VISIBLE;
		
		otherVg.setVisibility(otherv);
		otherPb.setVisibility(View.GONE);
		otherIv.setVisibility(View.VISIBLE);
		
		myVg.setVisibility(myv);
		myPb.setVisibility(View.GONE);
		myIv.setVisibility(View.VISIBLE);
	}

	public enum VoiceType {
		my, other;
	}

	public void startView() {
		View iv, pb;
		iv = this.type == VoiceType.my ? myIv : otherIv;
		pb = this.type == VoiceType.my ? myPb : otherPb;
		
		setView(iv, View.GONE);
		setView(pb, View.VISIBLE);
	}
	private void setView(View view, int status){
		view.setVisibility(status);
	}
	public void stopView() {
		View iv, pb;
		iv = this.type == VoiceType.my ? myIv : otherIv;
		pb = this.type == VoiceType.my ? myPb : otherPb;
		
		setView(iv, View.VISIBLE);
		setView(pb, View.GONE);
	}
	

	/**
	 * Changes only the target of later start and stop calls. The groups keep their visibility
	 * until showView runs.
	 */
	public void setType(VoiceType type) {
		this.type = type;
	}
}
