package com.talvetor.guahao.view.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.TextView;

import java.util.List;

/**
 * List whose rows can be swiped sideways to uncover a menu of buttons. The menu of each row is
 * made by the SwipeMenuCreator for the row's view type. With a BaseSwipListAdapter, rows it locks
 * cannot be swiped. A row opens when let go past half its menu, and at most one row is open: a
 * touch anywhere but on its menu closes it and does nothing else.
 */
public class SwipeMenuListView extends ListView {

    /** Swiped to the left, the menu on the right. */
    public static final int DIRECTION_LEFT = 1;
    /** Swiped to the right, the menu on the left. */
    public static final int DIRECTION_RIGHT = -1;

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_SWIPE = 1;
    private static final int TOUCH_STATE_SCROLL = 2;
    private static final int TOUCH_STATE_CLOSING = 3;
    private static final int SCROLL_DURATION = 200;

    private int mDirection = DIRECTION_LEFT;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownScrollX;
    private int mTouchState = TOUCH_STATE_NONE;
    private int mTouchPosition;
    private MenuRow mTouchRow;
    private MenuRow mOpenRow;
    private ListAdapter mListAdapter;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public interface OnMenuItemClickListener {
        /**
         * index is the item's place in the menu. Returning false closes the menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * DIRECTION_LEFT or DIRECTION_RIGHT.
     */
    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    /**
     * Each row of the adapter is put in front of its menu.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mListAdapter = adapter;
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_STATE_NONE;
            mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
            View child = getChildAt(mTouchPosition - getFirstVisiblePosition());
            mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
            mDownScrollX = mTouchRow != null ? mTouchRow.getScrollX() : 0;
            if (mOpenRow != null && (mOpenRow != mTouchRow || !mOpenRow.isOnMenu(mDownX))) {
                mOpenRow.smoothClose();
                mTouchState = TOUCH_STATE_CLOSING;
            }
        }
        if (mTouchState == TOUCH_STATE_CLOSING) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && checkStartSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_NONE && checkStartSwipe(ev)) {
                    // The list's own press and click handling of this touch is called off.
                    cancelListTouch(ev);
                }
                if (mTouchState == TOUCH_STATE_SWIPE) {
                    mTouchRow.swipe(mDownScrollX + (int) (mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_SWIPE) {
                    if (mTouchRow.settle()) {
                        mOpenRow = mTouchRow;
                    }
                    mTouchState = TOUCH_STATE_NONE;
                    cancelListTouch(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A sideways move past the touch slop, wider than high, on a row with a menu that may be
     * swiped, starts a swipe. An upright move first makes the touch a scroll for good.
     */
    private boolean checkStartSwipe(MotionEvent ev) {
        if (mTouchState != TOUCH_STATE_NONE) {
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy && mTouchRow != null && mTouchRow.hasMenu()
                && isSwipeEnabled(mTouchPosition)) {
            mTouchState = TOUCH_STATE_SWIPE;
            return true;
        }
        if (dy > mTouchSlop) {
            mTouchState = TOUCH_STATE_SCROLL;
        }
        return false;
    }

    private boolean isSwipeEnabled(int position) {
        return !(mListAdapter instanceof BaseSwipListAdapter)
                || ((BaseSwipListAdapter) mListAdapter).getSwipEnableByPosition(position);
    }

    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Hands out the adapter's rows, each with its menu behind it. A recycled row keeps its menu,
     * since rows are recycled within their view type, and comes back closed.
     */
    private class MenuAdapter implements ListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow oldRow = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = mAdapter.getView(position,
                    oldRow != null ? oldRow.mContentView : null, parent);
            MenuRow row;
            if (oldRow != null && oldRow.mContentView == content) {
                row = oldRow;
                row.closeNow();
            } else {
                SwipeMenu menu = new SwipeMenu(mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new MenuRow(content, menu);
            }
            row.mPosition = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * A row: the adapter's view over the full width, the menu just outside it on the side the
     * swipe uncovers. Swiping scrolls the row sideways by up to the menu's width.
     */
    private class MenuRow extends ViewGroup {

        private View mContentView;
        private LinearLayout mMenuView;
        private SwipeMenu mMenu;
        private int mPosition;
        private OverScroller mScroller;

        MenuRow(View contentView, SwipeMenu menu) {
            super(contentView.getContext());
            mContentView = contentView;
            mMenu = menu;
            mScroller = new OverScroller(getContext());
            mMenuView = new LinearLayout(getContext());
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                addItemView(items.get(i), i);
            }
            addView(mContentView);
            addView(mMenuView);
        }

        private void addItemView(SwipeMenuItem item, final int index) {
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setTextSize(item.getTitleSize());
            title.setTextColor(item.getTitleColor());
            title.setGravity(Gravity.CENTER);
            title.setBackgroundDrawable(item.getBackground());
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                    if (!keepOpen) {
                        smoothClose();
                    }
                }
            });
            mMenuView.addView(title, new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }

        boolean hasMenu() {
            return mMenuView.getChildCount() > 0;
        }

        /**
         * x is in the list's coordinates.
         */
        boolean isOnMenu(float x) {
            float rowX = x - getLeft() + getScrollX();
            return rowX < 0 || rowX >= getWidth();
        }

        private int getOpenScrollX() {
            return mDirection * mMenuView.getWidth();
        }

        /**
         * scrollX is the distance swiped; it is held between closed and fully open.
         */
        void swipe(int scrollX) {
            int open = getOpenScrollX();
            scrollX = Math.max(Math.min(0, open), Math.min(Math.max(0, open), scrollX));
            scrollTo(scrollX, 0);
        }

        /**
         * Opens the row if it was swiped past half its menu, else closes it. Returns whether it
         * opens.
         */
        boolean settle() {
            boolean open = Math.abs(getScrollX()) > mMenuView.getWidth() / 2;
            if (open) {
                smoothScrollTo(getOpenScrollX());
            } else {
                smoothClose();
            }
            return open;
        }

        void smoothClose() {
            smoothScrollTo(0);
            if (mOpenRow == this) {
                mOpenRow = null;
            }
        }

        void closeNow() {
            mScroller.forceFinished(true);
            scrollTo(0, 0);
            if (mOpenRow == this) {
                mOpenRow = null;
            }
        }

        private void smoothScrollTo(int x) {
            mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
            invalidate();
        }

        @Override
        public void computeScroll() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postInvalidate();
            }
        }

        /**
         * The content takes the full width and its own height; the menu takes that height.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            int contentHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    contentHeightSpec);
            int height = mContentView.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int menuWidth = mMenuView.getMeasuredWidth();
            mContentView.layout(0, 0, width, height);
            if (mDirection == DIRECTION_LEFT) {
                mMenuView.layout(width, 0, width + menuWidth, height);
            } else {
                mMenuView.layout(-menuWidth, 0, 0, height);
            }
        }
    }
}
