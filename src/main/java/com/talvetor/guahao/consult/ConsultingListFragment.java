/*
 * Shows one consultation session's messages as a list paged upward, and sends text, voice and
 * resent messages. History arrives in two stages. GetConsultHistroyMessageTask fetches messages
 * newer than the last stored one from the server and stores them through StorageManager. It then
 * calls refresh, whose loader reads pages of 20 back from local storage. Outgoing messages are
 * appended to the list with addEntityToList and handed to SendManager or SubmitMessageTask, whose
 * callbacks refresh the list. The MessageManager and SendManager listeners live only between
 * onStart and onStop, and messageListEntity carries the paging state that refresh resets and the
 * loader advances.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.push.chat.CenterPopupView;
import com.talvetor.guahao.push.chat.ChatItemView;
import com.talvetor.guahao.push.chat.ConsultingListAdapter;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ConsultHistoryMessageField;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * 会话列表Fragment
 */
public class ConsultingListFragment
        extends UpPagedItemListFragment<ConsultHistoryMessage>
        implements PushMessageListenerInterface {

    /**
     * Both managers are obtained in onCreateView, so they exist only after the view is created.
     */
    private MessageManager messageManager;
    private SendManager sendManager;

    @InjectView(R.id.consulting_chat_reply_layout)
    private ChatReplyLayout replyLayout;

    /**
     * Paging state: the loader increments currentPageNum and then replaces the whole object with
     * the query result, which brings the page count.
     */
    ResultListEntity<ConsultHistoryMessage> messageListEntity = new ResultListEntity<ConsultHistoryMessage>();

    private ConsultMessage consultMessage;

    /**
     * First item of the latest non-empty load; supplies patient age, name and sex to new outgoing
     * messages.
     */
    private ConsultHistoryMessage consultHistoryMessage;

    @Inject
    private IGuahaoServerStub mStub;

    private static final String KEY_CONSULT_MSG = "consultMessage";

    /**
     * Shared callbacks: registered with sendManager in onStart and passed to each resend task.
     */
    private SubmitMessageTask.SubmitSuccessEvent event = new SubmitMessageTask.SubmitSuccessEvent() {

        @Override
        public void success() {
            refresh();
        }

        @Override
        public void preExecute() {
            replyLayout.clearEt();
        }

        @Override
        public void fail(Exception e) {
            // Only OperationFailedException flags 4, 5 or 6 produce a toast; other failures are
            // silent, but the list is refreshed in every case.
            if(e instanceof OperationFailedException){
                int flag =((OperationFailedException) e).getFlag();
                if (flag==4||flag==5||flag==6) {
                    ToastUtils.showDefineToast(getActivity(),
                            R.drawable.submit_faild,
                            ExceptionUtils.formatExceptionMessage(e));
                }
            }
            
            refresh();
        }
    };

    /**
     * Handed to the adapter so each chat item can ask for a resend after a confirmation popup.
     */
    ChatItemView.ResendListener listener = new ChatItemView.ResendListener() {
        @Override
        public void resendMessage(
                final ConsultHistoryMessage historyMessage) {
            CenterPopupView cpv = new CenterPopupView(getActivity());
            cpv.show("是否重发?", "是", "否", new CenterPopupView.PopupListener() {
                @Override
                public void sure() {
                    // State 3 is set first so the redraw shows it and setStatus below copies the
                    // same value.
                    historyMessage.set_state(3);
                    getListAdapter().notifyDataSetInvalidated();

                    ConsultMessageEntity entity = createConsultMessageEntity();
                    entity.setAudioPath(historyMessage.get_audio());
                    entity.setMessage(historyMessage.get_text());
                    entity.setImgsPath(historyMessage.get_image());
                    entity.setContentType(
                            parseContentType(historyMessage));
                    entity.setStatus(historyMessage.get_state());
                    // The resend keeps the existing message id and goes straight to
                    // SubmitMessageTask rather than through sendManager.
                    entity.setId(historyMessage.getId());

                    new SubmitMessageTask(getActivity(), entity, mStub,
                            event).execute();
                }

                @Override
                public void cancle() {

                }
            });
        }

        /**
         * 0 文字, 1 图片, 2 语音
         */
        private int parseContentType(ConsultHistoryMessage historyMessage) {
            // Text takes precedence, then image, then audio; null and "" count as absent. For
            // example, text "" with image "a.jpg" gives 1, and all three absent gives 0.
            int type = 0;
            if (historyMessage.get_text() == null
                    || "".equals(historyMessage.get_text())) {
                if (historyMessage.get_image() != null
                        && !"".equals(historyMessage.get_image())) {
                    type = 1;
                } else {
                    if (historyMessage.get_audio() != null
                            && !"".equals(historyMessage.get_audio())) {
                        type = 2;
                    }
                }
            }
            return type;
        }
    };

    @Override
    public void refresh() {
        // Skipped when the fragment is detached, since send and push callbacks can arrive after
        // that.
        if (isAdded()) {
            // Page 0 is reset so the loader's first increment queries page 1; loader 0 is
            // discarded so super.refresh starts a new load instead of reusing the old result.
            messageListEntity.setCurrentPageNum(0);
            messageListEntity.setPageSize(20);

            getLoaderManager().destroyLoader(0);
            super.refresh();
        }
    }

    public static ConsultingListFragment newInstance(
            ConsultMessage consultMessage) {
        ConsultingListFragment fragment = new ConsultingListFragment();
        Bundle b = new Bundle();
        // Kept in the arguments bundle, which the framework restores with the fragment, and read
        // back in onCreateView.
        b.putSerializable(KEY_CONSULT_MSG, consultMessage);
        fragment.setArguments(b);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        messageListEntity.setPageSize(20);

        messageManager = MessageManager.newInstance(getActivity(), mStub);
        sendManager = SendManager.getSendManager(getActivity(), mStub);
        // consultMessage is null until this point, so every method that reads it relies on the
        // view having been created.
        consultMessage = (ConsultMessage) getArguments()
                .getSerializable(KEY_CONSULT_MSG);
        return LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_consulting_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // replyLayout is an injected view, so it is only used after super.onViewCreated.
        replyLayout.setChatReply(new ReplyListener());
    }

    public void sendMessage(ConsultMessageEntity entity) {
        sendManager.submitMessage(entity, false);
    }

    public void addEntityToList(ConsultMessageEntity entity) {

        // New rows go into the adapter's own list, so they show without a reload until the next
        // refresh replaces them.
        List<ConsultHistoryMessage> items = getListAdapter().getItems();

        ConsultHistoryMessage lastMessage = null;

        if (items != null && items.size() > 0) {
            lastMessage = items.get(items.size() - 1);
        }

        // Builds a local history row from the outgoing entity: userType 0, audioState 2, and a
        // sessionId of doctor id and contact id, e.g. doctor 12 and contact 34 give "12_34".
        ConsultHistoryMessage chm = new ConsultHistoryMessage();
        chm.set_audio(entity.getAudioPath());
        chm.set_image(entity.getImgsPath());
        chm.set_patientAge(entity.getContactAge());
        chm.set_patientSex(entity.getContactSex());
        chm.set_patientName(entity.getContactName());
        chm.set_audioState(2);
        chm.set_patientId(entity.getContactId());
        chm.set_state(entity.getStatus());
        chm.set_text(entity.getMessage());
        chm.set_userType(0);
        chm.set_userId(entity.getDoctorUserId());
        chm.set_sessionId(
                entity.getDoctorUserId() + "_" + entity.getContactId());

        // The new message is stamped one second after the last listed item, or with the current
        // time if the list is empty. If the last item is at 10:00:00, the new one gets 10:00:01.
        if (lastMessage == null) {
            chm.set_date(parseDate(null));
        } else {
            chm.set_date(parseDate(lastMessage.get_date()));
        }
        // Dates are reprocessed after the add so the adapter's date display includes the new row,
        // then the list scrolls to it.
        items.add(chm);
        ((ConsultingListAdapter) getListAdapter()).dealDate();
        ConsultingListFragment.this.getListAdapter().notifyDataSetChanged();
        getListView().setSelection(items.size() - 1);
    }

    /**
     * Parses and reformats through DateUtils and adds the second with Calendar, so 10:00:59 rolls
     * over to 10:01:00.
     */
    private String parseDate(String dateStr) {
        String date = null;
        if (dateStr == null) {
            date = DateUtils.getStringByTime(System.currentTimeMillis());
        } else {
            Date da = DateUtils.getTimeByString(dateStr);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(da);
            calendar.add(Calendar.SECOND, 1);
            date = DateUtils.getStringByTime(calendar.getTime().getTime());
        }
        return date;
    }

    /**
     * Base for every message composed here: contact and doctor fields come from consultMessage,
     * patient details only after a load, status 3.
     */
    private ConsultMessageEntity createConsultMessageEntity() {
        ConsultMessageEntity entity = new ConsultMessageEntity();
        entity.setContactId(consultMessage.get_patientId());

        if (consultHistoryMessage != null) {
            entity.setContactAge(consultHistoryMessage.get_patientAge());
            entity.setContactName(consultHistoryMessage.get_patientName());
            entity.setContactSex(consultHistoryMessage.get_patientSex());
        }

        entity.setDoctorUserId(consultMessage.get_doctorId());
        entity.setDoctorName(consultMessage.get_userName());

        entity.setDoctorPhoto(consultMessage.get_photo());
        entity.setStatus(3);
        return entity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start pulls new messages from the server, and both listeners are attached for the
        // visible period.
        refleshData();
        messageManager.addPushMessageListener(this);
        sendManager.addEvent(event);
    }

    @Override
    public void onStop() {
        super.onStop();
        messageManager.removePushMessageListener(this);
        sendManager.removeEvent(event);

        // Clears the open flag on every listed item when the screen stops.
        for (ConsultHistoryMessage item : getListAdapter()
                .getItems()) {
            item.setOpen(false);
        }
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDividerHeight(0);
        // Dividers removed and item clicks disabled; chat items handle their own taps.
        listView.setOnItemClickListener(null);
    }

    @Override
    public Loader<List<ConsultHistoryMessage>> onCreateLoader(int id,
            Bundle args) {
        return new ThrowableLoader<List<ConsultHistoryMessage>>(getActivity(),
                items) {
            @Override
            public List<ConsultHistoryMessage> loadData() throws Exception {
                List<ConsultHistoryMessage> list = null;

                // A null result means no more pages: the page count is known and already reached.
                // With pageCount 3, current 3 gives null; current 1 queries page 2.
                if (messageListEntity.getPageCount() != 0
                        && (messageListEntity
                                .getPageCount() == messageListEntity
                                        .getCurrentPageNum())) {
                    list = null;
                } else {
                    messageListEntity.setCurrentPageNum(
                            messageListEntity.getCurrentPageNum() + 1);
                    // The query result replaces messageListEntity, so its page number, size and
                    // count now come from storage, filtered to this session.
                    messageListEntity = StorageManager
                            .newInstance(getActivity())
                            .queryByConsultHistroyMessageByConditionLimit(
                                    messageListEntity.getCurrentPageNum(),
                                    messageListEntity.getPageSize(),
                                    ConsultHistoryMessageField.sessionId.eq(
                                            consultMessage.get_sessionId()));

                    // Tells the list how many pages exist, so it knows when upward paging ends.
                    getListView().setTotalPageNumber(
                            messageListEntity.getPageCount());

                    list = new ArrayList<ConsultHistoryMessage>();
                    list = messageListEntity.getResultList();
                }
                return list;
            }

        };
    }

    @Override
    protected String getNoDataIndication() {
        return "";
    }

    @Override
    protected BaseItemListAdapter<ConsultHistoryMessage> createAdapter(
            List<ConsultHistoryMessage> items) {
        return new ConsultingListAdapter(getActivity(), items,
                consultMessage.get_photo(), consultMessage.get_expertId(),
                listener);
    }

    @Override
    public void onLoadFinished(Loader<List<ConsultHistoryMessage>> loader,
            List<ConsultHistoryMessage> items) {
        super.onLoadFinished(loader, items);
        // The first loaded item drives the activity header and the patient fields of new messages;
        // an empty load leaves both unchanged.
        if (items != null && items.size() > 0) {
            this.consultHistoryMessage = items.get(0);
            ((ConsultingListActivity) getActivity())
                    .updateTitle(items.get(0));
        }
        ((ConsultingListAdapter) getListAdapter()).dealDate();
    }

    class ReplyListener implements ChatReplyLayout.IChatReply {

        @Override
        public void sendText(String text) {
            // Input is cleared before sending; content type 0 marks text.
            replyLayout.clearEt();
            ConsultMessageEntity entity = createConsultMessageEntity();
            entity.setContentType(0);
            entity.setMessage(text);

            addEntityToList(entity);
            sendMessage(entity);
        }

        @Override
        public void sendVoice(String path) {
            ConsultMessageEntity entity = createConsultMessageEntity();
            entity.setAudioPath(path);
            // Content type 2 marks voice; like text, it is appended locally before sending.
            entity.setContentType(2);
            addEntityToList(entity);
            sendMessage(entity);

        }
    }

    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
        // Transfer type 5 for this patient updates the stored session and then syncs with the
        // server.
        if (msg.getTransferType() == 5) {
            if (consultMessage.get_patientId()
                    .equals(msg.getToId())) {
                StorageManager.newInstance(getActivity())
                        .updateBaseMessageBySessionId(
                                consultMessage.get_sessionId(),
                                1,
                                2);
                refleshData();
            }

        }
        // Types 12 and 7 apply the same storage update but only reload from local storage.
        if (msg.getTransferType() == 12 || msg.getTransferType() == 7) {
            if (consultMessage.get_patientId()
                    .equals(msg.getToId())) {
                StorageManager.newInstance(getActivity())
                .updateBaseMessageBySessionId(
                        consultMessage.get_sessionId(),
                        1,
                        2);
                refresh();
            }

        }

        // Reports every message as handled, whatever its type or recipient.
        return true;
    }

    /**
     * Background sync; its onSuccess calls refresh, so the list reloads after the fetch.
     */
    public void refleshData() {
        new GetConsultHistroyMessageTask(getActivity(),
                consultMessage.get_sessionId()).execute();
    }

    public void update() {
        replyLayout.clearEt();
        refleshData();
    }

    class GetConsultHistroyMessageTask
            extends RoboAsyncTask<List<ConsultHistoryMessage>> {

        private String consultId;

        protected GetConsultHistroyMessageTask(Context context,
                String consultId) {
            super(context);
            this.consultId = consultId;
        }

        @Override
        public List<ConsultHistoryMessage> call() throws Exception {
            // Runs off the main thread and asks the server only for messages after the newest
            // stored one.
            ConsultHistoryMessage lastHistoryMessage = StorageManager
                    .newInstance(getActivity())
                    .queryLastConsultHistoryMessage(consultId);

            long msgId = 0;

            if (lastHistoryMessage != null
                    && lastHistoryMessage.get_messageId() != null) {
                // No stored message, a null id or an id of 0 all request from 0; otherwise the
                // request starts one past the last id, e.g. last id 41 requests from 42.
                if (lastHistoryMessage.get_messageId() == 0) {
                    msgId = 0;
                } else {
                    msgId = lastHistoryMessage.get_messageId() + 1;
                }

            }

            // Fetches page 1 with 20 items and stores the results, so the loader can read them
            // back.
            List<ConsultHistoryMessage> list = mStub
                    .getConsultHistory(1, 20, consultMessage, msgId);
            if (list != null && list.size() > 0) {
                StorageManager.newInstance(getActivity())
                        .insertConsultHistoryMessageList(list);

            }

            // The consult state update is sent only when the message carries an expColumn value.
            if (consultMessage.get_expColumn() != null) {
                mStub.updateConsultState(consultMessage.get_expColumn());
            }
            return list;
        }

        @Override
        protected void onSuccess(List<ConsultHistoryMessage> result)
                throws Exception {
            super.onSuccess(result);

            if (result != null && result.size() > 0) {
                // Voice files of newly fetched messages start downloading in the background before
                // the list reloads.
                FileLoaderManager fileLoaderManager = new FileLoaderManager(
                        getActivity());
                for (ConsultHistoryMessage msg : result) {
                    if (msg.get_audio() != null) {
                        fileLoaderManager.asyncLoadFile(msg.get_audio(), null);
                    }
                }
            }
            refresh();
        }
    }
}
