package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the activity, its inflater and the item list. The list is
 * kept by reference, not copied, so a caller that changes its own list changes the rows shown
 * here once notifyDataSetChanged runs. Subclasses supply getView.
 */
public abstract class BaseItemListAdapter<E> extends BaseAdapter {

    protected Activity context;
    protected LayoutInflater inflater;
    protected List<E> items;

    public BaseItemListAdapter(Activity context, List<E> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<E> getItems() {
        return items;
    }

    /**
     * Shows the given list; it replaces the held reference.
     */
    public void setItems(List<E> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void updateData(List<E> items) {
        setItems(items);
    }

    /**
     * The caller has already put the located entry into the shared list; this only redraws the
     * rows.
     */
    public void addLocation(E item) {
        notifyDataSetChanged();
    }
}
