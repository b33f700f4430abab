package com.talvetor.guahao.emergency;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 一键呼叫120：按钮打开拨号盘并填好120（ACTION_DIAL，由用户拨出）。
 */
@ContentView(R.layout.activity_call)
public class CallActivity extends BaseActivity implements View.OnClickListener {

    private static final String TEL_120 = "tel:120";

    @InjectView(R.id.call_120)
    private View call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                getResources().getDrawable(R.drawable.ic_back), "呼叫120");
        call.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.call_120:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(TEL_120)));
                break;
            default:
                break;
        }
    }
}
