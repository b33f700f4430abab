/*
 * Shows the user's first-aid contacts fetched from the server, with swipe-to-delete and row taps
 * that open an editor. onCreate sets up the action bar, starts the Telephoneapply task to load the
 * list, and configures the swipe menu. The loaded list feeds a new MemrAdapter through
 * setListView. showDataView then switches between the list and an empty-state layout. Adding and
 * editing both go through MemerInfoActivity for a result, and a successful return reloads the
 * whole list. Both that return and a successful delete call setResult(RESULT_OK), so this screen's
 * own caller can tell the data changed.
 */
package com.talvetor.guahao.emergency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.emergency.adapter.MemrAdapter;
import com.talvetor.guahao.emergency.info.FirstAidPatient;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.view.swipemenu.SwipeMenu;
import com.talvetor.guahao.view.swipemenu.SwipeMenuCreator;
import com.talvetor.guahao.view.swipemenu.SwipeMenuItem;
import com.talvetor.guahao.view.swipemenu.SwipeMenuListView;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_emerlist)
public class MemrlistActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.listView)
    private SwipeMenuListView listView;
    @Inject
    private IGuahaoServerStub stub;
    private MemrAdapter adapter;

    @InjectView(R.id.no_data_ll)
    private LinearLayout noDataLL;

    /**
     * The activity itself as a Context, for use inside the anonymous listener classes.
     */
    private Context _activity = this;

    private static final String SETTING_USERNAME = "setting_username";

    /**
     * One request code for both add and edit, since both are handled the same way on return: a
     * full reload.
     */
    private static final int ADD_AND_EDIT_INFO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initConfig();
        initListView();
    }

    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                getResources().getDrawable(R.drawable.ic_back), "急救人设置",
                Html.fromHtml("<font color=#687BD1>添加</font>"), null);
    }

    private void initConfig() {
        // Fetches the list asynchronously; the adapter is only created in the task's onSuccess,
        // not here.
        new Telephoneapply(this).execute();
    }

    private void initListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create different menus depending on viewtype
                switch (menu.getViewType()) {
                    case 0:
                        // create "delete" item
                        SwipeMenuItem deleteItem = new SwipeMenuItem(
                                getApplicationContext());
                        deleteItem.setBackground(new ColorDrawable(Color
                                .rgb(0xF9, 0x3F, 0x25)));
                        // At a density of 2.0, dp2px(70) gives 140 px.
                        deleteItem.setWidth(dp2px(70));
                        deleteItem.setTitleSize(18);
                        deleteItem.setTitleColor(Color.WHITE);
                        deleteItem.setTitle(R.string.delete);
                        // add to menu
                        menu.addMenuItem(deleteItem);
                        break;
                    default:
                        break;
                }
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu,
                    int index) {
                // Index 0 is the only menu item, the delete item added in the creator.
                switch (index) {
                    case 0:
                        new DeletePatientInfo(MemrlistActivity.this, position)
                                .execute();
                        break;
                }
                return false;
            }
        });
        listView.setSwipeDirection(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.actionbar_next_step:
                FirstAidPatient fap = new FirstAidPatient();
                // Adding passes a fresh FirstAidPatient with patientid "-1", whereas a row tap
                // passes the existing item from the adapter.
                fap.setPatientid("-1");
                startActivityForResult(
                        MemerInfoActivity.getIntent(_activity, fap),
                        ADD_AND_EDIT_INFO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results leave the list untouched.
        if (requestCode == ADD_AND_EDIT_INFO && resultCode == RESULT_OK) {
            new Telephoneapply(this).execute();
            setResult(RESULT_OK);
        }
    }

    private void setListView(List<FirstAidPatient> patients) {
        // Every reload replaces the adapter with a new one, and the click listener is reattached
        // so it reads from that new adapter.
        adapter = new MemrAdapter(_activity, patients);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                startActivityForResult(
                        MemerInfoActivity.getIntent(_activity,
                                adapter.getItem(position)), ADD_AND_EDIT_INFO);
            }
        });
    }

    private void showDataView() {
        // Called after each load and each delete, so the empty-state layout appears once the last
        // row is removed.
        if (adapter.getCount() == 0) {
            noDataLL.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataLL.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the contact list from the server; its onSuccess builds the adapter and places the
     * registered-user entry first.
     */
    private class Telephoneapply extends
            ProgressRoboAsyncTask<List<FirstAidPatient>> {

        protected Telephoneapply(Activity context) {
            super(context, true, true);
        }

        @Override
        public List<FirstAidPatient> call() throws Exception {
            return stub.telephoneapply();
        }

        @Override
        protected void onSuccess(List<FirstAidPatient> list) throws Exception {
            super.onSuccess(list);
            // Moves the first entry whose isreguser is "1" to the front; for example, [A, B(reg),
            // C] becomes [B, A, C]. The break is required because the for-each iterator would
            // throw ConcurrentModificationException if iteration continued after the list was
            // changed.
            for (FirstAidPatient patient : list) {
                if (patient.getIsreguser().equals("1")) {
                    FirstAidPatient p = patient;
                    list.remove(patient);
                    list.add(0, p);
                    break;
                }
            }
            setListView(list);
            showDataView();
        }
    }

    /**
     * Deletes one contact on the server, then removes the same row from the adapter.
     */
    private class DeletePatientInfo extends ProgressRoboAsyncTask<String> {

        private int position;

        protected DeletePatientInfo(Activity context, int position) {
            super(context, true, true);
            this.position = position;
        }

        @Override
        public String call() throws Exception {
            // Sends the username stored under setting_username in the setting_infos preferences,
            // or an empty string if none is stored.
            SharedPreferences sp = getSharedPreferences("setting_infos",
                    MODE_PRIVATE);
            return stub
                    .operationPatientInfo(sp.getString(SETTING_USERNAME, ""),
                            "2", adapter.getItem(position));
        }

        @Override
        protected void onSuccess(String s) throws Exception {
            super.onSuccess(s);
            // The row is removed locally only after the server call succeeds, using the position
            // captured when the menu item was tapped.
            adapter.removeView(position);
            showDataView();
            setResult(RESULT_OK);
        }

    }

    private int dp2px(float dpValue) {
        final float scale = getApplicationContext().getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; at a density of 1.5, 70 dp
        // gives 105.5, which truncates to 105.
        return (int) (dpValue * scale + 0.5f);
    }

}
