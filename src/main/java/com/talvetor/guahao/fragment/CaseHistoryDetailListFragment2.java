/*
 * Lists a patient's case history records page by page, fetched from the server stub with the
 * patient id given to createInstance. With showBar the fragment inflates its own layout and fills
 * the activity's title bar with the patient name and an add button that opens the new-record
 * screen. It reloads on each resume, and between onStart and onStop it listens for push messages,
 * refreshing when one concerns this patient. Each onCreateView and each matching push also run
 * UpdateCaseStateTask for the patient id.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.AddCaseHistoryActivity2;
import com.talvetor.guahao.CaseHistoryDetailActivity;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.DiseaseSituationListAdapter2;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.server.entity.DiseaseSituationEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class CaseHistoryDetailListFragment2 extends PagedItemListFragment<DiseaseSituationEntity>
        implements AdapterView.OnItemClickListener, View.OnClickListener, PushMessageListenerInterface {

    /**
     * Both bar views live in the activity layout and are looked up only when showBar is set; every
     * later use is guarded by showBar.
     */
    private TextView casehistory_bar_add;
    private String id;

    @Inject
    private IGuahaoServerStub mStub;

    private TextView casehistory_bar_title;
    private boolean showBar;
    private MessageManager messagemanager;
    private String name;

    /**
     * Records per request; the page number is the list view's current page plus one.
     */
    private final int PAGESIZE = 20;

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDividerHeight(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Runs each time the view is created, before the layout is chosen.
        new UpdateCaseStateTask(getActivity(), id).execute();
        return showBar ? inflater.inflate(R.layout.gh_fragment_casehistory2, container, false)
                : super.onCreateView(inflater, container, savedInstanceState);
    }

    public static CaseHistoryDetailListFragment2 createInstance(final String id) {
        CaseHistoryDetailListFragment2 fragment = new CaseHistoryDetailListFragment2();

        // This form leaves showBar false and name null, so the default list layout is used and the
        // title bar is never touched.
        fragment.id = id;
        return fragment;
    }

    public static CaseHistoryDetailListFragment2 createInstance(final String id, String name,
            boolean showBar) {
        CaseHistoryDetailListFragment2 fragment = new CaseHistoryDetailListFragment2();

        fragment.showBar = showBar;
        fragment.id = id;
        fragment.name = name;
        return fragment;
    }

    @Override
    public void onLoadFinished(Loader<List<DiseaseSituationEntity>> loader,
            List<DiseaseSituationEntity> items) {
        super.onLoadFinished(loader, items);
        if (showBar) {
            // prefer the given name, else take it from the first record
            String name2 = "";
            if (name != null && name.length() > 0) {
                name2 = name;
            } else {
                if (items != null && items.size() > 0) {
                    name2 = items.get(0).getPatientName();
                }
            }
            String casehistory_bar_title2 = "";
            // The name goes into the title string; with no given name and no records it is
            // formatted with an empty string.
            casehistory_bar_title2 = getString(R.string.home_tab_case_history2, name2);
            casehistory_bar_title.setText(casehistory_bar_title2);
            casehistory_bar_add.setVisibility(View.VISIBLE);
            casehistory_bar_add.setText("新建");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (showBar) {
            casehistory_bar_title = (TextView) getActivity().findViewById(
                    R.id.casehistory_bar_title);
            casehistory_bar_add = (TextView) getActivity().findViewById(R.id.casehistory_bar_add);
            // Placeholder title until onLoadFinished replaces it with the patient name.
            casehistory_bar_title.setText("正在加载...");
            casehistory_bar_add.setOnClickListener(this);
        }
        listView.setOnItemClickListener(this);

    }

    @Override
    public Loader<List<DiseaseSituationEntity>> onCreateLoader(int id, Bundle bundle) {
        return new ThrowableLoader<List<DiseaseSituationEntity>>(getActivity(), items) {
            @Override
            public List<DiseaseSituationEntity> loadData() throws Exception {
                // Example: at current page 0 the first call asks for page 1 of 20 records; the
                // reported page count tells the list view when paging ends.
                ResultListEntity<DiseaseSituationEntity> entity = mStub.getCaseHistoryList(CaseHistoryDetailListFragment2.this.id,
                        null, null, listView.getCurrentPage() + 1, PAGESIZE);
                listView.setTotalPageNumber(entity.getPageCount());
                return entity.getResultList();
            }
        };
    }

    @Override
    protected BaseItemListAdapter<DiseaseSituationEntity> createAdapter(
            List<DiseaseSituationEntity> items) {
        return new DiseaseSituationListAdapter2(getActivity(), items);
    }

    @Override
    protected String getNoDataIndication() {
        return "该用户暂无任何病历";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so records created on the add screen appear when the user comes
        // back.
        refresh();

    }

    @Override
    public void onStart() {
        super.onStart();
        messagemanager = MessageManager.newInstance(getActivity(), mStub);
        // A new manager is taken on each start and this listener is removed on stop, so pushes
        // reach doHandlerMessage only while the fragment is started.
        messagemanager.addPushMessageListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        messagemanager.removePushMessageListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes items directly, since this list adds no header row.
        Intent i = CaseHistoryDetailActivity.createIntent(getActivity(),
                items.get(position).getDossierId(), items.get(position).getPatientId(), items.get(position).getPatientName(), items.get(position).getAction());
        startActivity(i);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.casehistory_bar_add: {
                // Without a non-blank patient id the add button does nothing.
                if (this.id != null && this.id.trim().length() > 0) {
                    Intent i = AddCaseHistoryActivity2.createIntent(getActivity(), id);
                    startActivity(i);
                }
            }
                break;

            default:
                break;
        }

    }

    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
        // Returns true only for a transfer type 4 message whose target id equals this patient id.
        boolean isHandler = false;

        // a case history message for this patient: refresh the list
        if (msg.getTransferType() == 4 && id.equals(msg.getToId())) {
             new UpdateCaseStateTask(getActivity(), id).execute();
            refresh();
            isHandler = true;
        }

        return isHandler;
    }
}
