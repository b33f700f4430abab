/*
 * Final step of address entry. It takes the city path chosen earlier and lets the user type the
 * detailed address. On confirm, it returns both to the caller as an OK result and closes the host
 * activity. The path is set by newInstance and kept across recreation through the state bundle,
 * which is read back in onViewCreated.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class FillLocationFragment extends RoboSherlockFragment implements
        View.OnClickListener {
    @InjectView(R.id.fill_location_content)
    private EditText addrEdit;
    @InjectView(R.id.fill_location_sure)
    private Button sureBtn;
    /**
     * Set only by newInstance or the saved bundle, and passed unchanged into the result intent.
     */
    private ArrayList<CityEntity> selectedCity;
    private static final String SELECTED_CITY = "selectedCity";

    public static FillLocationFragment newInstance(ArrayList<CityEntity> path) {
        FillLocationFragment fragment = new FillLocationFragment();

        fragment.selectedCity = path;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            selectedCity = (ArrayList<CityEntity>) savedInstanceState
                    .getSerializable(SELECTED_CITY);
        }
        // The button is used only after super.onViewCreated, which is where RoboGuice fills the
        // injected view fields.
        sureBtn.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null root, the layout parameters declared on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.gh_fragment_fill_location, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SELECTED_CITY, selectedCity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fill_location_sure:
            String content = addrEdit.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty and just
            // shows a toast, leaving the screen open.
            if (content.length() == 0) {
                ToastUtils.show(getActivity(), R.string.please_input_address);
            } else {
                Intent intent = new Intents.Builder()
                        .addressCityPath(selectedCity).addressDetail(content)
                        .toIntent();
                // The result goes to whoever started the host activity for a result; finishing
                // right after delivers it.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
            break;

        default:
            break;
        }

    }

}
