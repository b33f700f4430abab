/*
 * Holds the preferences file name that OrganChooseActivity opens for its first-open flag.
 */
package com.talvetor.guahao.intelligentDiagnose;

public class Consts {
	public static final String SETTING_INFOS = "setting_infos";
}
