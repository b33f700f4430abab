/*
 * Contract for pull-to-refresh header indicators: pull feedback, refresh start and stop, reset,
 * and the backing View.
 */
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

public interface IHeadLayout {

    public void pullY(float y);

    public void startRefresh();

    public void endRefresh();

    public void reset();

    public void setVisibility(int visibility);

    public View getViewImp();
}
