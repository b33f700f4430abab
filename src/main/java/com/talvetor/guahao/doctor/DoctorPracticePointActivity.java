/*
 * Hosts the list of a doctor's practice points under a custom action bar with a back icon.
 * createIntent stores the doctor id under NAME_EXPERT_ID, and the injected field receives it.
 * onCreate sets up the action bar, then places a DoctorPracticePointFragment built from that id
 * into the container.
 */
package com.talvetor.guahao.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.gh_fragment_activity_base)
public class DoctorPracticePointActivity extends BaseFragmentActivity {
	public static final String NAME_EXPERT_ID = "doctor_id";
	@InjectExtra(NAME_EXPERT_ID)
	private String mDoctorUserId;
    public static Intent createIntent(Context context, String doctor_user_id) {
        return new Intent(context, DoctorPracticePointActivity.class)
              .putExtra(NAME_EXPERT_ID, doctor_user_id);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();

        initController();
    }
    
    private void initController(){
        DoctorPracticePointFragment f = DoctorPracticePointFragment.createInstance(mDoctorUserId);
        // replace swaps out any fragment already in the container, such as one restored on
        // recreation, for a fresh one built from the current id.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
    }
    
    private void configureActionBar() {
            ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
                            getSupportActionBar(), R.string.doctor_practice_point_title);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setIcon(R.drawable.ic_back);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            boolean handled = false;
            // The home icon closes this screen; every other item is passed to the superclass,
            // whose answer is returned.
            switch (item.getItemId()) {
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
