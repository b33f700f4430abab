/*
 * Adds display strings for fee, visit time, department, clinic type and doctor name to
 * OrderSubmitEntity. Each of the five fields starts as an empty string, so its getter returns ""
 * rather than null before it is set.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

public class NewOrderEntity extends OrderSubmitEntity implements Serializable{
	
	private static final long serialVersionUID = -6959462598606876471L;
	private String mClinicFree =""; //费用
	private String mVisitTime =""; //就诊时间
	private String mDeptName =""; //科室名称
	private String mClinicType =""; //门诊类型
	private String mExpertName =""; //医生名称
	/**Getter和Setter方法**/
	public String getClinicFree() {
		return mClinicFree;
	}
	public void setClinicFree(String mClinicFree) {
		this.mClinicFree = mClinicFree;
	}
	public String getmisitTime() {
		// Returns the value stored by setVisitTime.
		return mVisitTime;
	}
	public void setVisitTime(String mVisitTime) {
		this.mVisitTime = mVisitTime;
	}
	public String getDeptName() {
		return mDeptName;
	}
	public void setDeptName(String mDeptName) {
		this.mDeptName = mDeptName;
	}
	public String getClinicType() {
		return mClinicType;
	}
	public void setClinicType(String mClinicType) {
		this.mClinicType = mClinicType;
	}
	public String getExpertName() {
		return mExpertName;
	}
	public void setExpertName(String mExpertName) {
		this.mExpertName = mExpertName;
	}
	

}
