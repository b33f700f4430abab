/*
 * Activity that shows the case history fragment under a custom action bar with a back icon and
 * title. onCreate sets up the bar, then puts a new CaseHistoryFragment2 into the my_case_parent
 * container. A click on the action bar home button finishes the activity.
 */
package com.talvetor.guahao.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_my_case)
public class MyCaseActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CaseHistoryFragment2 fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initFragment();
    }

    private void initActionBar() {
        String title = getResources().getString(R.string.home_tab_case_history);
        Drawable back = getResources().getDrawable(R.drawable.back);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back, title);
    }

    private void initFragment() {
        fragment = new CaseHistoryFragment2();
        // Runs on every onCreate, so after recreation a fresh fragment replaces any fragment
        // restored in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.my_case_parent, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Only the action bar home button is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
        }
    }
}
