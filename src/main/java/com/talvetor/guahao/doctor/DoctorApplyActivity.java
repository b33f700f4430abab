/*
 * Lets a user pick which contact applies to become a doctor's patient, then moves on to the submit
 * screen. The doctor arrives as an intent extra. onCreate builds a custom action bar with back and
 * next controls, fills the caption with the doctor's name, and puts ChooseContactByDoctorFragment
 * in the container. Next is blocked with a centred toast until a contact is chosen. A RESULT_OK
 * from the submit screen closes this screen as well.
 */
package com.talvetor.guahao.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.me.contact.ChooseContactByDoctorFragment;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.doctor_favorite_apply)
public class DoctorApplyActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to recognise the submit screen's result.
     */
    public static final int SUBMIT_APPLY = 10;
    protected static final String DOCTOR_INFORMATION = "doctor_information";

    @InjectExtra(DOCTOR_INFORMATION)
    private DoctorHomePageEntity doctor;
    /**
     * Kept so that onClick can ask the fragment for the chosen contact.
     */
    private ChooseContactByDoctorFragment contactFragment;

    @InjectView(R.id.textCaption)
    private TextView mDoctorName;

    public static Intent createIntent(Context context, DoctorHomePageEntity doctor) {
        return new Intent(context, DoctorApplyActivity.class)
        .putExtra(DoctorApplyActivity.DOCTOR_INFORMATION, doctor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();
        configureController(savedInstanceState);
    }

    protected void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        ActionBarUtils.wrapCustomActionBar(this, actionBar, getResources().getDrawable(R.drawable.back),
                "申请成为患者", "下一步", null);
    }

    protected void configureController(Bundle savedInstanceState) {
        // The doctor's name is inserted into the caption format, so the doctor extra must be
        // present before this runs.
        mDoctorName.setText(getResources().getString(R.string.doctor_favrite_apply_caption_fmt, doctor.getDoctorName()));
        contactFragment = ChooseContactByDoctorFragment.newInstance(doctor);
        // savedInstanceState is not consulted, so every creation places a new contact fragment in
        // the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, contactFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.actionbar_next_step:
                // With no contact chosen, the user gets a toast and stays on this screen.
                // Otherwise the doctor and the contact are handed to the submit screen.
                if (contactFragment.getCurrentContact() == null) {
                    ToastUtils.showCenter(DoctorApplyActivity.this, "请选择就诊人");
                } else {
                    startActivityForResult(DoctorSubmitApplyActivity.createIntent(this, doctor, contactFragment.getCurrentContact()), SUBMIT_APPLY);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing only on success means going back after a completed apply skips the contact
        // picker, while any other result keeps it open.
        if (requestCode == SUBMIT_APPLY && resultCode == RESULT_OK) {
            finish();
        }
    }
}
