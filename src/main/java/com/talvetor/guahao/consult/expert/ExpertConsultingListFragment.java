/*
 * Shows one consultation's messages with an expert as a paged chat list, and lets the user send
 * text or voice replies. On start, two background tasks run. One fetches the order and doctor
 * details and switches the reply bar and adapter to the view that fits the order state and the
 * remaining question count. The other pulls messages newer than the last stored one from the
 * server, saves them locally and triggers a reload. The list is filled only from local storage, 20
 * messages per page, by a loader that advances the page counter kept in messageListEntity.
 * Outgoing replies are shown locally at once and handed to the shared SendManager, whose callbacks
 * re-query the order state and reload the list; a matching push message triggers both tasks again.
 */
package com.talvetor.guahao.consult.expert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.consult.ConsultDetailEntity;
import com.talvetor.guahao.consult.ConsultMessageReply;
import com.talvetor.guahao.consult.SendManager;
import com.talvetor.guahao.consult.SubmitMessageTask;
import com.talvetor.guahao.consult.before.BeforeConsultHistoryEntity;
import com.talvetor.guahao.consult.before.BeforeOrderInfo;
import com.talvetor.guahao.consult.before.ConsultState;
import com.talvetor.guahao.consult.before.SendMessageTask;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessageDao;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.push.chat.CenterPopupView;
import com.talvetor.guahao.push.chat.ChatItemView;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.DoctorDetailEntity;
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

/**
 * 医生回复的列表
 */
