/*
 * A TextView that switches between two looks based on its own selection flag: cyan text with a
 * green strip under it, or gray text with no strip. The look is applied while drawing, so it
 * follows the flag as of the next draw.
 */
package com.talvetor.guahao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

public class SelectTextView extends TextView {
	private Context mContext;

	/**
	 * Kept apart from View's own selected state, since isSelected and setSelected are overridden
	 * to read and write only this field.
	 */
	private boolean isSelected = false;

	public SelectTextView(Context context) {
		super(context);
		mContext = context;
	}

	public SelectTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SelectTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isSelected) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.shape_item_green_selected);

			// The bounds span the full view width and a height of 10, which sizes the bottom strip
			// that setCompoundDrawables places.
			drawable.setBounds(0, 0, getWidth(), 10);// 设置边界

			int textcolor = mContext.getResources().getColor(
					R.color.text_color_cyan);

			setTextColor(textcolor);
			setCompoundDrawables(null, null, null, drawable); // 设置底部
		} else {
			int textcolor = mContext.getResources().getColor(
					R.color.text_color_gray);

			setTextColor(textcolor);
			setCompoundDrawables(null, null, null, null); // 设置底部
		}
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
