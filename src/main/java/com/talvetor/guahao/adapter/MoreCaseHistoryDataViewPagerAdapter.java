/*
 * Feeds a two-page view pager for one case record, an inspection report page and a prescriptions
 * page, both built once in the constructor from the record, patient and hospital identifiers
 * passed in.
 */
package com.talvetor.guahao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.fragment.MoreCaseHistoryDataInspectionReportFragment;
import com.talvetor.guahao.fragment.MoreCaseHistoryPrescriptionsFragment;

public class MoreCaseHistoryDataViewPagerAdapter extends FragmentPagerAdapter {

	private MoreCaseHistoryDataInspectionReportFragment inspectionReportFragment;
	private MoreCaseHistoryPrescriptionsFragment prescriptionsFragment;
	
	public MoreCaseHistoryDataViewPagerAdapter(FragmentManager fm, 
			String dossierId, String patientId, String hospitalId, String patientName) {
		super(fm);
		// Each factory takes the identifiers in its own order, so the argument positions follow
		// createInstance and not this constructor.
		inspectionReportFragment =  MoreCaseHistoryDataInspectionReportFragment.createInstance(hospitalId, patientId, dossierId);
		prescriptionsFragment = MoreCaseHistoryPrescriptionsFragment.createInstance(dossierId, patientName, hospitalId);
	}

	@Override
	public Fragment getItem(int position) {
		RoboSherlockFragment f = null;
		
		// Position 0 is the report page and 1 the prescriptions page; any other position returns
		// null.
		switch (position) {
		case 0:
			f = inspectionReportFragment;
			break;
		case 1:
			f = prescriptionsFragment;
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

}
