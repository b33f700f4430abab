/*
 * Shows a paged list of doctor follow applications loaded from the server 20 per page. It reloads
 * both when an item's update task finishes and when a push message of transfer type 6 arrives.
 * Each successful load also marks stored type-6 messages from unread to read and records the
 * server's page count on the list. The push listener is registered in onStart and removed in
 * onStop, so push-driven refreshes happen only while the fragment is started.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.fragment.PagedItemListFragment;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ConsultDoctorApplyFragment extends PagedItemListFragment<ConsultDoctorApplyEntity> implements
      ConsultApplyListRefreshListener, PushMessageListenerInterface{
    /**
     * Used only to build the MessageManager; list data comes from serverStub.
     */
    @Inject
    IGuahaoServerStub mStub;

    @Inject
    protected IGuahaoServerStub serverStub;

    private MessageManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager is created here because onStart, which registers with it, runs after
        // onCreateView in the fragment lifecycle.
        manager = MessageManager.newInstance(getActivity(), mStub);
        return LayoutInflater.from(getActivity()).inflate(R.layout.consult_friend_apply_fragment, container, false);
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDividerHeight(0);
    }

    @Override
    public Loader<List<ConsultDoctorApplyEntity>> onCreateLoader(int arg0, Bundle arg1) {
        // The loader is seeded with the current items; loadData returns the list for the page just
        // requested.
        return new ThrowableLoader<List<ConsultDoctorApplyEntity>>(getActivity(),items) {
            @Override
            public List<ConsultDoctorApplyEntity> loadData() throws Exception {
                ResultListEntity<ConsultDoctorApplyEntity> res = getServerDate();
                List<ConsultDoctorApplyEntity> list;
                // A null response yields an empty list and skips both the read-state update and
                // the page count.
                if (res == null) {
                    list = new ArrayList<ConsultDoctorApplyEntity>();
                } else {
                    updateFollowApplyState();

                    ConsultDoctorApplyFragment.this.getListView().setTotalPageNumber(res.getPageCount());
                    list = res.getResultList();
                }
                return list;
            }
        };
    }
    // 将关注申请类消息（类型6）由未读(1)标记为已读(2)
    private void updateFollowApplyState(){
    	 StorageManager.newInstance(getActivity()).updateBaseMessage(6, 1, 2);
    }
    protected ResultListEntity<ConsultDoctorApplyEntity> getServerDate() throws ClientProtocolException, IOException,
                                                                        JSONException, OperationFailedException,
                                                                        ParseException {
        // Pages are requested one past the list's current page, 20 at a time: with current page 0
        // this asks for page 1.
        return serverStub.getConsultDoctorApplysListEntity(listView.getCurrentPage() + 1, 20);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.manager.addPushMessageListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.manager.removePushMessageListener(this);
    }

    @Override
    protected String getNoDataIndication() {
        return "暂无消息";
    }

    @Override
    protected BaseItemListAdapter<ConsultDoctorApplyEntity> createAdapter(List<ConsultDoctorApplyEntity> items) {
        // The cast requires the loader's list to be an ArrayList; any other List type throws
        // ClassCastException.
        return new AttentionDoctorNewMsgListAdapter(getActivity(), (ArrayList<ConsultDoctorApplyEntity>) items, this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions at or past the item count return early, and valid items have no click action
        // either.
        if(position >= items.size())
            return;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public boolean doHandlerMessage(final BaseMessage msg) {
        boolean handled;
        // Only transfer type 6 triggers a reload and is reported as handled; every other message
        // returns false.
        if (msg.getTransferType() == 6) {
            refresh();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
