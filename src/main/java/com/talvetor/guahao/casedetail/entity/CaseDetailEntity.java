package com.talvetor.guahao.casedetail.entity;

import java.io.Serializable;

/**
 * Groups the four parts of a case detail; any part may be null if it was never set. Serialising
 * this object also serialises each part, so every field type has to be Serializable.
 */
public class CaseDetailEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private FeedbackEntity feedbackEntity;
	private GuahaoEntity guahaoEntity;
	private MainSuitEntity mainSuitEntity;
	private PerfectEntity perfectEntity;
	/**
	 * @return the feedbackEntity
	 */
	public FeedbackEntity getFeedbackEntity() {
		return feedbackEntity;
	}
	/**
	 * @param feedbackEntity the feedbackEntity to set
	 */
	public void setFeedbackEntity(FeedbackEntity feedbackEntity) {
		this.feedbackEntity = feedbackEntity;
	}
	/**
	 * @return the guahaoEntity
	 */
	public GuahaoEntity getGuahaoEntity() {
		return guahaoEntity;
	}
	/**
	 * @param guahaoEntity the guahaoEntity to set
	 */
	public void setGuahaoEntity(GuahaoEntity guahaoEntity) {
		this.guahaoEntity = guahaoEntity;
	}
	/**
	 * @return the mainSuitEntity
	 */
	public MainSuitEntity getMainSuitEntity() {
		return mainSuitEntity;
	}
	/**
	 * @param mainSuitEntity the mainSuitEntity to set
	 */
	public void setMainSuitEntity(MainSuitEntity mainSuitEntity) {
		this.mainSuitEntity = mainSuitEntity;
	}
	/**
	 * @return the perfectEntity
	 */
	public PerfectEntity getPerfectEntity() {
		return perfectEntity;
	}
	/**
	 * @param perfectEntity the perfectEntity to set
	 */
	public void setPerfectEntity(PerfectEntity perfectEntity) {
		this.perfectEntity = perfectEntity;
	}

	
}
