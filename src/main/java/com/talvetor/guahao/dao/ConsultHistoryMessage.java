/*
 * Stores one consult history chat message on top of whatever OpenableEntity provides: sender id
 * and type, image, audio and text content, a date string, a state, a message id, patient details,
 * a session id, an audio state and two _expColumn strings. Values are filled through the three
 * constructors or the get_/set_ pairs. The only accessor with logic is get_audioState, which
 * reports a missing audio state as 1. No serialVersionUID is declared here, so Java derives one
 * from the class shape, and adding or removing a field alters it.
 */
package com.talvetor.guahao.dao;

import com.talvetor.guahao.push.chat.OpenableEntity;

import java.io.Serializable;

public class ConsultHistoryMessage extends OpenableEntity implements Serializable{

    /**
     * All fields are wrappers or Strings and start null; patient age and sex are kept as Strings,
     * so no numeric parsing happens here.
     */
    private Long id;
    private String _userId;
    private Integer _userType;
    private String _image;
    private String _audio;
    private String _text;
    private String _date;
    private Integer _state;
    private Long _messageId;
    /** 用户头像的URL */
    private String _patientPhoto;
    /** 用户编号 */
    private String _patientId;
    /** 用户性别 */
    private String _patientSex;
    /** 用户姓名 */
    private String _patientName;
    /** 用户年龄 */
    private String _patientAge;
    /** 会话Id */
    private String _sessionId;
    //语音消息状态
    private Integer _audioState;
	private String _expColumn;
    private String _expColumn2;

    public ConsultHistoryMessage() {
    }

    /**
     * Sets only the id; everything else, including the audio state, stays null.
     */
    public ConsultHistoryMessage(Long id) {
        this.id = id;
    }

    /**
     * Stores each argument unchanged; passing null for _audioState leaves the field null, and only
     * the getter substitutes 1.
     */
    public ConsultHistoryMessage(Long id, String _userId, Integer _userType, String _image, String _audio, String _text, String _date, Integer _state, Long _messageId, String _patientPhoto, String _patientId, String _patientSex, String _patientName, String _patientAge, String _sessionId, Integer _audioState, String _expColumn, String _expColumn2) {
        this.id = id;
        this._userId = _userId;
        this._userType = _userType;
        this._image = _image;
        this._audio = _audio;
        this._text = _text;
        this._date = _date;
        this._state = _state;
        this._messageId = _messageId;
        this._patientPhoto = _patientPhoto;
        this._patientId = _patientId;
        this._patientSex = _patientSex;
        this._patientName = _patientName;
        this._patientAge = _patientAge;
        this._sessionId = _sessionId;
        this._audioState = _audioState;
        this._expColumn = _expColumn;
        this._expColumn2 = _expColumn2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String get_userId() {
        return _userId;
    }

    public void set_userId(String _userId) {
        this._userId = _userId;
    }

    public Integer get_userType() {
        return _userType;
    }

    public void set_userType(Integer _userType) {
        this._userType = _userType;
    }

    public String get_image() {
        return _image;
    }

    public void set_image(String _image) {
        this._image = _image;
    }

    public String get_audio() {
        return _audio;
    }

    public void set_audio(String _audio) {
        this._audio = _audio;
    }

    public String get_text() {
        return _text;
    }

    public void set_text(String _text) {
        this._text = _text;
    }

    public String get_date() {
        return _date;
    }

    public void set_date(String _date) {
        this._date = _date;
    }

    public Integer get_state() {
        return _state;
    }

    public void set_state(Integer _state) {
        this._state = _state;
    }

    /**
     * _messageId is a Long kept apart from id; nothing here links the two.
     */
    public Long get_messageId() {
        return _messageId;
    }

    public void set_messageId(Long _messageId) {
        this._messageId = _messageId;
    }

    /** 用户头像的URL */
    public String get_patientPhoto() {
        return _patientPhoto;
    }

    /** 用户头像的URL */
    public void set_patientPhoto(String _patientPhoto) {
        this._patientPhoto = _patientPhoto;
    }

    /** 用户编号 */
    public String get_patientId() {
        return _patientId;
    }

    /** 用户编号 */
    public void set_patientId(String _patientId) {
        this._patientId = _patientId;
    }

    /** 用户性别 */
    public String get_patientSex() {
        return _patientSex;
    }

    /** 用户性别 */
    public void set_patientSex(String _patientSex) {
        this._patientSex = _patientSex;
    }

    /** 用户姓名 */
    public String get_patientName() {
        return _patientName;
    }

    /** 用户姓名 */
    public void set_patientName(String _patientName) {
        this._patientName = _patientName;
    }

    /** 用户年龄 */
    public String get_patientAge() {
        return _patientAge;
    }

    /** 用户年龄 */
    public void set_patientAge(String _patientAge) {
        this._patientAge = _patientAge;
    }

    /** 会话Id */
    public String get_sessionId() {
        return _sessionId;
    }

    public void set_sessionId(String _sessionId) {
        this._sessionId = _sessionId;
    }

    public Integer get_audioState() {
        // Falls back to 1 when nothing is stored, so this never returns null even though the field
        // can be null: after new ConsultHistoryMessage() or set_audioState(null), it yields 1
        // while the field stays null. Callers therefore cannot tell an explicit 1 from an unset
        // state through this method.
        return _audioState==null?Integer.valueOf(1):_audioState;
    }

    public void set_audioState(Integer _audioState) {
        // Accepts null, which the getter then reports as 1.
        this._audioState = _audioState;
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
