/*
 * Hosts a doctor's publication list under a custom action bar with a back icon. createIntent
 * stores the doctor id under NAME_EXPERT_ID, and the injected mDoctorId receives it. onCreate
 * configures the action bar, then places a DoctorPublishFragment built from that id into the
 * container.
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
public class DoctorPublishActivity extends BaseFragmentActivity {
	public static final String NAME_EXPERT_ID = "doctor_id";
	@InjectExtra(NAME_EXPERT_ID)
	private String mDoctorId;
    public static Intent createIntent(Context context, String doctor_id) {
        return new Intent(context, DoctorPublishActivity.class)
              .putExtra(NAME_EXPERT_ID, doctor_id);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();

        initController();
    }
    
    private void initController(){
        DoctorPublishFragment f = DoctorPublishFragment.createInstance(mDoctorId);
        // replace swaps any fragment already in the container, such as one restored on recreation,
        // for a new one built from mDoctorId.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
    }
    
    private void configureActionBar() {
            ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
                            getSupportActionBar(), getActionBarCaption());
            actionBar.setHomeButtonEnabled(true);
            actionBar.setIcon(R.drawable.ic_back);
    }

    private String getActionBarCaption(){
        // The caption format takes one number, here always 0; DoctorInfoFragment formats its
        // publication title with the real count through a different string.
        return (getString(R.string.doctor_home_publish_caption_fmt, 0));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            boolean handled = false;
            // The home icon finishes the activity; any other item is left to the superclass and
            // its result returned.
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
