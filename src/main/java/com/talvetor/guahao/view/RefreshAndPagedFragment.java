/*
 * Loads pages of items through a subclass's getServerDate and shows them in a pull-to-refresh
 * list, as an abstract list fragment. Pulling down calls the inherited refresh(), and the loader
 * built in onCreateLoader asks the subclass for the data. Pull-up uses DEFAULT_VALUE labels, no
 * loading drawable and immediate completion, while scroll events go on to the list returned by
 * getListView. The fragment registers itself as its own RefreshListener, so begin, completion and
 * failure callbacks come back here to drive the progress bar, the empty text and the last-updated
 * label.
 */
package com.talvetor.guahao.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.fragment.ItemListFragment.RefreshListener;
import com.talvetor.guahao.fragment.PagedItemListFragment;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.util.TimeUtils;
import com.talvetor.plat.xiaoshan.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public abstract class RefreshAndPagedFragment<T> extends PagedItemListFragment<T> implements OnRefreshListener2<ListView>, OnScrollListener, RefreshListener{
    
    //---------------------------------------------------------------------
    // SERVER
    
    @Inject
    protected IGuahaoServerStub serverStub;
    
    private final String DEFAULT_VALUE = "";
    
    private PullToRefreshListView mPullToRefreshView = null;
    /**
     * Built when a refresh completes and shown as the last-updated label on the next pull-down, so
     * the header reports the previous completion time.
     */
    private String mFlashTime = "";
    
    public RefreshAndPagedFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waiting_info_list, container, false);
        
        mPullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.refresh_paged_list);
        // Mode.BOTH enables both pull directions, and each mode gets its own labels, text style
        // and loading drawable below.
        mPullToRefreshView.setMode(Mode.BOTH);
        mPullToRefreshView.setOnRefreshListener(this);
        mPullToRefreshView.setPullLabel(DEFAULT_VALUE, Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshView.setRefreshingLabel(DEFAULT_VALUE, Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshView.setReleaseLabel(DEFAULT_VALUE, Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshView.setLoadingDrawable(null, Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshView.setOnScrollListener(this);
        mPullToRefreshView.setPullLabel(getString(R.string.pull_label), Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshView.setRefreshingLabel(getString(R.string.refreshing_label), Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshView.setReleaseLabel(getString(R.string.release_label), Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshView.setLastUpdatedLabel(getString(R.string.last_updated_label), Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshView.setTextAppearance(R.style.pull_to_flash_text_appearance, Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshView.setSubTextAppearance(R.style.pull_to_flash_sub_text_appearance, Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshView.setLoadingDrawable(getResources().getDrawable(R.drawable.spinner_20_inner_holo), Mode.PULL_DOWN_TO_REFRESH);
        
        // Registering this fragment as the refresh listener routes the begin, completion and
        // failure callbacks to the overrides below.
        setRefreshListener(this);
        
        // progressBar and emptyTextView are inherited fields assigned here from this layout. The
        // progress bar starts visible.
        progressBar = (ProgressBar) view.findViewById(R.id.paged_loading);
        emptyTextView = (TextView) view.findViewById(android.R.id.empty);
        progressBar.setVisibility(View.VISIBLE);
        
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    protected void configureList(final Activity activity, final ListView listView) {
        super.configureList(activity, listView);
        listView.setDivider(null);
        listView.setBackgroundResource(R.drawable.global_bg);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(getResources().getDrawable(R.drawable.common_transparent_bg_selector));
    }
    
    @Override
    public Loader<java.util.List<T>> onCreateLoader(int id, Bundle args) {
        
        // The loader starts from the current items. loadData turns a null server result into an
        // empty list; otherwise it records the page count on the list before returning that page's
        // entries.
        return new ThrowableLoader<List<T>>(getActivity(), items) {
            
            @Override
            public List<T> loadData() throws Exception {
                List<T> result = null;
                
                ResultListEntity<T> res = getServerDate();
                if (res == null) {
                    result = new ArrayList<T>();
                } else {
                    getListView().setTotalPageNumber(res.getPageCount());
                    result = res.getResultList();
                }
                return result;
            }
        };
    }
    
    /**
     * Subclasses fetch one result page here. Returning null yields an empty list rather than an
     * error, and any thrown exception leaves loadData for ThrowableLoader to handle.
     */
    protected abstract ResultListEntity<T> getServerDate() throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException;

    @Override
    protected String getNoDataIndication() {
        return "暂无数据";
    }

    
    @Override
    public void onRefreshComplete() {
        mPullToRefreshView.onRefreshComplete();
        mFlashTime = getString(R.string.last_updated_label) + TimeUtils.getNowTime();
        progressBar.setVisibility(View.GONE);
        if (items.isEmpty()) {
            mPullToRefreshView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            mPullToRefreshView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }
        refresh();
    }

    @Override
    public void onRefreshBegin() {
        // The spinner is shown only while there are no items yet.
        if (items.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onRefreshFailed() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Forwards every scroll to the list returned by getListView, the same list that receives
        // the total page count from the loader.
        getListView().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Scroll state changes are ignored; only onScroll positions are forwarded.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Puts the previous completion time into the pull-down header before the new refresh
        // starts.
        mPullToRefreshView.setLastUpdatedLabel(mFlashTime, Mode.PULL_DOWN_TO_REFRESH);
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up completes at once, so that gesture itself loads nothing.
        refreshView.onRefreshComplete();
    }
}
