/*
 * Lists the hospitals the user follows, and when that list comes back empty, shows a pager of
 * suggested hospitals that the user can select and follow. The loader stores the server result in
 * list. getNoDataIndication then returns the failure text when list is null, or starts
 * getAttentionHospitalTask when it is empty. That task splits the suggestions into pages of three,
 * keeps one dot per page for up to three pages and fills the pager. Tapping attention_tv gathers
 * every selected suggestion across all pages and sends them in AddhostpialsfavTask, which hides
 * the suggestion panel and reloads the followed list.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.AttentionHospitalViewPagerAdapter;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.hospital.AttentionHospitalEntity;
import com.talvetor.guahao.hospital.HospitalEntity;
import com.talvetor.guahao.hospital.HospitalHomeActivity;
import com.talvetor.guahao.me.MyHospitalFavListAdapter;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.waittingDiagnose.BaseThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own page-change listener for the suggestion pager and as the click listener for
 * attention_tv.
 */
public class MyHospitalFavFragment extends PagedItemListFragment<HospitalEntity>
implements ViewPager.OnPageChangeListener,View.OnClickListener  {
	private TextView topTv;
	@Inject
	IGuahaoServerStub mStub;
	private List<HospitalEntity> list;
	private ImageView mIndication01, mIndication02, mIndication03;
	private TextView attention_tv;
	private ImageView attention_no_hospital_iv;
	/**
	 * Dots in use, one per page in page order, so page i is shown by mIndications.get(i).
	 */
	private final List<ImageView> mIndications = new ArrayList<ImageView>();
	
	private DirectionalViewPager viewPager;
	private AttentionHospitalViewPagerAdapter adapter;
	
	private LinearLayout paged_loading_ll;
	
	private RelativeLayout empty_ll;
	/**
	 * Suggested hospitals in pages of up to three; rebuilt on each suggestion load and scanned in
	 * full by onClick.
	 */
	private ArrayList<ArrayList<AttentionHospitalEntity>> hospitalPages=new ArrayList<ArrayList<AttentionHospitalEntity>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_attention_doctor, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHospitalReferral(view);
	}
	
	private void initHospitalReferral(View view){
		// Looked up in the activity rather than in this fragment's view; getException hides it
		// when loading fails.
		paged_loading_ll=(LinearLayout) getActivity().findViewById(R.id.paged_loading_ll);
		viewPager=(DirectionalViewPager) view.findViewById(R.id.att_pager);
		// The pager keeps no saved state of its own; its adapter is rebuilt from fresh data on
		// each suggestion load.
		viewPager.setSaveEnabled(false);
		empty_ll=(RelativeLayout) view.findViewById(R.id.empty_ll);
		attention_no_hospital_iv=(ImageView) view.findViewById(R.id.attention_no_hospital_iv);
		attention_tv=(TextView) view.findViewById(R.id.attention_tv);
		attention_tv.setOnClickListener(this);
        mIndication01 = (ImageView) view.findViewById(R.id.att_img_cicle_01);
        mIndication02 = (ImageView) view.findViewById(R.id.att_img_cicle_02);
        mIndication03 = (ImageView) view.findViewById(R.id.att_img_cicle_03);
	}

	/**
	 * Keeps dot k only when there are at least k pages and hides the rest: with two pages, dots 01
	 * and 02 are added and dot 03 is hidden. The caller clears mIndications first.
	 */
	private void initIndications() {
		if (hospitalPages!=null && hospitalPages.size() >= 1) {
			mIndications.add(mIndication01);
		} else {
			mIndication01.setVisibility(View.GONE);
		}

		if (hospitalPages!=null && hospitalPages.size() >= 2) {
			mIndications.add(mIndication02);
		} else {
			mIndication02.setVisibility(View.GONE);
		}

		if(hospitalPages!=null && hospitalPages.size() >= 3) {
			mIndications.add(mIndication03);
		} else {
			mIndication03.setVisibility(View.GONE);
		}
	}

	@Override
    protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	startActivity(HospitalHomeActivity.getInstance(getActivity(), items.get(position).getHospitalId()));
    }

    @Override
	protected java.lang.Exception getException(
			Loader<List<HospitalEntity>> loader) {
			// Hides the loading view on failure before the base class handles the exception.
			paged_loading_ll.setVisibility(View.GONE);
		return super.getException(loader);
	}
    
	@Override
	public Loader<List<HospitalEntity>> onCreateLoader(int id, Bundle args) {
		return new BaseThrowableLoader<List<HospitalEntity>>(getActivity(), items) {
            @Override
            public List<HospitalEntity> loadData() throws Exception {
            	// Kept in a field so getNoDataIndication can tell an empty result from a missing
            	// one.
            	list=mStub.getHospitalFav();
            	return list;
            }
        };
	}

	@Override
	protected String getNoDataIndication() {
		
		// An empty followed list starts the suggestion load and returns an empty string, because
		// the suggestion panel is shown instead; a null list means no result was stored, so the
		// failure text is returned.
		if(list!=null && list.size()<=0){
			new getAttentionHospitalTask(getActivity()).execute();
		}else if(list==null){
			return getString(R.string.loading_data_failed);
		}
		return "";
	}
	
	 @Override
	    public void onDetach() {
	        super.onDetach();

	        try {
	            // Clears the support Fragment's private child fragment manager field by
	            // reflection, so a later attach builds a new manager rather than reusing the one
	            // tied to the old activity. If the library has no such field, the error is
	            // rethrown as a RuntimeException.
	            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	            childFragmentManager.setAccessible(true);
	            childFragmentManager.set(this, null);

	        } catch (NoSuchFieldException e) {
	            throw new RuntimeException(e);
	        } catch (IllegalAccessException e) {
	            throw new RuntimeException(e);
	        }
	    }

	@Override
	protected BaseItemListAdapter<HospitalEntity> createAdapter(
			List<HospitalEntity> items) {
		return new MyHospitalFavListAdapter(getActivity(), (ArrayList<HospitalEntity>) items);
	}
	
	private void initHeadView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(
				R.layout.my_doctlist_head, getListView(), false);
		topTv=(TextView)view.findViewById(R.id.doct_list_top);
	    getListView().addHeaderView(view);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		 updateControlVisiable(position);
	}
	

	private void updateControlVisiable(int pos) {
		// With no dots in use nothing changes; otherwise every dot is reset to unselected and only
		// the dot for pos is marked.
		if (mIndications.size() > 0) {

			for (ImageView mImageView : mIndications) {
				mImageView.setImageResource(R.drawable.attention_hospital_unselect);
			}
			mIndications.get(pos).setImageResource(R.drawable.attention_hospital_selected);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attention_tv:
			List<String> hospitalIDs=new ArrayList<String>();
			List<String> hospNames=new ArrayList<String>();
			// Scans every page, so selections on pages out of view are included; ids and names are
			// added in pairs, which keeps the two lists aligned by index.
			for(int i=0;i<hospitalPages.size();i++){
				for(int j=0;j<hospitalPages.get(i).size();j++){
					if(hospitalPages.get(i).get(j).isSelected()){
						hospitalIDs.add(hospitalPages.get(i).get(j).getHospitalId());
						hospNames.add(hospitalPages.get(i).get(j).getHospitalName());
					}
				}
			}
			// Nothing is sent when no hospital is selected; a toast asks the user to choose one.
			if(hospitalIDs.size()>0 && hospNames.size()>0){
			  new AddhostpialsfavTask(getActivity(), hospitalIDs, hospNames).execute();
			}else{
				ToastUtils.show(getActivity(),"您还没有选择医院");	
			}
			break;

		default:
			break;
		}
	}
	
	
	private class AddhostpialsfavTask extends ProgressRoboAsyncTask<String> {
		 private List<String> hospitalIDs;
		 private List<String> hospNames;
		 protected AddhostpialsfavTask(Activity context,List<String> hospitalIDs,List<String> hospNames) {
				super(context);
				this.hospitalIDs=hospitalIDs;
				this.hospNames=hospNames;
			}
		@Override
		public String call() throws Exception {
			// The returned string reaches onSuccess but is not used there.
			return mStub.getAddhostpialsfav(hospitalIDs, hospNames);
		}
		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			// Hides the suggestion panel, then reloads the followed list through the loader.
			empty_ll.setVisibility(View.GONE);
			attention_no_hospital_iv.setVisibility(View.GONE);
             MyHospitalFavFragment.this.refresh();
		}
	
	 }
	
	
	private class getAttentionHospitalTask extends ProgressRoboAsyncTask<ArrayList<AttentionHospitalEntity>> {
		 protected getAttentionHospitalTask(Activity context) {
				super(context);
			}
		@Override
		public ArrayList<AttentionHospitalEntity> call() throws Exception {
			return mStub.getAttentionHospital("", "", "default" ,1 ,9);
		}
		@Override
		protected void onSuccess(ArrayList<AttentionHospitalEntity> t) throws Exception {
			super.onSuccess(t);
			
			// 每3家医院分为一页
			hospitalPages=new ArrayList<ArrayList<AttentionHospitalEntity>>();
			// Cleared before initIndications fills it again, so a repeat load does not stack old
			// dots.
			mIndications.clear();
			ArrayList<AttentionHospitalEntity> page=new ArrayList<AttentionHospitalEntity>();
			for(int j=0;j<t.size();j++){
				page.add(t.get(j));
				// A page closes after every third item or at the last item. For seven hospitals,
				// pages close at j=2, 5 and 6, giving pages of 3, 3 and 1. An empty result leaves
				// hospitalPages empty, and all three dots are then hidden.
				if((j>0 && (j+1)%3==0) || j==t.size()-1){
					hospitalPages.add(page);
					page=new ArrayList<AttentionHospitalEntity>();
				}
			}
	        
			// Must follow paging, because the dots are chosen from the number of pages in hospitalPages.
			initIndications();
			viewPager.setOrientation(DirectionalViewPager.HORIZONTAL);
		    // The adapter gets the child fragment manager, the same manager that onDetach clears.
		    adapter = new AttentionHospitalViewPagerAdapter(getChildFragmentManager(), hospitalPages);
		    adapter.setShow(true);
		    viewPager.setAdapter(adapter);
		    viewPager.setOnPageChangeListener(MyHospitalFavFragment.this);
		    viewPager.setSaveEnabled(false);
			
		    // The suggestion panel is made visible only after the pager has been filled.
		    empty_ll.setVisibility(View.VISIBLE);
		    attention_no_hospital_iv.setVisibility(View.VISIBLE);
			
		}
		
	}
}
