/*
 * Drives the home booking page, where the user picks an area, a hospital and then a department
 * before the doctor list for that pair opens. The chosen hospital and department live in two
 * fields and are also written to the application object, so initLstData can restore them whenever
 * the view is rebuilt. Each time the page starts, the default city's area name is compared with
 * the text in areaTv, and a mismatch clears both choices and redraws the labels through
 * updateButtonState. Picker screens are launched with request codes, and onActivityResult chains
 * them: a hospital result clears the department and opens the department list, and a department
 * result calls onGuahao. A one-time location lookup in onCreate can also change the default city
 * through cityListener.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.AttentionDoctorActivity;
import com.talvetor.guahao.BaseFragment;
import com.talvetor.guahao.CurrentAreaChooseActivity_A;
import com.talvetor.guahao.DeptListActivity;
import com.talvetor.guahao.DoctListActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.HospListActivity_A;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.SearchEditActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.hospital.LocationManager;
import com.talvetor.guahao.intelligentDiagnose.OrganChooseActivity;
import com.talvetor.guahao.me.MyOrderActivity;
import com.talvetor.guahao.message.MessageListActivity;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.InjectView;

/**
 * Serves as the click handler for every tappable view set up in initController, and as a
 * push-message listener between onStart and onStop.
 */
