/*
 * Shows one of two tab fragments inside the layout container and starts doctor and hospital search
 * flows. The selected tab is held in currentTab, which is written to the saved state and read back
 * in onCreate. onResume then builds a fresh fragment for that tab, and the tab buttons build it
 * again on each click. onActivityResult drives a chained flow: a barcode result looks a doctor up
 * through DoctorDetail. A hospital result opens a department list, whose result then opens a
 * doctor list, with mHospEntity carrying the hospital between the two steps.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.zenlavia.PluginManager;
import com.google.inject.Inject;
import com.talvetor.guahao.common.util.OptionSelectedDialog;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.fragment.AttentionDoctorFragment;
import com.talvetor.guahao.fragment.MyHospitalFavFragment;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorDetailEntity;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.task.QRCodeDoctorDetailTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.osgi.framework.BundleException;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_attention_doctor)
public class AttentionDoctorActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private AttentionDoctorFragment doctorFragment;
    private MyHospitalFavFragment hospitalFragment;
    private ImageView attention_back;
    private ImageView attention_next;
    // 0: followed doctors, 1: favourite hospitals
    private int currentTab;
    private RadioButton tabAppointment;
    private RadioButton tabFav;
    /**
     * Holds the hospital from the request-3 result until the request-4 department result arrives.
     * It is not written to the saved state, so it is null if the activity was recreated between
     * the two results.
     */
    private HospitalBriefEntity mHospEntity;
    private View nextStepView;

    @Inject
    private IGuahaoServerStub mStub;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated activity has saved state; on first launch currentTab keeps its default
        // 0, so the doctor tab opens.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("currentTab", 0);
        }
        getSupportActionBar().hide();
        init();
        tabAppointment = (RadioButton) findViewById(R.id.tabAppointment);
        tabFav = (RadioButton) findViewById(R.id.tabFav);
        tabAppointment.setOnClickListener(this);
        tabFav.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", currentTab);
    }

    private void init() {
        attention_back = (ImageView) findViewById(R.id.attention_back);
        attention_back.setOnClickListener(this);
        attention_next = (ImageView) findViewById(R.id.attention_next);
        attention_next.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so each return to this screen replaces the
        // shown fragment with a new instance whose content is built again.
        if (currentTab == 0) {
            toAttentionDoctorFragment();
        }else{
            toMyHospitalFavFragment();
        }
    }

    private void configActionBar() {
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(
                R.layout.gh_actionbar_order_detail,
                null);

        TextView titleView = (TextView) customView
                .findViewById(R.id.actionbar_title_layout);
        titleView.setText("我的关注");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(customView);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        nextStepView = findViewById(R.id.actionbar_next_step);
        nextStepView.setVisibility(View.VISIBLE);
    }

    /**
     * Replacing rather than adding keeps at most one fragment in the container; the transaction
     * removes the previous fragment of either tab.
     */
    private void toAttentionDoctorFragment() {
        currentTab = 0;
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        doctorFragment = null;
        doctorFragment = new AttentionDoctorFragment();
        ft.replace(R.id.activity_attention_doctor_layout, doctorFragment);
        ft.commit();
    }

    private void toMyHospitalFavFragment() {
        currentTab = 1;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hospitalFragment = null;
        hospitalFragment = new MyHospitalFavFragment();
        ft.replace(R.id.activity_attention_doctor_layout, hospitalFragment);
        // This commit proceeds even after the activity state has been saved, at the cost that the
        // change may be missing when that state is restored.
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tabAppointment:
                toAttentionDoctorFragment();
                break;
            case R.id.tabFav:
                toMyHospitalFavFragment();
                break;
            case R.id.attention_back:
            case R.id.actionbar_home_btn:
                finish();
                break;
            // The layout's next button and the action bar's next-step view open the same menu,
            // which has one entry; choosing it starts FindDoctorActivity.
            case R.id.attention_next:
            case R.id.actionbar_next_step:
                ArrayList<String> menus = new ArrayList<String>();
                menus.add("找医生");
                final OptionSelectedDialog.OnOptionItemSeletedListener menLis = new OptionSelectedDialog.OnOptionItemSeletedListener() {

                    @Override
                    public void onOptionItemSeleted(String itemName, int itemId,
                                                    Serializable extraData) {
                        // The listener matches on the item text, so this literal must stay equal
                        // to the string added to menus above.
                        if ("找医生".equals(itemName)) {
                            Intent intent = new Intent();
                            intent.setClass(AttentionDoctorActivity.this, FindDoctorActivity.class);
                            startActivity(intent);
                        }
                    }
                };
                new OptionSelectedDialog(this, menus, 1, null, menLis).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 1 the scanner plugin bundle is stopped whatever the result code,
        // including a cancelled scan, before the result itself is handled.
        if (requestCode == 1) {
            try {
                org.osgi.framework.Bundle bundle = PluginManager.getScanerBundle(
                        this);
                bundle.stop();
            } catch (BundleException e) {
                e.printStackTrace();
            }
        }

        // Cancelled results skip this block, so data is read only for RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                String info = data.getStringExtra("zxing.client.barcode");
                searchDoctor(info);
            } else if (requestCode == 3) {
                mHospEntity = (HospitalBriefEntity) data
                        .getSerializableExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY");
                // Starting the department list with request code 4 chains into the branch below,
                // which pairs the chosen department with mHospEntity.
                Intent intent = DeptListActivity.createIntent(mHospEntity, true);
                startActivityForResult(intent, 4);
            } else if (requestCode == 4) {
                Department department = (Department) data
                        .getSerializableExtra("com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY");
                turnToList(mHospEntity, department);
                // Cleared after use, so a later request-4 result without a new hospital choice
                // reaches the null check in turnToList and shows a toast.
                mHospEntity = null;
            }
        }
    }

    private void turnToList(HospitalBriefEntity hospitalEntity,
                            Department department) {
        // A null hospital means the request-3 step did not run or its value was lost, for example
        // after recreation; the user is asked to search again instead of opening a list.
        if (hospitalEntity == null) {
            ToastUtils.show(this,"选择的医院信息丢失,请重新查找。");
        } else {
            Intent intent = DoctListActivity
                    .createIntent(hospitalEntity, department);
            startActivity(intent);
        }
    }

    /**
     * The task runs asynchronously; its outcome arrives in DoctorDetail.onSuccess, which decides
     * whether to open the doctor's home page.
     */
    private void searchDoctor(String info) {
        DoctorDetail detail = new DoctorDetail(this, info);
        detail.execute();
    }

    class DoctorDetail extends QRCodeDoctorDetailTask {

        protected DoctorDetail(Activity context, String barCode) {
            super(context, barCode);
        }

        @Override
        protected void onSuccess(DoctorDetailEntity entity) throws Exception {
            super.onSuccess(entity);
            // A null entity is ignored silently. An entity whose doctor id is null, empty or
            // whitespace only, for example "  ", gets the not-found toast; any other id opens the
            // doctor's home page.
            if (entity != null) {
                String hospId = entity.getHospId();
                String expertId = entity.getDoctId();
                String expertName = entity.getDoctName();
                if (expertId == null || expertId.trim().length() == 0) {
                    ToastUtils.show(AttentionDoctorActivity.this, R.string.doctor_not_found);
                } else {
                    Intent intent = DoctorHomeActivity.createIntent(hospId,
                            expertId, expertName);
                    startActivity(intent);
                }
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
        }
    }
}
