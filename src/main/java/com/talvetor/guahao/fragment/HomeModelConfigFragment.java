/*
 * Shows a hospital's configurable home-page modules as a grid of three per row and sends each tap
 * to the screen for that module code. On every resume it reads the saved hospital id from the
 * sp_hospitalInfo preferences and starts two tasks in parallel. One fetches the page config list,
 * keeps only open modules and rebuilds the rows; the other loads the hospital detail into entity,
 * which the navigation and brief modules need. hospitalId and hospEntity are shared between the
 * loading path and the click handlers, and hospEntity is dropped when the saved id changes. The
 * queue and report modules need a logged-in, real-name-verified user and then open the module's
 * configured URL in a web page.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragment;
import com.talvetor.guahao.DeptListActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.hospital.HospitalBrief;
import com.talvetor.guahao.hospital.HospitalEntity;
import com.talvetor.guahao.hospital.PageConfEntity;
import com.talvetor.guahao.hospital.navigation.HospitalNavigationActivity;
import com.talvetor.guahao.hospital.navigation.NetStateUtil;
import com.talvetor.guahao.intelligentDiagnose.OrganChooseActivity;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.push.chat.CenterPopupView;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener of the Wi-Fi prompt from promptDialog: sure() opens navigation anyway and
 * cancle() does nothing.
 */