public class HomeAppointmentFragment_A extends BaseFragment implements View.OnClickListener,
        PushMessageListenerInterface {

    public static final String ATTENTION_ACTION = "com.talvetor.guahao.fragment.HomeAppointmentFragment.ATTENTION_ACTION";

    /**
     * Bundle key under which onSaveInstanceState stores the chosen hospital; key_dept plays the
     * same part for the department.
     */
    private final String key_hosptial = "HomeAppointmentFragment_key_hosptial";

    private final String key_dept = "HomeAppointmentFragment_key_dept";

    /**
     * Key of a boolean in the setting_infos preferences; a missing value reads as true, so the
     * first run performs a location lookup and then stores false.
     */
    public static final String IS_NEED_GPS = "is_need_gps";

    /**
     * Preferences file and key that hold the last search text, read into mEditSearch by
     * initController and written by saveLastQuesting.
     */
    private static final String SETTING_QUERY = "home_guahao_query";

    private static final String SETTING_QUEST = "quest";

    @InjectView(R.id.itemHospital)
    private View mItemHospital;

    @InjectView(R.id.itemDept)
    private View mItemDept;

    @InjectView(R.id.btnGuahao)
    private View mBtnGuahao;

    @InjectView(R.id.editSearch)
    private EditText mEditSearch;

    @InjectView(R.id.next)
    private ImageView meIv;

    @InjectView(R.id.iconHospital)
    private ImageView iconHospitalIv;

    @InjectView(R.id.iconDept)
    private ImageView iconDeptIv;

    @InjectView(R.id.itemSearch)
    private View mItemSearch;

    @InjectView(R.id.textHospital)
    private TextView mTextHospital;

    @InjectView(R.id.textDept)
    private TextView mTextDept;

    @InjectView(R.id.textDeptCaption)
    private TextView mTextDeptCaption;

    @InjectView(R.id.textHospitalCaption)
    private TextView mTextHospitalCaption;

    @InjectView(R.id.home_guahao_area)
    private TextView areaTv;

    @InjectView(R.id.home_guahao_bottom_1)
    private RelativeLayout diagnoseLayout;

    @InjectView(R.id.home_guahao_bottom_2)
    private RelativeLayout attentionLayout;

    @InjectView(R.id.home_guahao_bottom_3)
    private RelativeLayout profileLayout;

    @InjectView(R.id.home_guahao_bottom)
    private LinearLayout bottomLayout;

    @InjectView(R.id.home_guahao_bottom_1_new)
    private ImageView new1Iv;

    @InjectView(R.id.home_guahao_bottom_2_new)
    private ImageView new2Iv;

    @InjectView(R.id.home_guahao_bottom_3_new)
    private ImageView new3Iv;

    /**
     * Currently chosen hospital; null means none, which makes the department item show a toast and
     * makes onGuahao open the hospital list first.
     */
    private HospitalBriefEntity mHospEntity;

    /**
     * Currently chosen department; it only has meaning together with mHospEntity, so a new
     * hospital result resets it to null.
     */
    private Department mDepartment;

    @Inject
    private Application mApp;

    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Only created when the location lookup runs, so onDestroy checks it for null before stopping
     * it.
     */
    private LocationManager locationManager;

    /**
     * The page registers itself here in onStart and removes itself in onStop, so it only receives
     * push messages while started.
     */
    private MessageManager messageManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setPageName("HomeAppointmentFragment");
        // Built before the view is inflated so it already exists when onStart registers with it.
        messageManager = MessageManager.newInstance(getActivity(), mStub);
        return inflater.inflate(R.layout.gh_fragment_home_guahao_new_a, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores both choices from a saved state bundle; initLstData runs right after and
        // assigns both fields from the application object, so the application's stored values are
        // the ones shown.
        if (null != savedInstanceState) {
            mDepartment = (Department) savedInstanceState.getSerializable(key_dept);
            mHospEntity = (HospitalBriefEntity) savedInstanceState.getSerializable(key_hosptial);
        }
        initLstData();
        // Setting the area label here gives onAreaChangedCheck a baseline: it clears the choices
        // only if the default city changed after this text was set.
        areaTv.setText(mStub.getDefaultCity().getAreaName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGPSLocation();
    }

    @Override
    public void onStart() {
        // The area check runs first so any stale choice is cleared before initController redraws
        // the labels.
        onAreaChangedCheck();
        initController();
        initActionBar();
        messageManager.addPushMessageListener(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        messageManager.removePushMessageListener(this);
        super.onStop();
    }

    /**
     * Starts a location lookup only while the IS_NEED_GPS flag is true, and then commits the flag
     * as false, so later creations of the fragment skip the lookup whether or not a city came
     * back. Results arrive through cityListener.
     */
    private void initGPSLocation() {
        SharedPreferences settings = getActivity().getSharedPreferences("setting_infos",
                Context.MODE_PRIVATE);
        boolean b = settings.getBoolean(IS_NEED_GPS, true);
        if (b) {
            locationManager = new LocationManager();
            locationManager.getLocation(getActivity(), cityListener, mStub);
            // 定位只进行一次
            settings.edit().putBoolean(IS_NEED_GPS, false).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Either entity may be null here, and a null restores as null in onViewCreated.
        outState.putSerializable(key_dept, mDepartment);
        outState.putSerializable(key_hosptial, mHospEntity);
        super.onSaveInstanceState(outState);
    }

    /**
     * Compares the default city's area name with the trimmed label text. For example, if the label
     * shows one area and the user picked another on the area screen, both choices become null and
     * updateButtonState rewrites the label, so the next check finds the two equal and clears
     * nothing.
     */
    private void onAreaChangedCheck() {
        if (!mStub.getDefaultCity().getAreaName().equals(areaTv.getText().toString().trim())) {
            updateHospital(null);
            updateDepartment(null);
            updateButtonState();
        }
    }

    /**
     * Reads the last hospital and department kept on the application object; either may be null,
     * which updateButtonState shows as the hint texts.
     */
    private void initLstData() {
        GuahaoApplication app = (GuahaoApplication) mApp;
        mHospEntity = app.getGuahaoLastHospital();
        mDepartment = app.getGuahaoLastDept();
    }

    /**
     * Writes through to the application object so the choice survives the view being rebuilt;
     * passing null clears it there too, and updateDepartment works the same way.
     */
    private void updateHospital(HospitalBriefEntity hospital) {
        GuahaoApplication app = (GuahaoApplication) mApp;
        mHospEntity = hospital;
        app.setGuahaoLastHospital(mHospEntity);
    }

    private void updateDepartment(Department dept) {
        GuahaoApplication app = (GuahaoApplication) mApp;
        mDepartment = dept;
        app.setGuahaoLastDept(dept);
    }

    /**
     * Called on every onStart, so the listeners are set again and the search box is reset to the
     * saved query each time the page returns; a null saved query leaves the box empty.
     */
    private void initController() {
        mItemHospital.setOnClickListener(this);
        mItemDept.setOnClickListener(this);
        mBtnGuahao.setOnClickListener(this);

        mItemSearch.setOnClickListener(this);
        mEditSearch.setText(readLastQuesting());
        mEditSearch.setOnClickListener(this);
        meIv.setOnClickListener(this);
        areaTv.setOnClickListener(this);

        diagnoseLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);

        updateButtonState();
    }

    private void initActionBar() {
        ActionBarUtils.setTabHomeTitle(getActivity(), R.string.home_tab_guahao);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; the bottom entries for followed doctors and for orders need a
        // logged-in user and send anyone else to the login screen instead.
        switch (v.getId()) {
            // Replaces the default city with a fixed district entry whose area id and name are
            // empty, clears both choices and then calls changeAppoient(true) on the host, which
            // must be a HomeActivity for the cast to succeed.
            case R.id.next:
                CityEntity entity = new CityEntity();
                entity.setAreaId("");
                entity.setAreaName("");
                entity.setDistrict("3395");
                entity.setDistrictName("萧山区");
                mStub.setDefaultCity(entity);
                updateHospital(null);
                updateDepartment(null);
                ((HomeActivity)getActivity()).changeAppoient(true);
                break;
            case R.id.itemSearch:
            case R.id.editSearch:
                onSearch();
                break;
            case R.id.itemHospital:
                onItemHospClick();
                break;
            case R.id.itemDept:
                onItemDeptClick();
                break;
            case R.id.btnGuahao:
                onGuahao();
                break;
            case R.id.home_guahao_area:
                onItemAreaClick();
                break;
            case R.id.home_guahao_bottom_1:
                turnToDiagnose();
                break;
            case R.id.home_guahao_bottom_2:
                if (mStub.isLogined()) {
                    turnToAttention();
                } else {
                    startActivity(LoginActivity.createIntent());
                }
                break;
            case R.id.home_guahao_bottom_3:
                if (mStub.isLogined()) {
                    turnToProfile();
                } else {
                    startActivity(LoginActivity.createIntent());
                }
                break;

            default:
                break;
        }
    }

    private void turnToDiagnose() {
        Intent intent = new Intent(getActivity(), OrganChooseActivity.class);
        startActivity(intent);
    }

    private void turnToAttention() {
        Intent attentionIntent = new Intent(getActivity(), AttentionDoctorActivity.class);
        startActivity(attentionIntent);
    }

    private void turnToProfile() {
        Intent orderIntent = new Intent(getActivity(), MyOrderActivity.class);
        startActivity(orderIntent);
    }

    private void turnToMe() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MessageListActivity.class);
        startActivity(intent);
    }

    /**
     * A department list needs a hospital, so without one the user only sees a hint toast.
     */
    private void onItemDeptClick() {
        if (null == mHospEntity) {
            ToastUtils.show(getActivity(), R.string.home_firstly_choose_hospital_hint);
            return;
        }
        // Started from the activity, so the result is delivered to that activity under
        // REQUEST_HOME_DEPT.
        getActivity().startActivityForResult(DeptListActivity.createIntent(mHospEntity, true),
                HomeActivity.REQUEST_HOME_DEPT);
    }

    private void onItemHospClick() {
        getActivity().startActivityForResult(HospListActivity_A.createIntent(getActivity(), true),
                HomeActivity.REQUEST_HOME_HOSP);
    }

    /**
     * Uses request code 1, which onActivityResult matches to recheck the area; the override sets
     * the enter and exit animations for this transition.
     */
    private void onItemAreaClick() {
        getActivity().startActivityForResult(
                new Intent(getActivity(), CurrentAreaChooseActivity_A.class),
                1);
        getActivity().overridePendingTransition(R.anim.area_select_in,
                R.anim.area_select_back_out);

    }

    /**
     * Walks the user to the first missing step: no hospital opens the hospital list, a hospital
     * without a department opens the department list, and only with both does it open the doctor
     * list for that pair.
     */
    private void onGuahao() {
        if (null == mHospEntity) {
            onItemHospClick();
            return;
        } else if (null == mDepartment) {
            onItemDeptClick();
            return;
        }
        startActivity(DoctListActivity.createIntent(mHospEntity, mDepartment));
    }

    private void onSearch() {
        Intent intent = SearchEditActivity.createInstance(getActivity(), mStub.getDefaultCity(),
                "");
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave both choices unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Area chooser result: the same check as onAreaChangedCheck, clearing the choices
                // only when the area name differs from the label.
                case 1:
                    if (!mStub.getDefaultCity().getAreaName()
                            .equals(areaTv.getText().toString().trim())) {
                        updateHospital(null);
                        updateDepartment(null);
                        updateButtonState();
                    }
                    break;
                // A new hospital invalidates the old department, so it is cleared before the
                // department list opens straight away; together with the department result below
                // this forms the chain hospital, department, doctor list.
                case HomeActivity.REQUEST_HOME_HOSP:
                    updateHospital((HospitalBriefEntity) data.getSerializableExtra(
                            "com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY"));
                    updateDepartment(null);
                    updateButtonState();
                    onItemDeptClick();
                    break;
                // onGuahao now finds both choices set, so it opens the doctor list directly.
                case HomeActivity.REQUEST_HOME_DEPT:
                    updateDepartment((Department) data.getSerializableExtra(
                            "com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY"));
                    updateButtonState();
                    onGuahao();
                    break;
                // A non-null query is shown in the search box and committed to preferences, so the
                // next onStart shows it again.
                case 4:
                    String query = data.getStringExtra("query");
                    if (null != query) {
                        mEditSearch.setText(query);
                        saveLastQuesting(query);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null when no query has been saved.
     */
    public String readLastQuesting() {
        return getActivity().getSharedPreferences(SETTING_QUERY, Context.MODE_PRIVATE).getString(
                SETTING_QUEST, null);
    }

    public void saveLastQuesting(String q) {
        getActivity().getSharedPreferences(SETTING_QUERY, Context.MODE_PRIVATE).edit()
                .putString(SETTING_QUEST, q).commit();
    }

    /**
     * Redraws the area label and then, for the hospital and the department in turn, shows either
     * the chosen name in blue with the light icon or the hint texts in light gray with the dark
     * icon. Colors are read only while the fragment is added, because getResources needs an
     * attached host.
     */
    private void updateButtonState() {
        areaTv.setText(mStub.getDefaultCity().getAreaName());
        if (null != mHospEntity) {
            mTextHospitalCaption.setText(R.string.guahao_item_hosp_caption);
            mTextHospital.setText(mHospEntity.getHospName());
            if (isAdded()) {
            mTextHospital.setTextColor(getResources().getColor(R.color.text_color_blue));
            }
            iconHospitalIv.setImageResource(R.drawable.gh_ic_hospital_light);
        } else {
            mTextHospitalCaption.setText(R.string.guahao_item_hosp_hint);
            mTextHospital.setText(R.string.guahao_item_hosp_hint1);
            if (isAdded()) {
            mTextHospital.setTextColor(getResources().getColor(R.color.text_color_gray_light));
            }
            iconHospitalIv.setImageResource(R.drawable.gh_ic_hospital_dark);
        }
        if (null != mDepartment) {
            mTextDeptCaption.setText(R.string.guahao_item_dept_caption);
            mTextDept.setText(mDepartment.getDepartmentName());
            if (isAdded()) {
            mTextDept.setTextColor(getResources().getColor(R.color.text_color_blue));
            }
            iconDeptIv.setImageResource(R.drawable.gh_ic_dept_light);
        } else {
            mTextDeptCaption.setText(R.string.guahao_item_dept_hint);
            mTextDept.setText(R.string.guahao_item_dept_hint1);
            if (isAdded()) {
            mTextDept.setTextColor(getResources().getColor(R.color.text_color_gray_light));
            }
            iconDeptIv.setImageResource(R.drawable.gh_ic_dept_dark);
        }
        // The button stays enabled even with nothing chosen; onGuahao then sends the user to the
        // missing step.
        mBtnGuahao.setEnabled(true);
    }

    /**
     * Returns false only for messages whose transfer type is 11, and true for every other type.
     */
    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
        if (msg.getTransferType() != 11) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only stops a lookup that initGPSLocation actually started.
        if (locationManager != null) {
            locationManager.stopLoction();
        }
    }

    /**
     * Receives the located city and stores it as the user's default city, then runs the area
     * check; if the new area differs from the label, both choices are cleared before the labels
     * are redrawn.
     */
    private LocationManager.ILocation cityListener = new LocationManager.ILocation() {

        @Override
        public void getCity(CityEntity city) {
            ((GuahaoApplication) mApp)._getUserData().setDefaultCity(city);
            onAreaChangedCheck();
            updateButtonState();
        }
    };
}
