/*
 * Builds a bottom tab bar on the host's ActionBarSherlock action bar, with four tabs
 * (registration, consult, discovery, me), and made collapsible and shown at the bottom through
 * SmartBarUtils. Picking a tab swaps the matching fragment into the activity's content area. Each
 * tab owns a MeizuSmartBarListener that creates its fragment lazily through getFragmentForTag and
 * puts it into android.R.id.content. currentTag and lastTag track the selection so that a login
 * started from the me tab can be rolled back: onActivityResult decides which tag to keep and
 * onResume reselects it. changeFragment rebuilds the bar, switching the registration page between
 * two fragment types and dropping the discovery tab when whichOne is false.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.guahao.consult.ConsultHomeFragment2;
import com.talvetor.guahao.fragment.HomeAppointmentFragment_A;
import com.talvetor.guahao.fragment.HomeDiscoveryFragment2;
import com.talvetor.guahao.fragment.HomeHospitalFragment;
import com.talvetor.guahao.fragment.HomeMeFragment;
import com.talvetor.guahao.meizu.SmartBarUtils;
import com.talvetor.guahao.push.receiver.NotificationUtil;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

/**
 * 魅族主页主Fragment
 *
 */
public class MeizuHomeFragment extends BaseFragment {

    // 底部TAB栏：《挂号》tag
    private static final String TAG_GUAHAO = "TAG_GUAHAO";
    // 底部TAB栏：《咨询》tag
    private static final String TAG_ZIXUN = "TAG_ZIXUN";
    // 底部TAB栏：《发现》
    private static final String TAG_DISCOVERY = "TAG_DISCOVERY";
    // 底部TAB栏：《我的》tag，需要登录
    private static final String TAG_BINLI = "TAG_BINLI";

    // 底部魅族智能操作栏Tab
    private ActionBar smartBar;

    private ActionBar.Tab guahaoTab;
    private ActionBar.Tab consultTab;
    private ActionBar.Tab discoveryTab;
    private ActionBar.Tab meTab;

    /**
     * currentTag is the selected tab's tag and lastTag the one before it; onTabSelected writes
     * both before its login check, so currentTag can name the me tab while a login is still
     * pending.
     */
    private String currentTag = TAG_GUAHAO;
    private String lastTag = "";
    /**
     * isTabChange is set by a login result and consumed once in onResume; whichOne picks
     * HomeHospitalFragment (true) or HomeAppointmentFragment_A (false) for the registration tab,
     * and decides whether changeFragment keeps the discovery tab.
     */
    private boolean isTabChange = false;
    private boolean whichOne = true;

    // 按顺序的主Fragment：挂号Fragment
    private Fragment homeFragment;
    // 按顺序的主Fragment：咨询Fragment
    private ConsultHomeFragment2 consultHomeFragment;
    // 按顺序的主Fragment：发现Fragment
    private HomeDiscoveryFragment2 discoverFragment;
    // 按顺序的主Fragment：我的Fragment
    private HomeMeFragment homeMeFragment;

    /**
     * Used for the login check in the tab listener and to pass the whichOne choice on in
     * getFragmentForTag.
     */
    @Inject
    IGuahaoServerStub mStub;

