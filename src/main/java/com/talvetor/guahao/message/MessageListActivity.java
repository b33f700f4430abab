/*
 * Shows the stored message sessions as a list and routes a tap to the screen for that message's
 * transfer type. A background task reloads the list from StorageManager on every resume. It also
 * reloads when a push of any transfer type other than 11 arrives while the activity is registered
 * as a listener, between onStart and onStop. The loaded list is kept in messages and shared with
 * MessageListAdapter, so a delete by position updates storage and that list, then refreshes the
 * adapter. Opening a message clears its unread count before the target screen starts.
 */
package com.talvetor.guahao.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.common.util.OptionSelectedDialog;
import com.talvetor.guahao.consult.ConsultDoctorApplyActivity;
import com.talvetor.guahao.consult.MyConsultActivity;
import com.talvetor.guahao.consult.before.MyBeforeConsultActivity;
import com.talvetor.guahao.consult.expert.ExpertConsultingListActivity;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.doctor.DoctorTrendsActivity;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.message.MessageUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_message_llist)
public class MessageListActivity extends BaseFragmentActivity implements
		android.widget.AdapterView.OnItemClickListener,
		android.widget.AdapterView.OnItemLongClickListener, View.OnClickListener,
		PushMessageListenerInterface {

	public final int ALERT_GUAHAO = 0, ALERT_APPLY = 1, ALERT_CASE = 2,
			ALERT_CONSULT = 3;

	@InjectView(R.id.message_list)
	private ListView messageLV;

	private MessageListAdapter adapter;

	private List<BaseMessage> messages;

	private StorageManager storageManager;

	@Inject
	private IGuahaoServerStub mStub;

	@InjectView(R.id.tv_empty)
	private View tv_empty;

	private MessageManager messageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initActionBar();
		storageManager = StorageManager.newInstance(this);
		// Created in onCreate because onStart, which runs after it, registers this activity with
		// it.
		messageManager = MessageManager.newInstance(this, mStub);

	}

	@Override
	protected void onResume() {
		// Reloads on every resume, so changes made while other screens were open, such as cleared
		// unread counts, show up on return.
		initListView();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registered only between onStart and onStop, so pushes refresh the list only while the
		// activity is visible.
		messageManager.addPushMessageListener(this);
	}

	@Override
	protected void onStop() {
		messageManager.removePushMessageListener(this);

		super.onStop();
	}

	private void initActionBar() {

		Drawable db = getResources().getDrawable(R.drawable.back);
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), db,
				"消息");
	}

	private void initListView() {
		new ObtainMessageTask(this).execute();
	}

	/**
	 * A new adapter is built on every load rather than refreshed. An empty result hides the list
	 * and shows the empty view, and the previous adapter field is left in place.
	 */
	private void showList(List<BaseMessage> messages) {
		if (messages.size() > 0) {
			tv_empty.setVisibility(View.GONE);
			messageLV.setVisibility(View.VISIBLE);
			adapter = new MessageListAdapter(this, messages);
			messageLV.setAdapter(adapter);
			messageLV.setOnItemClickListener(this);
			messageLV.setOnItemLongClickListener(this);
		} else {
			messageLV.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		showDelete(position);
		// Returning true consumes the long press so that onItemClick does not also fire.
		return true;
	}

	private void showDelete(final int position) {
		ArrayList<String> list = new ArrayList<String>();
		list.add("确认删除");

		OptionSelectedDialog.OnOptionItemSeletedListener listener = new OptionSelectedDialog.OnOptionItemSeletedListener() {

			@Override
			public void onOptionItemSeleted(String text, int itemType,
					Serializable extraData) {
				if (!"确认删除".equals(text)) {
					return;
				}
				doDetale(position);
			}
		};
		new OptionSelectedDialog(this, list, 1, null, listener).show();

	}

	/**
	 * Storage rows are keyed by transfer type plus session id. The in-memory list is the same
	 * object the adapter holds, so removing from it and notifying updates the rows without a
	 * reload.
	 */
	private void doDetale(int position) {

		BaseMessage msg = messages.get(position);

		storageManager.deleteBaseMessage(msg.getTransferType(),
				msg.getSessionId());
		messages.remove(position);
		adapter.notifyDataSetChanged();

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		BaseMessage m = messages.get(position);
		int type = m.getTransferType();
		Intent intent = new Intent();

		// Each transfer type maps to a target screen; for example, 7 and 12 both open
		// MyConsultActivity. Unknown types return early, so their unread count stays unchanged.
		switch (type) {
		case 3:
			intent.setClass(this, MessageGuahaoActivity.class);
			break;
		case 4:
			intent.setClass(this, MessageCaseActivity.class);
			break;
		case 5:
			intent.setClass(this, MessageAfterConsultActivity.class);
			break;
		case 6:
			intent.setClass(this, ConsultDoctorApplyActivity.class);
			break;
		case 7:
		case 12:
			intent.setClass(this, MyConsultActivity.class);
			break;
		case 8:
		case 9:
			intent.setClass(this, DoctorTrendsActivity.class);
			break;
		case 11:
			// The web URL is taken from the message's second extra column.
			String url = MessageUtils.getUrlFromDoctorLectureNotify(m.get_expColumn2());
			intent = WebShareAcvtiity.createIntent(this, url, true, 1);
			break;
		case 13:
			intent.setClass(this, MyBeforeConsultActivity.class);
			break;
		case 14:
			String url2 = MessageUtils.getUrlFromDoctorLectureNotify(m.get_expColumn2());
			String authen = ((GuahaoApplication) this.getApplicationContext())._getUserData().getAuthentication();
			
			// A non-empty authentication token is URL-encoded as UTF-8 and appended as a token
			// parameter joined with '&'. If encoding fails, the page opens without it.
			if (null != authen && !authen.equals("")) {
				try {
					authen = URLEncoder.encode(authen, "utf-8");
					url2 = url2 + "&token=" + authen;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			intent = WebShareAcvtiity.createIntent(this, url2, false, 2);
			break;
		case 15:
		case 16:
		case 18:
		case 20:
			intent.setClass(this, MessageConsultActivity.class);
			break;
		case 17:
			String consultId = m.getSessionId();
			intent = ExpertConsultingListActivity.createInstance(this,
					consultId);
			break;
		case 19:
			intent.setClass(this, MessageWeiyiActivity.class);
			break;
		default:
			return;
		}
		// Reached only for a known type, after the intent has been built.
		storageManager.resetBaseMessageUnreadCount(m.getTransferType(),
				m.getSessionId());
		startActivity(intent);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads all sessions from storage in the background. On success it replaces messages and
	 * rebuilds the list view.
	 */
	class ObtainMessageTask extends
			ProgressRoboAsyncTask<List<BaseMessage>> {

		protected ObtainMessageTask(Activity context) {
			super(context);
		}

		@Override
		public List<BaseMessage> call() throws Exception {
			return storageManager.queryAllBaseMessage();
		}

		@Override
		protected void onSuccess(List<BaseMessage> t) throws Exception {
			super.onSuccess(t);
			messages = t;
			showList(messages);
		}

	}

	/**
	 * Returns true when the push is handled by a reload. Type 11 pushes are reported as not
	 * handled and leave the list as it is.
	 */
	public boolean doHandlerMessage(BaseMessage msg) {
		if (msg.getTransferType() != 11) {
			initListView();
			return true;
		}
		return false;
	}

}
