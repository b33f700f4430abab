/*
 * Shows a splash screen, loads the city list in the background and then moves on to the home
 * screen. onCreate sets the layout and posts a delayed message, and the handler answers it by
 * starting GetCityListTask. The task fetches the cities and pads its run time to a minimum. On
 * success it opens HomeActivity, may open the user guide on top, and finishes this activity. On
 * failure it shows the error as a toast and finishes.
 */
package com.talvetor.guahao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.talvetor.guahao.guide.GuideActivity;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import roboguice.util.RoboAsyncTask;

public class WelcomeActivity extends BaseActivity {

    // 腾讯渠道的停留时长
    public static final int CONTINUED_TIME_TENGXUN = 1500;

    // 一般渠道的停留时长
    public static final int CONTINUED_TIME_COMMON = 1000;

    // 文件名
    public static final String SETTING_INFOS = "setting_infos";

    //判断当前版本的flag
    public static final String IS_FIRST_OPEN_INT = "is_first_open_int";

    //腾讯渠道flag
    public static final String CHANNEL_TENGXUN = "tengxun";

    /**
     * Minimum splash duration in milliseconds that call() pads the fetch up to.
     */
    private int CONTINUED_TIME = 900;

    /**
     * Guide version compared with the stored preference; a stored value lower than this shows the
     * guide once more.
     */
    private static final int CURRENTFLAG = 2;


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The message contents are ignored; any message delivered here starts a new fetch.
            new GetCityListTask(WelcomeActivity.this).execute();
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gh_activity_welcome);
        ImageView logo = (ImageView) findViewById(R.id.imgLogo);
        // Starts the fetch 100 ms after the layout has been set.
        handler.sendEmptyMessageDelayed(0, 100);

    }

    /**
     * Reads the stored flag, which is 0 when absent. If it is lower than CURRENTFLAG, it stores
     * CURRENTFLAG and starts GuideActivity, returning true only in that case. A fresh install
     * reads 0 < 2 and shows the guide; later launches read 2 and skip it.
     */
    private boolean configureUserGuide() {

        boolean showGuide = false;

        SharedPreferences sp = getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);

        int oldFlag = sp.getInt(IS_FIRST_OPEN_INT, 0);

        if (CURRENTFLAG > oldFlag) {

            // The new flag is written before the guide starts, so each flag value shows the guide
            // at most once.
            sp.edit().putInt(IS_FIRST_OPEN_INT, CURRENTFLAG).commit();

            startActivity(new Intent(this, GuideActivity.class));
            showGuide = true;
        }
        return showGuide;
    }

    private class GetCityListTask extends RoboAsyncTask<List<CityEntity>> {

        /**
         * Filled in by RoboGuice injection when the task is constructed.
         */
        @Inject
        private IGuahaoServerStub mStub;

        protected GetCityListTask(Context context) {

            super(context);
        }

        @Override
        public List<CityEntity> call() throws Exception {

            long start = System.currentTimeMillis();
            List<CityEntity> result = mStub.getCityList(WelcomeActivity.this);
            long end = System.currentTimeMillis();

            long diff = end - start;
            // Keeps the splash visible for at least CONTINUED_TIME: a 300 ms fetch sleeps 600 ms,
            // while a 1200 ms fetch gives a negative remainder and no sleep.
            long remaining = CONTINUED_TIME - diff;
            if (remaining > 0) {
                Thread.sleep(remaining);
            }

            return result;
        }

        @Override
        protected void onSuccess(List<CityEntity> t) throws Exception {

            super.onSuccess(t);

            Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
            intent.putExtra("isShow", true);
            WelcomeActivity.this.startActivity(intent);

            // Runs after HomeActivity has been started, so the guide opens on top of it; the
            // boolean result is ignored here.
            configureUserGuide();

            finish();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {

            super.onException(e);

            // Both paths end with finish(), so the splash never stays on screen after the task.
            ToastUtils.show(WelcomeActivity.this, ExceptionUtils.formatExceptionMessage(e));
            finish();
        }
    }

}
