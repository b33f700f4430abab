/*
 * Holds one row of the WEI_YI_MESSAGE table as a plain object with nullable fields, which
 * WeiYiMessageDao writes and reads column by column through these getters, setters and the full
 * constructor.
 */
package com.talvetor.guahao.dao;

/**
 * Entity mapped to table WEI_YI_MESSAGE.
 */
public class WeiYiMessage {

    /**
     * Stays null until the row is inserted; WeiYiMessageDao then writes the assigned row id into
     * it.
     */
    private Long id;
    private String _title;
    private String _imageUrl;
    private String _content;
    private Integer _messageype;
    private String _time;
    private String _skipUrl;
    /**
     * Boxed so it can hold three states; the DAO stores true as 1, false as 0 and null as NULL.
     */
    private Boolean _isDownload;
    private String _unique;

    public WeiYiMessage() {
    }

    public WeiYiMessage(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the table's column order, and WeiYiMessageDao.readEntity passes
     * cursor columns in exactly this sequence, so any reorder here must be mirrored there.
     */
    public WeiYiMessage(Long id, String _title, String _imageUrl, String _content, Integer _messageype, String _time, String _skipUrl, Boolean _isDownload, String _unique) {
        this.id = id;
        this._title = _title;
        this._imageUrl = _imageUrl;
        this._content = _content;
        this._messageype = _messageype;
        this._time = _time;
        this._skipUrl = _skipUrl;
        this._isDownload = _isDownload;
        this._unique = _unique;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String get_title() {
        return _title;
    }

    public void set_title(String _title) {
        this._title = _title;
    }

    public String get_imageUrl() {
        return _imageUrl;
    }

    public void set_imageUrl(String _imageUrl) {
        this._imageUrl = _imageUrl;
    }

    public String get_content() {
        return _content;
    }

    public void set_content(String _content) {
        this._content = _content;
    }

    public Integer get_messageype() {
        return _messageype;
    }

    public void set_messageype(Integer _messageype) {
        this._messageype = _messageype;
    }

    public String get_time() {
        return _time;
    }

    public void set_time(String _time) {
        this._time = _time;
    }

    public String get_skipUrl() {
        return _skipUrl;
    }

    public void set_skipUrl(String _skipUrl) {
        this._skipUrl = _skipUrl;
    }

    public Boolean get_isDownload() {
        return _isDownload;
    }

    public void set_isDownload(Boolean _isDownload) {
        this._isDownload = _isDownload;
    }

    public String get_unique() {
        return _unique;
    }

    public void set_unique(String _unique) {
        this._unique = _unique;
    }
    
    /**
     * Four int constants numbered 0 to 3; nothing in this class links them to _messageype or
     * checks a value against them.
     */
    public static final int text=0;
    public static final int image=1;
    public static final int h5=2;
    public static final int register=3;
}
