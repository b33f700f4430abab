package com.talvetor.guahao.doctor;

/**
 * One item of a pop-up menu: id, text, background drawable and text colour.
 */
public class PopItemEntity {

	private int id;
	private String name;
	private int background;
	private int textColor;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
