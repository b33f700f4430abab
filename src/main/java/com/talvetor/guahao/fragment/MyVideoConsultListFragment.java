/*
 * Lists the user's video consultations page by page, with pull-to-refresh and load-on-scroll. Each
 * load runs a GetMyOrders task that calls mStub.getVideoConsultList and posts the result to the
 * hand Handler. The handler merges the result into videoConsultListEntity and refreshes the
 * adapter and the empty indicator. A refresh first queues a message that clears the held orders,
 * so the next page-1 result replaces them instead of being appended. loadGen tags each refresh, so
 * successful results from an earlier generation are dropped.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActivityUntils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.video.VideoOrderDetailActivity;
import com.talvetor.guahao.videoconsult.MyVideoConsultListAdapter;
import com.talvetor.guahao.videoconsult.VideoConsultEntity;
import com.talvetor.guahao.videoconsult.VideoConsultListEntity;
import com.talvetor.guahao.view.PullToRefreshView;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

/**
 * 功能：获取预约列表信息
 *
 */
public class MyVideoConsultListFragment extends RoboSherlockFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    @Inject
    private IGuahaoServerStub mStub;

    private PullToRefreshView refreshView;
    private ListView listView;
    private MyVideoConsultListAdapter adapter;
    /**
     * One entity is shared by the adapter, the scroll check (its page count) and the row-click
     * lookup; the handler either replaces it or appends new pages to its orders.
     */
    private VideoConsultListEntity videoConsultListEntity;
    /**
     * Page number sent to the server, starting at 1; each task captures it when created.
     */
    private int pageNo = 1;
    /**
     * Incremented on every refresh; a task keeps the value it was created with and ignores its own
     * success once the two differ.
     */
    private int loadGen = 0;
    /**
     * True while a next-page load is pending, so further scroll events don't start duplicate
     * loads; it is cleared when a result or an exception comes back.
     */
    private boolean isLoad = false;
    private final int PAGESIZE = 20;
    private static int NOWSEG = 1;

    private ImageView iv_back;
    private ImageView view2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_video_consult_list_activity, container,
                false);
    }

    /**
     * Views are looked up on the hosting activity rather than on the fragment's own view, so these
     * ids must be reachable from the activity's hierarchy.
     */
    private void initView() {
        listView = (ListView) getActivity().findViewById(R.id.listView);
        refreshView = (PullToRefreshView) getActivity().findViewById(
                R.id.refreshView);
        iv_back = (ImageView) getActivity().findViewById(R.id.iv_back);
        view2 = (ImageView) getActivity().findViewById(R.id.view2);
    }

    public void onItemBtnClick(View v) {

    }

    /**
     * Shows view2 when there are no orders, whether the list is null or empty, and hides it
     * otherwise.
     */
    private void setViewVisible(VideoConsultListEntity orderListEntity) {
        if (orderListEntity.getOrders() == null) {
            view2.setVisibility(View.VISIBLE);
        } else if (orderListEntity.getOrders().size() == 0) {
            view2.setVisibility(View.VISIBLE);
        } else
            view2.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // An empty entity gives the adapter and the page-count check an object before the first
        // result arrives.
        videoConsultListEntity = new VideoConsultListEntity();
        pageNo = 1;
        adapter = new MyVideoConsultListAdapter(getActivity(), videoConsultListEntity);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        iv_back.setOnClickListener(this);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resets to page 1 under a new generation; the what=1 message is queued before the
                // task starts, so the clear runs on the main thread ahead of the result message.
                loadGen++;
                isLoad = false;
                pageNo = 1;
                Message message = new Message();
                message.what = 1;
                hand.sendMessage(message);
                new GetMyOrders(getActivity()).execute();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when the last row is visible, no load is pending and
                // more pages exist. For example, with pageCount 3 and pageNo 1 it requests page 2;
                // at pageNo 3 nothing more is fetched.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && !isLoad
                        && pageNo < videoConsultListEntity.getPageCount()) {
                    isLoad = true;
                    pageNo = pageNo + 1;
                    new GetMyOrders(getActivity()).execute();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads from page 1 under a new generation, so late successes from tasks
        // begun earlier are discarded.
        loadGen++;
        isLoad = false;
        pageNo = 1;
        Message message = new Message();
        message.what = 1;
        hand.sendMessage(message);
        new GetMyOrders(getActivity()).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.actionbar_home_btn:
                getActivity().finish();
                break;

            default:
                break;
        }

    }

    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // Case 0 carries a fetched page. If no orders are held (as after a page-1
                    // clear), the new entity replaces the current one, taking its page count.
                    // Otherwise its orders are appended and the old entity is kept.
                    VideoConsultListEntity t = (VideoConsultListEntity) msg.obj;

                    refreshView.onHeaderRefreshComplete();

                    ArrayList<VideoConsultEntity> order = videoConsultListEntity
                            .getOrders();

                    if (order == null || order.size() <= 0) {
                        videoConsultListEntity = t;
                    } else {
                        order.addAll(t.getOrders());
                        videoConsultListEntity.setOrders(order);
                    }

                    setViewVisible(videoConsultListEntity);
                    adapter.setEntity(videoConsultListEntity);
                    adapter.notifyDataSetChanged();
                    isLoad = false;
                }
                break;
                case 1:
                    // Case 1 empties the held orders only while pageNo is 1, so the next result
                    // takes the replace branch above.
                    if (videoConsultListEntity.getOrders() != null
                            && 1 == pageNo) {
                        videoConsultListEntity.getOrders().clear();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class GetMyOrders extends
            ProgressRoboAsyncTask<VideoConsultListEntity> {
        private Context context;
        /**
         * Field initializers run at construction, so page and gen hold the outer values as they
         * were when the task was created, not when it finishes.
         */
        private final int page = pageNo;
        private final int gen = loadGen;

        protected GetMyOrders(Activity context) {
            super(context);
            this.context = context;
        }

        @Override
        public VideoConsultListEntity call() throws Exception {
                // Requests PAGESIZE (20) rows of the captured page, with a fixed array of codes 0
                // through 5 as the last argument.
                return mStub.getVideoConsultList(page, PAGESIZE,
                        new int[]{0, 1, 2, 3, 4, 5});
        }

        @Override
        protected void onSuccess(VideoConsultListEntity t) throws Exception {
            super.onSuccess(t);
            if (gen != loadGen) {
                return;
            }
            Message message = new Message();
            message.obj = t;
            message.what = 0;
            hand.sendMessage(message);
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // The UI is reset only when ActivityUntils.isClsRunning reports this class for the
            // context. The held entity is shown again unchanged, and isLoad is cleared so that
            // scrolling can retry.
            if (ActivityUntils.isClsRunning(MyVideoConsultListFragment.class.getName(),context)){
                refreshView.onHeaderRefreshComplete();

                setViewVisible(videoConsultListEntity);
                adapter.setEntity(videoConsultListEntity);
                adapter.notifyDataSetChanged();
                isLoad = false;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes directly into the held orders, which back the adapter.
        if (videoConsultListEntity != null) {
            long orderId = videoConsultListEntity.getOrders().get(position).getConsultId();
            startActivity(VideoOrderDetailActivity.createIntent(getActivity(), orderId));
        }
    }
}
