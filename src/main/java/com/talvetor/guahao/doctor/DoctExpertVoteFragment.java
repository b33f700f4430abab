/*
 * Shows a doctor's expert labels ordered by vote count and lets a logged-in user vote.
 * createInstance stores the doctor as a serializable argument, and configureList reads it back.
 * The loader uses the doctor's ids to fetch a DoctorMasterVote, records whether voting is allowed
 * in mAllowVote, and returns the labels, which createAdapter sorts before display. onLoadFinished
 * switches between the empty tip and the list, and shows or hides the vote button. Tapping a label
 * opens its comment list, and a successful vote result reloads the list.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.fragment.ItemListFragment;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.server.entity.DoctorMasterVote;
import com.talvetor.guahao.server.entity.ExpertLabel;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.inject.InjectView;

public class DoctExpertVoteFragment extends ItemListFragment<ExpertLabel> implements View.OnClickListener {

    /**
     * Argument key written by createInstance and read in configureList. Both places must use this
     * same constant.
     */
    public static final String FEILD_DOCTOR_HOME = "doctor_home_page";

    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Request code that onActivityResult matches to recognise the vote screen's result.
     */
    private static final int REQ_CODE_VOTE = 1;

    private View view;

    @InjectView(R.id.textFeature)
    private TextView mTextFeature;

    @InjectView(R.id.btnVote)
    private View mBtnVote;

    @InjectView(R.id.vote_empty_tip)
    private View voteEmptyTip;

    @InjectView(R.id.vote_list)
    private View voteList;

    @InjectView(R.id.btnVoteLayout)
    private LinearLayout layout;

    private DoctorHomePageEntity mDoctor;

    /**
     * Written inside loadData and read in onLoadFinished. volatile makes the write visible to the
     * reader, and the flag stays false until a load has set it.
     */
    private volatile boolean mAllowVote;

    public static DoctExpertVoteFragment createInstance(DoctorHomePageEntity doctor) {
        DoctExpertVoteFragment f = new DoctExpertVoteFragment();

        Bundle b = new Bundle();
        b.putSerializable(FEILD_DOCTOR_HOME, doctor);
        f.setArguments(b);

        return f;
    }

    /**
     * Both getters read mDoctor, which is set only in configureList, so they must not be called
     * before it.
     */
    public String getExpertId() {
        return mDoctor.getExpertId();
    }

    public String getDoctorUserId() {
        return mDoctor.getDoctorUserId();
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        // Restored here before the base setup, so the loader's calls to getExpertId and
        // getDoctorUserId find it set.
        mDoctor = (DoctorHomePageEntity) getArguments().getSerializable(FEILD_DOCTOR_HOME);
        super.configureList(activity, listView);
        listView.setDividerHeight(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_doctor_expert_vote_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBtnVote.setOnClickListener(this);
    }

    @Override
    public Loader<List<ExpertLabel>> onCreateLoader(int id, Bundle data) {
        return new ThrowableLoader<List<ExpertLabel>>(getActivity(), items) {
            @Override
            public List<ExpertLabel> loadData() throws Exception {

                String doctUserId = getDoctorUserId();
                // An empty user id is sent to the stub as null rather than as an empty string. For
                // example, "" becomes null, while "u1" is passed unchanged.
                if (doctUserId != null && doctUserId.length() == 0) {
                    doctUserId = null;
                }

                DoctorMasterVote vote = mStub.getDoctorMasterVote(getExpertId(), doctUserId);
                // Stored as a side effect of the load, so that onLoadFinished can decide whether
                // to show the vote button.
                mAllowVote = vote.isVote();
                return vote.getExpertLabels();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<ExpertLabel>> loader, List<ExpertLabel> items) {
        super.onLoadFinished(loader, items);

        // A null or empty list shows the empty tip and hides the list. One or more labels does the
        // reverse.
        if (items != null && items.size() > 0) {
            voteEmptyTip.setVisibility(View.GONE);
            voteList.setVisibility(View.VISIBLE);
        } else {
            voteEmptyTip.setVisibility(View.VISIBLE);
            voteList.setVisibility(View.GONE);
        }

        // The vote button layout is shown only when the last load reported that voting is allowed.
        if (!mAllowVote) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getNoDataIndication() {
        return "暂无信息";
    }

    @Override
    protected BaseItemListAdapter<ExpertLabel> createAdapter(List<ExpertLabel> items) {
        // Sorts the given list in place by vote count, highest first. For example, counts 3, 7, 5
        // become 7, 5, 3.
        Collections.sort(items, new Comparator<ExpertLabel>() {
            @Override
            public int compare(ExpertLabel lhs, ExpertLabel rhs) {
                return rhs.getVoteCount() - lhs.getVoteCount();
            }
        });

        return new ExpertLabelAdapter(getActivity(), items);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The clicked position indexes items, and the label's vote count is passed along with the
        // label to the comment list screen.
        ExpertLabel label = items.get(position);

        if (label != null) {
            Intent i = DoctorCommentListActivity.createIntent(getActivity(), getExpertId(),
                    label.getVoteCount(), label);
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVote:
                onVote();
                break;
        }
    }

    private void onVote() {
        // When the user is not logged in, the login screen is started without a request code, so
        // logging in does not trigger a refresh here.
        if (!mStub.isLogined()) {
            // 未登陆
            startActivity(LoginActivity.createIntent());
        } else {
            Intent i = DoctorCommentAddActivity.createIntent(getActivity(), getExpertId(),
                    mDoctor.getDoctorName());
            // Started through this fragment, so the result reaches its onActivityResult.
            startActivityForResult(i, REQ_CODE_VOTE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_VOTE:
                // Only RESULT_OK reloads the labels. A cancelled vote leaves the current list as
                // it is.
                if (resultCode == Activity.RESULT_OK) {
                    // 投票成功
                    refresh();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private class ExpertLabelAdapter extends BaseItemListAdapter<ExpertLabel> {
        public ExpertLabelAdapter(Activity context, List<ExpertLabel> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h;
            ExpertLabel label = (ExpertLabel) getItem(position);

            if (convertView != null) {
                // A recycled row already carries its Holder in the tag, so findViewById runs only
                // for newly inflated rows.
                h = (Holder) convertView.getTag();
            } else {
                h = new Holder();

                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.gh_doctor_expert_vote_item, null);

                h.textName = (TextView) convertView.findViewById(R.id.textName);
                h.textVote = (TextView) convertView.findViewById(R.id.textVoteCount);

                convertView.setTag(h);
            }

            h.textName.setText(label.getName());
            // The vote count is inserted into a formatted string resource instead of being shown
            // as a bare number.
            h.textVote.setText(getString(R.string.doctor_expert_vote_count_fmt, label.getVoteCount()));

            return convertView;
        }

        private class Holder {
            public TextView textName;
            public TextView textVote;
        }
    }
}
