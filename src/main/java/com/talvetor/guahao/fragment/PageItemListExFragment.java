/*
 * Adds a help area to the paged list that appears in place of the list when a load succeeds with
 * no items. A child fragment supplied through setHelpFragment fills that area. onLoadFinished
 * records whether the latest load failed, so setListShown keeps the help hidden after an error.
 */
package com.talvetor.guahao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.util.ViewUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public abstract class PageItemListExFragment<E> extends PagedItemListFragment<E> {
    private View mHelpView;
    private Fragment mHelpFragment;
    /**
     * True when the most recent ThrowableLoader result carried an exception; other loader types
     * leave it unchanged.
     */
    private boolean mLoadExceptioned = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(
                R.layout.gh_item_list_ex, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHelpView = view.findViewById(R.id.help_container);
    }

    public void setHelpFragment(Fragment f) {
        mHelpFragment = f;
        initHelpFragment();
    }

    private void initHelpFragment() {
        if (mHelpFragment != null) {
            // Does nothing until a fragment is set; commitAllowingStateLoss lets the replacement
            // go through even after state has been saved.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.help_container, mHelpFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        // The flag is taken before calling super, because the base class fetches the exception
        // through clearException.
        if (loader instanceof ThrowableLoader<?>) {
            Exception e = ((ThrowableLoader<?>)loader).getException();
            if (e != null) {
                mLoadExceptioned = true;
            } else {
                mLoadExceptioned = false;
            }
        }

        super.onLoadFinished(loader, items);
    }

    @Override
    public PagedItemListFragment<E> setListShown(boolean shown,
                                                 boolean animate) {
        super.setListShown(shown, animate);
        if (super.isUsable()) {
            // Only the shown state decides the help view: visible for an empty result without
            // error, gone otherwise. While hidden for loading it keeps its previous state.
            if (shown) {
                if (items.isEmpty() && !mLoadExceptioned) {
                    ViewUtils.setGone(mHelpView, false);
                } else {
                    ViewUtils.setGone(mHelpView, true);
                }
            }
        }

        return this;
    }
}
