/*
 * Inflates the consultation home layout into the container without attaching it, and adds no
 * behaviour of its own.
 */
package com.talvetor.guahao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetor.guahao.BaseFragment;
import com.talvetor.plat.xiaoshan.R;

public class ConsultHomeFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_fragment_consult,container,false);
    }
}
