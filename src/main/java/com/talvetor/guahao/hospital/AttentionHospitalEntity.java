package com.talvetor.guahao.hospital;

/**
 * A hospital in the user's favourites; id is the favourite record, selected marks it in edit mode.
 */
public class AttentionHospitalEntity extends HospitalEntity {

	private static final long serialVersionUID = 1359410840247307346L;

	private String id;
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
