/*
 * Serializable summary of one prescription, carried between activities as the "recipe" intent
 * extra. The JSON constructor requires recipeId, expertName, feeDate and hospitalId, and throws
 * JSONException if any is missing. recipeName is only ever set through its setter.
 */
package com.talvetor.guahao.prescription;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PrescriptionListEntity implements Serializable {

	/**
	 * A fixed serial id keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 817102115227657785L;
	private String recipeId;
	private String recipeName;
	private String expertName;
	private String feeDate;
	private String hospitalId;

	public PrescriptionListEntity(JSONObject obj) throws JSONException {
		// recipeId is read as a number and stored as its decimal text; for example, 12345 becomes
		// "12345".
		setRecipeId(String.valueOf(obj.getLong("recipeId")));
		setExpertName(obj.getString("expertName"));
		setFeeDate(obj.getString("feeDate"));
		setHospitalId(obj.getString("hospitalId"));
	}

	public PrescriptionListEntity() {
	}

	public String getRecipeId() {
		return recipeId;
	}

	public void setRecipeId(String recipeId) {
		this.recipeId = recipeId;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getFeeDate() {
		return feeDate;
	}

	public void setFeeDate(String feeDate) {
		this.feeDate = feeDate;
	}

	public String getRecipeName() {
		return recipeName;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

}
