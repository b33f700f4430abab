/*
 * Serializable step of the diagnosis dialogue, passed between screens in intents and saved state.
 * An isEnd of "0" marks a question with more to come, and isSelect holds the user's answer as "1"
 * or "0".
 */
package com.talvetor.guahao.intelligentDiagnose;

import com.talvetor.guahao.server.entity.DiseaseEntity;

import java.io.Serializable;
import java.util.List;

public class DiagnoseEntity implements Serializable {

	private static final long serialVersionUID = -95798178666411979L;
	public String diagnoseContent;// 诊断的内容
	public String diagnoseUuid;// 诊断唯一标示
	public String level;// 问题级别
	public String isEnd;// 是否最后一个问题
	public String isSelect;// 是否选中
	public List<HospDep> items;// 推荐科室
	public List<DiseaseEntity> mDiseaseItems;// 有可能的病

}
