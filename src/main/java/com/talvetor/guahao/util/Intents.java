/*
 * Collects the string keys for intent extras and a fluent Builder that fills one Intent with them.
 * Every key is the shared prefix plus "extra." plus a suffix, so sender and receiver must use the
 * same constant rather than retype the text. A Builder starts from either a prefixed action or an
 * explicit target class. Each setter writes one or more extras and returns the same Builder, and
 * toIntent hands back the Intent being filled. All typed setters go through four private add
 * overloads over Intent.putExtra.
 */
package com.talvetor.guahao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvetor.guahao.consult.before.BeforeConsultHistoryEntity;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.hospital.HospitalEntity;
import com.talvetor.guahao.me.OrderEntity;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.entity.OrderInfo;
import com.talvetor.guahao.server.entity.OrderSubmitEntity;
import com.talvetor.guahao.server.entity.SearchDoctDeptResEntity;
import com.talvetor.guahao.server.entity.SearchDoctHospResEntity;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.server.entity.SubmitOrderResult;

import java.io.Serializable;
import java.util.ArrayList;

public class Intents {
    public static final int REQ_CODE_COMMENT = 1;
    /**
     * Serves as the root of every extra key below and, through Builder(String), as the prefix of
     * action strings.
     */
    public static final String INTENT_PREFIX = "com.talvetor.plat.guizhou.";
    /**
     * Worked example: EXTRA_CONTACT_ID becomes "com.talvetor.plat.guizhou.extra.CONTACT_ID".
     */
    public static final String INTENT_EXTRA_PREFIX = INTENT_PREFIX + "extra.";
    public static final String EXTRA_CONTACT_ENTITY = INTENT_EXTRA_PREFIX + "CONTACT_ENTITY";
    public static final String EXTRA_CONTACT_ID = INTENT_EXTRA_PREFIX + "CONTACT_ID";
    public static final String EXTRA_VERIFY_STATE = INTENT_EXTRA_PREFIX + "VERIFY_STATE";
    public static final String EXTRA_HOSPITAL_BRIEF_ENTITY = INTENT_EXTRA_PREFIX + "HOSPITAL_BRIEF_ENTITY";
    /**
     * The suffix here repeats EXTRA_, giving a key ending in "extra.EXTRA_HOSPITAL_BRIEF_SHOW".
     * Several constants below do the same, so always read and write through the constant rather
     * than rebuilding the text.
     */
    public static final String EXTRA_HOSPITAL_BRIEF_SHOW = INTENT_EXTRA_PREFIX + "EXTRA_HOSPITAL_BRIEF_SHOW";
    public static final String EXTRA_HOSPITAL_BRIEF_ISOPENBYWEB = INTENT_EXTRA_PREFIX + "EXTRA_HOSPITAL_BRIEF_ISOPENBYWEB";
    public static final String EXTRA_MOBILE = INTENT_EXTRA_PREFIX + "MOBILE";
    public static final String EXTRA_PATIENTID = INTENT_EXTRA_PREFIX + "PATIENTID";
    public static final String EXTRA_CHECK_CODE = INTENT_EXTRA_PREFIX + "CHECK_CODE";
    public static final String EXTRA_HOSPITAL_BRIEF_TYPE = INTENT_EXTRA_PREFIX + "HOSPITAL_BRIEF_TYPE";
    public static final String EXTRA_LOGIN_TITLE = INTENT_EXTRA_PREFIX + "LOGIN_TITLE";
    /**
     * EXTRA_ORDER_ENTITY is filled by the AppointmentOrder setter, while EXTRA_ORDER_ENTITYS is
     * filled by orderEntity with an OrderEntity, so the two keys hold different types.
     */
    public static final String EXTRA_ORDER_ENTITY = INTENT_EXTRA_PREFIX + "ORDER_ENTITY";
    public static final String EXTRA_ORDER_ENTITYS = INTENT_EXTRA_PREFIX + "ORDER_ENTITYS";
    public static final String EXTRA_MAP_LOAD_TYPE = INTENT_EXTRA_PREFIX + "MAP_LAOD_TYPE";
    /**
     * The key text ends in MAP_HOSPITAL_DETAIL rather than the constant's name; the mapLoadType
     * overloads store a HospitalEntity under it.
     */
    public static final String EXTRA_MAP_LOAD_DETAIL = INTENT_EXTRA_PREFIX + "MAP_HOSPITAL_DETAIL";
    public static final String EXTRA_CITY_ENTITY = INTENT_EXTRA_PREFIX + "CITY_ENTITY";
    public static final String EXTRA_DEPARTMENT_ENTITY = INTENT_EXTRA_PREFIX + "DEPARTMENT_ENTITY";
    public static final String EXTRA_DOCT_BRIEF_ENTITY = INTENT_EXTRA_PREFIX + "DOCT_BRIEF_ENTITY";
    public static final String EXTRA_SHIFT_TABLE = INTENT_EXTRA_PREFIX + "SHIFT_TABLE";
    public static final String EXTRA_ORDER_SUBMIT_ENTITY = INTENT_EXTRA_PREFIX + "ORDER_SUBMIT_ENTITY";
    public static final String EXTRA_SUBMIT_ORDER_RESULT = INTENT_EXTRA_PREFIX + "SUBMIT_ORDER_RESULT";
    public static final String EXTRA_ORDER_INFO = INTENT_EXTRA_PREFIX + "ORDER_INFO";
    public static final String EXTRA_SEARCH_KEYWORD = INTENT_EXTRA_PREFIX + "SEARCH_KEYWORD";
    public static final String EXTRA_SEARCH_HOSP_RES_ENTITY = INTENT_EXTRA_PREFIX + "SEARCH_HOSP_RES_ENTITY";
    public static final String EXTRA_SEARCH_DEPT_RES_ENTITY = INTENT_EXTRA_PREFIX + "SEARCH_DEPT_RES_ENTITY";
    public static final String EXTRA_ADDRESS_CITY_PATH = INTENT_EXTRA_PREFIX + "ADDRESS_CITY_PATH";
    public static final String EXTRA_ADDRESS_DETAIL = INTENT_EXTRA_PREFIX + "ADDRESS_DETAIL";
    public static final String EXTRA_IS_NEW_CONTACT = INTENT_EXTRA_PREFIX + "IS_NEW_CONTACT";
    public static final String EXTRA_IS_SAVE = INTENT_EXTRA_PREFIX + "EXTRA_IS_SAVE";
    public static final String EXTRA_IS_CHOOSE_PATIENT = INTENT_EXTRA_PREFIX + "IS_CHOOSE_PATIENT";
    public static final String EXTRA_IS_VIEW_APPOINTMENT = INTENT_EXTRA_PREFIX + "IS_VIEW_APPOINTMENT";
    public static final String EXTRA_IS_VIEW_SCHEDULE = INTENT_EXTRA_PREFIX + "IS_VIEW_SCHEDULE";
    public static final String EXTRA_IS_REQUEST_ORDER = INTENT_EXTRA_PREFIX + "IS_REQUEST_ORDER";
    public static final String EXTRA_DOWNLOAD_LINK = INTENT_EXTRA_PREFIX + "DOWNLOAD_LINK";
    public static final String EXTRA_UPDATE_PERSONAL_INFO_TYPE = INTENT_EXTRA_PREFIX + "UPDATE_PERSONAL_INFO_TYPE";
    public static final String EXTRA_UPDATE_PERSONAL_INFO_DETAIL = INTENT_EXTRA_PREFIX + "UPDATE_PERSONAL_INFO_DETAIL";
    /**
     * The key texts are LOGIN_USER_NAME and LOGIN_PASSWORD, and loginAuto writes both together.
     */
    public static final String EXTRA_USER_NAME = INTENT_EXTRA_PREFIX + "LOGIN_USER_NAME";
    public static final String EXTRA_PASSWORD = INTENT_EXTRA_PREFIX + "LOGIN_PASSWORD";
    public static final String EXTRA_HOSPITAL_LIST_AREAID = INTENT_EXTRA_PREFIX + "EXTRA_HOSPITAL_LIST_AREAID";
    public static final String EXTRA_HOSPITAL_LIST_AREANAME = INTENT_EXTRA_PREFIX + "EXTRA_HOSPITAL_LIST_AREANAME";
    public static final String EXTRA_HOSPITAL_SYNC = INTENT_EXTRA_PREFIX + "HOSPITAL_SYNC";
    /**
     * These CONSULT_DOCTOR keys differ from EXTRA_CONSULT_DOCTORID and EXTRA_CONSULT_DOCTORNAME
     * further down, whose text keeps the EXTRA_ prefix. A value written under one is not found
     * under the other.
     */
    public static final String EXTRA_CONSULT_DOCTOR_ID = INTENT_EXTRA_PREFIX + "CONSULT_DOCTORID";
    public static final String EXTRA_CONSULT_DOCTOR_NAME = INTENT_EXTRA_PREFIX + "CONSULT_DOCTORNAME";
    public static final String EXTRA_CONSULT_DOCTOR_PHOTO = INTENT_EXTRA_PREFIX + "CONSULT_DOCTORPHOTO";
    public static final String EXTRA_CONSULT_DOCTOR_NUMBER = INTENT_EXTRA_PREFIX + "CONSULT_DOCTORNUMBER";
    public static final String EXTRA_PLAM_ID = INTENT_EXTRA_PREFIX + "PLAM_ID";
    public static final String EXTRA_CONSULT_CONTACT_ENTITY = INTENT_EXTRA_PREFIX + "CONSULT_CONTACTENTITY";
    /**
     * The key texts end in REPORT_INFO_CONTENT and REPORT_DETAIL_INFO_CONTENT, not in the constant
     * names.
     */
    public static final String EXTRA_REPORT_INFO_ENTITY = INTENT_EXTRA_PREFIX + "REPORT_INFO_CONTENT";
    public static final String EXTRA_REPORT_DETAIL_ENTITY = INTENT_EXTRA_PREFIX + "REPORT_DETAIL_INFO_CONTENT";
    public static final String EXTRA_CONSULT_DOCTORID = INTENT_EXTRA_PREFIX + "EXTRA_CONSULT_DOCTORID";
    /**
     * Both String-based consultMessage overloads write the doctor name here, together with
     * EXTRA_CONSULTID and EXTRA_STATE.
     */
    public static final String EXTRA_CONSULT_DOCTORNAME = INTENT_EXTRA_PREFIX + "EXTRA_CONSULT_DOCTORNAME";
    public static final String EXTRA_CONSULTID = INTENT_EXTRA_PREFIX + "EXTRA_CONSULTID";
    public static final String EXTRA_STATE = INTENT_EXTRA_PREFIX + "EXTRA_STATE";
    public static final String EXTRA_CONSULT_MESSAGE = INTENT_EXTRA_PREFIX + "CONSULT_MESSAGE";
    /**
     * Holds the BeforeConsultHistoryEntity passed to the four-argument consultMessage.
     */
    public static final String EXTRA_REFER = INTENT_EXTRA_PREFIX + "EXTRA_REFER";

