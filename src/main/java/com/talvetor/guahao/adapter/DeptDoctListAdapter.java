/*
 * Lists doctors as rows with photo, name, technical title, hospital and department, a specialty
 * line, a patient count and an appointment-availability badge. getView inflates a row only when no
 * recycled one is given and stores a ViewHolder filled by initView in the view tag. It then calls
 * showView, which also fills the patient count through showBottom, and showOperate for the badge.
 * Resources and the ImageLoader instance come from the activity at construction.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class DeptDoctListAdapter extends BaseItemListAdapter<DoctorBriefEntity>
        implements View.OnClickListener {

    static class ViewHolder {
    	private ImageView photoIv;
        private TextView nameTv;
        private TextView professionalTv;
        private TextView skillTv;
        private RelativeLayout operatelayout;
        private TextView paitientTv;
        public TextView hospitalName;
        public TextView scheduleStatus;
    }
    private Department mDepartment;
    private Resources res;
    private ImageLoader loader;

    /**
     * This constructor leaves mDepartment null; the other one also stores the department.
     */
    public DeptDoctListAdapter(Activity context, List<DoctorBriefEntity> items) {
        super(context, items);
        res = context.getResources();
        loader = ImageLoader.getInstance(context);

    }

    public DeptDoctListAdapter(Activity context, List<DoctorBriefEntity> items ,Department dept) {
        super(context, items);
        mDepartment=dept;
        res = context.getResources();
        loader = ImageLoader.getInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_dept_doctor, null);
            initView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With an empty list the row is returned without binding anything, which avoids items.get
        // failing.
        if (items.size() == 0) {
            return convertView;
        }

        DoctorBriefEntity doctor = items.get(position);
        showView(doctor, holder);
        showOperate(holder.operatelayout, doctor.getDoctorHaoyuan(), holder);

        return convertView;
    }

    private void initView(final View view, ViewHolder holder) {
    	holder.photoIv=(ImageView) view.findViewById(R.id.item_dept_doctinfo_photo);
        holder.nameTv=(TextView) view.findViewById(R.id.item_dept_doctinfo_name);
        holder.professionalTv=(TextView) view.findViewById(R.id.item_dept_doctinfo_professional);
        holder.operatelayout = (RelativeLayout) view.findViewById(R.id.item_dept_doctor_info);
        holder.skillTv=(TextView) view.findViewById(R.id.item_dept_doctinfo_skilled);
        holder.paitientTv=(TextView) view.findViewById(R.id.item_dept_doctor_paitient);
        holder.hospitalName = (TextView) view.findViewById(R.id.item_hospital_name);
        holder.scheduleStatus = (TextView) view.findViewById(R.id.item_schedule_status);
    }

    private void showView(DoctorBriefEntity doctor, ViewHolder holder) {
    	holder.nameTv.setText(doctor.getDoctName());
        // Hospital and department names are joined with "-", and a null part appears as the text
        // "null".
        holder.hospitalName.setText(doctor.getHospName()+"-"+doctor.getHospDeptName());
        // The title row is removed with GONE when the title is null or empty, and shown again
        // otherwise, so recycled rows stay correct.
        if(doctor.getDoctTechnicalTitle()!=null && !doctor.getDoctTechnicalTitle().equals("")){
        	holder.professionalTv.setVisibility(View.VISIBLE);
        	holder.professionalTv.setText(doctor.getDoctTechnicalTitle());
        }
        else
        {
            holder.professionalTv.setVisibility(View.GONE);
        }

        String skil = doctor.getDoctFeature();
        // A specialty counts only if it is non-blank after trimming. It is wrapped in a grey font
        // tag, inserted into the doctor_list_skilled format and rendered with Html.fromHtml.
        if ((skil != null) && (skil.trim().length() > 0)) {
            String tipStr = res.getString(R.string.doctor_list_skilled);
            String str = "<font color=#666666>" + skil + "</font>";
            CharSequence skilled = String.format(tipStr, str);
            holder.skillTv.setVisibility(View.INVISIBLE);

            holder.skillTv.setText(Html.fromHtml((String) skilled));
        } else {
           holder.skillTv.setVisibility(View.INVISIBLE);
        }

        showBottom(holder,doctor);

        // The default photo is set before the asynchronous load, so a recycled row does not show
        // the previous doctor's photo while the new one loads.
        holder.photoIv.setImageResource(R.drawable.doctor_photo);
        loader.displayImage(ThumbnailUtils.getThumbnailUrlForHeadImage(doctor.getDoctPhotoAddr()), holder.photoIv);

    }

    private void showBottom(ViewHolder holder,DoctorBriefEntity doctor) {
        // If getPatientNum is null or non-numeric, or formatting fails, the exception is caught
        // and the label shows "0".
        String paitientNum = "0";
        try {
        	paitientNum = FormatUtils.formatPatientNum(context,Integer.parseInt(doctor.getPatientNum()));
        } catch (Exception e) {

        }
        holder.paitientTv.setText(paitientNum);
    }

    private void showOperate(View operateLayout, int isHaveNum, ViewHolder holder) {
        boolean isAdd = false;
        // Only the value 1 means slots are available; 0 or any other value shows the full badge
        // with its grey background.
        if (isHaveNum == 1) {
            isAdd = true;
        }
        // 号源状态显示
        if (isAdd) {
            holder.scheduleStatus.setText("有号");
            holder.scheduleStatus.setBackgroundResource(R.drawable.schedule_available_blue);
        } else {
            holder.scheduleStatus.setText("约满");
            holder.scheduleStatus.setBackgroundResource(R.drawable.schedule_unavailable);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
