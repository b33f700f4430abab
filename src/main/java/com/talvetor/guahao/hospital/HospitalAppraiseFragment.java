/*
 * Paged list of one hospital's appraisals, topped by a header that sums up the record count and
 * the effect and attitude rates. The hospital arrives in the arguments bundle and is read in
 * onCreateView. createAdapter builds the header and the HospitalAppraiseAdapter. Each load asks
 * the injected server stub for the next page and advances pageNo, and onLoadFinished refreshes the
 * header from the values that load stored in fields.
 */
package com.talvetor.guahao.hospital;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.fragment.PagedItemListFragment;
import com.talvetor.guahao.server.entity.HospitalAppraise;
import com.talvetor.guahao.server.entity.HospitalAppraiseResult;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @see HospitalAppraiseAdapter
 */
public class HospitalAppraiseFragment extends PagedItemListFragment<HospitalAppraise> {
	
	private static String Key_Id = "com.talvetor.guahao.hospital.HospitalAppraiseFragment.Key_Id";
	private HospitalEntity hosp;
	/**
	 * Next page to request; the first request asks for page 1.
	 */
	private int pageNo = 1;
	private final int pageSize = 10;
	/**
	 * Stays 0 until the first response arrives; 0 means the total is still unknown.
	 */
	private int pageCount = 0;
	private int recordCount = 0;
	private int effect = 0;//疗效
	private int attitde = 0;//态度
	
	private TextView numTv;
	private TextView effectTv;
	private TextView attitudeTv;
	private HorizontalChartView effectHct;
	private HorizontalChartView attitudeHct;
	
	@Inject
	IGuahaoServerStub mStub;
	private Resources res;
	
	public static Fragment createInstance(HospitalEntity hosp) {
		Fragment fragment = new HospitalAppraiseFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(Key_Id, hosp);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// hosp and res are set here, before the base view is built; loadData and onLoadFinished
		// both depend on them.
		hosp = (HospitalEntity)getArguments().getSerializable(Key_Id);
		res = getActivity().getResources();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
	
	@Override
	public Loader<List<HospitalAppraise>> onCreateLoader(int arg0, Bundle arg1) {
		return new ThrowableLoader<List<HospitalAppraise>>(getActivity(), items) {
            @Override
            public List<HospitalAppraise> loadData() throws Exception {
                List<HospitalAppraise> list;                
                // Once every page has been fetched, no call is made and an empty list is returned.
                // With pageCount 2, for example, pages 1 and 2 leave pageNo at 3, which equals
                // pageCount + 1. The first load always calls the server because pageCount is still
                // 0.
                if (pageNo == pageCount + 1 && pageCount != 0) {
                    list = new ArrayList<HospitalAppraise>();
                } else {
                    List<Integer> followStatus = new ArrayList<Integer>();
                    followStatus.add(Integer.valueOf(0));
                    followStatus.add(Integer.valueOf(1));
                    followStatus.add(Integer.valueOf(4));
                    HospitalAppraiseResult result = mStub.getHospitalAppraise(pageNo, pageSize, hosp.getHospitalId(),followStatus);
                    // Incremented only after getHospitalAppraise returns, so an exception from the
                    // stub leaves pageNo on the same page for the next attempt.
                    pageNo++;
                    
                    pageCount = result.getPageCount();
                    getListView().setTotalPageNumber(result.getPageCount());
                    
                    recordCount = result.getRecordCount();
                    // The rates come from the HospitalEntity passed in, not from the server
                    // result.
                    effect = hosp.getHospEffectRate();
                    attitde = hosp.getHospServiceRate();
                    
                    list = result.getResultList();
                }
                return list;
            }
        };
	}
	
	@Override
    public void onLoadFinished(Loader<List<HospitalAppraise>> loader, List<HospitalAppraise> items) {
        super.onLoadFinished(loader, items);
        // The header views must already exist here; initHeadView creates them from createAdapter.
        // Rates are whole percents shown both as text and as a chart fraction, so effect 88
        // becomes "88%" and 0.88.
        numTv.setText("" + recordCount);
        effectTv.setText(res.getString(R.string.hospital_appraise_wait,effect+"%"));
        attitudeTv.setText(res.getString(R.string.hospital_appraise_attitude,attitde+"%"));
        effectHct.showView(effect / 100f);
        attitudeHct.showView(attitde / 100f);
    }
	
	@Override
    protected String getNoDataIndication() {
        // Message shown when the hospital has no appraisals at all.
        return "该医院暂无评价";
    }
	
	@Override
	protected BaseItemListAdapter<HospitalAppraise> createAdapter(
			List<HospitalAppraise> items) {
		// The header is added to the list view here, together with adapter creation, which sets
		// the fields that onLoadFinished later writes to.
		initHeadView();
		return new HospitalAppraiseAdapter(getActivity(),items);
	}
	
	private void initHeadView(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.hospital_appraise_headview, null);
		numTv = (TextView)view.findViewById(R.id.hospital_appraise_num);
		effectTv = (TextView)view.findViewById(R.id.hospital_appraise_effect);
		attitudeTv = (TextView)view.findViewById(R.id.hospital_appraise_attitude);
		effectHct = (HorizontalChartView)view.findViewById(R.id.hospital_appraise_chart_effect);
		attitudeHct = (HorizontalChartView)view.findViewById(R.id.hospital_appraise_chart_attitude);
		getListView().addHeaderView(view);
		getListView().setDividerHeight(0);
	}
}
