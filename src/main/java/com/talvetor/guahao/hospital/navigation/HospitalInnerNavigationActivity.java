/*
 * Shows a hospital's floor navigation as two tabs: a plane-graph image and a floors list. onCreate
 * first measures the screen and action bar into mScreenInfo. It then either runs
 * HospitalNavigationTask for the hospital id from the intent extra, or, after recreation, rebuilds
 * the tabs from the url and navigation id in the saved state. NavigationListener gets the task
 * result and either shows the empty-state text or stores the url and id and calls initTab.
 * valueUrl and valueNavigationId are shared by the listener, onSaveInstanceState and onCreate,
 * which is how a loaded result survives recreation.
 */
package com.talvetor.guahao.hospital.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.server.entity.HospitalNavigation;
import com.talvetor.guahao.task.HospitalNavigationTask;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_hospital_inner_navigation)
public class HospitalInnerNavigationActivity extends BaseFragmentActivity implements TabManager.OnTabChangeListener {
  /**
   * The extra key is written by getIntent and read back through the InjectExtra on hospitalId.
   */
  public static final String HOSPITAL_ID = "hospitalId";
  /**
   * Filled by initMemberParam before any tab exists, then serialized into the plane-graph tab's
   * argument bundle.
   */
  public ScreenInfo mScreenInfo = new ScreenInfo();
  private TabManager mTabManager;

  @InjectExtra(HOSPITAL_ID)
  private String hospitalId = "";

  @InjectView(R.id.hospital_inner_navigation_null)
  private TextView nullTv;

  private final String key_url = "hospital_inner_navigation_url";
  private final String key_navigation_id = "hospital_inner_navigation_id";
  @InjectView(android.R.id.tabhost)
  private TabHost mTabHost;
  /**
   * Both values stay null until NavigationListener accepts a non-empty result, so saving earlier
   * stores nulls and forces a new fetch.
   */
  private String valueUrl;
  private String valueNavigationId;

  public static Intent getIntent(Context context, String hospitalId) {
    Intent intent = new Intent();
    intent.setClass(context, HospitalInnerNavigationActivity.class);
    intent.putExtra(HospitalInnerNavigationActivity.HOSPITAL_ID, hospitalId);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initActionBar();
    // Must run before initTab, because getScreenInfo puts mScreenInfo into the plane-graph
    // arguments.
    initMemberParam();
    // A fresh start fetches the navigation data. After recreation, the url and id stored in
    // onSaveInstanceState, when present, rebuild the tabs without a new request.
    if (savedInstanceState == null || savedInstanceState.getString(key_navigation_id) == null) {
      // The task reports back to NavigationListener, which builds the tabs only for a non-empty
      // navigation id.
      new HospitalNavigationTask(this, hospitalId, new NavigationListener()).execute();
    } else {
      String url = savedInstanceState.getString(key_url);
      String navigationId = savedInstanceState.getString(key_navigation_id);
      valueUrl = url;
      valueNavigationId = navigationId;
      initTab(url, navigationId);
    }
  }

  private void initActionBar() {
    ActionBar actionBar = getSupportActionBar();
    actionBar = ActionBarUtils.wrapCustomActionBar(this, actionBar, R.string.floor_navigation);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setIcon(R.drawable.back);
  }

  private void initMemberParam() {
    WindowManager wm = getWindowManager();
    mScreenInfo.setWidth(wm.getDefaultDisplay().getWidth());
    mScreenInfo.setHeight(wm.getDefaultDisplay().getHeight());
    // status bar height estimated as 25dp
    mScreenInfo.setStatusBarHeight((int) Math
        .ceil(25 * getResources().getDisplayMetrics().density));
    // Inside onCreate the bar is usually not laid out yet, so this normally uses the theme
    // fallback in getActionBarHeight.
    int actionBarHeight = getActionBarHeight();
    mScreenInfo.setActionBarHeight(actionBarHeight);
  }

