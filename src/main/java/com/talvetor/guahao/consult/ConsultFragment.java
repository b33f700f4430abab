/*
 * Shows a paged list of consult messages that is always read from local storage, and pulls new
 * messages from the server only when a refresh has been flagged. refresh() sets dataRefresh, drops
 * loader 0 and reloads through the superclass. The loader's getServerDate then fetches the first
 * server page, merges it into storage, clears the flag and reads the current page back from
 * storage. onStart registers the fragment as a push listener and refreshes, and pushes of transfer
 * types 2, 5, 7 and 12 refresh again. Tapping a row marks it state 2 and opens a screen chosen by
 * its type, and a long press offers deletion.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.common.util.BaseTextListSelectedAdapter;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.fragment.PagedItemListFragment;
import com.talvetor.guahao.push.chat.ChatActivity;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ConsultFragment extends
	PagedItemListFragment<ConsultMessage> implements
	View.OnClickListener, PushMessageListenerInterface, AdapterView.OnItemLongClickListener {
    /**
     * Server stub used for the consult list fetch; it is also handed to MessageManager.
     */
    @Inject
    protected IGuahaoServerStub mStub;
    @Inject
    protected Application application;

    /**
     * Used both as the server page size and as the local storage page size.
     */
    private final static int PAGE_SIZE = 20;
    private static final String MY_CONSULT = "myConsult";
    /**
     * Request code for the chat and consulting screens, checked in onActivityResult.
     */
    private static final int CONSULT_DOCTOR_CHAT = 1;

    /**
     * Message handed back by a chat or consulting screen; the next server fetch that returns rows
     * marks its session as read and clears this field.
     */
    private ConsultMessage consultMessage;
    @InjectView(R.id.next)
    private View mBtnRefresh;

    private StorageManager storageManager;
    private MessageManager messageManager;
    private View backBtn;

	/**
	 * Set by refresh() and cleared after one server attempt, so loads that follow without a
	 * refresh read only from storage.
	 */
	private boolean dataRefresh = false;

    protected ResultListEntity<ConsultMessage> getServerDate() {
	if (dataRefresh) {
	    ConsultMessage consultMessage = storageManager
		    .queryLastConsultMessage();
	    String date = null;
	    if (consultMessage != null && consultMessage.get_httpDate() != null) {
		date = consultMessage.get_httpDate();
	    }
	    // Any exception is printed and swallowed, so a failed fetch still clears the flag and
	    // still returns whatever storage already holds.
	    try {
		List<ConsultMessage> list = mStub.getConsultListEntity(1,
			PAGE_SIZE, date);
		// Only a non-empty list is merged, and only then is the returned message applied and
		// cleared; an empty fetch keeps it for the next refresh.
		if (list != null && list.size() > 0) {
		    if (this.consultMessage != null) {
			// mark the session returned from the chat screen as read
			for (ConsultMessage msg : list) {
			    if (this.consultMessage.get_sessionId().equals(
				    msg.get_sessionId()))
				msg.set_state(2);
			}
			this.consultMessage = null;
		    }
		    storageManager.insertOrUpdateConsultMessageList(list);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    // Cleared even when the fetch failed; another server fetch needs another refresh().
	    dataRefresh = false;
	}
	// The storage page is getCurrentPage() plus one, so a current page of 0 queries page 1 with 20
	// rows.
	return storageManager.queryByConsultMessageByConditionLimit(
		listView.getCurrentPage() + 1, PAGE_SIZE);
    }

    /**
     * Stores isMyConsult in the arguments under MY_CONSULT.
     */
    public static Fragment newInstance(boolean isMyConsult) {
	Fragment f = new ConsultFragment();
	Bundle bundle = new Bundle();
	bundle.putBoolean(MY_CONSULT, isMyConsult);
	f.setArguments(bundle);
	return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	return inflater.inflate(R.layout.consult_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	// The back button is shown and finishes the activity through onClick, while the refresh button
	// stays hidden.
	getListView().setDividerHeight(0);
    backBtn = view.findViewById(R.id.back);
    backBtn.setVisibility(View.VISIBLE);
    backBtn.setOnClickListener(this);
	initActionBar();
	mBtnRefresh.setOnClickListener(this);
	mBtnRefresh.setVisibility(View.GONE);
	initStorageManager();
	// Empty view whose hint text is parsed as HTML before it is shown.
	View empView = LayoutInflater.from(getActivity()).inflate(
		R.layout.consult_emptyview, null);
	TextView text1 = (TextView) empView.findViewById(R.id.text1);
	text1.setText(Html.fromHtml(getString(R.string.follow_up_hite_text1)));
	setEmptyView(empView);
    }

    @Override
    public void onStart() {
	super.onStart();
	// The listener is registered again and the list is reloaded from the server on every start.
	initMessageManager();
	refresh();
    }

    private void initStorageManager() {
	storageManager = StorageManager.newInstance(getActivity());
    }

    private void initMessageManager() {
	messageManager = MessageManager.newInstance(getActivity(), mStub);
	messageManager.addPushMessageListener(this);
    }

    private void initActionBar() {
    	ActionBarUtils.setTabHomeTitle(getActivity(), R.string.follow_up);	
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
	// The long-click listener is set before the superclass configures the list.
	listView.setOnItemLongClickListener(this);
	super.configureList(activity, listView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only an OK result for CONSULT_DOCTOR_CHAT with data keeps the returned message; any other
	// result leaves the field unchanged.
	if (resultCode == Activity.RESULT_OK && requestCode == CONSULT_DOCTOR_CHAT) {
	    if (data != null)
		consultMessage = (ConsultMessage) data
			.getSerializableExtra("com.talvetor.plat.guizhou.extra.CONSULT_MESSAGE");
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
    case R.id.back:
        getActivity().finish();
        break;
	default:
	    break;
	}
    }

    @Override
    protected BaseItemListAdapter<ConsultMessage> createAdapter(
	    List<ConsultMessage> items) {
	return new ConsultAdapter(getActivity(), items);
    }

    @Override
    public Loader<List<ConsultMessage>> onCreateLoader(int arg0, Bundle arg1) {
	// Loads through getServerDate, then passes the result's page count to the list before
	// returning its rows.
	return new ThrowableLoader<List<ConsultMessage>>(getActivity(), items) {
	    
	    @Override
	    public List<ConsultMessage> loadData() throws Exception {
		ResultListEntity<ConsultMessage> res = getServerDate();
			getListView().setTotalPageNumber(res.getPageCount());
			return res.getResultList();
	    }
	};
    }

    /**
     * Marks the tapped row state 2 and saves it, and updates its session's base messages with the
     * arguments 1 and 2 before navigating.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	ConsultMessage consultMessage = items.get(position);
    	consultMessage.set_state(2);
    	storageManager.insertOrUpdateConsultMessage(consultMessage);
    	storageManager.updateBaseMessageBySessionId(consultMessage.get_sessionId(), 1, 2);
	    // Type 2 opens the chat with the doctor id and photo as the friend, and type 6 with doctor
	    // id "0" opens the apply screen without awaiting a result. Types 5, 7, 12 and type 6 with
	    // any other doctor id open the consulting list for a result. Other types only get the
	    // state change.
	    switch (consultMessage.get_type()) {
	    	case 2:
	    		Intent intent = new Intent(getActivity(),ChatActivity.class);
	    		ConsultFriendEntity friendEntity = new ConsultFriendEntity();
	    	    friendEntity.setFriendId(consultMessage.get_doctorId());
	    	    friendEntity.setFriendPhoto(consultMessage.get_photo());
	    	    intent.putExtra("ConsultFriend", friendEntity);
		    	startActivityForResult(intent, CONSULT_DOCTOR_CHAT);
	    		break;
	    	case 6:
	    		if ("0".equals(consultMessage.get_doctorId())) {
	    			Intent doctorIntent = new Intent(getActivity(),ConsultDoctorApplyActivity.class);
	    			startActivity(doctorIntent);
	    		} else {
	    			startActivityForResult(ConsultingListActivity.createIntent(getActivity(),consultMessage), CONSULT_DOCTOR_CHAT);
	    		}
	    		break;
	    	case 5:
	    	case 7:
	    	case 12:
	    		startActivityForResult(ConsultingListActivity.createIntent(getActivity(),consultMessage), CONSULT_DOCTOR_CHAT);
	    		break;
	    	default:
	    		break;
	    }
    }
    @Override
    protected String getNoDataIndication() {
	return "暂无数据";
    }

    @Override
    public void onStop() {
	// Stops push handling while the fragment is not started; onStart registers it again.
	messageManager.removePushMessageListener(this);
	super.onDestroy();
    }

    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
	boolean result = false;
	switch (msg.getTransferType()) {
	    case 7:
	    case 5:
	    case 2:
	    case 12:
	    	result = true;
	    	refresh();
	    	break;
	    default:
	    	break;
	}
	return result;
    }

    /**
     * Sets the message state to -1 and saves it, so the record is updated rather than removed. It
     * reports success when the storage call returns a count above zero.
     */
    public boolean deleteConsultMessage(ConsultMessage consultMessage) {
    	consultMessage.set_state(-1);
    	return storageManager.insertOrUpdateConsultMessage(consultMessage) > 0;
    }

    @Override
    public void refresh() {
	// The flag is set before the loader is dropped and the superclass reloads, so that reload
	// fetches from the server.
	dataRefresh = true;
	getLoaderManager().destroyLoader(0);
	super.refresh();
    }

    /**
     * Popup list adapter with a single delete entry.
     */
    private class showDeleteDialogAdapter extends BaseTextListSelectedAdapter {
	private String[] arr = { "删除" };

	public showDeleteDialogAdapter(Context context, boolean isAddCancelBtn) {
	    super(context, true);
	}

	@Override
	public Object getItem(int position) {
	    return arr[position];
	}

	@Override
	protected int getItemsCount() {
	    return arr.length;
	}

	@Override
	protected String getItemText(int position) {
	    return arr[position];
	}

	@Override
	protected int getItemTextColor(int position) {
	    return getResources().getColor(tb.confclient.R.color.white);
	}

	@Override
	protected int getItemBg(int position) {
	    return 2;
	}

    }

    /**
     * Opens a one-item popup for the long-pressed row. Choosing entry 0 deletes that row and then
     * either refreshes or shows a failure toast, and every choice dismisses the popup. Returning
     * true consumes the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
	    final int positions, long id) {
	final PopWindowDialog pwd = new PopWindowDialog(getActivity(),
		new showDeleteDialogAdapter(getActivity(), true));
	pwd.getListView().setOnItemClickListener(
		new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
			    int position, long id) {
			switch (position) {
			case 0:
			    boolean isDeleted = deleteConsultMessage(items
				    .get(positions));
			    if (isDeleted) {
				refresh();
			    } else {
				ToastUtils.show(getActivity(), "删除失败");
			    }
			    pwd.disMiss();
			    break;
			default:
			    pwd.disMiss();
			    break;
			}
		    }
		});
	return true;
    }
}