    /**
     * Wraps a single Intent created in the constructor. The field is final, so every setter call
     * mutates that same object.
     */
    public static class Builder {
        private final Intent intent;

        /**
         * The action is prefixed, so new Builder("X") yields the action
         * com.talvetor.plat.guizhou.X with no component set.
         */
        public Builder(String action) {
            intent = new Intent(INTENT_PREFIX + action);
        }

        /**
         * Leaves action and component empty; the caller can set them on the result of toIntent.
         */
        public Builder() {
            intent = new Intent();
        }

        /**
         * Java picks this overload when the argument's static type is Activity. The Intent is
         * built the same way as in the Context overload.
         */
        public Builder(Activity activity, Class<?> clazz) {
            intent = new Intent(activity, clazz);
        }

        public Builder(Context context, Class<?> clazz) {
            intent = new Intent(context, clazz);
        }


        /**
         * Like every setter, this writes through putExtra, which replaces any value already stored
         * under the same key. Calling a setter twice therefore keeps the last value.
         */
        public Builder contactEntity(ContactEntity entity) {
            return add(EXTRA_CONTACT_ENTITY, entity);
        }

        public Builder contactId(String id) {
            return add(EXTRA_CONTACT_ID, id);
        }

        /**
         * There is no int overload of add, so the int is boxed to Integer and goes through
         * add(String, Serializable). Boolean arguments in the setters below are boxed to Boolean
         * the same way.
         */
        public Builder verifyState(int state) {
            return add(EXTRA_VERIFY_STATE, state);
        }

