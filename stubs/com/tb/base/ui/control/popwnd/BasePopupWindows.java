// Stand-in for the video-conference engine's BasePopupWindows (not served by any registry): wraps a PopupWindow; subclasses fill it and place it in onShow.
package com.tb.base.ui.control.popwnd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindows implements PopupWindow.OnDismissListener {

    protected Context mContext;
    protected PopupWindow mwndPop;
    private View mviewContent;

    public BasePopupWindows(Context context) {
        mContext = context;
        mwndPop = new PopupWindow(context);
        mwndPop.setOnDismissListener(this);
    }

    public abstract void onViewCreate(View view);

    public abstract void onShow(View anchorView);

    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(mContext).inflate(layoutResId, null));
    }

    public void setContentView(View view) {
        mviewContent = view;
        mwndPop.setContentView(view);
        onViewCreate(view);
    }

    public View getContentView() {
        return mviewContent;
    }

    public int getPopHeight() {
        mviewContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return mviewContent.getMeasuredHeight();
    }

    /**
     * Sets the window size (ViewGroup.LayoutParams values allowed) and lets the subclass show it.
     */
    public void showWnd(View anchorView, int width, int height) {
        mwndPop.setWidth(width);
        mwndPop.setHeight(height);
        onShow(anchorView);
    }

    public boolean isShow() {
        return mwndPop.isShowing();
    }

    public void setViewTouchable(boolean touchable) {
        mwndPop.setTouchable(touchable);
    }

    public void dismiss() {
        mwndPop.dismiss();
    }
}
