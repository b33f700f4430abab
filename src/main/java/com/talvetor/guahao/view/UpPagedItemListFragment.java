/*
 * A list fragment base that loads items through a loader and grows the list upward, inserting each
 * further load before the items already shown. refresh and OnLoadMore share loader id 0 and differ
 * only in the mIsLoadingMore flag, which onLoadFinished reads to choose between replacing and
 * prepending. Both do nothing while any loader is running. Subclasses supply the adapter and the
 * empty-list text, and setListShown switches among the progress bar, the list and the empty view.
 */
package com.talvetor.guahao.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.fragment.ItemListFragment;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public abstract class UpPagedItemListFragment<E> extends RoboSherlockFragment
        implements LoaderManager.LoaderCallbacks<List<E>>,
        UpPagedItemListView.LoadMoreListener {

    private static final String TAG = "PagedItemListFragment";

    private ItemListFragment.RefreshListener mRefreshListener;
    /**
     * Whether the list or empty view is shown instead of the progress bar. It is reset in
     * onDestroyView so that a new view starts from the loading state.
     */
    protected boolean listShown;

    protected ProgressBar progressBar;

    protected UpPagedItemListView listView;

    protected TextView emptyView;

    protected boolean mIsLoadingMore = false;
    /**
     * Outlives the view, so items loaded before a view rebuild are still here. The adapter is
     * built around this same list.
     */
    protected List<E> items = new ArrayList<E>();
    /**
     * The last list instance delivered. It is used to detect the loader handing the same result to
     * a recreated view.
     */
    private List<E> mLastLoadedList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Items kept from an earlier view are shown at once, without animation, instead of waiting
        // for the loader.
        if (!items.isEmpty()) {
            setListShown(true, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        return mInflater.inflate(R.layout.gh_up_paged_item_list, container,
                false);
    }

    @Override
    public void onDestroyView() {
        listShown = false;
        emptyView = null;
        progressBar = null;
        listView = null;
        super.onDestroyView();
    }

    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        listView = (UpPagedItemListView) v.findViewById(R.id.up_list);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.paged_loading);

        emptyView = (TextView) v.findViewById(android.R.id.empty);

        configureList(getActivity(), getListView());

        // If a loader with id 0 already exists, initLoader reconnects to it, and that loader may
        // deliver its last result again.
        getLoaderManager().initLoader(0, null, this);
    }

    protected abstract BaseItemListAdapter<E> createAdapter(List<E> items);

    protected void configureList(Activity activity, ListView listView) {
        listView.setAdapter(createAdapter(items));

    }

    public void refresh() {
        if (!getLoaderManager().hasRunningLoaders()) {
            mIsLoadingMore = false;
            // Resets paging to one total page with none loaded, and clears the load-more flag so
            // that the next result replaces the items.
            listView.setTotalPageNumber(1);
            listView.setCurrentPage(0);
            getLoaderManager().restartLoader(0, null, UpPagedItemListFragment.this);
            if (mRefreshListener != null) {
                mRefreshListener.onRefreshBegin();
            }
        }
    }

    public void OnLoadMore(int currentPage) {
        if (!getLoaderManager().hasRunningLoaders()) {
            mIsLoadingMore = true;
            getLoaderManager().restartLoader(0, null, UpPagedItemListFragment.this);
        }
    }

    public void onLoadFinished(Loader<List<E>> loader, List<E> list) {
        Exception exception = getException(loader);

        // On failure the items stay as they were, the view is told the load failed, and the empty
        // text becomes an error message.
        if (exception != null) {
            getListView().onLoadFailed();
            setEmptyText("系统异常");
            showList();
            return;
        } else {

            // A result delivered again to a new view is already in items.
            boolean redelivered = list != null && list == mLastLoadedList;
            // A refresh replaces the list, while a load-more keeps it. Example: with 20 items
            // shown, a load-more that returns 10 leaves 30 items, with the new ten at positions 0
            // to 9.
            if (!mIsLoadingMore && !redelivered) {
                items.clear();
            }

            if (list != null && !redelivered) {
                // Each further page is placed above the items already shown.
                items.addAll(0, list);
            }
            mLastLoadedList = list;
            setEmptyText(getNoDataIndication());
            getListView().onLoadDone();
            getListAdapter().setItems(items);

            // Points the selection at the last newly inserted item, index 9 in the example, so the
            // view stays where the earlier items begin. A null list skips this step.
            if (list != null) {
                getListView().setSelection(list.size() - 1);
            }
            showList();
            // The refresh listener hears only about refreshes, not about load-more results.
            if (mRefreshListener != null && !mIsLoadingMore) {
                mRefreshListener.onRefreshComplete();
            }
        }
    }

    public void onLoaderReset(Loader<List<E>> loader) {

    }

    public void setRefreshListener(
            ItemListFragment.RefreshListener mRefreshListener) {
        this.mRefreshListener = mRefreshListener;
    }

    protected void showList() {
        setListShown(true, isResumed());
    }

    protected void showError(Exception e, int defaultMessage) {
        ToastUtils.show(getActivity(), defaultMessage);
    }

    protected abstract String getNoDataIndication();

    protected Exception getException(Loader<List<E>> loader) {
        // Only a ThrowableLoader can carry an exception, so for any other loader this reports no
        // exception.
        if (loader instanceof ThrowableLoader) {
            ThrowableLoader<List<E>> throwableLoader = (ThrowableLoader<List<E>>) loader;
            return throwableLoader.clearException();
        }
        return null;
    }

    public UpPagedItemListView getListView() {
        return listView;
    }

    protected BaseItemListAdapter<E> getListAdapter() {
        // The cast requires the list view to wrap its adapter in a HeaderViewListAdapter. Once the
        // view is destroyed this returns null.
        return listView != null ? (BaseItemListAdapter<E>) ((HeaderViewListAdapter) listView
                .getAdapter()).getWrappedAdapter() : null;
    }

    protected UpPagedItemListFragment<E> setListAdapter(
            BaseItemListAdapter<E> adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        return this;
    }

    private UpPagedItemListFragment<E> fadeIn(View view, boolean animate) {
        if (view != null) {
            // Without animation, any running animation is cleared so the view appears at once.
            if (animate) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            } else
                view.clearAnimation();
        }
        return this;
    }

    private UpPagedItemListFragment<E> show(View view) {
        view.setVisibility(View.VISIBLE);
        return this;
    }

    private UpPagedItemListFragment<E> hide(View view) {
        view.setVisibility(View.GONE);
        return this;
    }

    public UpPagedItemListFragment<E> setListShown(boolean shown) {
        return setListShown(shown, true);
    }

    public UpPagedItemListFragment<E> setListShown(boolean shown, boolean animate) {

        if (isUsable()) {
            // If the state is unchanged and shown, the list and empty view are still swapped to
            // match whether items is empty. An unchanged hidden state does nothing.
            if (shown == listShown) {
                if (shown) {
                    if (items.isEmpty())
                        hide(listView).show(emptyView);
                    else
                        hide(emptyView).show(listView);
                }
                return this;
            }
            listShown = shown;
            // Showing hides the progress bar and reveals either the list or the empty view, fading
            // it in when animate is set. Hiding shows only the progress bar.
            if (shown) {
                if (!items.isEmpty()) {
                    hide(progressBar).hide(emptyView)
                            .fadeIn(listView, animate).show(listView);
                } else {
                    hide(progressBar).hide(listView)
                            .fadeIn(emptyView, animate).show(emptyView);
                }
            } else {
                hide(listView).hide(emptyView).show(progressBar);
            }
        }

        return this;
    }

    protected UpPagedItemListFragment<E> setEmptyText(String message) {
        if (emptyView != null) {
            emptyView.setText(message);

        }

        return this;
    }

    protected UpPagedItemListFragment<E> setEmptyText(int resId) {
        if (emptyView != null)
            emptyView.setText(resId);
        return this;
    }

    public void onListItemClick(ListView l, View v, int position, long id) {

    }

    protected boolean isUsable() {
        // All view changes in setListShown are skipped while the fragment has no activity.
        return getActivity() != null;
    }
}
