/*
 * Hosts two tabs that swap a consultation history list and a video consultation list into one
 * container, giving the selected tab a pressed background and green text. NOWTAG holds the
 * selected tab. onResume redraws both tabs from it, reinstalls that tab's fragment and starts
 * GetUnreadCountTask, whose count ends up in the badge on the right tab. The next button opens an
 * option dialog that launches doctor search or the message list. onActivityResult chains results:
 * a barcode string from request 1 goes through DoctorDetail to a doctor's home page, and a
 * hospital from request 3 leads to a department pick with request 4 and then a doctor list.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavia.PluginManager;
import com.google.inject.Inject;
import com.talvetor.guahao.common.util.OptionSelectedDialog;
import com.talvetor.guahao.consult.ConsultDoctorApplyActivity;
import com.talvetor.guahao.consult.before.MyConsultHistoryFragment;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.fragment.MyVideoConsultListFragment;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorDetailEntity;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.task.QRCodeDoctorDetailTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleException;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * 我的咨询
 *
 */
@ContentView(R.layout.activity_my_consultation)
public class MyConsultationActivity extends BaseFragmentActivity implements View.OnClickListener {
	@InjectView(R.id.tag_left)
	private View leftTag;
	@InjectView(R.id.leftNum)
	private TextView leftNumView;
	@InjectView(R.id.tag_right)
	private View rightTag;
	@InjectView(R.id.rightNum)
	private TextView rightNumView;
	@InjectView(R.id.text_consult)
	private TextView textConsultView;
	@InjectView(R.id.video_consult)
	private TextView videoConsultView;
	@InjectView(R.id.attention_back)
	private ImageView attention_back;
	@InjectView(R.id.attention_next)
	private ImageView attention_next;

	@Inject
	private IGuahaoServerStub mStub;

