package com.talvetor.guahao.server.entity;

/**
 * One option of an order form entry; ref names another entry it refers to.
 */
public class NameValues extends NameValuePair {

	private static final long serialVersionUID = 3342445960502189823L;

	private String ref;
	private String refValue;

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getRefValue() {
		return refValue;
	}

	public void setRefValue(String refValue) {
		this.refValue = refValue;
	}
}
