/*
 * Carries one sent or received message or alert as mutable fields plus an untyped UI tag.
 * get_caption derives the display title from the transfer type instead of returning the stored
 * caption. The static getBaseMessage builds a ready-made type-16 message, and the class is
 * Serializable so instances can be written with Java serialization.
 */
package com.talvetor.guahao.dao;

import java.io.Serializable;

/*** 
 * 用于存储发送或接收的所有信息
 *  */
public class BaseMessage implements Serializable{

	/**
	 * Declared explicitly so the JVM does not compute one from the class shape; changing it makes
	 * instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -1952682017572359642L;
	private Long id;
	/**
	 * Primitive int, so it defaults to 0 and can never be null; 0, like any type without its own
	 * case, falls to the default branch of get_caption.
	 */
	private int transferType;// 传递类型
	private Integer formatType;
	private String context;
	private String username;// 头像用户名称
	private String fromId;  // 发送方ID
	private String toId;    // 接收方ID
	private String date;
	private Integer stateId;
	private String sessionId;// 咨询消息会话ID
	private String headImageUrl;// 头像地址
	private Integer _audioState;// 语音播放状态
	private Integer _num;// 未读消息个数
	private String _caption;
	private String _unique;
	private String _expColumn;
	private String _expColumn2;

	/**
	 * Not set by any constructor. The field is not transient, so serializing a message whose tag
	 * is not Serializable throws NotSerializableException.
	 */
	private Object mTag = null;// 用来记录控制消息相关UI的其它属性，具体根据要求而定

	public BaseMessage() {
	}

	public BaseMessage(Long id) {
		this.id = id;
	}

	public BaseMessage(Long id, int transferType, Integer formatType,
			String context, String username, String fromId, String toId,
			String date, Integer stateId, String sessionId,
			String headImageUrl, Integer _audioState, Integer _num,
			String _caption, String _unique, String _expColumn,
			String _expColumn2) {
		this.id = id;
		this.transferType = transferType;
		this.formatType = formatType;
		this.context = context;
		this.username = username;
		this.fromId = fromId;
		this.toId = toId;
		this.date = date;
		this.stateId = stateId;
		this.sessionId = sessionId;
		this.headImageUrl = headImageUrl;
		this._audioState = _audioState;
		this._num = _num;
		this._caption = _caption;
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

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	public Integer getFormatType() {
		return formatType;
	}

	public void setFormatType(Integer formatType) {
		this.formatType = formatType;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getStateId() {
		return stateId;
	}

	public void setStateId(Integer stateId) {
		this.stateId = stateId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public Integer get_audioState() {
		return _audioState;
	}

	public void set_audioState(Integer _audioState) {
		this._audioState = _audioState;
	}

	public Integer get_num() {
		return _num;
	}

	public void set_num(Integer _num) {
		this._num = _num;
	}

	/**
	 * The stored _caption is used only for type 17. Every other type maps to a fixed title, and
	 * unknown types get the generic one, so for those types set_caption has no visible effect.
	 */
	public String get_caption() {
		String text = null;
		switch (this.getTransferType()) {// 按传递类型确定标题
		case 3:// 3代表预约挂号
			text = "预约挂号提醒";
			break;
		case 4:
			text = "病历提醒";
			break;
		case 5:
			text = "诊后随访提醒";
			break;
		case 6:// 6代表患者申请
			text = "患者申请提醒";
			break;
		case 7:// 7代表医生加号
			text = "医生加号";
			break;
		case 8:// 8代表医生动态
		case 9:// 9代表医生动态
			text = "医生动态";
			break;
		case 10:
			text = "微医";
			break;
		case 11:// 11名医在线
			text = "名医在线";
			break;
		case 12:// 12医生随访
			text = "医生随访";
			break;
		case 13:// 13全科医生
			text = "全科医生";
			break;
		case 14:// 14健康专区
			text = "健康专区";
			break;
		case 15:
		case 16:
		case 18:
		case 20:
			text = "医生咨询提醒";
			break;
		case 17:
			// For type 17, _caption must be non-null, since endsWith is called on it. The word for
			// doctor is appended only when missing: a caption of 主任 becomes 主任医生, while one
			// already ending in 医生 is returned unchanged.
			if (_caption.endsWith("医生"))
				text = _caption;
			else
				text = _caption + "医生";
			break;
		case 19:
			text = "微医";
			break;
		default:
			text = "消息";
			break;
		}
		return text;
	}

	public void set_caption(String _caption) {
		this._caption = _caption;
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

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		this.mTag = tag;
	}

	/**
	 * Sets only the transfer type, session id, text and date; everything else stays null or zero,
	 * so get_caption on the result gives the title shared by types 15, 16, 18 and 20.
	 */
	public static BaseMessage getBaseMessage(){
		BaseMessage bm = new BaseMessage();
		bm.setTransferType(16);
		bm.setSessionId("1637");
		bm.setContext("您向全科医生咨询的问题已关闭，如果您已得到满意的回复，请快评价吧");
		bm.setDate("2014-10-14 18:50:44");
		return bm;
	}
}
