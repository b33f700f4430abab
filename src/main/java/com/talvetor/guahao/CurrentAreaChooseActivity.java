/*
 * Shows a two-pane area picker: the left fragment lists areas under a fixed parent id, and the
 * right fragment lists the children of the selected one. On a fresh start, onCreate runs
 * GetCityListTask, which loads the top list and the children of its first entry in one background
 * call, and then starts a location lookup. LocationListener stores the located city in
 * locationCity and inserts it into the right pane while position 0 is shown. Selecting a left row
 * runs GetChildCityListTask, and onGetChildCitySuccess builds the right-pane rows. Child lookups
 * index into mGenCity, so they depend on the top list having loaded.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.fragment.DetailCityListFragment;
import com.talvetor.guahao.fragment.GeneralCityListFragment;
import com.talvetor.guahao.hospital.LocationManager;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;

/**
 * 地域选择Activity
 *
 */
@ContentView(R.layout.gh_activity_city_list)
public class CurrentAreaChooseActivity extends BaseFragmentActivity implements
        GeneralCityListFragment.OnListSelectedListener<CityEntity>,
        View.OnClickListener {
    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Boolean extra read in onCreate with a default of true, then passed to the detail fragment.
     */
    public static final String KEY_SYNCH = "CurrentAreaChooseActivity_KEY_SYNCH";
    public static final String KEY_CITY = "CurrentAreaChooseActivity_KEY_CITY";

    private static final String CITY_LIST = "cityList";

    private GeneralCityListFragment mGenFragment;
    private DetailCityListFragment mDetailFragment;

    /**
     * Null until the top list loads; indexed by left-list position in GetChildCityListTask and
     * onGetChildCitySuccess.
     */
    private ArrayList<CityEntity> mGenCity;

    private boolean isSync = true;
    /**
     * May still be null when the first child list arrives; LocationListener then adds the city to
     * the right pane directly.
     */
    private CityEntity locationCity = null;

    /**
     * 获取启动指定Intent.
     */
    public static Intent createIntent(final Context context, boolean isSync) {
        Intent intent = new Intent(context, CurrentAreaChooseActivity.class);
        intent.putExtra(KEY_SYNCH, isSync);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGenFragment = (GeneralCityListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.dept_list_general);
        mDetailFragment = (DetailCityListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.dept_list_detail);
        isSync = getIntent().getBooleanExtra(KEY_SYNCH, true);
        initActionBar();
        mDetailFragment.setSync(isSync);
        mGenFragment.setOnListSelectedListener(this);
        // Loading and location start only on a fresh start; when restored from saved state,
        // neither runs again.
        if (savedInstanceState == null) {
            // 左侧列表
            new GetCityListTask(this).execute();
            locationCity();
        }

    }

    // 初始化ActionBar
    private void initActionBar() {
        ActionBarUtils
                .wrapCustomCancleActionBar(this, getSupportActionBar(), "选择地区",
                        "取消").setHomeButtonEnabled(true);
    }

    /**
     * The position is the left-list index and is used to index mGenCity.
     */
    @Override
    public void onListSelected(List<CityEntity> items, int position) {
        // 二级列表

        new GetChildCityListTask(this, position).execute();
    }

    // 定位城市
    private void locationCity() {
        LocationManager manager = new LocationManager();
        manager.getLocation(this, new LocationListener(), mStub);
    }

    /**
     * 请求城市列表成功的回调
     */
    private void onGetCitySuccess(List<CityEntity> t) {
        mGenCity = (ArrayList<CityEntity>) t;
        mGenFragment.updateData(t);
    }

    /**
     * 请求下级城市列表成功的回调
     */
    private void onGetChildCitySuccess(List<CityEntity> t, int position) {

        // The rows are a parent header copying the selected entry's name and id, then the located
        // city at position 0 only, then the children. For example, position 0 with a known
        // location and 5 children gives 7 rows, and position 2 gives 6.
        ArrayList<CityEntity> list = new ArrayList<CityEntity>();
        CityEntity topCity = new CityEntity();

        topCity.setAreaName(mGenCity.get(position).getAreaName());
        topCity.setAreaId(mGenCity.get(position).getAreaId());
        topCity.setParent(true);
        list.add(topCity);
        if(position == 0 && locationCity != null){
            list.add(locationCity);
        }
        list.addAll(t);
        mDetailFragment.updateData(list, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The custom left action bar button closes the screen with the back animation.
        case R.id.actionbar_left_btn:
            finish();
            overridePendingTransition(R.anim.area_select_back_in,
                    R.anim.area_select_out);
            break;
        default:
            break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;

        default:
            break;
        }
        // Returns true for every item, so every menu event is consumed here.
        return true;
    }

    private class GetCityListTask extends ProgressRoboAsyncTask<CityResult> {
        @Inject
        private IGuahaoServerStub aStub;

        protected GetCityListTask(Activity context) {
            super(context);
        }

        @Override
        public CityResult call() throws Exception {
            CityResult ret = new CityResult();
            // Loads the children of the fixed id "18" as the top list, then the children of its
            // first entry in the same call, so the right pane is filled without a second task.
            ret.city = aStub.getChildCityList("18", 0);
            if (ret.city != null) {
                ret.firstCityChild = aStub.getChildCityList(ret.city.get(0)
                        .getAreaId(), 0);
            }
            return ret;
        }

        @Override
        protected void onSuccess(CityResult t) throws Exception {
            super.onSuccess(t);
            onGetCitySuccess(t.city);
            // firstCityChild is null if the top list was null, so the right pane is left
            // unchanged.
            if (t.firstCityChild != null) {
                onGetChildCitySuccess(t.firstCityChild, 0);
            }
        }
    }

    private class GetChildCityListTask extends
            ProgressRoboAsyncTask<List<CityEntity>> {
        @Inject
        private IGuahaoServerStub aStub;
        private int position;

        protected GetChildCityListTask(Activity context, int position1) {
            super(context);
            position = position1;
        }

        @Override
        public List<CityEntity> call() throws Exception {
            // Uses the activity's injected stub, and the id of the left entry at the stored
            // position.
            return mStub.getChildCityList(mGenCity.get(position).getAreaId(), 0);
        }

        @Override
        protected void onSuccess(List<CityEntity> t) throws Exception {
            super.onSuccess(t);
            onGetChildCitySuccess(t, position);
        }
    }

    private class CityResult {
        public List<CityEntity> city;
        public List<CityEntity> firstCityChild;
    }

    class LocationListener implements LocationManager.ILocation {

        @Override
        public void getCity(CityEntity city) {
            // Adds the city only while the detail pane shows position 0, matching where
            // onGetChildCitySuccess inserts it. The field is set either way, including to null, so
            // a later reload of position 0 reflects the latest result.
            if (mDetailFragment.getPosition() == 0 && city != null) {
                mDetailFragment.addData(city);
            }
            locationCity = city;
        }

    }
}
