package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.util.ViewUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads all items at once through loader 0 and shows them in a plain list. The display switches
 * between the progress bar, the list and the empty view. A finished load replaces items with the
 * loaded list.
 */
public abstract class ItemListFragment<E> extends RoboSherlockFragment implements
        LoaderManager.LoaderCallbacks<List<E>> {

    /**
     * Told when a reload starts and when it has finished or failed.
     */
    public interface RefreshListener {
        void onRefreshBegin();

        void onRefreshComplete();

        void onRefreshFailed();
    }

    protected List<E> items = new ArrayList<E>();
    protected ListView listView;
    protected TextView emptyView;
    protected ProgressBar progressBar;
    protected boolean listShown;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Items kept from an earlier view are shown at once without animation.
        if (!items.isEmpty()) {
            setListShown(true, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_item_list_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        listShown = false;
        emptyView = null;
        progressBar = null;
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.paged_loading);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        configureList(getActivity(), getListView());

        // The load starts when the fragment starts; an existing loader delivers its last result.
        getLoaderManager().initLoader(0, null, this);
    }

    protected void configureList(Activity activity, ListView listView) {
        listView.setAdapter(createAdapter(items));
    }

    protected abstract BaseItemListAdapter<E> createAdapter(List<E> items);

    protected abstract String getNoDataIndication();

    /**
     * Loads the items again.
     */
    public void refresh() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        // The exception is cleared as it is read; on failure the current items stay.
        Exception exception = getException(loader);
        if (exception != null) {
            setEmptyText(ExceptionUtils.formatExceptionMessage(exception));
            showList();
            return;
        }

        this.items = items;
        setEmptyText(getNoDataIndication());
        getListAdapter().setItems(items);
        showList();
    }

    @Override
    public void onLoaderReset(Loader<List<E>> loader) {
    }

    protected void showList() {
        // Animates only while resumed.
        setListShown(true, isResumed());
    }

    protected Exception getException(Loader<List<E>> loader) {
        return loader instanceof ThrowableLoader
                ? ((ThrowableLoader<?>) loader).clearException()
                : null;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * The list's adapter; a list with header or footer views wraps it, so it is unwrapped.
     */
    @SuppressWarnings("unchecked")
    protected BaseItemListAdapter<E> getListAdapter() {
        if (listView == null) {
            return null;
        }
        Adapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (BaseItemListAdapter<E>) adapter;
    }

    private ItemListFragment<E> fadeIn(View view, boolean animate) {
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

    private ItemListFragment<E> show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    private ItemListFragment<E> hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    public ItemListFragment<E> setListShown(boolean shown) {
        return setListShown(shown, true);
    }

    /**
     * Shown: the list, or the empty view when there are no items (with the list too when it has a
     * footer row, so that row stays reachable). Not shown: the progress bar.
     */
    public ItemListFragment<E> setListShown(boolean shown, boolean animate) {
        if (isUsable()) {
            if (shown == listShown) {
                if (shown) {
                    if (items.isEmpty()) {
                        hide(listView).show(emptyView);
                    } else {
                        hide(emptyView).show(listView);
                    }
                }
            } else {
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
            if (listShown && listView.getFooterViewsCount() > 0) {
                show(listView);
            }
        }
        return this;
    }

    protected ItemListFragment<E> setEmptyText(String message) {
        if (emptyView != null) {
            emptyView.setText(message);
        }
        return this;
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Usable only while attached to an activity.
     */
    protected boolean isUsable() {
        return getActivity() != null;
    }
}
