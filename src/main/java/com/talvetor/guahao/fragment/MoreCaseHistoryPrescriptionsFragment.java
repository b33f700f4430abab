/*
 * Lists the prescriptions of one case history record, loaded from the stub by dossier id, and
 * opens a prescription's detail on tap. The factory sets dossier id, patient name and hospital id
 * as fields and as arguments, and onCreate reads them back from the arguments. A tap builds a
 * PrescriptionEntity carrying only the patient name and passes it with the chosen list entry.
 * doctId is written to saved state and read back from it in onViewCreated.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.MoreCaseHistoryPrescriptionListViewAdapter;
import com.talvetor.guahao.prescription.PrescriptionDetailActivity;
import com.talvetor.guahao.prescription.PrescriptionListEntity;
import com.talvetor.guahao.server.entity.PrescriptionEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;

import java.util.List;

/**
 * 更多就诊处方详情的Fragemnt
 */
public class MoreCaseHistoryPrescriptionsFragment extends
        PagedItemListFragment<PrescriptionListEntity> {
    private static final String DOCT_ID = "doctId";
    private static final String ARG_DOSSIER_ID = "dossierId";
    private static final String ARG_PATIENT_NAME = "patientName";
    private static final String ARG_HOSP_ID = "hospId";
    private static final int DEFAULT_PAGE_SIZE = 8;

    @Inject
    private IGuahaoServerStub mStub;
    private String doctId;
    private PrescriptionListEntity recipe;
    private PrescriptionEntity entity;
    private String patientName;
    private String hospId;
    private String dossierId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the fields keep the values the factory set.
        if (args != null) {
            dossierId = args.getString(ARG_DOSSIER_ID);
            patientName = args.getString(ARG_PATIENT_NAME);
            hospId = args.getString(ARG_HOSP_ID);
        }
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDividerHeight(0);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // No header is added here, so the position indexes items directly.
        recipe = items.get(position);
        // A new entity is built on each tap; only the patient name is filled in.
        entity = new PrescriptionEntity();
        entity.setPatientName(patientName);
        // The entity was just constructed, so only a null list entry stops the launch.
        if (recipe != null && entity != null) {
            Intent intent = new Intent(getActivity(),
                    PrescriptionDetailActivity.class);
            intent.putExtra("prescriptionEntity", entity);
            intent.putExtra("recipe", recipe);
            // The hospital id comes from the tapped entry, not from the hospId argument.
            intent.putExtra("hospId", items.get(position)
                    .getHospitalId());
            // Same int extra 1001 under this key that the report list sends to its detail screen.
            intent.putExtra("isFromCaseHistroyDetail", 1001);
            startActivity(intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores doctId only when there is saved state; on a first creation it stays null.
        if (savedInstanceState != null) {
            doctId = savedInstanceState.getString(DOCT_ID);
        }
    }

    public static MoreCaseHistoryPrescriptionsFragment createInstance(
            String dossierId, String patientName, String hospId) {
        MoreCaseHistoryPrescriptionsFragment f = new MoreCaseHistoryPrescriptionsFragment();
        f.dossierId = dossierId;
        f.patientName = patientName;
        f.hospId = hospId;
        Bundle args = new Bundle();
        args.putString(ARG_DOSSIER_ID, dossierId);
        args.putString(ARG_PATIENT_NAME, patientName);
        args.putString(ARG_HOSP_ID, hospId);
        f.setArguments(args);
        return f;
    }

    @Override
    public Loader<List<PrescriptionListEntity>> onCreateLoader(int id,
                                                               Bundle args) {
        return new ThrowableLoader<List<PrescriptionListEntity>>(
                getActivity(), items) {
            @Override
            public List<PrescriptionListEntity> loadData() throws Exception {
                // Fetches the whole prescription list for the dossier in one call; no page number
                // is passed.
                return mStub.getCFDList(dossierId);
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes doctId, null unless it was restored earlier, so onViewCreated can read it back.
        outState.putString(DOCT_ID, doctId);
    }

    @Override
    protected BaseItemListAdapter<PrescriptionListEntity> createAdapter(
            List<PrescriptionListEntity> items) {
        // The adapter is built over the same items list the loader fills.
        return new MoreCaseHistoryPrescriptionListViewAdapter(getActivity(),
                items);
    }

    @Override
    protected String getNoDataIndication() {
        return "没有处方单信息";
    }


}
