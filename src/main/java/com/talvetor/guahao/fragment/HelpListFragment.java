package com.talvetor.guahao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.server.entity.HelpItem;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * 一类帮助条目（标题与内容）的列表，类别由createInstance的typeId决定。
 */
public class HelpListFragment extends RoboSherlockFragment {

    private static final String TYPE_ID = "typeId";

    @Inject
    private IGuahaoServerStub mStub;
    @InjectView(R.id.help_list)
    private ListView mListView;
    @InjectView(R.id.help_empty)
    private TextView mEmpty;

    private List<HelpItem> items = new ArrayList<HelpItem>();
    private HelpAdapter adapter;

    public static HelpListFragment createInstance(int typeId) {
        HelpListFragment fragment = new HelpListFragment();
        Bundle b = new Bundle();
        b.putInt(TYPE_ID, typeId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_help_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new HelpAdapter();
        mListView.setAdapter(adapter);
        new GetHelpListTask(getActivity()).execute();
    }

    private class GetHelpListTask extends RoboAsyncTask<List<HelpItem>> {

        protected GetHelpListTask(Context context) {
            super(context);
        }

        @Override
        public List<HelpItem> call() throws Exception {
            return mStub.getHelpItemList(getArguments().getInt(TYPE_ID));
        }

        @Override
        protected void onSuccess(List<HelpItem> t) throws Exception {
            items = t;
            mEmpty.setVisibility(t.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            mEmpty.setText(ExceptionUtils.formatExceptionMessage(e));
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    private class HelpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.gh_help_list_item, null);
            }
            HelpItem item = items.get(position);
            ((TextView) convertView.findViewById(R.id.help_title)).setText(item.getTitle());
            ((TextView) convertView.findViewById(R.id.help_content)).setText(item.getContent());
            return convertView;
        }
    }
}
