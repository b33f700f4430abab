/*
 * Shows the hospital list for the stub's default city. It hosts a HospListFragment in the
 * container and titles the action bar with the city's district or area name. When an area-choice
 * result returns, it passes the new area to the fragment, refreshes the list and shows the area
 * name. If the sync flag is set it also stores the city as the stub default.
 */
package com.talvetor.guahao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.fragment.HospListFragment;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.gh_activity_hosp_list)
public class HospListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final static String TAG = "GuahaoTab";
    public final static int HOSPITAL_DEPT   = 0x01;
    public final static int HOSPITAL_SEARCH = 0x02;
    public final static int COME_FROM_MYORDER = 0x03;
    public final static int COME_FROM_CHANGEHOS = 0x04;
    /**
     * Request code for the area chooser, matched in onActivityResult.
     */
    private final int Request_Area = 1;

    private HospListFragment fragment;
    //是否与实际City同步
    private boolean isSync = true;
    @Inject IGuahaoServerStub mStub;
    private int mComeFrom;
    public  static final String COME_FROM="come_from";
    public static Intent createIntent(boolean isSync){
        return new Intents.Builder("CHOOSE_HOSPITAL").setSync(isSync).toIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The sync flag defaults to true when the extra is absent.
        isSync = intent.getBooleanExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_SYNC", true);
        mComeFrom=intent.getIntExtra(COME_FROM, 0);
        // After recreation the fragment manager has restored the fragment, so it is looked up
        // instead of adding a second one.
        if(savedInstanceState == null){
            fragment = HospListFragment.newInstance(isSync,mComeFrom);
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.container, fragment).commit();

        } else {
            fragment = (HospListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        String district = mStub.getDefaultCity().getDistrict();
        String title = null;
        // The district name is used only for that one district value; every other city uses its
        // area name.
        if (!TextUtils.isEmpty(district) && TextUtils.equals(district, "3395")) {
            title = mStub.getDefaultCity().getDistrictName();
        } else {
            title = mStub.getDefaultCity().getAreaName();
        }
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), title);

        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case  android.R.id.home:
                finish();
        }
        // Every menu item is reported as handled.
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the area request is handled; its data must carry the chosen city.
        if(resultCode==RESULT_OK&&requestCode==Request_Area){
            CityEntity city=(CityEntity)data.getSerializableExtra("CurrentAreaChooseActivity_KEY_CITY");
            // The stub default changes only when synced, but the list and title always follow the
            // chosen area.
            if(isSync){
                mStub.setDefaultCity(city);
            }
            fragment.setAreaId(city.getAreaId());
            fragment.refresh();
            showTitle(city.getAreaName());
        }
    }

    private void showTitle(String areaName) {
        // The title view belongs to the custom action bar view installed in onCreate.
        TextView titleTv=(TextView)getSupportActionBar().getCustomView().findViewById(R.id.title);
        titleTv.setText(areaName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

}
