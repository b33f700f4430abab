package com.talvetor.guahao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

/**
 * Vertical layout around one list or scroll view given in the layout. Pulling down while the
 * content is at its top opens a header; pulling up while it is at its bottom opens a footer.
 * Released past the refresh height, the header or footer stays open as "refreshing" and its
 * listener is called, until onHeaderRefreshComplete or onFooterRefreshComplete closes it. Each
 * pull works only while its listener is set.
 */
public class PullToRefreshView extends LinearLayout {

    private static final float FRICTION = 2.0f;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private View mHeaderView;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    private View mFooterView;
    private TextView mFooterText;
    private ProgressBar mFooterProgress;
    private View mContentView;
    private int mRefreshHeight;
    private int mTouchSlop;
    private float mInitialY;
    private int mPullMode = PULL_NONE;
    private int mHeaderState = STATE_NORMAL;
    private int mFooterState = STATE_NORMAL;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = inflater.inflate(R.layout.pull_refresh_view_header, this, false);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_refresh_view_text);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_refresh_view_progress);
        mFooterView = inflater.inflate(R.layout.pull_refresh_view_header, this, false);
        mFooterText = (TextView) mFooterView.findViewById(R.id.pull_refresh_view_text);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_refresh_view_progress);
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * The layout's child follows the header and takes the room that header and footer leave.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(1);
        mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    public void onHeaderRefreshComplete() {
        mHeaderState = STATE_NORMAL;
        mHeaderProgress.setVisibility(View.GONE);
        setHeight(mHeaderView, 0);
    }

    public void onFooterRefreshComplete() {
        mFooterState = STATE_NORMAL;
        mFooterProgress.setVisibility(View.GONE);
        setHeight(mFooterView, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPullMode = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartPull(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullMode = PULL_NONE;
                break;
        }
        return mPullMode != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPullMode = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullMode == PULL_NONE) {
                    checkStartPull(event.getY());
                }
                if (mPullMode != PULL_NONE) {
                    pull(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullMode == PULL_DOWN) {
                    if (mHeaderState == STATE_RELEASE_TO_REFRESH) {
                        startHeaderRefresh();
                    } else {
                        onHeaderRefreshComplete();
                    }
                } else if (mPullMode == PULL_UP) {
                    if (mFooterState == STATE_RELEASE_TO_REFRESH) {
                        startFooterRefresh();
                    } else {
                        onFooterRefreshComplete();
                    }
                }
                mPullMode = PULL_NONE;
                return true;
        }
        return false;
    }

    private void checkStartPull(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && mOnHeaderRefreshListener != null && isContentAtTop()) {
            mPullMode = PULL_DOWN;
        } else if (dy < -mTouchSlop && mOnFooterRefreshListener != null && isContentAtBottom()) {
            mPullMode = PULL_UP;
        }
    }

    /**
     * The header or footer opens by half the finger's travel. From the refresh height on, letting
     * go starts the refresh.
     */
    private void pull(float y) {
        float distance = (y - mInitialY) / FRICTION;
        if (mPullMode == PULL_UP) {
            distance = -distance;
        }
        int height = Math.max(0, (int) distance);
        if (mPullMode == PULL_DOWN) {
            setHeight(mHeaderView, height);
            mHeaderState = showPullState(mHeaderText, height, R.string.pull_label,
                    R.string.release_label);
        } else {
            setHeight(mFooterView, height);
            mFooterState = showPullState(mFooterText, height, R.string.pull_up_label,
                    R.string.release_up_label);
        }
    }

    private int showPullState(TextView text, int height, int pullLabel, int releaseLabel) {
        if (height >= mRefreshHeight) {
            text.setText(releaseLabel);
            return STATE_RELEASE_TO_REFRESH;
        }
        text.setText(pullLabel);
        return STATE_PULL_TO_REFRESH;
    }

    private void startHeaderRefresh() {
        mHeaderState = STATE_REFRESHING;
        setHeight(mHeaderView, mRefreshHeight);
        mHeaderText.setText(R.string.refreshing_label);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mOnHeaderRefreshListener.onHeaderRefresh(this);
    }

    private void startFooterRefresh() {
        mFooterState = STATE_REFRESHING;
        setHeight(mFooterView, mRefreshHeight);
        mFooterText.setText(R.string.loading);
        mFooterProgress.setVisibility(View.VISIBLE);
        mOnFooterRefreshListener.onFooterRefresh(this);
    }

    private boolean isContentAtTop() {
        if (mContentView instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) mContentView;
            if (list.getCount() == 0) {
                return true;
            }
            View first = list.getChildAt(0);
            return list.getFirstVisiblePosition() == 0
                    && (first == null || first.getTop() >= list.getPaddingTop());
        }
        if (mContentView instanceof ScrollView) {
            return mContentView.getScrollY() == 0;
        }
        return true;
    }

    private boolean isContentAtBottom() {
        if (mContentView instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) mContentView;
            int count = list.getCount();
            if (count == 0) {
                return true;
            }
            View last = list.getChildAt(list.getChildCount() - 1);
            return list.getLastVisiblePosition() == count - 1
                    && (last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom());
        }
        if (mContentView instanceof ScrollView) {
            View child = ((ScrollView) mContentView).getChildAt(0);
            return child == null
                    || child.getHeight() <= mContentView.getScrollY() + mContentView.getHeight();
        }
        return true;
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }
}
