/*
 * Stores one consult alert as a plain serializable record: ids for the row, alert, consult and
 * order, display text, time and date strings, department, doctor, head image URL, and a consult
 * type and state. Values enter through the three constructors or the get_/set_ pairs and come back
 * exactly as stored. The six TYPE_ constants are int codes 0 to 5 for callers to compare against.
 */
package com.talvetor.guahao.dao;

import java.io.Serializable;

public class ConsultAlert implements Serializable{

	/**
	 * These are plain ints while _consultType is a boxed Integer, so comparing one with
	 * get_consultType() unboxes it and throws NullPointerException when the type was never set.
	 */
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_COMMIT = 1;
	public static final int TYPE_VIDEO_EXPERT_ONLINE = 2;
	public static final int TYPE_VIDEO_CONSULT_TIMEOVER = 3;
	public static final int TYPE_EXPERT_CONSULT_TIMEOVER = 4;
	public static final int TYPE_CONSULT_REFUND = 5;
	/**
	 * Pinned so alerts serialized earlier still deserialize after edits to the class; changing it
	 * makes Java reject previously written instances with InvalidClassException.
	 */
	private static final long serialVersionUID = -8002839007401313635L;
    /**
     * Every field is a wrapper or a String and starts null, so a partly filled alert is normal and
     * callers must null-check before unboxing.
     */
    private Long id;
    private String _alertId;
    private Boolean _isDowloaded;
    private String _context;
    private String _time;
    private String _depertment;
    private String _doctor;
    private String _headImageUrl;
    private String _consultDate;
    private Integer _consultType;
    /** 问诊状态 */
    private Integer _consultState;
    private String _consultId;
    private Long _orderId;

    public ConsultAlert() {
    }

    public ConsultAlert(Long id) {
        this.id = id;
    }

    /**
     * Copies each argument straight into its field without checks, so null arguments stay null.
     */
    public ConsultAlert(Long id, String _alertId, Boolean _isDowloaded, String _context, String _time, String _depertment, String _doctor, String _headImageUrl, String _consultDate, Integer _consultType, Integer _consultState, String _consultId, Long _orderId) {
        this.id = id;
        this._alertId = _alertId;
        this._isDowloaded = _isDowloaded;
        this._context = _context;
        this._time = _time;
        this._depertment = _depertment;
        this._doctor = _doctor;
        this._headImageUrl = _headImageUrl;
        this._consultDate = _consultDate;
        this._consultType = _consultType;
        this._consultState = _consultState;
        this._consultId = _consultId;
        this._orderId = _orderId;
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

    /**
     * Returns the Boolean as stored: null, not false, when the flag was never set, so using it
     * directly in a condition throws NullPointerException.
     */
    public Boolean get_isDowloaded() {
        return _isDowloaded;
    }

    public void set_isDowloaded(Boolean _isDowloaded) {
        this._isDowloaded = _isDowloaded;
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

    public String get_headImageUrl() {
        return _headImageUrl;
    }

    public void set_headImageUrl(String _headImageUrl) {
        this._headImageUrl = _headImageUrl;
    }

    public String get_consultDate() {
		return _consultDate;
	}

	public void set_consultDate(String _consultDate) {
		this._consultDate = _consultDate;
	}
    public Integer get_consultType() {
		return _consultType;
	}

	public void set_consultType(Integer _consultType) {
		this._consultType = _consultType;
	}

	public Integer get_consultState() {
		return _consultState;
	}

	public void set_consultState(Integer _consultState) {
		this._consultState = _consultState;
	}

	public String get_consultId() {
		return _consultId;
	}

	public void set_consultId(String _consultId) {
		this._consultId = _consultId;
	}

	public Long get_orderId() {
		return _orderId;
	}

	public void set_orderId(Long _orderId) {
		this._orderId = _orderId;
	}

}
