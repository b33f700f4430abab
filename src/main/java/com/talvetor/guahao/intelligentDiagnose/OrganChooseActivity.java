/*
 * Lets the user pick from organ data across two ViewPager pages, titled body parts and list.
 * onCreate sets up the action bar, preferences and page indicators, then GetOrganListTask loads
 * the organ list for hospitalId and installs OrganViewPagerAdapter. On the first ever open,
 * tracked by a preferences flag, SexChooseActivity is started for a result, and an OK result
 * refreshes the adapter through changeSex. Because that result may arrive before the adapter
 * exists, pendingSexChange holds it until the load finishes. A failed load shows a toast and
 * closes the screen.
 */
package com.talvetor.guahao.intelligentDiagnose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_intelligent_activity_current_organ_choose)
public class OrganChooseActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * Request code that ties the SexChooseActivity result back to changeSex.
     */
    private static final int SEX_CHOOSE = 1;
    /**
     * Preferences key; a missing value reads as true, so a fresh install counts as the first open.
     */
    private static final String IS_FIRST_OPEN = "organ_first_open";
    @InjectView(R.id.organ_list_index)
    private ImageView mOrganListIndex;
    @InjectView(R.id.organ_image_index)
    private ImageView mOrganImageIndex;
    @InjectView(R.id.organ_title)
    private TextView mOrganTitle;
    @InjectView(R.id.organ_home_view_pager)
    private ViewPager mViewPager;
    /**
     * Indexed by page position in onPageSelected, so the adapter must not offer more than these
     * two pages.
     */
    private String[] titles = { "身体部位", "列表" };
    public String sex;
    AlertDialog dialog = null;
    @Inject
    private IGuahaoServerStub mStub;
    SharedPreferences settings = null;
    private String hospitalId;
    /**
     * Set when a sex change comes in before the adapter is installed; read and cleared once the
     * organ list has loaded.
     */
    private boolean pendingSexChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();
        // init must run before the task starts, since onSuccess reads settings and call passes
        // hospitalId, which is null when the extra is absent.
        init();
        // 获取服务器数据
        new GetOrganListTask(this).execute();

    }

    private void init() {
        settings = getSharedPreferences(Consts.SETTING_INFOS,
                MODE_PRIVATE);
        // 设置角标的初始位置
        mOrganImageIndex.setImageResource(R.drawable.icon_pagination_checked);
        mOrganListIndex.setImageResource(R.drawable.icon_pagination_common);
        // 获取到hospitalId
        hospitalId = getIntent().getStringExtra("hospitalId");
    }

    // 配置actionbar
    private void configureActionBar() {
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), R.string.fengzheng);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 获取数据完毕后
    private class GetOrganListTask extends
            ProgressRoboAsyncTask<List<OrganEntity>> {

        protected GetOrganListTask(Activity context) {
            super(context);
        }

        @Override
        public List<OrganEntity> call() throws Exception {
            return mStub.getOrganList(hospitalId);
        }

        @Override
        protected void onSuccess(List<OrganEntity> t) throws Exception {
            super.onSuccess(t);
            // 设置adapter
            mViewPager.setAdapter(new OrganViewPagerAdapter(
                    getSupportFragmentManager(), t, hospitalId));
            // 设置页面变化监听器
            mViewPager.setOnPageChangeListener(OrganChooseActivity.this);
            // The flag is cleared before changeSex runs; with the adapter now set, changeSex
            // updates it rather than setting the flag again.
            if (pendingSexChange) {
                pendingSexChange = false;
                changeSex();
            }
            // 加载性别选择，只在第一次打开时启动

            boolean firstOpen = settings.getBoolean(IS_FIRST_OPEN, true);

            // 如果是第一次打开
            if (firstOpen) {
                // 将第一次打开设置为false
                settings.edit().putBoolean(IS_FIRST_OPEN, false).commit();
                // The flag is already stored as false, so SexChooseActivity is offered once even
                // if the user leaves it without choosing.
                startActivityForResult(new Intent(OrganChooseActivity.this,
                        SexChooseActivity.class), SEX_CHOOSE);

            }

        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            ToastUtils.show(OrganChooseActivity.this,
                    ExceptionUtils.formatExceptionMessage(e));
            // With no organ list there is nothing to show, so the screen closes after the message.
            OrganChooseActivity.this.finish();
        }

    }

    // viewpager变化监听器
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // 设置标题和选择角标
        mOrganTitle.setText(titles[position]);
        // Only positions 0 and 1 swap the indicators, and the title lookup above already needs a
        // position below 2.
        if (position == 0) {
            mOrganImageIndex
                    .setImageResource(R.drawable.icon_pagination_checked);
            mOrganListIndex.setImageResource(R.drawable.icon_pagination_common);

        } else if (position == 1) {
            mOrganListIndex
                    .setImageResource(R.drawable.icon_pagination_checked);
            mOrganImageIndex.setImageResource(R.drawable.icon_pagination_common);
        }
    }

    /**
     * Reached from a SEX_CHOOSE result; if the adapter is not set yet, the update waits for the load.
     */
    private void changeSex() {
        OrganViewPagerAdapter adapter = (OrganViewPagerAdapter) mViewPager
                .getAdapter();
        if (adapter == null) {
            pendingSexChange = true;
            return;
        }

        adapter.update(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code is ignored, and the returned Intent is never read; only RESULT_OK
        // counts.
        switch (requestCode) {
            case SEX_CHOOSE:
                if (resultCode == RESULT_OK) {
                    changeSex();
                }
                break;

            default:
                break;
        }

    }

}
