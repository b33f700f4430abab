package com.talvetor.guahao.intelligentDiagnose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.server.entity.DiseaseEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自测结果中可能的疾病，逐行显示名称（在ScrollView里）。
 */
public class RecommendDiseaseListFragment extends RoboSherlockFragment {

	private static final String DISEASES = "diseases";

	public static Fragment newInstance(List<DiseaseEntity> diseases) {
		RecommendDiseaseListFragment fragment = new RecommendDiseaseListFragment();
		Bundle b = new Bundle();
		b.putSerializable(DISEASES, new ArrayList<DiseaseEntity>(diseases));
		fragment.setArguments(b);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout list = (LinearLayout) inflater.inflate(
				R.layout.gh_intelligent_fragment_recommend_list, container, false);
		ArrayList<DiseaseEntity> diseases = (ArrayList<DiseaseEntity>) getArguments()
				.getSerializable(DISEASES);
		for (DiseaseEntity disease : diseases) {
			View item = inflater.inflate(R.layout.gh_intelligent_recommend_list_item, list, false);
			((TextView) item.findViewById(R.id.recommend_name)).setText(disease.name);
			list.addView(item);
		}
		return list;
	}
}
