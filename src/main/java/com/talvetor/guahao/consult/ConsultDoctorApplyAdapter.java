/*
 * Adapts doctor follow applications into list rows showing the date, an avatar and a formatted
 * message, then either accept/ignore buttons or a result text depending on applyStatus. Each
 * button click starts a ConsultDoctorApplyUpdateTask with the row's entity, a target state and the
 * listener passed in here, so the list reloads after the server takes the change. Views are
 * recycled through a holder kept in the row tag.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class ConsultDoctorApplyAdapter extends BaseItemListAdapter<ConsultDoctorApplyEntity> {
    private ImageLoader imageLoader;
    private Activity mActivity;
    /**
     * Handed to every update task; if it is null, the task skips the refresh.
     */
    private ConsultApplyListRefreshListener mListener;

    public ConsultDoctorApplyAdapter(final Activity context, final List<ConsultDoctorApplyEntity> list,
            final ConsultApplyListRefreshListener listener) {
        super(context, list);
        this.mActivity = context;
        this.imageLoader = ImageLoader.getInstance(context.getApplicationContext());
        this.mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final ConsultDoctorApplyEntity entity = items.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.consult_doctor_apply_list_item, null);
            findViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (entity != null) {
            viewHolder.time.setText(entity.getApplyDate());
            imageLoader.displayImage(ThumbnailUtils.getThumbnailUrlForHeadImage(entity.getDoctorHeadPhoto()),
                    viewHolder.photo);
            // The doctor name fills the format argument of the item string resource.
            final String msg = mActivity.getString(R.string.consult_apply_listitem_msg, entity.getDoctorName());
            viewHolder.msg.setText(msg);

            // State 0 means still pending, so the buttons are shown and the text area hidden; any
            // other value swaps them.
            final int state = entity.getApplyStatus();
            if (state == 0) {
                viewHolder.textLayout.setVisibility(View.GONE);
                viewHolder.btnLayout.setVisibility(View.VISIBLE);
                // Listeners are set again on every bind because recycled buttons would otherwise
                // keep a closure over the entity of the row they last showed.
                viewHolder.ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ConsultDoctorApplyUpdateTask(mActivity, entity, 1, mListener).execute(); //1表示接受，2表示忽略
                    }
                });
                viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        new ConsultDoctorApplyUpdateTask(mActivity, entity, 2, mListener).execute(); //1表示接受，2表示忽略
                    }
                });
            } else {
                viewHolder.textLayout.setVisibility(View.VISIBLE);
                viewHolder.btnLayout.setVisibility(View.GONE);

                // Only 1 and 2 set the result text; another nonzero state shows the text area with
                // whatever the recycled row last held.
                if (state == 1) {
                    viewHolder.result.setText(R.string.consult_friend_apply_result_ok);
                } else if (state == 2) {
                    viewHolder.result.setText(R.string.consult_friend_apply_result_ignore);
                }
            }
        }
        return convertView;
    }

    /**
     * Looks up every child view once per inflated row; the two layout containers are kept as plain
     * Views because only their visibility changes.
     */
    private void findViews(final View convertView, final ViewHolder viewHolder) {
        viewHolder.time = (TextView) convertView.findViewById(R.id.apply_listitem_time);
        viewHolder.photo = (ImageView) convertView.findViewById(R.id.apply_listitem_photo);
        viewHolder.msg = (TextView) convertView.findViewById(R.id.apply_listitem_msg);
        viewHolder.btnLayout = convertView.findViewById(R.id.apply_listitem_btn_layout);
        viewHolder.cancel = (Button) convertView.findViewById(R.id.apply_listitem_cancel);
        viewHolder.ok = (Button) convertView.findViewById(R.id.apply_listitem_ok);
        viewHolder.textLayout = convertView.findViewById(R.id.apply_listitem_text_layout);
        viewHolder.result = (TextView) convertView.findViewById(R.id.apply_listitem_result);
    }

    private static class ViewHolder {
        public TextView time;
        public ImageView photo;
        public TextView msg;
        public View btnLayout;
        public Button cancel;
        public Button ok;
        public View textLayout;
        public TextView result;
    }
}
