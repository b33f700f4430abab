package com.talvetor.guahao.emergency;

import android.os.Bundle;
import android.view.View;

import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

/**
 * 急救小贴士：一页文字说明（急救手册是网页，由WebShareAcvtiity打开）。
 */
@ContentView(R.layout.activity_emer_tips)
public class EmerTipsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                getResources().getDrawable(R.drawable.ic_back), "急救小贴士");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
