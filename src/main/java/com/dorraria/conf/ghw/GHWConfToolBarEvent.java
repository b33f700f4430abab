/*
 * Keeps the conference toolbar's audio and video icons and its elapsed-time display in step with
 * the local user and a countdown. initToolBar binds the toolbar's views, and it must run on a
 * shown toolbar before the time methods can update the progress bar or labels.
 * setConfTimeRemainAndTotal fixes a baseline on the uptime clock, and each later updateConfTime
 * call adds the time passed since that baseline.
 */
package com.dorraria.conf.ghw;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tb.base.ui.control.ProgressView;
import com.tb.conf.api.struct.CTBUserEx;
import com.dorraria.base.app.TbConfClientGlobalApp;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import tb.confclient.R;

/**
 * Description: 工具栏事件类
 *
 */

public class GHWConfToolBarEvent {
    private TbConfClientGlobalApp mApp = null;
    private long mlDurationRemain;
    private long mlDurationTotal;
    /**
     * Uptime at the last setConfTimeRemainAndTotal call with a non-negative remainder.
     */
    private long mlTimeStart = 0;
    private TextView mtvConfTimeHasPass;
    private TextView mtvConfTimeTotal;
    private SimpleDateFormat mFormat;
    private ProgressView mProgressView;

    public GHWConfToolBarEvent(TbConfClientGlobalApp app, Context cxt)
    {
        mApp = app;
        mFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // The pattern reads a millisecond count as a moment after the epoch, and UTC keeps the
        // local offset out, so 90000 ms shows as 01:30.
        mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public boolean initToolBar(GHWConfToolbar dlgToobar)
    {
        // A missing or hidden toolbar leaves the views unbound, so the time methods skip their
        // display updates.
        if (dlgToobar == null || !dlgToobar.isShow())
            return false;

        CTBUserEx userInfo = mApp.getConfApi().getConfUsersEvent().getSelfUserInfo();
        View v = dlgToobar.getContentView();

        ImageView btn = (ImageView) v.findViewById(R.id.menuSoundOn);
        mProgressView = (ProgressView)v.findViewById(R.id.conf_progress_ghw);
        mtvConfTimeHasPass = (TextView)v.findViewById(R.id.ghw_conf_time_has_pass);
        mtvConfTimeTotal = (TextView)v.findViewById(R.id.ghw_conf_time_total);
        // Without send permission the disabled icon is used whatever the enabled state is; the
        // video button below follows the same rule.
        if(userInfo.HasPermissionSendAudio())
        {
            if(userInfo.IsAudioEnabled())
                btn.setImageResource(R.drawable.ghw_conf_toolbar_audio_open_bg);
            else
                btn.setImageResource(R.drawable.ghw_conf_toolbar_audio_close_bg);
        }
        else
            btn.setImageResource(R.drawable.ghw_ic_audio_close_diable);

        btn = (ImageView) v.findViewById(R.id.menuVideoOn);
        if(userInfo.HasPermissionSendVideo())
        {
            if(userInfo.IsVideoEnabled_USB())
                btn.setImageResource(R.drawable.ghw_conf_toolbar_video_open_bg);
            else
                btn.setImageResource(R.drawable.ghw_conf_toolbar_video_close_bg);
        }
        else
            btn.setImageResource(R.drawable.ghw_ic_video_close_diable);
        return true;
    }

    public long updateConfTime()
    {
        long lCurTime = SystemClock.uptimeMillis();
        // Elapsed time is what had passed at the last set call plus the uptime since then: with
        // total 600000, remain 540000 and 30000 ms gone, this gives 90000 and shows 01:30.
        long lDuration = mlDurationTotal - mlDurationRemain + lCurTime - mlTimeStart;
        long lRemain;
        lRemain = mlDurationTotal - lDuration;
        // Only the returned remainder is clamped at zero; the progress bar and label keep counting
        // past the total.
        if(lRemain < 0) lRemain = 0;
        if(mProgressView != null)
        {
            mProgressView.setProgress((int) lDuration);
            String strTime = mFormat.format(lDuration);
            mtvConfTimeHasPass.setText(strTime);
        }

        return lRemain;
    }
    public void setConfTimeRemainAndTotal(long lRemain, long lTotal)
    {
        // A negative remainder becomes zero and keeps the old start time.
        if(lRemain < 0)
            lRemain = 0;
        else
            mlTimeStart = SystemClock.uptimeMillis();

        mlDurationRemain = lRemain;
        // Without bound views the total is not stored, so updateConfTime keeps using the previous
        // total.
        if(mProgressView == null)	return;

        mlDurationTotal = lTotal;
        long lHasPass = mlDurationTotal - mlDurationRemain;
        mProgressView.setMax((int) mlDurationTotal);
        mProgressView.setProgress((int) lHasPass);
        String strTime = mFormat.format(lHasPass);
        mtvConfTimeHasPass.setText(strTime);
        strTime = mFormat.format(mlDurationTotal);
        mtvConfTimeTotal.setText(strTime);
    }
}