	/**
	 * Selected tab: 0 is the left tab and 1 the right tab. Only onClick changes it, and
	 * checkTagData reads it to decide styling and which fragment to install.
	 */
	private int NOWTAG = 0;
	private MyConsultHistoryFragment doctorFragment;
	private MyVideoConsultListFragment hospitalFragment;
    private HospitalBriefEntity mHospEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		init();
	}

	private void init() {
		leftTag.setOnClickListener(this);
		rightTag.setOnClickListener(this);
		attention_back.setOnClickListener(this);
		attention_next.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the current tab's fragment is replaced by a fresh instance and
		// the unread count is fetched again each time the screen returns.
		checkTagData();
		new GetUnreadCountTask(this).execute();
	}

	/**
	 * The selected tab gets the pressed background and green text, and the other tab gets the
	 * normal background and white text. The matching fragment is then swapped into the shared
	 * container.
	 */
	private void checkTagData() {
		if (NOWTAG == 0) {
			leftTag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_my_fav_left_press));
			textConsultView.setTextColor(getResources().getColor(R.color.text_color_green));
			rightTag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_my_fav_right_normal));
			videoConsultView.setTextColor(getResources().getColor(
					tb.confclient.R.color.white));
			toAttentionDoctorFragment();
		} else {
			leftTag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_my_fav_left_normal));
			textConsultView.setTextColor(getResources().getColor(
					tb.confclient.R.color.white));
			rightTag.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_tab_my_fav_right_press));
			videoConsultView.setTextColor(getResources().getColor(R.color.text_color_green));
			toMyHospitalFavFragment();
		}
	}

	private void toAttentionDoctorFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		doctorFragment = null;
		// A new fragment is created on each call, so the list reloads instead of keeping its
		// earlier state.
		doctorFragment = MyConsultHistoryFragment.getInstances(0);
		transaction.replace(R.id.activity_my_consultation_layout,
				doctorFragment);
		transaction.commit();

	}

	private void toMyHospitalFavFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hospitalFragment = null;
		hospitalFragment = new MyVideoConsultListFragment();
		transaction.replace(R.id.activity_my_consultation_layout,
				hospitalFragment);
		// Unlike the left tab, this commit tolerates state loss, so a switch made after the
		// activity state was saved does not throw an IllegalStateException.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actionbar_home_btn:
		case R.id.attention_back:
			this.finish();
			break;
		case R.id.actionbar_next_step:
		case R.id.attention_next:
			ArrayList<String> options = new ArrayList<String>();
			options.add("找医生");
			options.add("消息列表");
			// The dialog reports the chosen label, and the listener matches it against the same
			// literals added to options, so a label changed in one place must be changed in the
			// other.
			OptionSelectedDialog.OnOptionItemSeletedListener listener = new OptionSelectedDialog.OnOptionItemSeletedListener() {
				
				@Override
				public void onOptionItemSeleted(String value, int getType,
						Serializable extraData) {
					if("找医生".equals(value)){
						Intent intent = new Intent();
						intent.setClass(MyConsultationActivity.this,FindDoctorActivity.class);
						startActivity(intent);
					}else if("消息列表".equals(value)){
						startActivity(new Intent(MyConsultationActivity.this,ConsultDoctorApplyActivity.class));
					}
				}
			};
			OptionSelectedDialog dialog = new OptionSelectedDialog(this,
					options, 1, null, listener);
			dialog.show();

			break;
		// Tab clicks rebuild the screen only when the tab actually changes, so tapping the already
		// selected tab does not reload its list.
		case R.id.tag_left:
			if (NOWTAG != 0) {
				NOWTAG = 0;
				checkTagData();
			}
			break;

		case R.id.tag_right:
			if (NOWTAG != 1) {
				NOWTAG = 1;
				checkTagData();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 1, the scanner plugin bundle is stopped before the result code is checked,
		// so it is shut down even when the request is cancelled.
		if (requestCode == 1) {
			try {
				org.osgi.framework.Bundle scaner = PluginManager.getScanerBundle(this);
				scaner.stop();
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}
		// 获取结果
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 1) {
				String str = data
						.getStringExtra("zxing.client.barcode");
				searchDoctor(str);
			} else if (requestCode == 3) {
				mHospEntity = (HospitalBriefEntity) data
						.getSerializableExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY");
				startActivityForResult(
						DeptListActivity.createIntent(mHospEntity, true), 4);
			} else if (requestCode == 4) {
				Department dept = (Department) data
						.getSerializableExtra("com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY");
				// turnToList shows a toast instead of navigating when no hospital was stored. The
				// field is then cleared, so a later department result cannot reuse an earlier
				// hospital.
				turnToList(mHospEntity, dept);
				mHospEntity = null;
			}
		}
	}
	private void turnToList(HospitalBriefEntity hospitalEntity, Department dept) {
		if (hospitalEntity == null) {
			ToastUtils.show(this, "选择的医院信息丢失,请重新查找。");
		} else {
			startActivity(DoctListActivity.createIntent(hospitalEntity, dept));
		}
	}
	
	
	private void searchDoctor(String str) {
		DoctorDetail doctorDetail = new DoctorDetail(this, str);
		doctorDetail.execute();

	}

	/**
	 * Returns the last path segment. For a formatted URL whose path is /doctor/42, lastIndexOf
	 * gives 7 and the result is 42. If parsing fails, the raw string is cut the same way; with no
	 * slash, lastIndexOf is -1 and the whole string is returned.
	 */
	private String format(String info) {
		String s;
		try {
			String path = new URL(UrlManager.formatUrl(info)).getPath();
			int index = path.lastIndexOf("/");
			s = path.substring(index + 1);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			int index = info.lastIndexOf("/");
			s = info.substring(index + 1);
		}
		return s;
	}

	class DoctorDetail extends QRCodeDoctorDetailTask {

		protected DoctorDetail(Activity context, String url) {
			super(context, url);
		}

		@Override
		protected void onSuccess(DoctorDetailEntity t) throws Exception {
			super.onSuccess(t);
			if (t != null) {
				String hospId = t.getHospId();
				String expertId = t.getDoctId();
				String doctorName = t.getDoctName();

				if (expertId == null || expertId.trim().length() == 0) {
					ToastUtils.show(MyConsultationActivity.this,
							R.string.doctor_not_found);
					return;
				} else {
					Intent intent = DoctorHomeActivity.createIntent(hospId,
							expertId, doctorName);
					startActivity(intent);
				}

			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
		}

	}
	class GetUnreadCountTask extends RoboAsyncTask<Integer> {

		protected GetUnreadCountTask(Activity context) {
			super(context);
		}

		@Override
		public Integer call() throws Exception {
			List<Integer> statusList = new ArrayList<Integer>();
			statusList.add(0);
			statusList.add(1);
			statusList.add(2);
			statusList.add(3);
			statusList.add(4);
			statusList.add(5);
			return mStub.getUnreadVideoConsultCount(statusList, 0);
		}

		@Override
		protected void onSuccess(Integer t) throws Exception {
			super.onSuccess(t);
			updateUnreadVideoNum(t);
		}
	}
	
	/**
	 * The badge is shown only for a positive count. Zero or a negative count removes it from the
	 * layout with GONE.
	 */
	private void updateUnreadVideoNum(int count){
		if(count > 0){
			rightNumView.setText(String.valueOf(count));
			rightNumView.setVisibility(View.VISIBLE);
		}else{
			rightNumView.setVisibility(View.GONE);
		}
	}

}
