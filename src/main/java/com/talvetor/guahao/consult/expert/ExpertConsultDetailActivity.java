/*
 * Shows the consult record screen for one doctor: a caller builds the launch Intent with
 * createInstance, RoboGuice fills the annotated fields from its extras, and onCreate then titles
 * the action bar with the doctor name and hosts ExpertConsultDetailFragment. The fragment receives
 * the consult id, doctor id, price entity and doctor entity. The action bar's home button closes
 * the screen.
 */
package com.talvetor.guahao.consult.expert;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.server.entity.DoctorConsultTypeEntity;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.activity_expert_consult_detail)
public class ExpertConsultDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String KEY_CONSULTID = "com.talvetor.guahao.consult.expert.ExpertConsultDetailActivity.KEY_CONSULTID";
    public static final String KEY_PRICE = "com.talvetor.guahao.consult.expert.ExpertConsultDetailActivity.KEY_PRICE";
    public static final String KEY_DOCTOR = "com.talvetor.guahao.consult.expert.ExpertConsultDetailActivity.KEY_DOCTOR";
    public static final String KEY_DOCTORENTITY = "com.talvetor.guahao.consult.expert.ExpertConsultDetailActivity.KEY_DOCTORENTITY";

    public static final String KEY_DOCTORID = "com.talvetor.guahao.consult.expert.ExpertConsultDetailActivity.KEY_DOCTORID";

    @InjectExtra(KEY_CONSULTID)
    private String consultId;
    @InjectExtra(KEY_PRICE)
    private DoctorConsultTypeEntity entity;
    @InjectExtra(KEY_DOCTOR)
    private String doctorName;

    @InjectExtra(KEY_DOCTORENTITY)
    private DoctorHomePageEntity doctor;

    @InjectExtra(KEY_DOCTORID)
    private String doctorId;

    /**
     * 创建实例
     *
     * @param cxt
     * @param consultId 咨询id
     */
    public static Intent createInstance(Context cxt, String consultId, String doctorName, DoctorConsultTypeEntity entity, String doctorId,DoctorHomePageEntity doctor) {
        // Builds an explicit Intent. doctorName is used only for the title, while the other four
        // values are read back in initFragment and passed on to the fragment.
        Intent intent = new Intent();
        intent.setClass(cxt, ExpertConsultDetailActivity.class);
        intent.putExtra(KEY_CONSULTID, consultId);
        intent.putExtra(KEY_DOCTOR, doctorName);
        intent.putExtra(KEY_PRICE, entity);
        intent.putExtra(KEY_DOCTORENTITY,doctor);
        intent.putExtra(KEY_DOCTORID, doctorId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The @ContentView layout and the injected extras are in place only after super.onCreate,
        // so both init calls must come after it.
        super.onCreate(savedInstanceState);
        initActionBar();
        initFragment();
    }

    private void initActionBar() {
        String str = getResources().getString(R.string.consult_detail_title);
        // The title resource is used as a format pattern, with doctorName as its only argument.
        str = String.format(str, doctorName);
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(),
                drawable,
                str);
    }

    private void initFragment() {
        Fragment fragment = ExpertConsultDetailFragment.createInstance(consultId,doctorId,entity,doctor);
        // The fragment is replaced rather than added, so recreating the activity swaps in a fresh
        // fragment built from the same extras instead of stacking a second one in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.expert_consult_detail_container, fragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the custom action bar's home button is handled here, and it ends the activity.
            case R.id.actionbar_home_btn:
                finish();
                break;
        }
    }
}
