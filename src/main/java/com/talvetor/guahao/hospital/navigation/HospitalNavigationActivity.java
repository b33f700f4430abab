/*
 * Hosts the hospital navigation screen, swapping between the outdoor map fragment and an indoor
 * navigation fragment inside hospital_navigation_father. currectTag records which one is shown (0
 * for the map, 1 for indoor) and survives recreation together with the entity. When the entity
 * reports navigation data, a HospitalNavigationTask fetches it and NavigationListener decides
 * whether the tab group is shown. Otherwise the tabs stay hidden and only the map is offered.
 */
package com.talvetor.guahao.hospital.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.hospital.HospitalEntity;
import com.talvetor.guahao.server.entity.HospitalNavigation;
import com.talvetor.guahao.task.HospitalNavigationTask;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 导航
 */

@ContentView(R.layout.activity_hospital_navigation)
public class HospitalNavigationActivity extends BaseFragmentActivity implements
        RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    public static Intent getIntent(Context context, HospitalEntity entity) {
        Intent intent = new Intent(context, HospitalNavigationActivity.class);
        intent.putExtra("com.talvetor.plat.guizhou.extra.MAP_HOSPITAL_DETAIL", entity);
        return intent;
    }

    @InjectExtra(optional = true, value = "com.talvetor.plat.guizhou.extra.MAP_HOSPITAL_DETAIL")
    private HospitalEntity entity = null;
    private int currectTag = 0;
    private Fragment mapFragment;
    private Fragment innerFragment;
    @InjectView(R.id.hospital_navigation_container)
    private RadioGroup topRg;
    private String navigationId;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Entity and tab are read back before super.onCreate so the choices below can use them.
        // Clearing the bundle means super.onCreate receives no saved fragments, and the visible
        // fragment is rebuilt by initMapFragment or initInnerFragment instead.
        if (savedInstanceState != null) {
            entity = (HospitalEntity) savedInstanceState.getSerializable("hospital");
            currectTag = savedInstanceState.getInt("tag");
            savedInstanceState.clear();//not save the map fragment
        }
        super.onCreate(savedInstanceState);
        initActionBar();
        if (entity.isHasNavigation()) {
            new HospitalNavigationTask(this, entity.getHospitalId(),
                    new NavigationListener()).execute();
        } else {
            topRg.setVisibility(View.GONE);
        }
        // A fragment is shown right away from currectTag, without waiting for the task to return.
        if (currectTag == 0) {
            initMapFragment();
        } else {
            initInnerFragment();
        }

    }

    private void initActionBar() {
        // The custom action bar is configured and then hidden, so this screen shows no action bar.
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                R.string.hospitalMapNavigation);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.back);
        actionBar.hide();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void initMapFragment() {
        // The map fragment is created once and reused each time the user switches back to the map
        // tab.
        if (mapFragment == null) {
            mapFragment = HospitalMapNavigationFragment.getInstance(entity);
        }
        FragmentManager manager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the swap go through even when it runs after state has been
        // saved, for example when the task result arrives late.
        manager.beginTransaction()
                .replace(R.id.hospital_navigation_father, mapFragment)
                .commitAllowingStateLoss();
    }

    private void initInnerFragment() {
        // Uses the navigationId and url stored by NavigationListener.onSuccess.
        innerFragment = HospitalInnerNavigationFragment.getInstance(navigationId, url);
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.hospital_navigation_father, innerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keeps currectTag in step with the checked tab, so onSaveInstanceState stores the current
        // choice.
        switch (checkedId) {
            case R.id.hospital_navigation_map:
                currectTag = 0;
                initMapFragment();
                break;
            case R.id.hospital_navigation_inner:
                currectTag = 1;
                initInnerFragment();
                break;
            default:
                break;
        }
    }

    class NavigationListener implements HospitalNavigationTask.IHospitalNavigation {

        @Override
        public void onSuccess(HospitalNavigation t) {
            // An empty id hides the tabs and shows the map fragment. Otherwise the checked-change
            // listener is attached and the fragment matching the checked tab is shown.
            if (t.getNavigationId().equals("")) {
                topRg.setVisibility(View.GONE);
                currectTag = 0;
                initMapFragment();
            } else {
                topRg.setVisibility(View.VISIBLE);
                navigationId = t.getNavigationId();
                url = t.getPhotos();
                // The indoor tab is checked before the listener is attached, so the check itself
                // triggers no onCheckedChanged. The explicit call below then shows the matching
                // fragment exactly once.
                if (currectTag == 1) {
                    topRg.check(R.id.hospital_navigation_inner);
                }
                topRg.setOnCheckedChangeListener(HospitalNavigationActivity.this);
                onCheckedChanged(topRg, topRg.getCheckedRadioButtonId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_navigation_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back at the start of onCreate.
        outState.putSerializable("hospital", entity);
        outState.putInt("tag", currectTag);
    }
}
