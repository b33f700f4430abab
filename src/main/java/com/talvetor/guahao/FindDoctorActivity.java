/*
 * Hosts the find-doctor screen and routes the results that come back to it from pickers and a
 * barcode scan. onCreate restores any hospital saved by onSaveInstanceState, sets up the action
 * bar and places a FindDoctorFragment into the layout. A scan result starts a DoctorDetail task,
 * and when it succeeds it opens the doctor's home page. A hospital result opens the department
 * picker, and the department result that follows opens the doctor list. The hospital picked in the
 * first step is kept in mHospEntity until the department step uses it, so the two results must
 * arrive in that order.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenlavia.PluginManager;
import com.google.inject.Inject;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.fragment.FindDoctorFragment;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorDetailEntity;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.task.QRCodeDoctorDetailTask;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import org.osgi.framework.BundleException;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_find_doctor)
public class FindDoctorActivity extends BaseFragmentActivity implements
    View.OnClickListener {

  private Fragment fragment;

  /**
   * Bundle key under which mHospEntity survives activity recreation between the hospital and
   * department steps.
   */
  private final String key = "com.talvetor.guahao.key";

  /**
   * Hospital chosen in the CHOOSE_HOSP_REQUEST step; it is read and then cleared in the
   * CHOOSE_DEPT_REQUEST step.
   */
  private HospitalBriefEntity mHospEntity;

  public final static int REQUEST_SCAN_CODE = 1;

  @Inject
  private IGuahaoServerStub mStub;

  public static final int CHOOSE_AREA_REQUEST = 2;
  public static final int CHOOSE_HOSP_REQUEST = 3;
  public static final int CHOOSE_DEPT_REQUEST = 4;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      mHospEntity =
          (HospitalBriefEntity) savedInstanceState.get(key);
    }

    configActionBar();
    initFragment();
  }

  private void configActionBar() {

    final String title = getResources().getString(R.string.find_doctor_title);

    Drawable back = getResources().getDrawable(R.drawable.back);

    ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
        title);
  }

  private void initFragment() {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    // A new fragment instance replaces whatever the container holds each time onCreate runs.
    fragment = new FindDoctorFragment();
    transaction
        .replace(R.id.activity_find_doctor_layout, fragment);
    transaction.commit();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.actionbar_home_btn:
        finish();
        break;
      default:
        break;
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The scanner plugin bundle is stopped after any scan result, including a cancelled one,
    // before the result code is checked.
    if (requestCode == REQUEST_SCAN_CODE) {
      org.osgi.framework.Bundle bundle;
      try {
        bundle = PluginManager.getScanerBundle(this);
        bundle.stop();
      } catch (BundleException e) {
        e.printStackTrace();
      }

    }

    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == REQUEST_SCAN_CODE) {
        // The scanned text is passed on unparsed as the query for the doctor-detail task.
        String info = data.getStringExtra("zxing.client.barcode");
        searchDoctor(info);
      } else if (requestCode == CHOOSE_HOSP_REQUEST) {
        mHospEntity =
            (HospitalBriefEntity) data
                .getSerializableExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY");
        turnToDepartment(mHospEntity);
      } else if (requestCode == CHOOSE_DEPT_REQUEST) {
        Department depEntity =
            (Department) data
                .getSerializableExtra("com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY");
        turnToList(mHospEntity, depEntity);
        // Cleared so that a later department result without a fresh hospital choice reaches
        // turnToList with null and shows the lost-hospital toast.
        mHospEntity = null;
      }
    }
  }

  private void searchDoctor(String info) {
    DoctorDetail detail = new DoctorDetail(this, info);
    detail.execute();

  }

  private void turnToDepartment(HospitalBriefEntity mHospEntity) {
    startActivityForResult(
        DeptListActivity.createIntent(mHospEntity, true), CHOOSE_DEPT_REQUEST);
  }

  private void turnToList(HospitalBriefEntity hospitalEntity,
      Department depEntity) {
    // Null here when the hospital step did not set mHospEntity, or when an earlier department
    // result already used it.
    if (hospitalEntity == null) {
      ToastUtils.show(this, "选择的医院信息丢失,请重新查找。");
    } else {
      startActivity(DoctListActivity.createIntent(hospitalEntity, depEntity));
    }

  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only a non-null hospital is stored; onCreate then reads the key from the saved bundle and
    // gets null when it is absent.
    if (mHospEntity != null) {
      outState.putSerializable(key, mHospEntity);
    }
    
  }

  /**
   * Loads a doctor's details from the scanned string and opens DoctorHomeActivity when a doctor is
   * found.
   */
  class DoctorDetail extends QRCodeDoctorDetailTask {

    protected DoctorDetail(Activity context, String url) {
      super(context, url);
    }

    @Override
    protected void onSuccess(DoctorDetailEntity t) throws Exception {
      super.onSuccess(t);
      // A null result ends without feedback, while a blank doctor id shows a not-found toast; for
      // example, an id of "  " trims to length 0.
      if (t != null) {

        final String hospId = t.getHospId();
        final String expertId = t.getDoctId();
        final String expertName = t.getDoctName();
        if (expertId == null || expertId.trim().length() == 0) {
          ToastUtils.show(FindDoctorActivity.this, R.string.doctor_not_found);
          return;
        }
        Intent intent =
            DoctorHomeActivity.createIntent(hospId, expertId, expertName);
        FindDoctorActivity.this.startActivity(intent);
      }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
      super.onException(e);
    }
  }

}
