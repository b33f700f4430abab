/*
 * Binds message rows for the list screen: each row shows an image in a 2:1 box sized to the screen
 * width, a title, content, an optional relative time and one action button. The message list is
 * the same object the activity fills, so getCount and getView follow its additions once notified.
 * Button clicks come back to onClick, which finds the row through the position stored in the
 * button's tag and opens either the feedback screen or an in-app web page.
 */
package com.talvetor.guahao.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.dao.WeiYiMessage;
import com.talvetor.guahao.me.FeedbackActivity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DateUtils;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class MessageWeiyiAdapter extends BaseAdapter implements
        View.OnClickListener {
    private Activity context;
    private List<WeiYiMessage> list;

    private IGuahaoServerStub mStub;
    private int width;

    public MessageWeiyiAdapter(Activity context, List<WeiYiMessage> list,
            IGuahaoServerStub stub) {
        this.context = context;
        this.mStub = stub;
        this.list = list;
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Image width is the screen width minus 48dp, computed once here; for example, a 1080px
        // screen at density 3 gives 1080 - 144 = 936px.
        width = dm.widthPixels - dp2px(context, 48);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        int height;
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.weiyi_message_list_item, null);
            holder.tv_title = (TextView) convertView
                    .findViewById(tb.confclient.R.id.tv_title);
            holder.tv_msg_time = (TextView) convertView
                    .findViewById(R.id.tv_msg_time);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.tv_action = (TextView) convertView
                    .findViewById(R.id.tv_action);
            holder.iv_message = (ImageView) convertView
                    .findViewById(R.id.iv_message);

            holder.ll_parent = (LinearLayout) convertView
                    .findViewById(R.id.ll_parent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.ll_parent.setBackgroundResource(R.drawable.consult_message_item_bg);
        // 微医消息图片比例为2:1;
        height = width / 2;
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.iv_message
                .getLayoutParams();
        p.height = height;
        holder.iv_message.setLayoutParams(p);

        final WeiYiMessage msg = list.get(position);

        ImageLoader.getInstance(context).displayImageNoScaled(msg.get_imageUrl(),
                holder.iv_message);
        holder.tv_title.setText(msg.get_title());
        // Type 3 rows get the customer-service label and, in onClick, open the feedback screen;
        // every other type opens its skip URL.
        if (msg.get_messageype() == 3) {
            holder.tv_action.setText("联系客服");
        } else {
            holder.tv_action.setText("查看详情");
        }
        if (!StringUtils.isNull(msg.get_content())) {
            holder.tv_content.setText(msg.get_content());
        } else {
            holder.tv_content.setText("");
        }
        
        // The position is stored on the button because one listener, this adapter, serves every
        // row and must find out which message was tapped.
        holder.tv_action.setTag(position);
        holder.tv_action.setOnClickListener(this);
        // Rows without a time hide the time view, so a recycled row does not keep the previous
        // message's time.
        if (!StringUtils.isNull(msg.get_time())) {
            holder.tv_msg_time.setVisibility(View.VISIBLE);
            holder.tv_msg_time.setText(DateUtils.getTimeByToday(msg.get_time()));
        } else {
            holder.tv_msg_time.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout ll_parent;
        private TextView tv_title;
        private TextView tv_msg_time;
        private TextView tv_content;
        private TextView tv_action;
        private ImageView iv_message;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        WeiYiMessage msg = list.get(position);
        if (msg.get_messageype() == 3) {
            context.startActivity(new Intent(context, FeedbackActivity.class));
            // The current screen is finished after feedback is opened, so going back from feedback
            // does not return to this list.
            context.finish();
        } else {
            // 外链
            context.startActivity(WebShareAcvtiity.createIntent(context,
                    msg.get_skipUrl(), true, 0));
        }

    }

    private int dp2px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 5dp at density
        // 1.5 is 7.5, plus 0.5 gives 8.
        return (int) (dp * scale + 0.5f);
    }
}
