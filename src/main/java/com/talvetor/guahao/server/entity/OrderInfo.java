/*
 * Holds what a booking screen needs before an appointment is made: hospital, department, clinic
 * type, expert, fee, age and sex limits, visit date and time, the bookable time sections, and the
 * required-field setup for each visit type. Data nests downward. OrderInfo owns lists of
 * TimeSection and RequiredConfig, each RequiredConfig owns RequiredEntry items, and each entry
 * owns NameValuePair options. The three nested types are non-static inner classes, so each
 * instance must be created through an existing OrderInfo (orderInfo.new TimeSection()) and keeps a
 * reference to it. Apart from the name/value helpers on RequiredEntry, everything is plain get/set
 * state with no validation.
 */
package com.talvetor.guahao.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 预约时需填的信息
 */
public class OrderInfo implements Serializable {
    /**
     * Kept fixed so objects serialized earlier still deserialize after the class changes; changing
     * it makes those streams fail with an InvalidClassException.
     */
    private static final long serialVersionUID = -5847370289249899029L;
    private String hospDeptId;// 预约科室标识
    private String deptName;// 预约科室名称
    private int clinicFee;// 门诊费
    private String clinicTypeId;// 门诊类别ID
    private String clinicTypeName;// 门诊类别Name
    private String hospId;// 预约医院ID
    private String hospName;// 预约医院Name
    private String expertId;// 专家标识
    private String expertName;// 专家名称
    /**
     * Both limits start at 0, and neither setter checks that the lower limit stays at or below the
     * top limit.
     */
    private int ageLowerLimit;// 最小年龄
    private int ageTopLimit;// 最大年龄
    private int sexLimit;// 性别
    private String visitDate;// 预约日期
    private String visiteTime;// 预约时间段
    private boolean hasEscort;// 是否需要陪同人
    /**
     * Starts as an empty list, so callers can add sections without a null check. setTimeSections
     * stores the caller's list itself rather than copying it, so later changes to that list show
     * up here.
     */
    private List<TimeSection> timeSections = new ArrayList<TimeSection>();// 预约号段
    private List<RequiredConfig> requiredConfigs = new ArrayList<RequiredConfig>();// 必填信息配置

    public String getHospDeptId() {
        return hospDeptId;
    }

