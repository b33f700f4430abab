/*
 * Offers four ways into a doctor search, and each tapped view launches a different screen. These
 * are the barcode scanner through PluginManager, the hospital list for browsing by department, a
 * doctor search preset with the stub's default city and empty text, and the mobile search
 * activity. onClick routes between them by view id, and each turnTo method only builds and starts
 * its screen.
 */
package com.talvetor.guahao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavia.PluginManager;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.HospListActivity;
import com.talvetor.guahao.MobileSearchActivity;
import com.talvetor.guahao.SearchEditActivity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

import org.zenlavia.app.FrameworkInstance;

import roboguice.inject.InjectView;

public class FindDoctorFragment extends RoboSherlockFragment implements
        View.OnClickListener {
    @Inject
    private IGuahaoServerStub mStub;
    private FrameworkInstance frame;
    @InjectView(R.id.fragment_find_doctor_dept)
    private TextView departmentTv;
    @InjectView(R.id.fragment_find_doctor_doct)
    private EditText doctorTv;
    @InjectView(R.id.fragment_find_doctor_et)
    private TextView phoneEt;
    @InjectView(R.id.fragment_find_doctor_search)
    private TextView searchTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_doctor, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchTv.setOnClickListener(this);
        departmentTv.setOnClickListener(this);
        doctorTv.setOnClickListener(this);
        // All four views share this fragment as their click listener, and onClick tells them apart
        // by id.
        phoneEt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.fragment_find_doctor_doct:
            turnToDoct();
            break;
        case R.id.fragment_find_doctor_dept:
            turnToDept();
            break;
        case R.id.fragment_find_doctor_search:
            turnToCapture();
            break;
        case R.id.fragment_find_doctor_et:
            turnToMobile();
            break;

        default:
            break;
        }

    }

    private void turnToCapture() {
        // The scanner is started with the host activity, so any scan result is delivered to the
        // activity.
        PluginManager.startBarCodeScanner(getActivity());
    }

    private void turnToDept() {

        Intent intent = HospListActivity.createIntent(false);
        // Started from the activity rather than the fragment, so the result for request code 3
        // reaches the activity's onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 3);

    }

    private void turnToDoct() {
        // The search screen opens with the default city from the server stub and an empty search
        // text.
        Intent intent = SearchEditActivity.createInstance(getActivity(),
                this.mStub.getDefaultCity(), "");
        startActivity(intent);
    }

    private void turnToMobile() {
        Intent intent = new Intent(getActivity(), MobileSearchActivity.class);
        startActivity(intent);
    }

}
