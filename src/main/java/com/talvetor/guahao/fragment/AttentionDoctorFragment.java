/*
 * Shows the user's followed doctors as a paged list fetched from the server stub, with three
 * shortcut rows that open the hospital list, the barcode scanner and mobile search. The loader
 * fetches one page per call and advances pageNo and pageCount, which persist between loads and
 * stop further fetches once every page is in. createAdapter may add a header counting unread
 * messages from local storage; when it does, showHeard makes onListItemClick shift positions by
 * one. A failed load shows the empty view and hides the activity's paging spinner, and any
 * finished load hides the empty view again.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavia.PluginManager;
import com.google.inject.Inject;
import com.talvetor.guahao.HospListActivity;
import com.talvetor.guahao.MobileSearchActivity;
import com.talvetor.guahao.SearchEditActivity;
import com.talvetor.guahao.adapter.AttentionDoctorAdapter;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.consult.ConsultDoctorApplyActivity;
import com.talvetor.guahao.dao.BaseMessageDao;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.AttentionDoctor;
import com.talvetor.guahao.server.entity.AttentionEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.waittingDiagnose.BaseThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import de.greenrobot.dao.query.WhereCondition;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AttentionDoctorFragment extends PagedItemListFragment<AttentionDoctor> implements View.OnClickListener{
    /**
     * Looked up in the host activity, not in this fragment's view, so the activity layout must
     * contain it before getException runs.
     */
    private LinearLayout paged_loading_ll;
    private LinearLayout empty_ll;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;

    @Inject
    IGuahaoServerStub mStub;
    /**
     * Next page to request, starting at 1 and incremented after each fetch; pageCount stays 0
     * until the first response reports the total.
     */
    private int pageNo = 1;
    private final int pageSize = 10;
    private int pageCount = 0;
    /**
     * Last page response; getNoDataIndication uses it to tell a failed load (still null) from an
     * empty result.
     */
    private AttentionEntity entity;
    private LinearLayout new_msg_ll;
    private TextView topTv;
    private ImageView attention_no_doctor_iv;
    /**
     * Set once the unread-message header is added; from then on list position 0 is the header, not
     * a doctor.
     */
    private boolean showHeard;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attention_doctor2, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paged_loading_ll = (LinearLayout)getActivity().findViewById(R.id.paged_loading_ll);
        empty_ll = (LinearLayout)view.findViewById(R.id.empty_ll);
        rl1 =  (RelativeLayout)view.findViewById(R.id.rl1);
        rl1.setOnClickListener(this);
        rl2 =  (RelativeLayout)view.findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        rl3 =  (RelativeLayout)view.findViewById(R.id.rl3);
        rl3.setOnClickListener(this);
        attention_no_doctor_iv = (ImageView)view.findViewById(R.id.attention_no_doctor_iv);
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
    }
    
    @Override
    protected Exception getException(Loader<List<AttentionDoctor>> loader) {
        // On failure the empty view replaces the paging spinner before the base class supplies the
        // exception.
        emptyView.setVisibility(View.VISIBLE);
        paged_loading_ll.setVisibility(View.GONE);
        return super.getException(loader);
    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // the header row, if shown, is not a doctor
        if(showHeard){
            if(position<=0){
                return;
            }
        }
        // Adapter index: with the header, position 1 maps to item 0; without it the two are equal.
        int p = position;
        if(showHeard){
            p = position-1;
        }
        AttentionDoctor doctor = (AttentionDoctor) getListAdapter().getItem(p);
        Intent intent = DoctorHomeActivity.createIntent(
                doctor.toBrief(), DoctorHomeActivity.DOCTOR_PAGE);
        startActivity(intent);
    }

    @Override
    public Loader<List<AttentionDoctor>> onCreateLoader(int id, Bundle bundle) {
        return new BaseThrowableLoader<List<AttentionDoctor>>(getActivity(), items) {
            @Override
            public List<AttentionDoctor> loadData() throws Exception {

                // all pages already loaded
                if(pageNo==pageCount+1&&pageCount!=0){
                    return new ArrayList<AttentionDoctor>();
                }
                // Example: with 3 pages, loads for pageNo 1, 2 and 3 fetch data and leave pageNo
                // at 4, so the check above returns an empty list; before the first response
                // pageCount is 0 and the check is skipped.
                entity = mStub.attentionDoctList(pageNo, pageSize);
                pageNo++;
                pageCount = entity.getPageCount();
                getListView().setTotalPageNumber(entity.getPageCount());
                return entity.getItems();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<AttentionDoctor>> loader, List<AttentionDoctor> items) {
        super.onLoadFinished(loader, items);
        // Any completed load, even an empty one, hides the empty view that getException may have
        // shown.
        emptyView.setVisibility(View.GONE);
    }
    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the support Fragment's private child manager field by reflection, so the detached
        // fragment holds no child manager; if that field is absent or inaccessible, detaching
        // throws a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected String getNoDataIndication() {
    	// Three outcomes: a response with no items shows the no-doctor image and returns the
    	// unfollowed hint; no response returns the load-failed text; a response with items returns
    	// the unfollowed hint without touching the image.
    	if(entity!=null&&entity.getItems().size()<=0){
    		attention_no_doctor_iv.setVisibility(View.VISIBLE);
    	}else if(entity==null){
    		return getString(R.string.loading_data_failed);
    	}
        return getString(R.string.attention_doctor_unattention);
    }

    @Override
    protected BaseItemListAdapter<AttentionDoctor> createAdapter(List<AttentionDoctor> items) {
        // The header is added only when storage holds unread messages; with none, showHeard stays
        // false and positions map directly to doctors.
        int newMsg = getNewMsg();
        if(newMsg>0){
            initHeadView();
            topTv.setText(newMsg+"条新消息");
        }
        return new AttentionDoctorAdapter(getActivity(), items);
    }
    private int getNewMsg(){
        return (int) queryUnreadMessage();
    }
    /**
     * Counts locally stored messages with StateId 1 and TransferType 6; getNewMsg narrows the long
     * count to int.
     */
    private long queryUnreadMessage(){
        StorageManager storageManager = StorageManager.newInstance(getActivity());
        WhereCondition condition1 = BaseMessageDao.Properties.StateId.eq(1);
        WhereCondition condition2 = BaseMessageDao.Properties.TransferType.eq(6);
        return storageManager.queryCountByCondition(condition1,condition2);
    }
    private void initHeadView(){
        showHeard = true;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.my_doctlist_head, getListView(), false);
        topTv = (TextView)view.findViewById(R.id.doct_list_top);
        new_msg_ll = (LinearLayout)view.findViewById(R.id.new_msg_ll);
        new_msg_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),ConsultDoctorApplyActivity.class));
            }
        });
        // Clicks on the header open the consult apply screen, while onListItemClick ignores
        // position 0 because showHeard is now set.
        getListView().addHeaderView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl1:
                turnToDept();
                break;

            case R.id.rl2:
                turnToCapture();
                break;

            case R.id.rl3:
                turnToMobile();
                break;



            default:
                break;
        }
        
    }
    private void turnToDept(){
        Intent intent =
                HospListActivity.createIntent(false);
        // Started through the activity with request code 3, so the result goes to the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 3);
    }
    private void turnToCapture(){
        PluginManager.startBarCodeScanner(getActivity());
    }
    private void turnToDoct(){
        Intent intent =
                SearchEditActivity.createInstance(getActivity(), mStub.getDefaultCity(), "");
        startActivity(intent);
    }
    private void turnToMobile(){
        Intent intent = new Intent(getActivity(), MobileSearchActivity.class);
        startActivity(intent);
    }
}
