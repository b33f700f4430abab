package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * A name with its value.
 */
public class NameValuePair implements Serializable {

	private static final long serialVersionUID = 3463825710687202253L;

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public NameValuePair() {
	}

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
