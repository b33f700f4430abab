package com.talvetor.guahao.me;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

/**
 * Hosts SettingFragment, which its layout declares, under a custom action bar with a back icon.
 * Opened from the 我的 tab.
 */
@ContentView(R.layout.setting_activity)
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Drawable back = getResources().getDrawable(R.drawable.back);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
                getString(R.string.me_setting));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The action bar back image calls onClick through its layout.
            case R.id.actionbar_home_btn:
                finish();
                break;
        }
    }
}
