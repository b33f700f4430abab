/*
 * Header layout that inflates its own view, finds the two text views and an IHeadLayout indicator,
 * and forwards LoadingLayout's pull lifecycle to that indicator. Pull progress becomes pullY,
 * entering the refreshing state calls startRefresh, and resetting calls reset. The pull-to-refresh
 * and release-to-refresh states change nothing here. With a CircleView indicator, reset is what
 * stops the refresh thread, because it interrupts it.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class MotorLoadingLayout extends LoadingLayout{


    static final int ROTATION_ANIMATION_DURATION = 1200;

    public MotorLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
        super(context, mode, attrs);
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {

    }

    @Override
    protected void onPullYImpl(float scaleOfHeight) {
        // Multiplies the value by 30 before passing it on; for example, 0.5 gives 15, which
        // CircleView turns into 45 degrees and MotorView ignores.
        mHeaderImage.pullY(30.0f * scaleOfHeight);
    }

    @Override
    protected void pullToRefreshImpl() {
        // Do nothing
    }

    @Override
    protected void refreshingImpl() {
        mHeaderImage.startRefresh();

    }

    @Override
    protected void releaseToRefreshImpl() {
        // Do nothing
    }

    @Override
    protected void resetImpl() {
        mHeaderImage.reset();
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_motor_header, this);
        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        // The view with this id must implement IHeadLayout, as CircleView and MotorView do, or the
        // cast fails.
        mHeaderImage = (IHeadLayout) findViewById(R.id.pull_to_refresh_image);
    }

    @Override
    protected int getDefaultTopDrawableResId() {
        // The top and bottom defaults share the same drawable.
        return R.drawable.default_ptr_rotate;
    }

    @Override
    protected int getDefaultBottomDrawableResId() {
        return R.drawable.default_ptr_rotate;
    }

    private void resetImageRotation() {
        mHeaderImage.reset();
    }
}
