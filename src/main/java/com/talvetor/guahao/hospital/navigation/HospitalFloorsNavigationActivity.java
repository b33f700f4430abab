/*
 * Shows one floor image full screen. The URL arrives in the "gragh_url" extra, or from saved state
 * after recreation, and is wrapped into a one-item list. That list goes to ImagePreviewFragment at
 * index 0, which is placed in floors_navigation_layout. The action bar's home button closes the
 * activity.
 */
package com.talvetor.guahao.hospital.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.push.chat.ImagePreviewFragment;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.activity_hospital_pics)
public class HospitalFloorsNavigationActivity extends BaseFragmentActivity {

    /**
     * 传入参数
     */
    @InjectExtra(value = "gragh_type", optional = true)
    private int type;
    @InjectExtra(value = "gragh_url", optional = true)
    private String url;
    private static final String KEY_URL = "hospital_floors_navigation_url";

    public ScreenInfo mScreenInfo = new ScreenInfo();

    public static Intent createIntent(Activity activity) {
        return new Intents.Builder(activity,
                HospitalFloorsNavigationActivity.class).toIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initFragment(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the URL so initFragment can restore it when the activity is recreated.
        outState.putString(KEY_URL, url);
    }

    private void initActionBar() {
        final ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), R.string.floor_navigation);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    private void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A saved URL overrides the injected extra.
            url = savedInstanceState.getString(KEY_URL);
        }
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(url);
        Fragment fragment = ImagePreviewFragment
                .createInstance(this, urls, 0, true);
        // replace leaves only the new preview fragment in the container, even when the fragment
        // manager has restored an earlier one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.floors_navigation_layout, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        // Returns true for every item, so all menu selections count as handled.
        return true;
    }
}
