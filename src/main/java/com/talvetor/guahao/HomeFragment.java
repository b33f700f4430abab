/*
 * Hosts four home tabs and swaps the child fragment shown in fragmentContainer as the radio
 * buttons in tabContainer are checked. A check goes through startFragment, which stores the
 * requested tab in mPaddingTab. If positions 2 or 3 need a login it starts the login screen. If
 * position 2 needs a profile check it runs GetProfile. Otherwise it calls changeFragment, which
 * moves the pending tab into mCurrentTab. Login results, profile results and failures either
 * resume the pending tab or call rollbackTab, which re-checks the radio button of the tab already
 * shown. The first tab comes from the "page" argument, and a saved current tab overrides it.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.inject.Inject;
import com.talvetor.guahao.consult.ConsultHomeFragment2;
import com.talvetor.guahao.fragment.HomeAppointmentFragment_A;
import com.talvetor.guahao.fragment.HomeHospitalFragment;
import com.talvetor.guahao.fragment.HomeMeFragment;
import com.talvetor.guahao.fragment.HomeRescueFragment;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.push.receiver.NotificationUtil;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

import roboguice.util.RoboAsyncTask;

public class HomeFragment extends BaseFragment implements IHomeTageType {

    /**
     * Key for mCurrentTab in the saved state; onSaveInstanceState writes the same literal
     * "currentFragment".
     */
    private static final String CURRENT_FRAGMENT = "currentFragment";
    public static final String IS_FIRST_OPEN_INT = "is_first_open_int";

    /**
     * Tab positions, in the same order that getTabIdByPosition maps to radio button ids.
     */
    public static final int TAB_INDEX_GUAHAO = 0;
    public static final int TAB_INDEX_ZIXUN = 1;
    public static final int TAB_INDEX_DISCOVERY = 2;
    public static final int TAB_INDEX_BINLI = 3;

    private RadioGroup mTabGroup;
    /**
     * -1 means no child fragment is shown yet, so the first changeFragment always differs from it.
     */
    private int mCurrentTab = -1;
    /**
     * Tab requested but not yet shown while a login or profile check runs; -1 when nothing is
     * pending.
     */
    private int mPaddingTab = 0;
    private View rootView;
    private ConsultHomeFragment2 consultHomeFragment;
    private HomeRescueFragment discoverFragment;
    private HomeMeFragment homeMeFragment;
    private View tabDiscovery;
    /**
     * Picks the fragment built for position 0: HomeHospitalFragment when true,
     * HomeAppointmentFragment_A when false.
     */
    private boolean whichOne=true;
    /**
     * Last fragment built for position 0, kept so activity results can be forwarded to it.
     */
    private Fragment homeFragment;
    private int page=0;
    /**
     * Remembered so setTageType can apply it again once tabDiscovery exists.
     */
    private boolean tageType;

    @Inject IGuahaoServerStub mStub;
    private ArrayList<ContactEntity> contactEntityList;

    public static HomeFragment createInstance(int page){
    	HomeFragment fragment = new HomeFragment();
    	Bundle bundle = new Bundle();
    	bundle.putInt("page", page);
    	fragment.setArguments(bundle);
    	return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_activity_home_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initController(view);
        // Applies a mark that was set before the view was created, when tabDiscovery was still
        // null.
        setTageType(tageType);
        NotificationUtil.getInstance(getActivity()).cancel();
        if (getArguments() != null) {
            page = getArguments().getInt("page", page);
        }
        // A saved tab wins over the argument; a saved -1, meaning no tab was shown, fails the >= 0
        // test and is ignored.
        if (savedInstanceState != null && savedInstanceState.getInt(CURRENT_FRAGMENT, -1) >= 0) {
            page = savedInstanceState.getInt(CURRENT_FRAGMENT);
        }
        // Checking the radio button fires the group listener, so even the first tab passes through
        // startFragment and its login checks.
        checkTab(page);
    }


    private void initController(View view){
        mTabGroup  = (RadioGroup) view.findViewById(R.id.tabContainer);
        tabDiscovery=view.findViewById(R.id.tabDiscovery);
        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids outside the four tabs give -1 and are ignored.
                int position = getTabPositionById(checkedId);

                if (position >= 0) {
                    startFragment(position);
                }
            }
        });
    }

    /**
     * Inverse of getTabPositionById; any position outside 0..3, such as -1, yields -1.
     */
    private int getTabIdByPosition(int position){
        int id = -1;
        switch (position) {
            case 0:
                id = R.id.tabGuahao;
                break;
            case 1:
                id = R.id.tabYiSheng;
                break;
            case 2:
                id = R.id.tabDiscovery;
                break;
            case 3:
                id = R.id.tabMe;
                break;
        }
        return id;
    }

    private int getTabPositionById(int id){
        int position = -1;
        switch (id){
            case R.id.tabGuahao:
                position = 0;
                break;
            case R.id.tabYiSheng:
                position = 1;
                break;
            case R.id.tabDiscovery:
                position = 2;
                break;
            case R.id.tabMe:
                position = 3;
                break;
        }
        return position;
    }
    /**
     * Sets whichOne and rebuilds the fragment of the current tab, even if that tab is unchanged,
     * so position 0 switches kind at once; tabDiscovery must already be found, so call after
     * onViewCreated.
     */
    public void changeFragment(boolean whichOne){
        this.whichOne=whichOne;
    	if(whichOne){
    		tabDiscovery.setVisibility(View.VISIBLE);
    	}else{
    		tabDiscovery.setVisibility(View.VISIBLE);
    	}
    		      // Skips the pending-tab test of changeFragment() so the new choice replaces the
    		      // current fragment directly.
    		      getChildFragmentManager().beginTransaction().
                  replace(R.id.fragmentContainer, getFragment(mCurrentTab))
                  .commitAllowingStateLoss();
    	
    }

    /**
     * Records the request first, so onActivityResult and GetProfile know which tab to show later;
     * e.g. tapping tab 3 while logged out sets mPaddingTab to 3, and a successful login then shows
     * tab 3.
     */
    private void startFragment(int position){
        mPaddingTab = position;

        if(isNeedLogin(position) && !mStub.isLogined()){
            getActivity().startActivityForResult(LoginActivity.createIntent(), HomeActivity.REQUEST_HOME_LOGIN);
        }else if(position ==2){
            new GetProfile(getActivity()).execute();
        }
        else{
            changeFragment();
        }
    }

    private boolean isNeedLogin(int position) {
        return position == 3||position==2;
    }

    private void changeFragment(){
        // Acts only on a pending tab that differs from the shown one, then clears it; e.g. with
        // both at 1 nothing is replaced.
        if(mPaddingTab >=0 && mPaddingTab != mCurrentTab){
            mCurrentTab = mPaddingTab;
            mPaddingTab = -1;
            // commitAllowingStateLoss does not throw when this runs after the state was saved, as
            // it can from async callbacks; the change may then be lost.
            getChildFragmentManager().beginTransaction().
                    replace(R.id.fragmentContainer, getFragment(mCurrentTab))
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Position 0 gets a new fragment on every call; positions 1 to 3 are created once and reused;
     * any other position returns null.
     */
    private Fragment getFragment(int position){
        Fragment f = null;
        switch (position) {
            case 0:
                if (whichOne) {
                    homeFragment = new HomeHospitalFragment();
                    f = homeFragment;
                } else {
                	// Before building the appointment fragment, stores is_need_gps as true in the
                	// "setting_infos" preferences.
                	SharedPreferences settings=getActivity().getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
                	settings.edit().putBoolean("is_need_gps", true).commit();
                    homeFragment = new HomeAppointmentFragment_A();
                    f = homeFragment;
                }
                mStub.setWhichOne(whichOne);

                break;
            case 1:
                if (consultHomeFragment == null) {
                    consultHomeFragment = new ConsultHomeFragment2();
                }
                f = consultHomeFragment;
                break;
            case 2:
                if (discoverFragment == null) discoverFragment = new HomeRescueFragment();
                f = discoverFragment;
                break;
            case 3:
                if(homeMeFragment == null) homeMeFragment = new HomeMeFragment();
                f = homeMeFragment;
                break;
        }
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentFragment", mCurrentTab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // After a successful login, tab 2 goes through the profile check and other tabs are
            // shown directly; a cancelled or failed login restores the previous tab.
            case HomeActivity.REQUEST_HOME_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    if(mPaddingTab == 2){
                        new GetProfile(getActivity()).execute();
                    }else
                        changeFragment();
                } else {
                    //check current tag
                    rollbackTab();
                }
                break;
            default:
                // Other request codes are passed on to the child fragments that exist.
                if(homeFragment!=null){
                 homeFragment.onActivityResult(requestCode, resultCode, data);
                }
                if (discoverFragment != null) discoverFragment.onActivityResult(requestCode, resultCode, data);
                if (homeMeFragment != null) homeMeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * checkTab fires the listener, which may set mPaddingTab again, so it is cleared only after
     * the re-check.
     */
    private void rollbackTab() {
        checkTab(mCurrentTab);
        mPaddingTab = -1;
    }

    private void checkBeforeTab(int position){

    }

    /**
     * If the button is already checked no change event fires, so nothing is reloaded.
     */
    private void checkTab(int position){
        int id = getTabIdByPosition(position);

        View v = rootView.findViewById(id);
        if(v instanceof RadioButton){
            ((RadioButton)v).setChecked(true);
        }
    }

    /**
     * Marks the discover tab; the mark is kept for the view when it is not created yet.
     */
    @Override
    public void setTageType(boolean isTageType) {
        tageType = isTageType;
        // Shows or clears the unread drawable at the right of the discover tab.
        if (tabDiscovery != null) {
            ((RadioButton) tabDiscovery).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    isTageType ? R.drawable.guahao_home_message_unread : 0, 0);
        }
    }

    /**
     * Goes through checkTab, so the same login and profile rules apply as for a tap.
     */
    public void turnToFragment(int position){
        checkTab(position);
    }

    /**
     * 获取个人信息，已实名认证则切换到发现页，否则去完善个人信息
     */
    private class GetProfile extends ProgressRoboAsyncTask<PersonalInfo>{
        protected GetProfile(Activity context) {
            super(context, false, true);
        }

        @Override
        public PersonalInfo call() throws Exception {
            return mStub.getPersonalInfo(true);
        }

        @Override
        protected void onSuccess(PersonalInfo t) throws Exception {
            super.onSuccess(t);
            // Sets the pending tab to 2 again before showing it. An unverified profile restores
            // the tab already shown and opens CompletePersonActivity.
            if(t.getIsRealNameVerify() == 1){
                mPaddingTab = 2;
                changeFragment();
            }else{
                rollbackTab();

                Intent intent = new Intent(getActivity(), CompletePersonActivity.class);
                getActivity().startActivity(intent);
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            // On failure the radio selection returns to the tab that is still shown.
            super.onException(e);
            rollbackTab();
        }
    }


    /**
     * Loads the contact list into the shared contactEntityList field, then starts the given tab;
     * on failure it restores the previous tab.
     */
    public class GetContactList extends RoboAsyncTask<ArrayList<ContactEntity>>{
        private int position;
        protected GetContactList(Activity context, int position) {
            super(context);
            this.position = position;
        }

        @Override
        public ArrayList<ContactEntity> call() throws Exception {
            contactEntityList = mStub.getContactList();
            return contactEntityList;
        }

        @Override
        protected void onSuccess(ArrayList<ContactEntity> list) throws Exception {
            super.onSuccess(list);
            startFragment(position);
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            rollbackTab();
        }
    }
}
