/*
 * Holds one after-consultation alert record as fifteen plain fields with getters and setters and
 * no logic of its own. It can be built empty, from an id alone, or from every field at once. Each
 * setter replaces a single value without checks, so any field, id included, may stay null.
 */
package com.talvetor.guahao.dao;

public class AfterConsultAlert {

	/**
	 * Boxed Long, so it stays null until a constructor or setId assigns it.
	 */
	private Long id;
	private String _doctorId;
	private String _userName;
	private Integer _type;
	private String _photo;
	private String _content;
	private String _patientId;
	/**
	 * _type and _state are boxed Integers rather than int, so an unset value reads back as null,
	 * not zero, and unboxing it unchecked throws NullPointerException.
	 */
	private Integer _state;
	/**
	 * _httpDate and _date are kept as raw strings; nothing here parses, validates or compares
	 * them.
	 */
	private String _httpDate;
	private String _date;
	private String _expertId;
	private String _sessionId;
	private String _unique;
	private String _expColumn;
	private String _expColumn2;

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public AfterConsultAlert() {
	}

	public AfterConsultAlert(Long id) {
		this.id = id;
	}

	/**
	 * Arguments follow the order of the field declarations. Most of them are Strings, so swapping
	 * two still compiles and silently stores values in the wrong fields; callers must keep that
	 * order.
	 */
	public AfterConsultAlert(Long id, String _doctorId, String _userName,
			Integer _type, String _photo, String _content, String _patientId,
			Integer _state, String _httpDate, String _date, String _expertId,
			String _sessionId, String _unique, String _expColumn,
			String _expColumn2) {
		this.id = id;
		this._doctorId = _doctorId;
		this._userName = _userName;
		this._type = _type;
		this._photo = _photo;
		this._content = _content;
		this._patientId = _patientId;
		this._state = _state;
		this._httpDate = _httpDate;
		this._date = _date;
		this._expertId = _expertId;
		this._sessionId = _sessionId;
		this._unique = _unique;
		this._expColumn = _expColumn;
		this._expColumn2 = _expColumn2;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String get_doctorId() {
		return _doctorId;
	}

	public void set_doctorId(String _doctorId) {
		this._doctorId = _doctorId;
	}

	public String get_userName() {
		return _userName;
	}

	public void set_userName(String _userName) {
		this._userName = _userName;
	}

	public Integer get_type() {
		return _type;
	}

	public void set_type(Integer _type) {
		this._type = _type;
	}

	public String get_photo() {
		return _photo;
	}

	public void set_photo(String _photo) {
		this._photo = _photo;
	}

	public String get_content() {
		return _content;
	}

	public void set_content(String _content) {
		this._content = _content;
	}

	public String get_patientId() {
		return _patientId;
	}

	public void set_patientId(String _patientId) {
		this._patientId = _patientId;
	}

	public Integer get_state() {
		return _state;
	}

	public void set_state(Integer _state) {
		this._state = _state;
	}

	public String get_httpDate() {
		return _httpDate;
	}

	public void set_httpDate(String _httpDate) {
		this._httpDate = _httpDate;
	}

	public String get_date() {
		return _date;
	}

	public void set_date(String _date) {
		this._date = _date;
	}

	public String get_expertId() {
		return _expertId;
	}

	public void set_expertId(String _expertId) {
		this._expertId = _expertId;
	}

	public String get_sessionId() {
		return _sessionId;
	}

	public void set_sessionId(String _sessionId) {
		this._sessionId = _sessionId;
	}

	public String get_unique() {
		return _unique;
	}

	public void set_unique(String _unique) {
		this._unique = _unique;
	}

	public String get_expColumn() {
		return _expColumn;
	}

	public void set_expColumn(String _expColumn) {
		this._expColumn = _expColumn;
	}

	public String get_expColumn2() {
		return _expColumn2;
	}

	public void set_expColumn2(String _expColumn2) {
		this._expColumn2 = _expColumn2;
	}

}
