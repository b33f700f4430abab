/*
 * Base list adapter for swipe menus; every row is swipeable unless a subclass overrides
 * getSwipEnableByPosition.
 */
package com.talvetor.guahao.view.swipemenu;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    /** 判断该项目能不能滑动. */
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
