/*
 * An AutoCompleteTextView that asks a server stub for disease suggestions as the user types. The
 * adapter's filter calls the stub in performFiltering, which runs on the filter's worker thread.
 * publishResults then replaces the adapter's contents with each entity's name. SetIStub must be
 * called before suggestions can appear. When there is no stub or the call throws, the filter
 * returns null and the list is simply cleared.
 */
package com.talvetor.guahao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import com.talvetor.guahao.server.entity.DiseaseEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class DiseaseAutoCompleteTextView extends AutoCompleteTextView {

    public DiseaseAutoCompleteTextView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DiseaseAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiseaseAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // One typed character is enough to start filtering.
        setThreshold(1);
        setAdapter(new HintAdapter(getContext(),
                R.layout.disease_hint_list_item));
    }

    private class HintAdapter extends ArrayAdapter<String> {

        public HintAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Built lazily on first request and then reused for every keystroke.
         */
        private Filter mFilter = null;

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new Filter() {

                    @Override
                    protected void publishResults(CharSequence constraint,
                            FilterResults results) {
                        // Clearing first means the dropdown shows only the latest response, never
                        // a mix with earlier ones.
                        clear();
                        if (results != null) {
                            @SuppressWarnings("unchecked")
                            List<DiseaseEntity> items = (List<DiseaseEntity>) results.values;
                            for (DiseaseEntity e : items) {
                                add(e.name);
                            }

                        }
                    }

                    @Override
                    protected FilterResults performFiltering(
                            CharSequence constraint) {
                        // This runs off the UI thread, so the blocking stub call does not stall
                        // typing. The constraint text, 6 and "disease" are passed to the stub as
                        // they are.
                        if (mStub != null) {
                            try {
                                List<DiseaseEntity> items = mStub
                                        .getDeseaseHints(constraint.toString(),
                                                6, "disease");

                                FilterResults results = new FilterResults();
                                results.values = items;
                                results.count = items.size();
                                return results;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                };
            }
            return mFilter;
        }
    }

    /**
     * Read from the filter's worker thread, and set through SetIStub.
     */
    private IGuahaoServerStub mStub = null;

    public void SetIStub(IGuahaoServerStub stub) {
        mStub = stub;
    }
}