public class HomeModelConfigFragment extends BaseFragment implements
        CenterPopupView.PopupListener {

    /**
     * Keys of the sp_hospitalInfo preferences; this class only reads them, for the saved id and
     * for building a brief on the booking click.
     */
    public static final String HOSPITAL_ID_KEY = "hospital_id_key";
    public static final String HOSPITAL_NAME_KEY = "hospital_name_key";
    public static final String HOSPITAL_ADDR_KEY = "hospital_addr_key";
    /**
     * Hospital detail set by HospitalHomeTask; it stays null until that task finishes, so the
     * navigation and brief handlers check it before use.
     */
    private HospitalEntity entity;
    private LinearLayout configLL;
    @Inject
    private IGuahaoServerStub mStub;
    /**
     * Open modules only, in server order, or null before the first config response; entry i is
     * drawn in row i/3 + 1, slot i%3 + 1.
     */
    private List<PageConfEntity> modules;
    private String hospitalId;
    private SharedPreferences preferences;
    /**
     * Brief passed to DeptListActivity; it comes from the caller of loadData(String, ...) or is
     * built lazily from preferences on the booking click.
     */
    private HospitalBriefEntity hospEntity;

    public static HomeModelConfigFragment newInstance() {
        Bundle args = new Bundle();
        HomeModelConfigFragment fragment = new HomeModelConfigFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.gh_fragment_home_model_config,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Set after initViews; onResume runs after onViewCreated, so loadData sees it, and while
        // it is null loadData does nothing.
        preferences = getActivity().getSharedPreferences("sp_hospitalInfo", Context.MODE_PRIVATE);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("test", "model的Resume");
        // Reloads on every resume, so coming back from another screen refetches both the module
        // list and the hospital detail.
        loadData();
    }

    /**
     * The id is stored even when empty, but the network tasks start only for a non-empty id;
     * HospitalHomeTask reads the field when it runs, while the config task keeps its own copy.
     */
    private void updateData(String hospitalId) {
        this.hospitalId = hospitalId;
        if (!TextUtils.isEmpty(hospitalId)) {
            new GetPageConfigListTask(getActivity(), hospitalId).execute();
            new HospitalHomeTask(getActivity()).execute();
        }
    }

    /**
     * Does nothing until the id key exists. If the saved id differs from the last loaded one (say
     * "A" before, "B" now), the old brief is dropped and rebuilt on the booking click from the
     * saved name and address.
     */
    private void loadData() {
        if (preferences != null && preferences.contains(HOSPITAL_ID_KEY)) {
            String savedId = preferences.getString(HOSPITAL_ID_KEY, "");
            if (!TextUtils.equals(savedId, hospitalId)) {
                hospEntity = null;
            }
            hospitalId = savedId;
            updateData(hospitalId);
        }
    }

    /**
     * A caller-supplied brief is kept when the id is non-empty; with an empty id it falls back to
     * the saved id, and that path drops the brief just set if the saved id differs from the last
     * loaded one.
     */
    public void loadData(String hospitalId, HospitalBriefEntity hospEntity) {
        this.hospEntity = hospEntity;
        if (!TextUtils.isEmpty(hospitalId)) {
            updateData(hospitalId);
        } else {
            loadData();
        }

    }

    public void setEntity(HospitalEntity entity) {
        this.entity = entity;
    }

    private void initViews(View view) {
        configLL = (LinearLayout) view.findViewById(R.id.config_ll);
    }

    /**
     * Row count is the ceiling of size/3: 7 modules give 7/3 = 2 plus 1 for the remainder, so 3
     * rows. An empty list clears the container and adds no rows.
     */
    private void setConfigLLViews() {
        configLL.removeAllViews();
        if (modules != null) {
            int line = modules.size() / 3;
            if (modules.size() % 3 != 0) {
                line++;
            }
            for (int i = 1; i <= line; i++) {
                addLine(i);
            }
        }
    }

    /**
     * lineIndex is 1-based and max is the smaller of lineIndex*3 and the list size. For 7 modules,
     * row 3 has max 7, so only array index 6 fills slot 1 and slots 2 and 3 keep the layout's
     * defaults. Each row is 100dp high.
     */
    private void addLine(final int lineIndex) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.gh_fragment_home_hospital_model, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                dip2px(getActivity(), 100));
        view.setLayoutParams(params);
        int max = lineIndex * 3 > modules.size() ? modules.size()
                : lineIndex * 3;
        for (int i = 0; i < 3; i++) {
            if (((lineIndex - 1) * 3 + i) < max) {
                view = setItem(view, i + 1, (lineIndex - 1) * 3 + i);
            }
        }
        configLL.addView(view);
    }

    /**
     * index picks the row's slot (1 to 3) and any other value returns the view unchanged. The
     * click listener reads modules at tap time, so it uses whatever entry sits at that position
     * after later refreshes.
     */
    private View setItem(View view, int index, final int indexInArray) {

        TextView configSubtitle;
        LinearLayout config;
        ImageView configIcon;
        TextView configTitle;
        if (index == 1) {
            configSubtitle = (TextView) view.findViewById(R.id.config_1_subtitle);
            config = (LinearLayout) view.findViewById(R.id.config_1);
            configIcon = (ImageView) view.findViewById(R.id.config_1_icon);
            configTitle = (TextView) view.findViewById(R.id.config_1_title);
        } else if (index == 2) {
            configSubtitle = (TextView) view.findViewById(R.id.config_2_subtitle);
            config = (LinearLayout) view.findViewById(R.id.config_2);
            configIcon = (ImageView) view.findViewById(R.id.config_2_icon);
            configTitle = (TextView) view.findViewById(R.id.config_2_title);
        } else if (index == 3) {
            configSubtitle = (TextView) view.findViewById(R.id.config_3_subtitle);
            config = (LinearLayout) view.findViewById(R.id.config_3);
            configIcon = (ImageView) view.findViewById(R.id.config_3_icon);
            configTitle = (TextView) view.findViewById(R.id.config_3_title);
        } else {
            return view;
        }

        configSubtitle.setText(modules.get(indexInArray).subtitle);
        configTitle.setText(modules.get(indexInArray).title);
        setIcon(modules.get(indexInArray).moduleCode, configIcon);
        config.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doOnClick(modules.get(indexInArray).moduleCode);
                    }
                });
        return view;
    }

    /**
     * An unknown code leaves the layout's default image in place.
     */
    private void setIcon(String moduleCode, ImageView icon) {
        if ("yuyueguahao".equals(moduleCode)) {
            icon.setImageResource(R.drawable.gh_guahao_yygh);
        } else if ("paiduihouzhen".equals(moduleCode)) {
            icon.setImageResource(R.drawable.gh_guahao_pdhz);
        } else if ("baogaochaxun".equals(moduleCode)) {
            icon.setImageResource(R.drawable.gh_guahao_bbcx);
        } else if ("zhinengdaozhen".equals(moduleCode)) {
            icon.setImageResource(R.drawable.gh_guahao_zndz);
        } else if ("yiyuandaohang".equals(moduleCode)) {
            icon.setImageResource(R.drawable.gh_guahao_yydh);
        } else if ("yiyuanjianjie".equals(moduleCode)) {
            icon.setImageResource(R.drawable.gh_guahao_yyjj);
        }
    }

    /**
     * Codes that match no branch are ignored.
     */
    private void doOnClick(String moduleCode) {
        if ("yuyueguahao".equals(moduleCode)) {// 预约挂号
            // Without a brief one is built from the current id and the saved name and address,
            // which default to empty strings.
            if (hospEntity == null) {
                hospEntity = new HospitalBriefEntity();
                hospEntity.setHospId(hospitalId);
                hospEntity.setHospName(preferences.getString(HOSPITAL_NAME_KEY,
                        ""));
                hospEntity.setHospAddr(preferences.getString(HOSPITAL_ADDR_KEY,
                        ""));
            }
            startActivity(DeptListActivity.createIntent(hospEntity, false));
        } else if ("paiduihouzhen".equals(moduleCode)) {// 排队候诊
            // A logged-in user goes through GetProfile, which checks real-name verification before
            // opening the page.
            if (mStub.isLogined()) {
                new GetProfile(getActivity(), "paiduihouzhen").execute();
            } else {
                getActivity().startActivity(LoginActivity.createIntent());
            }
        } else if ("baogaochaxun".equals(moduleCode)) {// 报告查询
            if (mStub.isLogined()) {
                new GetProfile(getActivity(), "baogaochaxun").execute();
            } else {
                getActivity().startActivity(LoginActivity.createIntent());
            }

        } else if ("zhinengdaozhen".equals(moduleCode)) {// 智能导诊
            Intent intent = new Intent(getActivity(),
                    OrganChooseActivity.class);
            intent.putExtra("hospitalId", hospitalId);
            startActivity(intent);

        } else if ("yiyuandaohang".equals(moduleCode)) {// 医院导航
            turnMap();

        } else if ("yiyuanjianjie".equals(moduleCode)) {// 医院简介
            // entity is null until HospitalHomeTask succeeds, so an early tap or a failed load
            // shows a toast instead.
            if (entity != null) {
                startActivity(HospitalBrief.createInstance(getActivity(),
                        entity));
            } else {
                ToastUtils.show(getActivity(), "获取医院简介失败");
            }
        }
    }

    /**
     * Returns the URL of the first module whose code equals action, with an appid query parameter
     * added. It returns an empty string when action is empty, the list is null or nothing matches,
     * and that empty URL is still passed on.
     */
    private String getMatchUrl(String action) {
        if (TextUtils.isEmpty(action) || modules == null) {
            return "";
        }
        for (PageConfEntity record : modules) {
            if (TextUtils.equals(action, record.moduleCode))
                return record.url + "&appid=p_android_xiaoshan";
        }
        return "";
    }

    /**
     * call assigns entity on the worker thread and then sets the navigation flag from the second
     * entry of the feature config, so that list must hold at least two entries; onSuccess assigns
     * the same object again.
     */
    class HospitalHomeTask extends ProgressRoboAsyncTask<HospitalEntity> {

        public HospitalHomeTask(Activity context) {
            super(context);
        }

        @Override
        public HospitalEntity call() throws Exception {
            entity = mStub.getHospitalDetail(hospitalId);
            // As HospitalHomeFragment: the feature config's "daohang" gives the floor plans' tab.
            entity.setHasNavigation(mStub.getFeatureConfig(hospitalId).get(1).contains("daohang"));
            return entity;
        }

        @Override
        protected void onSuccess(HospitalEntity e) throws Exception {
            super.onSuccess(e);
            entity = e;
        }
    }

    /**
     * After the profile loads, a verified user (flag 1) gets the matching module URL opened with
     * the current hospital id; anyone else is sent to complete their personal info.
     */
    private class GetProfile extends ProgressRoboAsyncTask<PersonalInfo> {
        private String action;

        protected GetProfile(Activity context, String action) {
            super(context, false, true);
            this.action = action;
        }

        @Override
        public PersonalInfo call() throws Exception {
            return mStub.getPersonalInfo(true);
        }

        @Override
        protected void onSuccess(PersonalInfo t) throws Exception {
            super.onSuccess(t);
            if (t.getIsRealNameVerify() == 1) {
                String url = getMatchUrl(action);
                getActivity().startActivity(
                        WebShareAcvtiity.createIntent(getActivity(), url,
                                false, 3, hospitalId));
            } else {
                Intent intent = new Intent(getActivity(),CompletePersonActivity.class);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Navigation opens directly only on Wi-Fi; otherwise the prompt appears, and its sure() opens
     * the same screen.
     */
    private void turnMap() {
        if (NetStateUtil.isWifyConnect(getActivity())) {
            if(entity!=null){
                startActivity(HospitalNavigationActivity.getIntent(
                        getActivity(), entity));
            }else{
                ToastUtils.show(getActivity(), "导航失败！");
            }
        } else {
            promptDialog();
        }
    }

    private void promptDialog() {
        CenterPopupView centerPv = new CenterPopupView(getActivity());
        String info = getResources().getString(
                R.string.hospital_home_navigation_prompt);
        String sure = getResources().getString(
                R.string.hospital_home_navigation_prompt_sure);
        String cancle = getResources().getString(
                R.string.hospital_home_navigation_prompt_cancle);
        centerPv.setBackColor(R.color.common_text_green,
                R.color.common_color_red, R.color.common_color_gray);
        centerPv.show(info, sure, cancle, this);
    }

    /**
     * The hospital id is copied at creation, so the request uses the id current when the task was
     * started.
     */
    class GetPageConfigListTask extends ProgressRoboAsyncTask<List<PageConfEntity>> {
        private String hospitalId;

        public GetPageConfigListTask(Activity context, String hospitalId) {
            super(context);
            this.hospitalId = hospitalId;
        }

        @Override
        public List<PageConfEntity> call() throws Exception {
            return mStub.getPageConfigList(hospitalId);
        }

        @Override
        protected void onSuccess(List<PageConfEntity> t) throws Exception {
            super.onSuccess(t);
            // The same list object is reused and cleared, so the click listeners keep seeing the
            // current contents; a null response leaves it empty and the grid blank.
            if (modules == null) {
                modules = new ArrayList<PageConfEntity>();
            }
            modules.clear();
            if (t != null) {
                for (PageConfEntity entity : t) {
                    // Only the exact string "1" counts as open; any other value or null hides the
                    // module.
                    if ("1".equals(entity.isOpen))
                        modules.add(entity);
                }
            }
            setConfigLLViews();
        }
    }

    @Override
    public void sure() {
        if (entity != null) {
            startActivity(HospitalNavigationActivity.getIntent(getActivity(),
                    entity));
        } else {
            ToastUtils.show(getActivity(), "导航失败！");
        }
    }

    @Override
    public void cancle() {

    }

    /**
     * Rounds to the nearest pixel: 100dp at density 1.5 gives 150 + 0.5 = 150.5, which truncates
     * to 150.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
