/*
 * Turns a list of hospital groups into ViewPager pages, one page for each inner list. getItem
 * takes the first three slots of the inner list at that position and passes null for any slot that
 * is missing. It hands the three slots to AttentionHospitalViewPagerFragment.createInstance.
 */
package com.talvetor.guahao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talvetor.guahao.fragment.AttentionHospitalViewPagerFragment;
import com.talvetor.guahao.hospital.AttentionHospitalEntity;

import java.util.ArrayList;

public class AttentionHospitalViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<ArrayList<AttentionHospitalEntity>> entitys;
    private boolean isShow = true;

    public AttentionHospitalViewPagerAdapter(FragmentManager fm, ArrayList<ArrayList<AttentionHospitalEntity>> entitys) {

        super(fm);
        this.entitys = entitys;
    }

    public void setShow(boolean isShow) {

        this.isShow = isShow;
    }

    @Override
    public Fragment getItem(int position) {

        AttentionHospitalEntity entity1 = null;
        AttentionHospitalEntity entity2 = null;
        AttentionHospitalEntity entity3 = null;

        // Slots keep their index: a list of size 2 leaves entity3 null, and a null at index 1
        // leaves entity2 null even if index 2 is present. Entries after index 2 are not shown.
        if (entitys.get(position).size() > 0 && entitys.get(position).get(0) != null) {
            entity1 = entitys.get(position).get(0);
        }
        if (entitys.get(position).size() > 1 && entitys.get(position).get(1) != null) {
            entity2 = entitys.get(position).get(1);
        }
        if (entitys.get(position).size() > 2 && entitys.get(position).get(2) != null) {
            entity3 = entitys.get(position).get(2);
        }

        return AttentionHospitalViewPagerFragment.createInstance(entity1, entity2, entity3);
    }

    @Override
    public int getCount() {

        // One page for each inner list, including empty ones, which produce a page with three
        // nulls.
        return entitys.size();
    }
}
