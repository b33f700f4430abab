/*
 * Shows the user's appointment orders in four tabs, each with its own paged list loaded from the
 * server stub, and sends row buttons to payment, notice resend, commenting or a follow-up booking.
 * Every list fetch goes through GetMyOrders, which either replaces the current tab's
 * OrderListEntity (type 1) or appends the next page to it (type 0). After either, setDataFormat
 * appends a null row as a load-more marker while more pages remain, and the scroll listener
 * requests the next page when that marker is reached. NOWSEG, segPage, lists and isLoad are shared
 * by the UI callbacks and the tasks, which read NOWSEG when they run, so results land in whichever
 * tab is current then. onStart reloads the current tab from page 1 and refreshes the per-status
 * badge counts each time the screen becomes visible.
 */
package com.talvetor.guahao.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.AddOrderCommentActivity;
import com.talvetor.guahao.AddOrderMissCommentActivity;
import com.talvetor.guahao.AppointmentPayChannelActivity;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.DeptListActivity;
import com.talvetor.guahao.HospListActivity;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.entity.OrderCountByStatus;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActivityUntils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.guahao.view.PullToRefreshView;
import com.talvetor.plat.xiaoshan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.myorder_activity)
public class MyOrderActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Text labels inside the four tab buttons; setBtnBg colours these separately from the buttons
	 * themselves.
	 */
	@InjectView(R.id.SegBtn0_tv)
	private TextView SegBtn0_tv;
	@InjectView(R.id.SegBtn1_tv)
	private TextView SegBtn1_tv;
	@InjectView(R.id.SegBtn2_tv)
	private TextView SegBtn2_tv;
	@InjectView(R.id.SegBtn3_tv)
	private TextView SegBtn3_tv;

	@InjectView(R.id.refreshView)
	private PullToRefreshView refreshView;
	@InjectView(R.id.listView)
	private ListView listView;
	@InjectView(R.id.SegBtn0)
	private Button segBtn0;
	@InjectView(R.id.SegBtn1)
	private Button segBtn1;
	@InjectView(R.id.SegBtn2)
	private Button segBtn2;
	@InjectView(R.id.SegBtn3)
	private Button segBtn3;
	@InjectView(R.id.myorder_back)
	private ImageView myorder_back;

	/**
	 * Badge buttons filled by GetOrderCountByStatusTask with the not-paid, not-treated and
	 * not-confirmed counts; the fourth tab has no badge.
	 */
	@InjectView(R.id.dzf_num_btn)
	private Button dzf_num_btn;
	@InjectView(R.id.djy_num_btn)
	private Button djy_num_btn;
	@InjectView(R.id.dfx_num_btn)
	private Button dfx_num_btn;
	/**
	 * Empty-state views: view1 is shown when tab 0 has no orders, view2 when any other tab has
	 * none; see setViewVisible.
	 */
	@InjectView(R.id.view1)
	private ScrollView view1;
	@InjectView(R.id.view2)
	private ImageView view2;
	/**
	 * Starts the hospital-then-department picking chain handled in onActivityResult.
	 */
	@InjectView(R.id.to_guahao)
	private Button toGuahao;

	/**
	 * Request codes; REQ_CODE_COMMENT shares the value 1 with CHOOSE_DEPT_REQUEST, and results for
	 * both reach the default branch of onActivityResult.
	 */
	private static final int CHOOSE_HOSP_REQUEST = 0;
	private static final int CHOOSE_DEPT_REQUEST = 1;
	public static final int REQ_CODE_COMMENT = 1;

	/**
	 * Index 0-3 of the selected tab; it indexes lists and segPage and is passed as the last
	 * argument of getOrderList.
	 */
	private int NOWSEG = 0;
	/**
	 * Per-tab number of the last page loaded, 1-based; reset to 1 before a full reload and raised
	 * by one before an append load.
	 */
	private int[] segPage = null;
	/**
	 * One OrderListEntity per tab, in tab order; a tab's order list may end with a null load-more
	 * marker.
	 */
	private List<OrderListEntity> lists;

	private MyOrderListAdapter adapter;

	@Inject
	private IGuahaoServerStub mStub;

	private HospitalBriefEntity entity;
	private AppointmentOrder mDetailOrder;

	/**
	 * True while an append load is in flight, so the repeated onScroll calls at the bottom of the
	 * list start only one request.
	 */
	private boolean isLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setBtnBg(NOWSEG);
		// Four empty entities are created up front so lists.get(NOWSEG) is valid for every tab
		// before any data arrives; full loads replace them.
		lists = new ArrayList<OrderListEntity>();
		lists.add(new OrderListEntity());
		lists.add(new OrderListEntity());
		lists.add(new OrderListEntity());
		lists.add(new OrderListEntity());

		segPage = new int[] { 1, 1, 1, 1 };

		// 设置适配器
		adapter = new MyOrderListAdapter(this, lists.get(NOWSEG));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		segBtn0.setOnClickListener(this);
		segBtn1.setOnClickListener(this);
		segBtn2.setOnClickListener(this);
		segBtn3.setOnClickListener(this);
		myorder_back.setOnClickListener(this);
		toGuahao.setOnClickListener(this);

		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pull-down discards the tab's loaded pages: page 1 is fetched and the list
				// replaced (type 1).
				segPage[NOWSEG] = 1;
				new GetMyOrders(MyOrderActivity.this, 1).execute();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: pageCount 3 after page 1 loads, so the list ends with a null; reaching
				// the bottom sets segPage to 2 and appends page 2, which re-adds the null since 2
				// < 3; the next trigger loads page 3, after which 3 < 3 fails and no more loads
				// start.
				if (totalItemCount > 0) {
					/** 滚动到底部且最后一行为加载更多占位项时加载下一页 */

					if (!isLoad
							&& segPage[NOWSEG] < lists.get(NOWSEG)
									.getPageCount()
							&& firstVisibleItem + visibleItemCount >= totalItemCount
							&& lists
									.get(NOWSEG)
									.getOrders()
									.get(lists.get(NOWSEG).getOrders().size() - 1) == null) {
						// isLoad is set before the task starts and cleared in
						// GetMyOrders.onSuccess or onException.
						isLoad = true;
						segPage[NOWSEG] = segPage[NOWSEG] + 1;
						new GetMyOrders(MyOrderActivity.this, 0).execute();
					}
				}
			}
		});
	}

	/**
	 * Shared handler for row buttons; the button's tag must hold the row position as an Integer,
	 * which indexes the current tab's orders. Action codes other than those below do nothing.
	 */
	public void onItemBtnClick(View v) {
		Button btn = (Button) v;
		int position = (Integer) btn.getTag();
		String action = lists.get(NOWSEG).getOrders().get(position).getAction();
		// 去支付
		if ("1".equals(action)) {
			onPayOrder(lists.get(NOWSEG).getOrders().get(position));
		}
		// 去重发
		else if ("2".equals(action)) {
			String orderId = lists.get(NOWSEG).getOrders().get(position)
					.getOrderNo();
			new sendOrderNotice(this, orderId).execute();
		}
		// 去评价
		else if ("3".equals(action)) {
			new GetOrderDetailTask(this, lists.get(NOWSEG).getOrders()
							.get(position).getOrderNo()).execute();
		}
		// 复诊转诊
		else if ("4".equals(action) || "10".equals(action)) {
			onNextVisit(lists.get(NOWSEG).getOrders().get(position));
		}
	}

	/**
	 * 设置视图显示
	 * 
	 * @param orderListEntity
	 */
	private void setViewVisible(OrderListEntity orderListEntity) {
		// A null order list and an empty one are treated alike; a non-empty list hides both
		// empty-state views.
		if (NOWSEG == 0) {
			if (orderListEntity.getOrders() == null) {
				view2.setVisibility(View.GONE);
				view1.setVisibility(View.VISIBLE);
			} else if (orderListEntity.getOrders().size() == 0) {
				view2.setVisibility(View.GONE);
				view1.setVisibility(View.VISIBLE);
			} else {
				view2.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			}
		} else {
			if (orderListEntity.getOrders() == null) {
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
			} else if (orderListEntity.getOrders().size() == 0) {
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
			} else {
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The clinic fee string must parse as an int, or Integer.valueOf throws NumberFormatException;
	 * the request code below is matched in onActivityResult.
	 */
	private void onPayOrder(OrderEntity order) {
		Intent i = AppointmentPayChannelActivity
				.createIntent(
						this,
						order.getHospitalId(),
						order.getOrderNo(),
						Integer.valueOf(order.getClinicFee()),
						order.getExpertName());
		// 支付页面的请求码
		startActivityForResult(i, 65025);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		switch (requestCode) {
		case CHOOSE_HOSP_REQUEST:
			// A chosen hospital immediately opens the department list for it; a cancelled or
			// data-less result ends the chain here.
			if (resultCode == RESULT_OK && data != null) {
				entity = (HospitalBriefEntity) data.getSerializableExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY");
				startActivityForResult(
						DeptListActivity.createIntent(entity, false),
						CHOOSE_DEPT_REQUEST);
			}

			break;
		case 65025:
			// A successful payment reloads the current tab from page 1 so the paid order's new
			// state shows; other result codes leave the list as it is.
			if (resultCode == RESULT_OK) {
				onPayResult(true);
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void onPayResult(boolean success) {
		if (success) {
			segPage[NOWSEG] = 1;
			new GetMyOrders(this, 1).execute();
		}
	}

	/**
	 * Runs on the worker thread inside GetMyOrders.call, once before every list fetch.
	 */
	private void updateOrderState() {
		StorageManager storage = StorageManager
				.newInstance(MyOrderActivity.this);
		storage.updateBaseMessage(3, 1, 2);
	}

	/**
	 * Asks for confirmation first; only the positive button starts CancelOrderTask, which cancels
	 * and then reloads the current page.
	 */
	private void onCancelOrder(final OrderEntity order) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.cancel_order_info);
		builder.setTitle("确定取消订单？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new CancelOrderTask(MyOrderActivity.this, order.getOrderNo())
						.execute();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onStart() {
		// Runs on first display and on every return to this screen, for example after payment or
		// commenting, so the current tab is reloaded from page 1 and the badge counts refreshed
		// each time.
		super.onStart();
		segPage[NOWSEG] = 1;
		new GetMyOrders(this, 1).execute();
		new GetOrderCountByStatusTask(this).execute();
	}

	/**
	 * Offers three choices in a pop-up: the first opens the normal comment screen, the second the
	 * missed-visit comment screen, and the last only closes the pop-up. Both screens are started
	 * with REQ_CODE_COMMENT.
	 */
	private void onCommentOrder(final AppointmentOrder order) {
		 final String[] arr = new String[] { "是，我已就诊", "否，我未就诊", "取消" };
		 final PopWindowDialog dialog = new PopWindowDialog(this,new BaseAdapter() {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View view = LayoutInflater
								.from(MyOrderActivity.this)
								.inflate(R.layout.popwindows_listitem, null);
						TextView tv = (TextView) view.findViewById(R.id.textView);
						// The last entry, cancel, gets the dark style and white text to set it
						// apart from the two answers.
						if (position == arr.length - 1) {
							tv.setBackgroundResource(R.drawable.pop_item_bg_black_selector);
							tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
							tv.setText(arr[position]);
						} else {
							tv.setText(arr[position]);
							tv.setBackgroundResource(R.drawable.pop_item_bg_white_selector);
						}
						return view;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return arr[position];
					}

					@Override
					public int getCount() {
						return arr.length;
					}
		});
		dialog.getTopTextView().setVisibility(View.VISIBLE);

		dialog.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == 0) {
							Intent i = AddOrderCommentActivity
									.createIntent(order);
							startActivityForResult(i, REQ_CODE_COMMENT);
						} else if (position == 1) {
							Intent i = AddOrderMissCommentActivity
									.createIntent(MyOrderActivity.this, order);
							startActivityForResult(i, REQ_CODE_COMMENT);
						}
						dialog.disMiss();
					}
				});

	}

	/**
	 * Asks the server whether the order needs completion; a reply containing "2" leads to the
	 * visited/not-visited choice, any other reply straight to the comment screen. Both branches
	 * read mDetailOrder, so it must already be set, as GetOrderDetailTask does.
	 */
	private class CheckNeedComplete extends ProgressRoboAsyncTask<String> {
		private String orderNo;

		protected CheckNeedComplete(Activity context, String orderNo) {
			super(context);
			this.orderNo = orderNo;
			this.context = context;
		}

		@Override
		public String call() throws Exception {
			return mStub.checkNeedComplete(orderNo);
		}

		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			if (t.contains("2")) {
				onCommentOrder(mDetailOrder);
			} else {
				onAddCommentYes();
			}
		};
	}

	/**
	 * Asks the server to resend the order's notice; the call returns nothing, so success only
	 * shows a toast.
	 */
	private class sendOrderNotice extends ProgressRoboAsyncTask<String> {
		private String orderNo;
		private Activity context;

		protected sendOrderNotice(Activity context, String orderNo) {
			super(context);
			this.orderNo = orderNo;
			this.context = context;
		}

		@Override
		public String call() throws Exception {
			mStub.sendOrderNotice(orderNo);
			return null;
		}

		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			ToastUtils.show(context, "重发信息成功");
		}
	}

	/**
	 * Builds the doctor and department from the order's own fields and opens the doctor's home on
	 * its schedule page.
	 */
	private void onNextVisit(OrderEntity order) {
		DoctorBriefEntity briefEntity = new DoctorBriefEntity();
		briefEntity.setDoctId(order.getExpertId());
		briefEntity.setDoctName(order.getExpertName());
		briefEntity.setDoctPhotoAddr(order.getExpertPhoto());
		briefEntity
				.setDoctAcademicTitle(order.getExpertAcademicTitle());
		briefEntity
				.setDoctTechnicalTitle(order.getExpertTechicalTitle());
		briefEntity.setHospDeptId(order.getHospDeptId());
		briefEntity.setHospDeptName(order.getHospDeptName());
		briefEntity.setHospId(order.getHospitalId());
		briefEntity.setHospName(order.getHospitalName());
		Department department = new Department();
		department.setDepartmentId(order.getHospDeptId());
		department.setDepartmentName(order.getHospDeptName());
		startActivity(DoctorHomeActivity.createIntent(briefEntity, department, DoctorHomeActivity.SCHEDULE_PAGE));
	}

	/**
	 * Opens the comment screen for mDetailOrder; FLAG_ACTIVITY_FORWARD_RESULT passes the opened
	 * screen's result on to this activity's own caller.
	 */
	private void onAddCommentYes() {
		Intent i = AddOrderCommentActivity.createIntent(mDetailOrder)
				.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(i);
	}

	/**
	 * Loads the full order before commenting and stores it in mDetailOrder, which the comment
	 * pop-up and CheckNeedComplete read.
	 */
	private class GetOrderDetailTask extends
			ProgressRoboAsyncTask<AppointmentOrder> {
		private String orderId;

		public GetOrderDetailTask(Activity context, String orderId) {
			super(context);
			this.orderId = orderId;
		}

		@Override
		public AppointmentOrder call() throws Exception {
			return mStub.getAppointmentOrderDetail(orderId);
		}

		protected void onSuccess(AppointmentOrder t) throws Exception {
			super.onSuccess(t);
			mDetailOrder = t;
			onCommentOrder(mDetailOrder);
		};
	}

	/** 还有更多页时在末尾添加加载更多占位项 **/
	private void setDataFormat() {
		// Must run after each replace or append, because the append path in GetMyOrders removes
		// the last item and expects it to be this marker. Example: with segPage 1 and pageCount 2
		// a null is added; with segPage 2 and pageCount 2 nothing is added, so the scroll listener
		// stops loading.
		if (segPage[NOWSEG] < lists.get(NOWSEG).getPageCount()) {
			lists.get(NOWSEG).getOrders().add(null);
		}
	}

	/**
	 * Resets all four buttons, then restyles them for the chosen tab: the selected one gets its
	 * pressed background and green label, the others white labels; a value outside 0-3 leaves only
	 * the reset.
	 */
	private void setBtnBg(int nowSeg) {
		segBtn0.setBackgroundResource(R.drawable.btnbg4);
		segBtn1.setBackgroundResource(R.drawable.btnbg4);
		segBtn2.setBackgroundResource(R.drawable.btnbg4);
		segBtn3.setBackgroundResource(R.drawable.btnbg4);
		segBtn0.setTextColor(getResources().getColor(R.color.common_text_green));
		segBtn1.setTextColor(getResources().getColor(R.color.common_text_green));
		segBtn2.setTextColor(getResources().getColor(R.color.common_text_green));
		segBtn3.setTextColor(getResources().getColor(R.color.common_text_green));
		switch (nowSeg) {
		case 0:
			SegBtn0_tv.setTextColor(getResources().getColor(
					R.color.common_text_green));
			segBtn0.setBackgroundResource(R.drawable.tab_my_fav_left_press);
			SegBtn1_tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
			segBtn1.setBackgroundResource(R.drawable.tab_my_fav_center_normal);
			SegBtn2_tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
			segBtn2.setBackgroundResource(R.drawable.tab_my_fav_center_normal);
			SegBtn3_tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
			segBtn3.setBackgroundResource(R.drawable.tab_my_fav_right_normal);
			break;
		case 1:
			SegBtn0_tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
			segBtn0.setBackgroundResource(R.drawable.tab_my_fav_left_normal);
			SegBtn1_tv.setTextColor(getResources().getColor(
					R.color.common_text_green));
			segBtn1.setBackgroundResource(R.drawable.tab_my_fav_center_pressd);
			SegBtn2_tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
			segBtn2.setBackgroundResource(R.drawable.tab_my_fav_center_normal);
			SegBtn3_tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
			segBtn3.setBackgroundResource(R.drawable.tab_my_fav_right_normal);
			break;
		case 2:
			SegBtn0_tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
			segBtn0.setBackgroundResource(R.drawable.tab_my_fav_left_normal);
			SegBtn1_tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
			segBtn1.setBackgroundResource(R.drawable.tab_my_fav_center_normal);
			SegBtn2_tv.setTextColor(getResources().getColor(
					R.color.common_text_green));
			segBtn2.setBackgroundResource(R.drawable.tab_my_fav_center_pressd);
			SegBtn3_tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
			segBtn3.setBackgroundResource(R.drawable.tab_my_fav_right_normal);
			break;
		case 3:
			SegBtn0_tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
			segBtn0.setBackgroundResource(R.drawable.tab_my_fav_left_normal);
			SegBtn1_tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
			segBtn1.setBackgroundResource(R.drawable.tab_my_fav_center_normal);
			SegBtn2_tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
			segBtn2.setBackgroundResource(R.drawable.tab_my_fav_center_normal);
			SegBtn3_tv.setTextColor(getResources().getColor(
					R.color.common_text_green));
			segBtn3.setBackgroundResource(R.drawable.tab_tab_my_fav_right_press);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The field NOWSEG is set before onTabSelected, whose parameter of the same name shadows
		// it; the tasks read the field, not the parameter.
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
		case R.id.myorder_back:
			finish();
			break;
		case R.id.SegBtn0:
			NOWSEG = 0;
			onTabSelected(NOWSEG);
			break;
		case R.id.SegBtn1:
			NOWSEG = 1;
			onTabSelected(NOWSEG);
			break;
		case R.id.SegBtn2:
			NOWSEG = 2;
			onTabSelected(NOWSEG);
			break;
		case R.id.SegBtn3:
			NOWSEG = 3;
			onTabSelected(NOWSEG);
			break;
		case R.id.to_guahao:
			// Starts the hospital picker with a come_from value of 3; the picked hospital comes
			// back under CHOOSE_HOSP_REQUEST.
			Intent intent = HospListActivity.createIntent(true);
			intent.putExtra("come_from", 3);
			startActivityForResult(intent, CHOOSE_HOSP_REQUEST);
			break;
		}
	}

	private void onTabSelected(int NOWSEG) {
		setBtnBg(NOWSEG);
		// A tab with no cached orders is fetched afresh with its current segPage; otherwise the
		// cached list is shown at once with no request.
		if (lists.get(NOWSEG).getOrders() == null
				|| lists.get(NOWSEG).getOrders().size() == 0) {
			// 没有数据时重新请求
			new GetMyOrders(this, 1).execute();
		} else {
			// 设置适配器
			adapter.setEntity(lists.get(NOWSEG));
			adapter.notifyDataSetChanged();
			setViewVisible(lists.get(NOWSEG));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so no menu selection is passed on to other handlers.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's order is handed to the detail screen as the "data" extra; the cast requires
		// the order object to be Serializable.
		if (lists.get(NOWSEG) != null) {
			Intent it = new Intent(MyOrderActivity.this, MyOrderDetailActivity.class);
			it.putExtra("data", (Serializable) lists.get(NOWSEG).getOrders().get(position));
			startActivity(it);
		}
	}

	/**
	 * 获取用户预约单列表
	 */
	private class GetMyOrders extends ProgressRoboAsyncTask<OrderListEntity> {
		private Context context;
		private int type;

		/**
		 * type 1 replaces the current tab's list with the response; type 0 appends the response as
		 * the next page.
		 */
		protected GetMyOrders(Activity context, int type) {
			super(context);
			this.context = context;
			this.type = type;
		}

		@Override
		public OrderListEntity call() throws Exception {
			updateOrderState();
			// Fetches page segPage[NOWSEG] of tab NOWSEG with 8 orders per page; both values are
			// read on the worker thread when the task runs.
			return mStub.getOrderList(segPage[NOWSEG], 8, NOWSEG);
		}

		@Override
		protected void onSuccess(OrderListEntity t) throws Exception {
			super.onSuccess(t);
			// Ends the pull-down indicator for both load types.
			refreshView.onHeaderRefreshComplete();
			if (type == 0) {
				// Append: the trailing null marker is dropped before the new orders are added, and
				// setDataFormat re-adds it if more pages remain.
				ArrayList<OrderEntity> order = lists.get(NOWSEG).getOrders();
				order.remove(order.size() - 1);
				order.addAll(t.getOrders());
				lists.get(NOWSEG).setOrders(order);
			} else {
				lists.set(NOWSEG, t);
			}
			setDataFormat();
			setViewVisible(lists.get(NOWSEG));
			/** 设置适配器 **/
			adapter.setEntity(lists.get(NOWSEG));
			adapter.notifyDataSetChanged();
			// Cleared last, so the scroll listener can start the next append only after this page
			// is in the adapter.
			isLoad = false;
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// Views are updated only if this activity is still running, since the request may fail
			// after it has gone. A failed append load steps segPage back so the same page is tried again.
			if (type == 0) {
				segPage[NOWSEG] = segPage[NOWSEG] - 1;
			}
			if (ActivityUntils.isClsRunning(
					MyOrderActivity.class.getName(), context)) {
				refreshView.onHeaderRefreshComplete();
				setViewVisible(lists.get(NOWSEG));
				/** 设置适配器 **/
				adapter.setEntity(lists.get(NOWSEG));
				adapter.notifyDataSetChanged();
				isLoad = false;
			}
		}
	}

	private class CancelOrderTask extends
			ProgressRoboAsyncTask<OrderListEntity> {
		private String aOrderNo;

		protected CancelOrderTask(Activity context, String orderNo) {
			super(context);
			aOrderNo = orderNo;
		}

		@Override
		public OrderListEntity call() throws Exception {
			// Cancelling and reloading happen in one background call, so the list is reloaded only
			// after the cancel request returns.
			mStub.cancelOrder(aOrderNo);
			return mStub.getOrderList(segPage[NOWSEG], 8, NOWSEG);
		}

		@Override
		protected void onSuccess(OrderListEntity t) throws Exception {
			super.onSuccess(t);
			// A null reply leaves the current list and adapter unchanged.
			if (t != null) {
				lists.set(NOWSEG, t);
				setDataFormat();
				/** 设置适配器 **/
				adapter.setEntity(t);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Fetches per-status counts for the badges; a plain RoboAsyncTask, unlike the other tasks
	 * here.
	 */
	private class GetOrderCountByStatusTask extends
			RoboAsyncTask<OrderCountByStatus> {
		protected GetOrderCountByStatusTask(Activity context) {
			super(context);
		}

		@Override
		public OrderCountByStatus call() throws Exception {
			return mStub.getOrderCountByStatus();
		}

		@Override
		protected void onSuccess(OrderCountByStatus countByStatus)
				throws Exception {
			super.onSuccess(countByStatus);
			// Each badge shows its count only when it is positive; zero hides the badge.
			if (countByStatus.getNotPayOrderCount() > 0) {
				dzf_num_btn.setVisibility(View.VISIBLE);
				dzf_num_btn.setText(String.valueOf(countByStatus
						.getNotPayOrderCount()));
			} else {
				dzf_num_btn.setVisibility(View.GONE);
			}

			if (countByStatus.getNotTreatmentOrderCount() > 0) {
				djy_num_btn.setVisibility(View.VISIBLE);
				djy_num_btn.setText(String.valueOf(countByStatus
						.getNotTreatmentOrderCount()));
			} else {
				djy_num_btn.setVisibility(View.GONE);
			}

			if (countByStatus.getNotConfirmOrderCount() > 0) {
				dfx_num_btn.setVisibility(View.VISIBLE);
				dfx_num_btn.setText(String.valueOf(countByStatus
						.getNotConfirmOrderCount()));
			} else {
				dfx_num_btn.setVisibility(View.GONE);
			}
		}
	}
}
