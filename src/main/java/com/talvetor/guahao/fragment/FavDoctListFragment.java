/*
 * Lists the doctors the user has marked as favorites, fetched in full from the server stub on
 * every load. Tapping a row opens that doctor's home page. A long press records the row position
 * and shows a confirmation dialog built once in onAttach. Confirming runs DeleteFavTask, which
 * removes the favorite in the background and then reloads the list. The refresh menu item and the
 * delete task both switch the action-bar spinner on through the saved options menu, and
 * onLoadFinished switches it off.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.DeptDoctListAdapter;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class FavDoctListFragment extends ItemListFragment<DoctorBriefEntity> {
    /**
     * Written by the long-click listener just before the dialog is shown, and read by the dialog's
     * confirm button to pick the doctor to remove.
     */
    private int mCurrentLongClickPosition;
    /**
     * Built once per attach and reused for every long press.
     */
    private AlertDialog mDialog;
    /**
     * Kept from onCreateOptionsMenu so the refresh button's spinning state can be switched on and
     * off later.
     */
    private Menu mOptionsMenu;
    @Inject
    private IGuahaoServerStub mStub;
    private static final String TAG = "FavDoctListFragment";

    private void buildDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("确认取消此收藏？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                // The doctor id is read on the UI thread at the moment of confirming, so the
                // background task holds only that string, not the list position.
                new DeleteFavTask(getActivity(), items.get(mCurrentLongClickPosition).getDoctId())
                        .execute();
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
        // Building the dialog here ties it to the activity being attached.
        buildDialog(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(getActivity(),
                getSherlockActivity().getSupportActionBar(), R.string.home_favorites);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mOptionsMenu = menu;
        inflater.inflate(R.menu.gh_fragment_favorites, menu);

    }

    @Override
    public void onLoadFinished(Loader<List<DoctorBriefEntity>> loader,
            List<DoctorBriefEntity> items) {
        super.onLoadFinished(loader, items);
        // Every finished load, including one after a delete, stops the refresh spinner started in
        // onOptionsItemSelected or DeleteFavTask.
        ActionBarUtils.setRefreshActionButtonState(mOptionsMenu, false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Reloads the list and starts the spinner; onLoadFinished turns it off later.
        case tb.confclient.R.id.menu_refresh:
            refresh();
            ActionBarUtils.setRefreshActionButtonState(mOptionsMenu, true);
            break;

        default:
            break;
        }
        // Returns true for every item, so each selection is reported as handled, including items
        // not matched above.
        return true;
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.drawable.global_bg);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mCurrentLongClickPosition = arg2;
                mDialog.show();
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    public Loader<List<DoctorBriefEntity>> onCreateLoader(int arg0, Bundle arg1) {
        return new ThrowableLoader<List<DoctorBriefEntity>>(getActivity(), items) {

            @Override
            public List<DoctorBriefEntity> loadData() throws Exception {
                // The whole favorite list is fetched again, so a delete shows up only through a
                // reload.
                return mStub.getFavDoctList();
            }

        };
    }

    @Override
    protected BaseItemListAdapter<DoctorBriefEntity> createAdapter(List<DoctorBriefEntity> items) {
        return new DeptDoctListAdapter(getActivity(), items);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Opens the tapped doctor's home page on the doctor tab.
        startActivity(DoctorHomeActivity.createIntent(items.get(position), DoctorHomeActivity.DOCTOR_PAGE));
    }

    @Override
    protected String getNoDataIndication() {
        return "您还未收藏过任何医生";
    }

    /**
     * Removes one favorite in the background through ProgressRoboAsyncTask, then confirms and
     * reloads on success.
     */
    private class DeleteFavTask extends ProgressRoboAsyncTask<String> {
        private final String expertId;

        public DeleteFavTask(Activity context, String expertId) {
            super(context);
            this.expertId = expertId;
        }

        @Override
        public String call() throws Exception {
            mStub.deleteFavDoctor(expertId);
            // The result is unused; the return type only satisfies the task's generic parameter.
            return null;
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            ToastUtils.show(getActivityContext(), "取消收藏成功");
            // A reload is requested, the spinner is turned on and a reload is requested again;
            // onLoadFinished turns the spinner off.
            refresh();
            ActionBarUtils.setRefreshActionButtonState(mOptionsMenu, true);
            refresh();
        }

    }

}
