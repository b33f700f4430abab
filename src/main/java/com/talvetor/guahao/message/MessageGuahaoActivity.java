/*
 * Shows stored GuahaoAlert records page by page, reading each page of 20 from StorageManager in a
 * task and appending it to the list the adapter displays. A fresh load from page 1 runs in onStart
 * and whenever a push message with transfer type 3 arrives. The next page is requested when
 * scrolling stops with the last row visible. The isLoading flag keeps loads from overlapping, and
 * recordCount stops paging once the list holds every record. The push listener is added in onStart
 * and removed in onStop, so messages reach this screen only while it is started.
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
import com.talvetor.guahao.dao.GuahaoAlert;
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
public class MessageGuahaoActivity extends BaseActivity implements
    View.OnClickListener, PushMessageListenerInterface {

    @Inject
    IGuahaoServerStub mStub;
    private MessageGuahaoAdapter mAdapter;
    @InjectView(R.id.listView)
    private ListView listView;
    /**
     * Backing list handed to the adapter; pages are appended here and the adapter is then
     * notified.
     */
    private List<GuahaoAlert> list;
    private int pageNo = 0;
    private int pageSize = 20;
    /**
     * Total record count reported by the last page; -1 means not yet known, which lets loadDate
     * page freely before the first result.
     */
    private int recordCount = -1;
    /**
     * True from the start of a load task until its success or exception callback, so refresh and
     * loadDate never run two tasks at once.
     */
    private boolean isLoading;
    @InjectView(R.id.tv_empty)
    private TextView tv_empty;

    private StorageManager mStorageManager;
    private MessageManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configActionBar();
        manager = MessageManager.newInstance(this, mStub);
        mStorageManager = StorageManager.newInstance(this);
        list = new ArrayList<GuahaoAlert>();
        mAdapter = new MessageGuahaoAdapter(this, list, mStub);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // listview滑到最底部
                    loadDate();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        refresh();
        manager.addPushMessageListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.removePushMessageListener(this);
    }

    private void configActionBar() {
        Drawable homeDrawable = getResources().getDrawable(R.drawable.ic_back);
        ActionBarUtils.wrapCustomActionBar(this,
            getSupportActionBar(),
            homeDrawable, "预约挂号提醒").setHomeButtonEnabled(true);
    }


    /**
     * Example: with recordCount 45 and 40 alerts loaded from pages 1 and 2, pageNo becomes 3; once
     * 45 are loaded, no more pages are requested.
     */
    private void loadDate() {
        if (isLoading) return;
        if (recordCount >= 0 && list.size() >= recordCount) return;
        isLoading = true;
        pageNo++;
        new GetGuahaoMsgListTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.actionbar_home_btn:
                finish();
                break;
        }
    }


    /**
     * A refresh asked for while a load is running is dropped, not queued.
     */
    private void refresh() {
        if (isLoading) return;
        isLoading = true;
        list.clear();
        mAdapter.notifyDataSetChanged();
        pageNo = 1;
        new GetGuahaoMsgListTask(this).execute();
    }

    private class GetGuahaoMsgListTask extends
        ProgressRoboAsyncTask<ResultListEntity<GuahaoAlert>> {

        protected GetGuahaoMsgListTask(Activity context) {
            super(context);
        }

        @Override
        public ResultListEntity<GuahaoAlert> call() throws Exception {
            return mStorageManager.queryGuahaoAlertList(pageNo, pageSize);
        }

        @Override
        protected void onSuccess(ResultListEntity<GuahaoAlert> t)
            throws Exception {
            super.onSuccess(t);
            if (t.getResultList() != null && t.getResultList().size() > 0) {
                list.addAll(t.getResultList());
                mAdapter.notifyDataSetChanged();
                tv_empty.setText("");
            }
            else if (t != null && list.size() == 0) {
                tv_empty.setText(getString(R.string.no_guahao_msg));
            }
            // Updated on every successful page, so the paging limit in loadDate follows the latest
            // count from storage.
            recordCount = t.getRecordCount();
            isLoading = false;
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // Undoing the increment lets the next scroll to the bottom request the same page
            // again.
            pageNo--;
            isLoading = false;
        }
    }

    @Override
    public boolean doHandlerMessage(BaseMessage message) {
        // Transfer type 3 triggers a full reload and reports the message as handled; any other
        // type returns false.
        if (message.getTransferType() == 3) {
            refresh();
            return true;
        }
        return false;
    }

}
