/*
 * Shows a paged list of one doctor's publish entries, fetched from the server stub in pages of
 * DEFAULT_PAGE_SIZE. The doctor id must arrive through createInstance's arguments, because
 * onViewCreated reads it from there and loadData sends it. Each load asks for the page after the
 * list view's current page and stores the page and record counts back on the list view. After each
 * load, the action bar title is updated with the record count. Image taps open
 * ImagePreviewActivity at the tapped index.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.fragment.PagedItemListFragment;
import com.talvetor.guahao.push.chat.ImagePreviewActivity;
import com.talvetor.guahao.server.entity.DoctorPublishEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ThrowableLoader;

import java.util.ArrayList;
import java.util.List;

import tb.confclient.R;

public class DoctorPublishFragment extends PagedItemListFragment<DoctorPublishEntity> implements DoctorPublishAdapter.OnImageItemClickListener {

	/**
	 * Bundle key written by createInstance and read back in onViewCreated.
	 */
	private static final String KEY_DOCTOR_ID = "doctor_id";
	private static final int DEFAULT_PAGE_SIZE = 8;

	@Inject
	private IGuahaoServerStub mStub;
	
	private List<DoctorPublishEntity> publishItems ;

	private String mDoctorId;

	public static DoctorPublishFragment createInstance(String doctorId) {
		DoctorPublishFragment fragment = new DoctorPublishFragment();

		Bundle args = new Bundle();
		args.putString(KEY_DOCTOR_ID, doctorId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setSelector(getResources().getDrawable(android.R.color.transparent));
		// mDoctorId stays null until this runs, and loadData sends it to the server.
		mDoctorId = getArguments().getString(KEY_DOCTOR_ID);
	}

	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setDividerHeight(0);
	}

	@Override
	public Loader<List<DoctorPublishEntity>> onCreateLoader(int id, Bundle args) {
		return new ThrowableLoader<List<DoctorPublishEntity>>(getActivity(), items) {
			@Override
			public List<DoctorPublishEntity> loadData() throws Exception {
				// Requests the page after the current one; for example, when getCurrentPage
				// returns 2, page 3 is fetched.
				int pageNumber = getListView().getCurrentPage() + 1;
				ResultListEntity<DoctorPublishEntity> resultListEntity = mStub.getDoctorPublishList(mDoctorId, DEFAULT_PAGE_SIZE, pageNumber);
				// Both counts are stored on the list view. onLoadFinished reads the record count
				// back for the title.
				listView.setTotalPageNumber(resultListEntity.getPageCount());
				listView.setRecordCount(resultListEntity.getRecordCount());
				return resultListEntity.getResultList();
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<List<DoctorPublishEntity>> loader, List<DoctorPublishEntity> items) {
		super.onLoadFinished(loader, items);
		// Formats the title with the record count from the latest load. The string comes from the
		// xiaoshan R class, named in full because the imported R is a different class.
		ActionBarUtils.updateCustomActionBarTitle(getSherlockActivity().getSupportActionBar(), getString(com.talvetor.plat.xiaoshan.R.string.doctor_home_publish_caption_fmt, listView.getRecordCount()));
		// Keeps a reference to the most recently loaded list.
		publishItems = items;
	}

	@Override
	protected String getNoDataIndication() {
		return "暂无数据";
	}

	@Override
	protected BaseItemListAdapter<DoctorPublishEntity> createAdapter(List<DoctorPublishEntity> items) {
		// The chained setter registers this fragment to receive image taps.
		DoctorPublishAdapter adapter = new DoctorPublishAdapter(getActivity(), items).setOnImageItemClickListener(this);

		return adapter;
	}

	@Override
	public void onImageItemClick(DoctorPublishEntity doctorPublish, int imageIndex,String imageUrl) {
		// The cast requires getImagePathList to return an ArrayList, otherwise it throws
		// ClassCastException. The whole list and the tapped index are passed so the preview opens
		// at the tapped image.
		Intent intent = ImagePreviewActivity.createIntent(getActivity(), (ArrayList<String>) doctorPublish.getImagePathList(), imageIndex, true, false);
		startActivity(intent);

	}
}
