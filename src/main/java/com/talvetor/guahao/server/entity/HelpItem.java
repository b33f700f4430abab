package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * One help topic.
 */
public class HelpItem implements Serializable {

	private static final long serialVersionUID = 2917681889169983348L;

	private String id;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
