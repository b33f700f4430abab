/*
 * Shows a doctor's introduction by placing a DoctIntroFragment, built from the
 * DoctorHomePageEntity extra, into the shared text-info layout. createIntent stores the entity
 * under the key the injected field reads.
 */
package com.talvetor.guahao.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.fragment.DoctIntroFragment;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.common_text_info)
public class TextInformationActivity extends BaseFragmentActivity {

    public static final String NAME_CONTENT = "content";
    public static final String DOCTORHOMEPAGEENTITY = "DoctorHomePageEntity";

    /**
     * Filled from the extra that createIntent puts in and passed unchanged to the fragment.
     */
    @InjectExtra(DOCTORHOMEPAGEENTITY)
    private DoctorHomePageEntity entity;

    public static Intent createIntent(Context context, DoctorHomePageEntity entity) {
        return new Intent(context, TextInformationActivity.class).putExtra(DOCTORHOMEPAGEENTITY,
                entity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
    }

    private void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        DoctIntroFragment fragment = DoctIntroFragment.createInstance(entity);
        // replace, so recreation swaps out any restored fragment instead of stacking a second one.
        transaction.replace(R.id.activity_attention_doctor_layout, fragment);
        transaction.commit();
    }
}
