/*
 * Displays one chat conversation as a paged list of stored messages and lets new messages be
 * appended. newInstance stores the FriendMessage, and onCreateView restores it and starts a fresh
 * paging entity. The loader then queries StorageManager one page per load for messages that match
 * the session id and username and whose state is not -1. createAdapter hands the same
 * FriendMessage to ChatListViewAdapter, and refresh and sendFinish update the visible list only
 * once both the adapter and the list view exist.
 */
package com.talvetor.guahao.push.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.dao.BaseMessageDao;
import com.talvetor.guahao.push.entity.FriendMessage;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.view.UpPagedItemListFragment;
import com.talvetor.plat.xiaoshan.R;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

/**
 * Class description:显示聊天列表界面
 * 用了自定义的BaseItemListAdapter，在ListView显示聊天列表
 */
public class ChatListFragment extends UpPagedItemListFragment<BaseMessage>
{
    /**
     * Supplies the session id and username that filter the query, and is handed to the adapter. It
     * is set by newInstance and kept in the fragment arguments, from which onCreateView reads it
     * again, so a fragment the system re-creates has it too.
     */
    private FriendMessage fm;

    /**
     * Paging state that is replaced by the entity each query returns, so the next load reads its
     * page number, page size and page count from that result.
     */
    ResultListEntity<BaseMessage> messageListEntity = null;

    public static Fragment newInstance(FriendMessage fm) {
        ChatListFragment fragment = new ChatListFragment();
        fragment.fm = fm;
        Bundle args = new Bundle();
        args.putSerializable("friendMessage", fm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fm = (FriendMessage) getArguments().getSerializable("friendMessage");
        // Recreated with every view, so paging starts over whenever the view is rebuilt; 20 is the
        // row count each query requests.
        messageListEntity = new ResultListEntity<BaseMessage>();
        messageListEntity.setPageSize(20);

        return LayoutInflater.from(getActivity()).inflate(
                R.layout.chat_list_result, container, false);
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        // setDivider(null) also sets the divider height to zero, so the height has to be set after
        // it.
        listView.setDivider(null);
        listView.setBackgroundResource(R.drawable.global_bg);
        listView.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.list_divider_height));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public Loader<List<BaseMessage>> onCreateLoader(int i, Bundle bundle) {
        // Loads the next page on each run, querying while no page count is known (0) or the
        // current page has not reached the count. With a count of 3, pages 2 and 3 are fetched on
        // later loads, and once the current page is 3 no query runs.
        return new ThrowableLoader<List<BaseMessage>>(getActivity(), items) {
            @Override
            public List<BaseMessage> loadData() throws Exception {
                // 已加载到最后一页时不再查询
                if (messageListEntity.getPageCount() == 0
                        || messageListEntity.getPageCount() != messageListEntity
                        .getCurrentPageNum()) {
                    // The page number is raised before querying, so the query asks for the page
                    // after the last one loaded.
                    messageListEntity.setCurrentPageNum(messageListEntity
                            .getCurrentPageNum() + 1);
                    WhereCondition sessionIdCond = BaseMessageDao.Properties.SessionId
                            .eq(fm.getSessionId());
                    WhereCondition usernameCond = BaseMessageDao.Properties.Username
                            .eq(fm.getUsername());
                    // Messages whose state is -1 are left out.
                    WhereCondition stateIdCond = BaseMessageDao.Properties.StateId
                            .notEq(-1);
                    messageListEntity = StorageManager.newInstance(
                            getActivity()).queryByConditionPaged(
                            messageListEntity.getCurrentPageNum(),
                            messageListEntity.getPageSize(), sessionIdCond,
                            usernameCond, stateIdCond);
                    // Passes the page count from the query result to the list view as its total
                    // page number.
                    getListView()
                            .setTotalPageNumber(messageListEntity.getPageCount());
                    return messageListEntity.getResultList();
                }
                // Reached once the last page is loaded, and no storage query runs.
                return null;
            }
        };
    }

    @Override
    protected BaseItemListAdapter<BaseMessage> createAdapter(
            List<BaseMessage> items) {
        return new ChatListViewAdapter(getActivity(), items, fm);
    }

    /**
     * Appends a message to the adapter's own item list, redraws, scrolls to the new last row and
     * switches from the no-data view to the list. If the adapter or the list view does not exist
     * yet, the message is not added.
     */
    public void refresh(BaseMessage message) {
        if (getListAdapter() != null && getListView() != null) {
            getListAdapter().getItems().add(message);
            getListAdapter().notifyDataSetChanged();
            getListView().setSelection(getListAdapter().getCount() - 1);
            super.showList();
        }
    }

    /**
     * The message argument is not read; invalidating the data set makes the list rebuild its rows
     * from the current items.
     */
    public void sendFinish(BaseMessage message) {
        if (getListAdapter() != null && getListView() != null) {
            getListAdapter().notifyDataSetInvalidated();
        }
    }

    @Override
    protected String getNoDataIndication() {
        // Text shown while the conversation has no messages.
        return "可以和朋友进行聊天";
    }
}
