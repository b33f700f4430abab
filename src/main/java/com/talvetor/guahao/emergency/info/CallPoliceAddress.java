package com.talvetor.guahao.emergency.info;

import java.io.Serializable;

/**
 * Where the user is when calling for help; coordinates are kept as text.
 */
public class CallPoliceAddress implements Serializable {

	private static final long serialVersionUID = 931218135111176089L;

	private String address;
	private String longitude;
	private String latitude;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	@Override
	public String toString() {
		return "CallPoliceAddress [address=" + address + ", longitude=" + longitude
				+ ", latitude=" + latitude + "]";
	}
}
