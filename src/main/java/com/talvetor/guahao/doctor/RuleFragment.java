/*
 * Shows the hospital, department and doctor rules of an OrderRule, or a no-rule view when there is
 * none. Each rule is placed into its string resource on a new line in grey and rendered through
 * Html.fromHtml. A null or blank rule shows a placeholder instead. The rule is kept in a field,
 * not in arguments, and onSaveInstanceState and onViewCreated carry it across recreation.
 */
package com.talvetor.guahao.doctor;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.server.entity.OrderRule;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.InjectView;

public class RuleFragment extends RoboSherlockFragment {
    private static final String HOSPITAL_RULE = "hospital_rule";
    private OrderRule ruleEntity;
    @InjectView(R.id.no_rule) private TextView noRule;
    @InjectView(R.id.rule_detail) private ScrollView ruleDetail;
    @InjectView(R.id.hosp_rule) private TextView mHospRule;
    @InjectView(R.id.dept_rule) private TextView mDeptRule;
    @InjectView(R.id.doct_rule) private TextView mDoctRule;
    
    public static RuleFragment createInstance(OrderRule entity){
        RuleFragment fragment = new RuleFragment();
        // Set directly on the instance, so a fragment the system recreates has this field null
        // until onViewCreated restores it from saved state.
        fragment.ruleEntity = entity;
        return fragment;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(HOSPITAL_RULE, ruleEntity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.doct_rule_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // After recreation the saved copy is the only source of the rule; on a first creation
        // savedInstanceState is null and the field from createInstance is used.
        if(savedInstanceState != null){
            ruleEntity = (OrderRule) savedInstanceState.getSerializable(HOSPITAL_RULE);
        }
        if(ruleEntity != null){
            //显示医院规则信息
            noRule.setVisibility(View.GONE);
            ruleDetail.setVisibility(View.VISIBLE);
            //医院规则
            String hospRuleStr = getResources().getString(R.string.item_attention_doctor_hosp_rule);
            String hospRule = ruleEntity.getHospRule();
            // Null or whitespace-only text shows the placeholder, so no section is left empty.
            if(hospRule == null || "".equals(hospRule.trim())){
                hospRule = "暂无";
            }
            // The resource string is used as a format pattern with one argument: a line break
            // followed by the rule text in grey.
            hospRuleStr = String.format(hospRuleStr,"<br>" + "<font color=#666666>" + hospRule + "</font>");
            mHospRule.setText(Html.fromHtml(hospRuleStr));
            //科室规则
            String deptRuleStr = getResources().getString(R.string.item_attention_doctor_dept_rule);
            String deptRule = ruleEntity.getDeptRule();
            if(deptRule == null || "".equals(deptRule.trim())){
                deptRule = "暂无";
            }
            deptRuleStr = String.format(deptRuleStr, "<br>" + "<font color=#666666>" + deptRule + "</font>");
            mDeptRule.setText(Html.fromHtml(deptRuleStr));
            //医生规则
            String doctorRuleStr = getResources().getString(R.string.item_attention_doctor_doctor_rule);
            String doctorRule = ruleEntity.getDoctRule();
            if(doctorRule == null || "".equals(doctorRule.trim())){
                doctorRule = "暂无";
            }
            doctorRuleStr = String.format(doctorRuleStr, "<br>" + "<font color=#666666>" + doctorRule + "</font>");
            mDoctRule.setText(Html.fromHtml(doctorRuleStr));
        }else {
            //显示暂无医院信息页面
            noRule.setVisibility(View.VISIBLE);
            ruleDetail.setVisibility(View.GONE);
        }
    }
    
    

}
