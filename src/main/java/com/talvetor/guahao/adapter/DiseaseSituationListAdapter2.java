/*
 * Renders a list of visit records grouped under disease headings. Each row shows the time slot,
 * patient, doctor and hospital, plus up to two action buttons. getView marks the first row it
 * draws for each non-empty disease name by setting that entity's flag and recording the name in a
 * shared list, and flagged rows show the heading. notifyDataSetChanged empties that list, so after
 * a refresh headings are reassigned in whatever order rows are drawn. Button labels come from a
 * comma-separated action string, and each click handler picks the screen to open by reading its
 * button's label back.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.guahao.AddFeedbackActivity;
import com.talvetor.guahao.CompleteCaseHistoryActivity;
import com.talvetor.guahao.DiseaseSituationDetailActivity;
import com.talvetor.guahao.server.entity.DiseaseSituationEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class DiseaseSituationListAdapter2 extends BaseItemListAdapter<DiseaseSituationEntity> {

    /**
     * Disease names that have already claimed a heading row in the current drawing pass. A name
     * found here stops later rows with the same name from taking the heading, unless their entity
     * flag is already set.
     */
    private List<String> diseases = new ArrayList<String>();
    /**
     * Kept as an Activity so the button handlers can call startActivity directly on it.
     */
    private Activity context;

    public DiseaseSituationListAdapter2(Activity context, List<DiseaseSituationEntity> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cleared before the base refresh so the next pass can reassign headings. Flags already
        // set on entities are not reset, so a flagged row keeps its heading.
        diseases.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        // Final because the click listeners created below read this holder's button text when
        // tapped.
        final ViewHolder holder;
        // A recycled row keeps whatever visibilities the previous item left, so the branches below
        // set them explicitly instead of relying on layout defaults.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.gh_fragment_disease_situation_item2, null);
            holder.situation_item_div_top_rl = (RelativeLayout) convertView.findViewById(R.id.situation_item_div_top_rl);
            holder.situation_item_title_rl = (RelativeLayout) convertView.findViewById(R.id.situation_item_title_rl);
            holder.situation_item_div_bottom_rl = (RelativeLayout) convertView.findViewById(R.id.situation_item_div_bottom_rl);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.week = (TextView) convertView.findViewById(R.id.week);
            holder.PMAM = (TextView) convertView.findViewById(R.id.PMAM);
            holder.patientName = (TextView) convertView.findViewById(R.id.patientName);
            holder.doctorName = (TextView) convertView.findViewById(R.id.doctorName);
            holder.academicTitle = (TextView) convertView.findViewById(R.id.academicTitle);
            holder.techicalTitle = (TextView) convertView.findViewById(R.id.techicalTitle);
            holder.hospDeptName = (TextView) convertView.findViewById(R.id.hospDeptName);
            holder.hospitalName = (TextView) convertView.findViewById(R.id.hospitalName);
            holder.btn1 = (TextView) convertView.findViewById(R.id.disease_situation_item_btn1);
            holder.btn2 = (TextView) convertView.findViewById(R.id.disease_situation_item_btn2);
            holder.item_rl = (RelativeLayout) convertView.findViewById(R.id.disease_situation_item_rl);
            holder.situation_item_title_tv = (TextView)convertView.findViewById(R.id.situation_item_title_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView
                    .getTag();
        }
        // A row becomes the heading row for its disease only when the name is non-empty and not
        // yet recorded. For example, with rows A, A, B drawn in order, rows 0 and 2 get flagged
        // and row 1 gets no heading.
        if(items.get(position).getDiseases().length() > 0  && !diseases.contains(items.get(position).getDiseases())){
            diseases.add(items.get(position).getDiseases());
            items.get(position).setFlag(true);
        }else{
            // Default for empty or repeated names: the top divider is shown and the heading
            // hidden. For a non-empty name the next block overrides this.
            holder.situation_item_div_top_rl.setVisibility(View.VISIBLE);
            holder.situation_item_title_rl.setVisibility(View.GONE);
        }
        if(items.get(position).getDiseases().length() > 0){
            // Flagged rows show the heading text in place of the top divider. Unflagged rows that
            // have a disease hide both, so rows of one group sit together.
            if(items.get(position).isFlag()){
                holder.situation_item_div_top_rl.setVisibility(View.GONE);
                holder.situation_item_title_rl.setVisibility(View.VISIBLE);
                holder.situation_item_div_bottom_rl.setVisibility(View.GONE);
                holder.situation_item_title_tv.setText(items.get(position).getDiseases());
            }else{
                holder.situation_item_div_top_rl.setVisibility(View.GONE);
                holder.situation_item_title_rl.setVisibility(View.GONE);
                holder.situation_item_div_bottom_rl.setVisibility(View.GONE);
            }
        }

        // Runs after the heading logic, so only the last row ends with the bottom divider,
        // whatever the earlier branches set.
        if(position == items.size()-1){
            holder.situation_item_div_bottom_rl.setVisibility(View.VISIBLE);
        }else{
            holder.situation_item_div_bottom_rl.setVisibility(View.GONE);
        }

        holder.date.setText(items.get(position).getDate());
        holder.week.setText(items.get(position).getWeek());
        String clinicApm="";// 1 上午 2 下午 3 晚间 4 全天
        int PMAM = items.get(position).getPMAM();
        // Codes outside 1 to 4 leave the slot label empty rather than showing the raw number.
        switch (PMAM) {
            case 1:
                clinicApm = "上午";
                break;
            case 2:
                clinicApm = "下午";
                break;
            case 3:
                clinicApm = "晚间";
                break;
            case 4:
                clinicApm = "全天";
                break;
        }
        holder.PMAM.setText(clinicApm);
        holder.patientName.setText(items.get(position).getPatientName());
        holder.doctorName.setText(items.get(position).getDoctorName());
        holder.academicTitle.setText(items.get(position).getAcademicTitle());
        holder.techicalTitle.setText(items.get(position).getTechicalTitle());
        holder.hospDeptName.setText(items.get(position).getHospDeptName());
        holder.hospitalName.setText(items.get(position).getHospitalName());
        String action = items.get(position).getAction();
        // A null or empty action hides the whole button area and both buttons.
        if(action != null && action.length()> 0){
            // a leading action "2" is moved to the end of the list
            if(action.startsWith("2,") ){
                // For example "2,1,3": indexOf finds the 2 at index 0, the substring from index 2
                // is "1,3", and the result is "1,3,2". The other actions therefore fill the two
                // buttons first.
                action = action.substring(action.indexOf("2")+2, action.length()) + ",2";
            }
            holder.item_rl.setVisibility(View.VISIBLE);
            // Both buttons start hidden so the loop can use visibility to find the next free slot.
            holder.btn1.setVisibility(View.GONE);
            holder.btn2.setVisibility(View.GONE);
            String[] actionArray =  action.split(",");
            // Each recognised code fills btn1 first, then btn2, and once both are visible any
            // further codes are ignored. With "1,3,2", btn1 gets the code-1 label, btn2 gets the
            // code-3 label, and code 2 gets no button. Unknown codes are skipped.
            for(int i = 0 ;i < actionArray.length ; i++){
                if(actionArray[i].equals("1")){
                    if(holder.btn1.getVisibility() == View.GONE){
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn1.setText("填写病情主诉");
                    }else if(holder.btn2.getVisibility() == View.GONE){
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn2.setText("填写病情主诉");
                    }
                }else if(actionArray[i].equals("2")){
                    if(holder.btn1.getVisibility() == View.GONE){
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn1.setText("完善病历");
                    }else if(holder.btn2.getVisibility() == View.GONE){
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn2.setText("完善病历");
                    }
                }else if(actionArray[i].equals("3")){
                    if(holder.btn1.getVisibility() == View.GONE){
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn1.setText("诊后记录");
                    }else if(holder.btn2.getVisibility() == View.GONE){
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn2.setText("诊后记录");
                    }
                }
            }
        }else{
            holder.item_rl.setVisibility(View.GONE);
            holder.btn1.setVisibility(View.GONE);
            holder.btn2.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind and read items.get(position) when tapped, so a
        // recycled row opens the screen for the item it currently shows. The target screen is
        // chosen by comparing the button text with the labels set above.
        holder.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(holder.btn1.getText().toString().equals("填写病情主诉")){
            	   Intent complete = DiseaseSituationDetailActivity.createIntent(context, items.get(position));
                   context.startActivity(complete);  	
               }else if(holder.btn1.getText().toString().equals("完善病历")){
            	   Intent completeDossier = CompleteCaseHistoryActivity.createIntent(context,items.get(position).getDossierId(),items.get(position).getPatientId());
                   context.startActivity(completeDossier);  	
               }else if(holder.btn1.getText().toString().equals("诊后记录")){
            	   // The post-visit screen receives the entity's raw action string, not the
            	   // reordered copy built above.
            	   Intent postConsult = AddFeedbackActivity.createIntent(context,items.get(position).getDossierId(),items.get(position).getPatientId(),items.get(position).getPatientName(),items.get(position).getDiseases(),items.get(position).getAction());
                   context.startActivity(postConsult);  	
               }
            }
        });
        // Mirrors the btn1 handler, since either button can hold any of the three labels.
        holder.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.btn2.getText().toString().equals("填写病情主诉")){
             	   Intent complete = DiseaseSituationDetailActivity.createIntent(context, items.get(position));
                   context.startActivity(complete);  	
                }else if(holder.btn2.getText().toString().equals("完善病历")){
             	   Intent completeDossier = CompleteCaseHistoryActivity.createIntent(context,items.get(position).getDossierId(),items.get(position).getPatientId());
                   context.startActivity(completeDossier);  	
                }else if(holder.btn2.getText().toString().equals("诊后记录")){
             	   Intent postConsult = AddFeedbackActivity.createIntent(context,items.get(position).getDossierId(),items.get(position).getPatientId(),items.get(position).getPatientName(),items.get(position).getDiseases(),items.get(position).getAction());
                    context.startActivity(postConsult);  	
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views found at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    private class ViewHolder {
        private TextView situation_item_title_tv;
        private TextView date;
        private TextView week;
        private TextView PMAM;
        private TextView patientName;
        private TextView doctorName;
        private TextView academicTitle;
        private TextView techicalTitle;
        private TextView hospDeptName;
        private TextView hospitalName;
        private TextView btn1;
        private TextView btn2;
        private RelativeLayout item_rl;
        private RelativeLayout situation_item_div_top_rl;
        private RelativeLayout situation_item_title_rl;
        private RelativeLayout situation_item_div_bottom_rl;
    }
}
