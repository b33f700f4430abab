package com.talvetor.guahao.server.entity;

import com.talvetor.guahao.util.UserDataUtils;

import java.io.Serializable;
import java.text.ParseException;

/**
 * A contact (patient) of the user. isDefault is 1 for the default contact.
 */
public class ContactEntity implements Serializable {

	private static final long serialVersionUID = 230339757129047708L;

	private String id;
	private String name;
	private String mobile;
	private String cardNo;
	private Gender gender;
	private int isDefault;
	private ContactRelation relation;
	private int status;
	private int age;
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String areaId;
	private String areaName;
	private String address;
	private String healthCard;
	private String birthday;
	private boolean checked;
	private boolean haveCheck;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public ContactRelation getRelation() {
		return relation;
	}

	public void setRelation(ContactRelation relation) {
		this.relation = relation;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHealthCard() {
		return healthCard;
	}

	public void setHealthCard(String healthCard) {
		this.healthCard = healthCard;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isHaveCheck() {
		return haveCheck;
	}

	public void setHaveCheck(boolean haveCheck) {
		this.haveCheck = haveCheck;
	}

	/**
	 * The age the server gave; when there is none it is counted from the ID card number, which
	 * throws ParseException for a bad number.
	 */
	public int getAge() throws ParseException {
		if (age != 0 || cardNo == null) {
			return age;
		}
		return UserDataUtils.getAgeByCardNo(cardNo);
	}

	public boolean isDefault() {
		return isDefault == 1;
	}
}
