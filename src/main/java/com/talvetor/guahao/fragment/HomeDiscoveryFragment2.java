package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragment;
import com.talvetor.guahao.FindDoctorActivity;
import com.talvetor.guahao.server.entity.DiscoverMenuEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.web.H5WebUrl;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 发现 tab on Meizu devices: the open entries of the server's discover menu. An entry with a
 * url opens it as an H5 page; the good-doctor entry without one opens the doctor finder.
 */
public class HomeDiscoveryFragment2 extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String GOOD_DOCTOR = "good-doctor";

    @Inject
    private IGuahaoServerStub mStub;

    private ListView listView;
    private final List<DiscoverMenuEntity> menus = new ArrayList<DiscoverMenuEntity>();
    private MenuAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_fragment_home_discovery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.discovery_list);
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        new GetDiscoverMenuTask(getActivity()).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DiscoverMenuEntity menu = menus.get(position);
        if (GOOD_DOCTOR.equals(menu.getKey())) {
            // HomeActivity stops marking the discover tab once this is 1.
            SharedPreferences preferences = getActivity().getSharedPreferences("good_doctor", Context.MODE_PRIVATE);
            preferences.edit().putInt("good_doctor", 1).commit();
        }
        if (!TextUtils.isEmpty(menu.getUrl())) {
            startActivity(WebShareAcvtiity.createIntent(getActivity(),
                    H5WebUrl.getFullPath(menu.getUrl()), true, WebShareAcvtiity.FROM_NORMAL));
        } else if (GOOD_DOCTOR.equals(menu.getKey())) {
            startActivity(new Intent(getActivity(), FindDoctorActivity.class));
        }
    }

    private class GetDiscoverMenuTask extends ProgressRoboAsyncTask<List<DiscoverMenuEntity>> {
        protected GetDiscoverMenuTask(Activity context) {
            super(context, false, true);
        }

        @Override
        public List<DiscoverMenuEntity> call() throws Exception {
            return mStub.getDiscoverMenu();
        }

        @Override
        protected void onSuccess(List<DiscoverMenuEntity> t) throws Exception {
            super.onSuccess(t);
            // Only entries switched on (open 1) are listed, in server order.
            menus.clear();
            for (DiscoverMenuEntity menu : t) {
                if (menu.getOpen() == 1) {
                    menus.add(menu);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_discovery_list_item, parent, false);
            }
            DiscoverMenuEntity menu = menus.get(position);
            ((TextView) convertView.findViewById(R.id.discovery_name)).setText(menu.getName());
            ((TextView) convertView.findViewById(R.id.discovery_desc)).setText(menu.getDesc());
            ImageView icon = (ImageView) convertView.findViewById(R.id.discovery_icon);
            if (!TextUtils.isEmpty(menu.getIconImage())) {
                // Icon paths are relative to the API server.
                ImageLoader.getInstance(parent.getContext()).displayImage(UrlManager.formatUrl(menu.getIconImage()), icon);
            } else {
                icon.setImageResource(R.drawable.ic_stub);
            }
            return convertView;
        }
    }
}