    /**
     * Stores the page index under "page"; onCreate reads it back from the arguments, defaulting to
     * 0 when the key is absent.
     */
    public static MeizuHomeFragment createInstance(int page) {
        MeizuHomeFragment fragment = new MeizuHomeFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int page = getArguments().getInt("page", 0);
        // A page outside 0 to 3 falls back to the registration tab through getTabTag.
        currentTag = getTabTag(page);

        //配置底部魅族操作栏
        smartBar = getSherlockActivity().getSupportActionBar();

        smartBar.hide();

        // Clears any tabs already on the activity's action bar, then adds the four in fixed order:
        // registration, consult, discovery, me.
        smartBar.removeAllTabs();
        guahaoTab = smartBar.newTab().setCustomView(R.layout.home_meizu_guahao)
                .setTabListener(new MeizuSmartBarListener(
                        getActivity(), TAG_GUAHAO));
        smartBar.addTab(guahaoTab);

        consultTab = smartBar.newTab().setCustomView(R.layout.home_meizu_consult)
                .setTabListener(new MeizuSmartBarListener(
                        getActivity(), TAG_ZIXUN));
        smartBar.addTab(consultTab);

        discoveryTab = smartBar.newTab().setCustomView(R.layout.home_meizu_discovery)
                .setTabListener(new MeizuSmartBarListener(getActivity(), TAG_DISCOVERY));
        smartBar.addTab(discoveryTab);

        meTab = smartBar.newTab().setCustomView(R.layout.home_meizu_me)
                .setTabListener(new MeizuSmartBarListener(
                        getActivity(), TAG_BINLI));
        smartBar.addTab(meTab);

        smartBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // 清除通知栏通知
        NotificationUtil.getInstance(getActivity()).cancel();

        SmartBarUtils.setActionBarViewCollapsable(smartBar, true);
        SmartBarUtils.setActionBarTabsShowAtBottom(smartBar, true);

        // Selecting the tab triggers its listener, which builds and shows the first page; for page
        // 3 with no login it starts the login screen instead.
        smartBar.selectTab(getCurrentTab(currentTag));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login round trip example: on the consult tab, tapping me while logged out sets lastTag
        // to TAG_ZIXUN and currentTag to TAG_BINLI. A cancelled login restores TAG_ZIXUN here.
        // RESULT_OK keeps TAG_BINLI. Either way onResume then reselects the tab for currentTag.
        switch (requestCode) {
        case HomeActivity.REQUEST_HOME_LOGIN:
            if (resultCode != Activity.RESULT_OK) {
                currentTag = lastTag;
            }
            isTabChange = true; 
            break;
        default:
            // Any other request code is forwarded to the registration and me fragments, but only
            // to those already created.
            if (homeFragment != null) {
                homeFragment.onActivityResult(requestCode, resultCode, data);
            }
            if (homeMeFragment != null) {
                homeMeFragment.onActivityResult(requestCode, resultCode, data);
            }
            break;
        }
    }

