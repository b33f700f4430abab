package com.talvetor.guahao.prescription;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One drug line of a prescription. Keys missing from the reply read as "".
 */
public class PrescriptionDetailEntity implements Serializable {

	private static final long serialVersionUID = 5203917461203986421L;

	private String drugName;
	private String specification;
	private String quantity;
	private String usage;

	public PrescriptionDetailEntity(JSONObject obj) {
		drugName = obj.optString("drugName", "");
		specification = obj.optString("specification", "");
		quantity = obj.optString("quantity", "");
		usage = obj.optString("usage", "");
	}

	public String getDrugName() {
		return drugName;
	}

	public String getSpecification() {
		return specification;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getUsage() {
		return usage;
	}
}
