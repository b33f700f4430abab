/*
 * Holds one payment-status record for an order: an order id, an order type, an integer status, two
 * spare text columns and a key. It also declares constants naming order types and status codes.
 */
package com.talvetor.guahao.dao;

/** 
 * 支付状态表
*/
public class PayStatus {
	
	/**
	 * String values for _orderType. They end up in the get_unique key, so changing one changes the
	 * key built for existing orders of that type.
	 */
	public static final String ORDER_TYPE_CONSULT = "consult";
	public static final String ORDER_TYPE_VIDEO_CONSULT = "video";
	public static final String ORDER_TYPE_APPOINTMENT = "appointment";
	
	/**
	 * Four distinct status codes, 0 to 3, declared alongside the Integer _orderStatue field;
	 * nothing in this class checks that the field holds one of them.
	 */
	public static final int PAY_PAYED = 0;
	public static final int PAY_NEEDLESS = 1;
	public static final int PAY_UNPAY = 2;
	public static final int PAY_REFUND = 3;
	
    private Long id;

    /** 订单号 */
    private String _orderId;
    
    /** 订单类型 */
    private String _orderType;
    
    /** 订单状态 */
    private Integer _orderStatue;
    
    /** 扩展列 */
    private String _expColumn;
    
    /** 扩展列 */
    private String _expColumn2;
    
    /** 唯一 */
    private String _unique;

    public PayStatus() {
    }

    public PayStatus(Long id) {
        this.id = id;
    }

    /**
     * Assigns all seven fields in order; the last argument sets the stored _unique field.
     */
    public PayStatus(Long id, String _orderId, String _orderType,
			Integer _orderStatue, String _expColumn, String _expColumn2,
			String unique) {
		super();
		this.id = id;
		this._orderId = _orderId;
		this._orderType = _orderType;
		this._orderStatue = _orderStatue;
		this._expColumn = _expColumn;
		this._expColumn2 = _expColumn2;
		this._unique = unique;
	}

	public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String get_orderId() {
        return _orderId;
    }

    public void set_orderId(String _orderId) {
        this._orderId = _orderId;
    }

    public String get_orderType() {
        return _orderType;
    }

    public void set_orderType(String _orderType) {
        this._orderType = _orderType;
    }

    public Integer get_orderStatue() {
        return _orderStatue;
    }

    public void set_orderStatue(Integer _orderStatue) {
        this._orderStatue = _orderStatue;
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

    /** 由订单号和订单类型拼接而成 */
    public String get_unique() {
		// Rebuilt from the current order id and type on each call. For example, "A100" with
		// ORDER_TYPE_CONSULT gives "A100_consult". A null part appears as the text "null", so an
		// unset type gives "A100_null".
		return _orderId + "_" + _orderType;
	}

	public void set_unique(String _unique) {
		this._unique = _unique;
	}
}
