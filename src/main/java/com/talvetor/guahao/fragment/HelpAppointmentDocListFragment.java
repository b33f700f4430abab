/*
 * Shows a help page for appointments whose one button opens GuahaoActivity to start booking.
 */
package com.talvetor.guahao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.GuahaoActivity;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.InjectView;

public class HelpAppointmentDocListFragment extends RoboSherlockFragment {

    /**
     * Filled by RoboGuice during super.onViewCreated, so it can be used only after that call.
     */
    @InjectView(R.id.btnOK)
    private Button mBtnGuahao;

    public HelpAppointmentDocListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.gh_help_appointment_doc_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must follow super.onViewCreated, which injects mBtnGuahao.
        initController();
    }

    private void initController(){
        mBtnGuahao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new GuahaoActivity.
                Intent i = new Intent(getActivity(), GuahaoActivity.class);
                startActivity(i);

            }
        });
    }
}
