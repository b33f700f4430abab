/*
 * Shows a three-page horizontal intro pager with a row of three dot indicators that follow the
 * selected page. onCreate loads the layout and dot views, reads the isShow extra (default true)
 * and hands it to the adapter before attaching it, so every page fragment carries the same flag.
 * Selecting a page repaints the dots. The back key finishes the screen and, when isShow is true,
 * first opens HomeActivity.
 */
package com.talvetor.guahao.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * Defaults to true and is then overwritten from the launching intent; it decides whether
     * leaving the guide opens HomeActivity.
     */
    private boolean isShow = true;
    private DirectionalViewPager viewPager;
    /**
     * Dot views in page order: entry i stands for pager page i, so the list needs one entry per
     * adapter page, which is three here.
     */
    private List<ImageView> mIndications = new ArrayList<ImageView>();
    private ImageView mIndication01;
    private ImageView mIndication02;
    private ImageView mIndication03;

    private ImageView guideBgIv;

    private int[] images = new int[] { R.drawable.gh_guide_bg,
            R.drawable.gh_guide_bg, R.drawable.gh_guide_bg, };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Must run after initView, because it adds the views that initView looks up; before that
        // the dot fields are still null.
        initIndications();
        isShow = getIntent().getBooleanExtra("isShow", true);
        viewPager.setOrientation(DirectionalViewPager.HORIZONTAL);
        GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(
                getSupportFragmentManager());
        // Set before setAdapter so that the fragments the adapter builds carry this flag.
        adapter.setShow(isShow);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // Turns off the pager's own saved view state, so after recreation it does not bring back
        // the previously shown page from that state.
        viewPager.setSaveEnabled(false);
        // No page-selected callback fires for the first page, so the first dot is marked by hand.
        updateControlVisiable(0);
    }

    private void initView() {
        setContentView(R.layout.gh_activity_guide);
        viewPager = (DirectionalViewPager) findViewById(R.id.pager);
        mIndication01 = (ImageView) findViewById(R.id.img_cicle_01);
        mIndication02 = (ImageView) findViewById(R.id.img_cicle_02);
        mIndication03 = (ImageView) findViewById(R.id.img_cicle_03);
        guideBgIv = (ImageView) findViewById(R.id.img_cicle_04);
    }

    private void initIndications() {
        mIndications.add(mIndication01);
        mIndications.add(mIndication02);
        mIndications.add(mIndication03);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pos) {
        updateControlVisiable(pos);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if(this.isShow){
                startActivity(new Intent(this, HomeActivity.class));
            }
            finish();
            return true;
        }
        // Every key-up is reported as handled, not only the back key.
        return true;
    }

    @Override
    protected void onDestroy() {
        mIndications.clear();
        mIndications=null;
        mIndication01=null;
        mIndication02=null;
        mIndication03=null;
        guideBgIv=null;
        super.onDestroy();
    }

    /**
     * Paints every dot unselected and then marks pos. For pos 1, dots 0 and 2 stay unselected. pos
     * must be 0 to 2, or get throws IndexOutOfBoundsException.
     */
    private void updateControlVisiable(int pos) {
        for (ImageView view : mIndications) {
            view.setImageResource(R.drawable.img_cicle_unselect);
        }
        mIndications.get(pos).setImageResource(R.drawable.img_cicle_selected);
    }
}
