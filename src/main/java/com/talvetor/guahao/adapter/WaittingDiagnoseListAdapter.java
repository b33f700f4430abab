package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.WaitingDocEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue state of each medical card: name, current number, own number, expected time, people
 * ahead and waiting room. Starts empty; setList replaces the rows.
 */
public class WaittingDiagnoseListAdapter extends BaseItemListAdapter<WaitingDocEntity> {

    public WaittingDiagnoseListAdapter(Activity context) {
        super(context, new ArrayList<WaitingDocEntity>());
    }

    public void setList(List<WaitingDocEntity> list) {
        items = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.waiting_info_item, null);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name);
            holder.currentSeqTxt = (TextView) convertView.findViewById(R.id.currentSeqTxt);
            holder.mySeqTxt = (TextView) convertView.findViewById(R.id.mySeqTxt);
            holder.predictTimeTxt = (TextView) convertView.findViewById(R.id.predictTimeTxt);
            holder.waitingNum = (TextView) convertView.findViewById(R.id.waitingNumTxt);
            holder.waitingRoomAddress = (TextView) convertView.findViewById(R.id.waitingRoomAddrTxt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WaitingDocEntity entity = items.get(position);
        holder.nameTxt.setText(entity.getName());
        holder.currentSeqTxt.setText("当前候诊号：" + entity.getCurrentSeq());
        holder.mySeqTxt.setText("我的候诊号：" + entity.getMySeq());
        holder.predictTimeTxt.setText("预计就诊时间：" + entity.getPredictTime());
        holder.waitingNum.setText("前面还有：" + entity.getWaitingNum() + "人");
        holder.waitingRoomAddress.setText("候诊室：" + entity.getWaitingRoomAddress());
        return convertView;
    }

    private static class ViewHolder {
        public TextView nameTxt;
        public TextView currentSeqTxt;
        public TextView mySeqTxt;
        public TextView predictTimeTxt;
        public TextView waitingNum;
        public TextView waitingRoomAddress;
    }
}
