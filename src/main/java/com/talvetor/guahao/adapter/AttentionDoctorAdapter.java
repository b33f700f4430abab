/*
 * Fills rows for followed doctors, using a ViewHolder kept in each row's tag. showView fills the
 * holder with the doctor's name, title, hospital and department, patient count, specialty,
 * appointment-availability badge and avatar. The patient count comes from showBottom, which falls
 * back to "0" when the count can't be parsed.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.server.entity.AttentionDoctor;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class AttentionDoctorAdapter extends BaseItemListAdapter<AttentionDoctor> {

    // 关注类型
    public final static int FAVOR_BE = 0;
    public final static int FAVOR_ALL = 1;

    static class ViewHolder {

        private ImageView photoIv;
        private TextView nameTv;
        private TextView professionalTv;
        private TextView hospitalTv;
        private TextView paitientTv;
        private TextView no_source_num_iv;
        private TextView feature;

    }

    private LayoutInflater inflater;
    private Resources res;
    private Activity context;

    public AttentionDoctorAdapter(Activity context, List<AttentionDoctor> list) {

        super(context, list);
        inflater = LayoutInflater.from(context);
        res = context.getResources();
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_dept_doctor, null);
            initView(view, holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AttentionDoctor doctor;
        // 在数组初始化时没有数据 仅当有数据时 才显示
        if (items.size() != 0) {
            doctor = items.get(position);
            showView(doctor, holder);
        }
        return view;
    }

    private void initView(View view, ViewHolder holder) {

        holder.photoIv = (ImageView) view.findViewById(R.id.item_dept_doctinfo_photo);
        holder.nameTv = (TextView) view.findViewById(R.id.item_dept_doctinfo_name);
        holder.professionalTv = (TextView) view.findViewById(R.id.item_dept_doctinfo_professional);
        holder.hospitalTv = (TextView) view.findViewById(R.id.item_hospital_name);
        holder.paitientTv = (TextView) view.findViewById(R.id.item_dept_doctor_paitient);
        holder.no_source_num_iv = (TextView) view.findViewById(R.id.item_schedule_status);
        holder.feature = (TextView) view.findViewById(R.id.item_dept_doctinfo_skilled);
    }

    private void showView(AttentionDoctor doctor, ViewHolder holder) {

        holder.nameTv.setText(doctor.getDoctorName());
        // Only an empty string counts as missing here; a title made of spaces is still shown.
        if (doctor.getDoctorAcademicTitle().equals("") && doctor.getDoctorTechicalTitle().equals("")) {
            // 如果学术职称和技术职称均为空，直接隐藏
            holder.professionalTv.setVisibility(View.GONE);
        } else {
            holder.professionalTv.setVisibility(View.VISIBLE);
            // The technical title wins when both titles are present, and the academic title is
            // shown only when the technical one is empty.
            holder.professionalTv.setText(doctor.getDoctorTechicalTitle().equals("") ? doctor.getDoctorAcademicTitle()
                    : doctor.getDoctorTechicalTitle());
        }

        // Shown as hospital and department joined by a dash, for example "A-B".
        holder.hospitalTv.setText(doctor.getHospitalName() + "-" + doctor.getHospDeptName());

        showBottom(holder, doctor);

        // 专长数据不为null 则显示
        String skil = doctor.getFeature();
        // Whitespace-only specialty text is treated as empty.
        if (skil != null && skil.trim().length() > 0) {
            String skilTip = res.getString(R.string.doctor_list_skilled);
            // Puts the specialty inside a gray font tag in the doctor_list_skilled template, and
            // Html.fromHtml then renders that markup.
            skilTip = String.format(skilTip, "<font color=#666666>" + skil + "</font>");
            holder.feature.setVisibility(View.VISIBLE);
            holder.feature.setText(Html.fromHtml(skilTip));
        } else {

            // INVISIBLE keeps the line's space, so rows without a specialty keep the same height.
            holder.feature.setVisibility(View.INVISIBLE);
        }

        // 更新号源指示
        switch (doctor.getHaoyuan()) {
        case 0:
            // 0代表不可约
            holder.no_source_num_iv.setText("约满");
            holder.no_source_num_iv.setBackgroundResource(R.drawable.schedule_unavailable);
            break;
        case 1:
            // 1代表可约
            holder.no_source_num_iv.setText("有号");
            holder.no_source_num_iv.setBackgroundResource(R.drawable.schedule_available_blue);
            break;

        default:
            // 默认当约满处理
            holder.no_source_num_iv.setText("约满");
            holder.no_source_num_iv.setBackgroundResource(R.drawable.schedule_unavailable);
            break;
        }

        // 加载头像
        ImageLoader imageLoader = ImageLoader.getInstance(context);
        // The head-image URL is converted to a thumbnail URL before loading into the photo view.
        imageLoader.displayImage(ThumbnailUtils.getThumbnailUrlForHeadImage(doctor.getDoctorPhoto()), holder.photoIv);
    }

    /**
     * Parses the patient count as an int and formats it with FormatUtils. If parsing fails, for
     * example on "abc" or a null count, the exception is caught and the raw "0" is shown without
     * formatting.
     */
    private void showBottom(ViewHolder holder, AttentionDoctor doctor) {

        String num = "0";
        try {
            num = FormatUtils.formatPatientNum(context, Integer.parseInt(doctor.getPatientNum()));
        } catch (Exception e) {
            // 若患者数量有问题就显示0
            e.printStackTrace();
        }

        holder.paitientTv.setText(num);
    }
}
