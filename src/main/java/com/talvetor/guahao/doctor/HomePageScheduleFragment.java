/*
 * Shows one department's shift schedule for a doctor, lets the user book an open shift, and opens
 * the booking rules. The schedule and doctor arrive as fragment arguments from createInstance and
 * are read in onViewCreated before the adapter is built, because every later step reads mSchedule.
 * ScheduleAdapter lists the first MIN_COUNT shifts until the more button expands it to all of
 * them. Tapping a row checks the shift status, the login state and the doctor's department count.
 * Tapping the rule row fetches an OrderRule once in the background and caches it in mOrderRule for
 * later taps.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.AppointmentInfoActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.adapter.DoctScheduleListViewAdapter;
import com.talvetor.guahao.server.entity.BasicEntity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.OrderRule;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class HomePageScheduleFragment extends RoboSherlockFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public static final int MIN_COUNT = 2; // number of rows shown before the
                                           // "show more" button is needed
    @InjectView(R.id.textScheduleMore) private TextView mBtnScheduleMore;
    @InjectView(R.id.listSchedule) private ListView mListSchedule;
    @InjectView(R.id.itemRule) private View mItemRule;
    @InjectView(R.id.textRule) private TextView mTextRule;
    /**
     * Set by initArguments and read by nearly every method, so none of them may run before
     * onViewCreated.
     */
    private DoctorSchedules mSchedule;
    private ScheduleAdapter mScheduleAdapter;
    private DoctorBriefEntity mDoctor;
    @Inject private IGuahaoServerStub mStub;
    /**
     * Null until GetOrderRuleTask succeeds; after that, taps on the rule row open RuleActivity
     * without another server call.
     */
    private OrderRule mOrderRule;

    private static final String KEY_SCHEDULE = "key.schedule";
    private static final String KEY_DOCOTOR = "key.doctor.brief";

    /**
     * Both objects go into the arguments bundle as Serializable, so a fragment the system
     * recreates gets the same schedule and doctor back.
     */
    public static HomePageScheduleFragment createInstance(DoctorBriefEntity doc,
            DoctorSchedules schedule) {
        HomePageScheduleFragment f = new HomePageScheduleFragment();
        Bundle b = new Bundle();
        b.putSerializable(KEY_SCHEDULE, schedule);
        b.putSerializable(KEY_DOCOTOR, doc);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.gh_schedule_item, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListSchedule.setDividerHeight(0);
        // Must run before initController, because the adapter and the rule text both read
        // mSchedule.
        initArguments();
        initController();
    }

    private void initArguments() {
        Bundle d = getArguments();
        mSchedule = (DoctorSchedules) d.getSerializable(KEY_SCHEDULE);
        mDoctor = (DoctorBriefEntity) d.getSerializable(KEY_DOCOTOR);
    }

    private void initController() {
        mScheduleAdapter = new ScheduleAdapter(getActivity());
        mListSchedule.setAdapter(mScheduleAdapter);
        mListSchedule.setOnItemClickListener(this);
        // bShowedMore starts false, so this first fill holds at most MIN_COUNT rows.
        mScheduleAdapter.updateSchedule();
        mTextRule.setText(getScheduleUpdate());
        mItemRule.setOnClickListener(this);

        // Example with MIN_COUNT 2: five shifts show the more button, two shifts hide it, and no
        // shifts turn the same view into a left-aligned no-schedule label with no click listener.
        if (isHasSchedule()) {
            if (mSchedule.getmShiftTable().size() > MIN_COUNT)
                mBtnScheduleMore.setVisibility(View.VISIBLE);
            else
                mBtnScheduleMore.setVisibility(View.GONE);
            mBtnScheduleMore.setGravity(Gravity.CENTER_HORIZONTAL);
            mBtnScheduleMore.setText(R.string.doctor_home_more_schedule);
            mBtnScheduleMore.setOnClickListener(this);
        } else {
            mBtnScheduleMore.setGravity(Gravity.LEFT);
            mBtnScheduleMore.setText(R.string.doctor_home_no_schedule);
        }

    }

    private String getScheduleUpdate() {
        // The result is the department name, plus a space and the update text only when that text
        // is non-blank; a name "A" with update "  " gives just "A".
        StringBuilder sb = new StringBuilder(mSchedule.getHospDeptName());
        String ret = mSchedule.getScheduleUpdate();
        if (ret != null && ret.trim().length() > 0)
            sb.append(" ").append(ret);
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.itemRule:
            onRule();
            break;
        case R.id.textScheduleMore:
            onShowMore();
            break;
        default:
            break;
        }
    }

    /**
     * One-way: once expanded, the adapter lists every shift and the button is hidden; nothing
     * collapses it again.
     */
    private void onShowMore() {
        if (isHasSchedule()) {
            boolean b = mScheduleAdapter.isShowedMore();
            if (!b) {
                mScheduleAdapter.setShowedMore(true);
                mBtnScheduleMore.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int pos,
            final long id) {
        // Adapter rows are a prefix of the full shift list in the same order, so a row position
        // indexes that list directly; the guard ignores positions past its end.
        if (pos < mSchedule.getmShiftTable().size()) {
            final ShiftTable shiftTable = mSchedule.getmShiftTable().get(pos);
            // Only AVAILABLE shifts go on to booking; any other status only shows a toast.
            if (shiftTable.getStatus() == ShiftTable.Status.AVAILABLE)
                showDialog(shiftTable);
            else
                ToastUtils.show(getActivity(), "当前排班不可预约");
        }
    }

    private void showDialog(final ShiftTable shiftTable) {
        // 判断当前用户的登录状态
        if (!mStub.isLogined()) {
            // The chosen shift is not passed to the login screen, so the user must tap the row
            // again after logging in.
            startActivity(LoginActivity.createIntent());
        } else {
            final Department dept = new Department(mSchedule.getHospDeptId(),
                    mSchedule.getHospDeptName());
            // A comma in the doctor's department id is taken to mean several departments. In that
            // case the user confirms the schedule's department in a dialog first; otherwise the
            // booking screen opens at once.
            if (mDoctor.getHospDeptId().contains(",")) {
                AlertDialog.Builder budlder = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage(
                                String.format("该医生目前在多个科室出诊。您选择的科室是：%s 确定要预约吗？",
                                        dept.getDepartmentName()))
                        .setPositiveButton("确认预约", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only on the positive button and uses the shift and
                                // department captured when the dialog was built.
                                Intent intent = AppointmentInfoActivity.createIntent(shiftTable,
                                        dept, mDoctor);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
    }

    /**
     * A null shift list counts as no schedule, the same as an empty one.
     */
    private boolean isHasSchedule() {
        List<ShiftTable> items = mSchedule.getmShiftTable();
        return items != null && items.size() > 0;
    }

    /**
     * Lists either the first MIN_COUNT shifts or all of them, depending on bShowedMore.
     */
    private class ScheduleAdapter extends DoctScheduleListViewAdapter {
        private boolean bShowedMore = false;
        /**
         * Taken from getItems() once; updateSchedule clears and refills this list in place, then
         * notifies, instead of handing the adapter a new list.
         */
        private List<BasicEntity> aList;

        public ScheduleAdapter(Activity context) {
            super(context, new ArrayList<BasicEntity>());
            aList = getItems();
        }

        public boolean isShowedMore() {
            return bShowedMore;
        }

        public void setShowedMore(boolean bShowedMore) {
            // Rebuilds only when the flag actually changes, so repeated calls with the same value
            // do nothing.
            if (this.bShowedMore != bShowedMore) {
                this.bShowedMore = bShowedMore;
                updateSchedule();
            }
        }

        public void updateSchedule() {
            aList.clear();
            if (mSchedule.getmShiftTable() != null) {
                if (!isShowedMore()) {
                    // With five shifts, cnt goes 2, 1, 0 and the loop breaks after the second add;
                    // with one shift the loop ends naturally after adding it.
                    int cnt = MIN_COUNT;
                    for (ShiftTable table : mSchedule.getmShiftTable()) {
                        aList.add(table);
                        if (--cnt == 0) {
                            break;
                        }
                    }
                } else {
                    aList.addAll(mSchedule.getmShiftTable());
                }
            }
            // Runs even when the shift list is null, so the list redraws empty.
            notifyDataSetChanged();
        }

    }

    private void onRule() {
        // The first tap starts a fetch keyed by the doctor's hospital, department and doctor ids;
        // its success handler opens the rule screen.
        if (mOrderRule != null) {
            showRuleActivity();
        } else {
            new GetOrderRuleTask(getActivity(), mDoctor.getHospId(), mDoctor.getHospDeptId(),
                    mDoctor.getDoctId()).execute();
        }
    }

    private void showRuleActivity() {
        Intent i = RuleActivity.createIntent(getActivity(), mOrderRule);
        startActivity(i);
    }

    /**
     * Adds a headed section for each non-empty rule, in hospital, department, doctor order, and
     * falls back to a no-rules message when all three are empty.
     */
    private String getRuleContent() {
        StringBuilder sb = new StringBuilder();
        if (mOrderRule.getHospRule().length() > 0)
            sb.append("医院规则：\n").append(mOrderRule.getHospRule()).append("\n");
        if (mOrderRule.getDeptRule().length() > 0)
            sb.append("\n科室规则：\n").append(mOrderRule.getDeptRule()).append("\n");
        if (mOrderRule.getDoctRule().length() > 0)
            sb.append("\n医生规则：\n").append(mOrderRule.getDoctRule()).append("\n");
        if (sb.length() == 0) {
            sb.append("该医院暂无预约规则。");
        }
        return sb.toString();
    }

    /**
     * call() runs the server request off the UI thread; onSuccess caches the result and then opens
     * the rule screen.
     */
    private class GetOrderRuleTask extends ProgressRoboAsyncTask<OrderRule> {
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
        public void onSuccess(OrderRule t) throws Exception {
            super.onSuccess(t);
            mOrderRule = t;
            showRuleActivity();
        }
    }

}
