/*
 * Serializable department id and name, carried in DiagnoseEntity.items to the
 * recommended-department list.
 */
package com.talvetor.guahao.intelligentDiagnose;

import java.io.Serializable;

/**
 * 推荐科室
 */
public class HospDep implements Serializable {
	private static final long serialVersionUID = 7816914928728682841L;
	public String hospDeptId;// 科室编号
	public String hospDeptName;// 科室名称
}
