/*
 * Base fragment that reports each fragment's visibility to Baidu StatService and the plugin
 * analytics agent: onResume starts the page named by pageName and onPause ends it. It also records
 * the fragment's stat page name on the application as the current page. Subclasses should call
 * setPageName before the fragment resumes, since an unset name is passed to onPageStart and
 * onPageEnd as null.
 */
package com.talvetor.guahao;

import android.os.Bundle;

import com.zenlavia.PluginManager;
import com.zenlavia.analytics.ZenlaviaAnalyticsAgent;
import com.baidu.mobstat.StatService;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.application.GuahaoApplication;

public class BaseFragment extends RoboSherlockFragment {

    private String pageName;
    private GuahaoApplication application;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    private StatUtils statUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (GuahaoApplication) getActivity().getApplication();
        statUtils = StatUtils.newInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        ZenlaviaAnalyticsAgent.getInstance(PluginManager.getPlugBundleContext(getActivity())).onPageStart(pageName);

        if (statUtils == null) {
            statUtils = StatUtils.newInstance(getActivity());
        }
        application.setCurrectPage(statUtils.getStatPageName(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        ZenlaviaAnalyticsAgent.getInstance(PluginManager.getPlugBundleContext(getActivity())).onPageEnd(pageName);
    }
}
