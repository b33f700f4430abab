/*
 * Shows the comment list for one expert by placing a CommentListFragment, built from the expert id
 * and an optional disease label id, into the container. The action bar caption depends on whether
 * a label was passed: with a label it shows the label's name and vote count, and without one it
 * shows the initial comment count passed in the intent.
 */
package com.talvetor.guahao.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.fragment.CommentListFragment;
import com.talvetor.guahao.server.entity.ExpertLabel;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.gh_fragment_activity_base)
public class DoctorCommentListActivity extends BaseFragmentActivity {

    public static final String NAME_EXPERT_ID = "doctor_id";

    /**
     * The initial count is only used to build the caption when no disease label is present.
     */
    public static final String NAME_COMMENT_INIT_CNT = "init_cnt";

    public static final String NAME_DISEASE_EXPERT_LABEL = "disease_id";

    @InjectExtra(value = NAME_EXPERT_ID)
    private String mExpertId;

    @InjectExtra(value = NAME_COMMENT_INIT_CNT)
    private int mInitCount;

    /**
     * The label is optional, so mExpertLabel stays null for intents built by the two-argument
     * createIntent.
     */
    @InjectExtra(value = NAME_DISEASE_EXPERT_LABEL, optional = true)
    private ExpertLabel mExpertLabel;

    /**
     * Leaves out the label extra, which gives the expert's full, unfiltered list and the
     * count-based caption.
     */
    public static Intent createIntent(Context context, String expertId, int cnt) {
        return new Intent(context, DoctorCommentListActivity.class)
                .putExtra(NAME_EXPERT_ID, expertId).putExtra(NAME_COMMENT_INIT_CNT, cnt);
    }

    /**
     * Adds the label extra, which narrows the list to that label's id and switches the caption to
     * the label's name and vote count.
     */
    public static Intent createIntent(Context context, String expertId, int cnt,
            ExpertLabel diseaseLabel) {
        return new Intent(context, DoctorCommentListActivity.class)
                .putExtra(NAME_EXPERT_ID, expertId).putExtra(NAME_COMMENT_INIT_CNT, cnt)
                .putExtra(NAME_DISEASE_EXPERT_LABEL, diseaseLabel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();
        initController();
    }

    private void initController() {
        // A null id is passed when there is no label. CommentListFragment receives that null as
        // its disease filter.
        String expertDiseaseId = mExpertLabel != null ? mExpertLabel.getId() : null;
        CommentListFragment fragment = CommentListFragment.createInstance(mExpertId,
                expertDiseaseId);
        // Uses replace rather than add, so the container holds only this one list fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void configureActionBar() {

        // Uses a different format string depending on the label. The label caption takes the name
        // and vote count, while the plain one takes mInitCount.
        String caption = mExpertLabel != null ? getString(
                R.string.doctor_disease_comment_caption_fmt, mExpertLabel.getName(),
                mExpertLabel.getVoteCount()) : getString(R.string.doctor_comment_caption_fmt,
                mInitCount);

        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                caption);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home item closes the screen, and every other item is left to the
        // superclass.
        boolean isClaimed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                isClaimed = super.onOptionsItemSelected(item);
                break;
        }
        return isClaimed;
    }
}
