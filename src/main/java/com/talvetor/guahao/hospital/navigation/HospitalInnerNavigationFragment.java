/*
 * Shows the same floor navigation as a fragment, swapping two child fragments in R.id.mytabcontent
 * by hand instead of through a TabHost. getInstance puts the url and navigation id into the
 * arguments. onViewCreated reads them, or the saved state after recreation, wires the two labels
 * and shows the map. The map child is an ImagePreviewFragment for the single url. The floors child
 * is a HospitalFloorsFragment created on the first tap. Each switch shows one child and hides the
 * other, reusing children found by tag in the child fragment manager.
 */
package com.talvetor.guahao.hospital.navigation;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.push.chat.ImagePreviewFragment;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_hospital_inner_navigation)
public class HospitalInnerNavigationFragment extends RoboSherlockFragment implements
    TabManager.OnTabChangeListener, View.OnClickListener {
  public static final String HOSPITAL_ID = "com.talvetor.guahao.hospital.navigation.HospitalInnerNavigationFragment.hospitalId";
  public ScreenInfo mScreenInfo = new ScreenInfo();
  private TabManager mTabManager;

  @InjectView(R.id.hospital_inner_navigation_null)
  private TextView nullTv;
  @InjectView(R.id.inner_navigation_map)
  private TextView mapTv;
  @InjectView(R.id.inner_navigation_floor)
  private TextView floorTv;

  /**
   * These keys serve both the arguments and the saved state, so onViewCreated reads either bundle
   * the same way.
   */
  private static final String key_url = "hospital_inner_navigation_url";
  private static final String key_navigation_id = "hospital_inner_navigation_id";
  private String valueUrl;
  private String valueNavigationId;

  private String hospitalId = "";
  private final int state_map = 0;
  private final int state_floor = state_map + 1;
  private int currectState = state_map;

  /**
   * Cached child fragments start null after recreation until initMapTab looks them up by tag.
   */
  private Fragment mapFragment;
  private Fragment floorFragment;
  /**
   * The tags let children restored by the child fragment manager be found again rather than added
   * twice.
   */
  private static final String tag_map = "hospital_inner_navigation_map";
  private static final String tag_floor = "hospital_inner_navigation_floor";

  /**
   * Takes navigationId first and photos second, the reverse of the order the values are stored in.
   */
  public static Fragment getInstance(String navigationId, String photos) {
    Fragment fragment = new HospitalInnerNavigationFragment();
    Bundle bundle = new Bundle();
    bundle.putString(key_url, photos);
    bundle.putString(key_navigation_id, navigationId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_hospital_inner_navigation, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initMemberParam();
    // After recreation the saved state wins; it holds what onSaveInstanceState wrote.
    if (savedInstanceState == null) {
      Bundle bundle = getArguments();
      valueUrl = bundle.getString(key_url);
      valueNavigationId = bundle.getString(key_navigation_id);
    } else {
      valueUrl = savedInstanceState.getString(key_url);
      valueNavigationId = savedInstanceState.getString(key_navigation_id);
    }
    mapTv.setOnClickListener(this);
    floorTv.setOnClickListener(this);
    // The map is shown first; the floors child is not created until its label is tapped.
    initMapTab(valueUrl);
  }

  @SuppressLint("NewApi")
  private void initMemberParam() {
    WindowManager wm = getActivity().getWindowManager();
    mScreenInfo.setWidth(wm.getDefaultDisplay().getWidth());
    mScreenInfo.setHeight(wm.getDefaultDisplay().getHeight());
    // status bar height estimated as 25dp
    mScreenInfo.setStatusBarHeight((int) Math
        .ceil(25 * getResources().getDisplayMetrics().density));
    // Requires the host activity to be a SherlockFragmentActivity with a custom action bar view;
    // otherwise the cast or getCustomView fails. If that view is not laid out yet, the height is
    // 0.
    int customHeight = ((SherlockFragmentActivity) getActivity()).getSupportActionBar()
        .getCustomView().getHeight();
    mScreenInfo.setActionBarHeight(customHeight);
  }

  /**
   * Looks up both children by tag before deciding, so a restored map is shown rather than added
   * again. The restored floors child found here is what initFloorTab later reuses.
   */
  private void initMapTab(String url) {
    FragmentManager fManager = getChildFragmentManager();
    if (null == mapFragment) {
      mapFragment = fManager.findFragmentByTag(tag_map);
    }
    if (null == floorFragment) {
      floorFragment = fManager.findFragmentByTag(tag_floor);
    }
    if (null == mapFragment) {
      // The preview gets a one-item list, starting at index 0.
      ArrayList<String> images = new ArrayList<String>();
      images.add(url);
      mapFragment = ImagePreviewFragment.createInstance(getActivity(),
          images, 0, true);
      fManager.beginTransaction().add(R.id.mytabcontent, mapFragment, tag_map)
          .commit();
    } else {
      fManager.beginTransaction().show(mapFragment).commit();
    }

    // Hidden in its own transaction after the map is added or shown.
    if (null != floorFragment) {
      fManager.beginTransaction().hide(floorFragment).commit();
    }

  }

  /**
   * Does no tag lookup of its own. It relies on initMapTab, always run first from onViewCreated,
   * to have recovered a restored floors child.
   */
  private void initFloorTab(String navigationId) {

    FragmentManager fManager = getChildFragmentManager();
    if (null == floorFragment) {
      floorFragment = new HospitalFloorsFragment();
      // HospitalFloorsFragment receives the navigation id under navigation_id.
      floorFragment.setArguments(getFloorsInfo(navigationId));
      fManager.beginTransaction().add(R.id.mytabcontent, floorFragment, tag_floor)
          .commit();
    } else {
      fManager.beginTransaction().show(floorFragment).commit();
    }
    if (null != mapFragment) {
      fManager.beginTransaction().hide(mapFragment).commit();
    }
  }

  private Bundle getScreenInfo(String photoUrl) {
    Bundle myScreenBundle = new Bundle();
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
    Log.e(getClass().getSimpleName(), "tabId: " + tabId);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString(key_url, valueUrl);
    outState.putString(key_navigation_id, valueNavigationId);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onClick(View v) {
    Resources resources = getActivity().getResources();
    switch (v.getId()) {
      case R.id.inner_navigation_map:
        mapTv.setTextColor(resources.getColor(R.color.text_color_gray_light));
        floorTv.setTextColor(resources.getColor(R.color.text_color_gray_white));
        initMapTab(valueUrl);
        break;
      case R.id.inner_navigation_floor:
        floorTv.setTextColor(resources.getColor(R.color.text_color_gray_light));
        mapTv.setTextColor(resources.getColor(R.color.text_color_gray_white));
        initFloorTab(valueNavigationId);
        break;
    }
  }
}
