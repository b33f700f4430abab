/*
 * A ViewPager whose height follows the page being shown instead of filling its parent. Each
 * measure pass measures every child at its natural height and keeps the one whose adapter position
 * matches the current item. An internal page listener requests a new layout on each page selection
 * and forwards all events to the caller's listener. It also keeps the parent from taking drags
 * when there are several pages.
 */
package com.talvetor.guahao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

public class WrapContentHeightViewPager extends ViewPager {
	/**
	 * Holds the caller's listener, since the internal wrapper takes the ViewPager slot and the
	 * overridden setter stores the caller's listener here instead.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = null;

	public WrapContentHeightViewPager(Context context) {
		super(context);
		wrapPageChangedListener();
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		wrapPageChangedListener();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 当前页的高度
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// 根据当前可用的宽度，算出最终的高度
			child.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int hc = child.getMeasuredHeight();
			// If no child carries the current position, the height stays 0 and only padding
			// counts. Example: current item 1, children at positions 0 and 1 measuring 200 and
			// 350, and padding of 8 and 8 give an exact height of 366.
			if (positionOf(child) == getCurrentItem()) {
				height = hc;
			}
		}
		// 获得总高度，要加上padding的高度
		int totalheight = height + getPaddingTop() + getPaddingBottom();
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(totalheight, MeasureSpec.EXACTLY));
	}

	/**
	 * The adapter position of a page. Pages are not kept among the children in adapter order, so
	 * it is read from the LayoutParams, where ViewPager keeps it in a package-private field.
	 */
	private static int positionOf(View child) {
		try {
			Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
			position.setAccessible(true);
			return position.getInt(child.getLayoutParams());
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void wrapPageChangedListener() {
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The measured height depends on the current item, so a selection change has to
				// trigger remeasuring.
				requestLayout();
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrolled(arg0, arg1, arg2);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrollStateChanged(arg0);
				}
				// With no adapter or a single page, the parent's touch handling is left alone.
				if (getAdapter() != null && getAdapter().getCount() > 1) {
					if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
						getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
			}
		});
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}
}
