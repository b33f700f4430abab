/*
 * Serializable search result with public id, name and type fields. The three constants give the
 * possible type values.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DiseaseEntity implements Serializable {

  private static final long serialVersionUID = -351450657715936663L;
  public static final String DOCTOR = "doctor";
  public static final String DISEASE = "disease";
  public static final String HOSPITAL = "hospital";

  public String id;
  public String name;
  public String type;

  /**
   * Reads only id and name, and throws JSONException if either is missing. type stays null for the
   * caller to set.
   */
  public static DiseaseEntity fromJson(JSONObject item) throws JSONException {
    DiseaseEntity obj = new DiseaseEntity();
    obj.id = item.getString("id");
    obj.name = item.getString("name");
    return obj;
  }

}
