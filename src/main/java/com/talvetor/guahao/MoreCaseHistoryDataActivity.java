/*
 * Shows a two-page ViewPager of case history data for one dossier, with two radio buttons acting
 * as tabs that stay in step with the pager. onViewCreated takes the dossier and patient ids from
 * the host activity's intent, while hospital id and patient name come only from the four-argument
 * constructor; all four go to MoreCaseHistoryDataViewPagerAdapter. Swiping checks the matching
 * radio button, and checking a button moves the pager.
 */
package com.talvetor.guahao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.adapter.MoreCaseHistoryDataViewPagerAdapter;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.InjectView;

/**
 * 功能：更多病情资料
 */
@SuppressLint("ValidFragment")
public class MoreCaseHistoryDataActivity extends RoboSherlockFragment implements
        CompoundButton.OnCheckedChangeListener {

    @InjectView(R.id.tabContainer)
    private RadioGroup mTabContainer;

    @InjectView(R.id.tabAppointment)
    private RadioButton mTabAppointment;

    @InjectView(R.id.tabFav)
    private RadioButton mTabFav;

    private ViewPager mViewPager;
    private String dossierId;
    private String patientId;
    private String hospitalId;
    private String patientName;

    /**
     * Builds an intent for MoreCaseHistoryInfoActivity carrying only dossierId and patientId;
     * hospitalId and patientName are not put in.
     */
    public static Intent createIntent(Context context, String dossierId,
            String patientId) {
        Intent intent = new Intent(context, MoreCaseHistoryInfoActivity.class);
        intent.putExtra("dossierId", dossierId);
        intent.putExtra("patientId", patientId);
        return intent;
    }

    /**
     * Stores the values for the adapter; the dossier and patient ids set here are replaced in
     * onViewCreated by the host intent's extras.
     */
    public MoreCaseHistoryDataActivity(String dossierId, String patientId,
            String hostpitalId, String patientName) {
        super();
        this.dossierId = dossierId;
        this.patientId = patientId;
        this.hospitalId = hostpitalId;
        this.patientName = patientName;
    }

    /**
     * Leaves all four fields null; with this constructor, hospitalId and patientName reach the
     * adapter as null.
     */
    public MoreCaseHistoryDataActivity() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_activity_doct_home, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Reads from the activity's launching intent, so a missing extra yields null and overrides
        // any constructor value.
        Intent intent = getActivity().getIntent();
        dossierId = intent.getStringExtra("dossierId");
        patientId = intent.getStringExtra("patientId");
        mViewPager = (ViewPager) getView().findViewById(
                R.id.doct_home_view_pager);
        // The adapter is given the activity's fragment manager, not this fragment's child manager.
        mViewPager.setAdapter(new MoreCaseHistoryDataViewPagerAdapter(
                getActivity().getSupportFragmentManager(), dossierId,
                patientId, hospitalId, patientName));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Position 0 checks mTabAppointment and 1 checks mTabFav; any other position changes
            // nothing.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                case 0:
                    mTabAppointment.setChecked(true);
                    break;
                case 1:
                    mTabFav.setChecked(true);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Listeners are attached only after the pager is set up, so onCheckedChanged always finds
        // mViewPager assigned.
        mTabAppointment.setOnCheckedChangeListener(this);
        mTabFav.setOnCheckedChangeListener(this);
    }

    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * Writes into a TextView with id title in the host activity's layout, and does nothing when
     * the layout has none.
     */
    public void setTitle(CharSequence title) {
        TextView titleTextView = (TextView) getActivity().findViewById(
                R.id.title);

        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reacts only to a button becoming checked and ignores the uncheck of the other one.
        // setCurrentItem then fires onPageSelected, which re-checks the already checked button;
        // that causes no change and so no loop.
        if (isChecked) {
            switch (buttonView.getId()) {
            case R.id.tabAppointment:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tabFav:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
            }
        }
    }
}
