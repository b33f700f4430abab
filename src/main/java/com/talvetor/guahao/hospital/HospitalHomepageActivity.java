/*
 * Shows one hospital's home page: it reads a brief hospital entry from the launching intent, and
 * on every resume runs a background task that fetches the hospital detail, the user's favourite id
 * and a feature configuration, then rebuilds the screen from them. The feature configuration
 * drives a list whose tapped position picks an action key that opens booking, queue, report,
 * prescription, navigation or intro screens. The action bar's right button toggles the favourite
 * through add/delete tasks, each followed by a re-fetch of the favourite id. The address row opens
 * navigation and the phone row opens a dial dialog.
 */
package com.talvetor.guahao.hospital;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.DeptListActivity;
import com.talvetor.guahao.GuahaoActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.common.util.BaseTextListSelectedAdapter;
import com.talvetor.guahao.hospital.navigation.HospitalInnerNavigationActivity;
import com.talvetor.guahao.hospital.navigation.HospitalNavigationActivity;
import com.talvetor.guahao.hospital.navigation.NetStateUtil;
import com.talvetor.guahao.prescription.QueryPrescriptionListActivity;
import com.talvetor.guahao.push.chat.CenterPopupView;
import com.talvetor.guahao.reports.GetReports;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.NoScrollListView;
import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.guahao.waittingDiagnose.WaittingDiagnose;
import com.talvetor.plat.xiaoshan.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import roboguice.util.RoboAsyncTask;

