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
 * Chat-style list that pages upwards: when its first row comes into view it asks for the next
 * (older) page, which the host puts above the rows shown. Pages count from 0 (nothing loaded);
 * each finished load moves to the next page, until the total page number is reached. While a page
 * loads, a "loading" header shows above the rows.
 */
public class UpPagedItemListView extends ListView implements AbsListView.OnScrollListener {

    private int mCurrentPage = 0;
    private int mTotalPageNumber = 1;
    private boolean mIsLoading = false;
    private View mLoadingView;
    private LoadMoreListener mLoadMoreListener;

    public interface LoadMoreListener {
        /**
         * currentPage is the last page loaded; the next one to load is currentPage + 1.
         */
        void OnLoadMore(int currentPage);
    }

    public UpPagedItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public UpPagedItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UpPagedItemListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The header stays in the list for good, so the adapter is always wrapped in a
     * HeaderViewListAdapter; only its content is shown or hidden.
     */
    private void init(Context context) {
        LinearLayout header = new LinearLayout(context);
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.load_more_footer, header,
                false);
        mLoadingView.setVisibility(View.GONE);
        header.addView(mLoadingView);
        addHeaderView(header, null, false);
        setOnScrollListener(this);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public void setTotalPageNumber(int totalPageNumber) {
        mTotalPageNumber = totalPageNumber;
    }

    /**
     * A page arrived: it becomes the current page and the header hides.
     */
    public void onLoadDone() {
        mCurrentPage++;
        mIsLoading = false;
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * The page stays unloaded, so reaching the top again asks for it again.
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
        // Only once rows are shown (headers and footers alone do not count), one request at a
        // time, and while pages remain. The header need not be in view, only the first row.
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (hasRows && !mIsLoading && mLoadMoreListener != null
                && mCurrentPage < mTotalPageNumber
                && firstVisibleItem <= getHeaderViewsCount()) {
            mIsLoading = true;
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadMoreListener.OnLoadMore(mCurrentPage);
        }
    }
}
