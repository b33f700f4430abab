/*
 * Shows stored case-alert messages as a paged list that grows as the user scrolls to the bottom.
 * onCreate wires the adapter to a shared list and asks for the first page. loadDate blocks
 * overlapping loads and stops once the list holds recordCount items. GetGuahaoMsgListTask reads a
 * page from StorageManager and appends it. While the activity is started it listens for pushes,
 * and a case-alert push clears the list and restarts paging, with a generation counter discarding
 * pages from tasks begun before the reset.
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
import com.talvetor.guahao.dao.CaseAlert;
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
public class MessageCaseActivity extends BaseActivity implements View.OnClickListener,
		PushMessageListenerInterface {
	@InjectView(R.id.listView)
	private ListView listView;
	@InjectView(R.id.tv_empty)
	private TextView tv_empty;
	private StorageManager mStorageManager;
	private MessageCaseAdapter mAdapter;
	private List<CaseAlert> list;
	private MessageManager manager;
	private int pageNo = 0;
	private int pageSize = 20;
	/**
	 * Total record count reported by the last loaded page; -1 means no page has arrived yet, which
	 * lets the first loadDate call pass its check.
	 */
	private int recordCount = -1;
	@Inject
	IGuahaoServerStub mStub;
	private boolean isLoading;
	/**
	 * Raised on each reload so results of a task started before it are ignored.
	 */
	private int loadGeneration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configActionBar();
		mStorageManager = StorageManager.newInstance(this);
		manager = MessageManager.newInstance(this, mStub);
		list = new ArrayList<CaseAlert>();
		mAdapter = new MessageCaseAdapter(this, list, mStub);
		listView.setAdapter(mAdapter);
		// Fires a load only when scrolling stops with the final row visible, so reaching the end
		// of the list pulls the next page.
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
				.wrapCustomActionBar(this, getSupportActionBar(), back, "病历提醒")
				.setHomeButtonEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here and removing in onStop means push messages reach doHandlerMessage only
		// while the activity is started.
		manager.addPushMessageListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		manager.removePushMessageListener(this);
	}

	/**
	 * Example with pageSize 20 and recordCount 45: successive loads give 20, 40 and then 45 items,
	 * after which list.size() is no longer below recordCount and no further page is requested.
	 * pageNo is advanced before the task starts because call reads it.
	 */
	private void loadDate() {
		if (!isLoading && (recordCount < 0 || list.size() < recordCount)) {
			isLoading = true;
			pageNo++;
			new GetGuahaoMsgListTask(this).execute();
		}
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
			ProgressRoboAsyncTask<ResultListEntity<CaseAlert>> {
		/**
		 * Captured when the task is constructed, so a reload that bumps loadGeneration before this
		 * task finishes makes its callbacks return early.
		 */
		private final int generation = loadGeneration;

		protected GetGuahaoMsgListTask(Activity context) {
			super(context);
		}

		@Override
		public ResultListEntity<CaseAlert> call() throws Exception {
			return mStorageManager.queryCaseAlertList(pageNo, pageSize);
		}

		@Override
		protected void onSuccess(ResultListEntity<CaseAlert> t) throws Exception {
			super.onSuccess(t);
			if (generation != loadGeneration) {
				return;
			}
			if (t.getResultList() != null && t.getResultList().size() > 0) {
				list.addAll(t.getResultList());
				mAdapter.notifyDataSetChanged();
				tv_empty.setText("");
			} else if (t != null) {
				if (list.size() == 0) {
					tv_empty.setText(getString(R.string.no_case_msg));
				}
			}
			// Stored after each page so loadDate can tell when every record is shown; isLoading is
			// cleared only after this, so the next scroll check sees the new total.
			recordCount = t.getRecordCount();
			isLoading = false;
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			if (generation != loadGeneration) {
				return;
			}
			// Undoes the increment from loadDate so the next scroll retries the same page instead
			// of skipping it.
			pageNo--;
			isLoading = false;
		}
	}

	@Override
	public boolean doHandlerMessage(BaseMessage msg) {
		boolean handled = false;
		// transfer type 4: case alert push, reload from the first page
		if (msg.getTransferType() == 4) {
			// Bumping the generation first makes any task still running drop its result instead of
			// appending old rows to the cleared list; isLoading is forced false so loadDate starts
			// page 1 even while such a task is pending.
			loadGeneration++;
			list.clear();
			mAdapter.notifyDataSetChanged();
			pageNo = 0;
			recordCount = -1;
			isLoading = false;
			loadDate();
			handled = true;
		}
		return handled;
	}

}
