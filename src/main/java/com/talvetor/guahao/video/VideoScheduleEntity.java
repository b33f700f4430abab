/*
 * Describes one doctor offering video consultations, together with that doctor's schedule slots,
 * each an inner ScheduleEntity. Both levels are plain Serializable data with getters and setters.
 * Department and title keep the server's combined strings. Yes/no style values such as isOnline,
 * isPay and isOpen are ints whose meaning is left to the code that reads them.
 */
package com.talvetor.guahao.video;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoScheduleEntity implements Serializable {

    private static final long serialVersionUID = -2114594391290148322L;
    private String doctorId;// ": "3606",
    private long doctorUserId;
    private String doctorName;
    private String doctorHeadPhoto;

    /**
     * Going by the example values, these hold a code and a name joined by '|' in one string;
     * nothing here splits them.
     */
    private String departmentName;// ": "28|儿科",
    private String techicalTitle;// ": "25|主任医师",
    /**
     * An int rather than a boolean, so any value the server sends is kept as is.
     */
    private int isOnline;
    /**
     * May be null until setItems is called; nothing here creates the list.
     */
    private ArrayList<ScheduleEntity> items;
    private String hospitalName;
    
    public static VideoScheduleEntity parseVideoScheduleEntity(JSONObject json)
            throws JSONException {
        return new VideoScheduleEntity();
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public long getDoctorUserId() {
        return doctorUserId;
    }

    public void setDoctorUserId(long doctorUserId) {
        this.doctorUserId = doctorUserId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorHeadPhoto() {
        return doctorHeadPhoto;
    }

    public void setDoctorHeadPhoto(String doctorHeadPhoto) {
        this.doctorHeadPhoto = doctorHeadPhoto;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getTechicalTitle() {
        return techicalTitle;
    }

    public void setTechicalTitle(String techicalTitle) {
        this.techicalTitle = techicalTitle;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public ArrayList<ScheduleEntity> getItems() {
        // Returns the stored list itself, so changes made through it alter this entity.
        return items;
    }

    public void setItems(ArrayList<ScheduleEntity> items) {
        this.items = items;
    }
    
    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * A non-static inner class: each slot holds a hidden reference to the VideoScheduleEntity that
     * created it and must be created as outer.new ScheduleEntity(). Serializing a slot also
     * serializes that outer entity and its whole items list.
     */
    public class ScheduleEntity implements Serializable {

        private static final long serialVersionUID = -3715074130069079089L;
        private long scheduleId;
        /**
         * Date and times are kept as display strings in the formats shown, such as 02-05 and
         * 11:00; no parsing or ordering is done on them.
         */
        private String scheduleDate;//": "02-05",
        private String startTime;//"": "11:00",
        private String endTime;//": "11:30",
        /**
         * fee and originalfee are plain ints in whatever unit the server sends; no conversion is
         * done here.
         */
        private int fee;

        private int originalfee;
        private int isPay;
        /**
         * This consultTotalTime belongs to one slot and is separate from the same-named value in
         * the consultation timing entity.
         */
        private int consultTotalTime;
        private int isOpen;

        // 是否提示过该医生
        private int isRemind;
        // 活动相关
        private int isActivity;
        /**
         * weekDay is stored as given; this class does not define how days are numbered.
         */
        private int weekDay;
        private int number;
        /**
         * number and remainNumber are independent fields; nothing here keeps remainNumber at or
         * below number.
         */
        private int remainNumber;// ": "实际剩余号次"
        private String activityPicUrl;//":"活动图片"
        
        public int getIsOpen() {
            return isOpen;
        }
        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }
        public int getIsRemind() {
            return isRemind;
        }
        public void setIsRemind(int isRemind) {
            this.isRemind = isRemind;
        }
        public int getWeekDay() {
            return weekDay;
        }
        public void setWeekDay(int weekDay) {
            this.weekDay = weekDay;
        }
        public long getScheduleId() {
            return scheduleId;
        }
        public void setScheduleId(long scheduleId) {
            this.scheduleId = scheduleId;
        }
        public String getScheduleDate() {
            return scheduleDate;
        }
        public void setScheduleDate(String scheduleDate) {
            this.scheduleDate = scheduleDate;
        }
        public String getStartTime() {
            return startTime;
        }
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
        public String getEndTime() {
            return endTime;
        }
        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
        public int getNumber() {
            return number;
        }
        public void setNumber(int number) {
            this.number = number;
        }
        public int getRemainNumber() {
            return remainNumber;
        }
        public void setRemainNumber(int remainNumber) {
            this.remainNumber = remainNumber;
        }
        public int getFee() {
            return fee;
        }
        public void setFee(int fee) {
            this.fee = fee;
        }
        public int getConsultTotalTime() {
            return consultTotalTime;
        }
        public void setConsultTotalTime(int consultTotalTime) {
            this.consultTotalTime = consultTotalTime;
        }
        public int getOriginalfee() {
            return originalfee;
        }
        public void setOriginalfee(int originalfee) {
            this.originalfee = originalfee;
        }
        public int getIsPay() {
            return isPay;
        }
        public void setIsPay(int isPay) {
            this.isPay = isPay;
        }
        public int getIsActivity() {
            return isActivity;
        }
        public void setIsActivity(int isActivity) {
            this.isActivity = isActivity;
        }
        public String getActivityPicUrl() {
            return activityPicUrl;
        }
        public void setActivityPicUrl(String activityPicUrl) {
            this.activityPicUrl = activityPicUrl;
        }
        
    }



}
