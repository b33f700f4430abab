// Stand-in for the pull-to-refresh library's LoadingLayout (a modified fork, not served by any registry): the header/footer base that the app's MotorLoadingLayout fills in.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class LoadingLayout extends FrameLayout {

    protected IHeadLayout mHeaderImage;
    protected TextView mHeaderText;
    protected TextView mSubHeaderText;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
        super(context);
        inflateView(context);
        int drawableResId = mode == PullToRefreshBase.Mode.PULL_FROM_END
                ? getDefaultBottomDrawableResId() : getDefaultTopDrawableResId();
        setLoadingDrawable(context.getResources().getDrawable(drawableResId));
        reset();
    }

    public void setPullLabel(CharSequence label) {
        mPullLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        mRefreshingLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        mReleaseLabel = label;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public void setTextAppearance(int styleResId) {
        mHeaderText.setTextAppearance(getContext(), styleResId);
    }

    public void setSubTextAppearance(int styleResId) {
        mSubHeaderText.setTextAppearance(getContext(), styleResId);
    }

    public void setLoadingDrawable(Drawable drawable) {
        onLoadingDrawableSet(drawable);
    }

    // scaleOfHeight is the pulled height over the height that triggers a refresh.
    public void onPull(float scaleOfHeight) {
        onPullYImpl(scaleOfHeight);
    }

    public void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public void reset() {
        mHeaderText.setText(mPullLabel);
        resetImpl();
    }

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullYImpl(float scaleOfHeight);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    protected abstract void inflateView(Context context);

    protected abstract int getDefaultTopDrawableResId();

    protected abstract int getDefaultBottomDrawableResId();
}
