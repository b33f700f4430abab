/*
 * Carries a follow-up comment request for one order. toJason turns the order number, the
 * treatment-effect score value and the comment text into a JSONObject.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentExtraReqEntity implements Serializable {
  private static final long serialVersionUID = -5492122428322508189L;



  private String orderNo;
  private ScoreStar treatmentEffect;
  private String comment;


  /**
   * treatmentEffect must be set before this is called, because a null there throws
   * NullPointerException at getValue. A null orderNo or comment leaves that key out of the JSON.
   */
  public JSONObject toJason() throws JSONException {
    JSONObject ret = new JSONObject();
    ret.put("orderNo", orderNo);
    ret.put("treatmentEffect", treatmentEffect.getValue());
    ret.put("comment", comment);
    return ret;
  }

  public String getOrderNo() {
    return orderNo;
  }
  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }
  public ScoreStar getTreatmentEffect() {
    return treatmentEffect;
  }
  public void setTreatmentEffect(ScoreStar treatmentEffect) {
    this.treatmentEffect = treatmentEffect;
  }
  public String getComment() {
    return comment;
  }
  public void setComment(String comment) {
    this.comment = comment;
  }
}
