package com.talvetor.guahao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talvetor.plat.xiaoshan.R;

/**
 * List that asks for the next page when its last row comes into view. Pages count from 0 (nothing
 * loaded); each finished load moves to the next page, until the total page number is reached.
 * While a page loads, a "loading" footer shows below the rows.
 *
 * It listens to its own scrolling. A host that takes the scroll listener for itself must pass its
 * onScroll calls on to this view.
 */
public class PagedItemListView extends ListView implements AbsListView.OnScrollListener {

    private int mCurrentPage = 0;
    private int mTotalPageNumber = 1;
    private int mRecordCount = 0;
    private boolean mIsLoading = false;
    private View mLoadingView;
    private LoadMoreListener mLoadMoreListener;
    private ITopListener mTopListener;
    private IScrollItem mScrollItem;

    public interface LoadMoreListener {
        /**
         * currentPage is the last page loaded; the next one to load is currentPage + 1.
         */
        void OnLoadMore(int currentPage);
    }

    /**
     * Told each time the list scrolls while its first row is fully at the top.
     */
    public interface ITopListener {
        void onTop();
    }

    /**
     * Gets every scroll of the list.
     */
    public interface IScrollItem {
        void scorllItem(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount);
    }

    public PagedItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PagedItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagedItemListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The footer stays in the list for good, so the adapter is always wrapped in a
     * HeaderViewListAdapter; only its content is shown or hidden.
     */
    private void init(Context context) {
        LinearLayout footer = new LinearLayout(context);
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.load_more_footer, footer,
                false);
        mLoadingView.setVisibility(View.GONE);
        footer.addView(mLoadingView);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setITopListener(ITopListener listener) {
        mTopListener = listener;
    }

    public void setScorllItem(IScrollItem scrollItem) {
        mScrollItem = scrollItem;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public void setTotalPageNumber(int totalPageNumber) {
        mTotalPageNumber = totalPageNumber;
    }

    public int getRecordCount() {
        return mRecordCount;
    }

    public void setRecordCount(int recordCount) {
        mRecordCount = recordCount;
    }

    /**
     * A page arrived: it becomes the current page and the footer hides.
     */
    public void onLoadDone() {
        mCurrentPage++;
        mIsLoading = false;
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * The page stays unloaded, so reaching the end again asks for it again.
     */
    public void onLoadFailed() {
        mIsLoading = false;
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (mScrollItem != null) {
            mScrollItem.scorllItem(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mTopListener != null && firstVisibleItem == 0 && getChildCount() > 0
                && getChildAt(0).getTop() >= getPaddingTop()) {
            mTopListener.onTop();
        }
        // Only once rows are shown (headers and footers alone do not count), one request at a
        // time, and while pages remain. The footers need not be in view, only the last row.
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (hasRows && !mIsLoading && mLoadMoreListener != null
                && mCurrentPage < mTotalPageNumber
                && firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount()) {
            mIsLoading = true;
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadMoreListener.OnLoadMore(mCurrentPage);
        }
    }
}
