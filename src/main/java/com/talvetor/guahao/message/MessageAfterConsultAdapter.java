/*
 * Draws each follow-up reminder as a row of the shared message list layout, hiding the hospital,
 * department, doctor and date fields that these rows do not use. It keeps the list instance the
 * activity fills, so notifyDataSetChanged there shows new rows. The adapter is also the click
 * listener for each row's action text, which opens the consultation list for that reminder.
 */
package com.talvetor.guahao.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.consult.ConsultingListActivity;
import com.talvetor.guahao.dao.AfterConsultAlert;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DateUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class MessageAfterConsultAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity context;
    
    @Inject
    private IGuahaoServerStub mStub;
    
    private List<AfterConsultAlert> list;
    
    /**
     * Keeps references, not copies, so rows follow later changes the activity makes to the list.
     */
    public MessageAfterConsultAdapter(Activity context,List<AfterConsultAlert> list){
        this.context = context;
        this.list = list;
    }
    
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows straight from list; this returns null and getItemId returns 0 for
        // every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views once per recycled view, caching them in the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.guohao_message_list_item, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
            holder.tv_status_msg = (TextView) convertView.findViewById(R.id.tv_status_msg);
            holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            holder.tv_action = (TextView) convertView.findViewById(R.id.tv_action);
            holder.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
            holder.tv_doct = (TextView) convertView.findViewById(R.id.tv_doct);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.item_guahao_message_icon = (ImageView) convertView.findViewById(R.id.item_guahao_message_icon);
            holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
       
        // Reset on every bind because a recycled view may hold another row's state.
        holder.iv_line.setVisibility(View.GONE);
        holder.ll_parent.setBackgroundResource(R.drawable.suifang_message_item_bg);
       
        
        AfterConsultAlert alert = list.get(position);
        setIcon(holder.item_guahao_message_icon);
        // Title is the user name followed by " 医生".
        holder.tv_title.setText(alert.get_userName()+" 医生");
        holder.tv_action.setText("去查看详情");
        // Empty content clears the text so a recycled row shows no old message.
        if(!StringUtils.isNull(alert.get_content())){
           holder.tv_status_msg.setText(alert.get_content());  
        }else{
           holder.tv_status_msg.setText("");
        }
        holder.tv_hospital.setVisibility(View.GONE);
        holder.tv_dept.setVisibility(View.GONE);
        holder.tv_doct.setVisibility(View.GONE);
        holder.tv_date.setVisibility(View.GONE);
       
        // The position tag lets the shared onClick find the alert for the tapped row.
        holder.tv_action.setTag(position);
        holder.tv_action.setOnClickListener(this);
        
        if(!StringUtils.isNull(alert.get_date())){
        // The time is formatted by DateUtils.getTimeByToday; a missing date clears it.
        holder.tv_msg_time.setText(DateUtils.getTimeByToday(alert.get_date()));
        }else{
        holder.tv_msg_time.setText("");
        }
                
        return convertView;
	}
    
	private class ViewHolder{
		
        private TextView tv_title;
        private TextView tv_action;
        private ImageView item_guahao_message_icon;
        private TextView tv_msg_time;
        private TextView tv_status_msg;
        private TextView tv_hospital;
        private TextView tv_dept;
        private TextView tv_date;
        private TextView tv_doct;
        private LinearLayout ll_parent;
        private ImageView iv_line;
	}

	/**
	 * Every row gets the same follow-up icon as its background.
	 */
	private void setIcon(ImageView iv) {
		iv.setBackgroundResource(R.drawable.message_suifang);
	}

	@Override
	public void onClick(View v) {
		TextView tv = (TextView)v;
		String s = tv.getText().toString();
		int pos = (Integer)v.getTag();
		AfterConsultAlert alert = list.get(pos);
		if("去查看详情".equals(s)){
		    context.startActivity(ConsultingListActivity.createIntent(context, StorageManager.transAlertToConsultMessage(alert)));
		}
	}

}
