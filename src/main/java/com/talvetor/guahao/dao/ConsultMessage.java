/*
 * Stores one consult message as a serializable record: doctor, expert and patient ids, a user
 * name, a type and a state code, a photo, content, two date strings, a session id and two
 * _expColumn strings. Values enter through the constructors or the get_/set_ pairs and are
 * returned exactly as stored, with no defaults or checks.
 */
package com.talvetor.guahao.dao;

import java.io.Serializable;

public class ConsultMessage implements Serializable{

	/**
	 * Pinned so instances written before edits to the class still deserialize; changing it makes
	 * them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -503459312436735561L;
    /**
     * Every field is nullable; _type and _state are boxed Integers, so unboxing an unset one
     * throws NullPointerException.
     */
    private Long id;
    private String _doctorId;
    private String _userName;
    private Integer _type;
    private String _photo;
    private String _content;
    private String _patientId;
    private Integer _state;
    /**
     * _httpDate and _date are separate Strings; nothing here converts them, compares them or keeps
     * them in step.
     */
    private String _httpDate;
    private String _date;
    private String _sessionId;
    private String _expertId;
    private String _expColumn;
    private String _expColumn2;

    public ConsultMessage() {
    }

    public ConsultMessage(Long id) {
        this.id = id;
    }

    /**
     * Assigns arguments with no validation. Keep the parameter order in step with callers: most
     * parameters are Strings, so a swap would still compile.
     */
    public ConsultMessage(Long id, String _doctorId, String _userName, Integer _type, String _photo, String _content, String _patientId, Integer _state, String _httpDate, String _date, String _sessionId, String _expertId, String _expColumn, String _expColumn2) {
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
        this._sessionId = _sessionId;
        this._expertId = _expertId;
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

    /**
     * Returns null, not a default, when no type was stored.
     */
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

    public String get_sessionId() {
        return _sessionId;
    }

    public void set_sessionId(String _sessionId) {
        this._sessionId = _sessionId;
    }

    public String get_expertId() {
        return _expertId;
    }

    public void set_expertId(String _expertId) {
        this._expertId = _expertId;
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
