/*
 * Holds one consultation history record, filled from a server JSON object by fromJson and read
 * through getters by the history list adapter, and passed on to the chat screen. fromJson
 * overwrites the fields it knows from fixed keys, using fallbacks for missing ones, and returns
 * the same instance so it can be chained after the constructor. Fields it does not read
 * (consultOrderId, flag, toastString and commentType) keep whatever they held before, with
 * commentType starting at 5. The class is Serializable so an instance can be carried as an intent
 * extra.
 */
package com.talvetor.guahao.consult.before;

import java.io.Serializable;

import org.json.JSONObject;

public class BeforeConsultHistoryEntity implements Serializable{

    /**
     * Fixed so that reading back an instance written by this class does not fail on a computed UID
     * mismatch.
     */
    private static final long serialVersionUID = 5172830565998421670L;
    private String consultOrderId;            //咨询单号
    private String doctorHead;                //头像
    private String orderId;                   //订单编号
    private String doctorId;                  //医生编号            
    private String doctorUserId;              //医生编号
    private String doctorName;                //医生姓名
    private String hospDeptId;                //科室编号
    private String hospDeptName;              //医院科室名称  
    private String hospitalId;                //医院编号 
    private String hospitalName;              //医院名字
    private String consultContent;            //咨询问题
    private String consultFee;                //咨询费
    private String orderDate;                 //创建订单日期
    /**
     * Combined with isPay in the history adapter to choose the status label; fromJson uses 0 when
     * "status" is missing.
     */
    private int orderStatus;                  //订单状态
    private int consultObject;                //咨询对象：0. 全科医生1.医院医生
    private String orderNo;                   //预约编号
    private String consultDate;               //咨询时间
    /**
     * 0 makes the history adapter show the unread marker; fromJson turns a missing "patientRead"
     * into 1, so an entry without that key counts as read.
     */
    private int  isRead; 
    private int flag;
    private String toastString;
    /**
     * The history adapter tests this for 1, 2 and 4 when choosing the status label; fromJson uses
     * 0 when the key is missing.
     */
    private int isPay;
    /**
     * Starts at 5 and fromJson never touches it, so only setCommentType changes it.
     */
    private int commentType = 5;
    private int sex;//性别

    private int age;//年龄
    
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getToastString() {
        return toastString;
    }

    public void setToastString(String toastString) {
        this.toastString = toastString;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public String getConsultOrderId() {
        return consultOrderId;
    }

    public void setConsultOrderId(String consultOrderId) {
        this.consultOrderId = consultOrderId;
    }

    public String getDoctorHead() {
        return doctorHead;
    }

    public void setDoctorHead(String doctorHead) {
        this.doctorHead = doctorHead;
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorUserId() {
        return doctorUserId;
    }

    public void setDoctorUserId(String doctorUserId) {
        this.doctorUserId = doctorUserId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getHospDeptId() {
        return hospDeptId;
    }

    public void setHospDeptId(String hospDeptId) {
        this.hospDeptId = hospDeptId;
    }

    public String getHospDeptName() {
        return hospDeptName;
    }

    public void setHospDeptName(String hospDeptName) {
        this.hospDeptName = hospDeptName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getConsultContent() {
        return consultContent;
    }

    public void setConsultContent(String consultContent) {
        this.consultContent = consultContent;
    }

    public String getConsultFee() {
        return consultFee;
    }

    public void setConsultFee(String consultFee) {
        this.consultFee = consultFee;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getConsultObject() {
        return consultObject;
    }

    public void setConsultObject(int consultObject) {
        this.consultObject = consultObject;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getConsultDate() {
        return consultDate;
    }

    public void setConsultDate(String consultDate) {
        this.consultDate = consultDate;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * optString/optInt return a fallback instead of throwing on a missing key: empty string for
     * text, 0 for most ints, 1 for patientRead and sex. Several keys differ from the field names,
     * e.g. "content" fills consultContent, "departmentName" fills hospDeptName, "consultId" fills
     * orderId and "doctorPhoto" fills doctorHead.
     */
    public BeforeConsultHistoryEntity fromJson(JSONObject json){
        consultContent = json.optString("content", "");
        consultFee = json.optString("consultFee", "");
        consultObject = json.optInt("consultObject", 0);
        doctorId = json.optString("doctorId", "");
        doctorName = json.optString("doctorName", "");
        doctorUserId = json.optString("doctorUserId", "");
        hospDeptId = json.optString("hospDeptId", "");
        hospDeptName = json.optString("departmentName", "");
        hospitalId = json.optString("hospitalId", "");
        hospitalName = json.optString("hospitalName", "");
        // The same "consultDateTime" value feeds both consultDate and orderDate.
        consultDate = json.optString("consultDateTime", "");
        orderDate = json.optString("consultDateTime", "");
        orderId = json.optString("consultId", "");
        orderNo = json.optString("orderNo", "");
        orderStatus = json.optInt("status", 0);
        isRead=json.optInt("patientRead",1);
        sex=json.optInt("sex",1);
        age=json.optInt("age",0);
        doctorHead=json.optString("doctorPhoto","");
        isPay = json.optInt("isPay", 0);
        return this;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }
}