  /**
   * Returns the measured bar height when it is non-zero; otherwise resolves actionBarSize from the
   * theme and converts it to pixels. For example, 48dp at density 2 gives 96. Returns 0 if the
   * attribute does not resolve.
   */
  private int getActionBarHeight() {
    int actionBarHeight = getSupportActionBar().getHeight();
    if (actionBarHeight != 0)
      return actionBarHeight;
    final TypedValue tv = new TypedValue();
    // The platform attribute exists from Honeycomb on; older systems resolve the ActionBarSherlock
    // attribute instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
            .getDisplayMetrics());
    } else {
      if (this.getTheme().resolveAttribute(com.actionbarsherlock.R.attr.actionBarSize, tv, true))
        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
            .getDisplayMetrics());
    }
    return actionBarHeight;
  }

  private void initTab(String url, String navigationId) {
    // setup must come before tabs are added to a TabHost found by id rather than hosted by a
    // TabActivity.
    mTabHost.setup();
    mTabManager = new TabManager(this, mTabHost, R.id.mytabcontent);
    mTabManager.setTabChangeListener(this);

    // Tab order is fixed: index 0 is the plane graph and index 1 the floors list.
    mTabHost.setCurrentTab(0);
    mTabManager.addTab(
        mTabHost.newTabSpec("plane_grap").setIndicator(composeLayout(R.layout.tab_home_layout)),
        HospitalPlaneGraghFragment.class, getScreenInfo(url));
    mTabManager
        .addTab(
            mTabHost.newTabSpec("floors").setIndicator(composeLayout(R.layout.tab_letter_layout)),
            HospitalFloorsFragment.class, getFloorsInfo(navigationId));

  }

  private View composeLayout(int layout) {
    LayoutInflater flater = LayoutInflater.from(this);
    // Inflated with no parent, so the view is returned as-is to serve as a tab indicator.
    return flater.inflate(layout, null);
  }

  private Bundle getScreenInfo(String photoUrl) {
    Bundle myScreenBundle = new Bundle();
    // Type 0 and the image url go to HospitalPlaneGraghFragment together with the screen metrics.
    myScreenBundle.putSerializable("gragh_type", Integer.valueOf(0));
    myScreenBundle.putString("gragh_url", photoUrl);
    myScreenBundle.putSerializable("screen_info", mScreenInfo);
    return myScreenBundle;
  }

  private Bundle getFloorsInfo(String navigationId) {
    Bundle itemBundle = new Bundle();
    itemBundle.putString("navigation_id", navigationId);
    return itemBundle;
  }

  @Override
  public void onTabChanged(String tabId) {
    // The tab change is only logged.
    Log.e(getClass().getSimpleName(), "tabId: " + tabId);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        this.finish();
        break;

    }
    // Returns true for every item, so no menu item reaches the superclass handler.
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result;
    // The menu key is consumed here to open the options menu; every other key uses the default
    // handling.
    if (KeyEvent.KEYCODE_MENU == keyCode) {
      this.openOptionsMenu();
      result = true;
    } else
      result = super.onKeyDown(keyCode, event);

    return result;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // A null here makes the next onCreate run the task again, since it checks the navigation id.
    outState.putString(key_url, valueUrl);
    outState.putString(key_navigation_id, valueNavigationId);
    super.onSaveInstanceState(outState);
  }

  class NavigationListener implements HospitalNavigationTask.IHospitalNavigation {
    @Override
    public void onSuccess(HospitalNavigation t) {
      // An empty id means there is no navigation to show. The values stay unset, so a recreated
      // activity fetches again.
      if (t.getNavigationId().equals("")) {
        mTabHost.setVisibility(View.GONE);
        nullTv.setVisibility(View.VISIBLE);
      } else {
        mTabHost.setVisibility(View.VISIBLE);
        nullTv.setVisibility(View.GONE);
        valueUrl = t.getPhotos();
        valueNavigationId = t.getNavigationId();
        initTab(t.getPhotos(), t.getNavigationId());
      }

    }
  }
}
