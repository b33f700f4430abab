package com.talvetor.guahao.casedetail.entity;

import java.io.Serializable;

/**
 * Plain serializable holder. afterDay reads as 0 when never set, while the text and picture fields
 * read as null. The picture fields are plain strings, and nothing here checks their content.
 */
public class PerfectEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private int afterDay;
	private String diagnose;
	private String reportPic;
	private String recipePic;
	private String enjoin;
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
	 * @return the diagnose
	 */
	public String getDiagnose() {
		return diagnose;
	}
	/**
	 * @param diagnose the diagnose to set
	 */
	public void setDiagnose(String diagnose) {
		this.diagnose = diagnose;
	}
	/**
	 * @return the reportPic
	 */
	public String getReportPic() {
		return reportPic;
	}
	/**
	 * @param reportPic the reportPic to set
	 */
	public void setReportPic(String reportPic) {
		this.reportPic = reportPic;
	}
	/**
	 * @return the recipePic
	 */
	public String getRecipePic() {
		return recipePic;
	}
	/**
	 * @param recipePic the recipePic to set
	 */
	public void setRecipePic(String recipePic) {
		this.recipePic = recipePic;
	}
	/**
	 * @return the enjoin
	 */
	public String getEnjoin() {
		return enjoin;
	}
	/**
	 * @param enjoin the enjoin to set
	 */
	public void setEnjoin(String enjoin) {
		this.enjoin = enjoin;
	}

}
