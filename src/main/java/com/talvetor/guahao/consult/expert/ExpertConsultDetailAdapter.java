/*
 * Renders each message of a consult history as a chat row. getView masks the patient name, adds
 * sex and age, passes the text, image and audio flags to DetailChatItemView, and shows the
 * doctor's photo only on doctor messages. Time labels come from timeStrs, which dealDate rebuilds
 * from the item dates and which must be refreshed after the item list changes; until then, rows
 * fall back to the raw date string. setDoctorPhoto swaps the photo URL for rows bound after the
 * call.
 */
package com.talvetor.guahao.consult.expert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.common.util.ConsultingTimeUtil;
import com.talvetor.guahao.server.entity.OtherConsultHistory;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询记录Adapter
 */
public class ExpertConsultDetailAdapter extends BaseItemListAdapter<OtherConsultHistory> {

    /**
     * Holds the per-position time labels built by dealDate; an empty entry hides the time for that
     * row.
     */
    private List<String> timeStrs = new ArrayList<String>();
    private String doctorPhoto;

    private ImageLoader imageLoader;

    public ExpertConsultDetailAdapter(Activity context, List<OtherConsultHistory> items, String doctorPhoto) {
        super(context, items);
        this.doctorPhoto = doctorPhoto;
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its looked-up child views in its tag, so findViewById runs only
        // once per inflated row.
        if (cv == null) {
            holder = new ViewHolder();
            cv = inflater.inflate(R.layout.item_consult_detail, null);
            holder.timeTv = (TextView) cv.findViewById(R.id.item_consulting_time_tv);
            holder.detailView = (DetailChatItemView) cv.findViewById(R.id.history_item_consulting_chat_view);
            holder.photoIv = (ImageView) cv.findViewById(R.id.item_consulting_photo_iv);
            holder.doctorView = cv.findViewById(R.id.doct_brief_photo_layout);
            cv.setTag(holder);
        } else {
            holder = (ViewHolder) cv.getTag();
        }
        OtherConsultHistory item = items.get(position);
        holder.detailView.setVisibility(View.VISIBLE);
        boolean image = item.get_image() != null && !item.get_image().equals("");
        boolean audio = item.get_audio() != null && !item.get_audio().equals("");
        // User type 0 marks a patient message. It decides the chat bubble side and also hides the
        // doctor photo below.
        boolean isme = item.get_userType() == 0;
        String name = item.getPatientName();
        String nameAndage = "";
        // Only the first character of the name is kept, so "Wang Fang" shows as "W * *". A null or
        // empty name leaves the label blank before sex and age are added.
        if (name != null && name.length() > 0) {
            String first = name.substring(0, 1);
            nameAndage = first + " * *";
        }
        // Sex codes 1 and 2 add male or female after a full-width space, and any other code adds
        // nothing. An age of 0 or less is likewise skipped.
        if (item.get_sex() == 1) {
            nameAndage += "　男";
        } else if (item.get_sex() == 2) {
            nameAndage += "　女";
        }
        if (item.get_age() > 0) {
            nameAndage += "　" + item.get_age() + "岁";
        }

        holder.detailView.showData(item.get_text(), image, audio, isme, position, nameAndage);
        // timeStrs can be shorter than the list, for instance before dealDate has run for newly
        // loaded items; such rows show the unformatted date.
        if (timeStrs.size() > position) {
            if (timeStrs.get(position).equals("")) {
                holder.timeTv.setVisibility(View.GONE);
            } else {
                holder.timeTv.setVisibility(View.VISIBLE);
                holder.timeTv.setText(timeStrs.get(position));
            }
        } else {
            holder.timeTv.setVisibility(View.VISIBLE);
            holder.timeTv.setText(item.get_date());
        }

        if (item.get_userType() == 0) { // 患者消息
            holder.doctorView.setVisibility(View.GONE);
        } else {
            // Doctor messages show the thumbnail of doctorPhoto. This URL is the same for every
            // row of this adapter and is not taken from the item.
            holder.doctorView.setVisibility(View.VISIBLE);
            // doctor photo
            imageLoader.displayImage(ThumbnailUtils.getThumbnailUrlForHeadImage(doctorPhoto), holder.photoIv);
        }

        return cv;
    }


    private class ViewHolder {
        private TextView timeTv;
        private DetailChatItemView detailView;
        private ImageView photoIv;
        public View doctorView;
    }

    public String getDoctorPhoto() {
        return doctorPhoto;
    }

    public void setDoctorPhoto(String doctorPhoto) {
        this.doctorPhoto = doctorPhoto;
    }

    /**
     * 根据时间处理时间的显示格式
     */
    public void dealDate() {
        // ConsultingTimeUtil is initialised with the date of the last item. The loop then walks
        // backwards, prepending one label per step, and finally formatToday of the first item is
        // prepended. With three items dated d0, d1 and d2, the result is [formatToday(d0),
        // formatTime(d0), formatTime(d1)], one label per item. An empty list leaves timeStrs
        // empty.
        timeStrs.clear();
        if (items.size() > 0) {
            OtherConsultHistory priviousMessage;
            String nowDate;
            OtherConsultHistory message = items.get(items.size() - 1);
            ConsultingTimeUtil.init(message.get_date());
            for (int i = items.size() - 1; i > 0; i--) {
                priviousMessage = items.get(i - 1);
                nowDate = ConsultingTimeUtil.formatTime(priviousMessage.get_date());
                timeStrs.add(0, nowDate);
            }
            priviousMessage = items.get(0);
            nowDate = ConsultingTimeUtil.formatToday(priviousMessage.get_date());
            timeStrs.add(0, nowDate);
        }
    }
}
