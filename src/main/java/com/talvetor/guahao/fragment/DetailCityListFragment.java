/*
 * Shows a list of cities that starts empty and is filled from outside through updateData or
 * addData. A tapped city is returned to the calling activity in the result intent under a fixed
 * key. While sync is on, which it is by default, the city is also stored as the default city
 * through the stub. The activity then finishes with a custom exit animation.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.adapter.DetaillCityListAdapter;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class DetailCityListFragment extends RoboSherlockListFragment {
    private DetaillCityListAdapter mAdapter;
    private List<CityEntity> mDepartments;
    /**
     * Defaults to true; setSync(false) makes clicks return the city without changing the stub's
     * default city.
     */
    private boolean isSync = true;//是否同步
	@Inject
	private IGuahaoServerStub mStub;
    /**
     * Stays -1 until the two-argument updateData sets it; this class only stores it and hands it
     * back through getPosition.
     */
    private int position=-1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_detail_dept_list, container, false);

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDepartments = new ArrayList<CityEntity>();
        mAdapter = new DetaillCityListAdapter(getActivity(), mDepartments);
        setListAdapter(mAdapter);
    }

    public void onListItemClick(ListView parent, View v, int position, long id) {
    	if(isSync){
			mStub.setDefaultCity(mDepartments.get(position));
    	}
		Intent intent = new Intent();
		intent.putExtra("CurrentAreaChooseActivity_KEY_CITY", mDepartments.get(position));
		getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        // Called right after finish so that these animations apply to the activity closing.
        getActivity().overridePendingTransition(R.anim.area_select_back_in, R.anim.area_select_out);
    }

    public void updateData(List<CityEntity> cityEntities) {
        // The field now refers to the caller's list, so a later addData also inserts into that
        // list.
        mDepartments = cityEntities;
        mAdapter.updateData(cityEntities);
    }

    public void addData(CityEntity cityEntity) {
        // contains relies on CityEntity equality. The entry goes in at index 1 so element 0 stays
        // first, which means the list needs at least one element; on an empty list, add(1, ...)
        // throws IndexOutOfBoundsException.
        if (!mDepartments.contains(cityEntity)) {
            mDepartments.add(1, cityEntity);
            mAdapter.addLocation(cityEntity);
        }
    }
    
    public void updateData(List<CityEntity> cityEntities,int position) {
        mDepartments = cityEntities;
        mAdapter.updateData(cityEntities);
        this.position = position;
    }

    public int getPosition() { return position; }
    
    public void setSync(boolean isSync){
    	this.isSync = isSync;
    }
}
