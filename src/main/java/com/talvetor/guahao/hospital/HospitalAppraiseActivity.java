/*
 * Screen that hosts HospitalAppraiseFragment for one hospital. Callers build the launch intent
 * with createInstance, which puts the HospitalEntity into an extra. onCreate reads it back, sets
 * up the action bar with a title and a back icon, and places the fragment into the
 * hospital_appraise_father container of the layout injected through @ContentView.
 */
package com.talvetor.guahao.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

/**
 * 用来展示医院评价的界面
 */
@ContentView(R.layout.hospital_appraise_layout)
public class HospitalAppraiseActivity extends BaseFragmentActivity {
    private static final String Key_Id = "com.talvetor.guahao.hospital.HospitalAppraiseActivity.Key_Id";
    private HospitalEntity hosp;

    public static Intent createInstance(Context context, HospitalEntity hosp) {
        Intent intent = new Intent(context, HospitalAppraiseActivity.class);
        intent.putExtra(Key_Id, hosp);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initFragment, which passes this object on to the fragment. It is fetched
        // with getSerializableExtra, so it must be Serializable.
        hosp = (HospitalEntity)getIntent().getSerializableExtra(Key_Id);
        initActionBar();
        initFragment();
       
    }

   
    private void initActionBar() {
        String title = getResources().getString(R.string.hospital_appraise_title);
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), title);
        // Enabling the home button makes a tap on the back icon arrive in onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.back);
    }

    private void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = HospitalAppraiseFragment.createInstance(hosp);
        // Uses replace rather than add, so each run of onCreate leaves only this fragment in the
        // container.
        manager.beginTransaction().replace(R.id.hospital_appraise_father, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Every menu item is reported as handled, not only home.
        return true;
    }


}
