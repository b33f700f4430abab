package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable shift row. getCaption exposes shiftCaseId and getContent exposes the status label,
 * so status must be set before getContent is called.
 */
public class ShiftTable implements Serializable, BasicEntity {

    /**
     * Changing this value makes previously serialized ShiftTable instances fail to deserialize.
     */
    private static final long serialVersionUID = 6779069392126792886L;
    
    private String shiftCaseId;
    private int price;
    private Date date;
    private String apm;
    private String hospDeptName;
    private String hospDeptId;
    private String clinicType;
    private int orderNum;
    private Status status;
    /**
     * Defaults to 0, the same value as ShiftTableEntity.SHOW_NO, so a row whose flag is never set
     * reads as that value.
     */
    private int hintPlatformDesc = 0;
    /**
     * Starts empty rather than null, so reading it without a setter call never yields null.
     */
    private String platformDesc = "";

    /**
     * @return the shiftCaseId
     */
    public String getShiftCaseId() {
        return shiftCaseId;
    }

    /**
     * @param shiftCaseId the shiftCaseId to set
     */
    public void setShiftCaseId(String shiftCaseId) {
        this.shiftCaseId = shiftCaseId;
    }

    /**
     * @return the price
     */
    public int getPrice() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * @return the date
     */
    public Date getDate() {
        return date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * @return the apm
     */
    public String getApm() {
        return apm;
    }

    /**
     * @param apm the apm to set
     */
    public void setApm(String apm) {
        this.apm = apm;
    }

    /**
     * @return the hospDeptName
     */
    public String getHospDeptName() {
        return hospDeptName;
    }

    /**
     * @param hospDeptName the hospDeptName to set
     */
    public void setHospDeptName(String hospDeptName) {
        this.hospDeptName = hospDeptName;
    }

    /**
     * @return the clinicType
     */
    public String getClinicType() {
        return clinicType;
    }

    /**
     * @param clinicType the clinicType to set
     */
    public void setClinicType(String clinicType) {
        this.clinicType = clinicType;
    }

    /**
     * @return the orderNum
     */
    public int getOrderNum() {
        return orderNum;
    }

    /**
     * @param orderNum the orderNum to set
     */
    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * @return the status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String getCaption() {
        return getShiftCaseId();
    }

    @Override
    public String getContent() {
        // status has no default; if setStatus was never called, this line throws
        // NullPointerException.
        return getStatus().getName();
    }

    /**
     * Each constant supplies its own display label via getName, which getContent returns. Adding a
     * constant means writing its label here.
     */
    public static enum Status {
        OVER {
            @Override
            public String getName() {
                return "截止";
            }
        },
        CANCELED {
            @Override
            public String getName() {
                return "停诊";
            }
        },
        STOPPED {
            @Override
            public String getName() {
                return "停止";
            }
        },
        FULL {
            @Override
            public String getName() {
                return "约满";
            }
        },
        AVAILABLE {
            @Override
            public String getName() {
                return "预约";
            }
        };
        /**
         * Abstract, so a new constant without a getName body fails to compile instead of falling
         * back to a default label.
         */
        public abstract String getName();
    }

    /**
     * @return the hospDeptId
     */
    public String getHospDeptId() {
        return hospDeptId;
    }

    /**
     * @param hospDeptId the hospDeptId to set
     */
    public void setHospDeptId(String hospDeptId) {
        this.hospDeptId = hospDeptId;
    }
    
    public int getHintPlatformDesc() {
        return hintPlatformDesc;
    }
    
    public void setHintPlatformDesc(int hintPlatformDesc) {
        this.hintPlatformDesc = hintPlatformDesc;
    }
    
    public String getPlatformDesc() {
        return platformDesc;
    }
    
    public void setPlatformDesc(String platformDesc) {
        this.platformDesc = platformDesc;
    }
}
