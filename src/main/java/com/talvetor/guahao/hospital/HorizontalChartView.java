package com.talvetor.guahao.hospital;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled from the left to a fraction of its width over a grey track.
 */
public class HorizontalChartView extends View {

	private static final int TRACK_COLOR = 0xFFE5E5E5;
	private static final int BAR_COLOR = 0xFF2A7CE5;
	/** Height in dp when the layout leaves it open. */
	private static final int DEFAULT_HEIGHT = 20;

	private float mPercent = 0f;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizontalChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalChartView(Context context) {
		super(context);
	}

	/**
	 * percent is a fraction, so 0.85F fills 85 % of the width.
	 */
	public void showView(float percent) {
		mPercent = percent;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (DEFAULT_HEIGHT * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		mPaint.setColor(TRACK_COLOR);
		canvas.drawRect(0, 0, width, height, mPaint);
		mPaint.setColor(BAR_COLOR);
		canvas.drawRect(0, 0, width * mPercent, height, mPaint);
	}
}
