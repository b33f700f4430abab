package com.talvetor.guahao.server.entity;

/**
 * A doctor with the introduction and the appointment rule text.
 */
public class DoctorDetailEntity extends DoctorBriefEntity {

	private static final long serialVersionUID = 3651092586064089469L;

	private String doctIntro;
	private String doctRule;

	public String getDoctIntro() {
		return doctIntro;
	}

	public void setDoctIntro(String doctIntro) {
		this.doctIntro = doctIntro;
	}

	public String getDoctRule() {
		return doctRule;
	}

	public void setDoctRule(String doctRule) {
		this.doctRule = doctRule;
	}
}
