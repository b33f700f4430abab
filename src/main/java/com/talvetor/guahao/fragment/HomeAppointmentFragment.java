/*
 * Runs the home booking screen, where the user picks a hospital and then a department and is taken
 * on to a doctor list. The chosen hospital and department live both in this fragment's fields and
 * in the GuahaoApplication instance, so a recreated view starts from the last choice. Taps go
 * through onClick, and results of the hospital and department pickers go through onActivityResult;
 * both lead into onGuahao, which opens whichever step is still missing. updateButtonState redraws
 * the selector rows from the two fields and the stub's default city, so it runs after each change
 * to them. A push message listener is registered between onStart and onStop, and the last search
 * text is kept in private SharedPreferences.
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
import com.talvetor.guahao.BaseFragment;
import com.talvetor.guahao.CurrentAreaChooseActivity;
import com.talvetor.guahao.DeptListActivity;
import com.talvetor.guahao.DoctListActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.HospListActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.SearchEditActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.emergency.CallActivity;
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
 * Description: 首页
 *
 */
public class HomeAppointmentFragment extends BaseFragment implements
        View.OnClickListener, PushMessageListenerInterface {


    public static final String ATTENTION_ACTION
            = "com.talvetor.guahao.fragment.HomeAppointmentFragment.ATTENTION_ACTION";
    /**
     * Name of the private SharedPreferences file that holds the last search text; SETTING_QUEST is
     * the key inside it.
     */
    private static final String SETTING_QUERY = "home_guahao_query";
    private static final String SETTING_QUEST = "quest";
    private static final String IS_NEED_GPS = "is_need_gps";
    //首页bottom布局icon
    @InjectView(R.id.home_guahao_bottom_2)
    private RelativeLayout attentionLayout;
    @InjectView(R.id.home_guahao_bottom)
    private LinearLayout bottomLayout;
    //问诊icon
    @InjectView(R.id.home_guahao_bottom_1)
    private RelativeLayout diagnoseLayout;
    @InjectView(R.id.iconArea)
    private ImageView iconAreaIv;
    @InjectView(R.id.iconDept)
    private ImageView iconDeptIv;
    @InjectView(R.id.iconHospital)
    private ImageView iconHospitalIv;
    @Inject
    private Application mApp;
    @InjectView(R.id.btnGuahao)
    private View mBtnGuahao;
    private Department mDepartment;
    @InjectView(R.id.editSearch)
    private EditText mEditSearch;
    private HospitalBriefEntity mHospEntity;
    @InjectView(R.id.itemArea)
    private View mItemArea;
    @InjectView(R.id.itemDept)
    private View mItemDept;
    @InjectView(R.id.itemHospital)
    private View mItemHospital;
    @InjectView(R.id.itemSearch)
    private View mItemSearch;
    @Inject
    private IGuahaoServerStub mStub;
    @InjectView(R.id.textArea)
    private TextView mTextArea;
    @InjectView(R.id.textAreaCaption)
    private TextView mTextAreaCaption;
    @InjectView(R.id.textDept)
    private TextView mTextDept;
    @InjectView(R.id.textDeptCaption)
    private TextView mTextDeptCaption;
    @InjectView(R.id.textHospital)
    private TextView mTextHospital;
    @InjectView(R.id.textHospitalCaption)
    private TextView mTextHospitalCaption;
    @InjectView(R.id.next)
    private TextView meIv;
    private MessageManager messageManager;
    @InjectView(R.id.home_guahao_bottom_1_new)
    private ImageView new1Iv;
    // 关注icon的小红点
    @InjectView(R.id.home_guahao_bottom_2_new)
    private ImageView new2Iv;
    // 我icon的小红点
    @InjectView(R.id.home_guahao_bottom_3_new)
    private ImageView new3Iv;
    @InjectView(R.id.home_guahao_bottom_3)
    private RelativeLayout profileLayout;
    /**
     * Bundle keys for saving the hospital and department across instance state;
     * onSaveInstanceState and onViewCreated must use the same keys.
     */
    private final String key_hosptial = "HomeAppointmentFragment_key_hosptial";
    private final String key_dept = "HomeAppointmentFragment_key_dept";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // messageManager is created here because onStart, which runs after onCreateView, registers
        // the listener on it.
        setPageName("HomeAppointmentFragment");
        messageManager = MessageManager.newInstance(getActivity(), mStub);
        // The stub's default city is reset to this fixed district each time the view is created,
        // replacing whatever an earlier tap on the next button stored there.
        CityEntity defaultCity = new CityEntity();
        defaultCity.setAreaId("");
        defaultCity.setAreaName("");
        defaultCity.setDistrict("3395");
        defaultCity.setDistrictName("萧山区");
        mStub.setDefaultCity(defaultCity);
        return inflater.inflate(R.layout.gh_fragment_home_guahao_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Values restored from the bundle are only provisional: initLstData runs next and assigns
        // both fields from the application, so the application's values win.
        if (savedInstanceState != null) {
            mDepartment = (Department) savedInstanceState.getSerializable(key_dept);
            mHospEntity = (HospitalBriefEntity) savedInstanceState.getSerializable(key_hosptial);
        }
        // The data must be loaded before initController, because initController ends with
        // updateButtonState, which reads mHospEntity and mDepartment.
        initLstData();
        initController();
        initActionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // Registering here and removing in onStop keeps push callbacks limited to the time the
        // fragment is visible.
        messageManager.addPushMessageListener(this);
        onAreaChangedCheck();
        super.onStart();
    }

    @Override
    public void onStop() {
        messageManager.removePushMessageListener(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // putSerializable accepts these values, so Department and HospitalBriefEntity must be
        // Serializable; a null value is stored as null and read back as null.
        outState.putSerializable(key_dept,mDepartment);
        outState.putSerializable(key_hosptial,mHospEntity);
        super.onSaveInstanceState(outState);
    }


    private void onAreaChangedCheck() {
    }

    private void initLstData() {
        GuahaoApplication app = (GuahaoApplication) mApp;
        mHospEntity = app.getGuahaoLastHospital();
        mDepartment = app.getGuahaoLastDept();
    }

    /**
     * Passing null clears the hospital. The value is also written to the application, which is
     * where initLstData reads it back after the view is recreated. It does not redraw the screen,
     * so callers call updateButtonState afterwards.
     */
    private void updateHospital(HospitalBriefEntity hospEntity) {
        GuahaoApplication app = (GuahaoApplication) mApp;
        mHospEntity = hospEntity;
        app.setGuahaoLastHospital(mHospEntity);

    }

    /**
     * Same contract as updateHospital: the field and the application copy are kept equal, null
     * clears both, and the UI is redrawn by the caller.
     */
    private void updateDepartment(Department dept) {
        GuahaoApplication app = (GuahaoApplication) mApp;
        mDepartment = dept;
        app.setGuahaoLastDept(mDepartment);

    }

    private void initController() {

        mItemHospital.setOnClickListener(this);
        mItemDept.setOnClickListener(this);
        mBtnGuahao.setOnClickListener(this);
        mItemSearch.setOnClickListener(this);
        // If no search was ever saved, readLastQuesting returns null, which is passed straight to
        // setText.
        mEditSearch.setText(readLastQuesting());
        mEditSearch.setOnClickListener(this);
        meIv.setOnClickListener(this);

        diagnoseLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);

        updateButtonState();
    }

    private void initActionBar() {
        ActionBarUtils.setTabHomeTitle(getActivity(), R.string.home_tab_guahao_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // 清空选择并切换到全国范围
                updateHospital(null);
                updateDepartment(null);
                CityEntity defaultCity = new CityEntity();
                defaultCity.setAreaId("");
                defaultCity.setAreaName("全国");
                defaultCity.setDistrict("");
                defaultCity.setDistrictName("");
                mStub.setDefaultCity(defaultCity);
                ((HomeActivity)getActivity()).changeAppoient(false);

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
            case R.id.home_guahao_bottom_1: // 问诊
                turnToDiagnose();
                break;
            // The attention and profile tabs are only opened for a logged-in user. Otherwise the
            // login screen is started and the user has to tap again after logging in.
            case R.id.home_guahao_bottom_2: // 关注
            {
                if (mStub.isLogined()) {
                    turnToAttention();
                } else {
                    startActivity(LoginActivity.createIntent());
                }
            }
            break;
            case R.id.home_guahao_bottom_3: // 我
            {
                if (mStub.isLogined()) {
                    turnToProfile();
                } else {
                    startActivity(LoginActivity.createIntent());
                }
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
        startActivity(new Intent(getActivity(), CallActivity.class));
    }

    private void turnToProfile() {
        startActivity(new Intent(getActivity(), MyOrderActivity.class));
    }

    private void turnToMe() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MessageListActivity.class);
        startActivity(intent);
    }

    /**
     * A department list needs a hospital, so with no hospital the user only sees a hint. The
     * request is started from the activity, so the result arrives there under REQUEST_HOME_DEPT.
     */
    private void onItemDeptClick() {
        if (mHospEntity == null) {
            ToastUtils.show(getActivity(), R.string.home_firstly_choose_hospital_hint);
        } else {
            getActivity().startActivityForResult(DeptListActivity.createIntent( // 由于需要获得选择的科室，因此使用startActivityForResult
                    mHospEntity, true, false), HomeActivity.REQUEST_HOME_DEPT);
        }
    }

    private void onItemHospClick() {
        getActivity().startActivityForResult(HospListActivity.createIntent(true), HomeActivity.REQUEST_HOME_HOSP);
    }

    private void onItemAreaClick() {
        getActivity().startActivityForResult(new Intent(getActivity(), CurrentAreaChooseActivity.class), 1);
        getActivity().overridePendingTransition(R.anim.area_select_in, R.anim.area_select_back_out);
    }

    /**
     * Step-by-step booking: each tap opens the first missing choice, and a request only reaches
     * DoctListActivity once both are set. Example: with no hospital, the hospital list opens;
     * after a hospital is picked, its result clears the department and opens the department list;
     * after a department is picked, its result calls this method again and the doctor list opens.
     */
    private void onGuahao() {
        if (mHospEntity == null) {
            onItemHospClick();
        } else if (mDepartment == null) {
            onItemDeptClick();
        } else {
            startActivity(DoctListActivity.createIntent(mHospEntity, mDepartment));
        }
    }

    private void onSearch() {
        // The search screen gets the stub's current default city and an empty starting query; it
        // is started without a request code.
        Intent intent = SearchEditActivity.createInstance(getActivity(), mStub.getDefaultCity(), "");
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current selection stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: { // 城市
                    // The hospital and department are cleared only when the default city's area
                    // name differs from the trimmed text in the area field; with the same name,
                    // the selection is kept.
                    if (!mStub.getDefaultCity().getAreaName().equals(
                            mTextArea.getText().toString().trim())) {
                        updateHospital(null);
                        updateDepartment(null);
                        updateButtonState();
                    }
                }
                break;
                case HomeActivity.REQUEST_HOME_HOSP: { // 医院
                    // The extra is read without a null check on data, so the hospital picker must
                    // return an Intent with this key. The cast requires the extra to be a
                    // HospitalBriefEntity.
                    HospitalBriefEntity hospital = (HospitalBriefEntity) data.
                            getSerializableExtra(
                                    "com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY");
                    updateHospital(hospital);
                    // A new hospital makes any earlier department invalid, so the department is
                    // cleared before the screen is redrawn and the department picker is opened at
                    // once.
                    updateDepartment(null);
                    updateButtonState();
                    onItemDeptClick();
                }
                break;
                case HomeActivity.REQUEST_HOME_DEPT: { // 科室
                    Department dept = (Department) data.
                            getSerializableExtra(
                                    "com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY");
                    updateDepartment(dept);
                    updateButtonState();
                    // With both choices now set, onGuahao goes straight on to the doctor list,
                    // unless the returned department was null, in which case it reopens the
                    // department picker.
                    onGuahao();
                }
                break;
                case 4: { // 搜索
                    String query = data.getStringExtra("query");
                    // A null query leaves both the field and the saved value unchanged, while an
                    // empty string is still stored.
                    if (query != null) {
                        mEditSearch.setText(query);
                        saveLastQuesting(query);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }


    public String readLastQuesting() {
        SharedPreferences settings = getActivity().getSharedPreferences(SETTING_QUERY, Context.MODE_PRIVATE);
        return settings.getString(SETTING_QUEST, null);
    }

    public void saveLastQuesting(String q) {
        SharedPreferences settings = getActivity().getSharedPreferences(SETTING_QUERY, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        settings.edit().putString(SETTING_QUEST, q).commit();
    }

    private void updateButtonState() {
        // 地区
        mTextArea.setText(mStub.getDefaultCity().getDistrictName());
        mTextArea.setTextColor(getResources().getColor(R.color.text_color_blue));
        mTextAreaCaption.setText(R.string.guahao_item_area_caption);
        iconAreaIv.setImageResource(R.drawable.gh_icon_area_light);
        // 医院
        if (mHospEntity != null) {
            mTextHospitalCaption.setText(R.string.guahao_item_hosp_caption);
            mTextHospital.setText(mHospEntity.getHospName());
            mTextHospital.setTextColor(getResources().getColor(R.color.text_color_blue));
            iconHospitalIv.setImageResource(R.drawable.gh_ic_hospital_light);
        } else {
            mTextHospitalCaption.setText(R.string.guahao_item_hosp_hint);
            mTextHospital.setText(R.string.guahao_item_hosp_hint1);
            mTextHospital.setTextColor(getResources().getColor(R.color.text_color_gray_light));
            iconHospitalIv.setImageResource(R.drawable.gh_ic_hospital_dark);
        }
        // 科室
        if (mDepartment != null) {
            mTextDeptCaption.setText(R.string.guahao_item_dept_caption);
            mTextDept.setText(mDepartment.getDepartmentName());
            mTextDept.setTextColor(getResources().getColor(R.color.text_color_blue));
            iconDeptIv.setImageResource(R.drawable.gh_ic_dept_light);
        } else {
            mTextDeptCaption.setText(R.string.guahao_item_dept_hint);
            mTextDept.setText(R.string.guahao_item_dept_hint1);
            mTextDept.setTextColor(getResources().getColor(R.color.text_color_gray_light));
            iconDeptIv.setImageResource(R.drawable.gh_ic_dept_dark);
        }
        // 按钮
        mBtnGuahao.setEnabled(true);
    }

    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
        // Returns false only for transfer type 11 and true for every other message.
        return msg.getTransferType() != 11;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
