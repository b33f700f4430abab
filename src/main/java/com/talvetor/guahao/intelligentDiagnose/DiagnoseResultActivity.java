/*
 * Shows the final diagnosis text and, when present, two fragment lists: recommended departments
 * for the hospital and possible diseases. The DiagnoseEntity and hospital id come from the intent
 * and are kept in the instance state. Leaving by home or back sets RESULT_OK, which
 * DiagnoseChooseActivity uses to close itself as well.
 */
package com.talvetor.guahao.intelligentDiagnose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_intelligent_activity_current_disease_result)
public class DiagnoseResultActivity extends BaseFragmentActivity {
    private static final String DIAGNOSE = "DiagnoseResultActivity";
    @Inject
    private IGuahaoServerStub mStub;

    @InjectView(R.id.disease_result)
    private TextView diseaseResult;
    @InjectView(R.id.disease_room)
    private TextView diseaseRoom;
    @InjectView(R.id.disease_type)
    private TextView diseaseType;
    private String hospitalId;
    private DiagnoseEntity diagnoseEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();

        diagnoseEntity = (DiagnoseEntity) i
                .getSerializableExtra("DIAGNOSE");
        hospitalId = i.getStringExtra("hospitalId");
        // After recreation the saved values replace the extras.
        if (savedInstanceState != null) {
        	hospitalId=savedInstanceState.getString("hospitalId");
            diagnoseEntity = (DiagnoseEntity) savedInstanceState
                    .getSerializable("DiagnoseResultActivity");
        }

        configureActionBar();
        init();
    }

    /**
     * Expects diagnoseEntity to be non-null, since its content is read first.
     */
    private void init() {
        // 展示效果
        diseaseResult.setText(diagnoseEntity.diagnoseContent);

        // 列表1展示，只有当传入数据表示可以显示时才显示
        if (diagnoseEntity.items != null && diagnoseEntity.items.size() > 0) {

            // The cast requires items to be an ArrayList at run time; the fragment also receives
            // hospitalId, which may be null.
            Fragment newFragment = RecommendRoomListFragment.newInstance((ArrayList<HospDep>) diagnoseEntity.items,hospitalId);
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();

            ft.replace(R.id.recommend_room_list_container, newFragment);
            ft.commit();
            // diseaseRoom is shown only when there is no department to list.
            diseaseRoom.setVisibility(View.GONE);
        } else {
        	diseaseRoom.setVisibility(View.VISIBLE);
        }

        // 列表2展示
        if (diagnoseEntity.mDiseaseItems != null
                && diagnoseEntity.mDiseaseItems.size() > 0) {

            Fragment newFragment = RecommendDiseaseListFragment
                    .newInstance(diagnoseEntity.mDiseaseItems);
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();

            ft.replace(R.id.recommend_disease_list_container, newFragment);
            ft.commit();

        } else {
        	// diseaseType is only ever made visible here, so when diseases are listed it keeps
        	// whatever visibility the layout gives it.
        	diseaseType.setVisibility(View.VISIBLE);
        }

    }

    private void configureActionBar() {
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), "自测结果");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();

                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Stored under the same keys that onCreate reads back.
        outState.putSerializable("DiagnoseResultActivity", diagnoseEntity);
        outState.putString("hospitalId", hospitalId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, so the question screen beneath finishes too.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

}