        /**
         * Writes three extras in one chain. Each add returns this, so the calls apply in order to
         * the same Intent.
         */
        public Builder hospitalBreiefEntity(HospitalBriefEntity hospitalBriefEntity, boolean isShow, boolean isOpenByWeb) {
            return add(EXTRA_HOSPITAL_BRIEF_ENTITY, hospitalBriefEntity).add(EXTRA_HOSPITAL_BRIEF_SHOW, isShow).
                    add(EXTRA_HOSPITAL_BRIEF_ISOPENBYWEB, isOpenByWeb);
        }

        /**
         * Stores false explicitly for the open-by-web flag, so the key is present whichever
         * overload is used.
         */
        public Builder hospitalBreiefEntity(HospitalBriefEntity hospitalBriefEntity, boolean isShow) {
            return add(EXTRA_HOSPITAL_BRIEF_ENTITY, hospitalBriefEntity).add(EXTRA_HOSPITAL_BRIEF_SHOW, isShow).
                    add(EXTRA_HOSPITAL_BRIEF_ISOPENBYWEB, false);
        }

        public Builder mobile(String mobile) {
            return add(EXTRA_MOBILE, mobile);
        }

        public Builder patientId(String patientId) {
            return add(EXTRA_PATIENTID, patientId);
        }

