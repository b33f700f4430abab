/*
 * Lets the user drill down through nested areas, one list per level, building the path of chosen
 * areas as it goes. Each click copies the path and appends the tapped area. It then opens another
 * CityListFragment for that area's children or, at a leaf, hands the full path to
 * FillLocationFragment. Each step replaces the content of area_list_container and goes on the back
 * stack, so Back returns to the previous level. Both lists are saved as Serializable in the
 * instance state and restored in onViewCreated.
 */
package com.talvetor.guahao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.guahao.adapter.ProvinceListAdapter;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

public class CityListFragment extends RoboSherlockListFragment implements
        AdapterView.OnItemClickListener {

    private static final String CITY_LIST = "cityList";
    private static final String SELECTED_CITY_LIST = "selectedCityList";
    private ArrayList<CityEntity> cityEntities;
    private ArrayList<CityEntity> selectedPath;

    /**
     * Keeps the lists only in fields; they survive recreation through onSaveInstanceState rather
     * than through fragment arguments.
     */
    public static CityListFragment newInstance(ArrayList<CityEntity> cities,
             ArrayList<CityEntity> path) {
        CityListFragment instance = new CityListFragment();
        instance.cityEntities = cities;
        instance.selectedPath = path;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_city_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the fields are empty, so both lists are read back from the saved state
        // before the adapter is built.
        if (savedInstanceState != null) {
            cityEntities = (ArrayList<CityEntity>) savedInstanceState
                    .getSerializable(CITY_LIST);
            selectedPath = (ArrayList<CityEntity>) savedInstanceState
                    .getSerializable(SELECTED_CITY_LIST);
        }
        setListAdapter(new ProvinceListAdapter(getActivity(), cityEntities));
        getListView().setOnItemClickListener(this);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(CITY_LIST, cityEntities);
        outState.putSerializable(SELECTED_CITY_LIST, selectedPath);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cloning leaves this level's path unchanged, so going back and picking another area
        // starts from the same prefix; e.g. path [province] plus a tapped city gives [province,
        // city].
        ArrayList<CityEntity> newPath = (ArrayList<CityEntity>) selectedPath
                .clone();
        newPath.add(cityEntities.get(position));
        Fragment fragment;
        // An area whose child list is null or empty is a leaf.
        if (cityEntities.get(position).getChildAreas() == null
                || cityEntities.get(position).getChildAreas().size() == 0) {
            fragment = FillLocationFragment.newInstance(newPath);
        } else {
            fragment = CityListFragment
                    .newInstance(
                            cityEntities.get(position)
                                    .getChildAreas(), newPath);
        }
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        // The tapped area's name becomes the breadcrumb title of this back-stack entry.
        ft.setBreadCrumbTitle(cityEntities.get(position).getAreaName());
        ft.replace(R.id.area_list_container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

}
