package com.talvetor.guahao.consult;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

/**
 * Hosts ConsultDoctorApplyFragment, the list of doctors' patient invitations and apply results
 * (push transfer type 6).
 */
@ContentView(R.layout.consult_doctor_activity)
public class ConsultDoctorApplyActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Drawable back = getResources().getDrawable(R.drawable.back);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
                getString(R.string.consult_doctor_apply_title));
        // Skipped on recreation, where the fragment manager restores the list itself.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, new ConsultDoctorApplyFragment());
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
        }
    }
}
