/*
 * Serializable session record holding the authentication token, user id, account name, personal
 * info and default city. GuahaoApplication saves and restores it as a whole with Java object
 * serialization in a private file.
 */
package com.talvetor.guahao.application;

import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;

import java.io.Serializable;

public class UserData implements Serializable {
	/**
	 * A fixed UID lets files saved earlier deserialize after compatible field changes. Changing it
	 * makes _initUserData discard the stored record.
	 */
	private static final long serialVersionUID = 4725590127081323886L;
    private String authentication;
    private String userId;
    private PersonalInfo info;
    private String accountName;
    private CityEntity defaultCity;
    private int verify=0;
    
    public String getAuthentication() {
        return authentication;
    }
    
    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

    /**
     * Lazily supplies the area "18" default, for example after restoring a record saved without a
     * city.
     */
    public synchronized CityEntity getDefaultCity() {
    	if(defaultCity==null){
			defaultCity = new CityEntity();
			defaultCity.setAreaId("18");
			defaultCity.setAreaName("贵州省");
    	}
        return defaultCity;
    }

    public synchronized void setDefaultCity(CityEntity defaultCity) {
        this.defaultCity = defaultCity;
    }

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * Returns the personal info's real-name flag, or 0 when no info is set.
	 */
	public int isVerify(){
		if (info!=null)
		return info.getIsRealNameVerify();
		return 0;
	}
	public PersonalInfo getInfo() {
		return info;
	}

	public void setInfo(PersonalInfo info) {
		this.info = info;
	}


}
