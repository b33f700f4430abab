/*
 * Shows the locally stored follow-up reminders, loaded 20 at a time from StorageManager as the
 * user scrolls to the end of the list. loadDate, the load task and the push handler share pageNo,
 * recordCount, isLoading and loadGeneration, which together stop duplicate or stale loads. While
 * the page is started it listens for push messages, and one of transfer type 5 clears the list and
 * reloads from page 1.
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
import com.talvetor.guahao.dao.AfterConsultAlert;
import com.talvetor.guahao.dao.BaseMessage;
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
public class MessageAfterConsultActivity extends BaseActivity implements
        View.OnClickListener, PushMessageListenerInterface {

    private StorageManager mStorageManager;

    private List<AfterConsultAlert> list;

    @InjectView(R.id.listView)
    private ListView listView;

    private MessageAfterConsultAdapter mAdapter;

    /**
     * Last page requested; starting at 0 makes the first request ask for page 1.
     */
    private int pageNo = 0;

    private int pageSize = 20;

    /**
     * Total record count from the last result; -1 means unknown, so the end-of-data check is
     * skipped.
     */
    private int recordCount = -1;

    /**
     * True while a load task is running; blocks further scroll-triggered loads.
     */
    private boolean isLoading;

    /**
     * Incremented when the list is reloaded, so results of earlier tasks are ignored.
     */
    private int loadGeneration;

    private MessageManager manager;
    
    @InjectView(R.id.tv_empty)
    private TextView tv_empty;
    
    @Inject
    IGuahaoServerStub mStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configActionBar();

        // Push listeners are added in onStart and removed in onStop, so reloads happen only while
        // the page is visible.
        manager = MessageManager.newInstance(this, mStub);

        mStorageManager = StorageManager.newInstance(MessageAfterConsultActivity.this);

        list = new ArrayList<AfterConsultAlert>();
        mAdapter = new MessageAfterConsultAdapter(this, list);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new SelfOnScrollListener());
        loadDate();
    }

    private void configActionBar() {
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
                "诊后随访提醒").setHomeButtonEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.manager.addPushMessageListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.manager.removePushMessageListener(this);
    }

    private class SelfOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads the next page only once scrolling stops with the last row visible; loadDate
            // decides whether a load is allowed.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                loadDate();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * With recordCount 45 and 40 rows loaded, page 3 is requested; at 45 rows it returns. pageNo
     * is raised before the task starts because call reads it from the field.
     */
    private void loadDate() {
        if (isLoading || (recordCount >= 0 && list.size() >= recordCount)) {
            return;
        }
        isLoading = true;
        pageNo++;
        new GetGuahaoMsgListTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.actionbar_home_btn:
                this.finish();
                break;
            default:
                break;
        }
    }

    private class GetGuahaoMsgListTask extends
            ProgressRoboAsyncTask<ResultListEntity<AfterConsultAlert>> {

        /**
         * Set when the task is created; a reload raises loadGeneration, so this task's callbacks
         * then do nothing.
         */
        private final int generation = loadGeneration;

        protected GetGuahaoMsgListTask(Activity context) {
            super(context);
        }

        @Override
        public ResultListEntity<AfterConsultAlert> call() throws Exception {
            // Reads pageNo and pageSize from the activity when the task runs.
            return mStorageManager.queryAfterConsultAlertList(pageNo, pageSize);
        }

        @Override
        protected void onSuccess(ResultListEntity<AfterConsultAlert> t)
                throws Exception {

            super.onSuccess(t);
            if (generation != loadGeneration) {
                return;
            }
            // A non-empty page is appended; an empty page shows the no-message text only when the
            // list is still empty.
            if (t != null && (t.getResultList() != null && t.getResultList().size() > 0)) {
                list.addAll(t.getResultList());
                mAdapter.notifyDataSetChanged();
                tv_empty.setText("");
            } else if (t != null && (list.size() == 0)) {
                    tv_empty.setText(getString(R.string.no_case_msg));
            }
            // Replaces the total from every result, including after a reload.
            recordCount = t.getRecordCount();
            isLoading = false;
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {

            super.onException(e);
            if (generation != loadGeneration) {
                return;
            }
            // Rolls back the page number so the next scroll retries the same page.
            pageNo--;
            isLoading = false;

        }

    }

    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
        boolean handled = true;
        switch (msg.getTransferType()) {
            case 5:
                loadGeneration++;
                isLoading = true;
                list.clear();
                mAdapter.notifyDataSetChanged();
                pageNo = 1;
                new GetGuahaoMsgListTask(this).execute();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

}
