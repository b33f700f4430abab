package com.talvetor.guahao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch drawn as a rounded track with a round thumb, on the right when checked. A tap
 * flips it.
 */
public class Switch extends View implements Checkable {

    private static final int ON_COLOR = 0xFF2A7CE5;
    private static final int OFF_COLOR = 0xFFCCCCCC;
    private static final int THUMB_COLOR = 0xFFFFFFFF;
    /** Size in dp when the layout leaves it open. */
    private static final int DEFAULT_WIDTH = 52;
    private static final int DEFAULT_HEIGHT = 32;

    private boolean mChecked;
    private OnCheckedChangeListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mTrackRect = new RectF();

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public Switch(Context context) {
        super(context);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * The listener hears every change, whether made by a tap or by code.
     */
    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
            if (mListener != null) {
                mListener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH * density), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        mTrackRect.set(0, 0, width, height);
        mPaint.setColor(mChecked ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);
        mPaint.setColor(THUMB_COLOR);
        float thumbX = mChecked ? width - radius : radius;
        canvas.drawCircle(thumbX, radius, radius - 2, mPaint);
    }
}
