/*
 * Builds and immediately shows a full-width dialog that holds a titled list filled by the caller's
 * adapter. Constructing the object is enough to display it. disMiss, a tap on the title or a touch
 * outside the dialog closes it, and the getters expose the list, dialog and root view for further
 * setup.
 */
package com.talvetor.guahao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

public class PopWindowDialog {

    private Dialog dialog;

    private TextView topTextView;

    private TextView popWindowTitle;

    private ListView listView;

    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public TextView getTopTextView() {
        return topTextView;
    }

    /**
     * Makes the top text visible as well as setting its text.
     */
    public void setTopTitle(String title) {
        topTextView.setVisibility(View.VISIBLE);
        topTextView.setText(title);
    }

    public PopWindowDialog(Context context, BaseAdapter adapter) {
        view = LayoutInflater.from(context).inflate(R.layout.pop_windows_layout, null);

        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is set from the full display height, and the width from MATCH_PARENT, so the dialog's
        // position and width both follow the display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 设置显示位置
        wl.y = wm.getDefaultDisplay().getHeight();
        // 设置宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        topTextView = (TextView) view.findViewById(R.id.topText);
        popWindowTitle = ((TextView) view.findViewById(R.id.pop_window_title));
        popWindowTitle.setOnClickListener(new View.OnClickListener() {

            // Tapping the title only closes the dialog; no other callback is notified.
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        listView = (ListView) view.findViewById(R.id.listView);
        // The list's container is fixed to the full display width and half the display height, so
        // on a 1280-pixel-tall display the list area is 640 pixels high however many rows the
        // adapter has.
        LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        linearlayout.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay()
                .getWidth(), wm.getDefaultDisplay().getHeight() / 2));
        listView.setAdapter(adapter);
        // 应用窗口属性
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown at the end of the constructor, once the adapter and the dismiss
        // handlers are in place, so callers receive an already visible dialog.
        dialog.show();
    }

    public void disMiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public ListView getListView() {
        return listView;
    }

    public Dialog getDialog() {
        return dialog;
    }

}
