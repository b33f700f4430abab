/*
 * Shows stored doctor-consultation alerts as a list that loads further pages when the user scrolls
 * to the end. loadDate starts a GetGuahaoMsgListTask while the page number stays below the page
 * count. Each successful page updates pageNo and pageCount from the result and appends its alerts
 * to the list shared with MessageConsultAdapter. On transfer type 15, doHandlerMessage clears the
 * list and starts page 1 directly, and currentTask records the latest task so results from any
 * older one are dropped.
 */
package com.talvetor.guahao.message;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.dao.ConsultAlert;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.message_guahao_list)
public class MessageConsultActivity extends BaseActivity implements
		View.OnClickListener, PushMessageListenerInterface {

	@InjectView(R.id.listView)
	private ListView listView;
	@InjectView(R.id.tv_empty)
	private TextView tv_empty;
	private StorageManager mStorageManager;
	private MessageConsultAdapter mAdapter;
	private List<ConsultAlert> list;
	private MessageManager manager;
	private int pageNo = 0;
	/**
	 * Starts at 1 so the first loadDate call, with pageNo 0, passes the pageNo < pageCount check
	 * before any page has arrived.
	 */
	private int pageCount = 1;
	private int pageSize = 20;
	@Inject
	private IGuahaoServerStub mStub;
	private boolean isLoading;
	/**
	 * The most recently started load. Results of any earlier task are ignored.
	 */
	private GetGuahaoMsgListTask currentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configActionBar();
		mStorageManager = StorageManager.newInstance(this);
		manager = MessageManager.newInstance(this, mStub);
		list = new ArrayList<ConsultAlert>();
		mAdapter = new MessageConsultAdapter(this, list, mStub);
		listView.setAdapter(mAdapter);
		// Requests the next page only when scrolling goes idle with the last row visible.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadDate();
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		loadDate();
	}

	private void configActionBar() {
		Drawable back = getResources().getDrawable(R.drawable.ic_back);
		ActionBarUtils
				.wrapCustomActionBar(this, getSupportActionBar(), back, "医生咨询提醒")
				.setHomeButtonEnabled(true);
	}

	/**
	 * Example with pageCount 3: calls fetch pages 1, 2 and 3, after which pageNo equals pageCount
	 * and further scrolls do nothing. pageNo is advanced before execute because call reads it.
	 */
	private void loadDate() {
		if (!isLoading && pageNo < pageCount) {
			isLoading = true;
			pageNo++;
			currentTask = new GetGuahaoMsgListTask(this);
			currentTask.execute();
		}
	}

	/**
	 * Builds a fixed result of twelve alerts, four per pass over three passes, covering the video,
	 * commit, expert-online and timeout consult types, with page and record counts set to match.
	 */
	private ResultListEntity<ConsultAlert> getModle() {
		ResultListEntity<ConsultAlert> result = new ResultListEntity<ConsultAlert>();
		result.setCurrentPageNum(1);
		result.setPageCount(1);
		result.setPageSize(12);
		result.setRecordCount(12);
		List<ConsultAlert> list = new ArrayList<ConsultAlert>();
		for (int i = 0; i < 3; i++) {
			ConsultAlert m = new ConsultAlert();
			m.set_consultDate("2014-11-27");
			m.set_consultType(ConsultAlert.TYPE_VIDEO);
			m.set_depertment("呼吸内科" + i);
			m.set_doctor("王屌丝");
			m.set_time("2014-11-27 11:22:33");
			m.set_context("你可以跟老王视频聊天了");
			m.set_isDowloaded(true);
			list.add(m);
			m = new ConsultAlert();
			m.set_consultType(ConsultAlert.TYPE_COMMIT);
			m.set_depertment("您还可以进行免费的咨询，得到快速专业的回答" + (i + 1));
			m.set_context("您的问题没有得到回复 支付的款项会在1-7个工作日退还到您的原账户");
			m.set_isDowloaded(true);
			m.set_time("2014-11-27 11:22:33");
			list.add(m);

			m = new ConsultAlert();
			m.set_consultDate("2014-11-27");
			m.set_consultType(ConsultAlert.TYPE_VIDEO_EXPERT_ONLINE);
			m.set_depertment("呼吸内科" + (i + 2));
			m.set_doctor("王屌丝");
			m.set_time("1417056306");
			m.set_context("老王在线，赶快和TA发起视频吧");
			m.set_isDowloaded(true);
			m.set_time("2014-11-27 11:22:33");
			list.add(m);
			m = new ConsultAlert();
			m.set_consultType(ConsultAlert.TYPE_VIDEO_CONSULT_TIMEOVER);
			m.set_depertment("您还可以进行免费的咨询，得到快速专业的回答" + (i + 3));
			m.set_context("您的订单超时了");
			m.set_isDowloaded(true);
			m.set_time("2014-11-27 11:22:33");
			list.add(m);

		}
		result.setResultList(list);
		return result;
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

	private class GetGuahaoMsgListTask extends
			ProgressRoboAsyncTask<ResultListEntity<ConsultAlert>> {
		protected GetGuahaoMsgListTask(Activity context) {
			super(context);
		}

		@Override
		public ResultListEntity<ConsultAlert> call() throws Exception {
			return mStorageManager
					.queryConsultAlertList(pageNo, pageSize, null);
		}

		@Override
		protected void onSuccess(ResultListEntity<ConsultAlert> t)
				throws Exception {
			super.onSuccess(t);
			// Identity check against currentTask: a task replaced by a later reload returns here
			// without touching the list or the paging state.
			if (this != currentTask) {
				return;
			}
			// Taking pageNo and pageCount from the result keeps paging in step with what storage
			// reports rather than with the local counter.
			pageNo = t.getCurrentPageNum();
			pageCount = t.getPageCount();
			if (t.getResultList() != null && t.getResultList().size() > 0) {
				list.addAll(t.getResultList());
				mAdapter.notifyDataSetChanged();
				tv_empty.setText("");
			} else if (t != null) {
				if (list.size() == 0) {
					tv_empty.setText(getString(R.string.no_consult_msg));
				}
			}
			isLoading = false;
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			if (this != currentTask) {
				return;
			}
			// Rolls back the increment from loadDate so the failed page is requested again on the
			// next scroll; after a reload from doHandlerMessage this takes pageNo from 1 to 0, so
			// the next loadDate asks for page 1 again.
			pageNo--;
			isLoading = false;
		}
	}

	@Override
	public boolean doHandlerMessage(BaseMessage msg) {
		boolean handled = false;
		// transfer type 15: consult alert push, reload from the first page
		if (msg.getTransferType() == 15) {
			// The reload bypasses loadDate: pageNo is set straight to 1 and isLoading to true, and
			// replacing currentTask makes any task already running discard its result when it
			// finishes.
			list.clear();
			mAdapter.notifyDataSetChanged();
			pageNo = 1;
			isLoading = true;
			currentTask = new GetGuahaoMsgListTask(this);
			currentTask.execute();
			handled = true;
		}
		return handled;
	}
}
