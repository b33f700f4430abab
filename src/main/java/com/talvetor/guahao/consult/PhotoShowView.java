/*
 * Builds a vertical stack of horizontal rows of square image views, filling each row up to a
 * column count fixed in the constructor, and loads each path through ImageLoader. Tapping an image
 * opens ImagePreview on the whole list, starting at that image's index.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.push.chat.ImagePreview;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

public class PhotoShowView extends LinearLayout {

    private ArrayList<String> items;

    /**
     * Side length in px of each square cell, padding excluded.
     */
    private int itemWidth = 0;

    private int itemPadding = 15;

    private int columns = 0;

    private Activity mContext;

    private ImageLoader imageLoader;

    /**
     * @param allWidth
     *            计算有多少列
     * @param itemWidth
     *            每个item除padding的 宽的单位：px
     * @param itemPadding
     *            单位：px 左右，上下 四个边距
     */
    public PhotoShowView(Activity context, ArrayList<String> items, int allWidth, int itemWidth, int itemPadding) {
        super(context);
        this.mContext = context;
        this.items = items;

        this.itemWidth = itemWidth;
        this.itemPadding = itemPadding;
        // Each cell takes itemWidth plus padding on both sides; e.g. 720 px with 200 px items and
        // 15 px padding gives 720 / 230 = 3 columns.
        columns = allWidth / (itemPadding * 2 + itemWidth);
        imageLoader = ImageLoader.getInstance(context);
        getView();
    }

    private void getView() {

        setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);

        int j = 0;

        LinearLayout row = new LinearLayout(mContext);
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(rowParams);
        row.setOrientation(LinearLayout.HORIZONTAL);

        for (int k = 0; k < items.size(); k++) {
            // The current row is added only when full, just before the next item needs a fresh
            // row.
            if (j >= columns) {
                j = 0;
                addView(row);
                row = new LinearLayout(mContext);
                row.setLayoutParams(rowParams);
                row.setOrientation(LinearLayout.HORIZONTAL);
            }

            String path = items.get(k);
            View childview = getChildView(k, path);
            row.addView(childview);
            j++;
        }

        // The last row is always added, so an empty list still adds one empty row.
        addView(row);
    }

    private ImageView getChildView(int index, String path) {
        final ImageView view = new ImageView(mContext);
        LayoutParams params = new LayoutParams(itemWidth, itemWidth);
        params.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundResource(R.drawable.avatar_bg);
        // The tag holds the item's index for the click handler.
        view.setTag(index);
        imageLoader.displayImage(path, view);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the list held by this view, so the preview sees its current contents at
                // tap time.
                mContext.startActivity(ImagePreview.createIntent(mContext, items, (Integer) view.getTag(), true));
            }
        });

        return view;
    }

}
