/*
 * Shows a drop-down menu of four consult and find options below an anchor view, owned by an
 * order-detail activity. initPopupWindow must run before showPopupWindow, because it builds the
 * PopupWindow and records the view that clicks later use to close it. Each item click first
 * toggles the window through that view, which closes it, and then acts by id. Doctor consult asks
 * the activity for its confirm dialog, and friends consult starts ConsultFriendsActivity.
 */
package com.talvetor.guahao.view;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvetor.guahao.consult.ConsultFriendsActivity;
import com.talvetor.guahao.me.MyOrderDetailActivity;
import com.talvetor.plat.xiaoshan.R;

public class OrderPopupWindow implements View.OnClickListener {

    private PopupWindow popupWindow;
    private MyOrderDetailActivity context;
    private View parentView;
    private LinearLayout mPopupWindowView;

    public OrderPopupWindow(MyOrderDetailActivity context) {
        this.context = context;
    }

    public void initPopupWindow(View view) {
        parentView = view;
        mPopupWindowView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.order_popup_dialog, null);
        TextView textview_edit = (TextView) mPopupWindowView.findViewById(R.id.doctor_consult);
        textview_edit.setOnClickListener(this);
        TextView textview_file = (TextView) mPopupWindowView.findViewById(R.id.friends_consult);
        textview_file.setOnClickListener(this);
        TextView find_doctor = (TextView) mPopupWindowView.findViewById(R.id.find_doctor);
        find_doctor.setOnClickListener(this);
        TextView find_friends = (TextView) mPopupWindowView.findViewById(R.id.find_friends);
        find_friends.setOnClickListener(this);

        popupWindow = new PopupWindow(mPopupWindowView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow);
        // A background drawable is set so the focusable window can be closed by an outside touch
        // or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();
    }

    /**
     * Shows the window if it is hidden and closes it otherwise. The x offset is half the anchor's
     * layout-param width: a 200-pixel anchor shifts it by 100, while MATCH_PARENT (-1) gives -1/2
     * = 0.
     */
    public void showPopupWindow(View view) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view, view.getLayoutParams().width / 2, 0);
        } else {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Items can only be clicked while the window is showing, so this toggle closes the window
        // before the chosen action runs.
        showPopupWindow(parentView);
        switch (v.getId()) {
            case R.id.doctor_consult:
                context.showConfirmCancelDialog();
                break;

            case R.id.friends_consult:
                context.startActivity(new Intent(context, ConsultFriendsActivity.class));
                break;
            case R.id.find_doctor:
                if (null != popupWindow) {
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                }

            default:
                break;
        }
    }

}
