/*
 * Shows one pre-consultation chat as a list that is paged from local storage. On start, one task
 * fetches the order status to pick the reply bar's state, and another fetches messages newer than
 * the last stored one, saves them, and then reloads the list through the loader. Text and voice
 * replies are added to the adapter at once and handed to the shared SendManager. Its submit
 * events, and push messages of transfer type 13 for this consultation, start the status and reload
 * cycle again. The paging cursor in messageListEntity is shared by refresh and the loader, so each
 * reload first resets it to page 0 with size 20.
 */
package com.talvetor.guahao.consult.before;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.consult.ConsultDetailEntity;
import com.talvetor.guahao.consult.ConsultMessageReply;
import com.talvetor.guahao.consult.SendManager;
import com.talvetor.guahao.consult.SubmitMessageTask;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessageDao;
import com.talvetor.guahao.push.chat.CenterPopupView;
import com.talvetor.guahao.push.chat.ChatItemView;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DateUtils;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.FileLoaderManager;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.UpPagedItemListFragment;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.message.MessageUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class BeforeConsultingListFragment extends
		UpPagedItemListFragment<BeforeConsultHistoryMessage> implements
		PushMessageListenerInterface, ChatItemView.BeforeResendListener {
	/**
	 * Bundle keys written by newInstance and read back in onCreateView.
	 */
	private static final String KEY_CONSULTID = "com.talvetor.hejiankang.fragment.ConsultingListFragment.KEY_CONSULTID";
	private static final String KEY_STATE = "com.talvetor.hejiankang.fragment.ConsultingListFragment.KEY_STATE";
	private static final String KEY_REFER = "com.talvetor.hejiankang.fragment.ConsultingListFragment.KEY_REFER";

	/**
	 * Paging cursor; each loader run replaces it with the storage query's result, which carries
	 * the page count.
	 */
	ResultListEntity<BeforeConsultHistoryMessage> messageListEntity = new ResultListEntity<BeforeConsultHistoryMessage>();

	private String consultId;
	private int state;
	@Inject
	private IGuahaoServerStub mStub;

	@InjectView(R.id.consulting_chat_reply_layout)
	private BeforeChatReplyLayout replyLayout;

	@InjectView(R.id.consulting_chat_top_tv)
	private TextView topTv;

	private MessageManager messageManager;
	private SendManager sendManager;
	/**
	 * Set by the history task on its background thread; the adapter receives whatever value it
	 * holds when createAdapter runs.
	 */
	private String doctorPhoto = "";

	private BeforeConsultHistoryEntity referEntity;

	/**
	 * Builds the fragment with its arguments. onCreateView expects this Bundle, so the fragment
	 * must be created here.
	 */
	public static BeforeConsultingListFragment newInstance(String consultId,
			int state, BeforeConsultHistoryEntity entity) {
		BeforeConsultingListFragment fragment = new BeforeConsultingListFragment();
		Bundle b = new Bundle();
		b.putSerializable(KEY_CONSULTID, consultId);
		b.putInt(KEY_STATE, state);
		b.putSerializable(KEY_REFER, entity);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		messageListEntity.setPageSize(20);
		// Managers are obtained before onStart, which registers this fragment and the submit event
		// with them.
		messageManager = MessageManager.newInstance(getActivity(), mStub);
		sendManager = SendManager.getSendManager(getActivity(), mStub);

		consultId = getArguments().getString(KEY_CONSULTID);
		state = getArguments().getInt(KEY_STATE);
		referEntity = (BeforeConsultHistoryEntity) getArguments()
				.getSerializable(KEY_REFER);
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_consulting_before_chat, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		replyLayout.setChatReply(new ReplyListener());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each onStart refetches the status and the history; the listeners added here are removed
		// in onStop, so callbacks only arrive while the fragment is started.
		new GetOrderStatusTask(getActivity(), consultId).execute();
		new GetConsultHistroyMessageTask(getActivity(), consultId).execute();
		messageManager.addPushMessageListener(this);
		sendManager.addEvent(event);
	}

	@Override
	public void onStop() {
		super.onStop();
		messageManager.removePushMessageListener(this);
		sendManager.removeEvent(event);
		// Clears every item's open flag so the items come back closed when the fragment starts
		// again.
		for (BeforeConsultHistoryMessage message : getListAdapter().getItems()) {
			message.setOpen(false);
		}
	}

	class GetConsultHistroyMessageTask extends
			RoboAsyncTask<List<BeforeConsultHistoryMessage>> {
		private String consultId;

		protected GetConsultHistroyMessageTask(Context context,
				String consultId) {
			super(context);
			this.consultId = consultId;
		}

		@Override
		public List<BeforeConsultHistoryMessage> call() throws Exception {
			// Start id for the fetch: -1 when nothing is stored or the stored id is null, 1 when
			// the last id is 0, otherwise the last id plus 1. For example, a last stored id of 57
			// requests from 58.
			BeforeConsultHistoryMessage beforeConsultHistoryMessage = StorageManager
					.newInstance(context)
					.queryLastBeforeConsultHistoryMessage(consultId);
			long msgId = -1;
			if (beforeConsultHistoryMessage != null
					&& beforeConsultHistoryMessage.get_messageId() != null) {
				if (beforeConsultHistoryMessage.get_messageId() == 0) {
					msgId = 1;
				} else {
					msgId = beforeConsultHistoryMessage.get_messageId() + 1;
				}
			}

			// Passes the computed start id along with the fixed values 1 and 10000.
			ConsultDetailEntity entity = mStub.getConsultDetail(consultId,
					msgId, 1, 10000);
			doctorPhoto = entity.getDoctorPhoto();
			// Only a non-empty result is written to storage; the return value below may still be
			// null or empty.
			if (entity.getItems() != null && entity.getItems().size() > 0) {
				StorageManager.newInstance(context)
						.insertBeforeConsultHistoryMessageList(
								entity.getItems());
			}
			// Updates the consultation state on the server first, then sets the local
			// transfer-type-13 rows from 1 to 2.
			mStub.updateBeforeConsultState(consultId);
			updateDbState(consultId);
			return entity.getItems();
		}

		@Override
		protected void onSuccess(List<BeforeConsultHistoryMessage> t)
				throws Exception {
			super.onSuccess(t);
			// If no new messages arrive, the list is not reloaded.
			if (t != null && t.size() > 0) {
				FileLoaderManager fileLoaderManager = new FileLoaderManager(
						getActivity());
				for (BeforeConsultHistoryMessage msg : t) {
					// Starts loading each message's audio path in advance, without a callback.
					if (msg.get_audio() != null) {
						fileLoaderManager.asyncLoadFile(msg.get_audio(), null);
					}
				}
				// Resets the cursor so the reload starts again at page 1 and includes the rows
				// just inserted.
				messageListEntity.setCurrentPageNum(0);
				messageListEntity.setPageSize(20);
				refresh();
			}
		}

	}

	class GetOrderStatusTask extends RoboAsyncTask<BeforeOrderInfo> {
		private String consultId;

		protected GetOrderStatusTask(Context context, String consultId) {
			super(context);
			this.consultId = consultId;
		}

		@Override
		public BeforeOrderInfo call() throws Exception {
			return mStub.getBeforeOrderInfo(consultId);
		}

		@Override
		protected void onSuccess(BeforeOrderInfo t) throws Exception {
			super.onSuccess(t);
			// Maps the status to a reply-bar state; only the first matching branch runs.
			int state = t.getStatus();
			if (state == ConsultState.needAppraise.getValue()) {
				replyLayout.showDefaultClosed(referEntity);
			} else if (state == ConsultState.consultOverNeedAppraise.getValue()) {
				replyLayout.showClosed(referEntity);
			} else if (state == ConsultState.appraised.getValue()) {
				replyLayout.showAppraised();
			} else if (state == ConsultState.defaultAppraise.getValue()) {
				replyLayout.showDefaultAppraised();
			} else if (state == ConsultState.closed.getValue()) {
				replyLayout.showClosedAppraised();
			} else if (state == ConsultState.needAppraise.getValue()
					|| state == ConsultState.replyed.getValue()
					|| state == ConsultState.replayWatiReply.getValue()) {
				replyLayout.showNeedAppraise(referEntity);
			} else if (state == ConsultState.watiReply.getValue()) {
				replyLayout.showWaited();
			}

			// No follow-up questions left
			if (t.getSurplusAskNum() == 0
					&& state == ConsultState.replyed.getValue()) {
				// Overrides the state chosen above: a replied consultation with no remaining asks
				// is shown as closed.
				replyLayout.showClosed(referEntity);
			}
			// Waiting for a reply with no remaining asks shows the closed, not-appraised bar
			// instead of the waiting bar.
			if (t.getSurplusAskNum() == 0
					&& state == ConsultState.watiReply.getValue()) {
				if (state == ConsultState.watiReply.getValue()) {
					replyLayout.showClosedNotApprise();
				} else {
					replyLayout.showClosed(referEntity);
				}
			}
			// Passes the remaining ask count to the reply bar whatever the status.
			replyLayout.setConsultNumber(t.getSurplusAskNum());
		}
	}

	// Marks this consultation's messages of transfer type 13 as read (1 -> 2)
	private void updateDbState(String consultId) {
		// Called from the history task's background thread, right after the server state update.
		StorageManager.newInstance(getActivity())
				.updateBaseMessageByExpColumn(13, 1, 2, consultId);
	}

	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
		// Chat layout: no dividers between rows, and item clicks are disabled.
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(null);
	}

	@Override
	public Loader<List<BeforeConsultHistoryMessage>> onCreateLoader(int id,
			Bundle args) {
		return new ThrowableLoader<List<BeforeConsultHistoryMessage>>(
				getActivity(), items) {
			@Override
			public List<BeforeConsultHistoryMessage> loadData() throws Exception {
				List<BeforeConsultHistoryMessage> list = null;
				// Loads the next page only while the page count is unknown (0) or not yet reached.
				// Otherwise it returns null. After a refresh, page 0 of an unknown count becomes
				// page 1; with 3 pages and page 3 current, nothing is loaded.
				if (messageListEntity.getPageCount() == 0
						|| messageListEntity.getPageCount() != messageListEntity
								.getCurrentPageNum()) {
					// The page number is increased before the query, so queried pages are 1-based.
					messageListEntity.setCurrentPageNum(messageListEntity
							.getCurrentPageNum() + 1);
					// The result replaces the whole cursor; the page size passes through as a
					// query argument.
					messageListEntity = StorageManager
							.newInstance(getActivity())
							.queryByBeforeConsultHistroyMessageByConditionLimit(
									messageListEntity.getCurrentPageNum(),
									messageListEntity.getPageSize(),
									BeforeConsultHistoryMessageDao.Properties._sessionId
											.eq(consultId));
					// Gives the paged list view the total page count.
					getListView().setTotalPageNumber(
							messageListEntity.getPageCount());
					list = messageListEntity.getResultList();
				}
				return list;
			}
		};
	}

	@Override
	protected String getNoDataIndication() {
		return "暂无咨询记录";
	}

	@Override
	protected BaseItemListAdapter<BeforeConsultHistoryMessage> createAdapter(
			List<BeforeConsultHistoryMessage> items) {
		// Rows get the field listener, which asks for confirmation before resending; this
		// fragment's own resendMessage method is not the one passed.
		return new BeforeConsultingListAdapter(getActivity(), items,
				doctorPhoto, listener);
	}

	public void showAppraised() {
		replyLayout.showAppraised();
	}

	@Override
	public void onLoadFinished(
			Loader<List<BeforeConsultHistoryMessage>> loader,
			List<BeforeConsultHistoryMessage> items) {
		super.onLoadFinished(loader, items);
		if (items != null && items.size() > 0) {
			BeforeConsultHistoryMessage message = items.get(items.size() - 1);
			((BeforeConsultingListAdapter) getListAdapter()).dealDate();
		}
	}

	@Override
	public boolean doHandlerMessage(BaseMessage msg) {
		boolean ret = false;
		// The consultation id of a push is taken from expColumn2.
		String consultId = MessageUtils
				.getConsultIdNotify(msg.get_expColumn2());
		// Handles only transfer type 13 for this consultation, returning true; all other pushes
		// are left unhandled.
		if (msg.getTransferType() == 13 && this.consultId.equals(consultId)) {
			messageListEntity.setCurrentPageNum(0);
			messageListEntity.setPageSize(20);
			refleshData();
			ret = true;
		}
		return ret;
	}

	/**
	 * Same pair of tasks as onStart: status first, then history.
	 */
	public void refleshData() {
		new GetOrderStatusTask(getActivity(), consultId).execute();
		new GetConsultHistroyMessageTask(getActivity(), consultId).execute();
	}

	/**
	 * Resend flow: after a confirm popup, the failed message is rebuilt as a reply that keeps its
	 * id and session, and is submitted again.
	 */
	ChatItemView.BeforeResendListener listener = new ChatItemView.BeforeResendListener() {
		@Override
		public void resendMessage(
				final BeforeConsultHistoryMessage historyMessage) {
			CenterPopupView cpv = new CenterPopupView(getActivity());
			cpv.show("是否重发?", "是", "否", new CenterPopupView.PopupListener() {
				@Override
				public void sure() {
					// 3 is the sending state that sendText uses. It is set before the reply is
					// built, because the reply copies this state.
					historyMessage.set_state(3);
					getListAdapter().notifyDataSetInvalidated();
					ConsultMessageReply entity = new ConsultMessageReply();
					entity.setVoiceFile(historyMessage.get_audio());
					entity.setContent(historyMessage.get_text());
					entity.setImages(historyMessage.get_image());
					entity.setStatus(historyMessage.get_state());
					entity.setId(historyMessage.getId());
					entity.setConsultId(historyMessage.get_sessionId());
					entity.setOrderStatus(ConsultState.watiReply.getValue());
					sendMessage(entity);
				}

				@Override
				public void cancle() {
				}
			});
		}
	};

	@Override
	public void resendMessage(BeforeConsultHistoryMessage entity) {
	}

	@Override
	public void refresh() {
		// Submit events can arrive after detach; the loader manager requires the fragment to be
		// added.
		if (!isAdded()) {
			return;
		}
		messageListEntity.setCurrentPageNum(0);
		messageListEntity.setPageSize(20);
		// Destroys loader 0 so super.refresh starts a new loader from the reset cursor instead of
		// reusing the old one.
		getLoaderManager().destroyLoader(0);
		super.refresh();
	}

	class ReplyListener implements BeforeChatReplyLayout.IChatReply {
		@Override
		public void sendText(String text) {
			ConsultMessageReply entity = new ConsultMessageReply();
			entity.setContent(text);
			entity.setConsultId(consultId);
			entity.setUserType(0);
			entity.setSource(0);
			entity.setStatus(3); // 正在发送的状态
			entity.setOrderStatus(ConsultState.watiReply.getValue());
			// Shown in the list first so the user sees it at once, then submitted through the
			// SendManager.
			addEntityToList(entity);
			sendMessage(entity);
		}

		@Override
		public void sendVoice(String path) {
			ConsultMessageReply entity = new ConsultMessageReply();
			entity.setVoiceFile(path);
			entity.setConsultId(consultId);
			entity.setUserType(0);
			entity.setSource(0);
			entity.setStatus(3);
			addEntityToList(entity);
			sendMessage(entity);
		}
	}

	/**
	 * Converts a reply into a history row in the sending state and appends it to the adapter's own
	 * list, without writing it to storage.
	 */
	public void addEntityToList(ConsultMessageReply entity) {
		List<BeforeConsultHistoryMessage> items = getListAdapter().getItems();
		BeforeConsultHistoryMessage lastMessage = null;
		if (items != null && items.size() > 0) {
			lastMessage = items.get(items.size() - 1);
		}
		BeforeConsultHistoryMessage chm = new BeforeConsultHistoryMessage();
		chm.set_audio(entity.getVoiceFile());
		chm.set_image(entity.getImages());
		chm.set_audioState(2);
		chm.set_firstConsult(0);
		chm.set_patientId(entity.getUserId());
		chm.set_state(entity.getStatus());
		chm.set_text(entity.getContent());
		chm.set_userType(0);
		chm.set_sessionId(entity.getConsultId());

		/**
		 * 发送后给date重新赋值
		 */
		if (lastMessage == null) {
			// With no earlier row, the current time is used. Otherwise the time is the last row's
			// date plus one second; for example, a last message at 10:00:00 gives 10:00:01.
			chm.set_date(parseDate(null));
		} else {
			chm.set_date(parseDate(lastMessage.get_date()));
		}
		// Adds to the adapter's backing list, recomputes the dates, notifies the view, and scrolls
		// to the new last row.
		items.add(chm);
		((BeforeConsultingListAdapter) getListAdapter()).dealDate();
		getListAdapter().notifyDataSetChanged();
		getListView().setSelection(items.size() - 1);
	}

	/**
	 * Turns null into the current time; any other date string is parsed, one second is added, and
	 * the result is formatted with DateUtils again.
	 */
	private String parseDate(String dateStr) {
		String dateString = "";
		if (dateStr == null) {
			dateString = DateUtils.getStringByTime(System.currentTimeMillis());
		} else {
			Date date = DateUtils.getTimeByString(dateStr);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(Calendar.SECOND, 1); // 增加一秒
			dateString = DateUtils.getStringByTime(calendar.getTime().getTime());
		}
		return dateString;
	}

	public void sendMessage(ConsultMessageReply entity) {
		// All replies, including resends, go through the shared SendManager.
		sendManager.submitMessage(entity);
	}

	/**
	 * Clears the input only for text sends, then reloads the status and the history.
	 */
	class SendMessage implements SendMessageTask.ISendMessage {
		private boolean isText;

		public SendMessage(boolean isText) {
			this.isText = isText;
		}

		@Override
		public void succeed() {
			if (isText) {
				replyLayout.clearEt();
			}
			refleshData();
		}
	}

	/**
	 * Registered with the SendManager in onStart and removed in onStop.
	 */
	private SubmitMessageTask.SubmitSuccessEvent event = new SubmitMessageTask.SubmitSuccessEvent() {

		@Override
		public void success() {
			new GetOrderStatusTask(getActivity(), consultId).execute();
			refresh();
		}

		@Override
		public void preExecute() {
			// The input is cleared as soon as a submit begins, before its result is known.
			replyLayout.clearEt();
		}

		@Override
		public void fail(Exception e) {
			// Only an OperationFailedException shows a toast. Every failure, like every success,
			// reloads the status and the list.
			if (e instanceof OperationFailedException) {
				ToastUtils.showDefineToast(getActivity(),
						R.drawable.submit_faild,
						ExceptionUtils.formatExceptionMessage(e));
			}
			new GetOrderStatusTask(getActivity(), consultId).execute();
			refresh();
		}
	};
}