public class ExpertConsultingListFragment extends
        UpPagedItemListFragment<BeforeConsultHistoryMessage> implements
        PushMessageListenerInterface, ChatItemView.BeforeResendListener, View.OnClickListener {
    /**
     * Argument key under which newInstance stores the consultation id; onCreateView reads it back
     * with getString, which works because the value put in is a String.
     */
    private static final String KEY_CONSULTID = "com.talvetor.hejiankang.fragment.ConsultingListFragment.KEY_CONSULTID";
    @Inject
    private IGuahaoServerStub mStub;

    @InjectView(R.id.consulting_chat_reply_layout)
    private ExpertChatReplyLayout replyLayout;

    @InjectView(R.id.consulting_chat_top_tv)
    private TextView topTv;

    /**
     * Paging state shared by the loader, refresh, doHandlerMessage and the history task. Each of
     * these except the loader resets currentPageNum to 0 so the loader's next call asks for page
     * 1. The loader replaces this object with each query result, so pageCount and the current page
     * come from storage.
     */
    ResultListEntity<BeforeConsultHistoryMessage> messageListEntity = new ResultListEntity();

    /**
     * Handed to the adapter when it is created; GetOrderStatusTask keeps its own photo field and
     * sets the photo on the adapter directly.
     */
    private String doctorPhoto = "";
    /**
     * Filled from the order info in GetOrderStatusTask; until then turnToDoctHome does nothing.
     */
    private String expertId = "";
    private MessageManager messageManager;
    private String consultId;
    private BeforeConsultHistoryEntity entity = new BeforeConsultHistoryEntity();

    /**
     * The fragment must be created through this factory, because onCreateView reads the
     * consultation id from the arguments without a null check.
     */
    public static ExpertConsultingListFragment newInstance(String consultId) {
        ExpertConsultingListFragment fragment = new ExpertConsultingListFragment();
        Bundle b = new Bundle();
        b.putSerializable(KEY_CONSULTID, consultId);
        fragment.setArguments(b);
        return fragment;
    }

    private SendManager sendManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //每页20条
        messageListEntity.setPageSize(20);
        // The managers are created here, before onStart registers this fragment and the send event
        // on them, so onStart relies on onCreateView having run.
        messageManager = MessageManager.newInstance(getActivity(), mStub);
        sendManager = SendManager.getSendManager(getActivity(), mStub);
        consultId = getArguments().getString(KEY_CONSULTID);
        return LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_consulting_expert_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        replyLayout.setChatReply(new ReplyListener());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both tasks start each time the fragment becomes visible and run independently, so either
        // may finish first; each updates a different part of the screen.
        new GetOrderStatusTask(getActivity(), consultId).execute();
        new GetConsultHistroyMessageTask(getActivity(), consultId).execute();
        // Paired with the removals in onStop, so pushes and send results reach the fragment only
        // while it is started.
        messageManager.addPushMessageListener(this);
        sendManager.addEvent(event);
    }

    @Override
    public void onStop() {
        super.onStop();
        messageManager.removePushMessageListener(this);
        sendManager.removeEvent(event);
        // 清除记录播放的
        for (BeforeConsultHistoryMessage message : getListAdapter().getItems()) {
            message.setOpen(false);
        }
    }

    /**
     * Updates the stored messages of this consultation through the store's expColumn update; it is
     * called on the history task's background thread after the server-side state update.
     */
    private void updateDbState(String consultId) {
        StorageManager.newInstance(getActivity())
                .updateBaseMessageByExpColumn(13, 1, 2, consultId);
    }

    /**
     * Syncs the local store with the server for one consultation: it fetches only messages after
     * the last stored one, saves them, and reloads the list when something new arrived.
     */
    class GetConsultHistroyMessageTask extends
            RoboAsyncTask<List<BeforeConsultHistoryMessage>> {
        private String consultId;

        protected GetConsultHistroyMessageTask(Context context, String consultId) {
            super(context);
            this.consultId = consultId;
        }

        @Override
        public List<BeforeConsultHistoryMessage> call() throws Exception {

            BeforeConsultHistoryMessage beforeConsultHistoryMessage = StorageManager
                    .newInstance(context).queryLastBeforeConsultHistoryMessage(
                            consultId);

            // -1 is sent when nothing is stored yet. Otherwise the request starts after the last
            // stored id: a stored id of 57 asks from 58, and a stored id of 0 asks from 1.
            long msgId = -1;

            if (beforeConsultHistoryMessage != null
                    && beforeConsultHistoryMessage.get_messageId() != null) {
                if (beforeConsultHistoryMessage.get_messageId() == 0) {
                    msgId = 1;
                } else {
                    msgId = beforeConsultHistoryMessage.get_messageId() + 1;
                }
            }
            // Page 1 with a page size of 10000, so all newer messages arrive in one call; paging
            // for display is done later from local storage.
            ConsultDetailEntity entity = mStub.getConsultDetail(consultId,
                    msgId, 1, 10000);

            // Only non-empty results are written, so an empty reply leaves the store unchanged but
            // the state updates below still run.
            if (entity.getItems() != null && entity.getItems().size() > 0) {
                StorageManager.newInstance(context)
                        .insertBeforeConsultHistoryMessageList(
                                entity.getItems());
            }

            // 更新聊天状态。读取列表以后代表已经终止。
            mStub.updateBeforeConsultState(consultId);
            // 更新医生，用户界面数据
            updateDbState(consultId);
            return entity.getItems();
        }

        @Override
        protected void onSuccess(List<BeforeConsultHistoryMessage> t)
                throws Exception {
            super.onSuccess(t);

            // The list reloads only when new messages arrived. Audio files of the new messages are
            // fetched in the background with no callback, so playback can use them later.
            if (t != null && t.size() > 0) {
                FileLoaderManager fileLoaderManager = new FileLoaderManager(
                        getActivity());
                for (BeforeConsultHistoryMessage msg : t) {
                    if (msg.get_audio() != null) {
                        fileLoaderManager.asyncLoadFile(msg.get_audio(), null);
                    }
                }
                messageListEntity.setCurrentPageNum(0);
                messageListEntity.setPageSize(20);
                refresh();
            }
        }
    }

    /**
     * Loads the order info and then the doctor's details on a background thread, keeps the doctor
     * photo on the task, and applies both on the UI thread in onSuccess.
     */
    class GetOrderStatusTask extends RoboAsyncTask<BeforeOrderInfo> {
        private String doctorPhoto;
        private String consultId;

        protected GetOrderStatusTask(Context context, String consultId) {
            super(context);
            this.consultId = consultId;
        }

        @Override
        public BeforeOrderInfo call() throws Exception {
            BeforeOrderInfo orderInfo = mStub.getBeforeOrderInfo(consultId);
            // 下面数据用来判断订单所处阶段，进行样式展现
            DoctorDetailEntity entity = mStub.getDoctDetail(orderInfo
                    .getDoctorId());
            this.doctorPhoto = entity.getDoctPhotoAddr();
            return orderInfo;
        }

        @Override
        protected void onSuccess(BeforeOrderInfo t) throws Exception {
            super.onSuccess(t);

            // The branches are tested in order and the first match wins. A state that matches none
            // leaves the reply layout as it is, but the question count and adapter state below are
            // still set. Example: state replyed with 0 questions left calls
            // showNeedAppraiseNoCount, and with 2 left calls showNeedAppraise.
            int state = t.getStatus();
            expertId = t.getDoctorId();
            replyLayout.setExpertId(expertId);
            ((ExpertConsultingListAdapter) getListAdapter())
                    .setExpertId(expertId);
            ((ExpertConsultingListAdapter) getListAdapter())
                    .setDoctorPhoto(doctorPhoto);
            // The shared entity passed to the show methods carries this consultation id as its
            // order id.
            entity.setOrderId(consultId);
            // 对可以回复订单状态进行判定
            if (state == ConsultState.needAppraise.getValue()) {
                replyLayout.showDefaultClosed(entity);
            } else if (state == ConsultState.consultOverNeedAppraise.getValue()) {
                replyLayout.showClosed(entity);
            } else if (state == ConsultState.appraised.getValue()) {
                replyLayout.showAppraised();
            } else if (state == ConsultState.defaultAppraise.getValue()) {
                replyLayout.showDefaultAppraised();
            } else if (state == ConsultState.closed.getValue()) {
                // 支付状态 4、3 显示退费
                if (t.getIsPay() == 4
                        || t.getIsPay() == 3) {
                    replyLayout
                            .showClosedAppraised(getString(R.string.tuifei));
                } else {
                    replyLayout.showClosedAppraised("");
                }

            } else if (state == ConsultState.replayWatiReply.getValue()) {
                if (t.getSurplusAskNum() == 0) {
                    replyLayout.showNeedAppraiseNoCount(entity);
                } else {
                    replyLayout.showNeedAppraise(entity);
                }
            } else if (state == ConsultState.watiReply.getValue()) {
                // 如果剩余次数为0，并且处于等待回复情况下
                if (t.getSurplusAskNum() == 0) {
                    replyLayout.showClosedNotApprise();
                } else {
                    replyLayout.showWaited();
                }
            } else if (state == ConsultState.needAppraise.getValue()) {
                replyLayout.showDefaultClosed(entity);
            } else if (state == ConsultState.replyed.getValue()) {
                if (t.getSurplusAskNum() == 0) {
                    replyLayout.showNeedAppraiseNoCount(entity);
                } else {
                    replyLayout.showNeedAppraise(entity);
                }
            }
            replyLayout.setConsultNumber(t.getSurplusAskNum());
            ((ExpertConsultingListAdapter) getListAdapter()).setState(state,
                    t.getIsPay(), t.getRefundType());
        }
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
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

                // Loads the next page when no page count is known yet or the last page has not
                // been reached. Example: pageCount 3 and current page 1 loads page 2; current page
                // 3 returns null. After a reset to 0 with pageCount 3, page 1 is loaded.
                if (messageListEntity.getPageCount() == 0
                        || messageListEntity.getPageCount() != messageListEntity
                        .getCurrentPageNum()) {
                    messageListEntity.setCurrentPageNum(messageListEntity
                            .getCurrentPageNum() + 1);
                    // The query result replaces the shared object, so the next load reads the page
                    // number and page count from it.
                    messageListEntity = StorageManager.newInstance(getActivity())
                            .queryByBeforeConsultHistroyMessageByConditionLimit(
                                    messageListEntity.getCurrentPageNum(),
                                    messageListEntity.getPageSize(),
                                    BeforeConsultHistoryMessageDao.Properties._sessionId
                                            .eq(consultId));
                    // Passes the total page count from storage to the list view for its paging.
                    getListView().setTotalPageNumber(
                            messageListEntity.getPageCount());

                    return messageListEntity.getResultList();
                }

                // Null means no further page is loaded.
                return null;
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
        // The adapter gets the listener field, which asks before resending, not this fragment's
        // own empty resendMessage.
        return new ExpertConsultingListAdapter(getActivity(), items,
                doctorPhoto, expertId, consultId, mStub, listener);

    }

    /**
     * Builds a footer whose image opens the expert's home page through onClick.
     */
    private void initFooter() {
        View footer = LayoutInflater.from(getActivity()).inflate(
                R.layout.expert_consult_detail_footer, null);

        ImageView nextIv = (ImageView) footer
                .findViewById(R.id.expert_consult_detail_next);
        nextIv.setOnClickListener(this);

        getListView().addFooterView(footer);

    }

    /**
     * 回复当前的医生回复评价过后
     */
    public void showAppraised() {
        replyLayout.showAppraised();
    }

    @Override
    public void onLoadFinished(Loader<List<BeforeConsultHistoryMessage>> loader,
                               List<BeforeConsultHistoryMessage> items) {
        super.onLoadFinished(loader, items);

        // After each non-empty load the adapter reworks the date display over its items.
        if (items != null && items.size() > 0) {
            BeforeConsultHistoryMessage message = items.get(items.size() - 1);
            ((ExpertConsultingListAdapter) getListAdapter()).dealDate();
        }

    }

    @Override
    public boolean doHandlerMessage(BaseMessage msg) {

        boolean result = false;
        // The consultation id of the push is taken from expColumn2 and compared with this
        // fragment's id, so pushes for other consultations are ignored.
        String consultId = MessageUtils
                .getConsultIdNotify(msg.get_expColumn2());
        // Only pushes of transfer type 17 for this consultation are handled; returning true
        // reports the push as handled.
        if (msg.getTransferType() == 17
                && this.consultId.equals(consultId)) {
            // 刷新当前页
            messageListEntity.setCurrentPageNum(0);
            messageListEntity.setPageSize(20);
            refleshData();
            result = true;
        }
        return result;
    }

    public void refleshData() {
        new GetOrderStatusTask(getActivity(), consultId).execute();
        new GetConsultHistroyMessageTask(getActivity(), consultId).execute();
    }

    /**
     * 重发消息接口响应
     */
    ChatItemView.BeforeResendListener listener = new ChatItemView.BeforeResendListener() {

        @Override
        public void resendMessage(final BeforeConsultHistoryMessage historyMessage) {
            CenterPopupView cpv = new CenterPopupView(getActivity());
            // On confirm, the message is shown as sending again (state 3, the same value new
            // replies use), and a reply is rebuilt from its audio, text, images, id and session
            // and submitted through sendMessage.
            cpv.show("是否重发?", "是", "否", new CenterPopupView.PopupListener() {
                @Override
                public void sure() {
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
        // Send and push callbacks can arrive when the fragment is not added; the guard keeps
        // getLoaderManager and the reload from running then.
        if (isAdded()) {
            messageListEntity.setCurrentPageNum(0);
            messageListEntity.setPageSize(20);
            // 清除loader 未被清除之前
            getLoaderManager().destroyLoader(0);
            super.refresh();
        }
    }

    /**
     * Shows a reply at once as a local list item before the server copy exists. The item uses the
     * reply's text, audio, images, sender and state, with user type 0.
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

        // The local copy's time is derived from the last item in the list, or the current time
        // when the list is empty. This lets it show before the server copy is loaded.
        if (lastMessage == null) {
            chm.set_date(parseDate(null));
        } else {
            chm.set_date(parseDate(lastMessage.get_date()));
        }

        // The item is added to the adapter's list directly; dealDate then reworks dates, and the
        // selection moves to the new last row.
        items.add(chm);
        ((ExpertConsultingListAdapter) getListAdapter()).dealDate();

        getListAdapter().notifyDataSetChanged();
        getListView().setSelection(items.size() - 1);

    }

    /**
     * Returns the current time when given null. Otherwise it returns the given time plus one
     * second, both in DateUtils' string format, so the new item sorts just after the last one.
     * Example: 10:15:30 becomes 10:15:31.
     */
    private String parseDate(String dateStr) {
        if (dateStr == null) {
            return DateUtils.getStringByTime(System.currentTimeMillis());
        } else {
            Date date = DateUtils.getTimeByString(dateStr);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.SECOND, 1);
            return DateUtils.getStringByTime(calendar.getTime().getTime());
        }

    }

    /**
     * Turns input from the reply bar into replies with state 3 and user type 0, shows each one
     * locally and then submits it; only text replies also set the order status to waiting for
     * reply.
     */
    class ReplyListener implements ExpertChatReplyLayout.IChatReply {

        @Override
        public void sendText(String text) {

            ConsultMessageReply entity = new ConsultMessageReply();
            entity.setContent(text);
            entity.setConsultId(consultId);
            entity.setUserType(0);
            entity.setSource(0);
            entity.setStatus(3);
            entity.setOrderStatus(ConsultState.watiReply.getValue());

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
     * Every send goes through the shared SendManager; its outcome comes back through the event
     * registered in onStart.
     */
    public void sendMessage(ConsultMessageReply entity) {
        sendManager.submitMessage(entity, true);

    }

    /**
     * Send callback that clears the input box only for text, then reruns both loading tasks.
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
     * Registered in onStart and removed in onStop. Success and failure both re-query the order
     * state and reload the list, so the reply bar and the messages follow the result.
     */
    private SubmitMessageTask.SubmitSuccessEvent event = new SubmitMessageTask.SubmitSuccessEvent() {

        @Override
        public void success() {
            // 发送成功以后刷新一下订单状态,刷新界面。
            new GetOrderStatusTask(getActivity(), consultId).execute();
            refresh();
        }

        @Override
        public void preExecute() {
            // The input box is cleared when submission starts, not when it succeeds.
            replyLayout.clearEt();
        }

        @Override
        public void fail(Exception e) {

            // Only OperationFailedException shows its formatted message in a toast; other failures
            // show nothing, but the state query and reload below still run.
            if (e instanceof OperationFailedException) {
                ToastUtils.showDefineToast(getActivity(),
                        R.drawable.submit_faild,
                        ExceptionUtils.formatExceptionMessage(e));
            }
            new GetOrderStatusTask(getActivity(), consultId).execute();
            refresh();

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expert_consult_detail_next:
                turnToDoctHome();
                break;
        }

    }

    /**
     * 跳转到医生主页
     */
    private void turnToDoctHome() {
        // Does nothing until GetOrderStatusTask has set the expert id.
        if (expertId != null && !expertId.equals("")) {
            Intent intent = DoctorHomeActivity.createIntents(expertId, DoctorHomeActivity.CONSULT_PAGE);
            getActivity().startActivity(intent);
        }
    }
}
