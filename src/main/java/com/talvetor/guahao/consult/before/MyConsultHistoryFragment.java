/*
 * Shows a paged list of the user's consultations, filtered by the type passed to getInstances, and
 * opens the matching detail screen when a row is tapped. Pages come from the server stub through a
 * ThrowableLoader, and refleshData resets paging and restarts that loader. The fragment reloads on
 * every onStart and, while started, listens for push messages, reloading again when one of two
 * transfer types arrives. When the list is empty it shows a layout whose button opens
 * SubmitConsultActivity.
 */
package com.talvetor.guahao.consult.before;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.consult.expert.ExpertConsultingListActivity;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.fragment.PagedItemListFragment;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class MyConsultHistoryFragment extends PagedItemListFragment<BeforeConsultHistoryEntity> implements
        PushMessageListenerInterface {

    /**
     * Argument key for the list type. getInstances writes it and onCreateView reads it, so the
     * fragment must be created through getInstances or getArguments returns null.
     */
    private static final String KEY_TYPE = "com.talvetor.guahao.consult.before.MyConsultHistoryFragment.KEY_TYPE";

    /**
     * Filter codes passed as the last argument of getBeforeConsultHistory; TYPE_BEFORE also
     * selects a different intent in onListItemClick.
     */
    public static final int TYPE_BEFORE = 1;
    public static final int TYPE_EXPERT = 2;
    public static final int TYPE_ALL = 0;

    private int type = 0;

    private static final int DEFAULT_NUM = 20;

    /**
     * Holds the last page result from the server; loadData replaces the whole object on each load.
     */
    ResultListEntity<BeforeConsultHistoryEntity> beforeConsultListEntity = new ResultListEntity<BeforeConsultHistoryEntity>();

    @Inject
    private IGuahaoServerStub mStub;

    public static MyConsultHistoryFragment getInstances(int type) {
        MyConsultHistoryFragment fragment = new MyConsultHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt(KEY_TYPE);
        beforeConsultListEntity.setPageSize(DEFAULT_NUM);
        // messageManager is created here, so onStart and onStop depend on onCreateView having run
        // first.
        messageManager = MessageManager.newInstance(getActivity(), mStub);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View empView = LayoutInflater.from(getActivity()).inflate(R.layout.my_consult_history_emptyview, null);
        TextView text2 = (TextView) empView.findViewById(R.id.text2);
        text2.setText(Html.fromHtml(getString(R.string.consult_hite_text2)));
        Button consultBtn = (Button) empView.findViewById(R.id.submitBtn);
        consultBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(SubmitConsultActivity.createInstance(getActivity()));
            }
        });

        this.setEmptyView(empView);
    }

    private MessageManager messageManager;

    @Override
    public void onStart() {
        super.onStart();
        refleshData();
        messageManager.addPushMessageListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        messageManager.removePushMessageListener(this);
    }

    /**
     * Skips the reload when the fragment is not attached, because getLoaderManager needs an
     * attached fragment.
     */
    private void refleshData() {
        if (isAdded()) {
            beforeConsultListEntity.setCurrentPageNum(0);
            beforeConsultListEntity.setPageSize(DEFAULT_NUM);
            // Destroying loader 0 discards the old loader and its result, so the next load goes
            // through onCreateLoader again.
            getLoaderManager().destroyLoader(0);
            super.refresh();
        }
    }

    @Override
    public Loader<List<BeforeConsultHistoryEntity>> onCreateLoader(int arg0, Bundle arg1) {
        return new ThrowableLoader<List<BeforeConsultHistoryEntity>>(getActivity(), items) {
            @Override
            public List<BeforeConsultHistoryEntity> loadData() throws Exception {
                // Requests the page after the list view's current page, with DEFAULT_NUM rows per
                // page, then records the server's page count on the list view.
                beforeConsultListEntity = mStub.getBeforeConsultHistory(listView.getCurrentPage() + 1, DEFAULT_NUM,
                        type);
                getListView().setTotalPageNumber(beforeConsultListEntity.getPageCount());
                return beforeConsultListEntity.getResultList();
            }
        };
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDivider(null);
    }

    @Override
    protected String getNoDataIndication() {
        return "暂无历史咨询记录";
    }

    @Override
    protected BaseItemListAdapter<BeforeConsultHistoryEntity> createAdapter(List<BeforeConsultHistoryEntity> items) {
        return new BeforeConsultHistoryAdapter(getActivity(), items);
    }

    @Override
    public void onListItemClick(ListView list, View v, int position, long id) {
        BeforeConsultHistoryEntity entity = (BeforeConsultHistoryEntity) ((BeforeConsultHistoryAdapter) getListAdapter())
                .getItem(position);
        int consultObject = entity.getConsultObject();
        // consultObject 0 opens the before-consultation detail screen, with an extra true argument
        // when this list is TYPE_BEFORE. Any other value opens the expert consultation screen by
        // order id.
        if (consultObject == 0) {
            if (type == TYPE_BEFORE) {
                startActivity(BeforeConsultingListActivity.createIntent(getActivity(), entity.getOrderId(), "咨询详情",
                        entity.getOrderStatus(), entity, true));
            } else {
                startActivity(BeforeConsultingListActivity.createIntent(getActivity(), entity.getOrderId(), "咨询详情",
                        entity.getOrderStatus(), entity));
            }
        } else {
            startActivity(ExpertConsultingListActivity.createInstance(getActivity(), entity.getOrderId()));
        }
    }

    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
        // Transfer types 13 and 17 trigger a full reload and mark the message handled; every other
        // message returns false and stays unhandled.
        if (msg.getTransferType() == 13 || msg.getTransferType() == 17) {
            refleshData();
            return true;
        }
        return false;
    }
}
