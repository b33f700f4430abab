// Stand-in for the pull-to-refresh library's PullToRefreshBase (a modified fork, not served by any registry): a vertical layout of header, refreshable view and footer; dragging past the header height and releasing calls the OnRefreshListener2.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.MotorLoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    private final int mRefreshHeight;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;
    private OnRefreshListener2<T> mOnRefreshListener;
    private float mInitialY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderLayout = new MotorLoadingLayout(context, Mode.PULL_FROM_START, null);
        mFooterLayout = new MotorLoadingLayout(context, Mode.PULL_FROM_END, null);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    // A child of the refreshable view's type declared in the layout XML takes the created one's place.
    @SuppressWarnings("unchecked")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != mHeaderLayout && child != mFooterLayout && child != mRefreshableView
                    && mRefreshableView.getClass().isInstance(child)) {
                removeViewAt(i);
                int index = indexOfChild(mRefreshableView);
                removeViewAt(index);
                mRefreshableView = (T) child;
                super.addView(child, index, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
                break;
            }
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setPullLabel(CharSequence label, Mode mode) {
        if (mode.permitsPullFromStart()) {
            mHeaderLayout.setPullLabel(label);
        }
        if (mode.permitsPullFromEnd()) {
            mFooterLayout.setPullLabel(label);
        }
    }

    public void setRefreshingLabel(CharSequence label, Mode mode) {
        if (mode.permitsPullFromStart()) {
            mHeaderLayout.setRefreshingLabel(label);
        }
        if (mode.permitsPullFromEnd()) {
            mFooterLayout.setRefreshingLabel(label);
        }
    }

    public void setReleaseLabel(CharSequence label, Mode mode) {
        if (mode.permitsPullFromStart()) {
            mHeaderLayout.setReleaseLabel(label);
        }
        if (mode.permitsPullFromEnd()) {
            mFooterLayout.setReleaseLabel(label);
        }
    }

    public void setLastUpdatedLabel(CharSequence label, Mode mode) {
        if (mode.permitsPullFromStart()) {
            mHeaderLayout.setLastUpdatedLabel(label);
        }
        if (mode.permitsPullFromEnd()) {
            mFooterLayout.setLastUpdatedLabel(label);
        }
    }

    public void setLoadingDrawable(Drawable drawable, Mode mode) {
        if (mode.permitsPullFromStart()) {
            mHeaderLayout.setLoadingDrawable(drawable);
        }
        if (mode.permitsPullFromEnd()) {
            mFooterLayout.setLoadingDrawable(drawable);
        }
    }

    public void setTextAppearance(int styleResId, Mode mode) {
        if (mode.permitsPullFromStart()) {
            mHeaderLayout.setTextAppearance(styleResId);
        }
        if (mode.permitsPullFromEnd()) {
            mFooterLayout.setTextAppearance(styleResId);
        }
    }

    public void setSubTextAppearance(int styleResId, Mode mode) {
        if (mode.permitsPullFromStart()) {
            mHeaderLayout.setSubTextAppearance(styleResId);
        }
        if (mode.permitsPullFromEnd()) {
            mFooterLayout.setSubTextAppearance(styleResId);
        }
    }

    // Shows the header refreshing and calls onPullDownToRefresh, as a completed pull does.
    public void setRefreshing() {
        if (mState != STATE_REFRESHING) {
            mCurrentMode = Mode.PULL_FROM_START;
            startRefreshing();
        }
    }

    public void onRefreshComplete() {
        if (mState != STATE_RESET) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(event.getY());
                }
                if (mIsBeingDragged) {
                    pull(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        reset();
                    }
                }
                return true;
        }
        return false;
    }

    private void checkStartDrag(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            mIsBeingDragged = true;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            mIsBeingDragged = true;
        }
    }

    private void pull(float y) {
        float distance = (y - mInitialY) / FRICTION;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            distance = -distance;
        }
        int height = Math.max(0, (int) distance);
        LoadingLayout layout = currentLayout();
        setLayoutHeight(layout, height);
        layout.onPull((float) height / mRefreshHeight);
        if (height >= mRefreshHeight) {
            if (mState != STATE_RELEASE_TO_REFRESH) {
                mState = STATE_RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (mState != STATE_PULL_TO_REFRESH) {
            mState = STATE_PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }

    private void startRefreshing() {
        mState = STATE_REFRESHING;
        LoadingLayout layout = currentLayout();
        setLayoutHeight(layout, mRefreshHeight);
        layout.refreshing();
        if (mOnRefreshListener != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener.onPullDownToRefresh(this);
            }
        }
    }

    private void reset() {
        mState = STATE_RESET;
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        setLayoutHeight(mHeaderLayout, 0);
        setLayoutHeight(mFooterLayout, 0);
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
