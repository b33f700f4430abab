/*
 * Carries one GuahaoAlert row: twelve nullable fields plus four integer constants. GuahaoAlertDao
 * reads and writes these fields, mapping them to the GUAHAO_ALERT columns in constructor order.
 * Implementing Serializable lets a whole alert be passed as one serialized object.
 */
package com.talvetor.guahao.dao;

import java.io.Serializable;

public class GuahaoAlert implements Serializable {
	
	/**
	 * Four distinct int codes, 1 to 4, declared alongside the Integer _type field; nothing in this
	 * class checks that _type holds one of them.
	 */
	public static final int TYPE_ALERT = 1;
	public static final int TYPE_SHARE = 2;
	public static final int TYPE_PAY = 3;
	public static final int TYPE_RESULT = 4;
	
	
	/**
	 * A fixed serialVersionUID stops Java serialization from computing one from the class shape.
	 * Instances written before a compatible field change can therefore still be read back.
	 */
	private static final long serialVersionUID = 8314337556477400852L;
	
	/**
	 * Every field is a wrapper type and may be null. GuahaoAlertDao stores a null field as SQL
	 * NULL and reads NULL back as null.
	 */
	private Long id;
	private String _alertId;
	private Boolean _isDowloaded;
	private Integer _type;
	private String _context;
	private String _time;
	private String _hospital;
	private String _depertment;
	private String _doctor;
	private String _doctorDate;
	private String _orderNo;
	private String _unique;

	public GuahaoAlert(){
		
	}
	
	public GuahaoAlert(Long id) {
		this.id = id;
	}
	
	/**
	 * Parameter order matches the GUAHAO_ALERT column order. GuahaoAlertDao.readEntity relies on
	 * this when it passes cursor columns 0 to 11 straight into this constructor.
	 */
	public GuahaoAlert(Long id, String alertId, Boolean isDowloaded,
			Integer type, String context, String time, String hospital,
			String depertment, String doctor, String doctorDate,
			String orderNo, String unique) {
		super();
		this.id = id;
		this._alertId = alertId;
		this._isDowloaded = isDowloaded;
		this._type = type;
		this._context = context;
		this._time = time;
		this._hospital = hospital;
		this._depertment = depertment;
		this._doctor = doctor;
		this._doctorDate = doctorDate;
		this._orderNo = orderNo;
		this._unique = unique;
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	public String get_alertId() {
		return _alertId;
	}
	public void set_alertId(String _alertId) {
		this._alertId = _alertId;
	}
	public Boolean get_isDowloaded() {
		return _isDowloaded;
	}
	public void set_isDowloaded(Boolean _isDowloaded) {
		this._isDowloaded = _isDowloaded;
	}
	public Integer get_type() {
		return _type;
	}
	public void set_type(Integer _type) {
		this._type = _type;
	}
	public String get_context() {
		return _context;
	}
	public void set_context(String _context) {
		this._context = _context;
	}
	public String get_time() {
		return _time;
	}
	public void set_time(String _time) {
		this._time = _time;
	}
	public String get_hospital() {
		return _hospital;
	}
	public void set_hospital(String _hospital) {
		this._hospital = _hospital;
	}
	public String get_depertment() {
		return _depertment;
	}
	public void set_depertment(String _depertment) {
		this._depertment = _depertment;
	}
	public String get_doctor() {
		return _doctor;
	}
	public void set_doctor(String _doctor) {
		this._doctor = _doctor;
	}
	public String get_doctorDate() {
		return _doctorDate;
	}
	public void set_doctorDate(String _doctorDate) {
		this._doctorDate = _doctorDate;
	}
	public String get_orderNo() {
		return _orderNo;
	}
	public void set_orderNo(String _orderNo) {
		this._orderNo = _orderNo;
	}
	public String get_unique() {
		return _unique;
	}
	public void set_unique(String _unique) {
		this._unique = _unique;
	}
	
}
