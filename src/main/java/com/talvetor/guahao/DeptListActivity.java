/*
 * Shows a hospital's departments in two panes: general departments on the left, and the
 * sub-departments of the selected one on the right. The hospital entity and flags come from
 * injected intent extras, or from saved state on recreation. In both cases, onCreate hides the
 * list container and runs GetDeptListTask for the hospital id. The task's success, exception and
 * interruption callbacks each make the container visible again. On success, the list is stored in
 * mGeneralDepartments and the first entry is selected, so the right pane is filled. onResume shows
 * or hides the hospital-home entry according to isShow.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.fragment.DetailDeptListFragment;
import com.talvetor.guahao.fragment.GeneralDeptListFragment;
import com.talvetor.guahao.hospital.HospitalHomeActivity;
import com.talvetor.guahao.server.entity.GeneralDepartment;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 科室选择Activity
 */
@ContentView(R.layout.gh_activity_dept_list)
public class DeptListActivity extends BaseFragmentActivity implements
        GeneralDeptListFragment.OnListSelectedListener<GeneralDepartment>, View.OnClickListener {

    @InjectExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY")
    private HospitalBriefEntity mBriefEntity;

    @InjectExtra("com.talvetor.plat.guizhou.extra.EXTRA_HOSPITAL_BRIEF_SHOW")
    private boolean isShow = true;

    @InjectExtra("com.talvetor.plat.guizhou.extra.EXTRA_HOSPITAL_BRIEF_ISOPENBYWEB")
    private boolean isOpenByWeb = false;

    /**
     * Set only when GetDeptListTask succeeds with a non-null list; onListSelected indexes it by
     * position.
     */
    private List<GeneralDepartment> mGeneralDepartments;

    private GeneralDeptListFragment mGenFragment;
    private DetailDeptListFragment mDetailFragment;

    /**
     * These are bundle keys written in onSaveInstanceState and read back in onCreate on
     * recreation.
     */
    private final String Key_Entity = "DeptListActivity_Key_Entity";
    private final String Key_Show = "DeptListActivity_Key_Show";

    @InjectView(R.id.dept_top_back)
    private ImageView backIv;

    @InjectView(R.id.dept_list_container)
    private View father;
    @InjectView(R.id.toHos)
    private RelativeLayout layout;
    @InjectView(R.id.dept_top_name)
    private TextView nameTv;

    private GuahaoApplication app;

    private String Guice_Key = "key_dept";

    private static final String TAG = "DeptListActivity";

    /**
     * 获取启动Intent
     * @param isShow
     *            是否显示医院主页入口
     * @param isopenByWeb
     *            是否通过web回调跳转进来
     */
    public static Intent createIntent(final HospitalBriefEntity entity,
            boolean isShow, boolean isopenByWeb) {
        return new Intents.Builder("CHOOSE_DEPARTMENT").hospitalBreiefEntity(entity, isShow, isopenByWeb)
                .toIntent();
    }

    /**
     * Same as the three-argument overload, with isopenByWeb fixed to false.
     */
    public static Intent createIntent(final HospitalBriefEntity entity,
            boolean isShow) {
        return new Intents.Builder("CHOOSE_DEPARTMENT").hospitalBreiefEntity(entity, isShow, false)
                .toIntent();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), mBriefEntity.getHospName());
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.back);
        // The action bar is configured and then hidden, so navigation uses the custom top bar
        // (backIv and nameTv) instead.
        actionBar.hide();
        backIv.setOnClickListener(this);

        nameTv.setText(mBriefEntity.getHospName());
        mGenFragment = (GeneralDeptListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.dept_list_general);

        mDetailFragment = (DetailDeptListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.dept_list_detail);
        mGenFragment.setOnListSelectedListener(this);
        // Both branches hide the container and reload the departments; the else branch first
        // restores isShow and the entity.
        if (savedInstanceState == null) {
            father.setVisibility(View.GONE);
            new GetDeptListTask(this, mBriefEntity.getHospId()).execute();
        } else {
            // The restored values replace whatever the injected extras supplied.
            isShow = savedInstanceState.getBoolean(Key_Show);
            mBriefEntity = (HospitalBriefEntity) savedInstanceState
                    .getSerializable(Key_Entity);
            father.setVisibility(View.GONE);
            new GetDeptListTask(this, mBriefEntity.getHospId()).execute();
        }

        // Runs after any restore, so the detail fragment receives the restored entity and flag.
        mDetailFragment.setFlag(mBriefEntity, isShow);
        app = (GuahaoApplication) getApplication();

    }

    @Override
    protected void onResume() {
        // isShow is checked on every resume; the click opens the hospital home page with this
        // hospital's id and isOpenByWeb.
        if (isShow) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = HospitalHomeActivity.getInstance(
                            DeptListActivity.this, mBriefEntity.getHospId(),
                            isOpenByWeb);
                    startActivity(it);
                }
            });
        } else {
            layout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the entity and flag so the else branch of onCreate can rebuild the screen.
        outState.putSerializable(Key_Entity, mBriefEntity);
        outState.putBoolean(Key_Show, isShow);
        super.onSaveInstanceState(outState);
    }

    /**
     * 左侧科室列表选中的回调
     */
    @Override
    public void onListSelected(List<GeneralDepartment> items, int position) {

        // Fills the right pane with the sub-department list of the general department at the given
        // position.
        mDetailFragment
                .updateData(mGeneralDepartments.get(position)
                        .getDepartmentList());
    }


    /**
     * 远程请求异步任务(获取所有科室信息)
     */
    private class GetDeptListTask extends
            ProgressRoboAsyncTask<List<GeneralDepartment>> {
        @Inject
        private IGuahaoServerStub aStub;
        private String aHospId;

        protected GetDeptListTask(Activity context, String hospId) {
            super(context);
            this.aHospId = hospId;
        }

        @Override
        public List<GeneralDepartment> call() throws Exception {

            // The second argument is passed to the stub as given.
            return aStub.getHospDept(aHospId, 8);

        }

        @Override
        protected void onSuccess(List<GeneralDepartment> t) throws Exception {
            // The container is shown even for a null result, which leaves both panes unchanged.
            father.setVisibility(View.VISIBLE);
            if (t != null) {

                mGeneralDepartments = t;
                // The base success handler runs only when the list is non-null.
                super.onSuccess(t);

                mGenFragment.updateData(t);

                // Selects the first department automatically, so the right pane is not empty after
                // loading; an empty list leaves it untouched.
                if(t.size()> 0){
                    onListSelected(t, 0);
                }
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            father.setVisibility(View.VISIBLE);
            // The base handler runs only for exceptions with a message; otherwise the container is
            // shown without further handling.
            if(e.getMessage() != null){
                super.onException(e);
            }
        }

        @Override
        protected void onInterrupted(Exception e) {
            // Shows the container again so the screen is not left blank after an interruption.
            father.setVisibility(View.VISIBLE);
            super.onInterrupted(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The custom back image closes the screen because the standard action bar is hidden.
        case R.id.dept_top_back:
            finish();
            break;
        default:
            break;
        }
    }

}
