/*
 * Shows a doctor's shifts for one of the departments they work in, lets the user switch
 * departments through a row of tabs, and starts booking when an available shift is tapped. The
 * doctor and an optional preselected department come from the fragment arguments. Tabs are built
 * from comma-separated department ids and names, and each tab click or pull-down refresh runs a
 * background task that fetches, sorts and shows the shifts. A separate task fills a collapsible
 * panel with hospital, department and doctor booking rules. currentDeptId and currentDeptName are
 * shared state: they are seeded from the arguments and then overwritten only by a schedule load
 * that succeeds and is still the latest.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.AppointmentInfoActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.OrderRule;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.ListViewAdapterSimulation;
import com.talvetor.guahao.view.PagedItemListView;
import com.talvetor.guahao.view.PullToRefreshScrollView;
import com.talvetor.guahao.view.SelectTextView;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * @brief 医生排班
 */

public class DoctorScheduleFragment extends RoboSherlockFragment implements View.OnClickListener,
        ListViewAdapterSimulation.OnListItemClickListener {
    /**
     * Injected server facade, used here for shifts, booking rules, login state and the user's
     * profile.
     */
    @Inject
    private IGuahaoServerStub mStub;
    /**
     * Holds the schedule adapter view. It is hidden while loading or when there are no shifts, and
     * mTextScheduleIndicator shows a message in its place.
     */
    @InjectView(R.id.listSchedule)
    private LinearLayout mListSchedule;
    @InjectView(R.id.textScheduleIndicator)
    private TextView mTextScheduleIndicator;
    @InjectView(R.id.doctor_dynamic)
    private TextView doctorDynamic;
    @InjectView(R.id.doctor_dynamic_btn)
    private View doctorDynamicBtn;
    @InjectView(R.id.doctor_dynamic_layout)
    private View doctorDynamicLayout;
    @InjectView(R.id.rule_layout)
    private View ruleLayout;
    /**
     * Expand/collapse arrow for the rules panel; GetOrderRuleTask hides it when every rule text is
     * empty.
     */
    @InjectView(R.id.itemRule)
    private ImageView mItemRule;
    @InjectView(R.id.item_rule_layout)
    private View itemRuleLayout;
    @InjectView(R.id.rule_update_time)
    private TextView mTextRule;
    @InjectView(R.id.rule_update_time)
    private TextView ruleUpdateTime;
    @InjectView(R.id.hosp_rule)
    private TextView hospRule;
    @InjectView(R.id.dept_rule)
    private TextView deptRule;
    @InjectView(R.id.doct_rule)
    private TextView doctRule;
    @InjectView(R.id.doctor_remark)
    private TextView remarkTv;
    /**
     * Pull-down container; the schedule task calls onHeaderRefreshComplete on exception and on a
     * current success, which stops the header animation.
     */
    @InjectView(R.id.scrollView)
    private PullToRefreshScrollView scrollView;

    /**
     * Scrolled by showRule after the rules panel expands.
     */
    @InjectView(R.id.schedule_scroll)
    private ScrollView scheduleScroll;

    /**
     * One tab per department; rebuilt from scratch by initView.
     */
    @InjectView(R.id.horiztal_dept_item)
    private LinearLayout horiztalDeptItemLayout;

    // 添加排班的ITOP监听见
    private PagedItemListView.ITopListener mTopListener;

    /**
     * Added to mListSchedule in initController; each successful load replaces its items with
     * setItems.
     */
    private DoctScheduleListViewSimulationAdapter mScheduleAdapter;
    /**
     * Comes from the arguments and is dereferenced without checks in initView, onRefresh and the
     * tasks, so it must be present.
     */
    private DoctorBriefEntity mDoctor;
    /**
     * Expanded state of the rules panel, toggled by showRule; the panel starts collapsed.
     */
    private boolean isShow = false;
    private final static String KEY_SCHEDULE = "key.schedule";
    /**
     * Bundle keys written by createInstance and read back by initArguments; both sides must use
     * the same constants.
     */
    private final static String KEY_DOCOTOR = "key.doctor.brief";
    private final static String KEY_DEPTARTMENT = "key.doctor.dept";
    /**
     * Latest schedule request. requestHttpDate uses it to cancel an unfinished request, and
     * onSuccess uses it to drop stale results.
     */
    private DoctScheduleGetTask task;
    /**
     * Sorted shifts currently shown. This is the same list object given to the adapter, so click
     * positions index into it directly.
     */
    private List<ShiftTable> currentShiftTable;
    private LayoutInflater layoutInflater;

    /**
     * Department of the last successful load. Before any load it holds the preselected department
     * from the arguments, or null. onRefresh, initView and showDialog all read it.
     */
    public String currentDeptId;

    public String currentDeptName;

    public String currentHospId;

    /**
     * Tab that is highlighted now; it is deselected when another tab is clicked.
     */
    private SelectTextView currentSelectDept;

    /**
     * Without a department, initView selects and loads the first tab.
     */
    public static DoctorScheduleFragment createInstance(DoctorBriefEntity doctor) {
        DoctorScheduleFragment f = new DoctorScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DOCOTOR, doctor);
        f.setArguments(bundle);
        return f;
    }

    /**
     * With a department, initView selects and loads the tab whose id equals its id. If no tab
     * matches, nothing is selected and no schedule load starts.
     */
    public static Fragment createInstance(DoctorBriefEntity doctor, Department mDepartment) {
        DoctorScheduleFragment f = new DoctorScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DOCOTOR, doctor);
        bundle.putSerializable(KEY_DEPTARTMENT, mDepartment);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView reuses it to inflate the department tabs.
        layoutInflater = LayoutInflater.from(getActivity());
        return layoutInflater.inflate(R.layout.doctor_schedule_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. initArguments sets mDoctor and the preselected department, and
        // initController adds the adapter view before initView can start the first schedule
        // request.
        initArguments();
        initController();
        initView();
        // 初始化一下规则
        new GetOrderRuleTask(getActivity(), mDoctor.getHospId(), mDoctor.getHospDeptId(), mDoctor.getDoctId()).execute();
        // Starts hidden; the schedule task shows it only when shifts arrive.
        mListSchedule.setVisibility(View.GONE);

        // Pulling the header down reloads the schedule through onRefresh.
        scrollView.setOnHeaderRefreshListener(new PullToRefreshScrollView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshScrollView view) {
                onRefresh();
            }
        });
    }

    public static final int MIN_COUNT = 2;

    private void onRefresh() {

        // Refresh reloads whatever department last loaded successfully, or the preselected one if
        // nothing has loaded yet, or the first tab when there is neither.
        String[] deptIds = formatStringByComma(mDoctor.getHospDeptId());
        String[] deptNames = formatStringByComma(mDoctor.getHospDeptName());
        // Example: hospDeptId "12,15", names "A,B", nothing loaded and nothing preselected, so
        // refresh requests "12" with "A".
        if ((currentDeptId == null || currentDeptName == null) && deptIds != null && deptNames != null
                && deptIds.length > 0 && deptNames.length > 0) {
            requestHttpDate(deptIds[0], deptNames[0]);
        } else {
            requestHttpDate(currentDeptId, currentDeptName);
        }
    }

    /**
     * Only one schedule request should fill the list. An unfinished one is cancelled, and
     * onSuccess also ignores any task that is no longer the one stored in task.
     */
    private void requestHttpDate(String deptId, String deptName) {

        // isEnd is true until onPreExecute runs, so a task that was created but not yet started is
        // not cancelled.
        if (task != null && !task.isEnd) {
            task.cancel(true);
        }

        task = new DoctScheduleGetTask(getActivity(), mDoctor.getHospId(), deptId, mDoctor.getDoctId(), deptName);
        task.execute();

    }

    /**
     * Bound to the looper of the thread that creates the fragment; showRule uses it to defer a
     * scroll until after the panel is laid out.
     */
    private Handler mHandler = new Handler();

    /**
     * Fills the header texts, then builds the department tabs and starts the schedule load for
     * whichever tab gets selected.
     */
    private void initView() {

        // Empty news hides the whole section, which also removes its click target.
        if (mDoctor.getRecentNews() != null && !"".equals(mDoctor.getRecentNews())) {
            doctorDynamicLayout.setVisibility(View.VISIBLE);
            doctorDynamic.setText(mDoctor.getRecentNews());
        } else {
            doctorDynamicLayout.setVisibility(View.GONE);
        }

        if (mDoctor.getScheduleUpdate() != null && !"".equals(mDoctor.getScheduleUpdate())) {
            ruleUpdateTime.setText(mDoctor.getScheduleUpdate());
        }

        if (mDoctor.getRemark() != null && mDoctor.getRemark().length() > 0) {
            remarkTv.setText(mDoctor.getRemark());
        }

        // 根据deptId和deptName，转array

        String[] deptIds = formatStringByComma(mDoctor.getHospDeptId());

        // Ids and names are paired by index, so both strings must list the same number of entries
        // in the same order; "12,15" with "A,B" gives tabs A→12 and B→15.
        String[] deptNames = formatStringByComma(mDoctor.getHospDeptName());

        // Cleared first so that calling this again does not duplicate the tabs.
        horiztalDeptItemLayout.removeAllViews();

        if (deptIds != null) {
            for (int i = 0; i < deptNames.length; i++) {
                View view = layoutInflater.inflate(R.layout.doctor_dept_item, null);
                view.setPadding(0, 40, 40, 0);
                SelectTextView deptName = (SelectTextView) view.findViewById(R.id.doctor_dept_name);
                deptName.setText(deptNames[i]);

                // With a preselected department, only the tab with the matching id is selected and
                // loaded; otherwise the first tab is.
                if (currentDeptId != null && currentDeptName != null) {
                    if (deptIds[i].equals(currentDeptId)) {
                        deptName.setSelected(true);
                        currentSelectDept = deptName;
                        requestHttpDate(currentDeptId, currentDeptName);
                    }
                } else {
                    if (i == 0) {
                        deptName.setSelected(true);
                        currentSelectDept = deptName;
                        requestHttpDate(deptIds[i], deptNames[i]);
                    }
                }
                // Each listener captures its own id and name, so clicks do not depend on the loop
                // index.
                deptName.setOnClickListener(new DeptOnClickListener(deptName, deptIds[i], deptNames[i]));
                horiztalDeptItemLayout.addView(view);
            }
        }
    }

    /**
     * Click handler for one department tab. It moves the highlight and starts a load for that
     * department.
     */
    class DeptOnClickListener implements View.OnClickListener {

        private SelectTextView stv;
        private String deptId;
        private String deptName;

        public DeptOnClickListener(SelectTextView tv, String deptId, String deptName) {

            stv = tv;
            this.deptId = deptId;
            this.deptName = deptName;
        }

        @Override
        public void onClick(View v) {
            // invalidate forces the old tab to redraw in its unselected state.
            if (currentSelectDept != null) {
                currentSelectDept.setSelected(false);
                currentSelectDept.invalidate();
            }

            stv.setSelected(true);
            stv.invalidate();
            currentSelectDept = stv;
            // currentDeptId changes only when this load succeeds, so after a failure refresh still
            // targets the previously loaded department.
            requestHttpDate(deptId, deptName);
        }

    }

    /**
     * Splits on commas; a null input returns null. Example: "12,15" becomes ["12","15"].
     */
    private String[] formatStringByComma(String srcStr) {
        String[] result = null;

        if (srcStr == null)
            return null;

        result = srcStr.split(",");

        return result;
    }

    private void initArguments() {
        // Arguments exist only when the fragment is built through createInstance.
        Bundle d = getArguments();
        mDoctor = (DoctorBriefEntity) d.getSerializable(KEY_DOCOTOR);
        Department department = (Department) d.getSerializable(KEY_DEPTARTMENT);

        if (department != null) {
            currentDeptId = department.getDepartmentId();

            currentDeptName = department.getDepartmentName();

        }

    }

    /**
     * Wires the empty adapter into mListSchedule with this fragment as its item click listener,
     * matching the container's orientation. It also registers the rule row and the news row
     * clicks; GetOrderRuleTask may later remove the rule row listener.
     */
    private void initController() {
        mScheduleAdapter = new DoctScheduleListViewSimulationAdapter(
                getActivity(), new ArrayList<ShiftTable>());
        mScheduleAdapter.setOnListItemClickListener(this);
        mScheduleAdapter.setOrientation(mListSchedule.getOrientation());
        mListSchedule.addView(mScheduleAdapter);
        itemRuleLayout.setOnClickListener(this);
        doctorDynamicLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatches the two header rows by view id.
        switch (v.getId()) {

            case R.id.doctor_dynamic_layout:
                gotoPracticePoint();
                break;
            case R.id.item_rule_layout:
                showRule();
                break;

            default:
                break;
        }
    }

    private void gotoPracticePoint() {
        // Opens the doctor's practice-point screen, keyed by the doctor's user id rather than
        // doctId.
        startActivity(DoctorPracticePointActivity.createIntent(getActivity(), mDoctor.getDoctorUserId()));
    }

    // 点击，展开医院规则
    private void showRule() {
        // When expanding, the scroll is posted so it runs after the now-visible panel has been
        // laid out, then moves the view 80 px to reveal it.
        isShow = !isShow;
        if (isShow) {
            mItemRule.setImageDrawable(getResources().getDrawable(R.drawable.btn_close_selector));
            ruleLayout.setVisibility(View.VISIBLE);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    scheduleScroll.scrollBy(0, 80);
                }
            });
        } else {
            mItemRule.setImageDrawable(getResources().getDrawable(R.drawable.btn_open_selector));
            ruleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onListItemClick(int position) {
        // Clicks with no loaded data or outside the list are ignored.
        if (currentShiftTable == null || position >= currentShiftTable.size() || position < 0) {
            return;
        }
        ShiftTable table = currentShiftTable.get(position);
        // Flow: an unavailable shift shows a toast. If the user is not logged in, the login screen
        // opens. If hintPlatformDesc is 1, a notice must be confirmed first. Every path that books
        // then fetches the profile.
        if (table.getStatus() == ShiftTable.Status.AVAILABLE) {
            if (!mStub.isLogined()) {
                startActivity(LoginActivity.createIntent());
            } else {

                // 判断 hintPlatformDesc
                if (table.getHintPlatformDesc() == 1) {
                    // 提示预约
                    showInfo(table.getPlatformDesc(), table);
                } else {
                    // 跳转验证页面
                    GetProfile mGetProfile = new GetProfile(getActivity(), table);
                    mGetProfile.execute();
                }

            }
        } else {
            ToastUtils.show(getActivity(), "当前排班不可预约");
        }
    }

    /**
     * Shows the platform notice; confirming runs the same profile check as the direct path, and
     * cancelling just closes the dialog.
     */
    private void showInfo(String info, final ShiftTable shiftTable) {
        AlertDialog.Builder budlder = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(info)
                .setPositiveButton("确认预约",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GetProfile mGetProfile = new GetProfile(getActivity(), shiftTable);
                                mGetProfile.execute();
                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        budlder.show();
    }

    /**
     * Last step before booking. It pairs the shift with the current department. When hospDeptId
     * contains a comma, the doctor has several departments, so the user must confirm the chosen
     * department's name first. currentDeptId is the department whose shifts are on screen.
     */
    private void showDialog(final ShiftTable shiftTable) {

        final Department dept = new Department(currentDeptId, currentDeptName);

        if (mDoctor.getHospDeptId().contains(",")) {
            AlertDialog.Builder budlder = new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage(String.format("该医生目前在多个科室出诊。您选择的科室是：%s 确定要预约吗？", dept.getDepartmentName()))
                    .setPositiveButton("确认预约",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = AppointmentInfoActivity.createIntent(shiftTable, dept, mDoctor);
                                    startActivity(intent);
                                }
                            })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            budlder.show();
        } else {
            Intent intent = AppointmentInfoActivity.createIntent(shiftTable, dept, mDoctor);
            startActivity(intent);
        }
    }

    public void updateDoctorSchedule(List<ShiftTable> t) {

    }

    /**
     * Loads shifts for one hospital, department and doctor. On success it commits that department
     * as current and fills the list.
     */
    private class DoctScheduleGetTask extends RoboAsyncTask<List<ShiftTable>> {

        /**
         * Passed to getShiftTable as its sequence and day-count arguments: 0 and 180.
         */
        private static final int CYCLE_SEQ = 0;
        private static final int CYCLE_DAYS = 180;

        private final String aHospId;
        private final String aDeptId;
        private final String aExpertId;
        private final String aDeptName;

        /**
         * True before start and after finish, false while running; requestHttpDate reads it to
         * decide whether to cancel.
         */
        private boolean isEnd = true;

        protected DoctScheduleGetTask(Context context, String hospId,
                                      String hospDeptId, String expertId, String deptName) {
            super(context);
            aHospId = hospId;
            aDeptId = hospDeptId;
            aExpertId = expertId;
            aDeptName = deptName;
        }

        @Override
        protected void onPreExecute() throws Exception {
            // Marks the task running and swaps the list for the loading text.
            isEnd = false;
            mListSchedule.setVisibility(View.GONE);
            mTextScheduleIndicator.setVisibility(View.VISIBLE);
            mTextScheduleIndicator.setText(R.string.doctor_home_schedule_loading);
        }

        @Override
        public List<ShiftTable> call() throws Exception {
            return mStub.getShiftTable(aHospId, aDeptId, aExpertId,
                    CYCLE_SEQ, CYCLE_DAYS);
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            // The list stays hidden from onPreExecute; the indicator switches from loading to the
            // no-schedule text and the refresh header stops.
            isEnd = true;
            mTextScheduleIndicator
                    .setText(R.string.doctor_home_no_schedule);
            scrollView.onHeaderRefreshComplete();
        }

        @Override
        protected void onSuccess(List<ShiftTable> t) throws Exception {
            super.onSuccess(t);
            isEnd = true;

            // A result from a request that is no longer the latest one is dropped.
            if (DoctorScheduleFragment.this.task != this) {
                return;
            }

            // 可预约的排在前面，同类按日期排序，空项排在最后
            Collections.sort(t, new Comparator<ShiftTable>() {
                @Override
                public int compare(ShiftTable arg0, ShiftTable arg1) {
                    // Order: nulls go last, available shifts come before the rest, and within the
                    // same group shifts sort by ascending getDate. Example: [unavailable d1,
                    // available d3, available d2] becomes [available d2, available d3, unavailable
                    // d1].
                    int result;

                    if (arg0 == arg1) {
                        result = 0;
                    } else {
                        if (arg0 == null && arg1 == null) {
                            result = 0;
                        } else if (arg0 == null && arg1 != null) {
                            result = 1;
                        } else if (arg0 != null && arg1 == null) {
                            result = -1;
                        } else if (arg0.getStatus() == ShiftTable.Status.AVAILABLE
                                && arg1.getStatus() != ShiftTable.Status.AVAILABLE) {
                            result = -1;
                        } else if (arg0.getStatus() != ShiftTable.Status.AVAILABLE
                                && arg1.getStatus() == ShiftTable.Status.AVAILABLE) {
                            result = 1;
                        } else if (arg0.getStatus() != ShiftTable.Status.AVAILABLE
                                && arg1.getStatus() != ShiftTable.Status.AVAILABLE) {
                            result = arg0.getDate().compareTo(arg1.getDate());
                        } else if (arg0.getStatus() == ShiftTable.Status.AVAILABLE
                                && arg1.getStatus() == ShiftTable.Status.AVAILABLE) {
                            result = arg0.getDate().compareTo(arg1.getDate());
                        } else {
                            result = 0;
                        }
                    }
                    return result;
                }
            });

            // Stored after sorting so click positions match what the adapter shows.
            currentShiftTable = t;

            currentHospId = aHospId;

            // The department is committed only here, so currentDeptId always describes data that
            // actually loaded.
            currentDeptId = aDeptId;

            currentDeptName = aDeptName;

            // A non-empty result shows the list; an empty one shows the no-schedule text instead.
            if (t != null && t.size() > 0) {
                mListSchedule.setVisibility(View.VISIBLE);
                mTextScheduleIndicator.setVisibility(View.GONE);
                mScheduleAdapter.setItems(t);
            } else {
                mListSchedule.setVisibility(View.GONE);
                mTextScheduleIndicator.setVisibility(View.VISIBLE);
                mTextScheduleIndicator
                        .setText(R.string.doctor_home_no_schedule);
            }

            scrollView.onHeaderRefreshComplete();
        }

    }

    /**
     * Loads the booking rules once, from onViewCreated. It passes the doctor's hospDeptId string
     * as it is, not a single selected department.
     */
    private class GetOrderRuleTask extends RoboAsyncTask<OrderRule> {

        private String aHospId;
        private String aDeptId;
        private String aDoctId;

        protected GetOrderRuleTask(Activity context, String hospId, String deptId, String doctId) {
            super(context);
            aHospId = hospId;
            aDeptId = deptId;
            aDoctId = doctId;
        }

        @Override
        public OrderRule call() throws Exception {
            return mStub.getOrderRule(aHospId, aDeptId, aDoctId);
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
        }

        @Override
        public void onSuccess(OrderRule t) throws Exception {
            super.onSuccess(t);
            // A null result leaves the panel exactly as the layout defines it.
            if (t != null) {
                // If any of the three rules has text, the arrow shows and clicks are enabled.
                // Otherwise the panel is collapsed, the arrow hidden and the click listener
                // removed, so showRule can no longer run.
                if ((t.getHospRule() != null && !"".equals(t.getHospRule())) ||
                        (t.getDeptRule() != null && !"".equals(t.getDeptRule())) ||
                        (t.getDoctRule() != null && !"".equals(t.getDoctRule()))) {
                    mItemRule.setVisibility(View.VISIBLE);
                    itemRuleLayout.setOnClickListener(DoctorScheduleFragment.this);
                } else {
                    // 所有规则为空，全隐藏,并且屏蔽点击事件
                    ruleLayout.setVisibility(View.GONE);
                    mItemRule.setVisibility(View.GONE);
                    itemRuleLayout.setOnClickListener(null);
                }

                // 填充各项规则内容
                if (t.getHospRule() != null && !"".equals(t.getHospRule())) {
                    hospRule.setVisibility(View.VISIBLE);
                    String hospRuleStr = "医院规则" + "\n" + t.getHospRule();
                    hospRule.setText(hospRuleStr);
                } else {
                    hospRule.setVisibility(View.GONE);
                }

                if (t.getDeptRule() != null && !"".equals(t.getDeptRule())) {
                    deptRule.setVisibility(View.VISIBLE);
                    String deptRuleStr = "科室规则" + "\n" + t.getDeptRule();
                    deptRule.setText(deptRuleStr);
                } else {
                    deptRule.setVisibility(View.GONE);
                }

                if (t.getDoctRule() != null && !"".equals(t.getDoctRule())) {
                    doctRule.setVisibility(View.VISIBLE);
                    String doctRuleStr = "医生规则" + "\n" + t.getDoctRule();
                    doctRule.setText(doctRuleStr);
                } else {
                    doctRule.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Fetches the user's profile, with progress UI, to decide whether the tapped shift can be
     * booked now.
     */
    private class GetProfile extends ProgressRoboAsyncTask<PersonalInfo> {

        private ShiftTable table;

        protected GetProfile(Activity context, ShiftTable table) {
            super(context, false, true);
            this.table = table;
        }

        @Override
        public PersonalInfo call() throws Exception {
            return mStub.getPersonalInfo(true);
        }

        @Override
        protected void onSuccess(PersonalInfo t) throws Exception {
            super.onSuccess(t);
            // A flag of 1 means real-name verified and continues to booking. Any other value opens
            // profile completion without the shift, so the user must tap the shift again
            // afterwards.
            if (t.getIsRealNameVerify() == 1) {
                DoctorScheduleFragment.this.showDialog(table);
            } else {
                Intent intent = new Intent(DoctorScheduleFragment.this.getActivity(),
                        CompletePersonActivity.class);
                DoctorScheduleFragment.this.getActivity().startActivity(intent);
            }
        }

    }

}
