package com.talvetor.guahao.server.entity;

/**
 * A message of another patient's consult, with that patient's name.
 */
public class OtherConsultHistory extends com.talvetor.guahao.dao.BeforeConsultHistoryMessage {

	private static final long serialVersionUID = 2622807004228128965L;

	private String patientName;

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
}
