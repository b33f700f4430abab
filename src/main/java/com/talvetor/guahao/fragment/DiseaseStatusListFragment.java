/*
 * Shows the disease status entries for one dossier and patient as a paged list, loaded one page of
 * 20 at a time by a loader. A non-empty page updates the list's total page count from its first
 * entry. It also posts a handler message that adds a footer image once and shows a divider line in
 * the activity. A null or empty result is turned into an empty list. The ids come from
 * createInstance and are restored from the arguments when the view is created, and every onResume
 * reloads the list through refresh().
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.DiseaseStatusListAdapter;
import com.talvetor.guahao.server.entity.DiseaseStatusEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class DiseaseStatusListFragment extends
		PagedItemListFragment<DiseaseStatusEntity> {
	/**
	 * Number of entries requested per page.
	 */
	private static final int PAGESIZE = 20;
	@Inject
	private IGuahaoServerStub mStub;
	private String dossierId;
	private String patientId;
	/**
	 * Set once the footer image is added, so later pages do not add it again.
	 */
	private boolean addFootView;

	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
		listView.setDivider(null);
	}

	/**
	 * The ids are held in fields and also kept in the arguments, so a recreated instance has them.
	 */
	public static DiseaseStatusListFragment createInstance(String dossierId,
			String patientId) {
		DiseaseStatusListFragment f = new DiseaseStatusListFragment();
		f.dossierId = dossierId;
		f.patientId = patientId;
		Bundle args = new Bundle();
		args.putString("dossierId", dossierId);
		args.putString("patientId", patientId);
		f.setArguments(args);
		return f;
	}

	public void onLoadFinished(Loader<List<DiseaseStatusEntity>> loader,
			List<DiseaseStatusEntity> items) {
		super.onLoadFinished(loader, items);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// createInstance sets the fields directly, but a recreated instance has only the
		// arguments, so the ids are copied back from there.
		if (getArguments() != null) {
			dossierId = getArguments().getString("dossierId");
			patientId = getArguments().getString("patientId");
		}
	}

	@Override
	public Loader<List<DiseaseStatusEntity>> onCreateLoader(int arg0,
			Bundle arg1) {
		return new ThrowableLoader<List<DiseaseStatusEntity>>(getActivity(),
				items) {

			@Override
			public List<DiseaseStatusEntity> loadData() throws Exception {
				// Asks for the page after the list's current one; for example, a current page of 2
				// requests page 3 with 20 entries.
				List<DiseaseStatusEntity> list = mStub.getFeedBackList(
						dossierId, patientId, listView.getCurrentPage() + 1,
						PAGESIZE);
				// The total page count is read from the first entry only, so that entry must be
				// non-null; otherwise the result is treated as empty.
				if (list != null && list.size() > 0 && list.get(0) != null) {
					listView.setTotalPageNumber(list.get(0).getPageCount());
					// The footer and line changes are posted through the handler, which runs them
					// on the thread the Handler was created with rather than inside the loader.
					handler.sendEmptyMessage(0);
				} else {
					// Returns an empty list instead of null, so the base class never receives null
					// items.
					list = new ArrayList<DiseaseStatusEntity>();
				}
				return list;
			}

		};
	}

	@Override
	protected BaseItemListAdapter<DiseaseStatusEntity> createAdapter(
			List<DiseaseStatusEntity> items) {

		return new DiseaseStatusListAdapter(getActivity(), items);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message can arrive after the fragment has been detached; without an activity
			// there is nothing to inflate into, so it is dropped.
			if (getActivity() == null) {
				return;
			}

			LayoutInflater factory = LayoutInflater.from(getActivity());
			ImageView footView_img = (ImageView) factory.inflate(
					R.layout.gh_activity_disease_status_footview, listView,
					false);
			// Both the flag and the footer count are checked, so repeated messages add the image
			// at most once.
			if (!addFootView && listView.getFooterViewsCount() <= 1) {
				listView.addFooterView(footView_img);
				addFootView = true;
			}
			getActivity().findViewById(R.id.casehistory_detail_list_line)
					.setVisibility(View.VISIBLE);
		};
	};

	@Override
	protected String getNoDataIndication() {

		return "该用户暂无病情状态";
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning to this screen always shows fresh entries.
		refresh();
	}
}
