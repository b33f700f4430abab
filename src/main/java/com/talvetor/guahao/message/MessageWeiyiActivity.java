/*
 * Shows a paged list of messages read from local storage, loading the next page of 20 when the
 * user stops scrolling at the last row. loadDate guards and advances the paging state,
 * GetGuahaoMsgListTask reads pageNo and pageSize in the background, and its callbacks append the
 * results to the list shared with the adapter and then clear isLoading. A push of the matching
 * type in doHandlerMessage clears that list and restarts from page 1, replacing currentTask so
 * callbacks from a task already running are dropped.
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
import com.talvetor.guahao.dao.WeiYiMessage;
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
public class MessageWeiyiActivity extends BaseActivity implements
        View.OnClickListener, PushMessageListenerInterface {

    @InjectView(R.id.listView)
    private ListView listView;
    @InjectView(R.id.tv_empty)
    private TextView tv_empty;

    /**
     * Last page requested; 0 means nothing is loaded yet, and pageCount starting at 1 lets the
     * first loadDate pass its pageNo < pageCount check and ask for page 1.
     */
    private int pageNo = 0;
    private int pageCount = 1;

    @Inject
    private IGuahaoServerStub mStub;

    private MessageWeiyiAdapter mAdapter;
    private int pageSize = 20;

    private boolean isLoading;
    /**
     * The most recently started load. Results of any earlier task are ignored.
     */
    private GetGuahaoMsgListTask currentTask;
    private StorageManager mStorageManager;
    private MessageManager manager;
    /**
     * Handed to the adapter by reference; every change here must be followed by
     * notifyDataSetChanged for the ListView to show it.
     */
    private List<WeiYiMessage> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configActionBar();
        mStorageManager = StorageManager.newInstance(this);

        manager = MessageManager.newInstance(this, mStub);

        list = new ArrayList<WeiYiMessage>();
        mAdapter = new MessageWeiyiAdapter(this, list, mStub);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A load is asked for only when scrolling comes to rest with the last row on
                // screen, not on each scroll event.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadDate();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });

        loadDate();
    }

    private void configActionBar() {
        // 设置ActionBar
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        ActionBarUtils
                .wrapCustomActionBar(this, getSupportActionBar(), back, "微医消息")
                .setHomeButtonEnabled(true);
    }

    /**
     * Example: after page 2 of 3 arrives, pageNo is 2 and pageCount is 3, so the next call loads
     * page 3; after that pageNo equals pageCount and further calls do nothing.
     */
    private void loadDate() {
        if (!isLoading && pageNo < pageCount) {
            isLoading = true;// 加载中
            pageNo++;// 下一页记录
            currentTask = new GetGuahaoMsgListTask(this);
            currentTask.execute();
        }
    }

    private ResultListEntity<WeiYiMessage> getModle() {
        ResultListEntity<WeiYiMessage> result = new ResultListEntity<WeiYiMessage>();
        result.setCurrentPageNum(1);
        result.setPageCount(1);
        result.setPageSize(12);
        result.setRecordCount(12);
        List<WeiYiMessage> list = new ArrayList<WeiYiMessage>();
        for (int i = 0; i < 12; i++) {
            WeiYiMessage alert = new WeiYiMessage();
            alert.set_imageUrl("http://g.hiphotos.baidu.com/zhidao/wh%3D450%2C600/sign=6f839fe782025aafd36776cfcedd8752/9d82d158ccbf6c813e9af5cfbc3eb13533fa406c.jpg");
            alert.set_skipUrl("http://www.baidu.com");
            alert.set_title("微医消息");
            alert.set_time("2014-11-27 11:22:33");
            alert.set_content("你可以跟老王视频聊天了");
            list.add(alert);
        }
        result.setResultList(list);
        return result;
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
     * 收到推送消息更新列表
     */
    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
        switch (msg.getTransferType()) {
        case 15: // 微医推送
            // 收到推送消息后进行处理
            list.clear();
            mAdapter.notifyDataSetChanged();
            // pageNo is set straight to 1 and isLoading is forced on without checking it, so a
            // refresh starts even while a scroll load is running; replacing currentTask makes that
            // older task's callbacks return early.
            pageNo = 1;
            isLoading = true;
            currentTask = new GetGuahaoMsgListTask(this);
            currentTask.execute();
            return true;
        }
        return false;
    }

    private class GetGuahaoMsgListTask extends
            ProgressRoboAsyncTask<ResultListEntity<WeiYiMessage>> {

        protected GetGuahaoMsgListTask(Activity context) {
            super(context);
        }

        @Override
        public ResultListEntity<WeiYiMessage> call() throws Exception {
            // pageNo is read when the task runs, so the value set by loadDate or doHandlerMessage
            // just before execute decides which page is queried.
            return mStorageManager.querytWeiYiMessage(pageNo, pageSize);
        }

        @Override
        protected void onSuccess(ResultListEntity<WeiYiMessage> t)
                throws Exception {
            super.onSuccess(t);
            // A task superseded by a later one, for example by a push refresh, must not append its
            // rows to the freshly cleared list or change the paging state.
            if (this != currentTask) {
                return;
            }
            // Paging state comes from the stored result, so pageCount can grow or shrink between
            // loads.
            pageNo = t.getCurrentPageNum();
            pageCount = t.getPageCount();
            if (t.getResultList() != null && t.getResultList().size() > 0) {
                list.addAll(t.getResultList()); 
                // 刷新下一页
                mAdapter.notifyDataSetChanged();
                tv_empty.setText("");
            } else if (t != null && list.size() == 0) {
                tv_empty.setText(getString(R.string.no_consult_msg));
            }
            isLoading = false;
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            if (this != currentTask) {
                return;
            }
            // Undoes the increment made in loadDate so the next idle scroll retries the same page.
            pageNo--;
            isLoading = false;
        }
    }
}
