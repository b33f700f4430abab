/*
 * Holds one advert as a logo image URL, a click-through URL and a description, built either from
 * two strings or from a JSON object. It is Serializable, so instances can be passed or stored in
 * serialized form.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertEntity implements Serializable {

  private static final long serialVersionUID = 777752120859705057L;
  private String mLogoUrl;
  private String mLinkUrl;
  private String mDescription;

  /**
   * The description is left null here, because only the JSON constructor sets it.
   */
  public AdvertEntity(String logo, String linkUrl) {
    setLogoUrl(logo);
    setLinkUrl(linkUrl);
  }
  /**
   * Uses getString, so a missing "imageUrl", "linkUrl" or "description" key throws JSONException
   * and no object is built. The JSON key "imageUrl" fills the logo field.
   */
  public AdvertEntity(JSONObject jsonObj) throws JSONException {
    String logoUrl = jsonObj.getString("imageUrl");
    String linkUrl = jsonObj.getString("linkUrl");
    String description = jsonObj.getString("description");
    setLogoUrl(logoUrl);
    setLinkUrl(linkUrl);
    setDescription(description);
  }

  public String getLogoUrl() {
    return mLogoUrl;
  }

  public void setLogoUrl(String mLogoUrl) {
    this.mLogoUrl = mLogoUrl;
  }

  public String getLinkUrl() {
    return mLinkUrl;
  }

  public void setLinkUrl(String mLinkUrl) {
    this.mLinkUrl = mLinkUrl;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String mDescription) {
    this.mDescription = mDescription;
  }
}
