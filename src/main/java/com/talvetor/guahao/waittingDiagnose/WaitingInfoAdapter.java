/*
 * Binds each WaitingDocEntity from the inherited items list to a waiting_info_item row, showing
 * the doctor name, the current and own queue numbers, the estimated time, the number of people
 * ahead and the waiting-room address. getView inflates a row only when no recycled view is given,
 * and caches its text views in a ViewHolder stored as the view's tag so that recycled rows skip
 * the lookups.
 */
package com.talvetor.guahao.waittingDiagnose;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.server.entity.WaitingDocEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class WaitingInfoAdapter extends BaseItemListAdapter<WaitingDocEntity> {
    /** Instantiates a new waiting info adapter.
     *
     * @param context the context
     * @param items the items
     */
    public WaitingInfoAdapter(Activity context, List<WaitingDocEntity> items) {
        super(context, items);
    }

    /** get display view.
     *
     * @return View
     * @Param parent
     * @Param convertView
     * @Param position
     * */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // items and inflater come from BaseItemListAdapter; position must be within items.
        final WaitingDocEntity entity = items.get(position);

        // Find or inflate view
        ViewHolder viewHolder;
        // A new row gets its holder filled by findViews and attached as the tag. A recycled row's
        // tag is read back, so every view this adapter returns carries a ViewHolder.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.waiting_info_item, null);
            this.findViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves the row unchanged, so a recycled view keeps showing the texts of
        // whichever row it displayed before.
        if (entity != null) {
            viewHolder.nameTxt.setText(entity.getName());
            viewHolder.currentSeqTxt.setText(entity.getCurrentSeq());
            viewHolder.mySeqTxt.setText(entity.getMySeq());
            viewHolder.predictTimeTxt.setText(entity.getPredictTime());
            viewHolder.waitingNum.setText(entity.getWaitingNum());
            viewHolder.waitingRoomAddress.setText(entity.getWaitingRoomAddress());
        }

        return convertView;
    }

    /** find views.
     *
     * @Param convertView
     * @Param popViewHolder
     */
    private void findViews(View convertView, ViewHolder popViewHolder) {
        // The ids map one-to-one to holder fields; note that the waitingNum field is bound to
        // R.id.waitingNumTxt.
        popViewHolder.nameTxt = (TextView)convertView.findViewById(R.id.name);
        popViewHolder.currentSeqTxt = (TextView)convertView.findViewById(R.id.currentSeqTxt);
        popViewHolder.mySeqTxt = (TextView)convertView.findViewById(R.id.mySeqTxt);
        popViewHolder.predictTimeTxt = (TextView)convertView.findViewById(R.id.predictTimeTxt);
        popViewHolder.waitingNum = (TextView)convertView.findViewById(R.id.waitingNumTxt);
        popViewHolder.waitingRoomAddress = (TextView)convertView.findViewById(R.id.waitingRoomAddrTxt);
    }

    /** 列表项控件缓存. */
    private static class ViewHolder {
        /** 姓名. */
        public TextView nameTxt;

        /** 当前候诊号. */
        public TextView currentSeqTxt;

        /** 我得候诊号. */
        public TextView mySeqTxt;

        /** ETA. */
        public TextView predictTimeTxt;

        /** 候诊室. */
        public TextView waitingRoomAddress;

        /** 前面还有几个. */
        public TextView waitingNum;

    }
}
