/*
 * Hosts MoreCaseHistoryDataActivity under an action bar with a back icon that closes the screen.
 * initFragment passes dossierId, patientId, hospitalId and patientName from the launching intent
 * to the fragment's four-argument constructor, and commits it into
 * activity_attention_doctor_layout.
 */
package com.talvetor.guahao;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

/**
 * 功能：更多病情资料视图
 */
@ContentView(R.layout.activity_attention_doctor)
public class MoreCaseHistoryInfoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configActionBar();
        initFragment();
    }

    private void configActionBar() {
        ActionBar bar = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), "更多病情资料");
        bar.setIcon(R.drawable.ic_back);
        bar.setHomeButtonEnabled(true);
    }

    /**
     * Each onCreate builds a new fragment from the intent extras and replaces whatever the
     * container holds; a missing extra arrives as null.
     */
    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        MoreCaseHistoryDataActivity moreCaseHistoryDataActivity = new MoreCaseHistoryDataActivity(
                getIntent().getStringExtra("dossierId"), getIntent()
                        .getStringExtra("patientId"), getIntent()
                        .getStringExtra("hospitalId"), getIntent()
                        .getStringExtra("patientName"));
        transaction.replace(R.id.activity_attention_doctor_layout,
                moreCaseHistoryDataActivity);
        transaction.commit();
    }

    /**
     * Home finishes the activity; every item, home included, still goes on to the superclass
     * handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }
}
