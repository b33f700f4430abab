/*
 * Hosts the consultation history list for TYPE_BEFORE inside a plain fragment container. It gives
 * the list a custom action bar with a back button and a title but no next-step text or drawable.
 * The back key and the home button both finish the activity.
 */
package com.talvetor.guahao.consult.before;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.gh_fragment_activity_base)
public class MyBeforeConsultActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initController();
    }

    private void initController() {
        ActionBar actionBar = getSupportActionBar();
        ActionBarUtils.wrapCustomActionBar(this, actionBar, getResources().getDrawable(R.drawable.back), "我的咨询",
                null, null);
    }

    private void init() {
        // replace removes any fragment the container already holds, such as one restored by
        // super.onCreate after a configuration change, so only one list is shown.
        Fragment newFragment = MyConsultHistoryFragment.getInstances(MyConsultHistoryFragment.TYPE_BEFORE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, newFragment);
        ft.commit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first back key-up finishes the activity, and the event is still passed on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn: {
            finish();
            break;
        }
        }
    }

}
