/*
 * Supplies rows for a popup list of text options: subclasses provide the item count, text, text
 * colour and a background code. The adapter can add one extra cancel row after the items. getCount
 * and getView both add one to getItemsCount when the cancel flag is set, so the cancel row always
 * takes the last position. Each row is inflated once, and its TextView is cached in an ItemView
 * tag so recycled rows skip findViewById.
 */
package com.talvetor.guahao.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

public abstract class BaseTextListSelectedAdapter extends BaseAdapter {
    /**
     * Fixed in the constructor; decides whether getCount and getView include the trailing cancel
     * row.
     */
    private boolean isAddCancelBtn = false;
    private Context mContext;
    /**
     * Background codes returned by getItemBg. getView maps codes 0 to 3 to drawable selectors, and
     * ITEM_BG_BLUE_LIGHT to a plain colour. Any other value matches no case, so a recycled row
     * keeps its previous background.
     */
    public static final int ITEM_BG_BLACK = 0;
    public static final int ITEM_BG_WHITE = 1;
    public static final int ITEM_BG_RED = 2;
    public static final int ITEM_BG_BLUE = 3;
    public static final int ITEM_BG_BLUE_LIGHT = 4;

    public BaseTextListSelectedAdapter(Context context, boolean isAddCancelBtn) {
        super();
        this.isAddCancelBtn = isAddCancelBtn;
        this.mContext = context;
    }

    public int getCount() {
        // Example: 3 items with the cancel row gives 4 rows; positions 0 to 2 are items and
        // position 3 is cancel.
        return this.isAddCancelBtn ? getItemsCount() + 1 : getItemsCount();
    }

    /**
     * Number of real options only, not counting the cancel row.
     */
    protected abstract int getItemsCount();

    /**
     * The position doubles as the row id.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.popwindows_listitem, null);
            itemView.name = (TextView) convertView.findViewById(R.id.textView);
            // Stores the holder on the row so that later calls with this convertView go straight
            // to the cached TextView.
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }

        // Recomputes the same total as getCount so that the last position can be recognised as the
        // cancel row.
        int count = this.isAddCancelBtn ? getItemsCount() + 1
                : getItemsCount();

        // the last row is the cancel button when enabled
        if (this.isAddCancelBtn && position == count - 1) {
            // The cancel row gets fixed text, the black selector and white text, whatever the
            // subclass hooks would return.
            itemView.name.setText(R.string.contact_alert_btn_cancle);
            itemView.name.setBackgroundResource(R.drawable.pop_item_bg_black_selector);
            itemView.name.setTextColor(mContext.getResources().getColor(
                    tb.confclient.R.color.white));
        } else {
            // getItemText, getItemBg and getItemTextColor are only asked about positions below
            // getItemsCount, so subclasses never see the cancel position.
            itemView.name.setText(getItemText(position));
            int bg = getItemBg(position);
            switch (bg) {
            case ITEM_BG_BLACK:
                itemView.name.setBackgroundResource(R.drawable.pop_item_bg_black_selector);
                break;
            case ITEM_BG_WHITE:
                itemView.name
                        .setBackgroundResource(R.drawable.pop_item_bg_white_selector);
                break;
            case ITEM_BG_RED:
                itemView.name
                        .setBackgroundResource(R.drawable.pop_item_bg_red_selector);
                break;
            case ITEM_BG_BLUE:
                itemView.name
                        .setBackgroundResource(R.drawable.pop_item_bg_blue_selector);
                break;
            case ITEM_BG_BLUE_LIGHT:
                itemView.name.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.common_text_green));
                break;
            }
            // Text colour is set on every bind so that a recycled row does not keep the previous
            // row's colour.
            itemView.name.setTextColor(getItemTextColor(position));
        }

        return convertView;
    }

    protected abstract String getItemText(int position);

    /**
     * Default text colour for every item; subclasses override it to colour rows by position.
     */
    protected int getItemTextColor(int position) {
        return mContext.getResources().getColor(R.color.text_color_gray_deep);
    }

    /**
     * Default background code; override it to return one of the ITEM_BG_* values per position.
     */
    protected int getItemBg(int position) {
        return ITEM_BG_WHITE;
    }

    /**
     * Per-row holder kept in the row's tag.
     */
    public class ItemView {
        public TextView name;
    }
}
