package com.talvetor.guahao.hospital;

import java.io.Serializable;

/**
 * One module (function entry) on a hospital's home page.
 */
public class HospitalModules implements Serializable {

	private static final long serialVersionUID = 1572368101774083623L;

	private String titleRes;
	private String descriptionRes;
	private String action;
	private boolean open;

	public String getTitleRes() {
		return titleRes;
	}

	public void setTitleRes(String titleRes) {
		this.titleRes = titleRes;
	}

	public String getDescriptionRes() {
		return descriptionRes;
	}

	public void setDescriptionRes(String descriptionRes) {
		this.descriptionRes = descriptionRes;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
