/*
 * One intro page whose content image and isShow flag come from its arguments bundle. Tapping the
 * page layout on the page that shows gh_guide_03 closes the host activity; when isShow is true, it
 * first opens HomeActivity with an exit animation.
 */
package com.talvetor.guahao.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvetor.guahao.HomeActivity;
import com.talvetor.plat.xiaoshan.R;

public class GuideFragment extends Fragment implements View.OnClickListener {

	private static final String IMG = "img";
	private static final String IMG_CONTENT = "imgContent";
	private static final String SHOW = "isShow";

	private int imgRes;
	private int imgContent;
	private boolean isShow = true;
	
	/**
	 * The values go into the arguments bundle so the framework can restore them when it recreates
	 * the fragment; onViewCreated reads them back.
	 */
	public static GuideFragment createInstance(int img, int content,boolean isShow) {
		GuideFragment fragment = new GuideFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(IMG, img);
		bundle.putInt(IMG_CONTENT, content);
		bundle.putBoolean(SHOW, isShow);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gh_fragment_guide, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imgRes = this.getArguments().getInt(IMG);
		imgContent = this.getArguments().getInt(IMG_CONTENT);
		isShow = this.getArguments().getBoolean(SHOW);
		ImageView imagContent = (ImageView) view.findViewById(R.id.img_content);
		
		View btnClose = view.findViewById(R.id.img_layout);
		btnClose.setOnClickListener(this);
		imagContent.setImageResource(imgContent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_layout:
			// Only the page whose content is gh_guide_03, the last one in the adapter's order,
			// reacts to the tap; taps on other pages do nothing.
			if (imgContent == R.drawable.gh_guide_03) {
				Activity activity = getActivity();
				if(isShow){
					startActivity(new Intent(getActivity(), HomeActivity.class));
					activity.overridePendingTransition(0, R.anim.guide_out_anim);
				}
				// Runs whether or not HomeActivity was started, so a tap here always closes the
				// guide.
				activity.finish();
			}
			break;
		default:
			break;
		}
	}

}
