/*
 * Stores one entry of a pre-consultation history as nineteen mutable fields covering the user,
 * image and audio paths, text, read and playback state, order status and patient details. Beyond
 * getters and setters it has no behaviour. It extends OpenableEntity, is Serializable, and can be
 * built empty, from an id alone, or from every field in declaration order.
 */
package com.talvetor.guahao.dao;

import com.talvetor.guahao.push.chat.OpenableEntity;

import java.io.Serializable;

/***
 * 
 * 问诊历史记录
 * 
 */
public class BeforeConsultHistoryMessage extends OpenableEntity implements Serializable {

	/**
	 * Declared explicitly so the JVM does not compute one from the class shape; changing it breaks
	 * reading of instances serialized earlier.
	 */
	private static final long serialVersionUID = -9030251513985457929L;

	private Long id;
	private String _userId; // 用户ID
	private Integer _userType; // 用户类型
	private String _image; // 图片地址
	private String _audio; // 语音地址
	private String _text; // 问诊内容
	private String _date; // 创建时间
	private Integer _state; // 查看状态
	/**
	 * _firstConsult is an Integer flag rather than a Boolean, so callers compare its numeric value
	 * and must allow for null.
	 */
	private Integer _firstConsult; // 是否是首次问诊
	private Long _messageId; // 消息ID
	private String _patientId; // 就诊人ID
	private String _sessionId;// 问诊会话ID
	/**
	 * _audioState is one of several boxed Integers here; an unset value is null, so unboxing it
	 * without a check throws NullPointerException.
	 */
	private Integer _audioState;// 语音播放状态
	private Integer _orderStatus;// 订单状态
	private Integer _age;//年龄
	private Integer _sex;//性别
	private String _patientMobile;//手机号
	private String _expColumn;
	private String _expColumn2;

	/**
	 * Each constructor calls OpenableEntity's no-argument constructor implicitly, so that
	 * constructor must stay accessible. If OpenableEntity is not itself Serializable, its fields
	 * are not written when an instance is serialized, and on reading they are rebuilt through that
	 * constructor.
	 */
	public BeforeConsultHistoryMessage() {
	}

	public BeforeConsultHistoryMessage(Long id) {
		this.id = id;
	}

	/**
	 * Nineteen parameters in field order. Many neighbours share a type, such as _age and _sex or
	 * the trailing Strings, so a swapped argument compiles silently.
	 */
	public BeforeConsultHistoryMessage(Long id, String _userId,
			Integer _userType, String _image, String _audio, String _text,
			String _date, Integer _state, Integer _firstConsult,
			Long _messageId, String _patientId, String _sessionId, Integer _audioState,
			Integer _orderStatus, Integer _age,Integer _sex,	String _patientMobile,
			String _expColumn, String _expColumn2) {
		this.id = id;
		this._userId = _userId;
		this._userType = _userType;
		this._image = _image;
		this._audio = _audio;
		this._text = _text;
		this._date = _date;
		this._state = _state;
		this._firstConsult = _firstConsult;
		this._messageId = _messageId;
		this._patientId = _patientId;
		this._sessionId = _sessionId;
		this._audioState = _audioState;
		this._orderStatus = _orderStatus;
		this._age = _age;
		this._sex = _sex;
		this._patientMobile = _patientMobile;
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

	public Integer get_firstConsult() {
		return _firstConsult;
	}

	public void set_firstConsult(Integer _firstConsult) {
		this._firstConsult = _firstConsult;
	}

	public Long get_messageId() {
		return _messageId;
	}

	public void set_messageId(Long _messageId) {
		this._messageId = _messageId;
	}

	public String get_patientId() {
		return _patientId;
	}

	public void set_patientId(String _patientId) {
		this._patientId = _patientId;
	}

	public String get_sessionId() {
		return _sessionId;
	}

	public void set_sessionId(String _sessionId) {
		this._sessionId = _sessionId;
	}

	public Integer get_audioState() {
		return _audioState;
	}

	public void set_audioState(Integer _audioState) {
		this._audioState = _audioState;
	}

	public Integer get_orderStatus() {
		return _orderStatus;
	}

	public void set_orderStatus(Integer _orderStatus) {
		this._orderStatus = _orderStatus;
	}

	public Integer get_age() {
		return _age;
	}

	public void set_age(Integer _age) {
		this._age = _age;
	}

	public Integer get_sex() {
		return _sex;
	}

	public void set_sex(Integer _sex) {
		this._sex = _sex;
	}

	public String get_patientMobile() {
		return _patientMobile;
	}

	public void set_patientMobile(String _patientMobile) {
		this._patientMobile = _patientMobile;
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
