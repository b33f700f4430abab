/*
 * Shows the user's appointment orders as a paged list, loaded from the server stub a page at a
 * time through a ThrowableLoader. It also acts as the adapter's shortcut strategy for row buttons,
 * whose action codes 1 (pay), 2 (cancel), 3 (comment) and 4 or 10 (next visit) come back to
 * onShortCutClick. Pay, cancel, comment and detail flows mostly end by fetching one order again in
 * a background task and swapping it into items in place with refreshOrderList, instead of
 * reloading every page. The action bar refresh button starts spinning when a reload begins and
 * stops in onLoadFinished.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alipay.android.msp.guahao.AlipayTask;
import com.google.inject.Inject;
import com.talvetor.guahao.AddOrderCommentActivity;
import com.talvetor.guahao.adapter.AppointmentOrderListAdapter;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.me.MyOrderDetailActivity;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

/**
 * 预约记录
 *
 */
@Deprecated
public class AppointmentOrderListFragment extends PagedItemListFragment<AppointmentOrder>
	implements AppointmentOrderListAdapter.ShortCutStrategy {

    /**
     * Number of orders requested per server page.
     */
    private static final int DEFAULT_PAGE_SIZE = 5;
    
    /**
     * Request codes let onActivityResult tell the order detail screen apart from the comment
     * screen.
     */
    private static final int REQ_CODE_ORDER_DETAIL = 0;
    private static final int REQ_CODE_COMMENT = 1;
    
    /**
     * Upper bound in milliseconds on how long callActionChanged keeps polling for a changed order
     * after payment.
     */
    private static final int PAID_REFRESH_ORDER_DELAY_TIME = 3000;

    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Kept from onCreateOptionsMenu so the refresh spinner can be toggled later, from menu clicks,
     * activity results and load completion.
     */
    private Menu mOptionsMenu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mOptionsMenu = menu;
        inflater.inflate(R.menu.gh_fragment_appointment_order, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Reloading and starting the spinner go together, because onLoadFinished is what
                // stops it again.
                refresh();
                ActionBarUtils.setRefreshActionButtonState(
                    mOptionsMenu, true);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDividerHeight(0);
    }

    // 当该方法被调用时，说明当前的页面数据已经更新，“刷新按钮”应该恢复，停止转圈。
    @Override
    public void onLoadFinished(Loader<List<AppointmentOrder>> loader, List<AppointmentOrder> items) {
        super.onLoadFinished(loader, items);
        ActionBarUtils.setRefreshActionButtonState(mOptionsMenu, false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Without setHasOptionsMenu(true), onCreateOptionsMenu is never called, so the refresh
    	// item and mOptionsMenu would not exist.
    	super.onCreate(savedInstanceState);
    	
    	// 初始化菜单
    	setHasOptionsMenu(true);
    }

    /**
     * Runs from onViewCreated, when the fragment is attached and getSherlockActivity() is
     * available, to set the custom title and a back icon on the home button.
     */
    private void configureActionBar() {
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(getActivity(),
            getSherlockActivity().getSupportActionBar(),
            R.string.guahao_actionbar_order_manage);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureActionBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
            case REQ_CODE_ORDER_DETAIL:
            	// When the detail screen returns an order id, only that order is fetched again.
            	// When it returns no id, the whole list is reloaded and the spinner starts.
            	if(resultCode == Activity.RESULT_OK) {
            		String orderNo = data.getStringExtra("com.talvetor.plat.guizhou.extra.ORDER_ID");
    				if (orderNo != null) {
    					new GetOrderDetailTask(getActivity(), orderNo).execute();
    				} else {
	            		// 如果是预约详情页面触发的onActivityResult方法，就走刷新流程。
	        			refresh();
	        			ActionBarUtils.setRefreshActionButtonState(mOptionsMenu, true);
    				}
            	}
            	break;
            case REQ_CODE_COMMENT:
            	if(resultCode == Activity.RESULT_OK) {
            		// After a comment is saved, the order is fetched again so its row shows the
            		// updated state and buttons.
            		String orderNo = data.getStringExtra("com.talvetor.plat.guizhou.extra.ORDER_ID");
            		new GetOrderDetailTask(getActivity(), orderNo).execute(); // 取回最新的状态
            	}
            	break;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position indexes items directly, and the request code routes the detail screen's
        // result to the first case in onActivityResult.
        startActivityForResult(MyOrderDetailActivity.createIntent(
            getActivity(), items.get(position)), REQ_CODE_ORDER_DETAIL);
    }

    @Override
    public Loader<List<AppointmentOrder>> onCreateLoader(
        int id, Bundle args) {
        // The loader asks for the page after the one the list view currently shows, for example
        // page 1 when the current page is 0. It also records the server's page count so the list
        // view knows how many pages exist.
        return new ThrowableLoader<List<AppointmentOrder>>(
            getActivity(), items) {
            @Override
            public List<AppointmentOrder> loadData() throws Exception {
                ResultListEntity<AppointmentOrder> entity = mStub.getAppointmentOrderList(listView.getCurrentPage() + 1, DEFAULT_PAGE_SIZE);
                listView.setTotalPageNumber(entity.getPageCount());
                return entity.getResultList();
            }
        };
    }

    @Override
    protected BaseItemListAdapter<AppointmentOrder> createAdapter(
            List<AppointmentOrder> items) {
        AppointmentOrderListAdapter adapter = new AppointmentOrderListAdapter(
        		getActivity(), items);
        // Registers this fragment as the strategy for action codes 1, 2, 3, 4 and 10. Every code
        // registered here must also be handled in getCaptionResId, which throws on unknown codes.
        SparseArray<AppointmentOrderListAdapter.ShortCutStrategy> strategys = adapter.getShortCutStrategy();
        strategys.append(1, this);
        strategys.append(2, this);
        strategys.append(3, this);
        strategys.append(4, this);
        strategys.append(10, this);
        return adapter;
    }

    @Override
    protected String getNoDataIndication() {
        return "您暂时无任何预约单";
    }

	@Override
	public int getBackgroundResId(int action) {
		// Only the pay action (1) gets its own button background. Every other code uses the common
		// one.
		switch(action) {
		case 1:
			return R.drawable.order_btn_pay_selector;
		default:
			return R.drawable.order_btn_common_selector;
		}
	}

	@Override
	public int getCaptionResId(int action) {
		// Codes 4 and 10 share the next-visit caption. Any other code throws RuntimeException.
		switch(action) {
            case 1:
                return R.string.order_btn_caption_pay;
            case 2:
                return R.string.order_btn_caption_cancel;
            case 3:
                return R.string.order_btn_caption_comment;
            case 4:
            case 10:
                return R.string.order_btn_caption_next_visit;
            default:
            	throw new RuntimeException("wrong action!");
		}
	}

	@Override
	public void onShortCutClick(
		int action,
		AppointmentOrder order) {
		// Unknown codes are ignored here, unlike in getCaptionResId.
		switch (action) {
		case 1:
			onPayOrder(order);
			break;
		case 2:
			onCancelOrder(order);
			break;
		case 3:
			startActivityForResult(AddOrderCommentActivity.createIntent(order), REQ_CODE_COMMENT);
			break;
		case 4:
		case 10:
			onNextVisit(order);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the doctor's home page for booking again, built only from the expert, department and
	 * hospital fields already on the order. No server call is made.
	 */
	private void onNextVisit(AppointmentOrder order) {
		AppointmentOrder mDetailOrder = order;
        DoctorBriefEntity briefEntity = new DoctorBriefEntity();
        briefEntity.setDoctId(mDetailOrder.getExpertId());
        briefEntity.setDoctName(mDetailOrder.getExpertName());
        briefEntity.setDoctPhotoAddr(mDetailOrder.getExpertPhoto());
        briefEntity.setDoctAcademicTitle(mDetailOrder.getExpertAcademicTitle());
        briefEntity.setDoctTechnicalTitle(mDetailOrder.getExpertTechicalTitle());
        briefEntity.setHospDeptId(mDetailOrder.getDeptId());
        briefEntity.setHospDeptName(mDetailOrder.getDeptName());
        briefEntity.setHospId(mDetailOrder.getHospId());
        briefEntity.setHospName(mDetailOrder.getHospName());

        Department department = new Department();
        department.setDepartmentId(mDetailOrder.getDeptId());
        department.setDepartmentName(mDetailOrder.getDeptName());
        
        this.startActivity(DoctorHomeActivity.createIntent(briefEntity, department, DoctorHomeActivity.DOCTOR_PAGE));
	}

	/**
	 * The order is cancelled only after the user confirms. The negative button just closes the
	 * dialog.
	 */
	private void onCancelOrder(final AppointmentOrder order) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.cancel_order_info);
		builder.setTitle("确定取消订单？");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new CancelOrderTask(getActivity(), order.getOrderNo()).execute();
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

	/**
	 * Starts an Alipay payment for the order number and shows the result in a dialog. Only on
	 * success, and after the user closes that dialog, does it start a GetOrderDetailTask that
	 * polls until the order's action code changes from its value before payment. onException is
	 * empty, so a payment exception shows nothing to the user.
	 */
	private void onPayOrder(final AppointmentOrder mDetailOrder) {
		AlipayTask task = new AlipayTask(getActivity(),
			mDetailOrder.getOrderNo(),
			new AlipayTask.PayCallback() {

			@Override
			public void onResult(AlipayTask task,
					String original) {
				
				final boolean success = task.isPaySuccessful();
				String msg = "";
				
				if(success) {
					// On failure the message comes from the pay task. On success a fixed text
					// tells the user to refresh by hand if the status lags.
					msg = "支付成功！\n如果状态未即时改变请点击右上角手动刷新铵钮。";
				}
				else
					msg = task.getPayMessage();
				
				AlertDialog.Builder builder =
					new AlertDialog.Builder(getActivity());
				builder.setTitle("提示");
				builder.setMessage(msg);
				builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(success)
							//支付成功返回到当前列表页面，继续刷新数据，查询预约单最新状态;
							new GetOrderDetailTask(getActivity(), mDetailOrder.getOrderNo(), mDetailOrder.getAction()).execute();
					}
				});
				
				builder.create().show();
			}

			@Override
			public void onException(AlipayTask task,
					Exception ex) {
			}
		});

		task.execute();
	}

    /**
     * Cancels the order and then fetches it again, in that order, so the returned order carries
     * the post-cancel state that refreshOrderList puts into the list.
     */
    private class CancelOrderTask extends ProgressRoboAsyncTask<AppointmentOrder> {
        
        private String aOrderNo;
        
        protected CancelOrderTask(Activity context, String orderNo) {
            super(context);
            this.aOrderNo = orderNo;
        }

        @Override
        public AppointmentOrder call() throws Exception {
            mStub.cancelOrder(aOrderNo);
            return mStub.getAppointmentOrderDetail(aOrderNo);
        }
        
        @Override
        protected void onSuccess(AppointmentOrder t) throws Exception {
            super.onSuccess(t);
            refreshOrderList(t);
        }
    }

    /**
     * Works in two modes: a single fetch, or, with the three-argument constructor, polling until
     * the action code differs from mOldAction.
     */
    private class GetOrderDetailTask extends ProgressRoboAsyncTask<AppointmentOrder> {
        private String orderId;
        private int mOldAction = 0;
        private boolean mIsActionChangedRequired = false; // 预约单action是否改变，付款之后需要获取该参数决定是否刷新预约单的action状态

        public GetOrderDetailTask(Activity context, String orderId) {
            super(context);
            this.orderId = orderId;
        }
        
        /**
         * Delegates to the two-argument constructor for the id and then switches on polling mode
         * with the pre-payment action.
         */
        public GetOrderDetailTask(Activity context, String orderId, int action) {
        	this(context, orderId); // 委托构造函数
            this.mOldAction = action;
            this.mIsActionChangedRequired = true;
        }

        @Override
        public AppointmentOrder call() throws Exception {
        	return mIsActionChangedRequired ? callActionChanged() : mStub.getAppointmentOrderDetail(orderId);
        }

        /**
         * Sleeps 500 ms before each fetch while the elapsed time is at most 3000 ms. With fast
         * responses it fetches at about 500, 1000 and so on up to 3000 ms, which is six tries. It
         * returns the first order whose action changed, otherwise the last one fetched, which
         * still has the old action. The first loop check always passes, so at least one fetch
         * happens and the result is never null.
         */
        private AppointmentOrder callActionChanged() throws Exception {
        	long curTime = System.currentTimeMillis();
			AppointmentOrder tmpOrder = null;
			final long TIP						=	500;		   // 每隔500毫秒以后再尝试去刷新。

			while(System.currentTimeMillis() - curTime <= PAID_REFRESH_ORDER_DELAY_TIME) {
				Thread.sleep(TIP);
				tmpOrder = mStub.getAppointmentOrderDetail(orderId);
				if(tmpOrder.getAction() != this.mOldAction)
					return tmpOrder;
			}
			
			return tmpOrder;
        }
        
        @Override
        protected void onSuccess(AppointmentOrder t) throws Exception {
            super.onSuccess(t);
            refreshOrderList(t);
        }
        
    }

    /*
	 * 将参数order的信息更新到预约列表的ListView中
	 */
	private void refreshOrderList(AppointmentOrder order) {
		// Replaces the old entry in place. If the old order sits at index 2, adding the new one at
		// 2 shifts the old one to 3, and remove(old) then deletes it, leaving the new order at 2.
		// If no order with that number is in items, for example after a reload, nothing changes.
		AppointmentOrder old = findOrderByOrderNo(order.getOrderNo());
		if(old != null) {
			int location = items.indexOf(old);
			items.add(location, order);
			items.remove(old);
			
			getListAdapter().notifyDataSetChanged();
		}
	}
	
	/*
	 * 返回参数orderNo对应的预约单信息
	 */
	private AppointmentOrder findOrderByOrderNo(String orderNo) {
		// Linear scan that returns the first order whose number matches, or null if none does.
		for(AppointmentOrder order : items) {
			if(orderNo.equals(order.getOrderNo()))
				return order;
		}
		
		return null;
	}

}
