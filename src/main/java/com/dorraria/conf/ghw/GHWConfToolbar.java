/*
 * Shows the conference toolbar as a popup over its anchor, passes its button clicks to one
 * listener and dismisses itself after three seconds without input. The timeout is a delayed
 * handler message 0 whose callback dismisses the popup. Showing the popup starts the timeout, and
 * each click or check change restarts it. Showing and dismissing post an EBGHWDsPicDotContainer
 * event on the default EventBus, with true and false respectively.
 */
package com.dorraria.conf.ghw;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.tb.base.enumeration.eventbus.ghw.EBGHWDsPicDotContainer;
import com.tb.base.ui.control.popwnd.BasePopupWindows;

import de.greenrobot.event.EventBus;

import tb.confclient.R;

public class GHWConfToolbar extends BasePopupWindows
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private OnActionItemListener mlistenerItem;
    private Handler mhandler;

    public GHWConfToolbar(Context ctx) {
        super(ctx);
        mhandler = new Handler(new HandlerControlVideoWnd());
        setContentView(R.layout.ghw_popwnd_conf_toobar);
    }

    @Override
    public void onViewCreate(View v) {
        v.findViewById(R.id.menuExit).setOnClickListener(this);
        v.findViewById(R.id.menuSoundOn).setOnClickListener(this);
        v.findViewById(R.id.menuVideoOn).setOnClickListener(this);
        v.findViewById(R.id.menuCamera).setOnClickListener(this);
        v.findViewById(R.id.menuScan).setOnClickListener(this);
    }

    @Override
    public void onDismiss() {
        // Clears a pending timeout so that a dismiss from elsewhere leaves no stale message
        // behind.
        mhandler.removeMessages(0);
        EBGHWDsPicDotContainer event = new EBGHWDsPicDotContainer(false);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onShow(View anchorView) {
        // The negative y offset of the popup's own height lifts it so its bottom lines up with the
        // anchor's bottom edge.
        mwndPop.showAsDropDown(anchorView, 0, -getPopHeight());
        mhandler.sendEmptyMessageDelayed(0, 3000);
        EBGHWDsPicDotContainer event = new EBGHWDsPicDotContainer(true);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onClick(View view) {
        if (mlistenerItem != null)
            mlistenerItem.onItemClick(this, view);

        // The listener runs first and may dismiss the popup, so the timeout is rearmed only while
        // it is still showing.
        mhandler.removeMessages(0);
        if (mwndPop.isShowing())
            mhandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onCheckedChanged(CompoundButton cbtn, boolean isCheck) {
        if (mlistenerItem != null)
            mlistenerItem.onItemCheckChanged(this, cbtn, isCheck);

        mhandler.removeMessages(0);
        mhandler.sendEmptyMessageDelayed(0, 3000);
    }

    public void setOnActionItemClickListener(OnActionItemListener listener) {
        mlistenerItem = listener;
    }

    public interface OnActionItemListener {
        void onItemClick(GHWConfToolbar source, View view);
        void onItemCheckChanged(GHWConfToolbar source, View view,
                                boolean isCheck);
    }

    private class HandlerControlVideoWnd implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            dismiss();
            return true;
        }
    }
}
