/*
 * A vertical LinearLayout that imitates a list adapter. Subclasses supply getCount and getView,
 * and init adds one child per position, wiring each child's click to the listener with that
 * position. notifyDataSetChanged removes every child and rebuilds the rows from the subclass's
 * current data.
 */
package com.talvetor.guahao.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class ListViewAdapterSimulation extends LinearLayout {
    
    protected Context context;
    protected LayoutInflater inflater;
    
    public ListViewAdapterSimulation(Context context) {
        super(context);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT); 
        setLayoutParams(p);
        setOrientation(VERTICAL);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Appends without clearing, so a second call duplicates the rows; rebuild through
     * notifyDataSetChanged instead.
     */
    public void init() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View view = getView(i);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set or replaced after init.
                    if(mListener != null) {
                        mListener.onListItemClick(position);
                    }
                }
            });
            addView(view);
        }
    }
    
    public void notifyDataSetChanged() {
        removeAllViews();
        init();
    }
    
    public abstract int getCount();
    
    public abstract View getView(int position);
    
    private OnListItemClickListener mListener;
    
    public void setOnListItemClickListener(OnListItemClickListener listener) {
        this.mListener = listener;
    }
    
    public interface OnListItemClickListener {
        public void onListItemClick(int position);
    }
}
