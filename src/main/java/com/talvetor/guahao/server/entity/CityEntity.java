package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An area (province, city or district). Lists of these are kept in files by Java serialization.
 */
public class CityEntity implements Serializable {

	private static final long serialVersionUID = 521950035959283779L;

	private String areaId;
	private String areaName;
	private String parentId;
	private String pinyin;
	private String district;
	private String districtName;
	private boolean local;
	private boolean parent;
	private ArrayList<CityEntity> childAreas;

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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public boolean isParent() {
		return parent;
	}

	public void setParent(boolean parent) {
		this.parent = parent;
	}

	public ArrayList<CityEntity> getChildAreas() {
		return childAreas;
	}

	public void setChildAreas(ArrayList<CityEntity> childAreas) {
		this.childAreas = childAreas;
	}
}
