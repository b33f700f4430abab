/*
 * Shows a department list that starts empty and is replaced through updateData. A tap either
 * returns the department to the caller with RESULT_OK, built by the Intents builder, or opens the
 * doctor list for that department. setFlag chooses between the two and also supplies the hospital
 * the doctor list needs.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.guahao.DoctListActivity;
import com.talvetor.guahao.adapter.DetaillDeptListAdapter;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.util.Intents;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class DetailDeptListFragment extends RoboSherlockListFragment {
	private DetaillDeptListAdapter mAdapter;
	/**
	 * Holds the departments in adapter order, so click positions index straight into this list.
	 */
	private List<Department> mDepartments;
    private boolean returnsDepartment = true;
    private HospitalBriefEntity  mBriefEntity;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gh_detail_dept_list, container, false);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Begins empty, so taps before the first updateData have no items to reach.
		mDepartments = new ArrayList<Department>();
		mAdapter = new DetaillDeptListAdapter(getActivity(), mDepartments);
		setListAdapter(mAdapter);
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
        // returnsDepartment defaults to true: the department goes back to the caller and this activity closes.
        if(returnsDepartment){
		Intent intent = new Intents.Builder().department(mDepartments.get(position))
				.toIntent();
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
        }else{
           // Uses the hospital passed to setFlag, which sets it together with returnsDepartment = false.
           startActivity(DoctListActivity.createIntent(mBriefEntity, mDepartments.get(position)));
        }
	}

	public void updateData(List<Department> departments) {
		// Keeps the caller's list reference rather than a copy, so clicks always resolve against
		// what the adapter was last given.
		mDepartments = departments;
		mAdapter.updateData(departments);
	}

    /**
     * Sets the mode and the hospital in one call, so the doctor-list path always has the hospital
     * that came with the switch.
     */
    public void setFlag(HospitalBriefEntity hospBriefEntity,boolean returnsDepartment){
        this.returnsDepartment = returnsDepartment;
        this.mBriefEntity = hospBriefEntity;
    }
}
