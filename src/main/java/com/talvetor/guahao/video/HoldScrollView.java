/*
 * ScrollView that swaps two views as its content scrolls. Once pageView's top moves above
 * holdView's first on-screen position, holdView is shown and pageView hidden, and the reverse
 * happens when it scrolls back.
 */
package com.talvetor.guahao.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class HoldScrollView extends ScrollView {
    private View holdView;
    private View pageView;
    private int holdY = 0;

    public HoldScrollView(Context context) {
        super(context);
    }

    public HoldScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoldScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHoldView(View holdView, View pageView) {
        this.holdView = holdView;
        this.pageView = pageView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // holdView's screen Y is read on the first scroll and kept; if that value really is 0, it
        // is read again on every scroll.
        if (holdView != null && holdY == 0) {
            int[] vLocal = new int[2];
            holdView.getLocationOnScreen(vLocal);
            holdY = vLocal[1];
        }
        if (holdView != null && pageView != null) {
            int[] vLocal = new int[2];
            pageView.getLocationOnScreen(vLocal);
            if (this.holdY > vLocal[1]) {
                holdView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps each view's space, so the layout does not jump
                // while they swap.
                pageView.setVisibility(View.INVISIBLE);
            } else {
                pageView.setVisibility(View.VISIBLE);
                holdView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