public class HospitalHomepageActivity extends BaseActivity implements
		OnClickListener, CenterPopupView.PopupListener {

	private RelativeLayout layout1;
	private RelativeLayout layout2;

	private NoScrollListView listView;
	/**
	 * Detail fetched by GetHospitalDetailTask; null until that task first succeeds, so every click
	 * handler that reads it relies on the load having finished.
	 */
	private HospitalEntity hosp;
	private TextView hospname;
	/**
	 * Brief entry passed in under the "hospital" extra; its id is what every server call in the
	 * detail task is keyed on.
	 */
	private HospitalBriefEntity entity;
	@Inject
	private IGuahaoServerStub stub;
	/**
	 * Favourite record id for this hospital; empty means not favourited, which setClick and
	 * actionBarState both test for.
	 */
	private String favId = "";

	private TextView hospdata;
	private TextView hospdata1;
	private TextView hosAddress;
	private TextView hosPhone;
	private TextView hospitalPatientNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is only what shows while the first load runs, because the detail task sets
		// the content view again when it finishes.
		setContentView(R.layout.gh_activity_hospitalhomepage);
		entity = (HospitalBriefEntity) getIntent().getSerializableExtra(
				"hospital");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so the page and favourite state are
		// reloaded after returning from login or any opened screen.
		new GetHospitalDetailTask(HospitalHomepageActivity.this).execute();

	}

	/**
	 * Must run after each setContentView, since the detail task replaces the layout and the old
	 * view references would point at discarded views.
	 */
	private void findView() {
		hospname = (TextView) findViewById(R.id.hospitalhomepage_hospitalname);
		hospdata = (TextView) findViewById(R.id.hospitalhomepage_hospitaldata);
		hospdata1 = (TextView) findViewById(R.id.hospitalhomepage_hospitaldata1);
		hosAddress = (TextView) findViewById(R.id.hospitalhomepage_hospitaladdress);
		hosPhone = (TextView) findViewById(R.id.hospitalhomepage_hospitalphone);
		listView = (NoScrollListView) findViewById(R.id.hospitalhomepage_listView);
		hospitalPatientNum = (TextView) findViewById(R.id.hospitalPatientNum);
		layout1 = (RelativeLayout) findViewById(R.id.hospitalhomepage_layout2);
		layout2 = (RelativeLayout) findViewById(R.id.hospitalhomepage_layout3);
	}

	/**
	 * Chooses the right-hand action bar label: only a logged-in user with a non-empty favourite id
	 * gets the second label; logged-out users always see the first, whatever favId holds.
	 */
	private void actionBarState(String t) {
		if (stub.isLogined()) {
			if ("".equals(t)) {
				ActionBarUtils.wrapCustomActionBar(this,
						getSupportActionBar(), getResources().getDrawable(
								R.drawable.ic_back), "医院主页", "关注", null);
			} else {
				ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
						getResources().getDrawable(R.drawable.ic_back),
						"医院主页", "已关注", null);
			}
		} else {
			ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
					getResources().getDrawable(R.drawable.ic_back), "医院主页",
					"关注", null);
		}
	}

	/**
	 * Fills the header views and the feature list from hosp; it needs findView to have run and
	 * hosp.getModules() to be set, as the detail task does just before calling it.
	 */
	private void setData() {
		hospname.setText(hosp.getHospitalName());
		hospdata.setText(getString(R.string.hospital_level,
				hosp.getHospitalLevel()));
		hospdata1.setText("医院排名: " + hosp.getHospitalRank());
		hosAddress.setText(hosp.getHospitalAddress());
		hosPhone.setText(hosp.getHospitalPhone());
		// An empty count shows "0"; any other text must parse as a number or parseDouble throws.
		if ("".equals(hosp.getHospitalPatientNum())) {
			hospitalPatientNum.setText("0");
		} else {
			double num = Double.parseDouble(hosp.getHospitalPatientNum());
			// Strictly greater, so exactly 10000 is shown unchanged; 23456 becomes 2.3456 and is
			// formatted with at most one decimal as "2.3" followed by the unit suffix.
			if (num > 10000) {
				double nums = num / 10000;
				DecimalFormat df = new DecimalFormat("#.#");
				hospitalPatientNum.setText(df.format(nums) + "万");
			} else {
				hospitalPatientNum.setText(hosp.getHospitalPatientNum());
			}
		}
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		// Rows are driven by the module list, whose positions line up with the action list read by
		// the item click handler in the detail task.
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row view is inflated on every call; convertView is not reused.
				convertView = LayoutInflater.from(HospitalHomepageActivity.this)
						.inflate(R.layout.hospitalhomepage_listitem, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.hospitalhomepage_listitem_textview);
				
				tv.setText(hosp.getModules().get(position));
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return hosp.getModules().get(position);
			}

			@Override
			public int getCount() {
				return hosp.getModules().size();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			setClick();
			break;
		case R.id.hospitalhomepage_layout2:
			// The toast appears only when both coordinates are empty; if either one is present,
			// navigation is opened.
			if(hosp.getHospitalLatitude().equals("")&&hosp.getHospitalLongitude().equals("")){
				ToastUtils.show(this, "本医院暂不支持导航功能");
			}
			else{
				startActivity(HospitalNavigationActivity.getIntent(this,hosp));
			}

			break;
		case R.id.hospitalhomepage_layout3:
			showDialog();
			break;
		}
	}

	/**
	 * Logged-out users are sent to login; after they return, onResume reloads the favourite state
	 * so the next tap chooses correctly.
	 */
	private void setClick() {
		if (stub.isLogined()) {
			if ("".equals(favId)) {
				addHospFav();
			} else {
				showDeleteDialog();
			}
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
		}
	}

	private void showDeleteDialog() {
		final PopWindowDialog pwd = new PopWindowDialog(this,
				new showDeleteDialogAdapter(HospitalHomepageActivity.this, true));
		// Position 0 deletes the favourite and then falls through to default, so the dialog is
		// dismissed for every position.
		pwd.getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					deleteFav();
				default:
					pwd.disMiss();
				}
			}
		});
	}

	private void addHospFav() {
		new addHospFavTask(HospitalHomepageActivity.this).execute();
	}

	private void deleteFav() {
		new deleteFavTask(HospitalHomepageActivity.this).execute();
	}

	private void showDialog() {
		// Declared final because the click listener below reads it to build the dial URI.
		final ArrayList<String> arr = new ArrayList<String>();

		String hospitalPhone = hosp.getHospitalPhone();
		if (hospitalPhone != null) {
			// Each comma-separated number becomes one dial entry; text from 转 onward is dropped,
			// so "A转B,C" yields "拨打:A" and "拨打:C".
			String[] phones = hospitalPhone.split(",");
			for (String phone : phones) {
				if (phone.contains("转")) {
					arr.add("拨打:"
							+ phone.substring(0, phone.indexOf("转")));
				} else {
					arr.add("拨打:" + phone);
				}
			}
		}

		BaseAdapter adapter = new PhoneSelectAdapter(this, arr);

		final PopWindowDialog pwd = new PopWindowDialog(this, adapter);
		pwd.getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the adapter count only close the dialog.
				if (position >= parent.getCount()) {
					pwd.disMiss();
				} else {
					// the last item is the cancel button; the others dial the number after the 3-char prefix
					if (position != parent.getCount() - 1) {
						Intent intent = new Intent(
								Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ arr.get(position).substring(3)));
						startActivity(intent);
					}
					pwd.disMiss();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return true;
	}

	/**
	 * Opens indoor navigation directly on Wi-Fi; otherwise asks first, and sure() opens the same
	 * screen if the user confirms.
	 */
	private void turnMap() {
		if (NetStateUtil.isWifyConnect(this)) {
			startActivity(HospitalInnerNavigationActivity.getIntent(this,
					hosp.getHospitalId()));
		} else {
			promptDialog();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void promptDialog() {
		CenterPopupView centerPv = new CenterPopupView(this);
		String info = getResources().getString(
				R.string.hospital_home_navigation_prompt);
		String sure = getResources().getString(
				R.string.hospital_home_navigation_prompt_sure);
		String cancle = getResources().getString(
				R.string.hospital_home_navigation_prompt_cancle);
		centerPv.setBackColor(R.color.common_text_green,
				R.color.common_color_red, R.color.common_color_gray);
		// Passing this as the listener routes the buttons to sure() and cancle().
		centerPv.show(info, sure, cancle, this);
	}

	@Override
	public void sure() {
		startActivity(HospitalInnerNavigationActivity.getIntent(this,
				hosp.getHospitalId()));
	}

	@Override
	public void cancle() {

	}

	/**
	 * Re-reads the favourite id after an add or delete so favId holds the real record id, which
	 * deleteFavTask later sends to the server.
	 */
	private class getFavTask extends RoboAsyncTask<String> {

		protected getFavTask(Activity context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			return stub.getFav(hosp.getHospitalId());
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			favId = t;
			actionBarState(favId);
		}
	}

	/**
	 * The server call sends a one-element list with this hospital's id and the result value is
	 * ignored.
	 */
	private class addHospFavTask extends ProgressRoboAsyncTask<String> {

		protected addHospFavTask(Activity context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			List<String> hospitals = new ArrayList<String>();
			hospitals.add(hosp.getHospitalId());
			stub.addHospFav(hospitals);
			return null;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			new getFavTask(HospitalHomepageActivity.this).execute();
			// The action bar is switched to the favourited label at once, before getFavTask
			// returns the new id and repaints it through actionBarState.
			ActionBarUtils.wrapCustomActionBar(HospitalHomepageActivity.this,
					getSupportActionBar(), getResources().getDrawable(
							R.drawable.ic_back), "医院主页", "已关注", null);
			ToastUtils.show(HospitalHomepageActivity.this, "关注成功");
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// Resetting to empty keeps the next action bar tap on the add path.
			favId = "";
		}
	}

	private class deleteFavTask extends ProgressRoboAsyncTask<String> {

		protected deleteFavTask(Activity context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			// Uses the current favId, which must be non-empty; setClick only reaches this path
			// when it is.
			stub.deleteFavHospital(favId);
			return null;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			new getFavTask(HospitalHomepageActivity.this).execute();
			ActionBarUtils.wrapCustomActionBar(HospitalHomepageActivity.this,
					getSupportActionBar(), getResources().getDrawable(
							R.drawable.ic_back), "医院主页", "关注", null);
			ToastUtils.show(HospitalHomepageActivity.this, "取消关注");
		}

	}

	/**
	 * Loads everything the page needs in one background call, then rebuilds the layout on success
	 * or swaps in a retryable failure layout on error.
	 */
	private class GetHospitalDetailTask extends
			ProgressRoboAsyncTask<HospHomeTaskEntity> {

		protected GetHospitalDetailTask(Activity context) {
			super(context);
		}

		@Override
		public HospHomeTaskEntity call() throws Exception {
			HospitalEntity info = stub
					.getHospitalDetail(entity.getHospId());

			if (stub.isLogined()) {
				// Only fetched when logged in; otherwise favId keeps its previous value.
				favId = stub.getFav(entity.getHospId());
			}

			// Index 0 holds the labels shown in the list and index 1 the action keys matched by
			// the click handler below; both are read by position.
			ArrayList<ArrayList<String>> list = stub.getFeatureConfig(entity.getHospId());
			return new HospHomeTaskEntity(favId, list, info);
		}

		@Override
		protected void onSuccess(HospHomeTaskEntity t) throws Exception {
			super.onSuccess(t);
			// Re-setting the layout also clears a failure layout left by an earlier failed
			// attempt, which is why findView must follow.
			setContentView(R.layout.gh_activity_hospitalhomepage);
			findView();
			hosp = t.getInfo();
			if (stub.isLogined()) {
				favId = t.getFavId();
			}
			actionBarState(favId);
			hosp.setModules(t.getList().get(0));
			hosp.setActions(t.getList().get(1));
			setData();

			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The tapped position indexes the action list, so the action list must be at
					// least as long as the module list shown.
					if ("yuyue".equals(hosp.getActions().get(position))) {
						if (entity != null) {
							startActivity(GuahaoActivity.createIntent(
									getContext(), entity));
						}
						if (entity != null) {
							startActivity(DeptListActivity.createIntent(
									entity, false));
						}

					} else if ("paihao"
							.equals(hosp.getActions().get(position))) {
						if (stub.isLogined()) {
							Intent it = new Intent(HospitalHomepageActivity.this,
									WaittingDiagnose.class);
							it.putExtra("HospitalId", entity.getHospId());
							startActivity(it);
						} else {
							// Request code 1 is used for every login prompt in this handler.
							startActivityForResult(
									LoginActivity.createIntent(), 1);
						}
					} else if ("baogaodan".equals(hosp.getActions().get(
							position))) {
						if (stub.isLogined()) {
							Intent it = new Intent(HospitalHomepageActivity.this,
									GetReports.class);
							it.putExtra("HospitalId", entity.getHospId());
							startActivity(it);
						} else {
							startActivityForResult(LoginActivity.createIntent(),
									1);
						}
					} else if ("chufang".equals(hosp.getActions()
							.get(position))) {
						if (stub.isLogined()) {
							Intent it = new Intent(HospitalHomepageActivity.this,
									QueryPrescriptionListActivity.class);
							it.putExtra("HospitalId", entity.getHospId());
							startActivity(it);
						} else {
							startActivityForResult(LoginActivity.createIntent(),
									1);
						}
					} else if ("daohang".equals(hosp.getActions().get(position))) {
						startActivity(HospitalInnerNavigationActivity
								.getIntent(HospitalHomepageActivity.this,
										hosp.getHospitalId()));
					} else if ("jianjie".equals(hosp.getActions().get(position))) {
						Intent intent = HospitalBrief.createInstance(
								HospitalHomepageActivity.this, hosp);
						startActivity(intent);
					}
				}
			});

		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// Replaces the whole page with the failure layout; tapping its error area starts a
			// fresh detail task.
			setContentView(R.layout.load_fail_layout);
			ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(
					HospitalHomepageActivity.this, getSupportActionBar(), "医院主页");
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(R.drawable.ic_back);
			RelativeLayout view = (RelativeLayout) findViewById(R.id.error_activity);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new GetHospitalDetailTask(HospitalHomepageActivity.this)
							.execute();
				}

			});
		}
	}

	/**
	 * Feeds the dial entries built in showDialog to the popup list, showing each entry's full text
	 * in white.
	 */
	private class PhoneSelectAdapter extends BaseTextListSelectedAdapter {

		/**
		 * Same list object that showDialog's click handler reads, so positions in the adapter and
		 * in that list match.
		 */
		private ArrayList<String> array;
		private Context context;

		public PhoneSelectAdapter(Context context, ArrayList<String> arr) {
			super(context, true);
			this.context = context;
			this.array = arr;
		}

		@Override
		public Object getItem(int position) {

			return array.get(position);
		}

		@Override
		protected int getItemsCount() {

			return array.size();
		}

		@Override
		protected String getItemText(int position) {

			return array.get(position);
		}

		@Override
		protected int getItemTextColor(int position) {

			return context.getResources().getColor(
					tb.confclient.R.color.white);
		}

		@Override
		protected int getItemBg(int position) {

			return 3;
		}

	}
	
	/**
	 * Single-entry menu for removing the favourite; position 0 is the entry handled in
	 * showDeleteDialog.
	 */
	private class showDeleteDialogAdapter extends BaseTextListSelectedAdapter {

		private String[] arr = { "取消关注" };

		public showDeleteDialogAdapter(Context context, boolean isAddCancelBtn) {
			super(context, true);
		}

		@Override
		public Object getItem(int position) {
			return arr[position];
		}

		@Override
		protected int getItemsCount() {
			return arr.length;
		}

		@Override
		protected String getItemText(int position) {
			return arr[position];
		}

		@Override
		protected int getItemTextColor(int position) {
			return getResources().getColor(tb.confclient.R.color.white);
		}

		@Override
		protected int getItemBg(int position) {
			return 2;
		}

	}
}
