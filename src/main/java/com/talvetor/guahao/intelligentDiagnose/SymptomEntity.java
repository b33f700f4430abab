package com.talvetor.guahao.intelligentDiagnose;

import java.io.Serializable;

/**
 * A symptom of a body part.
 */
public class SymptomEntity implements Serializable {

	private static final long serialVersionUID = 2545906128854747460L;

	public String uuid;
	public String name;
	public String content;
}
