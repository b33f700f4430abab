/*
 * Lets the user pick an area from a list, level by level. The list comes in through the fragment's
 * arguments. Tapping an item's text makes that area the default city through the server stub and
 * finishes the activity with RESULT_OK. Tapping its button fetches the area's children in a
 * background task. If that area has no children, it is chosen at once; otherwise a new instance of
 * this fragment showing the children replaces the current one on the back stack, so Back returns
 * to the parent level. The injected stub and the list field are the only state the click handler,
 * the task and the selection method share.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.adapter.AreaListAdapter;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.OnItemSubViewClickListener;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class CurrentAreaChooseFragment
        extends RoboSherlockListFragment
        implements OnItemSubViewClickListener
{
    /**
     * Argument key under which newInstance stores the area list and onViewCreated reads it back.
     */
    private static final String CITY_LIST = "cityList";

    @Inject
    private IGuahaoServerStub mStub;

    private ArrayList<CityEntity> mCityEntities;

    public static CurrentAreaChooseFragment newInstance(ArrayList<CityEntity> pArrayList)
    {
        CurrentAreaChooseFragment f = new CurrentAreaChooseFragment();
        Bundle bundle = new Bundle();
        // The list travels as a Serializable in the arguments, which the fragment manager restores
        // when it recreates the fragment.
        bundle.putSerializable(CITY_LIST, pArrayList);
        f.setArguments(bundle);
        return f;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.gh_city_list, null);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The same list object goes to the adapter, and click positions are used to index this
        // field.
        mCityEntities = (ArrayList<CityEntity>) getArguments().getSerializable(CITY_LIST);
        AreaListAdapter areaListAdapter = new AreaListAdapter(getActivity(), mCityEntities);
        areaListAdapter.setOnItemSubViewClickListener(this);
        setListAdapter(areaListAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemSubViewClicked(int pos, View subView)
    {
        final int id = subView.getId();

        // text1 chooses the tapped area directly, button1 drills into its children, and any other
        // sub-view id is ignored.
        switch (id)
        {
            case android.R.id.text1:
                onAreaSelected(mCityEntities.get(pos));
                break;
            case R.id.button1:
                new GetChildAreaTask(getActivity(), mCityEntities.get(pos)).execute();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches one area's children in call() and decides in onSuccess whether to finish with that
     * area or open another level.
     */
    private class GetChildAreaTask extends ProgressRoboAsyncTask<List<CityEntity>>
    {
        private CityEntity aParentArea;

        protected GetChildAreaTask(Activity context, CityEntity parentArea)
        {
            super(context);
            aParentArea = parentArea;
        }

        @Override
        public List<CityEntity> call()
                throws Exception
        {
            return mStub.getChildCityList(aParentArea.getAreaId(), 0);
        }

        @Override
        protected void onSuccess(List<CityEntity> t)
                throws Exception
        {
            super.onSuccess(t);
            // An empty child list marks a leaf, so the parent area itself becomes the selection;
            // for example, a district with no sub-areas is chosen with a single tap on its button.
            if (t.isEmpty())
            {
                onAreaSelected(aParentArea);
            }
            else
            {
                selectChildAreas(aParentArea, t);
            }
        }
    }

    private void selectChildAreas(CityEntity area, List<CityEntity> children)
    {
        // The breadcrumb title is the parent's name, and addToBackStack(null) lets Back pop to the
        // previous level. The cast requires the children to be an ArrayList at runtime, otherwise
        // it throws ClassCastException.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setBreadCrumbTitle(area.getAreaName());
        ft.replace(R.id.area_list_container, CurrentAreaChooseFragment.newInstance((ArrayList<CityEntity>) children));
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }


    /**
     * The choice is handed over only through the stub's default city; the result carries RESULT_OK
     * with no data intent.
     */
    private void onAreaSelected(CityEntity area)
    {
        mStub.setDefaultCity(area);
        getActivity().setResult(Activity.RESULT_OK, null);
        getActivity().finish();
    }
}
