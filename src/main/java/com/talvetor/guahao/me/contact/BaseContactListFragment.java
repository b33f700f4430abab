/*
 * Base list of the user's contacts: it loads them from the server stub through a ThrowableLoader,
 * caps them at CONTACT_MAX_NUM, and deletes an entry after a long press and confirmation. The
 * options menu offers refresh and add; add opens UpdateContactActivity for a result, and an OK
 * result reloads the list. The long-pressed position is stored in a field and read later by
 * DeleteContactTask, so the dialog, the list listener and the task share that state. After each
 * load, the action bar's custom next-step button is shown or hidden depending on whether another
 * contact may be added.
 */
package com.talvetor.guahao.me.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.ContactListViewAdapter;
import com.talvetor.guahao.fragment.ItemListFragment;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import tb.confclient.R;

public abstract class BaseContactListFragment extends ItemListFragment<ContactEntity> {
    /**
     * Upper bound on contacts: the add menu refuses at this size, and onLoadFinished hides the
     * next-step button at or above it.
     */
    public static final int CONTACT_MAX_NUM = 6;
    public static final String SELECTED_CONTACT = "selectedContacts";

    /**
     * Built in onAttach and reused for every long press.
     */
    private AlertDialog mDialog;

    @Inject
    protected IGuahaoServerStub mStub;
    /**
     * Set by the long-click listener just before the dialog shows; DeleteContactTask reads it to
     * choose the item to delete.
     */
    private int mCurrentLongClickPosition;

    private void buildDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("确认删除就诊人？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                // Deletion runs in a background task after the dialog closes; the id is read from
                // items at the stored position when call() runs.
                new DeleteContactTask(getActivity()).execute();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        mDialog = builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        buildDialog(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Kept so the refresh button's progress state can be switched on at refresh and off when
        // loading finishes.
        mOptionsMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_refresh:
            refresh();
            ActionBarUtils.setRefreshActionButtonState(mOptionsMenu, true);
            break;
        case com.talvetor.plat.xiaoshan.R.id.manage_menu_add:
            // Example: with 6 contacts already loaded, the add action only shows the limit toast.
            if (items.size() >= CONTACT_MAX_NUM) {
                ToastUtils.show(getActivity(),
                        getString(com.talvetor.plat.xiaoshan.R.string.contact_num_limit_fmt, CONTACT_MAX_NUM));
                break;
            }
            // The first contact added to an empty list is marked default (1); otherwise 0 is
            // passed.
            int isDefault = 0;
            if (items == null || items.size() == 0) {
                isDefault = 1;
            }
            startActivityForResult(UpdateContactActivity.createIntentForNewContact(getActivity(), isDefault, null), 0);
            break;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result from a child activity reloads the
        // list.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        listView.setDividerHeight(0);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentLongClickPosition = position;
                mDialog.show();
                // Returning true consumes the long press, so a normal item click does not also
                // fire.
                return true;
            }
        });
        super.configureList(activity, listView);
    }

    @Override
    public Loader<List<ContactEntity>> onCreateLoader(int id, final Bundle args) {
        // items is the loader's initial data; loadData runs off the main thread and fetches the
        // list from the stub.
        return new ThrowableLoader<List<ContactEntity>>(getActivity(), items) {

            @Override
            public List<ContactEntity> loadData() throws Exception {
                return mStub.getContactList();
            }

        };
    }

    @Override
    public void onLoadFinished(Loader<List<ContactEntity>> loader, List<ContactEntity> items) {
        super.onLoadFinished(loader, items);
        // Rebuilds the options menu after each load, then stops the refresh progress state.
        getActivity().supportInvalidateOptionsMenu();
        ActionBarUtils.setRefreshActionButtonState(mOptionsMenu, false);
        if (items.size() >= CONTACT_MAX_NUM) {
            updateActionBar(false);
        } else {
            updateActionBar(true);
        }
    }

    @Override
    protected BaseItemListAdapter<ContactEntity> createAdapter(List<ContactEntity> items) {

        return new ContactListViewAdapter(getActivity(), items);
    }

    private class DeleteContactTask extends ProgressRoboAsyncTask<String> {

        public DeleteContactTask(Activity context) {
            super(context);
        }

        @Override
        public String call() throws Exception {
            // Uses the position saved at the long press to look up the id in the current items.
            String id = items.get(mCurrentLongClickPosition).getId();
            mStub.deleteContact(id);
            return null;
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            ToastUtils.show(getActivityContext(), "删除就诊人成功");
            // Reloads from the server so the removed contact leaves the list.
            refresh();
        }
    }

    @Override
    protected String getNoDataIndication() {
        return "您暂时没有任何常用就诊人";
    }

    private void updateActionBar(boolean isAdd) {
        ActionBar bar = getSherlockActivity().getSupportActionBar();
        // Looks up the next-step button in the action bar's custom view; if that view has no such
        // button, nothing changes.
        Button next = (Button) bar.getCustomView().findViewById(com.talvetor.plat.xiaoshan.R.id.actionbar_next_step);
        if (next != null) {
            if (isAdd) {
                next.setVisibility(Button.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the bar, unlike GONE.
                next.setVisibility(Button.INVISIBLE);
            }
        }
    }

    public List<ContactEntity> dealContact(List<ContactEntity> origin) {
        List<ContactEntity> result = new ArrayList<ContactEntity>();
        for (ContactEntity entity : origin) {
        }
        return result;

    }

    private Menu mOptionsMenu;
}
