package com.talvetor.guahao.reports;

import java.io.Serializable;

/**
 * Serializable report line item holding a name, a value and a state, each a public string.
 */
public class ReportColumnEntity implements Serializable {

	private static final long serialVersionUID = -7324673739812078920L;

	public String name; //报告项名称

	public String value; //报告项值

	public String state; //报告项状态

}
