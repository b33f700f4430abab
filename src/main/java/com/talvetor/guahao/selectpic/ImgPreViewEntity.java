/*
 * Holds one previewed image's file path and whether it is currently selected; the preview screen
 * keeps one per path.
 */
package com.talvetor.guahao.selectpic;

public class ImgPreViewEntity {
	private String ImPath;
	private boolean isSelected;

	public String getImPath() {
		return ImPath;
	}

	public void setImPath(String imPath) {
		ImPath = imPath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
