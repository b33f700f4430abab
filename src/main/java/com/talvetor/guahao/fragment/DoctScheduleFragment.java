/*
 * Builds one list for a doctor: the doctor's shift rows come first, followed by any hospital,
 * department and doctor booking-rule rows. Tapping an available shift opens an order dialog. The
 * doctor and the optional department are set by createInstance, written to the state bundle in
 * onSaveInstanceState and read back in onViewCreated. The loader uses both to pick the department
 * id for the shift and rule queries, and showDialog checks whether a department is present to
 * choose which InitOrderDialogFragment factory to call.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.DoctScheduleListViewAdapter;
import com.talvetor.guahao.server.entity.BasicEntity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.OrderRule;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class DoctScheduleFragment extends ItemListFragment<BasicEntity> {
    /**
     * Bundle keys for the saved doctor and department; onSaveInstanceState and onViewCreated must
     * use the same keys.
     */
    private static final String DOCT_BRIEF_ENTITY = "doctBriefEntity";
    private static final String DEPARTMENT = "department";
    @Inject
    private IGuahaoServerStub mStub;
    private DoctorBriefEntity mEntity;
    /**
     * May be null. When it is null, the doctor's own hospital department id is used for queries
     * and the order dialog is created without a department.
     */
    private Department mDepartment;
    /**
     * Passed as the last argument of getShiftTable, right after a start argument of 0.
     */
    private static final int CYCLE_NUMBER = 180;

    public static DoctScheduleFragment createInstance(DoctorBriefEntity entity,
            Department department) {
        DoctScheduleFragment fragment = new DoctScheduleFragment();
        // The fields are set directly rather than through fragment arguments, so after recreation
        // they come back only from the bundle read in onViewCreated.
        fragment.mEntity = entity;
        fragment.mDepartment = department;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null bundle means first creation, where createInstance has already set both fields.
        if (savedInstanceState != null) {
            mEntity = (DoctorBriefEntity) savedInstanceState.getSerializable(DOCT_BRIEF_ENTITY);
            mDepartment = (Department) savedInstanceState.getSerializable(DEPARTMENT);
        }
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDividerHeight(0);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The list mixes ShiftTable rows with Rule rows. Only ShiftTable rows react to clicks, so
        // rule rows and the no-data placeholder are ignored.
        if (items.get(position) instanceof ShiftTable) {
            ShiftTable table = (ShiftTable) items.get(position);
            if (table.getStatus() == ShiftTable.Status.AVAILABLE) {
                showDialog(table);
            } else {
                ToastUtils.show(getActivity(), R.string.only_to_register_available_order);
            }
        }
    }

    private void showDialog(ShiftTable shiftTable) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog already shown under the "dialog" tag is removed in the same transaction, so
        // at most one order dialog is on screen.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets the back key pop it, which closes the
        // dialog.
        ft.addToBackStack(null);
        DialogFragment newFragment;
        if (mDepartment == null) {
            newFragment = InitOrderDialogFragment.createInstance(mEntity, shiftTable);
        } else {
            newFragment = InitOrderDialogFragment.createInstance(mEntity, mDepartment, shiftTable);
        }

        // show adds the dialog under the "dialog" tag and commits the transaction, which is why
        // that tag is looked up above.
        newFragment.show(ft, "dialog");
    }

    /**
     * A caption/content row used for the no-shift placeholder and the three booking-rule texts, so
     * the adapter can show them beside shifts as BasicEntity items.
     */
    private class Rule implements BasicEntity {
        private String caption;
        private String content;

        public Rule(String caption, String content) {
            this.caption = caption;
            this.content = content;
        }

        @Override
        public String getCaption() {
            return this.caption;
        }

        @Override
        public String getContent() {
            return this.content;
        }

    }

    @Override
    public Loader<List<BasicEntity>> onCreateLoader(int arg0, Bundle arg1) {
        return new ThrowableLoader<List<BasicEntity>>(getActivity(), items) {

            @Override
            public List<BasicEntity> loadData() throws Exception {
                List<BasicEntity> ret = new ArrayList<BasicEntity>();

                String deptId = null;
                // Same choice as in showDialog: a passed department takes precedence over the
                // doctor's own department.
                if (mDepartment == null) {
                    deptId = mEntity.getHospDeptId();
                } else {
                    deptId = mDepartment.getDepartmentId();
                }

                List<ShiftTable> table = mStub.getShiftTable(mEntity.getHospId(),
                        deptId, mEntity.getDoctId(), 0, CYCLE_NUMBER);
                // With no shifts, a single placeholder row carrying getNoDataIndication keeps the
                // schedule section visible, and the rules are still appended after it.
                if (table.size() > 0) {
                    ret.addAll(table);
                } else {
                    ret.add(new Rule("排班信息", getNoDataIndication()));// 加入无数据的站位
                }

                OrderRule rule = mStub.getOrderRule(mEntity.getHospId(),
                        deptId, mEntity.getDoctId());

                // Each rule text is added only when it is non-null and non-empty, in hospital,
                // department, doctor order. For example, no shifts and only a department rule give
                // two rows: the placeholder, then the department rule.
                if (rule.getHospRule() != null && rule.getHospRule().length() > 0) {
                    ret.add(new Rule("医院预约规则", rule.getHospRule()));
                }
                if (rule.getDeptRule() != null && rule.getDeptRule().length() > 0) {
                    ret.add(new Rule("科室预约规则", rule.getDeptRule()));
                }
                if (rule.getDoctRule() != null && rule.getDoctRule().length() > 0) {
                    ret.add(new Rule("医生预约规则", rule.getDoctRule()));
                }

                return ret;
            }

        };
    }

    @Override
    protected BaseItemListAdapter<BasicEntity> createAdapter(List<BasicEntity> items) {
        return new DoctScheduleListViewAdapter(getActivity(), items);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(DOCT_BRIEF_ENTITY, mEntity);
        outState.putSerializable(DEPARTMENT, mDepartment);
    }

    @Override
    protected String getNoDataIndication() {
        return "该医生暂时没有排班信息";
    }

}
