/*
 * Hosts DoctExpertVoteFragment for one doctor, who is passed in as a serializable intent extra
 * built by createIntent. onCreate sets up the action bar with a back icon and the vote caption,
 * then places a new fragment in the container. Selecting the home item finishes the screen.
 */
package com.talvetor.guahao.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.gh_fragment_activity_base)
public class DoctExpertVoteListActivity extends BaseFragmentActivity{

    /**
     * Used both by createIntent and by the injected extra, so the two must match for mDoctor to be
     * filled.
     */
    public static final String FEILD_DOCTOR_HOME = "doctor_home_page";

    @InjectExtra(FEILD_DOCTOR_HOME)
    private DoctorHomePageEntity mDoctor;

    public static Intent createIntent(Context context, DoctorHomePageEntity doctor) {
        return new Intent(context, DoctExpertVoteListActivity.class)
                .putExtra(FEILD_DOCTOR_HOME, doctor);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configureActionBar();
        // Runs after configureActionBar and after super.onCreate, so mDoctor has already been
        // injected when the fragment is created.
        initController();
    }
    private void initController(){
        DoctExpertVoteFragment f = DoctExpertVoteFragment.createInstance(mDoctor);
        // Runs on every onCreate, including recreation, so a fresh fragment replaces whatever the
        // container held.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, f)
                .commit();
    }

    private void configureActionBar() {
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this
                , getSupportActionBar(), R.string.doctor_expert_vote_caption);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            // The home icon, which has been given the back drawable, closes the screen. All other
            // items go to the base handling.
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
