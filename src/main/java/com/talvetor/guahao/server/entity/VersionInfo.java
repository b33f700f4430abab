package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * Latest app version; lowestVersion is the oldest version that may still run.
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 104930559675549709L;

	private String versionName;
	private int versionCode;
	private String updateContent;
	private String downloadLink;
	private double lowestVersion;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public double getLowestVersion() {
		return lowestVersion;
	}

	public void setLowestVersion(double lowestVersion) {
		this.lowestVersion = lowestVersion;
	}
}
