/*
 * A View whose measured width follows a level like a bar, computed as current level × max width ÷
 * max level. Max width, min width and max level can come from XML attributes. setLevel requests a
 * new layout so the width follows, and setMaxLevel rescales the stored level to the new range.
 */
package com.talvetor.guahao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.talvetor.plat.xiaoshan.R;

public class FillView extends View {
    private int mMaxLevel = 100;
    private int mCurrLevel = 0;
    private int mMaxWidth = 0;
    private int mMinWidth = 0;

    public FillView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public FillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FillView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.FillView);
            mMaxWidth = a.getDimensionPixelSize(R.styleable.FillView_fillMaxWidth, 0);
            mMinWidth = a.getDimensionPixelSize(R.styleable.FillView_fillMinWidth, 0);
            // Keeps the default of 100 when the attribute is absent.
            mMaxLevel = a.getInt(R.styleable.FillView_maxLevel, mMaxLevel);
            a.recycle();
        }
    }

    /**
     * Set max level value, rescaling the current level. Will Redraw.
     *
     * @param value max level value
     */
    public void setMaxLevel(int value) {
        if (value > 0) {
            // Values of 0 or below are ignored. For example, level 30 of 100 rescaled to a max of
            // 50 becomes 15.
            mCurrLevel = (int) (mCurrLevel * 1.0 / mMaxLevel * value);
            mMaxLevel = value;
            invalidate();
        }
    }

    /**
     * Get current max level value.
     *
     * @return Max level value
     */
    public int getMaxLevel() {
        return mMaxLevel;
    }

    /**
     * Set current level value. Will remeasure, as the width follows the level, and redraw.
     *
     * @param value level value
     */
    public void setLevel(int value) {
        mCurrLevel = value;
        // A level above the max raises the max, so the computed width never exceeds mMaxWidth.
        if (value > mMaxLevel)
            mMaxLevel = mCurrLevel;
        requestLayout();
        invalidate();
    }

    public void setMaxWidth(int value) {
        mMaxWidth = value;
    }

    /**
     * Reads the dimension in pixels; unlike setLevel, neither setter requests a layout.
     */
    public void setMaxWidthFromDemension(int resId) {
        int value = getResources().getDimensionPixelSize(resId);
        setMaxWidth(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Multiplying before dividing keeps integer precision: level 40, max width 300 and max
        // level 100 give 120 px. The parent's mode is kept but its size is ignored.
        int width = mCurrLevel * mMaxWidth / mMaxLevel;
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width, widthMode),
                getDefaultSize(getSuggestedMinimumHeight(),
                        heightMeasureSpec));
    }
}
