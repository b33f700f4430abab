/*
 * Holds one medical-record alert as ten boxed fields with no logic; it is the entity that
 * CaseAlertDao reads from and writes to the CASE_ALERT table. Fields count from zero in
 * declaration order, and field n maps to column n there.
 */
package com.talvetor.guahao.dao;

import java.io.Serializable;

/***
 * 
 * 病历提醒
 * 
 */
public class CaseAlert implements Serializable {

	private static final long serialVersionUID = 7135822556938463610L;
	/**
	 * Null before insert; CaseAlertDao then stores the SQLite rowid here.
	 */
	private Long id; //主键ID
	private String _alertId; //消息唯一ID
	/**
	 * Has three states: true and false are stored as 1 and 0, null as SQL NULL, and any nonzero
	 * stored value reads back as true.
	 */
	private Boolean _isDowloaded;
	private Integer _type; //类型
	private String _context; //内容
	private String _time; //时间
	private String _dossierId; //病历档案ID
	private String _patientId; //就诊人ID
	private String _action; //跳转
	private String _unique;

	/**
	 * Leaves all fields null.
	 */
	public CaseAlert() {}

	public CaseAlert(Long id) {
		this.id = id;
	}

	/**
	 * CaseAlertDao.readEntity calls this positionally with columns 0 to 9, so the parameter order
	 * must match the table's column order.
	 */
	public CaseAlert(Long id, String _alertId, Boolean _isDowloaded,
			Integer _type, String _context, String _time, String _dossierId,
			String _patientId, String _action, String _unique) {
		this.id = id;
		this._alertId = _alertId;
		this._isDowloaded = _isDowloaded;
		this._type = _type;
		this._context = _context;
		this._time = _time;
		this._dossierId = _dossierId;
		this._patientId = _patientId;
		this._action = _action;
		this._unique = _unique;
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

	public String get_dossierId() {
		return _dossierId;
	}

	public void set_dossierId(String _dossierId) {
		this._dossierId = _dossierId;
	}

	public String get_patientId() {
		return _patientId;
	}

	public void set_patientId(String _patientId) {
		this._patientId = _patientId;
	}

	public String get_action() {
		return _action;
	}

	public void set_action(String _action) {
		this._action = _action;
	}

	public String get_unique() {
		return _unique;
	}

	public void set_unique(String _unique) {
		this._unique = _unique;
	}
}
