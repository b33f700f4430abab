/*
 * Base activity for a paged list with a pull-to-refresh header and a load-more footer. Subclasses
 * supply the layout, header view, adapter and loadDate, and pass each arriving page to
 * onLoadFinish. onLoadFinish appends to or replaces dateList, copies pageNo and pageCount from the
 * result, and removes the footer on the last page. Scrolling to the end calls onloadMore, which
 * increments pageNo and calls loadDate; pulling calls refresh, which resets to page 1. isLoading
 * blocks a second load-more until onLoadFinish runs.
 */
package com.talvetor.guahao;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.consult.PageItemResult;
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.PullToRefreshView;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PageItemClickActivity<E> extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	private ListView listView;
	private TextView emptyView;
	private View loadMoreView;
	protected View head;
	protected List<E> dateList = new ArrayList<E>();
	private boolean isLoading;
	/**
	 * pageNo is the page loadDate runs for: onloadMore and refresh set it before calling loadDate,
	 * and onLoadFinish overwrites it and pageCount from each successful result.
	 */
	protected int pageNo = 1;
	protected int pageCount = 0;

	protected int pageSize = 20;
	private boolean isLoadMore;

	private int lastItem;

	private boolean showEmpty;// 无数据时是否显示默认提示界面

	private boolean canRefresh;// 是否支持下拉刷新

	private PullToRefreshView pullToRefreshView;

	public void setShowEmpty(boolean showEmpty) {
		this.showEmpty = showEmpty;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	protected abstract void setContentView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must inflate a layout containing pullToRefreshView, tv_empty and listview
		// before onViewCreated looks them up. canRefresh is read only once, in onViewCreated, so
		// setCanRefresh works only if called before this point.
		setContentView();
		onViewCreated();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void onViewCreated() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		if (canRefresh) {
			pullToRefreshView.setOnHeaderRefreshListener(this);
		}
		emptyView = (TextView) findViewById(R.id.tv_empty);

		loadMoreView = LayoutInflater.from(this).inflate(
				R.layout.load_more_footer, null);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick((ListView) parent, view, position, id);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastItem counts adapter positions, including the header and footer. For example,
				// with 20 items and a header, seeing positions 12 to 21 gives lastItem 21, which
				// is at least 19, so stopping the scroll there triggers onloadMore.
				if (lastItem >= dateList.size() - 1
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					onloadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		head = initHeadView();
		configureList(this, getListView());
	}

	/**
	 * 头部view
	 * 
	 * @return
	 */
	protected abstract View initHeadView();

	protected void onloadMore() {
		if (!isLoading) {
			// On the last page the footer is removed instead of loading another page.
			if (pageNo >= pageCount) {
				isLoading = false;
				listView.removeFooterView(loadMoreView);
			} else {
				getListAdapter().notifyDataSetChanged();
				isLoadMore = true;
				isLoading = true;
				pageNo++;
				loadDate();
			}
		}
	}

	/**
	 * 加载数据
	 */
	protected abstract void loadDate();

	/**
	 * Configures the list view: adds the header and the load-more footer and
	 * sets the adapter.
	 * <p>
	 * To configure the adapter override {@link #createAdapter(List)}.
	 */
	protected void configureList(Context activity, ListView listView) {
		if (head != null) {
			listView.addHeaderView(head);
		}
		listView.addFooterView(loadMoreView);
		listView.setAdapter(createAdapter(dateList));
	}

	/**
	 * Sets the List's Adapter
	 * 
	 * @param adapter
	 * @return this activity
	 */
	protected PageItemClickActivity<E> setListAdapter(
			BaseItemListAdapter<E> adapter) {
		if (listView != null) {
			listView.setAdapter(adapter);
		}
		return this;
	}

	/**
	 * Returns the List's Adapter
	 * 
	 * @return BaseItemListAdapter<E>
	 */
	protected BaseItemListAdapter<E> getListAdapter() {
		// configureList always adds the footer before setAdapter, so the ListView wraps the
		// adapter in a HeaderViewListAdapter. This method unwraps it to reach the subclass's
		// adapter.
		return listView != null ? (BaseItemListAdapter<E>) ((HeaderViewListAdapter) listView
				.getAdapter()).getWrappedAdapter() : null;
	}

	protected abstract BaseItemListAdapter<E> createAdapter(List<E> arrayList);

	/**
	 * Returns this Activity's ListView
	 * 
	 * @return The Activity's ListView
	 */
	public ListView getListView() {
		return listView;
	}

	protected abstract void itemClick(ListView parent, View v, int position,
			long id);

	public void onListItemClick(ListView l, View v, int position, long id) {
		itemClick(l, v, position, id);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh();
	}

	/**
	 * 下拉刷新数据
	 */
	protected void refresh() {
		isLoadMore = false;
		pageNo = 1;
		loadDate();
	}

	public abstract String getEmptyString();

	protected abstract PageItemResult<E> creatLoader() throws Exception;

	protected void loadFinish(PageItemResult<E> t) {

	}

	protected void onLoadFinish(PageItemResult<E> t) {
		loadFinish(t);
		isLoading = false;
		List<E> list = t.getList();
		// 加载失败时list 为null
		if (list == null) {
			if (isLoadMore) {
				pageNo--;
			} else {
				pullToRefreshView.onHeaderRefreshComplete();
			}
			onLoadFailed("系统异常");
			return;
		}
		pageNo = t.getPageNo();
		pageCount = t.getPageCount();
		if (isLoadMore) {
			dateList.addAll(list);
		} else {
			// A refresh makes dateList the result's own list object, so later load-more pages are
			// appended to that list.
			dateList = list;
		}

		getListAdapter().setItems(dateList);

		// With no data, the list container is hidden only when showEmpty is set, so onLoadFailed
		// can show the empty text in its place.
		if (dateList.size() == 0) {
			if (showEmpty) {
				pullToRefreshView.setVisibility(View.GONE);
			} else {
				pullToRefreshView.setVisibility(View.VISIBLE);
			}
			String error = getEmptyString();
			onLoadFailed(error);
		} else {
			emptyView.setVisibility(View.GONE);
			pullToRefreshView.setVisibility(View.VISIBLE);
		}

		if (!isLoadMore) {
			pullToRefreshView.onHeaderRefreshComplete();
		}

		if (pageNo >= pageCount) {
			listView.removeFooterView(loadMoreView);
		}
	}

	protected void onLoadFailed(String error) {
		// Errors appear only when showEmpty is set: as a toast when items are already listed,
		// otherwise in the empty view when the message is not empty.
		if (showEmpty) {
			if (dateList.size() > 0) {
				ToastUtils.show(this, error);
			} else {
				if (!StringUtils.isNull(error)) {
					emptyView.setText(error);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
