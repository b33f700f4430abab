package com.talvetor.guahao.server.entity;

import com.talvetor.guahao.prescription.PrescriptionListEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The prescriptions of one patient: the patient's id and name and one PrescriptionListEntity per
 * prescription. Serializable so it can be passed as an Intent extra.
 */
public class PrescriptionEntity implements Serializable {

	private static final long serialVersionUID = -2470861587321496183L;

	private String patientId;
	private String patientName;
	private List<PrescriptionListEntity> list = new ArrayList<PrescriptionListEntity>();

	public PrescriptionEntity() {
	}

	/**
	 * Reads patientId, patientName and the recipeList array; a missing array leaves the list empty.
	 */
	public PrescriptionEntity(JSONObject obj) throws JSONException {
		patientId = obj.optString("patientId", "");
		patientName = obj.optString("patientName", "");
		JSONArray arr = obj.optJSONArray("recipeList");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				list.add(new PrescriptionListEntity(arr.getJSONObject(i)));
			}
		}
	}

	public String getPatientId() {
		return patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public List<PrescriptionListEntity> getList() {
		return list;
	}

	public void setList(List<PrescriptionListEntity> list) {
		this.list = list;
	}
}
