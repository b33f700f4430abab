package com.talvetor.guahao.casedetail.entity;

import java.io.Serializable;

/**
 * Main complaint of a case history; the string fields stay null until they are set.
 */
public class MainSuitEntity implements Serializable {

	private static final long serialVersionUID = 1721623416896175248L;

	private String diseaseName;
	private String illnessState;
	private String mainSuitPic;
	private String symptom;

	public String getDiseaseName() {
		return diseaseName;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	public String getIllnessState() {
		return illnessState;
	}

	public void setIllnessState(String illnessState) {
		this.illnessState = illnessState;
	}

	public String getMainSuitPic() {
		return mainSuitPic;
	}

	public void setMainSuitPic(String mainSuitPic) {
		this.mainSuitPic = mainSuitPic;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}
}
