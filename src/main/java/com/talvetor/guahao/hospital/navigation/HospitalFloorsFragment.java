/*
 * Shows the floors of one hospital navigation entry as a list. onViewCreated takes the navigation
 * id from saved state or the arguments and runs NavigationDetailTask; its listener stores the
 * details and builds a SimpleAdapter whose rows show location and explanation text. Each row's
 * indicator is visible only when that entry has a photo. Tapping such an entry opens
 * HospitalFloorsNavigationActivity with the photo URL and type 1. details stays null until the
 * task succeeds, and both getView and onItemClick read it.
 */
package com.talvetor.guahao.hospital.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.server.entity.NavigationDetail;
import com.talvetor.guahao.task.NavigationDetailTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalFloorsFragment extends RoboSherlockFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Argument key that creators use to pass the id; KEY_NAVIGATION is the saved-state key.
     */
    public static final String NAVIGATION_ID = "navigation_id";
    public static final String KEY_NAVIGATION = "key_navigation_id";

    private final int NO_FLOORS_PICTURE = 7;
    private List<NavigationDetail> details;
    private ListView mFloors = null;
    private String navigationId;
    /**
     * Kept because showView runs later, from the task callback, and needs the root view.
     */
    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hospital_floors,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // After recreation the saved id takes precedence; with neither saved state nor arguments,
        // the task runs with a null id.
        if (savedInstanceState == null) {
            if (getArguments() != null)
                navigationId = getArguments().getString(NAVIGATION_ID);
        } else
            navigationId = savedInstanceState.getString(KEY_NAVIGATION);
        NavigationDetailTask task = new NavigationDetailTask(
                getSherlockActivity(), navigationId,
                new NavigationDetailListener());
        task.execute();

    }

    private void showView(List<NavigationDetail> navigationDetail) {
        mFloors = (ListView) view.findViewById(R.id.floorsList);
        SimpleAdapter mAdapter = new SimpleAdapter(getSherlockActivity(),
                getData(navigationDetail), R.layout.floor_item, new String[] {
                        "title", "info" }, new int[] { R.id.floor_title,
                        R.id.floor_info }) {
            @Override
            public View getView(int position, View convertView,
                    ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                View indicator = view.findViewById(R.id.imageView1);
                // Positions line up with details because getData builds the rows in list order.
                String url = details.get(position).getPhoto();
                if (url != null && url.length() > 0)
                    indicator.setVisibility(View.VISIBLE);
                else
                    indicator.setVisibility(View.GONE);
                return view;
            }
        };
        mFloors.setAdapter(mAdapter);
        mFloors.setOnItemClickListener(this);

    }

    /**
     * The keys "title" and "info" must match the from array in showView, or the row text stays
     * empty.
     */
    private List<Map<String, Object>> getData(
            List<NavigationDetail> navigationDetail) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < navigationDetail.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", navigationDetail.get(i).getLocationn());
            map.put("info", navigationDetail.get(i).getExplain());
            list.add(map);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
        if (index <= details.size()) {
            NavigationDetail detail = details.get(index);
            // Entries without a photo ignore taps. The keys "gragh_type" and "gragh_url" must
            // match the @InjectExtra names in HospitalFloorsNavigationActivity.
            if (detail.getPhoto() != null && detail.getPhoto().length() > 0) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("gragh_type", 1);
                mBundle.putString("gragh_url", detail.getPhoto());
                Intent intent = new Intent(getSherlockActivity(),
                        HospitalFloorsNavigationActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        }
    }

    class NavigationDetailListener implements
            NavigationDetailTask.INavigationDetail {

        @Override
        public void onSuccess(List<NavigationDetail> navigationDetail) {
            // Stored before showView because the adapter's getView and onItemClick read this
            // field.
            details = navigationDetail;
            showView(navigationDetail);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the id so onViewCreated can run the task again after recreation.
        outState.putString(KEY_NAVIGATION, navigationId);
        super.onSaveInstanceState(outState);
    }
}
