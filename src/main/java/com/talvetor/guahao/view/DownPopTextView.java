/*
 * A TextView that keeps its own selected flag and restyles itself on each draw. When selected, it
 * shows green text with a green drawable 10 px high under the text; otherwise it shows gray text
 * and no bottom drawable.
 */
package com.talvetor.guahao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

public class DownPopTextView extends TextView {

    private Context mContext;

    public DownPopTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public DownPopTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public DownPopTextView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * setSelected only stores this flag without calling super or invalidating, so the new look
     * appears only on the next redraw.
     */
    private boolean isSelected = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected) {
            Drawable drawSelect = mContext.getResources().getDrawable(
                    R.drawable.shape_item_green_selected);
            // setCompoundDrawables uses the drawable's bounds as given, so they must be set here:
            // full view width and 10 px high.
            drawSelect.setBounds(0, 0, getWidth(), 10);
            int green = mContext.getResources().getColor(
                    R.color.left_time_to_pay);
            setTextColor(green);
            setCompoundDrawables(null, null, null, drawSelect);
        } else {
            int gray = mContext.getResources().getColor(
                    R.color.text_color_gray);
            setTextColor(gray);
            setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
