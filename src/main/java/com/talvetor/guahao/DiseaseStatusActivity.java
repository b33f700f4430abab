/*
 * Shows the disease status list for one patient. onCreate reads the dossier id, patient id and
 * name from the intent that createIntent builds, titles the action bar with the name, and puts a
 * DiseaseStatusListFragment built from both ids into the list container. onClick handles the
 * custom action bar's back and "首页" buttons.
 */
package com.talvetor.guahao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.guahao.fragment.DiseaseStatusListFragment;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.gh_activity_casehistory_detaillist)
public class DiseaseStatusActivity extends BaseFragmentActivity{
    private String dossierId;
    private String patientId;
    /**
     * The initial value is replaced in onCreate by the intent extra.
     */
    private String patientName = "";


    public static Intent createIntent(Context context, String dossierId, String patientId, String patientName) {
        Intent i = new Intent(context, DiseaseStatusActivity.class);
        i.putExtra("dossierId", dossierId);
        i.putExtra("patientId", patientId);
        i.putExtra("patientName", patientName);
        return i;
    }

    /**
     * The title is the patient name followed by the status suffix, and "首页" is passed as the
     * second action bar label.
     */
    private void initActionBar(String patientName) {
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(
                this,
                getSupportActionBar(),
                getResources().getDrawable(R.drawable.ic_back),
                patientName + "的病情状态",
                "首页",
                null);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent i = getIntent();
        dossierId   = i.getStringExtra("dossierId");
        patientId   = i.getStringExtra("patientId");
        patientName = i.getStringExtra("patientName");

        initActionBar(patientName);

        // Both ids are passed to the fragment, which loads the list; onCreate builds a new one on
        // every creation.
        Fragment newFragment = DiseaseStatusListFragment.createInstance(dossierId, patientId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.casehistory_detail_list, newFragment);//添加入队列
        ft.commit();
    }

    /**
     * The back button only closes this screen. The next-step button opens HomeActivity and then
     * finishes, so this screen is not left on the stack.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.actionbar_next_step:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
        }
    }
}
