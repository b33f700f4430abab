/*
 * Confirmation screen shown after a video consultation application succeeds, built from the
 * consultation id and a needs-payment flag carried in the launching Intent. The flag picks which
 * of two title strings is shown. The button moves on to the order detail screen for the same
 * consultation. A static isActive flag tracks whether an instance is between onCreate and
 * onDestroy.
 */
package com.talvetor.guahao.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 视频预申请成功页面
 * 
 */

@ContentView(R.layout.video_apply_success_activity)
public class VideoApplySuccessActivity extends BaseActivity  implements View.OnClickListener{
    
    @InjectView(R.id.video_apply_success_title)
    private TextView vTitle;
    @InjectView(R.id.video_apply_success_btn)
    private Button vButton;
    
    @InjectExtra(EXTRA_CONSULTID)
    private long mConsultId;
    @InjectExtra(EXTRA_NEED_PAY)
    private boolean isNeedPay;

    /**
     * Static, so it is shared by the whole process rather than by one instance; it is true only
     * between onCreate and onDestroy.
     */
    public static boolean isActive = false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        initActionBar();
        initView();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }
    
    private void initActionBar(){
        Drawable backBtnRes = getResources().getDrawable(R.drawable.ic_back);

        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                backBtnRes, "视频咨询", "", null);
    }
    private void initView(){
        if(isNeedPay)
            vTitle.setText(R.string.video_apply_success_title2);
        else
            vTitle.setText(R.string.video_apply_success_title1);
        vButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn://返回键
            finish();
            break;
        case R.id.video_apply_success_btn://查看咨询详情
            gotoVideoOrderDetail();
            break;
        default:
            break;
        }        
    }
    
    private void gotoVideoOrderDetail(){
        startActivity(VideoOrderDetailActivity.createIntent(this, mConsultId));
        // Finishing after starting the detail screen removes this page from the back stack, so
        // Back from the detail screen does not return here.
        finish();
    }
    
    private static final String EXTRA_CONSULTID = "VideoApplySuccessActivity.consultId";
    private static final String EXTRA_NEED_PAY = "VideoApplySuccessActivity.needPay";
    
    /**
     * Puts both extras under the private keys that the injected fields read, so other code should
     * launch this screen through this method.
     */
    public static Intent createIntent(Context context, long consultId, boolean needPay){
        Intent it = new Intent(context, VideoApplySuccessActivity.class);        
        it.putExtra(EXTRA_CONSULTID, consultId);
        it.putExtra(EXTRA_NEED_PAY, needPay);
        return it;
    }

}
