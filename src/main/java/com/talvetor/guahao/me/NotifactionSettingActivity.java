/*
 * Lets the user turn notification sound and vibration on or off. onCreate loads the stored
 * NotificationConfigure, sets both switches from it and only then attaches the listener, so the
 * initial setChecked calls write nothing back. Each later toggle updates the matching field on the
 * same configure object and saves it at once.
 */
package com.talvetor.guahao.me;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.view.Switch;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.util.Util;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.push_notification_setting)
public class NotifactionSettingActivity extends BaseActivity implements
		Switch.OnCheckedChangeListener {

	
	@InjectView(R.id.checkVibrateEnabled)
	private Switch mCheckVibrate;
	@InjectView(R.id.checkAudioEnabled)
	private Switch mChedkAudio;
	
	private Util.NotificationConfigure mConfigure;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureActionbar();
		
		mConfigure = new Util.NotificationConfigure(this).readConfigure();
		mChedkAudio.setChecked(mConfigure.audioEnable);
		mCheckVibrate.setChecked(mConfigure.vibrateEnable);
		
		mChedkAudio.setOnCheckedChangeListener(this);
		mCheckVibrate.setOnCheckedChangeListener(this);
		
	}
	private void configureActionbar(){
		ActionBar bar=ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), R.string.system_setting);
		bar.setHomeButtonEnabled(true);
		bar.setIcon(R.drawable.ic_back);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			// Home just finishes, since each toggle has already been saved.
			finish();
			break;
		}
		return true;
	}
	@Override
	public void onCheckedChanged(View v, boolean isChecked) {
		// One listener serves both switches, so the source view decides which flag changes.
		if(v == mChedkAudio){
			setAudioEnabled(isChecked);
		}else if(v == mCheckVibrate){
			setVibrateEnabled(isChecked);
		}
		
	}
	private void setVibrateEnabled(boolean isChecked){
		mConfigure.vibrateEnable = isChecked;
		mConfigure.saveConfigure();
	}
	private void setAudioEnabled(boolean isChecked){
		mConfigure.audioEnable = isChecked;
		mConfigure.saveConfigure();
	}
	
	
}
