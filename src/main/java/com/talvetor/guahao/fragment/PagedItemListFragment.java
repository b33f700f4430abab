/*
 * Base fragment for lists that are loaded through loader 0 and paged by a PagedItemListView.
 * refresh restarts the loader to replace the contents, and OnLoadMore restarts it to append.
 * onLoadFinished merges the result into items, passes it to the adapter and calls showList.
 * setListShown switches between the progress bar, the list and the empty view, and tracks the
 * current state in listShown. Subclasses supply the adapter, the loader and the no-data text.
 */
package com.talvetor.guahao.fragment;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.ViewUtils;
import com.talvetor.guahao.view.PagedItemListView;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedItemListFragment<E> extends
        RoboSherlockFragment implements
        LoaderManager.LoaderCallbacks<List<E>>, PagedItemListView.LoadMoreListener {

    private static final String TAG = "PagedItemListFragment";
    /**
     * Backing list given to the adapter at creation and merged into on each load; subclasses read
     * it to decide the empty state.
     */
    protected List<E> items = new ArrayList<E>();
    /**
     * Chooses append (true) or replace (false) for the next result; OnLoadMore sets it and only
     * refresh clears it.
     */
    protected boolean mIsLoadingMore = false;
    /**
     * Identity of the last merged list, so a loader that delivers the same list object again does
     * not have it appended twice.
     */
    private List<E> mLastLoaded;
    protected ProgressBar progressBar;
    protected PagedItemListView listView;
    protected boolean listShown;

    protected TextView emptyTextView;
    protected View emptyView;
    protected LinearLayout emptyViewLayout;
    private ItemListFragment.RefreshListener mRefreshListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Items kept from before the view was recreated are shown at once, without animation,
        // instead of waiting for the loader.
        if (!items.isEmpty()) {
            setListShown(true, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return LayoutInflater.from(getActivity()).inflate(
                R.layout.gh_paged_item_list, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cleared together with the views, so a recreated view starts from the progress state that
        // setListShown compares against.
        listShown = false;
        emptyTextView = null;
        progressBar = null;
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (PagedItemListView) view.findViewById(android.R.id.list);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.paged_loading);
        emptyTextView = (TextView) view.findViewById(android.R.id.empty);
        emptyView = emptyTextView;
        emptyViewLayout = (LinearLayout) view.findViewById(R.id.emptyview_layout);
        configureList(getActivity(), getListView());

        // Loader id 0 is the only one used; refresh and OnLoadMore restart this same id.
        getLoaderManager().initLoader(0, null, this);
    }

    protected void configureList(Activity activity, ListView listView) {
        listView.setAdapter(createAdapter(items));
    }

    protected abstract BaseItemListAdapter<E> createAdapter(List<E> items);

    /**
     * Ignored while a load is running. Otherwise resets the view's paging to one total page at
     * page 0, reloads in replace mode and tells the refresh listener that it began.
     */
    public void refresh() {
        if (!getLoaderManager().hasRunningLoaders()) {
            mIsLoadingMore = false;
            listView.setTotalPageNumber(1);
            listView.setCurrentPage(0);
            getLoaderManager().restartLoader(0, null, this);
            if (mRefreshListener != null) {
                mRefreshListener.onRefreshBegin();
            }
        }
    }

    @Override
    public void OnLoadMore(int currentPage) {
        // Ignored while a load is running; otherwise the restarted loader's result is appended.
        // currentPage is not used here.
        if (!getLoaderManager().hasRunningLoaders()) {
            mIsLoadingMore = true;
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        Exception exception = getException(loader);
        // On failure the held items stay, the view is told the load failed, and the exception's
        // message becomes the empty text.
        if (exception != null) {
            getListView().onLoadFailed();
            setEmptyText(ExceptionUtils.formatExceptionMessage(exception));
            showList();
        } else {
            // The parameter shadows the field: items is the loaded list and this.items the held
            // one. A null result leaves the held items untouched. For example, with 20 held and 20
            // loaded, load-more gives 40 and replace gives 20.
            if (items != null && items != mLastLoaded) {
                mLastLoaded = items;
                if (mIsLoadingMore) {
                    this.items.addAll(items);
                } else {
                    this.items.clear();
                    this.items.addAll(items);
                }
            }
            setEmptyText(getNoDataIndication());
            getListView().onLoadDone();
            getListAdapter().setItems(this.items);
            showList();
            // Completion is reported only for refreshes, not for appended pages.
            if (mRefreshListener != null && !mIsLoadingMore) {
                mRefreshListener.onRefreshComplete();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<E>> loader) {
    }

    protected abstract String getNoDataIndication();

    public void setRefreshListener(ItemListFragment.RefreshListener listener) {
        this.mRefreshListener = listener;
    }

    protected void showList() {
        setListShown(true, isResumed());
    }

    protected void showError(Exception e, int defaultMessage) {
        ToastUtils.show(getActivity(), defaultMessage);
    }

    @SuppressWarnings("unchecked")
    protected Exception getException(Loader<List<E>> loader) {
        // Loaders that are not ThrowableLoaders yield null, which counts as success.
        return loader instanceof ThrowableLoader
                ? ((ThrowableLoader<?>) loader).clearException()
                : null;
    }

    public PagedItemListView getListView() {
        return listView;
    }

    protected BaseItemListAdapter<E> getListAdapter() {
        // The list view's adapter is expected to be a HeaderViewListAdapter, so the base adapter
        // is unwrapped with getWrappedAdapter. Returns null while no view exists.
        return listView != null ? (BaseItemListAdapter<E>) ((HeaderViewListAdapter) listView
                .getAdapter()).getWrappedAdapter()
                : null;
    }

    protected PagedItemListFragment<E> setListAdapter(
            BaseItemListAdapter<E> adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        return this;
    }

    private PagedItemListFragment<E> fadeIn(View view, boolean animate) {
        if (view != null) {
            if (animate) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            } else {
                view.clearAnimation();
            }
        }
        return this;
    }

    private PagedItemListFragment<E> show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    private PagedItemListFragment<E> hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    public PagedItemListFragment<E> setListShown(boolean shown) {
        return setListShown(shown, true);
    }

    public PagedItemListFragment<E> setListShown(boolean shown,
                                                 boolean animate) {
        if (isUsable()) {
            // Same state requested: when shown, only swap the list and the empty view to match
            // whether items is empty, with no animation and no change to the progress bar.
            if (shown == listShown) {
                if (shown) {
                    if (items.isEmpty()) {
                        hide(listView).show(emptyView);
                    } else {
                        hide(emptyView).show(listView);
                    }
                }
            } else {
                // State change: showing hides the progress bar and fades in the list or the empty
                // view, depending on items; hiding shows only the progress bar.
                listShown = shown;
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
        }
        return this;
    }

    protected PagedItemListFragment<E> setEmptyText(
            String message) {
        if (emptyTextView != null) {
            emptyTextView.setText(message);
        }
        return this;
    }

    protected PagedItemListFragment<E> setEmptyText(int resId) {
        if (emptyTextView != null) {
            emptyTextView.setText(resId);
        }
        return this;
    }

    /**
     * Swaps the empty view between the custom layout and the text view, copying the current
     * visibility so the displayed state is kept. emptyView then points at whichever one
     * setListShown should toggle.
     */
    protected PagedItemListFragment<E> setEmptyView(View view) {

        if (view != null) {
            emptyTextView.setVisibility(View.GONE);
            emptyViewLayout.setVisibility(emptyView.getVisibility());
            emptyViewLayout.removeAllViews();
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyViewLayout.addView(view, p);
            emptyView = emptyViewLayout;
        } else {
            emptyViewLayout.setVisibility(View.GONE);
            emptyTextView.setVisibility(emptyView.getVisibility());
            emptyView = emptyTextView;

        }
        return this;
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Usable means attached to an activity; display changes are skipped otherwise.
     */
    protected boolean isUsable() {
        return getActivity() != null;
    }

}
