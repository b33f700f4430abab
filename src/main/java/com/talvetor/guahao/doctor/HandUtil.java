/*
 * Swaps a fixed hand view and a scrolling page view as a list scrolls. Once the page view's window
 * position rises above the spot where the hand view was first measured, the hand is shown and the
 * page view hidden, and the reverse happens otherwise. handView must be called first, to attach
 * the scroll listener and supply both views.
 */
package com.talvetor.guahao.doctor;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class HandUtil implements AbsListView.OnScrollListener {
    View handView;
    IHandListener listener;
    View pageView;
    /**
     * Window Y of the hand view, measured during a scroll while this is still 0.
     */
    int handTopY = 0;


    /**
     * @param handView        手型View
     * @param pageView        分页View
     * @param listView        列表
     */
    public void handView(View handView, View pageView, ListView listView) {
        listView.setOnScrollListener(this);
        handView.setVisibility(View.INVISIBLE);
        this.pageView = pageView;
        this.handView = handView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A measured Y of 0 leaves this field at 0, so the measurement is repeated on the next
        // scroll.
        if (handView != null && handTopY == 0) {
            int[] vLocal1 = new int[2];
            handView.getLocationInWindow(vLocal1);
            handTopY = vLocal1[1];
        }
        if (pageView != null) {
            int[] vLocal = new int[2];
            pageView.getLocationInWindow(vLocal);
            // show the hand view once the page view has scrolled above its position
            if (handTopY > vLocal[1]) {
                handView.setVisibility(View.VISIBLE);
                pageView.setVisibility(View.INVISIBLE);
            } else {
                handView.setVisibility(View.INVISIBLE);
                pageView.setVisibility(View.VISIBLE);
            }
        }

    }

    public interface IHandListener {
        public void hand(boolean ifHand);
    }
}
