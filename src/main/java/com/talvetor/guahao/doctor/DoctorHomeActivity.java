/*
 * Shows one doctor's home page: a header with the doctor's name, titles, hospital, patient count
 * and photo, above four tab pages hosted in a single container. On create it takes the expert id,
 * plus optional hospital id, name, department and start tab, from intent extras, fetches the
 * home-page entity on a background task, fills the header and then selects the starting tab. Tab
 * pages are fragments built lazily from the fetched entity, shown and hidden rather than replaced,
 * and tagged so existing instances are picked up again after the activity is recreated. The
 * action-bar menu button opens a popup for toggling favourite status or applying to the doctor,
 * and it asks for login first. The detail is fetched again whenever login state has changed
 * between starts.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.application.UserData;
import com.talvetor.guahao.common.util.PopItemAdapter;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.doctor_home_activity)
public class DoctorHomeActivity extends BaseFragmentActivity implements
        View.OnClickListener, DoctorConsultFragment.ILoadSuccess {

    /**
     * Extra keys written by createIntent and read back into the injected fields below.
     */
    public static final String FEILD_HOSPITAL_ID = "hospital_id";
    public static final String FEILD_EXPERT_ID = "expert_id";
    public static final String FEILD_EXPERT_NAME = "expert_name";

    public static final String DOCTORUSERID = "doctorUserId";


    /**
     * Request code for the login screen opened from onCollect. The refresh after logging in comes
     * from the login-state check in onStart.
     */
    public static final int REQ_CODE_LOGIN = 1;


    /**
     * Tab indices. Each one indexes the children of both title rows and both underline rows, and
     * also picks the fragment and tag in getFragment and getTagByIndex, so the child order in the
     * layout must follow these values.
     */
    public static final int DOCTOR_PAGE = 0;
    public static final int SCHEDULE_PAGE = 1;
    public static final int CONSULT_PAGE = 2;
    public static final int COMMIT_PAGE = 3;

    /**
     * Result code set after a favourite add or remove succeeds, so the calling screen can tell
     * that favourite data changed.
     */
    public static final int RESULT_FAV_UPDATED = 1002;

    @InjectView(R.id.actionbar_home_btn)
    private ImageView homeBtn;

    @InjectView(R.id.actionbar_next_btn)
    private ImageView nextBtn;

    /**
     * Two title rows with matching children, one fixed and one scrolling. A click on child i of
     * either row selects tab i.
     */
    @InjectView(R.id.doctor_fragment_title)
    private LinearLayout doctorFragmentTitle;

    @InjectView(R.id.doctor_fragment_title2)
    private LinearLayout doctorFragmentTitle2;


    @InjectExtra(optional = true, value = FEILD_HOSPITAL_ID)
    private String mHospitalId;

    @InjectExtra(FEILD_EXPERT_ID)
    private String mExpertId;

    @InjectExtra(optional = true, value = FEILD_EXPERT_NAME)
    private String mExpertName;

    /**
     * When this department is present, it is handed to the schedule fragment and its name is used
     * when adding a favourite.
     */
    @InjectExtra(optional = true, value = "com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY")
    private Department mDepartment;

    private String doctorUserId;

    @InjectView(R.id.doctor_container)
    private LinearLayout doctorContainer;

    /**
     * title underline
     */
    @InjectView(R.id.doctor_fragment_underline_title)
    private LinearLayout underlineTitle;

    @InjectView(R.id.doctor_fragment_underline_title2)
    private LinearLayout underlineTitle2;


    @InjectView(R.id.fix_title_layout)
    private View fixTitleLayout;

    @InjectView(R.id.scroll_title_layout)
    private View scrollTitleLayout;

    /**
     * pull scroll view
     */
    @InjectView(R.id.doctor_pullview)
    private LinearLayout doctorPullView;


    @InjectView(R.id.action_bar_layout)
    private View actionBarLayout;

    @InjectView(R.id.doct_brief_hospital_name)
    private TextView doctorName;

    @InjectView(R.id.doctor_techical_title)
    private TextView doctorTechicalTitle;

    @InjectView(R.id.doctor_academic_title)
    private TextView doctorAcademicTitle;

    @InjectView(R.id.doctor_hospital)
    private TextView doctorHospital;

    @InjectView(R.id.doctor_patient_num)
    private TextView doctorPatientNum;

    @InjectView(R.id.doct_brief_photo)
    private ImageView doctorBriefPhoto;

    private ImageLoader imageLoader;

    private GuahaoApplication app;

    /**
     * Null until the first fetch succeeds. Clicks on the menu button and the tabs check it first
     * and show a toast while it is still missing.
     */
    private DoctorHomePageEntity mDoctorHomePage;

    /**
     * Tags under which each tab fragment is added, so removeFragment can find instances that the
     * FragmentManager restored.
     */
    private final String TAG_INOF = "TAG_INOF";
    private final String TAG_SCHEDULE = "TAG_SCHEDULE";
    private final String TAG_CONSULT = "TAG_CONSULT";
    private final String TAG_COMMIT = "TAG_COMMIT";
    /**
     * Login state at the time of the last fetch. onStart compares it with the current state to
     * spot a login or logout that happened on another screen.
     */
    private boolean mLogined;

    private Fragment doctorInfoFragment;
    private Fragment doctorScheduleFragment;
    private DoctorConsultFragment doctorConsultFragment;


    private Fragment doctorExperienceShareFragment;
    /**
     * Fragment currently shown, which is hidden on the next tab switch. It stays null until the
     * first selection unless a restored visible fragment was found.
     */
    private Fragment currentFragment;


    /**
     * Start tab. The extra is not marked optional, and every intent built below sets it: the
     * three-string createIntent writes DOCTOR_PAGE, and the overloads that take doctorPage
     * overwrite it. After that, initFragment keeps it as the current tab, so a later fetch
     * reselects the same tab.
     */
    @InjectExtra(value = "com.talvetor.plat.guizhou.extra.IS_VIEW_SCHEDULE")
    private int currentIndex = SCHEDULE_PAGE;
    private String Guice_Key = "key_doctor_home";
    private long orderId;


    /**
     * Same as the brief-entity overload, but also carries the department used for the schedule and
     * for favourites.
     */
    public static Intent createIntent(DoctorBriefEntity doctor, Department department, int doctorPage) {
        Intent i = createIntent(doctor, doctorPage);
        i.putExtra("com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY", department);
        return i;
    }

    /**
     * Hospital id, doctor id and name come from the brief entity, and the start-tab extra is then
     * overwritten with doctorPage.
     */
    public static Intent createIntent(DoctorBriefEntity doctor, int doctorPage) {
        Intent i = createIntent(doctor.getHospId(), doctor.getDoctId(),
                doctor.getDoctName());
        i.putExtra("com.talvetor.plat.guizhou.extra.IS_VIEW_SCHEDULE", doctorPage);
        return i;
    }

    /**
     * Only the expert id is set, so the page opens on DOCTOR_PAGE with no hospital id or name
     * extras.
     */
    public static Intent createIntents(String expertId) {
        return createIntent(null, expertId, null);
    }

    public static Intent createIntents(String expertId, int doctorPage) {
        Intent i = createIntent(null, expertId, null);
        i.putExtra("com.talvetor.plat.guizhou.extra.IS_VIEW_SCHEDULE", doctorPage);
        return i;
    }

    public static Intent createIntent(String hospId, String expertId,
                                      String expertName) {
        // Builds an action-based intent. The expert id and a DOCTOR_PAGE start tab are always put,
        // while the hospital id and name are added only when non-null, so those optional extras
        // stay absent otherwise.
        Intent i = new Intents.Builder("DOCTOR_HOME_VIEW").toIntent();
        i.putExtra(FEILD_EXPERT_ID, expertId).putExtra("com.talvetor.plat.guizhou.extra.IS_VIEW_SCHEDULE", DOCTOR_PAGE);

        if (hospId != null) {
            i.putExtra(FEILD_HOSPITAL_ID, hospId);
        }

        if (expertName != null) {
            i.putExtra(FEILD_EXPERT_NAME, expertName);
        }

        return i;
    }

    @Inject
    private IGuahaoServerStub mStub;


    /**
     * Home closes the screen and the menu button starts the favourite flow. Any other registered
     * view is a tab title. Both of the last two need the detail loaded first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.actionbar_next_btn:
                if (mDoctorHomePage != null) {
                    onCollect();
                } else {
                    ToastUtils.show(this, R.string.doctor_is_null);
                }

                break;

            default:
                if (mDoctorHomePage != null) {
                    initClickItem(v);
                } else {
                    ToastUtils.show(this, R.string.doctor_is_null);
                }
                break;
        }
    }


    /**
     * The login state is recorded before the first fetch, so the onStart that follows does not
     * start a second fetch. The fetch result arrives later on the UI thread, after removeFragment
     * has rebound the restored fragments, so the first tab selection reuses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (GuahaoApplication) getApplication();
        initView();
        imageLoader = ImageLoader.getInstance(this);
        mLogined = mStub.isLogined();
        new GetDoctDetailTask(this, mHospitalId, mExpertId).execute();
        removeFragment();
    }

    /**
     * Nothing is removed here. The fragment fields are rebound to instances the FragmentManager
     * restored under the known tags, and currentFragment is set to one that is not hidden, so
     * initFragment hides it instead of stacking a second copy. If several are visible, the last
     * one checked wins.
     */
    private void removeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment lastInfo = fm.findFragmentByTag(TAG_INOF);
        if(lastInfo != null){
            doctorInfoFragment = lastInfo;
            if(!doctorInfoFragment.isHidden())
                currentFragment = doctorInfoFragment;
        }

        Fragment lastSchedule  = fm.findFragmentByTag(TAG_SCHEDULE);
        if(lastSchedule != null){
            doctorScheduleFragment = lastSchedule;
            if(!doctorScheduleFragment.isHidden())
                currentFragment = doctorScheduleFragment;
        }

        Fragment lastConsult  = fm.findFragmentByTag(TAG_CONSULT);
        if(lastConsult != null){
            doctorConsultFragment = (DoctorConsultFragment)lastConsult;
            if(!doctorConsultFragment.isHidden())
                currentFragment = doctorConsultFragment;
        }

        Fragment lastcommit  = fm.findFragmentByTag(TAG_COMMIT);
        if(lastcommit != null){
            doctorExperienceShareFragment = lastcommit;
            if(!doctorExperienceShareFragment.isHidden())
                currentFragment = doctorExperienceShareFragment;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start. After returning from the login screen with a changed state, the
        // detail is fetched again so the favourite status and menu options match the new user.
        if (mLogined != mStub.isLogined()) {
            mLogined = mStub.isLogined();
            new GetDoctDetailTask(this, mHospitalId, mExpertId).execute();
        }
    }

    private void initView() {
        initPullScrollView();
        initClickListener();
    }

    /**
     * Title children are paired by index, so the second row needs at least as many children as the
     * first.
     */
    private void initClickListener() {
        homeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        for (int i = 0; i < doctorFragmentTitle.getChildCount(); i++) {
            View v = doctorFragmentTitle.getChildAt(i);
            View v2 = doctorFragmentTitle2.getChildAt(i);

            v.setOnClickListener(this);
            v2.setOnClickListener(this);
        }
    }

    /**
     * Matches the clicked view by identity against both title rows and selects the tab at that
     * position.
     */
    private void initClickItem(View v) {
        for (int i = 0; i < doctorFragmentTitle.getChildCount(); i++) {
            if (v == doctorFragmentTitle.getChildAt(i) || v == doctorFragmentTitle2.getChildAt(i)) {
                selectFragement(i);
            }
        }
    }

    private void selectFragement(int position) {
        showSelectTitle(position);
        initFragment(position);
    }

    /**
     * Every title and underline is first reset to unselected (gray text in the first row, white in
     * the second), then only the chosen position is turned white and underlined, so exactly one
     * underline shows per row.
     */
    private void showSelectTitle(int position) {
        for (int i = 0; i < underlineTitle.getChildCount(); i++) {
            View v = underlineTitle.getChildAt(i);
            View v2 = underlineTitle2.getChildAt(i);
            v.setVisibility(View.INVISIBLE);
            v2.setVisibility(View.INVISIBLE);

            TextView tv = (TextView) doctorFragmentTitle.getChildAt(i);
            TextView tv2 = (TextView) doctorFragmentTitle2.getChildAt(i);
            tv.setTextColor(this.getResources().getColor(R.color.text_color_gray_light));
            tv2.setTextColor(Color.WHITE);
        }

        (((TextView) doctorFragmentTitle.getChildAt(position))).setTextColor(this.getResources().getColor(tb.confclient.R.color.white));
        (((TextView) doctorFragmentTitle2.getChildAt(position))).setTextColor(this.getResources().getColor(tb.confclient.R.color.white));

        underlineTitle.getChildAt(position).setVisibility(View.VISIBLE);
        underlineTitle2.getChildAt(position).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the target is already shown. An already added fragment is shown and the
     * current one hidden. Otherwise the fragment is added under its tag, hiding the current one if
     * any. commitAllowingStateLoss lets a switch triggered by a late fetch result go through even
     * after the state has been saved.
     */
    private void initFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment newFragment = getFragment(index);

        if (newFragment != currentFragment) {
            if (newFragment.isAdded()) {
                fm.beginTransaction().show(newFragment).hide(currentFragment).commitAllowingStateLoss();
            } else {
                FragmentTransaction transaction = fm.beginTransaction();
                if (currentFragment != null)
                    transaction.hide(currentFragment);
                transaction.add(R.id.doctor_container, newFragment, getTagByIndex(index))
                        .commitAllowingStateLoss();
            }
            currentIndex = index;
            currentFragment = newFragment;
        }
    }

    /**
     * Maps a tab index to its fragment tag. Any other value falls back to the info tag.
     */
    private String getTagByIndex(int index) {
        String s = "";
        switch (index) {
            case DOCTOR_PAGE:
                s = TAG_INOF;
                break;
            case SCHEDULE_PAGE:
                s = TAG_SCHEDULE;
                break;
            case CONSULT_PAGE:
                s = TAG_CONSULT;
                break;
            case COMMIT_PAGE:
                s = TAG_COMMIT;
                break;
            default:
                s = TAG_INOF;
        }
        return s;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Fragments are created once from mDoctorHomePage and then cached, so a later fetch does not
     * rebuild them and they keep the entity they were created with. The consult fragment also gets
     * this activity as its load listener. Any index outside the four tabs returns null.
     */
    private Fragment getFragment(int index) {
        Fragment f = null;
        switch (index) {
            case DOCTOR_PAGE:
                if (doctorInfoFragment == null) {
                    doctorInfoFragment = DoctorInfoFragment.createInstance(mDoctorHomePage);
                }
                f = doctorInfoFragment;
                break;
            case SCHEDULE_PAGE:
                if (doctorScheduleFragment == null) {
                    doctorScheduleFragment = DoctorScheduleFragment.createInstance(mDoctorHomePage.toDoctorBrief(), mDepartment);
                }
                f = doctorScheduleFragment;
                break;
            case CONSULT_PAGE:
                if (doctorConsultFragment == null) {
                    doctorConsultFragment = DoctorConsultFragment.createInstance(mDoctorHomePage);
                    doctorConsultFragment.setILoadSuccess(this);
                }
                f = doctorConsultFragment;
                break;
            case COMMIT_PAGE:
                if (doctorExperienceShareFragment == null) {
                    doctorExperienceShareFragment = DoctorExperienceShareFragment.createInstance(mDoctorHomePage);
                }
                f = doctorExperienceShareFragment;
                break;
        }
        return f;
    }

    private void initPullScrollView() {
        DisplayMetrics metrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics2);
        int height = metrics2.heightPixels;
    }

    /**
     * Exactly one of the fixed and scrolling title layouts is visible after each call.
     */
    public void showFixActionBar(boolean isShow) {
        if (isShow) {
            fixTitleLayout.setVisibility(View.VISIBLE);
            scrollTitleLayout.setVisibility(View.GONE);
        } else {
            fixTitleLayout.setVisibility(View.GONE);
            scrollTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the entity, redraws the header and reselects the current tab. On the first load this
     * adds the start fragment. On later loads the same tab is already current, so only the titles
     * are restyled.
     */
    private void updateDoctorDetail(DoctorHomePageEntity t) {
        mDoctorHomePage = t;
        initHeader();
        selectFragement(currentIndex);

    }

    /**
     * Optional text fields keep their layout text when the entity value is null. The patient count
     * is turned into text by string concatenation, and the photo loads from a thumbnail URL built
     * from the photo value.
     */
    private void initHeader() {
        doctorName.setText(mDoctorHomePage.getDoctorName());
        if (mDoctorHomePage.getDoctorTechicalTitle() != null)
            doctorTechicalTitle.setText(mDoctorHomePage.getDoctorTechicalTitle());
        if (mDoctorHomePage.getDoctorAcademicTitle() != null)
            doctorAcademicTitle.setText(mDoctorHomePage.getDoctorAcademicTitle());
        if (mDoctorHomePage.getHospitalName() != null)
            doctorHospital.setText(mDoctorHomePage.getHospitalName());
        doctorPatientNum.setText(mDoctorHomePage.getPatientNum() + "");
        imageLoader.displayImage(ThumbnailUtils.getThumbnailUrlForHeadImage(mDoctorHomePage.getDoctorPhoto()),
                doctorBriefPhoto);
    }

    /**
     * When logged out, the login screen opens and no popup is shown, so the user taps the menu
     * again after logging in.
     */
    private void onCollect() {
        if (!mStub.isLogined()) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQ_CODE_LOGIN);
        } else {
            showPopOption();
        }

    }

    /**
     * Item id 0 is the favourite toggle, labelled from the current favour flag. Id 1 is added only
     * for Weiyi doctors. Id -1 just closes the popup. Clicks dispatch on the id, not the position,
     * because the optional item shifts positions: for a non-Weiyi doctor, position 1 holds id -1.
     */
    private void showPopOption() {
        final List<PopItemEntity> list = new ArrayList<PopItemEntity>();

        PopItemEntity entity = new PopItemEntity();
        //判断是否已收藏
        if (getDoctorRelation() == 0) {
            entity.setName(getResources().getString(R.string.popmenu_item_request_favor));
            entity.setTextColor(getResources().getColor(R.color.text_color_gray));
            entity.setBackground(R.drawable.pop_item_bg_white_selector);
            entity.setId(0);
        } else {
            entity.setName(getResources().getString(R.string.popmenu_item_cancel_favor));
            entity.setTextColor(getResources().getColor(R.color.text_color_gray));
            entity.setBackground(R.drawable.pop_item_bg_white_selector);
            entity.setId(0);
        }
        list.add(entity);
        if (mDoctorHomePage.isWeiyiDoctor()) {
            entity = new PopItemEntity();
            entity.setName(getResources().getString(R.string.popmenu_item_request_paitent));
            entity.setTextColor(getResources().getColor(R.color.text_color_gray));
            entity.setBackground(R.drawable.pop_item_bg_white_selector);
            entity.setId(1);
            list.add(entity);
        }
        entity = new PopItemEntity();
        entity.setName(getResources().getString(R.string.popmenu_item_back));
        entity.setTextColor(getResources().getColor(R.color.text_color_white_light));
        entity.setBackground(R.drawable.pop_item_bg_black_selector);
        entity.setId(-1);
        list.add(entity);
        BaseAdapter adapter = new PopItemAdapter(this, list);
        final PopWindowDialog dialog = new PopWindowDialog(this, adapter);
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopItemEntity entity = list.get(position);
                switch (entity.getId()) {
                    case 0:
                        new DoctFavTask(DoctorHomeActivity.this).execute();
                        break;
                    case 1:
                        onDoctorFavoriteApply();
                        break;
                    default:
                        break;
                }

                // The popup closes after any choice, including the back item.
                dialog.disMiss();
            }
        });
    }

    /**
     * The real-name flag defaults to 0 when user data or personal info is missing. A 0 opens the
     * dialog asking to complete personal info. Any other value starts the apply screen with the
     * loaded entity.
     */
    private void onDoctorFavoriteApply() {
        UserData userData = app._getUserData();
        int flag = 0;
        if (userData != null) {
            PersonalInfo info = userData.getInfo();
            if (info != null) {
                flag = info.getIsRealNameVerify();
            }
        }
        if (flag == 0) {
            CompletePersonActivity.showGotoUpdatePersonalInfoDialog(this, false, false);
        } else {
            Intent i = DoctorApplyActivity
                    .createIntent(getBaseContext(), mDoctorHomePage);
            startActivity(i);
        }
    }


    /**
     * Loads the doctor's home-page entity. Only the expert id is sent to the server.
     */
    private class GetDoctDetailTask extends
            ProgressRoboAsyncTask<DoctorHomePageEntity> {

        private final String aHospId;
        private final String aExpertId;

        protected GetDoctDetailTask(Activity context, String hospId,
                                    String expertId) {
            super(context);
            aHospId = hospId;
            aExpertId = expertId;
        }

        @Override
        public DoctorHomePageEntity call() throws Exception {
            return mStub.getDoctorHomePageInfo(aExpertId);
        }

        @Override
        protected void onSuccess(DoctorHomePageEntity t) throws Exception {
            super.onSuccess(t);
            // The doctor user id is stored before the page is refreshed with the new entity.
            doctorUserId = t.getDoctorUserId();
            updateDoctorDetail(t);
        }
    }

    /**
     * Adds or removes a favourite and then fetches the detail again. The direction and the name
     * fields are taken on the UI thread when the task is built, from the entity loaded at that
     * moment.
     */
    private class DoctFavTask extends
            ProgressRoboAsyncTask<DoctorHomePageEntity> {

        private final boolean aRemoving;
        private final String aHospId;
        private final String aExpertId;
        private final String aDoctorName;
        private final String aDeptName;
        private final String aHospName;

        protected DoctFavTask(Activity context) {
            super(context);

            // A nonzero favour flag means the doctor is already a favourite, so this run removes
            // it.
            aRemoving = getDoctorRelation() != 0;
            aHospId = mHospitalId;
            aExpertId = mExpertId;
            aDeptName = getDefaultDeptName();
            aDoctorName = mDoctorHomePage.getDoctorName();
            aHospName = mDoctorHomePage.getHospitalName();

        }

        @Override
        public DoctorHomePageEntity call() throws Exception {
            if (aRemoving) {
                removeFav();
            } else {
                addFav();
            }

            // Fetching again after the change means the favour flag in the returned entity
            // reflects the server's new state.
            return mStub.getDoctorHomePageInfo(aExpertId);
        }

        private void addFav() throws Exception {
            mStub.addDoctFav(mExpertId, aDoctorName, aDeptName, aHospName);
        }

        private void removeFav() throws Exception {
            mStub.deleteFavDoctor(mExpertId);
        }

        @Override
        protected void onSuccess(DoctorHomePageEntity t) throws Exception {
            super.onSuccess(t);
            // Lets the caller know favourites changed before the page and toast update.
            DoctorHomeActivity.this.setResult(RESULT_FAV_UPDATED);
            updateDoctorDetail(t);
            // Must run after updateDoctorDetail, because the toast reads the refreshed flag: 0 now
            // means the removal succeeded, and nonzero means the add succeeded.
            onFavoriteResult();
        }
    }

    /**
     * Prefers the department passed in. Otherwise it uses the doctor's department text up to the
     * first comma, so "A,B" becomes "A" and "A" stays as it is.
     */
    private String getDefaultDeptName() {
        String deptName;
        if (mDepartment != null) {
            deptName = mDepartment.getDepartmentName();
        } else {
            deptName = mDoctorHomePage.getHospDeptName();
            if (deptName.contains(",")) {
                deptName = deptName.substring(0, deptName.indexOf(","));
            }
        }
        return deptName;
    }

    private void onFavoriteResult() {
        ToastUtils.show(this,
                getDoctorRelation() == 0 ? R.string.remove_fav_success
                        : R.string.add_fav_success);
    }

    private boolean isWeiyiDoctor() {
        return mDoctorHomePage.isWeiyiDoctor();
    }

    /**
     * Returns 0, treated as not a favourite, when no entity has loaded yet.
     */
    private int getDoctorRelation() {
        return mDoctorHomePage != null ? mDoctorHomePage.getFavor() : 0;
    }

    @Override
    public void success() {

    }

}
