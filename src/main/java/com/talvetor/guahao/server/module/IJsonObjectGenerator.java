/*
 * Declares a set of builders that each return an org.json JSONObject made from their arguments;
 * the interface holds no state and fixes no call order, so the implementing class decides the JSON
 * layout. Every method except getProvinces declares JSONException, so callers must catch or
 * rethrow it. Several names are overloaded with different parameter lists, which Java resolves at
 * compile time from the argument types. Adding a method here forces every implementing class to
 * provide it.
 */
package com.talvetor.guahao.server.module;

import com.talvetor.guahao.casedetail.entity.GuahaoEntity;
import com.talvetor.guahao.consult.ConsultDoctorApplyEntity;
import com.talvetor.guahao.consult.ConsultMessageEntity;
import com.talvetor.guahao.consult.before.ConsultParams;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.doctor.DoctorVideoApplyReq;
import com.talvetor.guahao.emergency.info.CallPoliceAddress;
import com.talvetor.guahao.emergency.info.FirstAidPatient;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.NameValuePair;
import com.talvetor.guahao.server.entity.OrderSubmitEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJsonObjectGenerator {
    /**
     * All three parameters are Strings, so swapping account, password and extra still compiles;
     * only their position tells them apart.
     */
    public JSONObject loginGenerator(String account, String password, String extra) throws JSONException;

    public JSONObject resetPwdGenerator(String mobile, String newPwd, String checkCode) throws JSONException;

    public JSONObject modifyPwdGenerator(String userId, String password) throws JSONException;

    public JSONObject modifyMobile(String mobile, String checkCode) throws JSONException;

    public JSONObject modifyUserName(String userName) throws JSONException;

    public JSONObject registerGenerator(String mobile, String password, String checkCode) throws JSONException;

    public JSONObject otherLoginGenerator(String capcode, String type, String name) throws JSONException;

    /**
     * Two overloads: this one takes (String, int) and the next takes (long, String, String), so a
     * call with a String mobile and an int type always binds here.
     */
    public JSONObject getCheckCodeGenerator(String mobile, int type) throws JSONException;

    public JSONObject getCheckCodeGenerator(long userId, String mobile, String type) throws JSONException;

    /**
     * Takes the type as an int, matching the first getCheckCodeGenerator overload rather than the
     * String-typed second one.
     */
    public JSONObject verifyCheckCodeGenerator(String mobile, String checkCode, int type) throws JSONException;

    /**
     * No-argument overload of getHospDetailGenerator; the later overload takes a hospital id
     * string.
     */
    public JSONObject getHospDetailGenerator() throws JSONException;

    public JSONObject getHospDeptGenerator(String hopsId, int sort) throws JSONException;

    /**
     * docIds is a List<Integer>, and the interface sets no rule for a null or empty list, so that
     * case is left to the implementation.
     */
    public JSONObject getCommentsGenerator(String hospId, int page, int pageSize, List<Integer> docIds)
            throws JSONException;

    /**
     * The only method without a throws clause, so an implementation must handle any JSONException
     * inside itself rather than pass it on.
     */
    public JSONObject getProvinces();

    public JSONObject getChildCityListGenerator(String parentId, int level) throws JSONException;

    /**
     * Three overloads share this name: (String, int, String), (String, String) and (String,
     * String, String). Passing three Strings selects the last one, whose parameters mean
     * apmString, hospDeptId and hospitalId, so the int sex argument is what picks this version.
     */
    public JSONObject getSymptomListGenerator(String deptId, int sex, String modifiedTime) throws JSONException;

    public JSONObject getSymptomListGenerator(String deptId, String modifiedTime) throws JSONException;

    public JSONObject getDiagnoseGenerator(String userId, String diagSymptomId) throws JSONException;

    /**
     * Eight positional parameters with several Strings among them; hosId, searchDeptId, updateTime
     * and filterValue can be swapped without a compile error.
     */
    public JSONObject getDoctListGenerator(String hosId, int type, int sort, String searchDeptId, boolean hasSource,
            String updateTime, int filterType, String filterValue) throws JSONException;

    public JSONObject getDoctDetailGenerator(String docId) throws JSONException;

    /**
     * Thirteen parameters; latitude, longitude and distance are float, so passing double values
     * needs an explicit cast.
     */
    public JSONObject queryHospListGenerator(int sort, int order, String provinceId, String cityId,
            String distrctId, String keyword, String hospCapcodes, int page, int pageSize, float latitude,
            float longitude, float distance, boolean isHasRes) throws JSONException;

    /**
     * Two boolean switches sit among the Strings; their order, isHasRes before
     * isDisplayPlatformDesc, must match the call site.
     */
    public JSONObject queryDoctHospResListGenerator(String doctId, int page, int pageSize, String hospId,
            boolean isHasRes, String deptId, boolean isDisplayPlatformDesc) throws JSONException;

    public JSONObject queryDoctDeptResListGenerator(String doctId, String hospId, boolean isHasRes)
            throws JSONException;

    public JSONObject getHospDetailGenerator(String hosId) throws JSONException;

    public JSONObject getAreaChildsGenerator(String parentId) throws JSONException;

    public JSONObject getOrderInfoGenerator(String hosId, String deptId, String capcode) throws JSONException;

    public JSONObject submitOrderGenerator(OrderSubmitEntity orderSubmit) throws JSONException;

    public JSONObject getContactDetailGenerator(String contactId) throws JSONException;

    /**
     * The same ContactEntity is passed either way; isSubmit picks between two cases whose meaning
     * is set by the implementation.
     */
    public JSONObject updateContactGenerator(ContactEntity contact, boolean isSubmit) throws JSONException;

    public JSONObject deleteContactGenerator(String contactId) throws JSONException;

    public JSONObject addContactGenerator(ContactEntity contact) throws JSONException;

    public JSONObject getAppointmentListGenerator(int page, int pageSize) throws JSONException;

    public JSONObject getAppointmentDetailGenerator(String orderId) throws JSONException;

    public JSONObject sendMessageGenerator(String userId, String feedbackContent) throws JSONException;

    public JSONObject getAppointmentPayType(String userId, List<NameValuePair> payements, int bankCategoryId)
            throws JSONException;

    public JSONObject contactGetCodeGenerator(String consumerId, int smsType) throws JSONException;

    public JSONObject contactVerifyCodeGenerator(String consumerId, String checkCode, String tag) throws JSONException;

    public JSONObject getOrderRuleGenerator(String docId, String hospitalId, String number) throws JSONException;

    public JSONObject cancelOrderGenerator(String orderId) throws JSONException;

    public JSONObject deleteFavGenerator(String favId) throws JSONException;

    public JSONObject addDoctFavGenerator(String doctId, String doctName, String pic, String deptName)
            throws JSONException;

    public JSONObject addDeptFavGenerator(String hosId, String deptId, String hosName) throws JSONException;

    /**
     * Takes a list of names rather than ids, unlike addDeptFavGenerator and addDoctFavGenerator.
     */
    public JSONObject addHospFavGenerator(List<String> hospNames) throws JSONException;

    public JSONObject exisitFavGenerator(String favId) throws JSONException;

    /**
     * page and timeType are both int, so their order is unchecked by the compiler.
     */
    public JSONObject getShiftTableGenerator(String hosId, String capcode, String hosDeptId, int page, int timeType)
            throws JSONException;

    public JSONObject getFeedBackList(String userId, String number, int page, int pageSize) throws JSONException;

    /**
     * type, count and oldId are all int, so any order compiles.
     */
    public JSONObject getOderList(int type, int count, int oldId) throws JSONException;

    /**
     * patientId is a List<String>, allowing several patients in one call.
     */
    public JSONObject getCaseHistoryList(String userId, List<String> patientId, String capCode,
            int page, int pageSize) throws JSONException;

    public JSONObject getMeetingInfoGenerator(long lastRegisterTime) throws JSONException;

    public JSONObject getDeseaseHintGenerator(String siftKey, int sex, String modifiedTime) throws JSONException;

    public JSONObject getUserInfo(String userId) throws JSONException;
    
    public JSONObject getUpdatePersonalInfoGenerator(PersonalInfo pInfo) throws JSONException;

    public JSONObject addPerfect(String name, String idNum, String phone, String address, String schedulingContactDisplayMode, String contactPhoneNumberType) throws JSONException;
    
    public JSONObject sendFeedbackGenerator(String content, String contact, String versionCode) throws JSONException;

    public JSONObject checkMobileIsUsing(String userId) throws JSONException;

    public JSONObject getReportListGenerator(String userId) throws JSONException;

    public JSONObject consultAllDoct(ConsultParams consultParams) throws JSONException;

    public JSONObject getBeforeConsult(int type, int page, int pageSize) throws JSONException;
    
    /**
     * caseid is a long here, while getSendMessage takes its caseId as a String, so callers holding
     * one form must convert.
     */
    public JSONObject getConsultDetail(String type, long caseid, int page, int pageSize) throws JSONException;
    
    public JSONObject getConsultNumber(String type) throws JSONException;

    public JSONObject getConsultList(int page, int pageSize, String type) throws JSONException;

    public JSONObject creatCaseHistory(String hospitalId, String capCode, GuahaoEntity guahaoEntity) throws JSONException;

    public JSONObject getConsultMessage(ConsultMessageEntity cme) throws JSONException;

    public JSONObject getHistoryConsultList(int page, int pageSize,
                                            ConsultMessage lastMessage, long caseId) throws JSONException;

    /**
     * Six parameters mixing String and int; mp3Seconds is the only numeric value besides type.
     */
    public JSONObject getSendMessage(String caseId, int type, String content, String picUrl, String mp3url, int mp3Seconds) throws JSONException;

    public JSONObject push120Position(String orderId, String location,
            CallPoliceAddress mCallPoliceAddress) throws JSONException;

    public JSONObject hospitalNavigation(String caption) throws JSONException;

    public JSONObject navigationDetail(String summary) throws JSONException;

    /**
     * orderId is a long here and in getCFDList, but queryCaseDetailTask takes an int orderId, so a
     * long id must be narrowed before that call.
     */
    public JSONObject getJCGBGenerator(long orderId) throws JSONException;

    /**
     * consultId is an int here and in the apply-list methods, whereas sendFeedBack takes a long
     * consultId.
     */
    public JSONObject getConsultDoctorList(int type, int consultId)
            throws JSONException;

    public JSONObject updateConsultDoctorApply(ConsultDoctorApplyEntity applyEntity, int consultId) throws JSONException;
    
    public JSONObject mobileFindDoctor(String mobile) throws JSONException;

    public JSONObject getConsultFriendApplysList(int consultId, int type) throws JSONException;

    public JSONObject getConsultDoctorApplysList(int consultId, int type) throws JSONException;
    
    public JSONObject updateConsultFriendApply(String userId, String applyId, int type) throws JSONException;

    public JSONObject getDoctorPatientRelation(String userId, String caption, String content) throws JSONException;

    public JSONObject consultExpert(ConsultParams consultParams) throws JSONException;
    
    public JSONObject applyDoctorVideoGenerator(DoctorVideoApplyReq req) throws JSONException;
    
    public JSONObject getSymptomListGenerator(String apmString, String hospDeptId, String hospitalId) throws JSONException;

    public JSONObject operationPatientInfo(String userId, String type, FirstAidPatient fPatient) throws JSONException;

    /**
     * docIds is varargs after doctorId, so a call may pass no ids, and the implementation then
     * gets a zero-length array; an explicit long[] may also be passed.
     */
    public JSONObject getDoctorTrendsGenerator(int page, int pageSize, long userId, int doctorId, long... docIds) throws JSONException;
    
    public JSONObject attentionDoctList(int page, int pageSize) throws JSONException;
    public JSONObject getHospitalAppraise(int page, int pageSize, String hospId) throws JSONException;

    public JSONObject getPlamHospitalConfigGenerator(String hospitalId) throws JSONException;

    /**
     * time and version are both int, so swapping them compiles.
     */
    public JSONObject getPlamHospitalEntityListGenerator(int time, int version) throws JSONException;

    public JSONObject getCFDList(long orderId) throws JSONException;

    public JSONObject queryCaseDetailTask(int orderId, String doctor) throws JSONException;

    public JSONObject getOrderDossierRelate(String userId) throws JSONException;

    public JSONObject getReportDetailList(String itemId, String caseItemId, String capcode) throws JSONException;

    public JSONObject getHospital(String hospName) throws JSONException;
    
    public JSONObject getPrescriptionList(String userID) throws JSONException;
    
    public JSONObject getPrescriptionDetail(String rcp, String orderId) throws JSONException;

    public JSONObject sendDiseaseSituation(int type, String doctor, String patient, String content, String image, String voice) throws JSONException;

    public JSONObject getHelpItemListGenerator(int time) throws JSONException;

    /**
     * Six positional parameters; consultId and feedBackId are long, type is int, and the three
     * Strings caption, capcode and hosId can be swapped without a compile error.
     */
    public JSONObject sendFeedBack(long consultId, String caption, int type, String capcode, String hosId,
            long feedBackId) throws JSONException;

}
