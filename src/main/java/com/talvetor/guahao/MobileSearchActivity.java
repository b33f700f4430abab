/*
 * Lets the user type a mobile number and, on Enter, looks up the matching doctor and opens that
 * doctor's home page. onKey catches Enter on the search field, and searchMobile checks the input
 * length and starts a FindDoctorTask. MobileFindListener receives the result and either shows a
 * toast or calls turnToDoctorPage.
 */
package com.talvetor.guahao;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.server.entity.FindDoctorEntity;
import com.talvetor.guahao.task.FindDoctorTask;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_mobile_search)
public class MobileSearchActivity extends BaseFragmentActivity implements
        View.OnKeyListener, View.OnClickListener {

    @InjectView(R.id.mobile_find_doctor_et)
    private EditText searchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configActionBar();
        initSearchEt();
        searchEt.requestFocus();
    }

    private void configActionBar() {
        String title = getResources().getString(R.string.find_doctor_title);
        Drawable back = getResources().getDrawable(R.drawable.back);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back, title);
    }
    
    private void initSearchEt() {
        searchEt.setOnKeyListener(this);
    }

    /**
     * Acts only on the key-down Enter event from the search field, so the key-up half does not
     * search a second time; every other key returns false and reaches the field normally.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if ((v.getId() == R.id.mobile_find_doctor_et)
                && (keyCode == KeyEvent.KEYCODE_ENTER)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            searchMobile();
            consumed = true;
        }
        return consumed;
    }
    
    private void searchMobile() {
        String mobile = searchEt.getEditableText().toString().trim();
        // Trimmed input shorter than 11 characters, e.g. 10 digits, only shows a toast; 11 or more
        // characters, digits or not, go to the task unchanged.
        if (mobile.length() < 11) {
            ToastUtils.show(this, R.string.mobile_search_tosat);
        } else {
            FindDoctorTask task = new FindDoctorTask(this, mobile, new MobileFindListener());
            task.execute();
        }
    }

    private void turnToDoctorPage(FindDoctorEntity expert) {
        // Opens the doctor's home page using the result's hospital id and expert id, with null as
        // the third argument.
        Intent intent = DoctorHomeActivity.createIntent(expert.getHospitalId(), expert.getExpertId(), null);
        this.startActivity(intent);
    }

    class MobileFindListener implements FindDoctorTask.IFindDoctor {
        @Override
        public void onSuccess(FindDoctorEntity result) {
            // A null result or an empty expert id shows the centred mobile_search_null toast
            // instead of navigating.
            if ((result == null) || (result.getExpertId().equals(""))) {
                ToastUtils.showCenter(MobileSearchActivity.this,
                        R.string.mobile_search_null);
            } else {
                turnToDoctorPage(result);
            }
        }
    }

    /**
     * Closes the screen when the action bar's home button is clicked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.actionbar_home_btn:
            this.finish();
            break;
        }
    }
}
