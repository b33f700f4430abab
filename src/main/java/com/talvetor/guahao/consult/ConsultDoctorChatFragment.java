/*
 * Shows the message history of one consultation session as an up-paged list read from local
 * storage, while a background task pulls newer messages from the server into that storage. onStart
 * starts that sync task and registers for push messages, and onStop unregisters and stops audio
 * playback in the adapter. The loader reads storage page by page for the session id and advances
 * the shared messageListEntity page counter. Push handling and the sync task reset that counter to
 * 0 so that the next load starts again at page 1. Push messages of transfer type 5 start a new
 * server sync, and type 8 only reloads from storage.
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
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ConsultHistoryMessageField;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.FileLoaderManager;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.view.UpPagedItemListFragment;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import roboguice.util.RoboAsyncTask;

public class ConsultDoctorChatFragment extends UpPagedItemListFragment<ConsultHistoryMessage>
        implements PushMessageListenerInterface {
    /**
     * Argument key under which newInstance stores the serialized ConsultMessage and onCreateView
     * reads it back.
     */
    private static final String KEY_CONSULT_MSG = "consultMessage";
    /**
     * Paging state shared by the loader, the push handler and the sync task. It holds page size,
     * current page and page count, and each load replaces it with the object storage returns.
     */
    ResultListEntity<ConsultHistoryMessage> messageListEntity = new ResultListEntity<ConsultHistoryMessage>();
    @Inject
    private IGuahaoServerStub mStub;
    private ConsultMessage consultMessage;
    private MessageManager messageManager;

    public static ConsultDoctorChatFragment newInstance(ConsultMessage consultMessage) {
        ConsultDoctorChatFragment fragment = new ConsultDoctorChatFragment();
        Bundle b = new Bundle();
        b.putSerializable(KEY_CONSULT_MSG, consultMessage);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before any load runs, because the loader passes this page size to the storage query.
        messageListEntity.setPageSize(20);
        // Assigned here so that onStart and onStop can use it, since onCreateView runs before
        // onStart.
        messageManager = MessageManager.newInstance(getActivity(), mStub);
        consultMessage = (ConsultMessage) getArguments().getSerializable(KEY_CONSULT_MSG);
        return LayoutInflater.from(getActivity()).inflate(R.layout.chat_list_result, container, false);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts a server sync each time the fragment becomes visible; new messages are stored and
        // then the list is refreshed.
        new GetConsultHistroyMessageTask(getActivity(), consultMessage).execute();
        // Registered after the sync starts; onStop removes this listener again, so pushes are
        // handled only while the fragment is started.
        messageManager.addPushMessageListener(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        // The cast relies on createAdapter always building a ChatListAdapter.
        messageManager.removePushMessageListener(this);
        ((ChatListAdapter) getListAdapter()).stopAudio();
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);

        listView.setDividerHeight(0);
        // Clears the item click listener so tapping a chat row does nothing.
        listView.setOnItemClickListener(null);

    }

    @Override
    public Loader<List<ConsultHistoryMessage>> onCreateLoader(int arg0, Bundle arg1) {

        return new ThrowableLoader<List<ConsultHistoryMessage>>(getActivity(), items) {
            @Override
            public List<ConsultHistoryMessage> loadData() throws Exception {
                // A page count of 0 means no page count is known yet, so loading goes on. Once it
                // is known, reaching the last page stops paging; for example, with pageCount 3 and
                // currentPageNum 3 the loader returns null.
                if (messageListEntity.getPageCount() != 0 && messageListEntity.getPageCount() == messageListEntity.getCurrentPageNum()) {
                    return null;
                }
                // Increments the page number before the query, so a counter reset to 0 reads page
                // 1.
                messageListEntity.setCurrentPageNum(messageListEntity.getCurrentPageNum() + 1);
                // Replaces the whole entity with the storage result, so later page checks use the
                // page count that storage reports.
                messageListEntity = StorageManager.newInstance(getActivity()).queryByConsultHistroyMessageByConditionLimit(messageListEntity.getCurrentPageNum(), messageListEntity.getPageSize(),
                        ConsultHistoryMessageField.sessionId.eq(consultMessage.get_sessionId()));
                // Passes the total page count to the list view.
                getListView().setTotalPageNumber(messageListEntity.getPageCount());
                return messageListEntity.getResultList();
            }
        };
    }


    @Override
    protected String getNoDataIndication() {
        return "暂无咨询记录";
    }


    @Override
    protected BaseItemListAdapter<ConsultHistoryMessage> createAdapter(List<ConsultHistoryMessage> items) {
        // The consultation's photo is handed to the adapter together with the rows.
        return new ChatListAdapter<ConsultHistoryMessage>(getActivity(), items, consultMessage.get_photo());
    }

    @Override
    public void onLoadFinished(Loader<List<ConsultHistoryMessage>> loader, List<ConsultHistoryMessage> items) {
        super.onLoadFinished(loader, items);
        // Only a non-empty result updates the title, using the first row. The cast means this
        // fragment must be hosted by ConsultDoctorChatActivity.
        if (items != null && items.size() > 0) {
            ((ConsultDoctorChatActivity) getActivity()).updateTitle(items.get(0));
        }

    }

    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
        // Type 5 fetches from the server through the sync task, which refreshes only if new
        // messages arrive. Type 8 resets paging and reloads directly from storage.
        if (msg.getTransferType() == 5) {

            messageListEntity.setCurrentPageNum(0);
            messageListEntity.setPageSize(20);
            new GetConsultHistroyMessageTask(getActivity(), consultMessage).execute();
        }
        if (msg.getTransferType() == 8) {

            messageListEntity.setCurrentPageNum(0);
            messageListEntity.setPageSize(20);
            refresh();
        }
        // Returns true for every transfer type, including ones not handled above.
        return true;
    }


    /**
     * Fetches messages newer than the last locally stored one, saves them, updates the consult
     * state on the server, and reloads the list when anything new arrived.
     */
    class GetConsultHistroyMessageTask extends RoboAsyncTask<List<ConsultHistoryMessage>> {
        private ConsultMessage consultMessage;

        protected GetConsultHistroyMessageTask(Context context, ConsultMessage consultMessage) {
            super(context);
            this.consultMessage = consultMessage;
        }

        @Override
        public List<ConsultHistoryMessage> call() throws Exception {
            ConsultHistoryMessage consultHistoryMessage = StorageManager.newInstance(getActivity())
                    .queryLastConsultHistoryMessage(consultMessage.get_sessionId());
            // Fetch only messages newer than the last one stored locally
            long msgId = 0;
            // The start id depends on the last stored message. With none, or with a null id, it
            // stays 0. An id of 0 also stays 0. An id of 41 becomes 42.
            if (consultHistoryMessage != null && consultHistoryMessage.get_messageId() != null) {
                if (consultHistoryMessage.get_messageId() == 0) {
                    msgId = 0;
                } else {
                    msgId = consultHistoryMessage.get_messageId() + 1;
                }

            }
            // Requests page 1 with 20 rows from the server, starting at msgId.
            List<ConsultHistoryMessage> list = mStub.getConsultHistory(1, 20, consultMessage, msgId);
            if (list != null && list.size() > 0) {
                // Stores the rows only when some arrived, so the loader can later read them from
                // storage.
                StorageManager.newInstance(getActivity()).insertConsultHistoryMessageList(list);
            }
            // Runs even when no new messages came back.
            mStub.updateConsultState(consultMessage.get_expColumn());
            return list;
        }

        @Override
        protected void onSuccess(List<ConsultHistoryMessage> t) throws Exception {
            super.onSuccess(t);
            // Nothing happens when nothing new arrived. Otherwise each message with audio starts
            // an asynchronous file load, and then paging is reset and the list refreshed.
            if (t != null && t.size() > 0) {
                FileLoaderManager fileLoaderManager = new FileLoaderManager(getActivity());
                for (ConsultHistoryMessage msg : t) {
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
}
