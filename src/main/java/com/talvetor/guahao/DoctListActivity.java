/*
 * Lists doctors either for a department of a hospital or for a search result. The two createIntent
 * overloads build the matching intents through Intents.Builder, and RoboGuice injects their
 * optional extras into the fields. onCreate picks the mode by whether mHospBriefEntity is present.
 * In hospital mode the title and fragment come from mDepartment. Otherwise the title is the
 * searched department name, and the fragment is built from the keyword, that department result and
 * the request-order flag.
 */
package com.talvetor.guahao;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.fragment.DoctListFragment;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.entity.SearchDoctDeptResEntity;
import com.talvetor.guahao.server.entity.SearchDoctHospResEntity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.gh_activity_doct_list)
public class DoctListActivity extends BaseFragmentActivity {
    /**
     * Every extra is optional; an absent one leaves its field at its initial value, so
     * mIsRequestOrder stays false.
     */
    @InjectExtra(value = "com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY", optional = true)
    private HospitalBriefEntity        mHospBriefEntity;
    @InjectExtra(value = "com.talvetor.plat.guizhou.extra.SEARCH_HOSP_RES_ENTITY", optional = true)
    private SearchDoctHospResEntity    mHospResEntity;
    @InjectExtra(value = "com.talvetor.plat.guizhou.extra.SEARCH_DEPT_RES_ENTITY", optional = true)
    private SearchDoctDeptResEntity    mDeptResEntity;
    @InjectExtra(value = "com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY", optional = true)
    private Department                 mDepartment;
    @InjectExtra(value = "com.talvetor.plat.guizhou.extra.SEARCH_KEYWORD", optional = true)
    private String                     mKeyWord;
    @InjectExtra(value = "com.talvetor.plat.guizhou.extra.IS_REQUEST_ORDER", optional = true)
    private boolean mIsRequestOrder = false;

    private TextView customTitleText;

    /**
     * Hospital mode: the hospital entity is set, so onCreate takes the department branch.
     */
    public static Intent createIntent(HospitalBriefEntity hospitalBriefEntity, Department department) {
        return new Intents.Builder("CHOOSE_DOCTOR")
                .hospitalBreiefEntity(hospitalBriefEntity, true)
                .department(department)
                .toIntent();
    }

    /**
     * Search mode: no hospital entity is put in the intent, so onCreate takes the search branch.
     * Of these extras, onCreate reads only the keyword, department result and flag.
     */
    public static Intent createIntent(String keyWord, SearchDoctHospResEntity hospResEntity, SearchDoctDeptResEntity deptResEntity, boolean isRequestOrder) {
        return new Intents.Builder("CHOOSE_DOCTOR")
                .searchKeyword(keyWord)
                .searchHospResEntity(hospResEntity)
                .searchDeptResEntity(deptResEntity)
                .isRequestOrder(isRequestOrder)
                .toIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar bar = ActionBarUtils.wrapCustomActionBar(
                this,
                getSupportActionBar(),
                "医生列表"
        );
        bar.setHomeButtonEnabled(true);
        bar.setIcon(R.drawable.icon_back_gray);

        // The title is set up on every creation. The fragment is added only on first creation; on
        // recreation the fragment manager brings back the existing fragment.
        customTitleText      = ((TextView)findViewById(R.id.title));
        // Mode test: a present hospital entity means the title comes from the department;
        // otherwise it comes from the search department result.
        if (mHospBriefEntity != null) {
            customTitleText.setText(mDepartment.getDepartmentName());
        } else {
            customTitleText.setText(mDeptResEntity.getDeptName());
        }
        if (savedInstanceState == null) {
            if (mHospBriefEntity != null) {
                DoctListFragment fragment = DoctListFragment.newInstance(mDepartment);
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.doct_list_container, fragment).commit();
            } else {
                // The keyword, the department result and the request-order flag together define
                // the search-based list.
                DoctListFragment fragment = DoctListFragment.newInstance(mKeyWord, mDeptResEntity, mIsRequestOrder);
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.doct_list_container, fragment).commit();
            }
        }
    }

    /**
     * Home finishes the activity. Returning true for every item means super never sees the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