        public Builder checkCode(String checkCode) {
            return add(EXTRA_CHECK_CODE, checkCode);
        }

        public Builder loginTitle(String title) {
            return add(EXTRA_LOGIN_TITLE, title);
        }

        public Builder AppointmentOrder(AppointmentOrder orderEntity) {
            return add(EXTRA_ORDER_ENTITY, orderEntity);
        }

        public Builder orderEntity(OrderEntity orderEntity) {
            return add(EXTRA_ORDER_ENTITYS, orderEntity);
        }

        public Builder mapLoadType(int mapLoadType) {
            return add(EXTRA_MAP_LOAD_TYPE, mapLoadType);
        }

        /**
         * Writes the load type and the HospitalEntity together. The int-only overload leaves
         * EXTRA_MAP_LOAD_DETAIL untouched and the HospitalEntity-only overload leaves the type
         * untouched, so on a fresh Builder the other key stays absent.
         */
        public Builder mapLoadType(int mapLoadType, HospitalEntity hospitalEntity) {
            return add(EXTRA_MAP_LOAD_TYPE, mapLoadType).add(EXTRA_MAP_LOAD_DETAIL, hospitalEntity);
        }

        public Builder mapLoadType(HospitalEntity hospitalEntity) {
            return add(EXTRA_MAP_LOAD_DETAIL, hospitalEntity);
        }

        public Builder cityEntity(CityEntity cityEntity) {
            return add(EXTRA_CITY_ENTITY, cityEntity);
        }

        public Builder department(Department department) {
            return add(EXTRA_DEPARTMENT_ENTITY, department);
        }

        public Builder doctorBriefEntity(DoctorBriefEntity doctorBriefEntity) {
            return add(EXTRA_DOCT_BRIEF_ENTITY, doctorBriefEntity);
        }

        public Builder shiftTable(ShiftTable shiftTable) {
            return add(EXTRA_SHIFT_TABLE, shiftTable);
        }

        public Builder orderSubmitEntity(OrderSubmitEntity orderSubmitEntity) {
            return add(EXTRA_ORDER_SUBMIT_ENTITY, orderSubmitEntity);
        }

        public Builder submitOrderResult(SubmitOrderResult submitOrderResult) {
            return add(EXTRA_SUBMIT_ORDER_RESULT, submitOrderResult);
        }

        public Builder orderInfo(OrderInfo orderInfo) {
            return add(EXTRA_ORDER_INFO, orderInfo);
        }

        public Builder searchKeyword(String keyword) {
            return add(EXTRA_SEARCH_KEYWORD, keyword);
        }

        public Builder searchHospResEntity(SearchDoctHospResEntity searchDoctHospResEntity) {
            return add(EXTRA_SEARCH_HOSP_RES_ENTITY, searchDoctHospResEntity);
        }

        public Builder searchDeptResEntity(SearchDoctDeptResEntity searchDoctDeptResEntity) {
            return add(EXTRA_SEARCH_DEPT_RES_ENTITY, searchDoctDeptResEntity);
        }

        /**
         * ArrayList is Serializable, so the whole list travels through add(String, Serializable)
         * as one value.
         */
        public Builder addressCityPath(ArrayList<CityEntity> addressCityPath) {
            return add(EXTRA_ADDRESS_CITY_PATH, addressCityPath);
        }

        public Builder addressDetail(String addressDetail) {
            return add(EXTRA_ADDRESS_DETAIL, addressDetail);
        }

        public Builder isNewContact(boolean isNewContact) {
            return add(EXTRA_IS_NEW_CONTACT, isNewContact);
        }


        public Builder isSave(boolean isSave) {
            return add(EXTRA_IS_SAVE, isSave);
        }

        public Builder isChoosePatient(boolean isChoosePatient) {
            return add(EXTRA_IS_CHOOSE_PATIENT, isChoosePatient);
        }

