/*
 * Activity with an injected container view; onCreate only runs the base setup, and initView clears
 * the container.
 */
package com.talvetor.guahao;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_search_capture)
public class SearchCaptureActivity extends BaseFragmentActivity {

	@InjectView(R.id.activity_search_capture_layout)
	private ViewGroup container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		container.removeAllViews();
		new Intent();

	}

}
