package com.talvetor.guahao.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullToRefreshView around a ScrollView, whose header listener is handed this view's own type.
 */
public class PullToRefreshScrollView extends PullToRefreshView {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshScrollView view);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
        super.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                listener.onHeaderRefresh(PullToRefreshScrollView.this);
            }
        });
    }
}