    public void setHospDeptId(String hospDeptId) {
        this.hospDeptId = hospDeptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getClinicFee() {
        return clinicFee;
    }

    public void setClinicFee(int clinicFee) {
        this.clinicFee = clinicFee;
    }

    public String getClinicTypeId() {
        return clinicTypeId;
    }

    public void setClinicTypeId(String clinicTypeId) {
        this.clinicTypeId = clinicTypeId;
    }

    public String getClinicTypeName() {
        return clinicTypeName;
    }

    public void setClinicTypeName(String clinicTypeName) {
        this.clinicTypeName = clinicTypeName;
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public String getExpertName() {
        return expertName;
    }

    public void setExpertName(String expertName) {
        this.expertName = expertName;
    }

    public int getAgeLowerLimit() {
        return ageLowerLimit;
    }

    public void setAgeLowerLimit(int ageLowerLimit) {
        this.ageLowerLimit = ageLowerLimit;
    }

    public int getAgeTopLimit() {
        return ageTopLimit;
    }

    public void setAgeTopLimit(int ageTopLimit) {
        this.ageTopLimit = ageTopLimit;
    }

    public int getSexLimit() {
        return sexLimit;
    }

    public void setSexLimit(int sexLimit) {
        this.sexLimit = sexLimit;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getVisiteTime() {
        return visiteTime;
    }

    public void setVisiteTime(String visiteTime) {
        this.visiteTime = visiteTime;
    }

    public boolean isHasEscort() {
        return hasEscort;
    }

    public void setHasEscort(boolean hasEscort) {
        this.hasEscort = hasEscort;
    }

    /**
     * Returns the live list, so adding or removing through it changes this OrderInfo directly.
     */
    public List<TimeSection> getTimeSections() {
        return timeSections;
    }

    public void setTimeSections(List<TimeSection> timeSections) {
        this.timeSections = timeSections;
    }

    public List<RequiredConfig> getRequiredConfigs() {
        return requiredConfigs;
    }

    public void setRequiredConfigs(List<RequiredConfig> requiredConfigs) {
        this.requiredConfigs = requiredConfigs;
    }

    @Override
    public String toString() {
        // The lists print through each element's own toString, so the text nests TimeSection and
        // RequiredConfig output, which in turn nests RequiredEntry and NameValuePair output.
        return "OrderInfo [hospDeptId=" + hospDeptId + ", deptName="
                + deptName + ", clinicFee=" + clinicFee + ", clinicTypeId="
                + clinicTypeId + ", clinicTypeName=" + clinicTypeName
                + ", hospId=" + hospId + ", hospName=" + hospName
                + ", expertId=" + expertId + ", expertName=" + expertName
                + ", ageLowerLimit=" + ageLowerLimit + ", ageTopLimit="
                + ageTopLimit + ", sexLimit=" + sexLimit + ", visitDate="
                + visitDate + ", visiteTime=" + visiteTime + ", hasEscort="
                + hasEscort + ", timeSections=" + timeSections
                + ", requiredConfigs=" + requiredConfigs + "]";
    }

    /**
     * 预约号段信息
     */
    public class TimeSection implements Serializable {
        /**
         * As a non-static inner class, a serialized TimeSection also writes its enclosing
         * OrderInfo through the hidden outer reference, which works only because OrderInfo is
         * Serializable too.
         */
        private static final long serialVersionUID = -7491119164891971117L;
        private String timeId;// 预约时间号段ID
        private int availableNumber;// 可预约数量
        private String timeSectionString;// 预约号段

        public String getTimeId() {
            return timeId;
        }

        public void setTimeId(String timeId) {
            this.timeId = timeId;
        }

        public int getAvailableNumber() {
            return availableNumber;
        }

        public void setAvailableNumber(int availableNumber) {
            this.availableNumber = availableNumber;
        }

        public String getTimeSectionString() {
            return timeSectionString;
        }

        public void setTimeSectionString(String timeSectionString) {
            this.timeSectionString = timeSectionString;
        }

        @Override
        public String toString() {
            return "TimeSection [timeId=" + timeId + ", availableNumber="
                    + availableNumber + ", timeSectionString="
                    + timeSectionString + "]";
        }
    }

    /**
     * 必填信息配置
     */
    public class RequiredConfig implements Serializable {
        private static final long serialVersionUID = -2150481111866223655L;
        private String visiteTypeId;// 就诊类别ID
        private String visiteTypeName;// 就诊类别Name
        // 是否选中状态
        private boolean isSelected = false;
        /**
         * Starts empty; setRequiredEntries replaces this reference with the caller's list instead
         * of copying it.
         */
        private List<RequiredEntry> requiredEntries = new ArrayList<RequiredEntry>();// 整项配置

        public String getVisiteTypeId() {
            return visiteTypeId;
        }

        public void setVisiteTypeId(String visiteTypeId) {
            this.visiteTypeId = visiteTypeId;
        }

        public String getVisiteTypeName() {
            return visiteTypeName;
        }

        public void setVisiteTypeName(String visiteTypeName) {
            this.visiteTypeName = visiteTypeName;
        }

        /**
         * The selection flag starts false for every new config and is left out of toString, so it
         * does not appear in logged output.
         */
        public void setSelectState(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public boolean getSelectState() {
            return this.isSelected;
        }

        public List<RequiredEntry> getRequiredEntries() {
            return requiredEntries;
        }

        public void setRequiredEntries(List<RequiredEntry> requiredEntries) {
            this.requiredEntries = requiredEntries;
        }

        @Override
        public String toString() {
            return "RequiredConfig [visiteTypeId=" + visiteTypeId
                    + ", visiteTypeName=" + visiteTypeName
                    + ", requiredEntries=" + requiredEntries + "]";
        }
    }

    /**
     * One required field inside a visit-type configuration: its label, memo, numeric type,
     * validator text, whether it must be filled, and the name/value options it offers.
     */
    public class RequiredEntry implements Serializable {
        private static final long serialVersionUID = -6766792777223220215L;
        private String name;// 配置项名称
        private String memo;// 备注信息
        private int type;
        private String validator;// 校验规则
        private List<NameValuePair> nameValues = new ArrayList<NameValuePair>();// 对应值
        private boolean require;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getValidator() {
            return validator;
        }

        public void setValidator(String validator) {
            this.validator = validator;
        }

        public List<NameValuePair> getNameValues() {
            return nameValues;
        }

        /**
         * Copies the elements into the existing list instead of storing the argument, so a list
         * already returned by getNameValues stays valid. The list is recreated if the field is
         * null. The identity check returns early when the caller passes back that same list,
         * because clearing it first would empty the source before addAll reads it. A null argument
         * makes addAll throw NullPointerException after the list has already been cleared.
         */
        public void setNameValues(List<? extends NameValuePair> nameValues) {
            if (this.nameValues == null) {
                this.nameValues = new ArrayList<NameValuePair>();
            }
            if (this.nameValues == nameValues) {
                return;
            }
            this.nameValues.clear();
            this.nameValues.addAll(nameValues);
        }

        /**
         * Returns null both when no pair has that name and when the matching pair's own value is
         * null, so callers cannot tell those two cases apart from the result.
         */
        public String getValueByName(String name) {
            NameValuePair nameValuePair = getNameValueByName(name);
            return nameValuePair != null ? nameValuePair.getValue() : null;
        }

        /**
         * Scans in list order and returns the first pair whose name equals the argument. With
         * duplicate names, the later pairs are never found; for options [a=1, a=2], looking up "a"
         * gives the pair holding 1. Every stored pair must have a non-null name, since equals is
         * called on it.
         */
        public NameValuePair getNameValueByName(String name) {
            Iterator<NameValuePair> iterator = nameValues.iterator();
            while (iterator.hasNext()) {
                NameValuePair nameValuePair = iterator.next();
                if (nameValuePair.getName().equals(name)) {
                    return nameValuePair;
                }
            }
            return null;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // require is not part of this text, so two entries differing only in that flag print
            // the same.
            return "RequiredEntry [name=" + name + ", memo=" + memo + ", type="
                    + type + ", validator=" + validator + ", nameValues="
                    + nameValues + "]";
        }

        public boolean isRequire() {
            return require;
        }

        public void setRequire(boolean require) {
            this.require = require;
        }

    }

}
