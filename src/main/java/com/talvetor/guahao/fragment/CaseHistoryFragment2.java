/*
 * Shows the user's saved visit contacts both as a paged list and as a gallery with a row of
 * indicator dots, and lets the user open a contact's case history or add a new one. The loader
 * fetches contacts through the injected server stub and wraps each one in a CaseContactEntity.
 * onLoadFinished stores the result in list and, when it is non-empty, posts initRes to rebuild the
 * gallery and dots. Gallery selection updates patientId and selectNo, which the add button and
 * later rebuilds read. The fragment listens for push messages between onStart and onStop, and
 * reloads on every resume and on every matching message.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavia.PluginManager;
import com.zenlavia.analytics.ZenlaviaAnalyticsAgent;
import com.baidu.mobstat.StatService;
import com.google.inject.Inject;
import com.talvetor.guahao.AddCaseHistoryActivity2;
import com.talvetor.guahao.CaseHistoryDetailListActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.StatUtils;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.CaseContactAdapter;
import com.talvetor.guahao.adapter.CaseHistoryListViewAdapter;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.dao.BaseMessageDao;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.CaseContactEntity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.view.GalleryView;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class CaseHistoryFragment2 extends PagedItemListFragment<CaseContactEntity>
        implements AdapterView.OnItemClickListener, View.OnClickListener, PushMessageListenerInterface {

    /**
     * Request code checked in onActivityResult: a result for it refreshes when login succeeded and
     * otherwise opens the home screen.
     */
    private static final int REQ_CODE_LOGIN_GET = 2;

    @Inject
    private IGuahaoServerStub mStub;

    @InjectView(R.id.casehistory_bar_next)
    private ImageView mConfirmButton;

    @InjectView(R.id.casehistory_bar_title)
    private TextView casehistory_bar_title;

    private ImageView add_new_case_btn;
    private GuahaoApplication application;

    private List<CaseContactEntity> list;
    private TextView empty;
    private StatUtils statUtils;
    private MessageManager messageManager;

    private LinearLayout paged_loading_ll;
    private LinearLayout select_point;

    private GalleryView gallery;
    private ImageView case_bg_iv;

    /**
     * Id of the contact last selected in the gallery; it is passed to the add-case screen and
     * stays null until a selection is reported.
     */
    private String patientId;
    private CaseContactAdapter adapter;
    /**
     * Index of the selected contact within list; it is kept across reloads so a rebuilt gallery
     * reopens on the same contact.
     */
    private int selectNo;
    private AlertDialog.Builder builder = null;
    private AlertDialog dialog = null;
    private Handler handler = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_fragment_casehistory, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        builder = new AlertDialog.Builder(getActivity());

        mConfirmButton.setOnClickListener(this);
        casehistory_bar_title.setText("病历");
        listView.setOnItemClickListener(this);

        // These views are looked up through the activity rather than the fragment view, so they
        // must be present in the activity's view hierarchy when this runs, or the calls made on
        // them below throw NullPointerException.
        add_new_case_btn = (ImageView) getActivity().findViewById(
                R.id.add_new_case_btn);
        add_new_case_btn.setOnClickListener(this);

        handler = new Handler();
        paged_loading_ll = (LinearLayout) getActivity().findViewById(
                R.id.paged_loading_ll);
        empty = (TextView) getActivity().findViewById(R.id.empty);
        select_point = (LinearLayout) getActivity().findViewById(
                R.id.select_point);

        case_bg_iv = (ImageView) getActivity().findViewById(R.id.case_bg_iv);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）

        // The background keeps a 35:32 height-to-width ratio using integer division, e.g. a
        // 1080-pixel-wide screen gives 1080 * 35 / 32 = 1181.
        int height = mScreenWidth * 35 / 32;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                mScreenWidth, height);
        case_bg_iv.setLayoutParams(params);
    }

    /**
     * Rebuilds the dot row and the gallery from list; it runs on the main thread through
     * runnableUi and needs list to be non-null, which onLoadFinished checks before posting it.
     */
    private void initRes() {
        // Clears the dots from the previous load so each rebuild has exactly one dot per contact.
        select_point.removeAllViewsInLayout();
        // The listeners below read this snapshot, so they stay consistent with this adapter even
        // after a later load replaces list.
        final List<CaseContactEntity> contacts = list;
        for (int i = 0; i < list.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            // The first dot starts highlighted; onItemSelected then moves the highlight to the
            // actual selection.
            if (i == 0) {
                iv.setImageResource(R.drawable.case_contact_selected);
            } else {
                iv.setImageResource(R.drawable.case_contact_unselect);
            }
            iv.setPadding(0, 0, 15, 0);
            select_point.addView(iv);
        }

        gallery = (GalleryView) getActivity().findViewById(R.id.casecontact_gallery);
        adapter = new CaseContactAdapter(getActivity(), list);
        adapter.createReflectedImages();
        gallery.setAdapter(adapter);
        // Resets the saved index when the list shrank below it, e.g. selectNo 3 after a reload
        // that returns three contacts becomes 0.
        if (selectNo >= adapter.length) {
            selectNo = 0;
        }
        // For more than two contacts, the start position is a multiple of adapter.length near the
        // middle of the int range, plus selectNo, so position % adapter.length gives back
        // selectNo; with length 3 it is 2147483647 / 6 * 3 + selectNo = 1073741823 + selectNo.
        if (adapter.length > 2) {
            gallery.setSelection(Integer.MAX_VALUE / (adapter.length * 2) * adapter.length + selectNo);
        } else if (adapter.length <= 2) {
            gallery.setSelection(selectNo);
        }
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Reduces the gallery position to a contact index, using the same mapping as the
                // start position above.
                int i = position % adapter.length;

                patientId = (contacts.get(i)).getId();
                selectNo = i;
                // One dot per contact was added in order, so dot j matches contact j.
                for (int j = 0; j < select_point.getChildCount(); j++) {
                    if (j == i) {
                        ((ImageView) select_point.getChildAt(j))
                                .setImageResource(R.drawable.case_contact_selected);
                    } else {
                        ((ImageView) select_point.getChildAt(j))
                                .setImageResource(R.drawable.case_contact_unselect);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int i = position % adapter.length;
                // Opens the detail screen for the tapped contact, taken from the snapshot made
                // when the gallery was built.
                if (contacts != null && contacts.size() > 0) {
                    Intent intent = new Intent(getActivity(),
                            CaseHistoryDetailListActivity.class);
                    intent.putExtra("ContactEntity", contacts.get(i));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Registration here is matched by removal in onStop, so push messages reach this fragment only
     * while it is started.
     */
    public void onStart() {
        super.onStart();
        messageManager = MessageManager.newInstance(getActivity(), mStub);
        messageManager.addPushMessageListener(this);
    }

    public void onStop() {
        super.onStop();
        messageManager.removePushMessageListener(this);

    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);

        listView.setDividerHeight(0);
    }

    /**
     * Row clicks open the detail screen; when list is null or empty, the screen is started without
     * a ContactEntity extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(),
                CaseHistoryDetailListActivity.class);
        if (list != null && list.size() > 0) {
            intent.putExtra("ContactEntity", list.get(position));
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled here; it passes the current patientId, which is null if
        // no gallery selection has happened yet.
        switch (v.getId()) {
            case R.id.add_new_case_btn:
                Intent i = AddCaseHistoryActivity2
                        .createIntent(getActivity(), patientId);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * loadData runs on the loader's thread; onLoadFinished replaces the list field. The click
     * handlers read that field.
     */
    public Loader<List<CaseContactEntity>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<CaseContactEntity>>(getActivity(), items) {

            @Override
            public List<CaseContactEntity> loadData() throws Exception {
                // Fetches the raw contacts and converts them in the same background call, so
                // onLoadFinished receives ready CaseContactEntity items.
                List<ContactEntity> contacts = mStub.getContactList();
                return updateCaseContactEntity(contacts);
            }
        };
    }


    @Override
    public void onLoadFinished(Loader<List<CaseContactEntity>> loader,
                               List<CaseContactEntity> items) {
        // Assigned before the superclass handles the result, so list already holds the new items
        // while that code runs.
        list = items;
        super.onLoadFinished(loader, items);
        if (items != null && items.size() > 0) {
            // Posting defers initRes until this callback returns; a null or empty result leaves
            // the gallery and dots as the previous load built them.
            handler.post(runnableUi);
        }
    }


    @Override
    protected Exception getException(Loader<List<CaseContactEntity>> loader) {
        // Hides the loading row whenever the load's exception is requested, then returns whatever
        // the superclass reports.
        paged_loading_ll.setVisibility(View.GONE);
        return super.getException(loader);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_LOGIN_GET:
                getActivity();
                // A successful result counts only when the stub also reports a logged-in session;
                // any other outcome sends the user to HomeActivity.
                if (resultCode == Activity.RESULT_OK && mStub.isLogined()) {

                    refresh();
                } else {
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                }

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 转换为CaseContactEntity List<ContactEntity>,并添加相应的值
     *
     * @param list
     * @return
     */
    protected List<CaseContactEntity> updateCaseContactEntity(List<ContactEntity> list) {
        // Every copy gets an unread count of 0; an empty input gives an empty list, and a null
        // input throws NullPointerException at the loop.
        List<CaseContactEntity> caseContacts = new ArrayList<CaseContactEntity>();
        for (ContactEntity entity : list) {
            int unreadNum = 0;

            CaseContactEntity caseContactEntity = new CaseContactEntity();
            caseContactEntity.copy(entity);
            caseContactEntity.setRemiandNum(unreadNum);
            caseContacts.add(caseContactEntity);
        }
        return caseContacts;
    }

    /**
     * 查询某联系人的未读消息数目
     *
     * @param id
     * @return
     */
    private int queryUnreadMessageByContactId(String id) {
        List<BaseMessage> list = StorageManager.newInstance(getActivity())
                .queryByCondition(BaseMessageDao.Properties.TransferType.eq(4),
                        BaseMessageDao.Properties._num.gt(0),
                        BaseMessageDao.Properties.ToId.eq(id));
        return list.size();
    }

    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        ZenlaviaAnalyticsAgent.getInstance(PluginManager.getPlugBundleContext(getActivity())).onPageStart("CaseHistoryFragment");
        // Reloads on every resume, so returning from the add or detail screen shows current data.
        refresh();
        if (statUtils == null)
            statUtils = StatUtils.newInstance(getActivity());
        // application is assigned in onCreate, which runs before this, so it is non-null here.
        application.setCurrectPage(statUtils.getStatPageName(this));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before any onResume, because onResume reads application without a null check.
        application = (GuahaoApplication) getActivity().getApplication();
        statUtils = StatUtils.newInstance(getActivity());
    }

    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        ZenlaviaAnalyticsAgent.getInstance(PluginManager.getPlugBundleContext(getActivity())).onPageEnd("CaseHistoryFragment");
    }

    @Override
    protected String getNoDataIndication() {
        // A non-null but empty list shows the empty view with the message; a null list only makes
        // the view visible and leaves its text unchanged. The same message is returned in every
        // case.
        if (list != null) {
            if (list.size() <= 0) {
                empty.setVisibility(View.VISIBLE);
                empty.setText("您暂时没有任何常用就诊人");
            }
        } else {
            empty.setVisibility(View.VISIBLE);
        }
        return "您暂时没有任何常用就诊人";
    }

    @Override
    protected BaseItemListAdapter<CaseContactEntity> createAdapter(List<CaseContactEntity> items) {
        return new CaseHistoryListViewAdapter(getActivity(), items);
    }

    /**
     * Wraps initRes so onLoadFinished can post it to the main-thread handler.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {

            initRes();

        }
    };

    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
        // Only transfer type 4 triggers a reload, and only while the fragment is attached; true is
        // returned only in that case.
        if (this.isAdded() && msg.getTransferType() == 4) {
            refresh();
            return true;
        }
        return false;
    }
}
