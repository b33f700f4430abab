/*
 * Renders one row per consultation history entry, reusing inflated rows through a ViewHolder kept
 * as the view tag. For each position it fills in the question text and date and shows an unread
 * marker when isRead is 0. It derives a status label from the order status combined with the
 * payment value, and picks the doctor name, department and head image from the consultation
 * target. Rows are recycled, so every view that depends on the entry is set on every call, not
 * only when the row is inflated.
 */
package com.talvetor.guahao.consult.before;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class BeforeConsultHistoryAdapter extends BaseItemListAdapter<BeforeConsultHistoryEntity>{

    public BeforeConsultHistoryAdapter(Activity context,
            List<BeforeConsultHistoryEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeforeConsultHistoryEntity entity = items.get(position);
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once; recycled rows get those lookups back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.before_consult_history_item, null);
            holder = new ViewHolder();
            holder.consultContent = (TextView)convertView.findViewById(R.id.consult_item_content);
            holder.consultDate = (TextView)convertView.findViewById(R.id.consult_item_date);
            holder.consultStatus = (TextView)convertView.findViewById(R.id.consult_item_status);
            holder.unread_flag = (ImageView)convertView.findViewById(R.id.unread_flag);
            holder.doctor_head_img =(ImageView)convertView.findViewById(R.id.doctor_head_img);
            holder.doctorName=(TextView)convertView.findViewById(R.id.doctorName);
            holder.department=(TextView)convertView.findViewById(R.id.department);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.consultContent.setText(entity.getConsultContent());
        holder.consultDate.setText(entity.getConsultDate());
        // Both branches set visibility because a recycled row may still carry the marker of the
        // entry it showed before.
        if (entity.getIsRead() == 0) {
            holder.unread_flag.setVisibility(View.VISIBLE);
        } else {
            holder.unread_flag.setVisibility(View.GONE);
        }
        // Status starts empty, so any orderStatus/isPay pair not matched below leaves the text
        // blank; e.g. orderStatus 0 with isPay 0 shows nothing, while orderStatus 2 gives a
        // refund, finished or closed label for isPay 4, 2 or anything else.
        String status = "";
        int isPay = entity.getIsPay();
        switch (entity.getOrderStatus()) {
            case 0:
            case 5:
                if (isPay == 1 || isPay == 2) {
                    status = "待回复";
                }
                break;
            case 1:// 已回复
                status = "已回复";
                break;
            case 2:// 订单关闭
                if (isPay == 4) {
                    status = "已退款";
                } else if (isPay == 2){
                    status = "已结束";
                } else
                    status = "关闭";
                break;
            case 3:// 待评价
                status = "待评价 ";
                break;
            case 4:// 已评价
                status = "已评价";
                break;
            case 41:// 已评价
                status = "已评价";
                break;
            case 31:// 待评价
                status = "待评价";
                break;
            case 21:
                if (isPay == 4) {
                    status = "已退款";
                }
            default:
                break;
        }
        holder.consultStatus.setText(status);

        // consultObject 0 shows a fixed general-practitioner label and bundled icon and hides the
        // department; 1 shows the entry's doctor name and department with a placeholder photo;
        // other values leave these views as the recycled row last had them.
        switch (entity.getConsultObject()) {
            case 0: 
                holder.doctorName.setText("全科医生");
                holder.doctor_head_img.setImageResource(R.drawable.icon_general_practitioner);
                holder.department.setVisibility(View.GONE);
                break;
            case 1:
                holder.doctorName.setText(entity.getDoctorName());
                holder.doctor_head_img.setImageResource(R.drawable.doctor_photo);
                holder.department.setVisibility(View.VISIBLE);
                holder.department.setText(entity.getHospDeptName());
                break;
            default:
                break;
        }
        // Runs for every consultObject except 0, after the drawable above has been set, with the
        // doctor photo URL passed through the thumbnail helper.
        if (entity.getConsultObject() != 0) {
            ImageLoader.getInstance(context).displayImage(
                    ThumbnailUtils.getThumbnailUrlForHeadImage(entity
                            .getDoctorHead()), holder.doctor_head_img);
        }
        return convertView;
    }
    
    /**
     * Caches one row's child views so getView only calls findViewById when it inflates a new row.
     */
    private class ViewHolder {
        public ImageView doctor_head_img;//头像
        public TextView consultContent;//描述
        public TextView consultStatus;//回复状态
        public ImageView unread_flag;//是否读取标志
        public TextView doctorName;//医生名字
        public TextView department;//科室
        public TextView consultDate;//咨询时间
    }
}
