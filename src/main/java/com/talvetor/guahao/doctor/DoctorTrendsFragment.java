/*
 * Shows doctor trends as a paged list backed by local storage, and refreshes from the server
 * whenever the first page is loaded. The loader clears the trends unread count, pulls every server
 * page for the last stored publish ID, and stores each entry together with its expert info. It
 * then reads the requested page back from storage and updates the list's page and record counts.
 * Push messages received between onStart and onStop trigger a refresh, and thumbnail taps reported
 * by the adapter open a full-size image preview.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.dao.DoctorDynamic;
import com.talvetor.guahao.dao.ExpertInfo;
import com.talvetor.guahao.fragment.PagedItemListFragment;
import com.talvetor.guahao.push.chat.ImagePreviewActivity;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.DoctorPublishEntity;
import com.talvetor.guahao.server.entity.DoctorTrendsEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import tb.confclient.R;

public class DoctorTrendsFragment extends
        PagedItemListFragment<DoctorTrendsEntity> implements
        DoctorTrendsAdapter.OnImageItemClickListener, PushMessageListenerInterface {

    private static final int DEFAULT_PAGE_SIZE = 25;

    @Inject
    private IGuahaoServerStub mStub;
    /**
     * Created and registered in onStart and unregistered in onStop, so onStop relies on onStart
     * having run first.
     */
    private MessageManager messageManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent selector keeps rows from showing the default highlight when pressed.
        getListView().setSelector(getResources().getDrawable(android.R.color.transparent));

    }

    @Override
    public void onStart() {
        super.onStart();
        messageManager = MessageManager.newInstance(getActivity(), mStub);
        messageManager.addPushMessageListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        messageManager.removePushMessageListener(this);

    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        listView.setDividerHeight(0);
    }

    @Override
    public Loader<List<DoctorTrendsEntity>> onCreateLoader(int arg0, Bundle arg1) {
        return new ThrowableLoader<List<DoctorTrendsEntity>>(getActivity(), items) {

            // Set by cancelLoad on another thread and read by the server paging loop; volatile
            // makes that write visible to the loop.
            private volatile boolean cancelled = false;

            @Override
            public List<DoctorTrendsEntity> loadData() throws Exception {
                // Pages are one-based, and the page to load is the one after the list's current
                // page.
                int pageNumber = getListView().getCurrentPage() + 1;

                // 清除医生动态的未读数
                updateTrendsReadFlag();

                // Only the first page contacts the server; later pages are served only from what
                // earlier syncs stored.
                if (pageNumber == 1) {
                    loadDataFormServer();
                }

                List<DoctorTrendsEntity> ret = StorageManager
                        .newInstance(getActivity()).queryDoctorTrendsOnePage(pageNumber, DEFAULT_PAGE_SIZE);

                int recordCnt = (int) StorageManager
                        .newInstance(getActivity()).getDoctorDynamicDao().count();

                // Ceiling division: 51 stored records at 25 per page gives (51 + 24) / 25 = 3
                // pages, and 0 records gives 0.
                listView.setTotalPageNumber((recordCnt + DEFAULT_PAGE_SIZE - 1)
                        / DEFAULT_PAGE_SIZE);
                listView.setRecordCount(recordCnt);

                return ret;
            }

            private int loadDataFormServer() throws Exception {

                int pageNo = 1;
                int pageCount = 0;

                // Read once, so every page request in this sync sends the same ID even as saved
                // pages change storage.
                long lstPublishId = getLastPublishId();
                ResultListEntity<DoctorTrendsEntity> resultListEntity;
                do {
                    resultListEntity = mStub.getDoctorTrends(pageNo,
                            DEFAULT_PAGE_SIZE, lstPublishId);
                    // The next page number comes from the page the server reports. The loop runs
                    // at least once and stops after the server's last page or once the load is
                    // cancelled; with a page count of 3 it fetches pages 1, 2 and 3.
                    pageNo = resultListEntity.getCurrentPageNum() + 1;
                    saveDoctorTrends(resultListEntity.getResultList());

                } while (!cancelled && pageNo <= resultListEntity.getPageCount());
                return pageCount;
            }

            @Override
            public boolean cancelLoad() {
                // The flag is set before delegating so the server loop stops at its next page
                // boundary.
                cancelled = true;
                return super.cancelLoad();
            }

        };
    }

    /**
     * Synchronized on the fragment, like the other storage helpers here, so their storage calls do
     * not overlap one another.
     */
    private synchronized void updateTrendsReadFlag() {
        StorageManager
                .newInstance(getActivity())
                .resetBaseMessageUnreadCount(8);
    }

    /**
     * The image path list is cast to ArrayList, so it must be that type at runtime; imgPosition
     * selects which image the preview opens on.
     */
    @Override
    public void onImageItemClick(DoctorPublishEntity doctorPublish,
                                 int imgPosition, String imgUrl) {
        // 查看大图
        startActivity(ImagePreviewActivity.createIntent(getActivity(),
                (ArrayList<String>) doctorPublish.getImagePathList(),
                imgPosition, true, false));
    }

    @Override
    protected String getNoDataIndication() {
        return getString(com.talvetor.plat.xiaoshan.R.string.no_data);
    }

    @Override
    protected BaseItemListAdapter<DoctorTrendsEntity> createAdapter(
            List<DoctorTrendsEntity> items) {
        return new DoctorTrendsAdapter(getActivity(), items)
                .setOnImageItemClickListener(this);
    }

    /**
     * Each entry is written twice, once as a DoctorDynamic row and once as an ExpertInfo row, both
     * through insert-or-update calls.
     */
    public synchronized void saveDoctorTrends(
            List<DoctorTrendsEntity> resultList) {

        for (DoctorTrendsEntity entity : resultList) {
            StorageManager.newInstance(getActivity()).insertOrUpdateDoctorDynamic(
                    transDoctorDynamic(entity));
            StorageManager.newInstance(getActivity()).insertOrUpdateExpertInfo(
                    transExpertInfo(entity));
        }

    }

    /**
     * Copies the fields needed to rebuild an entry from storage, flattening the image list to a
     * JSON string and parsing the publish ID into a Long.
     */
    private DoctorDynamic transDoctorDynamic(DoctorTrendsEntity entity) {
        DoctorDynamic ret = new DoctorDynamic();
        ret.setContent(entity.getContent());
        ret.setExpertId(entity.getExpertId());
        ret.setGmtModified(entity.getGmtModified());
        ret.setImagePathList(transImagePathList(entity));
        ret.setPublishId(Long.valueOf(entity.getPublishId()));
        ret.setHeadUrl(entity.getPhotoUrl());
        ret.setH5Url(entity.getExpertArticleUrl());
        ret.setSource("0");
        ret.set_state(2);
        ret.set_title(entity.getExpertArticleTitle());
        return ret;
    }

    /**
     * Image paths are stored as one JSON array string, so the paths a.jpg and b.jpg become
     * ["a.jpg","b.jpg"] and an empty list gives [].
     */
    private String transImagePathList(DoctorTrendsEntity entity) {
        JSONArray jArr = new JSONArray();
        for (String path : entity.getImagePathList()) {
            jArr.put(path);
        }
        return jArr.toString();
    }

    private ExpertInfo transExpertInfo(DoctorTrendsEntity entity) {
        ExpertInfo ret = new ExpertInfo();
        ret.setExpertId(entity.getExpertId());
        ret.setDoctorName(entity.getExpertName());
        ret.setDoctorPhoto(entity.getPhotoUrl());
        return ret;
    }

    private synchronized long getLastPublishId() {
        return StorageManager.newInstance(getActivity())
                .queryLastPublishId();
    }

    /**
     * 当有tips推送过来的时候更新布告信息
     */
    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
        // Every push message received while registered reloads the list, and the method returns
        // true for each one.
        refresh();
        return true;
    }

}
