package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * One entry of the discover menu; open is 1 when the entry is switched on.
 */
public class DiscoverMenuEntity implements Serializable {

	private static final long serialVersionUID = 2622446616793729517L;

	private String key;
	private String name;
	private String desc;
	private String iconImage;
	private int open;
	private String url;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
