package com.talvetor.guahao.intelligentDiagnose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.DoctListActivity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

/**
 * 自测结果中的推荐科室。它在ScrollView里，所以逐行加入；点击科室打开该科室的医生列表。
 */
public class RecommendRoomListFragment extends RoboSherlockFragment {

	private static final String ROOMS = "rooms";
	private static final String HOSPITAL_ID = "hospitalId";

	public static Fragment newInstance(ArrayList<HospDep> rooms, String hospitalId) {
		RecommendRoomListFragment fragment = new RecommendRoomListFragment();
		Bundle b = new Bundle();
		b.putSerializable(ROOMS, rooms);
		b.putString(HOSPITAL_ID, hospitalId);
		fragment.setArguments(b);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout list = (LinearLayout) inflater.inflate(
				R.layout.gh_intelligent_fragment_recommend_list, container, false);
		ArrayList<HospDep> rooms = (ArrayList<HospDep>) getArguments().getSerializable(ROOMS);
		for (final HospDep room : rooms) {
			View item = inflater.inflate(R.layout.gh_intelligent_recommend_list_item, list, false);
			((TextView) item.findViewById(R.id.recommend_name)).setText(room.hospDeptName);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HospitalBriefEntity hospital = new HospitalBriefEntity();
					hospital.setHospId(getArguments().getString(HOSPITAL_ID));
					startActivity(DoctListActivity.createIntent(hospital,
							new Department(room.hospDeptId, room.hospDeptName)));
				}
			});
			list.addView(item);
		}
		return list;
	}
}
