/*
 * Shows a doctor's profile inside a scroll view: hospital, department, patient vote labels,
 * specialty, introduction and latest publication. createInstance stores the doctor entity in the
 * fragment arguments, and onViewCreated reads it back. onViewCreated then looks up the views,
 * fills them and wires clicks, in that order, because initView and initClickListener both use the
 * fields that findViewById sets. Long specialty and introduction texts are clamped to two lines
 * after layout, and a tap expands or collapses them, tracked by two flags. Taps on labels, the
 * vote row and the publication row open other activities with the doctor's data.
 */
package com.talvetor.guahao.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.server.entity.ExpertLabel;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class DoctorInfoFragment extends RoboSherlockFragment implements
        View.OnClickListener {

    /**
     * Bundle key that createInstance stores the entity under; onViewCreated reads the same text
     * written out as a literal, so the two must stay equal.
     */
    private static final String DOCTOR_ENTITY = "doctor_entity";

    private DoctorHomePageEntity doctorEntity;
    private FlowLayout flowLayout;
    private LayoutInflater inflater;

    private TextView doctorHosp;
    private TextView doctorDept;

    private View doctorVoteLayout;
    private View doctorVoteBtn;
    private View doctorVoteItem;
    private View doctorVoteDivider;

    private View doctorFeatureLayout;
    private ImageView doctorFeatureBtn;
    private TextView doctorFeature;
    /**
     * True while the specialty text is expanded; false means it is clamped to two lines, and each
     * tap on its layout flips it.
     */
    private boolean isShowFeature = false;

    private View doctorIntroductionLayout;
    private ImageView doctorInfoBtn;
    private TextView doctorIntroduction;
    /**
     * True while the introduction is expanded, flipped by openDoctorInfo the same way as
     * isShowFeature.
     */
    private boolean isShowInfo = false;

    private TextView doctorPublishTitle;
    private TextView doctorPublish;
    private View doctorPublishLayout;
    private View doctorPublishBtn;
    private ScrollView doctorInfoScrollView;

    /**
     * Created in onViewCreated on the activity's main looper and used to run view work after the
     * pending layout pass.
     */
    Handler mHandler = null;

    /**
     * Serializes the entity into the arguments so a recreated fragment gets the same doctor data
     * back.
     */
    public static Fragment createInstance(DoctorHomePageEntity entity) {
        Fragment f = new DoctorInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DOCTOR_ENTITY, entity);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.doctor_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHandler = new Handler(getActivity().getMainLooper());

        if(getArguments() != null)
            doctorEntity = (DoctorHomePageEntity) getArguments().get("doctor_entity");
        inflater = LayoutInflater.from(getActivity());
        // Views must be looked up before initView and initClickListener, which dereference these
        // fields.
        findViewById(view);
        initView();
        initClickListener();
    }

    private void initClickListener() {
        doctorFeatureLayout.setOnClickListener(this);
        doctorIntroductionLayout.setOnClickListener(this);
        doctorVoteItem.setOnClickListener(this);
        doctorPublishLayout.setOnClickListener(this);
    }


    /**
     * Fills each section from doctorEntity; empty vote labels and a zero publication count hide
     * their sections, while empty specialty or introduction shows a fixed placeholder instead.
     */
    private void initView() {
        // A null name leaves whatever text the layout already holds.
        if (doctorEntity.getHospitalName() != null) {
            doctorHosp.setText(doctorEntity.getHospitalName());
        }

        if (doctorEntity.getHospDeptName() != null) {
            doctorDept.setText(doctorEntity.getHospDeptName());
        }

        List<ExpertLabel> experts = doctorEntity.getExpertLabels();
        if (experts == null || experts.size() == 0) {
            doctorVoteDivider.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
        } else {
            doctorVoteDivider.setVisibility(View.VISIBLE);
            flowLayout.setVisibility(View.VISIBLE);

            // Clears earlier labels so a repeated initView does not duplicate them; findViewById
            // limited this layout to two rows.
            flowLayout.removeAllViews();
            for (ExpertLabel expert : experts) {
                TextView textView = (TextView) inflater.inflate(
                        R.layout.expert_item, null);
                // A label named "A" with 12 votes shows as "A(12)"; the string goes through
                // Html.fromHtml, so markup in the name is rendered.
                String expertStr = expert.getName() + "(" + expert.getVoteCount() + ")";
                textView.setText(Html.fromHtml(expertStr));
                // Each label gets its own listener bound to that label rather than the fragment's
                // onClick.
                textView.setOnClickListener(new VoteClickListener(expert));
                flowLayout.addView(textView);
            }
        }

        String featureStr = doctorEntity.getFeature();
        // Whitespace-only text counts as missing, the same as null.
        if(featureStr != null && !"".equals(featureStr.trim())){
            doctorFeatureLayout.setVisibility(View.VISIBLE);
            doctorFeature.setText(featureStr);
            // getLineCount returns 0 until the TextView has been laid out, so the check is posted
            // to run afterwards; text over two lines is clamped and shows the expand button.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(doctorFeature.getLineCount() <= 2){
                        doctorFeatureBtn.setVisibility(View.GONE);
                    }else{
                        doctorFeature.setMaxLines(2);
                        doctorFeatureBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else{
            doctorFeatureLayout.setVisibility(View.VISIBLE);
            // No specialty: a fixed message is shown and the button hidden, since there is nothing
            // to expand.
            doctorFeature.setText("暂无该医生擅长资料");
            doctorFeatureBtn.setVisibility(View.GONE);
        }

        String introductionStr = doctorEntity.getIntroduction();
        if(introductionStr != null && !"".equals(introductionStr.trim())){
            doctorIntroductionLayout.setVisibility(View.VISIBLE);
            doctorIntroduction.setText(introductionStr);
            // Same deferred two-line check as for the specialty text.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(doctorIntroduction.getLineCount() <= 2){
                        doctorInfoBtn.setVisibility(View.GONE);
                    }else{
                        doctorIntroduction.setMaxLines(2);
                        doctorInfoBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else{
            doctorIntroductionLayout.setVisibility(View.VISIBLE);
            doctorIntroduction.setText("暂无该医生简介资料");
            doctorInfoBtn.setVisibility(View.GONE);
        }

        int publishNum = doctorEntity.getPublishNum();
        // Only zero hides the row; any other count is formatted into the title next to the latest
        // publication text.
        if (publishNum == 0) {
            doctorPublishLayout.setVisibility(View.GONE);
        } else {
            doctorPublishLayout.setVisibility(View.VISIBLE);
            doctorPublishTitle.setText(getResources().getString(
                    R.string.doctor_home_publish_caption_fmt2, publishNum));
            doctorPublish.setText(doctorEntity.getLatestPublish());
        }
    }

    /**
     * Caches the views from the inflated layout; each cast must match the widget type declared in
     * doctor_info_fragment.
     */
    private void findViewById(View view) {
        doctorHosp = (TextView) view.findViewById(R.id.doctor_hosp);
        doctorDept = (TextView) view.findViewById(R.id.doctor_dept);

        flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
        // Caps the label area at two rows of tags.
        flowLayout.setMaxLines(2);

        doctorVoteLayout = view.findViewById(R.id.doctor_vote_layout);

        doctorVoteBtn = view.findViewById(R.id.doctor_vote_btn);
        doctorVoteItem = view.findViewById(R.id.patient_vote_item);
        doctorVoteDivider = view.findViewById(R.id.doctor_vote_divider);

        doctorFeature = (TextView) view.findViewById(R.id.doctor_feature);
        doctorFeatureLayout = view.findViewById(R.id.doctor_feature_layout);
        doctorFeatureBtn = (ImageView) view.findViewById(R.id.doctor_feature_btn);

        doctorIntroduction = (TextView) view.findViewById(R.id.doctor_introduction);
        doctorIntroductionLayout = view.findViewById(R.id.doctor_introduction_layout);
        doctorInfoBtn = (ImageView) view.findViewById(R.id.doctor_info_btn);

        doctorPublish = (TextView) view.findViewById(R.id.doctor_publish);
        doctorPublishTitle = (TextView) view.findViewById(R.id.doctor_publish_title);
        doctorPublishLayout = view.findViewById(R.id.doctor_publish_layout);
        doctorPublishBtn = view.findViewById(R.id.doctor_publish_btn);

        doctorInfoScrollView = (ScrollView) view.findViewById(R.id.doctor_info_scrollview);
    }

    @Override
    public void onClick(View v) {
        // Expert label views carry their own VoteClickListener, so only these four ids arrive
        // here; any other id is ignored.
        switch (v.getId()){
            case R.id.patient_vote_item:
                gotoDoctorVote();
                break;
            case R.id.doctor_feature_layout:
                openDoctorFeature();
                break;
            case R.id.doctor_introduction_layout:
                openDoctorInfo();
                break;
            case R.id.doctor_publish_layout:
                gotoDoctorPublish();
                break;
        }
    }

    /**
     * Passes only the expert id; the publication screen works from that id alone.
     */
    private void gotoDoctorPublish(){
        startActivity(DoctorPublishActivity.createIntent(getActivity(),
                doctorEntity.getExpertId()));
    }

    /**
     * Unlike the publication screen, the vote list receives the whole entity.
     */
    private void gotoDoctorVote(){
        startActivity(DoctExpertVoteListActivity.createIntent(getActivity(),
                doctorEntity));
    }

    /**
     * Flips the flag and then applies it: expanded lifts the line limit with Integer.MAX_VALUE and
     * shows the close icon, collapsed restores two lines and the open icon.
     */
    private void openDoctorFeature(){
        isShowFeature = !isShowFeature;
        if(isShowFeature){
            doctorFeatureBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_close_selector));
            doctorFeature.setMaxLines(Integer.MAX_VALUE);
        }else{
            doctorFeatureBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_open_selector));
            doctorFeature.setMaxLines(2);
        }
    }

    private void openDoctorInfo(){
        isShowInfo = !isShowInfo;
        if(isShowInfo){
            doctorInfoBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_close_selector));
            doctorIntroduction.setMaxLines(Integer.MAX_VALUE);
            // Posted so the scroll runs after the expanded text is measured; it moves the scroll
            // view down 80 pixels to bring more of the introduction into view.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    doctorInfoScrollView.scrollBy(0, 80);
                }
            });
        }else{
            doctorInfoBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_open_selector));
            doctorIntroduction.setMaxLines(2);
        }
    }

    /**
     * Click handler bound to one expert label; opens the comment list for this doctor with that
     * label and its vote count.
     */
    class VoteClickListener implements View.OnClickListener {
        private ExpertLabel mLabel;

        public VoteClickListener(ExpertLabel label) {
            mLabel = label;
        }

        @Override
        public void onClick(View view) {
            Intent i = DoctorCommentListActivity.createIntent(getActivity(),
                    doctorEntity.getExpertId(), mLabel.getVoteCount(), mLabel);
            startActivity(i);
        }
    }
}