        public Builder isViewAppointment(boolean isViewAppointment) {
            return add(EXTRA_IS_VIEW_APPOINTMENT, isViewAppointment);
        }

        public Builder isViewSchedule(boolean isViewSchedule) {
            return add(EXTRA_IS_VIEW_SCHEDULE, isViewSchedule);
        }

        public Builder isRequestOrder(boolean isRequestOrder) {
            return add(EXTRA_IS_REQUEST_ORDER, isRequestOrder);
        }

        public Builder downloadLink(String downloadLink) {
            return add(EXTRA_DOWNLOAD_LINK, downloadLink);
        }

        /**
         * Stores the int type and the ContactEntity under two separate keys.
         */
        public Builder updatePersonalInfo(int updateType, ContactEntity updateEntity) {
            return add(EXTRA_UPDATE_PERSONAL_INFO_TYPE, updateType).add(EXTRA_UPDATE_PERSONAL_INFO_DETAIL, updateEntity);
        }

        /**
         * Puts the user name and password on the Intent as plain String extras.
         */
        public Builder loginAuto(String userName, String password) {
            return add(EXTRA_USER_NAME, userName).add(EXTRA_PASSWORD, password);
        }

        public Builder findHospitalList(String areaId, String areaName) {
            return add(EXTRA_HOSPITAL_LIST_AREAID, areaId).add(EXTRA_HOSPITAL_LIST_AREANAME, areaName);
        }

        public Builder setSync(boolean isSync) {
            return add(EXTRA_HOSPITAL_SYNC, isSync);
        }

        /**
         * Unlike the String-based consultMessage overloads, this one stores only a ConsultMessage,
         * under EXTRA_CONSULT_MESSAGE.
         */
        public Builder consultMessage(ConsultMessage entity) {
            return add(EXTRA_CONSULT_MESSAGE, entity);
        }

        public Builder consultDoctorId(String doctorId) {
            return add(EXTRA_CONSULT_DOCTOR_ID, doctorId);
        }

        public Builder consultDoctorName(String doctorName) {
            return add(EXTRA_CONSULT_DOCTOR_NAME, doctorName);
        }

        public Builder consultDoctorPhoto(String doctorPhoto) {
            return add(EXTRA_CONSULT_DOCTOR_PHOTO, doctorPhoto);
        }

        public Builder consultDoctorNumber(int doctorNumber) {
            return add(EXTRA_CONSULT_DOCTOR_NUMBER, doctorNumber);
        }

        public Builder consultContactEntity(ContactEntity contactEntity) {
            return add(EXTRA_CONSULT_CONTACT_ENTITY, contactEntity);
        }

        /**
         * The parameters arrive as doctorName then consultId but are written consultId first; the
         * order of puts has no effect because each key is distinct.
         */
        public Builder consultMessage(String doctorName, String consultId, int state) {
            return add(EXTRA_CONSULTID, consultId).add(EXTRA_CONSULT_DOCTORNAME, doctorName).add(EXTRA_STATE, state);
        }

        /**
         * Writes the same three extras as the three-argument overload, plus the history entity
         * under EXTRA_REFER.
         */
        public Builder consultMessage(String doctorName, String consultId, int state, BeforeConsultHistoryEntity entity) {
            return add(EXTRA_CONSULTID, consultId).add(EXTRA_CONSULT_DOCTORNAME, doctorName).add(EXTRA_STATE, state)
                    .add(EXTRA_REFER, entity);
        }


        /**
         * Returning this is what lets setters chain, as in add(a, x).add(b, y) inside
         * hospitalBreiefEntity.
         */
        private Builder add(String name, String value) {
            intent.putExtra(name, value);
            return this;
        }

        /**
         * Array values go to putExtra's array overloads rather than the Serializable one.
         */
        private Builder add(String name, int[] value) {
            intent.putExtra(name, value);
            return this;
        }

        private Builder add(String name, boolean[] value) {
            intent.putExtra(name, value);
            return this;
        }

        /**
         * Catches every other value: boxed ints and booleans, ArrayList and the entity types.
         * Those entity types must therefore implement Serializable for the setter calls to
         * compile.
         */
        private Builder add(String name, Serializable value) {
            intent.putExtra(name, value);
            return this;
        }

        /**
         * Returns the live Intent, not a copy. Setter calls made on this Builder after toIntent
         * still change the returned object.
         */
        public Intent toIntent() {
            return intent;
        }
    }
}
