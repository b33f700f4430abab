package com.talvetor.guahao.view.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items behind one row, left to right. A SwipeMenuCreator fills it once per view type
 * of the rows.
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private int mViewType;

    public SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    /**
     * The adapter's view type of the rows this menu is made for.
     */
    public int getViewType() {
        return mViewType;
    }
}
