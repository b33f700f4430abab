/*
 * Shows either the user's favourite doctors or the doctors they have booked with, chosen by an int
 * argument that instance stores and onViewCreated reads back. The loader fetches the whole list
 * from the server stub in one call and marks it as a single page. Tapping a row opens the doctor
 * home page through the parent fragment. On the favourites list a long press opens a confirm
 * dialog, and confirming runs DeleteFavTask, which removes the favourite and reloads the list; a
 * favourite change reported by doctor home also reloads it.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.DeptDoctListAdapter;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class MyDoctorListFragment extends PageItemListExFragment<DoctorBriefEntity> {
	
	public static final String EXT_DOC_LIST_TYPE = "my_doctor_list_type";	

	public static final int DOC_TYPE_FAV = 0;//收藏专家列表
	public static final int DOC_TYPE_APPOINTMENT = 1;//预约专家列表
	
	public static final int REQ_CODE_DOCT_HOME = 1001;//跳转到专家主页请求码
	
	public static final int DEFAULT_PAGE_SIZE = 10;
	@Inject
	private IGuahaoServerStub mStub;	
	
	private int mType = DOC_TYPE_FAV;
	
	/**
	 * Factory that puts docType in the arguments bundle, because onViewCreated takes the list type
	 * from there; pass DOC_TYPE_FAV or DOC_TYPE_APPOINTMENT.
	 */
	public static MyDoctorListFragment instance(int docType) {
		MyDoctorListFragment f = new MyDoctorListFragment();
		Bundle args = new Bundle();
		args.putInt(EXT_DOC_LIST_TYPE, docType);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initActionBar();
		// The dialog is built before initController adds the long-press listener that shows it.
		buildDialog(getActivity());
		
		// mType must be set before the two calls below, since both switch on it; any value other
		// than DOC_TYPE_APPOINTMENT gets the favourites help page.
		mType = getArguments().getInt(EXT_DOC_LIST_TYPE);
		initEmptyHelpFragment(mType);
		initController();
	}
	
	private void initEmptyHelpFragment(int type) {
		Fragment f = null;
		switch (mType) {
		case DOC_TYPE_APPOINTMENT:
			f = new HelpAppointmentDocListFragment();
			break;
		case DOC_TYPE_FAV:
		default:
			f = new HelpFavDocListFragment();
			break;
		}
		if ( f != null )
			setHelpFragment(f);
	}
	
	private void initActionBar() {
		ActionBarUtils.setTabHomeTitle(getActivity(), R.string.home_tab_doctor);
	}
	
	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);

		listView.setDividerHeight(0);
		
		listView.setBackgroundResource(R.drawable.global_bg);
	}

	/**
	 * Only the favourites list gets a long-press action; the appointment list has none.
	 */
	private void initController() {		
		switch (mType) {
		case DOC_TYPE_FAV:
			// 长按收藏的专家可取消收藏
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Saved so the dialog's confirm button knows which row's doctor to remove.
					mCurrentLongClickPosition = position;
					mDialog.show();
					// Returning true consumes the long press, so it is not also handled as a
					// normal item click.
					return true;
				}
			});
			break;
		default:
			break;
		}	
		
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
        switch (mType) {
        case DOC_TYPE_APPOINTMENT:
			// Both list types open the same doctor home page for the tapped item, with the request
			// started through the parent fragment under REQ_CODE_DOCT_HOME.
			getParentFragment().startActivityForResult(DoctorHomeActivity.createIntent(items.get(position), DoctorHomeActivity.DOCTOR_PAGE), REQ_CODE_DOCT_HOME);
			break;
		case DOC_TYPE_FAV:
			getParentFragment().startActivityForResult(DoctorHomeActivity.createIntent(items.get(position), DoctorHomeActivity.DOCTOR_PAGE), REQ_CODE_DOCT_HOME);

			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_CODE_DOCT_HOME:
			// Reloads only when doctor home reports a changed favourite state and this list shows
			// favourites; the appointment list is left as is.
			if ( resultCode == DoctorHomeActivity.RESULT_FAV_UPDATED && mType == DOC_TYPE_FAV )
				onRefresh();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
		
	}
	
	private int mCurrentLongClickPosition;
	private AlertDialog mDialog;
	private void buildDialog(Activity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("确认取消此收藏？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
				// Deletes using the id of the doctor at the position saved by the last long press.
				new DeleteFavTask(getActivity(), items.get(mCurrentLongClickPosition).getDoctId()).execute();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
			}
		});
		mDialog = builder.create();
	}
	
	@Override
	public Loader<List<DoctorBriefEntity>> onCreateLoader(int id, Bundle args) {
		return new ThrowableLoader<List<DoctorBriefEntity>>(getActivity(), items) {
			@Override
			public List<DoctorBriefEntity> loadData() throws Exception {
				List<DoctorBriefEntity> res;
				switch (mType) {
				case DOC_TYPE_APPOINTMENT:
					res = loadAppointmentDoctor();
					break;
				case DOC_TYPE_FAV:
				default:
					res = loadFavDoctors();
					break;
				}
				return res;
			}
			
			private List<DoctorBriefEntity> loadFavDoctors() throws Exception{
		        List<DoctorBriefEntity> res = mStub.getFavDoctList();
		        // Marks the result as a single page, because the whole list comes from one call
		        // with no paging.
		        listView.setTotalPageNumber(1);
		        return res;
		    }
			
			private List<DoctorBriefEntity> loadAppointmentDoctor()throws Exception{
				List<DoctorBriefEntity> res = mStub.getAppointmentDoctorList();
				listView.setTotalPageNumber(1);
				return res;
			}
		};
	}

	@Override
	protected String getNoDataIndication() {
		return null;
	}

	@Override
	protected BaseItemListAdapter<DoctorBriefEntity> createAdapter(
			List<DoctorBriefEntity> items) {
		return new DeptDoctListAdapter(getActivity(), items);
	}
	
	/**
	 * Hides the list first and then reloads it through the loader.
	 */
	public void onRefresh() {
		setListShown(false);
		refresh();
	}
	
	private class DeleteFavTask extends ProgressRoboAsyncTask<String> {

		private String aExpertId;
		public DeleteFavTask(Activity context, String expertId) {
			super(context);
			aExpertId = expertId;
		}

		@Override
		public String call() throws Exception {
			mStub.deleteFavDoctor(aExpertId);
			return null;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			ToastUtils.show(getActivityContext(), "取消收藏成功");
			// Reloads so the removed doctor drops out of the list; unlike onRefresh, the list is
			// not hidden first.
			MyDoctorListFragment.this.refresh();
		}
		
	}
}
