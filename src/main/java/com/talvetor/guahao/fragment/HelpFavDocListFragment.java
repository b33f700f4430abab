/*
 * Inflates a fixed help layout and adds no behaviour of its own. onViewCreated only defers to the
 * superclass.
 */
package com.talvetor.guahao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.plat.xiaoshan.R;

public class HelpFavDocListFragment extends RoboSherlockFragment {
    public HelpFavDocListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the root's layout params are not resolved against the container.
        return inflater.inflate(R.layout.gh_help_fav_doc_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
