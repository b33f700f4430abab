package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * Links an order's patient to a case history (dossier).
 */
public class OrderDossierRelateEntity implements Serializable {

	private static final long serialVersionUID = 4167838043452792526L;

	private String patientId;
	private String dossierId;

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getDossierId() {
		return dossierId;
	}

	public void setDossierId(String dossierId) {
		this.dossierId = dossierId;
	}
}
