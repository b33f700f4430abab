package com.talvetor.guahao.intelligentDiagnose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * OrganChooseActivity的两页：0 身体部位（按性别显示人体图），1 部位列表。点击部位进入症状选择。
 */
public class OrganViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<OrganEntity> mOrgans;
	private String mHospitalId;
	private int mUpdatePage = -1;

	public OrganViewPagerAdapter(FragmentManager fm, List<OrganEntity> organs, String hospitalId) {
		super(fm);
		mOrgans = new ArrayList<OrganEntity>(organs);
		mHospitalId = hospitalId;
	}

	@Override
	public Fragment getItem(int position) {
		return OrganPageFragment.newInstance(position, mOrgans, mHospitalId);
	}

	@Override
	public int getCount() {
		return 2;
	}

	/**
	 * The page being updated reports POSITION_NONE, so the pager detaches and re-attaches it and
	 * its view is built again (reading the sex anew).
	 */
	@Override
	public int getItemPosition(Object object) {
		if (((OrganPageFragment) object).getPage() == mUpdatePage) {
			return POSITION_NONE;
		}
		return POSITION_UNCHANGED;
	}

	public void update(int page) {
		mUpdatePage = page;
		notifyDataSetChanged();
		mUpdatePage = -1;
	}

	public static class OrganPageFragment extends RoboSherlockFragment implements
			AdapterView.OnItemClickListener {

		private static final String PAGE = "page";
		private static final String ORGANS = "organs";
		private static final String HOSPITAL_ID = "hospitalId";

		@InjectView(R.id.organ_body_image)
		private ImageView mBodyImage;
		@InjectView(R.id.organ_grid)
		private GridView mGrid;

		private ArrayList<OrganEntity> organs;

		public static OrganPageFragment newInstance(int page, ArrayList<OrganEntity> organs,
				String hospitalId) {
			OrganPageFragment fragment = new OrganPageFragment();
			Bundle b = new Bundle();
			b.putInt(PAGE, page);
			b.putSerializable(ORGANS, organs);
			b.putString(HOSPITAL_ID, hospitalId);
			fragment.setArguments(b);
			return fragment;
		}

		public int getPage() {
			return getArguments().getInt(PAGE);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.gh_intelligent_fragment_organ_page, container, false);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			organs = (ArrayList<OrganEntity>) getArguments().getSerializable(ORGANS);
			List<String> names = new ArrayList<String>();
			for (OrganEntity organ : organs) {
				names.add(organ.getOrganName());
			}
			if (getPage() == 0) {
				mBodyImage.setVisibility(View.VISIBLE);
				mBodyImage.setImageResource(SexChooseActivity.getSex(getActivity()) == Gender.FEMALE
						.getId() ? R.drawable.photo_female : R.drawable.photo_male);
				mGrid.setNumColumns(3);
			} else {
				mBodyImage.setVisibility(View.GONE);
				mGrid.setNumColumns(1);
			}
			mGrid.setAdapter(new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1, names));
			mGrid.setOnItemClickListener(this);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			startActivity(SymptomChooseActivity.createIntent(getActivity(), organs.get(position),
					getArguments().getString(HOSPITAL_ID)));
		}
	}
}
