/*
 * Lists the clinics where a doctor practices, each row showing a description and an address. The
 * doctor id travels through the fragment arguments and is copied into mDoctorUserId in
 * onViewCreated. The loader's loadData then reads it and fetches the list through the injected
 * server stub. ItemListFragment supplies the list handling; this class provides the loader, the
 * row adapter, the divider setting and the empty-state text.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.fragment.ItemListFragment;
import com.talvetor.guahao.server.entity.DoctPracticePointEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class DoctorPracticePointFragment extends
	ItemListFragment<DoctPracticePointEntity> {
	private static final String KEY_DOCTOR_USER_ID = "doctor_user_id";
    /**
     * Set in onViewCreated and read by loadData when loading runs, so loading depends on that step
     * having happened first.
     */
    private String mDoctorUserId;
	
    @Inject
    private IGuahaoServerStub mStub;
    
    public static DoctorPracticePointFragment createInstance(String doctorUserId) {
        DoctorPracticePointFragment f = new DoctorPracticePointFragment();
    	Bundle b = new Bundle();
        b.putString(KEY_DOCTOR_USER_ID, doctorUserId);
        f.setArguments(b);
    	return f;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	mDoctorUserId = getArguments().getString(KEY_DOCTOR_USER_ID);
    }
	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
		// Zero divider height removes the separator line between rows.
		listView.setDividerHeight(0);
	}

	@Override
	public Loader<List<DoctPracticePointEntity>> onCreateLoader(int id,
		Bundle args) {
		// The loader is given the current items; loadData returns the server's list for the stored
		// doctor id and leaves any exception it throws to ThrowableLoader.
		return new ThrowableLoader<List<DoctPracticePointEntity>>(
			getActivity(), items) {
		    @Override
		    public List<DoctPracticePointEntity> loadData() throws Exception {
			    return mStub.getDoctorPracticePointList(mDoctorUserId);
		    }
	    };
	}

    @Override
    protected String getNoDataIndication() {
        // Text handed to the base list fragment for when there are no entries.
        return "暂时无数据";
    }

	@Override
	protected BaseItemListAdapter<DoctPracticePointEntity> createAdapter(
		List<DoctPracticePointEntity> items) {
	    return new DataAdapter(getActivity(), items);
	}

	private class DataAdapter extends
		BaseItemListAdapter<DoctPracticePointEntity> {
	    public DataAdapter(Activity context, List<DoctPracticePointEntity> list) {
		    super(context, list);
	    }
        /**
         * Holds a row's two text views in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        private class Holder{
        	public TextView textContent;
        	public TextView textAddress;
        }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			final DoctPracticePointEntity practice = (DoctPracticePointEntity) getItem(position);
		    Holder h = null;
		    // A recycled row already carries its Holder in the tag; a new row is inflated and gets
		    // one before being filled.
		    if (convertView != null) {
			    h = (Holder) convertView.getTag();
		    } else 
		    {
			    h = new Holder();
			    convertView = LayoutInflater.from(getActivity())
				     	  .inflate(R.layout.gh_doctor_practice_point, null);
		        h.textContent = (TextView) convertView.findViewById(R.id.textCaption);
		        h.textAddress = (TextView) convertView.findViewById(R.id.textAddress);

			    convertView.setTag(h);
		    }
			h.textContent.setText(practice.getClinicDesc());
			h.textAddress.setText(practice.getClinicAdress());
		    return convertView;
	    }
    }
}