    /**
     * Only the me tab requires a logged-in user.
     */
    private boolean isNeedLogin(String tag) {
        if (TAG_BINLI.equals(tag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for an unknown tag, and discoveryTab itself is null after
     * changeFragment(false), so callers may receive null.
     */
    private ActionBar.Tab getCurrentTab(String tag) {
        if (TAG_GUAHAO.equals(tag)) {
            return guahaoTab;
        } else if (TAG_ZIXUN.equals(tag)) {
            return consultTab;
        } else if (TAG_DISCOVERY.equals(tag)) {
            return discoveryTab;
        } else if (TAG_BINLI.equals(tag)) {
            return meTab;
        } else {
            return null;
        }
    }

    /**
     * The registration fragment is rebuilt on every call, chosen by whichOne, which is also handed
     * to mStub. The consult, discovery and me fragments are created once and cached in their
     * fields. An unknown tag returns null.
     */
    private Fragment getFragmentForTag(String tag) {
        Fragment fragment = null;
        if (TAG_GUAHAO.equals(tag)) {
            if (whichOne) {
                homeFragment = new HomeHospitalFragment();
            } else {
                homeFragment = new HomeAppointmentFragment_A();
            }
            mStub.setWhichOne(whichOne);
            fragment = homeFragment;
        } else if (TAG_ZIXUN.equals(tag)) {
            if (consultHomeFragment == null) {
                consultHomeFragment = new ConsultHomeFragment2();
            }
            fragment = consultHomeFragment;
        } else if (TAG_DISCOVERY.equals(tag)) {
            if (discoverFragment == null) {
                discoverFragment = new HomeDiscoveryFragment2();
            }
            fragment = discoverFragment;
        } else if (TAG_BINLI.equals(tag)) {
            if (homeMeFragment == null) {
                homeMeFragment = new HomeMeFragment();
            }
            fragment = homeMeFragment;
        }
        return fragment;
    }
    
    /**
     * Maps 0 to TAG_GUAHAO, 1 to TAG_ZIXUN, 2 to TAG_DISCOVERY and 3 to TAG_BINLI. Any other
     * value, e.g. 7 or -1, keeps the TAG_GUAHAO default.
     */
    private String getTabTag(int page) {
        String tag = TAG_GUAHAO;
        switch (page) {
        case 0: // 挂号
            tag = TAG_GUAHAO;
            break;
        case 1: // 咨询
            tag = TAG_ZIXUN;
            break;
        case 2: // 发现
            tag = TAG_DISCOVERY;
            break;
        case 3: // 我的
            tag = TAG_BINLI;
            break;
        default:
            break;
        }
        return tag;
    }

    /**
     * Falls back to the registration tab when no tab exists. Example: after changeFragment(false),
     * page 2 maps to TAG_DISCOVERY, whose tab is null, so guahaoTab is selected.
     */
    public void turnToFragment(int page) {
        ActionBar.Tab tab = getCurrentTab(getTabTag(page));
        smartBar.selectTab(tab != null ? tab : guahaoTab);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Applies a pending login result only once, then clears the flag so later resumes leave the
     * current selection alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isTabChange) {
            isTabChange = false;
            smartBar.selectTab(getCurrentTab(currentTag));
        }
    }
    
    /**
     * Rebuilds the tab bar from scratch and always lands on the registration tab, resetting
     * currentTag to match. New listeners are created, so each one looks up its fragment again.
     */
    public void changeFragment(boolean whichOne) {
        this.whichOne = whichOne;
        homeFragment = getFragmentForTag(TAG_GUAHAO);
        currentTag = getTabTag(0);
        
        smartBar.removeAllTabs();
        guahaoTab = smartBar.newTab().setCustomView(R.layout.home_meizu_guahao)
                .setTabListener(new MeizuSmartBarListener(
                        getActivity(), TAG_GUAHAO));
        smartBar.addTab(guahaoTab);

        consultTab = smartBar.newTab().setCustomView(R.layout.home_meizu_consult)
                .setTabListener(new MeizuSmartBarListener(
                        getActivity(), TAG_ZIXUN));
        smartBar.addTab(consultTab);

        // With whichOne false, the discovery tab is left out and discoveryTab is nulled, leaving
        // three tabs.
        if (whichOne) {
            discoveryTab = smartBar.newTab().setCustomView(R.layout.home_meizu_discovery)
                    .setTabListener(new MeizuSmartBarListener(getActivity(), TAG_DISCOVERY));
            smartBar.addTab(discoveryTab);
        } else {
            discoveryTab = null;
        }

        meTab = smartBar.newTab().setCustomView(R.layout.home_meizu_me)
                .setTabListener(new MeizuSmartBarListener(
                        getActivity(), TAG_BINLI));
        smartBar.addTab(meTab);

        smartBar.selectTab(guahaoTab);
    }

    /**
     * Per-tab listener: it remembers its tag and fragment, and guards the me tab behind login
     * before putting the fragment into the activity content area.
     */
    class MeizuSmartBarListener implements ActionBar.TabListener {
        private final Activity mActivity;
        private final String mTag;
        private Fragment mFragment;

        /** Constructor used each time a new tab is created.
          * @param activity  The host Activity
          * @param tag  The identifier tag for the fragment
          */
        public MeizuSmartBarListener(Activity activity, String tag) {
            mActivity = activity;
            mTag = tag;

            // Reuses a fragment already registered under this tag in the child fragment manager;
            // otherwise mFragment stays null until the first selection builds it.
            mFragment = getChildFragmentManager().findFragmentByTag(mTag);
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Both tags are updated before the login check so that onActivityResult can restore
            // lastTag if login is cancelled.
            lastTag = currentTag;
            currentTag = this.mTag;
            // When login is required and missing, the content is left unchanged and LoginActivity
            // is started with REQUEST_HOME_LOGIN.
            if (isNeedLogin(this.mTag) && !mStub.isLogined()) {
                getActivity().startActivityForResult(LoginActivity.createIntent(), HomeActivity.REQUEST_HOME_LOGIN);
                return;
            }

            // Check if the fragment is already initialized
            if (mFragment == null) {
                // If not, instantiate it
                mFragment = getFragmentForTag(this.mTag);
            } 
            // Replaces whatever fills the activity's content container with this tab's fragment,
            // registered under the tab's tag.
            ft.replace(android.R.id.content, mFragment, mTag);
        }

        /**
         * No work is needed here because the next tab's replace removes this fragment from the
         * container.
         */
        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { 
            
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Same steps as selection, but currentTag and lastTag are left unchanged, so a
            // cancelled login here restores whatever lastTag already held.
            if (isNeedLogin(this.mTag) && !mStub.isLogined()) {
                getActivity().startActivityForResult(LoginActivity.createIntent(), HomeActivity.REQUEST_HOME_LOGIN);
                return;
            }
            
            // Show the tab's fragment again
            if (mFragment == null) {
                mFragment = getFragmentForTag(this.mTag);
            }
            ft.replace(android.R.id.content, mFragment, mTag);
        }
    }
}
