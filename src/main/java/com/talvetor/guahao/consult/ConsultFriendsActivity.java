/*
 * Hosts ConsultFriendListFragment in R.id.container under a custom action bar with a fixed title
 * and a back icon. Releasing the back key with no repeat finishes the activity.
 */
package com.talvetor.guahao.consult;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.consult_doctor_activity)
public class ConsultFriendsActivity extends BaseFragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureActionBar();
		init();
	}
	
	private void configureActionBar() {
		ActionBar bar = getSupportActionBar();
		ActionBarUtils.wrapCustomActionBar(this, bar, "可咨询的朋友");
		bar.setHomeButtonEnabled(true);	
		bar.setIcon(R.drawable.ic_back);		
	}
	private void init(){
		
		// replace() puts a new list fragment in the container each time onCreate runs, including
		// re-creation.
		Fragment newFragment = new ConsultFriendListFragment();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.container, newFragment);
		ft.commit();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only a back key release with zero repeat count finishes; the event still goes on to the
		// superclass either way.
		if((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 )
		{
			finish();		
		}
		return super.onKeyUp(keyCode, event);
	}
}
