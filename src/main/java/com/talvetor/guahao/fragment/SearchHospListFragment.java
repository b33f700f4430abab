/*
 * Paged list of search results for a keyword that the server returns as either doctors or
 * hospitals. The loader asks the stub for the next page in the current city, records page count,
 * totals and result type, and updates the adapter's type. onLoadFinished reports the type and
 * count to the required ISearchHospital listener and, on the first page of doctor results, tells
 * onListSelectedListener which row is selected. Doctor taps change the selection and hospital taps
 * open the hospital home page, while scrolling shows a header with the selected doctor row's text.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.SearchHospListAdapter;
import com.talvetor.guahao.hospital.HospitalHomeActivity;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.entity.SearchDoctHospResEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.view.PagedItemListView;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class SearchHospListFragment extends
		PagedItemListFragment<SearchDoctHospResEntity> implements
		PagedItemListView.IScrollItem {

	public static final String RESULT_TYPE_DOCTOR = "doctor";
	public static final String RESULT_TYPE_HOSPITAL = "hospital";
	public static final String RESULT_TYPE_NULL = "null";

	private static final int DEFAULT_PAGE_SIZE = 10;

	@Inject
	private IGuahaoServerStub mStub;
	private String mKeyWord;

	/**
	 * Doctor until the first load sets the type the server returned.
	 */
	private String resultType = RESULT_TYPE_DOCTOR;
	private boolean isRequestOrder = false;

	/**
	 * Written inside loadData and read in onLoadFinished.
	 */
	private volatile int mTotalNumber;
	private CityEntity mCityEntity;

	private int hospitalNum;

	private SearchHospListAdapter mAdapter;

	private TextView topTv;
	private LinearLayout topLayout;

	public void setCityEntity(CityEntity mCityEntity) {
		this.mCityEntity = mCityEntity;
	}

	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// Doctor rows select in place and notify the listener; any other type opens the hospital's
		// home page.
		if (resultType.equals(RESULT_TYPE_DOCTOR)) {
			mAdapter.setCurrentSelectedPosition(position);
			if (onListSelectedListener != null) {
				onListSelectedListener.onListSelected(mAdapter.getItems(),
						position);
			}
		} else {
			SearchDoctHospResEntity entity = mAdapter.getItems().get(position);
			Intent intent = HospitalHomeActivity.getInstance(getActivity(),
					entity.getHospId());
			startActivity(intent);
		}
	}

	private GeneralDeptListFragment.OnListSelectedListener<SearchDoctHospResEntity> onListSelectedListener;

	public void setOnListSelectedListener(
			GeneralDeptListFragment.OnListSelectedListener<SearchDoctHospResEntity> onListSelectedListener) {
		this.onListSelectedListener = onListSelectedListener;
	}

	@Override
	public void refresh() {
		super.refresh();

		// The list is hidden and the selection reset to the first row so a new search starts at
		// the top.
		setListShown(false);
		mAdapter.setCurrentSelectedPosition(0);
		getListView().scrollTo(0, 0);
	}

	@Override
	public Loader<List<SearchDoctHospResEntity>> onCreateLoader(int id,
			Bundle args) {

		return new ThrowableLoader<List<SearchDoctHospResEntity>>(
				getActivity(), items) {
			@Override
			public List<SearchDoctHospResEntity> loadData() throws Exception {
				String areaId = mCityEntity != null ? mCityEntity.getAreaId()
						: null;
				// Pages requested from the server start at one more than the list's current page,
				// for example page 1 when the current page is 0.
				ResultListEntity<SearchDoctHospResEntity> res = mStub
						.queryDoctHospResList(mKeyWord, getListView()
								.getCurrentPage() + 1, DEFAULT_PAGE_SIZE,
								areaId, isRequestOrder,
								"synthesize");

				getListView().setTotalPageNumber(res.getPageCount());
				mTotalNumber = res.getSubItemNumber(); // doctor
				hospitalNum = res.getRecordCount(); // hospital
				resultType = res.getResultType();
				mAdapter.setType(resultType);

				return res.getResultList();
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<List<SearchDoctHospResEntity>> loader,
			List<SearchDoctHospResEntity> items) {
		super.onLoadFinished(loader, items);

		if (null == listener) {
			throw new NullPointerException(
					"使用serchHospListFragment时未调用setISearchHospital方法设置监听器");
		}

		if (items.size() > 0) {
			// Hospital results report the record count, doctor results the sub-item count; no
			// items reports type "null" with 0.
			int i = resultType.equals(RESULT_TYPE_HOSPITAL) ? hospitalNum
					: mTotalNumber;
			listener.result(resultType, i);
		} else {
			listener.result(RESULT_TYPE_NULL, 0);
		}

		if (resultType.equals(RESULT_TYPE_DOCTOR)) { // 查找到医生数据
			// Only the first page picks a selection: its first row when results exist, or -1 when
			// empty; onListSelectedListener must be set for doctor results.
			if (getListView().getCurrentPage() == 1 && items.size() > 0) {
				onListSelectedListener.onListSelected(items, 0);
			} else if (getListView().getCurrentPage() == 1 && items.size() <= 0) {
				onListSelectedListener.onListSelected(items, -1);
			}
		}
	}

	@Override
	protected BaseItemListAdapter<SearchDoctHospResEntity> createAdapter(
			List<SearchDoctHospResEntity> items) {
		mAdapter = new SearchHospListAdapter(getActivity(), items);

		return mAdapter;
	}

	public String getKeyWord() {
		return mKeyWord;
	}

	public void setKeyWord(String mKeyWord) {
		this.mKeyWord = mKeyWord;
	}

	public boolean isRequestOrder() {
		return isRequestOrder;
	}

	public void setRequestOrder(boolean isRequestOrder) {
		this.isRequestOrder = isRequestOrder;
	}

	@Override
	protected String getNoDataIndication() {
		return "暂无医院信息";
	}

	private ISearchHospital listener;

	public void setISearchHospital(ISearchHospital listener) {
		this.listener = listener;
	}

	public interface ISearchHospital {
		public void result(String resultType, int num);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.gh_search_hosp_list, null);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		topTv = (TextView) view.findViewById(R.id.dept_item_name);
		topLayout = (LinearLayout) view.findViewById(R.id.general_dept_top);

		// This fragment receives the list's scroll callbacks, which drive the header in
		// scorllItem.
		getListView().setScorllItem(this);
	}

	@Override
	public void scorllItem(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (resultType.equals(RESULT_TYPE_DOCTOR)) {
			// The header shows the selected text when the adapter's position is at or before the
			// first visible row.
			if (mAdapter.getPosition() <= firstVisibleItem) {
				topLayout.setVisibility(View.VISIBLE);
				topTv.setText(mAdapter.getSelect());
			} else {
				topLayout.setVisibility(View.GONE);
			}
		} else {
			topLayout.setVisibility(View.GONE);
		}
	}
}
