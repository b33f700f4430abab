package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * The signed-in user's profile. modName / modMobile are 1 when the user may change the name /
 * mobile; isRealNameVerify is 1 once the real name is verified.
 */
public class PersonalInfo implements Serializable {

	private static final long serialVersionUID = 1884640084198961110L;

	private String userId;
	private String loginName;
	private String userName;
	private String email;
	private String mobile;
	private String identityCard;
	private String healthCard;
	private RegisterType registerType;
	private String age;
	private String sex;
	private String headImage;
	private int modName;
	private String modNameDesc;
	private int modMobile;
	private String modMobileDesc;
	private int isRealNameVerify;
	private String gmtCreated;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	public String getHealthCard() {
		return healthCard;
	}

	public void setHealthCard(String healthCard) {
		this.healthCard = healthCard;
	}

	public RegisterType getRegisterType() {
		return registerType;
	}

	public void setRegisterType(RegisterType registerType) {
		this.registerType = registerType;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getModNameDesc() {
		return modNameDesc;
	}

	public void setModNameDesc(String modNameDesc) {
		this.modNameDesc = modNameDesc;
	}

	public String getModMobileDesc() {
		return modMobileDesc;
	}

	public void setModMobileDesc(String modMobileDesc) {
		this.modMobileDesc = modMobileDesc;
	}

	public int getIsRealNameVerify() {
		return isRealNameVerify;
	}

	public void setIsRealNameVerify(int isRealNameVerify) {
		this.isRealNameVerify = isRealNameVerify;
	}

	public String getGmtCreated() {
		return gmtCreated;
	}

	public void setGmtCreated(String gmtCreated) {
		this.gmtCreated = gmtCreated;
	}

	public boolean isModName() {
		return modName == 1;
	}

	public void setModName(int modName) {
		this.modName = modName;
	}

	public boolean isModMobile() {
		return modMobile == 1;
	}

	public void setModMobile(int modMobile) {
		this.modMobile = modMobile;
	}
}
