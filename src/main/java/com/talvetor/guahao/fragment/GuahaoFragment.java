/*
 * Lets the user pick a hospital, then a department, then confirm to open the doctor list for that
 * pair. Each pick returns through onActivityResult under one of three request codes and is kept in
 * mHospEntity and mDepartment. The picks survive recreation through the saved-state bundle, and
 * updateButtonState redraws both labels from them. A new hospital clears the department, and a new
 * area clears both. onViewCreated also installs a custom action bar showing the injected stub's
 * default city and starts AdvertGetTask. On success, that task swaps the help button for the first
 * advert's logo, which opens the advert's link.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.fedorvlasov.lazylist.ImageDecorator;
import com.fedorvlasov.lazylist.ImageLoader;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.CurrentAreaChooseActivity;
import com.talvetor.guahao.DeptListActivity;
import com.talvetor.guahao.DoctListActivity;
import com.talvetor.guahao.HospListActivity;
import com.talvetor.guahao.guide.GuideActivity;
import com.talvetor.guahao.server.entity.AdvertEntity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DisplayUtil;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;
import com.sky.mpchat.image.ScaleImageDecorator;

import java.util.List;

import roboguice.util.RoboAsyncTask;

public class GuahaoFragment extends RoboSherlockFragment implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which picker returned.
     */
    private static final int CHOOSE_HOSP_REQUEST = 0;
    private static final int CHOOSE_DEPT_REQUEST = 1;
    private static final int CHOOSE_AREA_REQUEST = 2;
    /**
     * Bundle keys under which both picks are stored as Serializable values.
     */
    private static final String SAVED_HOSP_BRIEF_ENTITY = "savedHospBriefEntity";
    private static final String SAVED_DEPARTMENT = "savedDepartment";
    private TextView mHospName;
    private TextView mDeptName;
    private TextView mDefaultCityName;
    private HospitalBriefEntity mHospEntity;
    private Department mDepartment;
    /**
     * Supplied by RoboGuice; read for the default city and for the advert list.
     */
    @Inject
    private IGuahaoServerStub mStub;
    /**
     * Stays null until AdvertGetTask succeeds, so until then a tap on the health link does
     * nothing.
     */
    private AdvertEntity mAdvertisment;
    /**
     * Scales loaded images to the screen width reported by DisplayUtil.
     */
    private ImageDecorator mImageDecorator;

    public GuahaoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu to be called and the menu shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.gh_fragment_guahao, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_fragment_guahao, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().findViewById(R.id.home_choose_hosp).setOnClickListener(this);
        getView().findViewById(R.id.home_choose_department).setOnClickListener(this);
        getView().findViewById(R.id.home_sure_btn).setOnClickListener(this);
        getView().findViewById(R.id.guahao_help_btn).setOnClickListener(this);
        mHospName = (TextView) getView().findViewById(R.id.home_hosp_name);
        mDeptName = (TextView) getView().findViewById(R.id.home_dept_name);

        // Restores the picks before the labels are first drawn.
        if (savedInstanceState != null) {
            mHospEntity = (HospitalBriefEntity) savedInstanceState
                    .getSerializable(SAVED_HOSP_BRIEF_ENTITY);
            mDepartment = (Department) savedInstanceState.getSerializable(SAVED_DEPARTMENT);
        }

        // Runs on every view creation, so labels show either the restored picks or the hint texts.
        updateButtonState();


        ActionBar bar = getSherlockActivity()
                .getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // Inflated with the bar's themed context so the custom view matches the action bar style,
        // and with no parent because layout params are supplied to setCustomView.
        View view2 = LayoutInflater.from(bar.getThemedContext()).inflate(
                R.layout.gh_guahao_custom_nevigation, null);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        bar.setCustomView(view2, layoutParams);

        // DISPLAY_SHOW_CUSTOM is what makes the custom view visible; the title, home and logo are
        // kept as well.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO);
        bar.setTitle(R.string.home_guahao);

        mDefaultCityName = (TextView)view2.findViewById(R.id.guahao_city_name);
        mDefaultCityName.setOnClickListener(this);
        // Read again after the area chooser returns, since that picker can change the default
        // city.
        mDefaultCityName.setText(mStub.getDefaultCity().getAreaName());

        mImageDecorator = new ScaleImageDecorator(DisplayUtil.getLcdWidth(getActivity()), 0);

        getView().findViewById(R.id.btnHealthLink).setOnClickListener(this);

        // Runs in the background; results are applied in AdvertGetTask.onSuccess.
        new AdvertGetTask(getActivity()).execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Unpicked values are stored as null and come back as null, which keeps the hint labels
        // after restore.
        outState.putSerializable(SAVED_HOSP_BRIEF_ENTITY, mHospEntity);
        outState.putSerializable(SAVED_DEPARTMENT, mDepartment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves both current picks as they were.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case CHOOSE_HOSP_REQUEST: {

                mHospEntity = (HospitalBriefEntity)data.getSerializableExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY");
                // The department was chosen from the previous hospital's list, so it is dropped
                // when the hospital changes.
                mDepartment = null;
                updateButtonState();
                break;
            }

            case CHOOSE_DEPT_REQUEST: {

                mDepartment = (Department)data.getSerializableExtra("com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY");
                updateButtonState();
                break;
            }

            // A new area invalidates both picks; the city label is reloaded from the stub.
            case CHOOSE_AREA_REQUEST: {
                mHospEntity = null;
                mDepartment = null;
                mDefaultCityName.setText(mStub.getDefaultCity().getAreaName());
                // The labels are refreshed only while attached to an activity, as
                // updateButtonState reads resources.
                if (getActivity() != null)
                    updateButtonState();
                break;
            }

        }

    }



    /**
     * Each label shows its pick in the content colour, or the matching hint in the field colour
     * when the pick is null.
     */
    private void updateButtonState() {
        if (mHospEntity != null) {
            mHospName.setTextColor(getResources().getColor(R.color.home_value_filed_content));
            mHospName.setText(mHospEntity.getHospName());
        } else {
            mHospName.setTextColor(getResources().getColor(R.color.home_value_field));
            mHospName.setText(getResources().getText(R.string.home_choose_hospital_hint));
        }

        if (mDepartment != null) {
            mDeptName.setTextColor(getResources().getColor(R.color.home_value_filed_content));
            mDeptName.setText(mDepartment.getDepartmentName());
        } else {
            mDeptName.setTextColor(getResources().getColor(R.color.home_value_field));
            mDeptName.setText(getResources().getText(R.string.home_choose_department_hint));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_choose_hosp: {
                startActivityForResult(HospListActivity.createIntent(true), CHOOSE_HOSP_REQUEST);
                break;
            }

            case R.id.home_choose_department: {
                // The department list is built for a hospital, so one must be chosen first.
                if (mHospEntity == null) {
                    ToastUtils.show(getActivity(), R.string.home_firstly_choose_hospital_hint);
                    return;
                }

                startActivityForResult(DeptListActivity.createIntent(mHospEntity,true),
                                       CHOOSE_DEPT_REQUEST);
                break;
            }

            case R.id.home_sure_btn: {
                // Both picks are required; the same hint toast is shown whichever one is missing.
                if (mHospEntity == null || mDepartment == null) {
                    ToastUtils.show(getActivity(), R.string.home_firstly_choose_hospital_hint);
                    return;
                }

                startActivity(DoctListActivity.createIntent(mHospEntity, mDepartment));
                break;
            }

            case R.id.guahao_help_btn: {
                startActivity(new Intent(getActivity(), GuideActivity.class));

                break;
            }

            case R.id.btnHealthLink: {
                // Before the advert loads this case does nothing.
                if (mAdvertisment != null){
                    String url = mAdvertisment.getLinkUrl();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
                break;
            }

            case R.id.guahao_city_name:
                startActivityForResult(new Intent(getActivity(), CurrentAreaChooseActivity.class),
                        CHOOSE_AREA_REQUEST);
                // Called right after starting the chooser so the slide animations apply to that
                // transition.
                getActivity().overridePendingTransition(R.anim.forward_activity_move_in, R.anim.forward_activity_move_out);

                break;
        }
    }



    /**
     * RoboAsyncTask runs call on a background thread and onSuccess on the UI thread.
     */
    private class AdvertGetTask extends RoboAsyncTask<AdvertEntity> {
        protected AdvertGetTask(Context context) {
            super(context);
        }

        @Override
        public AdvertEntity call() throws Exception {
            List<AdvertEntity> list = mStub.getAdvertisment();
            // Only the first advert in the returned list is used.
            return list.get(0);
        }

        @Override
        protected void onSuccess(AdvertEntity result) throws Exception {
            super.onSuccess(result);

            mAdvertisment = result;

            // The help button is hidden and the logo view is shown in the action row.
            getView().findViewById(R.id.guahao_help_btn).setVisibility(View.GONE);
            ImageView logo = (ImageView) getView().findViewById(R.id.btnHealthLink);
            logo.setVisibility(View.VISIBLE);

            // The logo loads asynchronously through the lazylist ImageLoader and is scaled by
            // mImageDecorator.
            ImageLoader.getInstance(getContext()).displayImage(result.getLogoUrl(), logo,
                    mImageDecorator);
        }
    }

}
