/*
 * Lets the user pick an area, a hospital and a department in turn, then opens the doctor list for
 * that hospital and department. Each picker is started for a result, and on RESULT_OK
 * onActivityResult stores the choice, refreshes the labels and opens the next step. Picking an
 * area leads to the hospital picker, a hospital to the department picker, and a department
 * straight to the doctor list. Hospital and department choices are also written to
 * GuahaoApplication, while the area label is read from the server stub's default city on each
 * refresh.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_guahao_choose)
public class GuahaoActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Request codes that onActivityResult uses to tell the three pickers apart.
   */
  private final static int CHOOSE_DEPT_REQUEST = 1;
  private final static int CHOOSE_HOSP_REQUEST = 0;

  private final static int CHOOSE_AREA_REQUEST = 2;

  /**
   * Optional preselected hospital from createIntent(Context, HospitalBriefEntity); null when
   * launched without it, in which case the department item only shows a hint toast.
   */
  @InjectExtra(value = "com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY", optional = true)
  private HospitalBriefEntity mHospEntity;

  /**
   * Department in effect; it starts null and is reset whenever a new hospital is picked or the
   * area changes.
   */
  private Department mDepartment;

  @InjectView(R.id.itemHospital)
  private View mItemHospital;
  @InjectView(R.id.itemArea)
  private View mItemArea;
  @InjectView(R.id.itemDept)
  private View mItemDept;
  @InjectView(R.id.btnGuahao)
  private View mBtnGuahao;

  @InjectView(R.id.textHospital)
  private TextView mTextHospital;
  @InjectView(R.id.textArea)
  private TextView mTextArea;
  @InjectView(R.id.textDept)
  private TextView mTextDept;

  @Inject
  private IGuahaoServerStub mStub;

  @Inject
  private Application mApp;

  public static Intent createIntent(Context context,
      HospitalBriefEntity hospBrief) {
    Intent i = createIntent(context);

    i.putExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY", hospBrief);

    return i;
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, GuahaoActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initController();
    initActionBar();
  }

  private void initController() {
    mItemArea.setOnClickListener(this);
    mItemHospital.setOnClickListener(this);
    mItemDept.setOnClickListener(this);
    mBtnGuahao.setOnClickListener(this);

    updateButtonState();
  }

  private void initActionBar() {

    ActionBar actionBar =
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
            R.string.yuyue);
    actionBar.setHomeButtonEnabled(true);

    actionBar.setIcon(R.drawable.ic_back);

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;

    switch (item.getItemId()) {
    case android.R.id.home:
      finish();

      handled = true;
      break;
    default:
      handled = super.onOptionsItemSelected(item);
      break;
    }

    return handled;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.itemArea:
      onItemAreaClick();
      break;
    case R.id.itemHospital:
      onItemHospClick();
      break;
    case R.id.itemDept:
      onItemDeptClick();
      break;
    case R.id.btnGuahao:
      onGuahao();
      break;
    default:
      break;
    }
  }

  private void onItemDeptClick() {
    if (mHospEntity == null) {
      // A department list needs a hospital, so nothing is started until one is chosen.
      ToastUtils.show(this, R.string.home_firstly_choose_hospital_hint);
    } else {
      startActivityForResult(
          DeptListActivity.createIntent(mHospEntity, true), CHOOSE_DEPT_REQUEST);
    }
  }

  private void onItemHospClick() {
    startActivityForResult(HospListActivity.createIntent(true),
        CHOOSE_HOSP_REQUEST);
  }

  private void onItemAreaClick() {
    startActivityForResult(new Intent(this, CurrentAreaChooseActivity.class),
        CHOOSE_AREA_REQUEST);
  }

  private void updateHospital(HospitalBriefEntity hospital) {
    GuahaoApplication app = (GuahaoApplication) mApp;

    mHospEntity = hospital;
    // Mirrors the choice into the application object, including null when the selection is
    // cleared.
    app.setGuahaoLastHospital(mHospEntity);
  }

  private void updateDepartment(Department dept) {
    GuahaoApplication app = (GuahaoApplication) mApp;

    mDepartment = dept;
    app.setGuahaoLastDept(dept);
  }

  private void onGuahao() {
    // Both choices are required; the hospital hint is shown even when only the department is
    // missing.
    if (mHospEntity == null || mDepartment == null) {
      ToastUtils.show(this, R.string.home_firstly_choose_hospital_hint);
    } else {
      startActivity(DoctListActivity.createIntent(mHospEntity, mDepartment));
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
      case CHOOSE_HOSP_REQUEST:
        updateHospital((HospitalBriefEntity) data
            .getSerializableExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY"));
        // A new hospital invalidates the old department, so it is cleared before the labels
        // refresh and the department picker opens.
        updateDepartment(null);
        updateButtonState();

        onItemDeptClick();
        break;
      case CHOOSE_DEPT_REQUEST:
        updateDepartment((Department) data
            .getSerializableExtra("com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY"));
        updateButtonState();

        onGuahao();
        break;
      case CHOOSE_AREA_REQUEST:
        // mTextArea still holds the name from the last updateButtonState, so comparing it with the
        // stub's current default city detects an area change. If they differ, the hospital and
        // department are cleared and the labels refreshed.
        String area = mTextArea.getText().toString().trim();
        String prevArea = mStub.getDefaultCity().getAreaName();

        if (!prevArea.equals(area)) {
          updateHospital(null);
          updateDepartment(null);
          updateButtonState();
        }

        // The hospital picker opens after every area result, whether or not the area changed.
        onItemHospClick();
        break;
      default:
        break;
      }
    }
  }

  /**
   * Each label shows the chosen name in deep gray, or its hint text in light gray when nothing is
   * chosen. The area name comes from the stub's default city rather than from a field.
   */
  private void updateButtonState() {
    int hintColor = getResources().getColor(R.color.text_color_gray_light);
    int textColor = getResources().getColor(R.color.text_color_gray_deep);

    if (mHospEntity != null) {
      mTextHospital.setTextColor(textColor);
      mTextHospital.setText(mHospEntity.getHospName());

    } else {
      mTextHospital.setTextColor(hintColor);
      mTextHospital.setText(R.string.home_choose_hospital_hint);
    }

    if (mDepartment != null) {
      mTextDept.setTextColor(textColor);
      mTextDept.setText(mDepartment.getDepartmentName());

    } else {
      mTextDept.setTextColor(hintColor);
      mTextDept.setText(R.string.home_choose_department_hint);
    }

    if (mStub.getDefaultCity() != null) {
      mTextArea.setTextColor(textColor);
      mTextArea.setText(mStub.getDefaultCity().getAreaName());

    } else {
      mTextArea.setTextColor(hintColor);
      mTextArea.setText(R.string.guahao_item_area_hint);
    }
  }
}
