package com.talvetor.guahao.view.flowLayout;

import android.view.View;

/**
 * Supplies the tags of a TagFlowLayout: one view per item of the array.
 */
public abstract class TagAdapter<T> {

    private T[] mTagDatas;

    public TagAdapter(T[] datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas.length;
    }

    public T getItem(int position) {
        return mTagDatas[position];
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
