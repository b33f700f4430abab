package com.talvetor.guahao.consult;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

/**
 * Hosts ConsultFragment in its "my consult" form: the stored consult sessions (push transfer
 * types 7 and 12). The fragment brings its own title row and back button, so the action bar is
 * hidden.
 */
@ContentView(R.layout.consult_doctor_activity)
public class MyConsultActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, ConsultFragment.newInstance(true));
            ft.commit();
        }
    }
}
