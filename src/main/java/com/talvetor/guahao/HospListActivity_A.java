/*
 * Shows the hospital list for the stub's default city, with the area name in a custom area action
 * bar. Tapping the title opens CurrentAreaChooseActivity_A for a result. An OK result passes the
 * chosen area to the HospListFragment, refreshes it and shows the new name. If isSync is true it
 * also stores the city as the stub default.
 */
package com.talvetor.guahao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.fragment.HospListFragment;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.gh_activity_hosp_list)
public class HospListActivity_A extends BaseFragmentActivity implements View.OnClickListener {

    private final static String TAG = "GuahaoTab";
    public final static int HOSPITAL_DEPT   = 0x01;
    public final static int HOSPITAL_SEARCH = 0x02;
    private final int Request_Area = 1;

    private HospListFragment fragment;



    //是否与实际City同步
    private boolean isSync = true;
    @Inject IGuahaoServerStub mStub;



    /**
     * The sync flag travels in the "isSync" extra, which onCreate reads back.
     */
    public static Intent createIntent(Context context,boolean isSync){
        Intent i = new Intent(context, HospListActivity_A.class);
        i.putExtra("isSync", isSync);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to true when the extra is absent.
        isSync = getIntent().getBooleanExtra("isSync", true);
        // A restored fragment is looked up after recreation rather than being added twice.
        if(savedInstanceState == null){

            fragment = HospListFragment.newInstance(isSync);
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            fragment = (HospListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        String title = mStub.getDefaultCity().getAreaName();

        ActionBar actionBar = ActionBarUtils.wrapCustomAreaActionBar(this,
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
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the area request is handled; its data must carry the chosen city.
        if(resultCode==RESULT_OK&&requestCode==Request_Area){
            CityEntity city=(CityEntity)data.getSerializableExtra("CurrentAreaChooseActivity_KEY_CITY");
            // The stub default changes only when synced; the list and title always follow the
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
        TextView titleTv=(TextView)getSupportActionBar().getCustomView().findViewById(R.id.title);
        titleTv.setText(areaName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                // Starts the area chooser with the same sync flag; the result arrives in
                // onActivityResult under Request_Area.
                Intent intent = CurrentAreaChooseActivity_A.createIntent(this, isSync);
                startActivityForResult(intent, Request_Area);
                overridePendingTransition(R.anim.area_select_in,R.anim.area_select_back_out);
                break;
        }
    }

}
