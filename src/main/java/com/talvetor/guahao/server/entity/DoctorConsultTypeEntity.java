/*
 * Describes which of the three consult types (image, phone and video) a doctor offers. For each
 * type it holds the fee text, numeric fees, pay flag, quota counts, activity picture and consult
 * time. formJson fills it from one server JSON object. Three top-level flags decide whether each
 * type is offered. Each element of the items array is routed by its businessType to the fields of
 * a single type. All other members are plain getters and setters, so the getters hold server data
 * only after formJson has run.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorConsultTypeEntity implements Serializable {


    private static final long serialVersionUID = 2220103878916934731L;

    /**
     * Filled by formJson from an item's consultTotalTime key, 0 when the key is missing. For phone
     * and video items the same key also fills the matching total-time field.
     */
    private int imageConsultTime;

    private int phoneConsultTime;

    private int videoConsultTime;

    private int imageNumber;

    /**
     * Each total and remaining pair comes from the item's number and remainNumber keys, 0 when a
     * key is missing.
     */
    private int imageRemainNumber;

    private int phoneNumber;

    private int phoneRemainNumber;

    private int videoNumber;

    private int videoRemainNumber;

    /**
     * Copied as ints from isActivity, 0 when missing. Unlike the consultable flags, they are not
     * turned into booleans.
     */
    private int isImageActivity;

    private int isPhoneActivity;

    private int isVideoActivity;

    /**
     * Stay null until formJson sees an item of that type. They then become "" if that item has no
     * activityPicUrl.
     */
    private String imageActivityPicUrl;

    private String phoneActivityPicUrl;

    private String videoActivityPicUrl;

    // 语音咨询总时长
    private int phoneConsultTotalTime;

    // 视频咨询总时长
    private int videoConsultTotalTime;

    /**
     * Start false and are rewritten on every formJson call, whatever the items array holds.
     */
    private boolean imageConsultable = false;

    private boolean phoneConsultable = false;

    private boolean videoConsultable = false;

    /**
     * Display texts read from feeDesc. They start as "" so a getter returns a non-null string even
     * before formJson runs or when no item of that type arrives.
     */
    private String imagePrice = "";

    private String phonePrice = "";

    private String videoPrice = "";

    // 图文原始价格
    private int imageOriginalfee;

    // 语音原始价格
    private int phoneOriginalfee;

    // 视频原始价格
    private int videoOriginalfee;

    // 图文价格
    private int imageRealfee;

    // 语音价格
    private int phoneRealfee;

    // 视频价格
    private int videoRealfee;

    /**
     * Copied as ints from isPay, 0 when the key is missing.
     */
    private int imageIsPay;

    private int phoneIsPay;

    private int videoIsPay;

    /**
     * Text read from originalDesc, "" when missing. The numeric original fee is kept separately in
     * the Originalfee fields.
     */
    private String imageOriginalPrice = "";

    private String phoneOriginalPrice = "";

    private String videoOriginalPrice = "";

    public String getImageOriginalPrice() {
        return imageOriginalPrice;
    }

    public void setImageOriginalPrice(String imageOriginalPrice) {
        this.imageOriginalPrice = imageOriginalPrice;
    }

    public String getPhoneOriginalPrice() {
        return phoneOriginalPrice;
    }

    public void setPhoneOriginalPrice(String phoneOriginalPrice) {
        this.phoneOriginalPrice = phoneOriginalPrice;
    }

    public String getVideoOriginalPrice() {
        return videoOriginalPrice;
    }

    public void setVideoOriginalPrice(String videoOriginalPrice) {
        this.videoOriginalPrice = videoOriginalPrice;
    }

    public int getPhoneConsultTotalTime() {
        return phoneConsultTotalTime;
    }

    public void setPhoneConsultTotalTime(int phoneConsultTotalTime) {
        this.phoneConsultTotalTime = phoneConsultTotalTime;
    }

    public int getVideoConsultTotalTime() {
        return videoConsultTotalTime;
    }

    public void setVideoConsultTotalTime(int videoConsultTotalTime) {
        this.videoConsultTotalTime = videoConsultTotalTime;
    }

    public int getImageOriginalfee() {
        return imageOriginalfee;
    }

    public void setImageOriginalfee(int imageOriginalfee) {
        this.imageOriginalfee = imageOriginalfee;
    }

    public int getPhoneOriginalfee() {
        return phoneOriginalfee;
    }

    public void setPhoneOriginalfee(int phoneOriginalfee) {
        this.phoneOriginalfee = phoneOriginalfee;
    }

    public int getVideoOriginalfee() {
        return videoOriginalfee;
    }

    public void setVideoOriginalfee(int videoOriginalfee) {
        this.videoOriginalfee = videoOriginalfee;
    }

    public int getImageRealfee() {
        return imageRealfee;
    }

    public void setImageRealfee(int imageRealfee) {
        this.imageRealfee = imageRealfee;
    }

    public int getPhoneRealfee() {
        return phoneRealfee;
    }

    public void setPhoneRealfee(int phoneRealfee) {
        this.phoneRealfee = phoneRealfee;
    }

    public int getVideoRealfee() {
        return videoRealfee;
    }

    public void setVideoRealfee(int videoRealfee) {
        this.videoRealfee = videoRealfee;
    }

    public int getImageIsPay() {
        return imageIsPay;
    }

    public void setImageIsPay(int imageIsPay) {
        this.imageIsPay = imageIsPay;
    }

    public int getPhoneIsPay() {
        return phoneIsPay;
    }

    public void setPhoneIsPay(int phoneIsPay) {
        this.phoneIsPay = phoneIsPay;
    }

    public int getVideoIsPay() {
        return videoIsPay;
    }

    public void setVideoIsPay(int videoIsPay) {
        this.videoIsPay = videoIsPay;
    }

    public int getImageConsultTime() {
        return imageConsultTime;
    }

    public void setImageConsultTime(int imageConsultTime) {
        this.imageConsultTime = imageConsultTime;
    }

    public int getPhoneConsultTime() {
        return phoneConsultTime;
    }

    public void setPhoneConsultTime(int phoneConsultTime) {
        this.phoneConsultTime = phoneConsultTime;
    }

    public int getVideoConsultTime() {
        return videoConsultTime;
    }

    public void setVideoConsultTime(int videoConsultTime) {
        this.videoConsultTime = videoConsultTime;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }

    public int getImageRemainNumber() {
        return imageRemainNumber;
    }

    public void setImageRemainNumber(int imageRemainNumber) {
        this.imageRemainNumber = imageRemainNumber;
    }

    public int getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(int phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getPhoneRemainNumber() {
        return phoneRemainNumber;
    }

    public void setPhoneRemainNumber(int phoneRemainNumber) {
        this.phoneRemainNumber = phoneRemainNumber;
    }

    public int getVideoNumber() {
        return videoNumber;
    }

    public void setVideoNumber(int videoNumber) {
        this.videoNumber = videoNumber;
    }

    public int getVideoRemainNumber() {
        return videoRemainNumber;
    }

    public void setVideoRemainNumber(int videoRemainNumber) {
        this.videoRemainNumber = videoRemainNumber;
    }

    public int getIsImageActivity() {
        return isImageActivity;
    }

    public void setIsImageActivity(int isImageActivity) {
        this.isImageActivity = isImageActivity;
    }

    public int getIsPhoneActivity() {
        return isPhoneActivity;
    }

    public void setIsPhoneActivity(int isPhoneActivity) {
        this.isPhoneActivity = isPhoneActivity;
    }

    public int getIsVideoActivity() {
        return isVideoActivity;
    }

    public void setIsVideoActivity(int isVideoActivity) {
        this.isVideoActivity = isVideoActivity;
    }

    public String getImageActivityPicUrl() {
        return imageActivityPicUrl;
    }

    public void setImageActivityPicUrl(String imageActivityPicUrl) {
        this.imageActivityPicUrl = imageActivityPicUrl;
    }

    public String getPhoneActivityPicUrl() {
        return phoneActivityPicUrl;
    }

    public void setPhoneActivityPicUrl(String phoneActivityPicUrl) {
        this.phoneActivityPicUrl = phoneActivityPicUrl;
    }

    public String getVideoActivityPicUrl() {
        return videoActivityPicUrl;
    }

    public void setVideoActivityPicUrl(String videoActivityPicUrl) {
        this.videoActivityPicUrl = videoActivityPicUrl;
    }

    public boolean isImageConsultable() {
        return imageConsultable;
    }

    public void setImageConsultable(boolean imageConsultable) {
        this.imageConsultable = imageConsultable;
    }

    public boolean isPhoneConsultable() {
        return phoneConsultable;
    }

    public void setPhoneConsultable(boolean phoneConsultable) {
        this.phoneConsultable = phoneConsultable;
    }

    public boolean isVideoConsultable() {
        return videoConsultable;
    }

    public void setVideoConsultable(boolean videoConsultable) {
        this.videoConsultable = videoConsultable;
    }

    public String getImagePrice() {
        return imagePrice;
    }

    public void setImagePrice(String imagePrice) {
        this.imagePrice = imagePrice;
    }

    public String getPhonePrice() {
        return phonePrice;
    }

    public void setPhonePrice(String phonePrice) {
        this.phonePrice = phonePrice;
    }

    public String getVideoPrice() {
        return videoPrice;
    }

    public void setVideoPrice(String videoPrice) {
        this.videoPrice = videoPrice;
    }

    /**
     * Fills the consult types from the server JSON; items carry businessType 0 (image), 1 (phone) or 2 (video).
     * 
     * @param obj
     * @throws JSONException
     */
    public void formJson(JSONObject obj) throws JSONException {
        // optInt yields 0 for a missing key, so a type counts as offered only when the matching
        // top-level value reads as 1. Any other value, including a missing key, gives false.
        imageConsultable = obj.optInt("isImageText") == 1;
        phoneConsultable = obj.optInt("isPhone") == 1;
        videoConsultable = obj.optInt("isVideo") == 1;

        // isNull is true both for a missing key and for an explicit JSON null. In either case no
        // per-type field changes, and each keeps its earlier value or default.
        if (!obj.isNull("items")) {
            JSONArray arrays = obj.optJSONArray("items");
            JSONObject array;
            int businessType;
            // Items are applied in array order and each one overwrites its type's fields. If two
            // items share a businessType, the later one wins.
            for (int i = 0; i < arrays.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object. That ends
                // the method, with earlier items already applied.
                array = arrays.getJSONObject(i);
                // Without a businessType key the item's index is used instead: item 0 counts as
                // image, item 1 as phone and item 2 as video. A typeless item at index 3 or later
                // matches no branch and is skipped, as is an explicit type other than 0, 1 or 2.
                businessType = array.optInt("businessType", i);
                if (businessType == 0) {
                    imagePrice = array.optString("feeDesc", "");
                    imageOriginalPrice = array.optString("originalDesc", "");
                    // originalfee and fee are read with no explicit default, so a missing key
                    // stores 0, the same as an explicit 0.
                    imageOriginalfee = array.optInt("originalfee");
                    imageRealfee = array.optInt("fee");
                    imageIsPay = array.optInt("isPay");
                    imageActivityPicUrl = array.optString("activityPicUrl", "");
                    imageNumber = array.optInt("number", 0);
                    imageRemainNumber = array.optInt("remainNumber", 0);
                    isImageActivity = array.optInt("isActivity", 0);
                    // Image items store consultTotalTime only in this field. Unlike phone and
                    // video, images have no separate total-time field.
                    imageConsultTime = array.optInt("consultTotalTime", 0);
                } else if (businessType == 1) {
                    // The phone branch reads the same keys as the image branch, plus
                    // consultTotalTime a second time.
                    phonePrice = array.optString("feeDesc", "");
                    phoneOriginalPrice = array.optString("originalDesc", "");
                    phoneOriginalfee = array.optInt("originalfee");
                    phoneRealfee = array.optInt("fee");
                    phoneIsPay = array.optInt("isPay");
                    // consultTotalTime is read twice for phone items: here into
                    // phoneConsultTotalTime and again below into phoneConsultTime. Right after
                    // this branch, both fields hold the same value.
                    phoneConsultTotalTime = array.optInt("consultTotalTime");
                    phoneActivityPicUrl = array.optString("activityPicUrl", "");
                    phoneNumber = array.optInt("number", 0);
                    phoneRemainNumber = array.optInt("remainNumber", 0);
                    isPhoneActivity = array.optInt("isActivity", 0);
                    phoneConsultTime = array.optInt("consultTotalTime", 0);
                } else if (businessType == 2) {
                    // The video branch mirrors the phone branch key for key.
                    videoPrice = array.optString("feeDesc", "");
                    videoOriginalPrice = array.optString("originalDesc", "");
                    videoOriginalfee = array.optInt("originalfee");
                    videoRealfee = array.optInt("fee");
                    videoIsPay = array.optInt("isPay");
                    // As with phone, consultTotalTime is stored here and again below into
                    // videoConsultTime, so right after this branch both hold the same value.
                    videoConsultTotalTime = array.optInt("consultTotalTime");
                    videoActivityPicUrl = array.optString("activityPicUrl", "");
                    videoNumber = array.optInt("number", 0);
                    videoRemainNumber = array.optInt("remainNumber", 0);
                    isVideoActivity = array.optInt("isActivity", 0);
                    videoConsultTime = array.optInt("consultTotalTime", 0);
                }
            }
        }

    }
}
