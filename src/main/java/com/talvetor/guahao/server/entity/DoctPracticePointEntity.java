/*
 * Holds one practice point of a doctor as a clinic description and a clinic address. It can be
 * filled by a constructor, by setters or by fromJson.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctPracticePointEntity implements Serializable {

  private static final long serialVersionUID = -3610447958349157279L;

  private String clinicDesc;
  private String clinicAdress;

  public DoctPracticePointEntity() {

  }

  public DoctPracticePointEntity(String desc, String adress) {
    clinicDesc = desc;
    clinicAdress = adress;
  }

  public String getClinicDesc() {
    return clinicDesc;
  }

  public void setClinicDesc(String clinicDesc) {
    this.clinicDesc = clinicDesc;
  }

  public String getClinicAdress() {
    return clinicAdress;
  }

  public void setClinicAdress(String clinicAdress) {
    this.clinicAdress = clinicAdress;
  }
  /**
   * Fills this instance rather than creating a new one, and returns it for chaining. A missing key
   * yields an empty string instead of an exception.
   */
  public DoctPracticePointEntity fromJson(JSONObject json) throws JSONException {
    setClinicAdress(json.optString("clinicAdress", ""));
    setClinicDesc(json.optString("clinicDesc", ""));
    return this;
  }
}
