/*
 * Holds one DoctorDynamic record as a plain mutable bean. Its eleven nullable fields are set
 * through the constructors or setters and read back unchanged by the getters, with no validation
 * or derived values.
 */
package com.talvetor.guahao.dao;

public class DoctorDynamic {
	
	/**
	 * Every field uses a wrapper type, including Long id and Integer _state, so any of them can be
	 * null, for example before an id is assigned or when a value is absent.
	 */
	private Long id;
	private Long publishId;
	private String expertId;
	private String source;
	private String content;
	/**
	 * A single String rather than a collection; any list structure inside it is left to callers to
	 * encode and decode.
	 */
	private String imagePathList;
	private String gmtModified;
	private Integer _state;
	private String headUrl;
	private String h5Url;
	private String _title;
	
	public DoctorDynamic() {
	}
	
	/**
	 * Sets only the id and leaves the other ten fields null.
	 */
	public DoctorDynamic(Long id) {
        this.id = id;
    }

	/**
	 * Assigns all eleven fields in parameter order. Several adjacent parameters are Strings, so
	 * swapping two arguments still compiles but stores the values in the wrong fields.
	 */
	public DoctorDynamic(Long id, Long publishId, String expertId,
			String source, String content, String imagePathList,
			String gmtModified, Integer _state, String headUrl, String h5Url, String _title) {
		super();
		this.id = id;
		this.publishId = publishId;
		this.expertId = expertId;
		this.source = source;
		this.content = content;
		this.imagePathList = imagePathList;
		this.gmtModified = gmtModified;
		this._state = _state;
		this.headUrl = headUrl;
		this.h5Url = h5Url;
		this._title = _title;
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPublishId() {
		return publishId;
	}

	public void setPublishId(Long publishId) {
		this.publishId = publishId;
	}

	public String getExpertId() {
		return expertId;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImagePathList() {
		return imagePathList;
	}

	public void setImagePathList(String imagePathList) {
		this.imagePathList = imagePathList;
	}
	
	public String getGmtModified() {
		return gmtModified;
	}
	public void setGmtModified(String gmtModified) {
		this.gmtModified = gmtModified;
	}
	
	public Integer get_state() {
		return _state;
	}

	public void set_state(Integer _state) {
		this._state = _state;
	}
	
	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public String get_title() {
		return _title;
	}

	public void set_title(String _title) {
		this._title = _title;
	}
	
	
}
