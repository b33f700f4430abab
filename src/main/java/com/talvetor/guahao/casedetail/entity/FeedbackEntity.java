package com.talvetor.guahao.casedetail.entity;

import java.io.Serializable;

/**
 * Plain serializable holder. afterDay is an int, so an unset value reads as 0 rather than null;
 * the string fields stay null until they are set.
 */
public class FeedbackEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private int afterDay;
	private String feedbackState;
	private String feedbackDesc;    
	private String feedbackPic;
	/**
	 * @return the afterDay
	 */
	public int getAfterDay() {
		return afterDay;
	}
	/**
	 * @param afterDay the afterDay to set
	 */
	public void setAfterDay(int afterDay) {
		this.afterDay = afterDay;
	}
	/**
	 * @return the feedbackState
	 */
	public String getFeedbackState() {
		return feedbackState;
	}
	/**
	 * @param feedbackState the feedbackState to set
	 */
	public void setFeedbackState(String feedbackState) {
		this.feedbackState = feedbackState;
	}
	/**
	 * @return the feedbackDesc
	 */
	public String getFeedbackDesc() {
		return feedbackDesc;
	}
	/**
	 * @param feedbackDesc the feedbackDesc to set
	 */
	public void setFeedbackDesc(String feedbackDesc) {
		this.feedbackDesc = feedbackDesc;
	}
	/**
	 * @return the feedbackPic
	 */
	public String getFeedbackPic() {
		return feedbackPic;
	}
	/**
	 * @param feedbackPic the feedbackPic to set
	 */
	public void setFeedbackPic(String feedbackPic) {
		this.feedbackPic = feedbackPic;
	}

}
