/*
 * Turns the server's JSON responses into the app's entity objects, with one public parse method
 * per request behind IRequestResultHandler. Almost every method first passes the response to
 * checkGlobalCode. That method turns a nonzero "code" into an OperationFailedException, sending a
 * login-timeout broadcast for codes -2, -4 and -6. When the code is 0 and the "flag" is nonzero,
 * it runs checkFlag. Fields are read only after these checks: required ones through getXxx, which
 * throws JSONException when absent, and optional ones through optXxx with defaults. Many list
 * parsers treat a missing or JSON-null array as empty. The only state is the injected Application,
 * used to load error strings and send the broadcast.
 */
package com.talvetor.guahao.server.moduleImpl;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.talvetor.guahao.casedetail.entity.CaseDetailEntity;
import com.talvetor.guahao.casedetail.entity.FeedbackEntity;
import com.talvetor.guahao.casedetail.entity.GuahaoEntity;
import com.talvetor.guahao.casedetail.entity.MainSuitEntity;
import com.talvetor.guahao.casedetail.entity.PerfectEntity;
import com.talvetor.guahao.consult.AdvertisementEntity;
import com.talvetor.guahao.consult.ChatEntity;
import com.talvetor.guahao.consult.ConsultDetailEntity;
import com.talvetor.guahao.consult.ConsultDoctorApplyEntity;
import com.talvetor.guahao.consult.ConsultDoctorEntity;
import com.talvetor.guahao.consult.ConsultFriendApplyEntity;
import com.talvetor.guahao.consult.ConsultFriendEntity;
import com.talvetor.guahao.consult.ConsultMessageResult;
import com.talvetor.guahao.consult.ConsultResultListEntity;
import com.talvetor.guahao.consult.ExpertConsultHistory;
import com.talvetor.guahao.consult.PageItemResult;
import com.talvetor.guahao.consult.RecommendDoctor;
import com.talvetor.guahao.consult.before.BeforeConsultHistoryEntity;
import com.talvetor.guahao.consult.before.BeforeOrderInfo;
import com.talvetor.guahao.consult.expert.OtherConsultDetailEntity;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;
import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.dao.WeiYiMessage;
import com.talvetor.guahao.doctor.DoctorIsBuyEntity;
import com.talvetor.guahao.emergency.info.FirstAidPatient;
import com.talvetor.guahao.hospital.AttentionHospitalEntity;
import com.talvetor.guahao.hospital.HospitalEntity;
import com.talvetor.guahao.hospital.PageConfEntity;
import com.talvetor.guahao.intelligentDiagnose.DiagnoseEntity;
import com.talvetor.guahao.intelligentDiagnose.HospDep;
import com.talvetor.guahao.intelligentDiagnose.OrganEntity;
import com.talvetor.guahao.intelligentDiagnose.SymptomEntity;
import com.talvetor.guahao.me.OrderEntity;
import com.talvetor.guahao.me.OrderListEntity;
import com.talvetor.guahao.prescription.PrescriptionDetailEntity;
import com.talvetor.guahao.prescription.PrescriptionListEntity;
import com.talvetor.guahao.reports.ReportColumnEntity;
import com.talvetor.guahao.reports.ReportDetailEntity;
import com.talvetor.guahao.reports.ReportDetailInfoEntity;
import com.talvetor.guahao.reports.ReportEntity;
import com.talvetor.guahao.reports.ReportInfoEntity;
import com.talvetor.guahao.server.entity.AdvertEntity;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.entity.AttentionDoctor;
import com.talvetor.guahao.server.entity.AttentionEntity;
import com.talvetor.guahao.server.entity.CaseHistoryUploadImageEntity;
import com.talvetor.guahao.server.entity.ChannelsInfo;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.entity.Comment;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.ContactRelation;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DiscoverMenuEntity;
import com.talvetor.guahao.server.entity.DiseaseEntity;
import com.talvetor.guahao.server.entity.DiseaseSituationEntity;
import com.talvetor.guahao.server.entity.DiseaseStatusEntity;
import com.talvetor.guahao.server.entity.DoctPracticePointEntity;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.DoctorConsultTypeEntity;
import com.talvetor.guahao.server.entity.DoctorDetailEntity;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.server.entity.DoctorMasterVote;
import com.talvetor.guahao.server.entity.DoctorPublishEntity;
import com.talvetor.guahao.server.entity.DoctorTrendsEntity;
import com.talvetor.guahao.server.entity.FavDeptEntity;
import com.talvetor.guahao.server.entity.FavHospEntity;
import com.talvetor.guahao.server.entity.FindDoctorEntity;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.guahao.server.entity.GeneralDepartment;
import com.talvetor.guahao.server.entity.HelpItem;
import com.talvetor.guahao.server.entity.HospitalAppraise;
import com.talvetor.guahao.server.entity.HospitalAppraiseResult;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.entity.HospitalDetailEntity;
import com.talvetor.guahao.server.entity.HospitalNavigation;
import com.talvetor.guahao.server.entity.NameValues;
import com.talvetor.guahao.server.entity.NavigationDetail;
import com.talvetor.guahao.server.entity.OrderCountByStatus;
import com.talvetor.guahao.server.entity.OrderDossierRelateEntity;
import com.talvetor.guahao.server.entity.OrderInfo;
import com.talvetor.guahao.server.entity.OrderRule;
import com.talvetor.guahao.server.entity.OtherConsultHistory;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.entity.PrescriptionEntity;
import com.talvetor.guahao.server.entity.RegisterType;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.entity.SearchDoctDeptResEntity;
import com.talvetor.guahao.server.entity.SearchDoctHospResEntity;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.server.entity.SubmitOrderResult;
import com.talvetor.guahao.server.entity.UserInfo;
import com.talvetor.guahao.server.entity.VersionInfo;
import com.talvetor.guahao.server.entity.WaitingDocEntity;
import com.talvetor.guahao.server.entity.WeixinPayParamEntity;
import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.guahao.server.exception.UserRegOperationFailedException;
import com.talvetor.guahao.server.module.IRequestResultHandler;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.video.CommentInfo;
import com.talvetor.guahao.video.MeetingEntity;
import com.talvetor.guahao.video.VideoConsultTimeEntity;
import com.talvetor.guahao.video.VideoScheduleEntity;
import com.talvetor.guahao.videoconsult.CustomServicereMarkEntity;
import com.talvetor.guahao.videoconsult.VideoConsultCountByStatus;
import com.talvetor.guahao.videoconsult.VideoConsultEntity;
import com.talvetor.guahao.videoconsult.VideoConsultListEntity;
import com.talvetor.guahao.videoconsult.VideoConsultScheduleEntity;
import com.talvetor.guahao.videoconsult.VideoConsultScheduleListEntity;
import com.talvetor.guahao.videoconsult.VideoOrderDetailEntity;
import com.talvetor.plat.xiaoshan.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestResultHandlerImpl implements IRequestResultHandler {

    /**
     * Filled by Guice field injection and the class's only state. It is used only by the token
     * branches of checkGlobalCode (codes -2, -4 and -6), which load localized messages and send a
     * broadcast. An instance built with plain new therefore works for every other response, but
     * would reach a null field as soon as one of those three codes arrives.
     */
    @Inject
    private Application application;

    /**
     * 检查全局code，如果非0，即请求接口出错，根据code抛异常；为0时再检查flag
     *
     * @param result 接口返回的数据
     * @throws JSONException
     * @throws OperationFailedException
     */
    private void checkGlobalCode(JSONObject result) throws JSONException,
            OperationFailedException {
        // A response without a "code" key counts as code 0. The switch has five outcomes. Code 0
        // returns, after a flag test. Codes -2 and -4 broadcast and then throw with the code in
        // both int arguments. Code -6 broadcasts a conflict text but throws with an empty message
        // and -2 in the last argument. Code -1 throws a fixed system-error text. Any other code
        // throws the server's errorInfo with 0 last. Example: {"code":5,"errorInfo":"x"} throws
        // OperationFailedException("x", 5, 0).
        int code = result.optInt("code", 0);
        String errorMessage;
        switch (code) {
            case 0:
                // The flag is read with the same 0 default. Only a nonzero flag is handed to
                // checkFlag, so {"code":0} and {"code":0,"flag":0} both return quietly. Methods
                // that never call checkFlag themselves still have their flag tested here whenever
                // the code is 0.
                int flag = result.optInt("flag", 0);
                if(flag != 0){
                    checkFlag(result);
                }
                return;
            case -4:
            case -2:
                // Code -2 uses the localized invalid-token text from resources. Code -4 uses the
                // server's errorInfo, or getServerErrorMessage's fallback when that key is
                // missing. The broadcast goes out before the throw, so listeners hear about the
                // lost session whatever the caller does with the exception.
                errorMessage = code == -2? application.getString(R.string.token_failed_invalied) : getServerErrorMessage(result, code);
                sendTokenFailedBroadcast(code, errorMessage);
                throw new OperationFailedException(errorMessage, code, code);
            case -6:
                // The broadcast carries the localized conflict text, while the thrown exception
                // has an empty message. Its second argument stays -6 and its last argument is -2,
                // the same value the -2 branch puts there.
                errorMessage = application.getString(R.string.token_failed_conflict);
                sendTokenFailedBroadcast(code, errorMessage);
                throw new OperationFailedException("", code, -2);
            case -1:
                // Any errorInfo the server sent is ignored for -1; the user always sees the fixed
                // retry-later text with 0 in the last argument.
                throw new OperationFailedException("系统异常，请稍后再试", code, 0);
            default:
                // Every other code, positive or negative, lands here. The message comes from
                // getServerErrorMessage, so it is the server text or the "unknown parameter"
                // fallback with the code appended.
                throw new OperationFailedException(getServerErrorMessage(result, code), code, 0);
        }
    }

    /**
     * Sends an app-wide broadcast with the fixed action string and two extras: the numeric code
     * under "code" and the text under "message". Receivers registered for that action are what
     * react to a lost login. This method is private and is called only from checkGlobalCode,
     * always just before that method throws.
     */
    private void sendTokenFailedBroadcast(int errorCode, String errorMessage) {
        final String action = "com.talvetor.plat.guizhou.broadcast_login_timeout";
        Intent intent = new Intent(action).putExtra("code", errorCode).putExtra("message", errorMessage);
        application.sendBroadcast(intent);
    }

    /**
     * Splits a session id of the form doctorId + "_" + patientId, the format built by the consult
     * parsers in this class, back into its two parts. For example "12_34" gives {"12","34"} and
     * null gives two empty strings. An id with no underscore gives a one-element array and one
     * with extra underscores gives more than two parts, so only the null case guarantees a length
     * of 2.
     */
    private String[] getDoctorIdAndPatientId(String sessionId) {
        return sessionId == null ? new String[]{"",""} : sessionId.split("_");
    }

    /**
     * Starts from a fallback text that ends with the code; for code 7, the fixed prefix is
     * followed by 7. The fallback is replaced by "errorInfo" when that key can be read. If
     * getString throws because the key is absent, the stack trace is printed and the fallback is
     * returned. This method therefore never throws and never returns null.
     */
    private String getServerErrorMessage(JSONObject result, int code) {
        String errorInfo = "服务器返回未知参数：" + code;
        try {
            errorInfo =  result.getString("errorInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorInfo;
    }

    /**
     * Throws only for a nonzero flag. The exception carries the server "message" (or a text with
     * the flag appended when that key is missing), 0 as code and the flag in the last argument.
     * The early return skips the throw when the message comparison matches, and the caller then
     * carries on as if the flag were 0.
     */
    private void checkFlag(JSONObject result) throws JSONException,
            OperationFailedException {
        int flag = result.optInt("flag", 0);
        if (flag != 0) {
            if(result.optString("message") == null || result.optString("message") == "null")
            {
                return ;
            }
            throw new OperationFailedException(result.optString("message",
                    "服务返回失败：" + flag), 0, flag);
        }
    }

    /**
     * Like checkFlag, but it has no message-based early return and it throws the
     * UserRegOperationFailedException subtype, which a catch clause can tell apart from plain
     * failures. It is used by parseGetCheckCode and parseConsultMessage; in parseConsultMessage it
     * is the only validation applied.
     */
    private void checkFlagForCheckCode(JSONObject result) throws JSONException,
            OperationFailedException {
        int flag = result.optInt("flag", 0);
        if (flag != 0) {
            throw new UserRegOperationFailedException(result.optString("message",
                    "服务返回失败：" + flag), 0, flag);
        }
    }

    /**
     * The register-code, verify, reset-password and login responses carry no payload: returning
     * without an exception is the success signal. parseSendOrderNotice and parseConsultState reuse
     * this same pair of checks.
     */
    @Override
    public void parseRegisterCode(JSONObject result) throws JSONException,
            OperationFailedException {
        checkGlobalCode(result);
        checkFlag(result);
    }

    @Override
    public void parseGetCheckCode(JSONObject result) throws JSONException,
            OperationFailedException {
        // The three checks run in order. The last one, checkFlagForCheckCode, only matters when a
        // nonzero flag got past checkFlag's early return; in that case it still throws, using the
        // registration exception subtype.
        checkGlobalCode(result);
        checkFlag(result);
        checkFlagForCheckCode(result);

    }

    @Override
    public void parseVerifyCheckCode(JSONObject result) throws OperationFailedException, JSONException {
        checkGlobalCode(result);
        checkFlag(result);
    }

    @Override
    public void parseResetPwd(JSONObject result) throws JSONException,
            OperationFailedException {
        checkGlobalCode(result);
        checkFlag(result);
    }

    @Override
    public void parseLogin(JSONObject result) throws JSONException, OperationFailedException {
        checkGlobalCode(result);
        checkFlag(result);
    }

    /**
     * Builds a two-level department tree. Each entry of "depts" becomes a GeneralDepartment named
     * by "name", and its list holds one Department per element of "childs". All keys are required:
     * a missing "depts", "childs", "deptId" or "deptName" throws JSONException and no partial tree
     * is returned. An empty "childs" array gives a group with an empty list rather than dropping
     * the group.
     */
    @Override
    public List<GeneralDepartment> parseGetHospDept(JSONObject req) throws JSONException,
            OperationFailedException {
        checkGlobalCode(req);
        JSONArray generalArray = req.getJSONArray("depts");
        List<GeneralDepartment> generalList = new ArrayList<GeneralDepartment>();
        for (int i = 0; i < generalArray.length(); i++) {
            GeneralDepartment generalDepartment = new GeneralDepartment();
            List<Department> list = new ArrayList<Department>();
            JSONObject arrayObject = generalArray.getJSONObject(i);
            generalDepartment.setName(arrayObject.getString("name"));
            JSONArray array = arrayObject.getJSONArray("childs");
            for (int j = 0; j < array.length(); j++) {
                JSONObject jo = array.getJSONObject(j);
                Department department = new Department();
                department.setDepartmentId(jo.getString("deptId"));
                department.setDepartmentName(jo.getString("deptName"));
                list.add(department);
            }
            generalDepartment.setDepartmentList(list);
            generalList.add(generalDepartment);
        }
        return generalList;
    }

    /**
     * Converts "items" into ShiftTable rows. Dates go through FormatUtils.parseStringToDate, which
     * may throw ParseException and abort the whole list. Numeric statuses are mapped by
     * parseShiftTableStatus. Every per-row key is required, and price and orderNum must be ints.
     */
    @Override
    public List<ShiftTable> parseShiftTable(JSONObject req) throws JSONException,
            OperationFailedException, ParseException {
        checkGlobalCode(req);
        List<ShiftTable> list = new ArrayList<ShiftTable>();
        JSONArray array = req.getJSONArray("items");

        // 是否使用平台信息
        final int hintPlatformDesc = req.optInt("hintPlatformDesc", 0);
        final String platformDesc = req.optString("platformDesc", "");

        for (int i = 0; i < array.length(); i++) {
            JSONObject scheduleObj = array.getJSONObject(i);
            ShiftTable schedule = new ShiftTable();
            schedule.setShiftCaseId(scheduleObj.getString("shiftCaseId"));
            schedule.setApm(scheduleObj.getString("apm"));
            schedule.setDate(FormatUtils.parseStringToDate(scheduleObj.getString("date")));
            schedule.setPrice(scheduleObj.getInt("price"));
            schedule.setClinicType(scheduleObj.getString("clinicType"));
            schedule.setHospDeptId(scheduleObj.getString("hospDeptId"));
            schedule.setHospDeptName(scheduleObj.getString("hospDeptName"));
            schedule.setOrderNum(scheduleObj.getInt("orderNum"));
            schedule.setStatus(parseShiftTableStatus(scheduleObj.getInt("status")));

            // 是否使用平台信息
            schedule.setHintPlatformDesc(hintPlatformDesc);
            schedule.setPlatformDesc(platformDesc);

            list.add(schedule);
        }
        return list;
    }

    /**
     * Maps the server's status number to the enum: 4 AVAILABLE, 1 CANCELED, 3 FULL, 2 STOPPED and
     * 0 OVER. Any other value, such as 9 or -1, also becomes OVER, so an unknown status is never
     * treated as bookable.
     */
    private ShiftTable.Status parseShiftTableStatus(int status) {
        switch (status) {
            case 4:
                return ShiftTable.Status.AVAILABLE;
            case 1:
                return ShiftTable.Status.CANCELED;
            case 3:
                return ShiftTable.Status.FULL;
            case 0:
                return ShiftTable.Status.OVER;
            case 2:
                return ShiftTable.Status.STOPPED;
            default:
                return ShiftTable.Status.OVER;
        }
    }

    /**
     * Parses the booking form for one slot. The top-level fields are required, except the limits:
     * the age range defaults to 0–150 and sexLimit to 3 when absent. Next, "timeSections" becomes
     * the list of selectable times. "requiredConfigs" becomes a three-level tree: each visit type
     * holds its required entries, and each entry holds its NameValues options. The inner objects
     * are created with orderInfo.new, so every TimeSection, RequiredConfig and RequiredEntry is
     * bound to this OrderInfo instance.
     */
    @Override
    public OrderInfo parseGetOrder(JSONObject req) throws JSONException,
            OperationFailedException {
        checkGlobalCode(req);
        checkFlag(req);
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setHospDeptId(req.getString("hospDeptId"));
        orderInfo.setDeptName(req.getString("deptName"));
        orderInfo.setClinicFee(req.getInt("clinicFee"));
        orderInfo.setClinicTypeId(req.getString("clinicTypeId"));
        orderInfo.setClinicTypeName(req.getString("clinicType"));
        orderInfo.setHospName(req.getString("hospitalName"));
        orderInfo.setExpertId(req.getString("expertId"));
        orderInfo.setExpertName(req.getString("expertName"));
        orderInfo.setAgeLowerLimit(req.optInt("ageLowerLimit", 0));
        orderInfo.setAgeTopLimit(req.optInt("ageTopLimit", 150));
        orderInfo.setSexLimit(req.optInt("sexLimit", 3));
        orderInfo.setVisitDate(req.getString("visitDate"));
        orderInfo.setVisiteTime(req.getString("visitTime"));
        orderInfo.setHasEscort(req.getBoolean("hasEscort"));

        // "timeSections" and "requiredConfigs" are both required arrays, and every TimeSection
        // field is required. A single incomplete time slot throws JSONException for the whole
        // order form.
        JSONArray timeSecArray = req.getJSONArray("timeSections");
        List<OrderInfo.TimeSection> timeSections = new ArrayList<OrderInfo.TimeSection>();
        for (int i = 0; i < timeSecArray.length(); i++) {
            JSONObject timeSecObj = timeSecArray.getJSONObject(i);
            OrderInfo.TimeSection timeSection = orderInfo.new TimeSection();
            timeSection.setTimeId(timeSecObj.getString("timeId"));
            timeSection.setAvailableNumber(timeSecObj.getInt("avaliable"));
            timeSection.setTimeSectionString(timeSecObj.getString("timeSection"));
            timeSections.add(timeSection);
        }

        orderInfo.setTimeSections(timeSections);
        List<OrderInfo.RequiredConfig> requiredConfigs = new ArrayList<OrderInfo.RequiredConfig>();
        JSONArray requiredConfArray = req.getJSONArray("requiredConfigs");
        for (int i = 0; i < requiredConfArray.length(); i++) {
            JSONObject requiredConfObj = requiredConfArray.getJSONObject(i);
            OrderInfo.RequiredConfig requiredConfig = orderInfo.new RequiredConfig();
            requiredConfig.setVisiteTypeId(requiredConfObj.getString("visitTypeId"));
            requiredConfig.setVisiteTypeName(requiredConfObj.getString("visitTypeName"));
            requiredConfig.setSelectState(requiredConfObj.getBoolean("selected"));
            requiredConfig.setSelectState(true);
            JSONArray requireEntryArray = requiredConfObj.getJSONArray("requireEntrys");
            List<OrderInfo.RequiredEntry> requiredEntries = new ArrayList<OrderInfo.RequiredEntry>();
            for (int k = 0; k < requireEntryArray.length(); k++) {
                JSONObject requiredEntryObj = requireEntryArray.getJSONObject(k);
                OrderInfo.RequiredEntry requiredEntry = orderInfo.new RequiredEntry();
                requiredEntry.setName(requiredEntryObj.getString("name"));
                requiredEntry.setMemo(requiredEntryObj.getString("memo"));
                requiredEntry.setType(requiredEntryObj.getInt("type"));
                requiredEntry.setRequire(requiredEntryObj.getBoolean("require"));
                // "validator" is the only optional entry field and defaults to "". Every name,
                // value, ref and refValue of each option is required, so one incomplete option
                // anywhere in the tree aborts the parse.
                requiredEntry.setValidator(requiredEntryObj.optString("validator", ""));
                List<NameValues> nameValuePairs = new ArrayList<NameValues>();
                JSONArray nameValueArray = requiredEntryObj.getJSONArray("nameValues");
                for (int j = 0; j < nameValueArray.length(); j++) {
                    JSONObject nameValueObj = nameValueArray.getJSONObject(j);
                    NameValues nameValuePair = new NameValues();
                    nameValuePair.setName(nameValueObj.getString("name"));
                    nameValuePair.setValue(nameValueObj.getString("value"));
                    nameValuePair.setRef(nameValueObj.getString("ref"));
                    nameValuePair.setRefValue(nameValueObj.getString("refValue"));
                    nameValuePairs.add(nameValuePair);
                }
                requiredEntry.setNameValues(nameValuePairs);
                requiredEntries.add(requiredEntry);
            }
            requiredConfig.setRequiredEntries(requiredEntries);
            requiredConfigs.add(requiredConfig);
        }
        orderInfo.setRequiredConfigs(requiredConfigs);
        return orderInfo;
    }

    /**
     * Parses a hospital search page. The four paging numbers are required ints. A missing or
     * JSON-null "items" yields an empty list, while the paging values are still reported. Every
     * hospital field is optional: strings default to "", coordinates to 0.0 and the patient count
     * to 0, so even a sparse entry produces an entity.
     */
    @Override
    public ResultListEntity<HospitalBriefEntity> parseQuerytHospList(JSONObject req)
            throws JSONException, OperationFailedException {
        checkGlobalCode(req);
        ResultListEntity<HospitalBriefEntity> resEntity = new ResultListEntity<HospitalBriefEntity>();

        resEntity.setCurrentPageNum(req.getInt("pageNo"));
        resEntity.setPageSize(req.getInt("pageSize"));
        resEntity.setPageCount(req.getInt("pageCount"));
        resEntity.setRecordCount(req.getInt("recordCount"));

        JSONArray array = null;
        if (req.isNull("items")) {
            array = new JSONArray();
        } else {
            array = req.optJSONArray("items");
        }
        List<HospitalBriefEntity> list = new ArrayList<HospitalBriefEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject hospObject = array.getJSONObject(i);
            HospitalBriefEntity entity = new HospitalBriefEntity();
            entity.setHospId(hospObject.optString("hospitalId", ""));// 医院id
            entity.setHospName(hospObject.optString("hospitalName", ""));// 医院名称
            entity.setHospAddr(hospObject.optString("hospitalAddress", ""));// 医院地址
            entity.setHospPhotoAddr(hospObject.optString("hospitalPhoto", ""));
            entity.setHospLevel(hospObject.optString("hospitalLevel", ""));
            entity.setHospLongitude(hospObject.optDouble("hospitalLongitude", 0));
            entity.setHospLatitude(hospObject.optDouble("hospitalLatitude", 0));
            entity.setPatientNumber(hospObject.optInt("patientCount", 0));
            list.add(entity);
        }
        resEntity.setResultList(list);

        return resEntity;
    }

    /**
     * Parses one hospital's detail. All text fields are required. Only the coordinates fall back
     * to 0.0, both when absent and when the value isn't numeric.
     */
    @Override
    public HospitalDetailEntity parseGetHospDetail(JSONObject req) throws JSONException,
            OperationFailedException {
        checkGlobalCode(req);
        HospitalDetailEntity entity = new HospitalDetailEntity();

        entity.setHospName(req.getString("hospitalName"));// 医院名称
        entity.setHospId(req.getString("hospitalId"));// 医院id
        entity.setHospIntroduction(req.getString("hospitalIntroduction"));// 医院介绍
        entity.setHospAddress(req.getString("hospitalAddress"));// 医院地址
        entity.setHospLongitude(req.optDouble("hospitalLongitude", 0));// 医院经度
        entity.setHospLatitude(req.optDouble("hospitalLatitude", 0));// 医院纬度
        entity.setHospPhone(req.getString("hospitalPhone"));// 医院电话
        entity.setHospScore(req.getString("hospitalScore"));// 医院评分
        entity.setHospRule(req.getString("hospitalRule"));// 医院就诊流程
        return entity;
    }

    /**
     * Parses a paged doctor list. The paging fields and "items" are required. Each doctor is
     * converted by parseDoctorList, which parseGetFavDoctList also uses, so both lists fill
     * DoctorBriefEntity the same way.
     */
    @Override
    public ResultListEntity<DoctorBriefEntity> parseGetDoctList(JSONObject req) throws JSONException,
            OperationFailedException, ParseException {
        checkGlobalCode(req);
        ResultListEntity<DoctorBriefEntity> resEntity = new ResultListEntity<DoctorBriefEntity>();

        resEntity.setCurrentPageNum(req.getInt("pageNo"));
        resEntity.setPageSize(req.getInt("pageSize"));
        resEntity.setPageCount(req.getInt("pageCount"));
        resEntity.setRecordCount(req.getInt("recordCount"));

        JSONArray array = req.getJSONArray("items");
        resEntity.setResultList(parseDoctorList(array));// 医生列表
        return resEntity;
    }

    /**
     * Every doctor key is required, so one missing field aborts the whole list with JSONException.
     * "patientCount" is read with getString, so a numeric 12 from the server is stored as "12".
     * "doctorHaoyuanStatus" must be an int or a numeric string.
     */
    private List<DoctorBriefEntity> parseDoctorList(JSONArray array) throws JSONException,
            ParseException {
        List<DoctorBriefEntity> list = new ArrayList<DoctorBriefEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject doctObject = array.getJSONObject(i);
            DoctorBriefEntity entity = new DoctorBriefEntity();
            entity.setDoctId(doctObject.getString("doctorId"));// 医生id
            entity.setDoctName(doctObject.getString("doctorName"));// 医生名字
            entity.setDoctTechnicalTitle(doctObject.getString("doctorTechnicalTitle"));// 医生职位
            entity.setDoctAcademicTitle(doctObject.getString("doctorAcademicTitle"));// 医生头衔
            entity.setDoctFeature(doctObject.getString("feature"));// 擅长
            entity.setDoctPhotoAddr(doctObject.getString("doctorPhoto"));
            entity.setHospDeptId(doctObject.getString("departmentId"));// 医院科室id
            entity.setHospDeptName(doctObject.getString("departmentName"));// 医院科室名
            entity.setHospId(doctObject.getString("hospitalId"));// 医院id
            entity.setHospName(doctObject.getString("hospitalName"));// 医院名
            entity.setPatientNum(doctObject.getString("patientCount"));// 病人
            entity.setDoctorHaoyuan(doctObject.getInt("doctorHaoyuanStatus"));
            list.add(entity);
        }

        return list;
    }

    /**
     * Parses one doctor's detail. Every field is read with getString and is required. Numbers
     * arrive as their string form, and a JSON null is not mapped to "".
     */
    @Override
    public DoctorDetailEntity parseGetDoctDetail(JSONObject req)
            throws JSONException, OperationFailedException {
        checkGlobalCode(req);
        DoctorDetailEntity entity = new DoctorDetailEntity();

        entity.setDoctId(req.getString("doctorId"));// 医生id
        entity.setDoctIntro(req.getString("introduction"));// 医生介绍
        entity.setDoctFeature(req.getString("feature"));// 医生擅长
        entity.setHospId(req.getString("hospitalId"));// 医院id
        entity.setHospName(req.getString("hospitalName"));// 医院名
        entity.setDoctRule(req.getString("doctorRule"));// 挂号规则
        entity.setDoctTechnicalTitle(req.getString("doctorTechnicalTitle"));// 医生职位
        entity.setDoctAcademicTitle(req.getString("doctorAcademicTitle"));// 医生头衔
        entity.setHospDeptId(req.getString("departmentId"));// 医院科室id
        entity.setHospDeptName(req.getString("departmentName"));// 医院科室名
        entity.setDoctPhotoAddr(req.getString("doctorPhoto"));
        entity.setDoctName(req.getString("doctorName"));
        return entity;
    }

    /**
     * Parses the city list. A missing or null "items" gives an empty list. Each field uses
     * optString without a default, so an absent key becomes "" instead of throwing.
     */
    @Override
    public ArrayList<CityEntity> parseGetCityList(JSONObject req) throws JSONException,
            OperationFailedException {
        checkGlobalCode(req);
        ArrayList<CityEntity> list = new ArrayList<CityEntity>();
        JSONArray array = null;
        if (req.isNull("items")) {
            array = new JSONArray();
        } else {
            array = req.getJSONArray("items");
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject cityObject = array.getJSONObject(i);
            CityEntity entity = new CityEntity();
            entity.setAreaId(cityObject.optString("areaId"));// 区域id
            entity.setAreaName(cityObject.optString("areaName"));// 区域名称
            entity.setParentId(cityObject.optString("parentId"));// 父id
            entity.setPinyin(cityObject.optString("pinyin"));// 区域拼音
            list.add(entity);
        }
        return list;
    }

    /**
     * Hot cities arrive as a bare array with no code or flag wrapper, so no checkGlobalCode runs
     * here. Unlike parseGetCityList, all three fields are required and pinyin is not read. The
     * capacity of 35 is only an initial size; longer arrays still grow the list.
     */
    @Override
    public List<CityEntity> parseGetHotCityList(JSONArray array)
            throws JSONException {
        List<CityEntity> list = new ArrayList<CityEntity>(35);
        for (int i = 0; i < array.length(); i++) {
            JSONObject cityObject = array.getJSONObject(i);
            CityEntity entity = new CityEntity();
            entity.setAreaId(cityObject.getString("areaId"));// 区域id
            entity.setAreaName(cityObject.getString("areaName"));// 区域名称
            entity.setParentId(cityObject.getString("parentId"));// 父id
            list.add(entity);
        }
        return list;
    }

    @Override
    public SubmitOrderResult parseSubmitOrder(JSONObject req)
            throws JSONException, OperationFailedException {
        // Both checks run before any field is read, so a failed submission throws before the
        // entity is filled. After that, all eight result fields are required, and "needPay" must
        // be a boolean or the strings "true" or "false".
        checkGlobalCode(req);
        SubmitOrderResult result = new SubmitOrderResult();
        checkFlag(req);
        result.setOrderNumber(req.getString("orderNo"));
        result.setClinicAddress(req.getString("clinicAddress"));
        result.setFetchAddress(req.getString("fetchAddress"));
        result.setNeedPay(req.getBoolean("needPay"));
        result.setOrderDate(req.getString("orderDate"));
        result.setOrderMessage(req.getString("orderMsg"));
        result.setClinicDate(req.getString("clinicDate"));
        result.setClinicTime(req.getString("clinicTime"));
        return result;
    }

    @Override
    public void parseSendMessage(JSONObject req) throws OperationFailedException,
            JSONException {
        checkGlobalCode(req);
        checkFlag(req);
    }

    /**
     * Parses the contact list. Only "id" is required for each contact. The other fields are set
     * only when present and not JSON null, so the entity keeps its own defaults otherwise. A null
     * or missing "items" gives an empty list.
     */
    @Override
    public List<ContactEntity> parseGetContactList(JSONObject req)
            throws JSONException, OperationFailedException {
        checkGlobalCode(req);
        List<ContactEntity> list = new ArrayList<ContactEntity>();
        JSONArray array = null;

        if (req.isNull("items")) {
            array = new JSONArray();
        } else {
            array = req.getJSONArray("items");
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject contact = array.getJSONObject(i);
            ContactEntity contactEntity = new ContactEntity();
            contactEntity.setId(contact.getString("id"));
            if (!contact.isNull("name")) {
                contactEntity.setName(contact.getString("name"));
            }

            if (!contact.isNull("mobile")) {
                contactEntity.setMobile(contact.getString("mobile"));
            }

            if (!contact.isNull("cardNo")) {
                contactEntity.setCardNo(contact.getString("cardNo"));
            }

            if (!contact.isNull("sex")) {
                contactEntity.setGender(Gender
                        .getGender(contact.getInt("sex")));
            }

            if (!contact.isNull("isDefault")) {
                contactEntity.setIsDefault(contact.getInt("isDefault"));
            }

            // The numeric relation is turned into a ContactRelation by
            // ContactRelation.getRelation; when the key is null, setRelation is never called.
            if (!contact.isNull("relation")) {
                final int relation = contact.getInt("relation");
                contactEntity
                        .setRelation(ContactRelation.getRelation(relation));
            }

            if (!contact.isNull("verified")) {
                contactEntity.setStatus(contact.getInt("verified"));
            }

            // Gender is assigned a second time here. This block covers both cases, using
            // Gender.getDefaultGender() when "sex" is null or absent, so every contact leaves the
            // loop with a gender even if the earlier conditional set none.
            if (contact.isNull("sex")) {
                contactEntity.setGender(Gender.getDefaultGender());
            } else {
                contactEntity.setGender(Gender
                        .getGender(contact.getInt("sex")));
            }

            if (!contact.isNull("age")) {
                contactEntity.setAge(contact.getInt("age"));
            }
            list.add(contactEntity);
        }

        return list;
    }

    /**
     * Parses a case-history page. All paging values default to 0, so a partial response still
     * parses. A missing or null "items" gives an empty list. Per row, clinicApm and state become 0
     * when null and action becomes "". Every other string field is required.
     */
    @Override
    public ResultListEntity<DiseaseSituationEntity> parseCaseHistoryList(JSONObject req)
            throws JSONException, OperationFailedException {
        checkGlobalCode(req);
        ResultListEntity<DiseaseSituationEntity> resEntity = new ResultListEntity<DiseaseSituationEntity>();

        resEntity.setCurrentPageNum(req.optInt("pageNo", 0));
        resEntity.setPageSize(req.optInt("pageSize", 0));
        resEntity.setPageCount(req.optInt("pageCount", 0));
        resEntity.setRecordCount(req.optInt("recordCount", 0));

        JSONArray array = null;
        if (req.isNull("items")) {
            array = new JSONArray();
        } else {
            array = req.getJSONArray("items");
        }

        List<DiseaseSituationEntity> list = new ArrayList<DiseaseSituationEntity>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject jobj = array.getJSONObject(i);

            DiseaseSituationEntity entity = new DiseaseSituationEntity();
            entity.setDossierId(jobj.getString("dossierId"));
            entity.setDate(jobj.getString("clinicDate"));
            entity.setWeek(jobj.getString("clinicWeek"));
            entity.setPMAM(jobj.isNull("clinicApm") ? 0 : jobj
                    .getInt("clinicApm"));
            entity.setPatientId(jobj.getString("patientId"));
            entity.setDoctorName(jobj.getString("doctorName"));
            entity.setAcademicTitle(jobj.getString("doctorAcademicTitle"));
            entity.setHospDeptName(jobj.getString("hospDeptName"));
            entity.setHospitalName(jobj.getString("hospitalName"));
            entity.setState(jobj.isNull("state") ? 0 : jobj.getInt("state"));
            entity.setDiseases(jobj.getString("diseaseName"));
            entity.setPatientName(jobj.getString("patientName"));
            entity.setAction(jobj.isNull("action") ? "" : jobj
                    .getString("action"));
            list.add(entity);
        }
        resEntity.setResultList(list);
        return resEntity;
    }

    /**
     * Parses one contact's detail. Unlike the list parser, almost every field is required here,
     * and a missing one throws JSONException. "relation" defaults to 0 before the lookup.
     * "verified", "age" and "isDefault" are optional and left unset when null or absent.
     */
    @Override
    public ContactEntity parseGetContactDetail(JSONObject req)
            throws JSONException, OperationFailedException {
        checkGlobalCode(req);
        ContactEntity contactEntity = new ContactEntity();
        contactEntity.setId(req.getString("id"));
        contactEntity.setName(req.getString("name"));
        contactEntity.setMobile(req.getString("mobile"));
        contactEntity.setCardNo(req.getString("cardNo"));
        contactEntity.setProvinceId(req.getString("provinceId"));
        contactEntity.setProvinceName(req.getString("provinceName"));
        contactEntity.setCityId(req.getString("cityId"));
        contactEntity.setCityName(req.getString("cityName"));
        contactEntity.setAreaId(req.getString("areaId"));
        contactEntity.setAreaName(req.getString("areaName"));
        contactEntity.setAddress(req.getString("address"));
        contactEntity.setHealthCard(req.getString("healthCard"));
        contactEntity.setBirthday(req.getString("birthday"));
        contactEntity.setGender(Gender.getGender(req.getInt("sex")));

        final int relation = req.optInt("relation", 0);
        contactEntity.setRelation(ContactRelation.getRelation(relation));

        if (!req.isNull("verified")) {
            contactEntity.setStatus(req.getInt("verified"));
        }

        if (!req.isNull("age")) {
            contactEntity.setAge(req.getInt("age"));
        }

        if (!req.isNull("isDefault")) {
            contactEntity.setIsDefault(req.getInt("isDefault"));
        }
        return contactEntity;
    }

    /**
     * Returns the new contact's "patientId". It is read only after both checks pass, so a rejected
     * add never produces an id, and a missing id throws JSONException.
     */
    @Override
    public String parseAddContact(JSONObject result) throws JSONException,
            OperationFailedException {
        checkGlobalCode(result);
        checkFlag(result);
        return result.getString("patientId");
    }

    /**
     * Parses doctor search results grouped by hospital. Besides paging, the top level carries
     * "doctorNum", stored as subItemNumber, and "resultType". For each hospital only the photo is
     * optional (default ""); "doctorNum" must be an int and "patientNum" is kept as a string.
     */
    @Override
    public ResultListEntity<SearchDoctHospResEntity> parseQueryDoctHospResList(
            JSONObject req) throws JSONException, OperationFailedException {
        checkGlobalCode(req);
        ResultListEntity<SearchDoctHospResEntity> resEntity = new ResultListEntity<SearchDoctHospResEntity>();

        resEntity.setCurrentPageNum(req.getInt("pageNo"));
        resEntity.setPageSize(req.getInt("pageSize"));
        resEntity.setPageCount(req.getInt("pageCount"));
        resEntity.setRecordCount(req.getInt("recordCount"));
        resEntity.setSubItemNumber(req.getInt("doctorNum"));
        resEntity.setResultType(req.getString("resultType"));

        JSONArray array = req.getJSONArray("items");
        List<SearchDoctHospResEntity> list = new ArrayList<SearchDoctHospResEntity>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonEntity = array.getJSONObject(i);
            SearchDoctHospResEntity entity = new SearchDoctHospResEntity();
            entity.setHospName(jsonEntity.getString("hospitalName"));
            entity.setHospId(jsonEntity.getString("hospitalId"));
            entity.setHospLevel(jsonEntity.getString("hospitalLevel"));
            entity.setDoctNum(jsonEntity.getInt("doctorNum"));
            entity.setHospPhoto(jsonEntity.optString("hospitalPhoto", ""));
            entity.setPatientNum(jsonEntity.getString("patientNum"));
            list.add(entity);
        }

        resEntity.setResultList(list);
        return resEntity;
    }

    /**
     * Parses doctor search results grouped by department. "items" and all three per-department
     * fields are required, and "doctorNum" must be an int.
     */
    @Override
    public List<SearchDoctDeptResEntity> parseQueryDoctDeptResList(JSONObject req)
            throws JSONException, OperationFailedException {
        checkGlobalCode(req);

        JSONArray array = req.getJSONArray("items");
        List<SearchDoctDeptResEntity> list = new ArrayList<SearchDoctDeptResEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonEntity = array.getJSONObject(i);
            SearchDoctDeptResEntity entity = new SearchDoctDeptResEntity();
            entity.setDeptId(jsonEntity.getString("hospDeptId"));
            entity.setDeptName(jsonEntity.getString("hospDeptName"));
            entity.setDoctNum(jsonEntity.getInt("doctorNum"));
            list.add(entity);
        }

        return list;
    }

    /**
     * Parses favorite hospitals. "items" and every field are required. "id" is the favorite
     * record's own id, separate from "hospitalId".
     */
    @Override
    public List<FavHospEntity> parseGetFavHospList(JSONObject req)
            throws JSONException, OperationFailedException {
        checkGlobalCode(req);

        JSONArray array = req.getJSONArray("items");
        List<FavHospEntity> list = new ArrayList<FavHospEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonEntity = array.getJSONObject(i);
            FavHospEntity entity = new FavHospEntity();
            entity.setId(jsonEntity.getString("id"));
            entity.setHospId(jsonEntity.getString("hospitalId"));
            entity.setHospName(jsonEntity.getString("hospitalName"));
            entity.setHospLevel(jsonEntity.getString("hospitalLevel"));
            list.add(entity);
        }

        return list;
    }

    /**
     * Parses favorite departments. Like the hospital favorites, each row has its own favorite "id"
     * next to the hospital and department ids, and all fields are required.
     */
    @Override
    public List<FavDeptEntity> parseGetFavDeptList(JSONObject req)
            throws JSONException, OperationFailedException {
        checkGlobalCode(req);

        JSONArray array = req.getJSONArray("items");
        List<FavDeptEntity> list = new ArrayList<FavDeptEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonEntity = array.getJSONObject(i);
            FavDeptEntity entity = new FavDeptEntity();
            entity.setId(jsonEntity.getString("id"));
            entity.setHospId(jsonEntity.getString("hospitalId"));
            entity.setHospName(jsonEntity.getString("hospitalName"));
            entity.setDeptId(jsonEntity.getString("hospDeptId"));
            entity.setDeptName(jsonEntity.getString("hospDeptName"));
            list.add(entity);
        }

        return list;
    }

    /**
     * Favorite doctors reuse parseDoctorList, so they follow the same required-field rules as the
     * main doctor list.
     */
    @Override
    public List<DoctorBriefEntity> parseGetFavDoctList(JSONObject req)
            throws JSONException, OperationFailedException, ParseException {
        checkGlobalCode(req);

        JSONArray array = req.getJSONArray("items");
        return parseDoctorList(array);
    }

    @Override
    public void parseAddFav(JSONObject req) throws JSONException,
            OperationFailedException {
        checkGlobalCode(req);
        checkFlag(req);
    }

    @Override
    public void parseModifyPwd(JSONObject req) throws JSONException,
            OperationFailedException {

        checkGlobalCode(req);
        checkFlag(req);
    }

    /**
     * Parses an appointment page. "clinicDate" goes through
     * FormatUtils.parseAppointmentDateStringToDate, which may throw ParseException and abort the
     * whole page. "clinicFee" and "action" must be ints, and every other field is a required
     * string.
     */
    @Override
    public ResultListEntity<AppointmentOrder> parseAppointmentOrderList(JSONObject req)
            throws JSONException, OperationFailedException, ParseException {
        checkGlobalCode(req);
        ResultListEntity<AppointmentOrder> resEntity = new ResultListEntity<AppointmentOrder>();

        resEntity.setCurrentPageNum(req.getInt("pageNo"));
        resEntity.setPageSize(req.getInt("pageSize"));
        resEntity.setPageCount(req.getInt("pageCount"));
        resEntity.setRecordCount(req.getInt("recordCount"));

        JSONArray array = req.getJSONArray("items");
        List<AppointmentOrder> list = new ArrayList<AppointmentOrder>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject orderObj = array.getJSONObject(i);
            AppointmentOrder entity = new AppointmentOrder();
            entity.setExpertId(orderObj.getString("expertId"));
            entity.setExpertName(orderObj.getString("expertName"));
            entity.setExpertPhoto(orderObj.getString("expertPhoto"));
            entity.setExpertAcademicTitle(orderObj
                    .getString("expertAcademicTitle"));
            entity.setExpertTechicalTitle(orderObj
                    .getString("expertTechicalTitle"));
            entity.setDeptId(orderObj.getString("hospDeptId"));
            entity.setDeptName(orderObj.getString("hospDeptName"));
            entity.setHospId(orderObj.getString("hospitalId"));
            entity.setHospName(orderObj.getString("hospitalName"));
            entity.setOrderNo(orderObj.getString("orderNo"));
            entity.setCreatedTime(orderObj.getString("createdTime"));
            entity.setName(orderObj.getString("name"));
            final String dateDesc = orderObj.getString("clinicDate");
            entity.setClinicDate(FormatUtils
                    .parseAppointmentDateStringToDate(dateDesc));
            entity.setClinicTime(orderObj.getString("clinicTime"));
            entity.setClinicFee(orderObj.getInt("clinicFee"));
            entity.setOrderStatus(orderObj.getString("orderStatus"));
            entity.setAction(orderObj.getInt("action"));
            list.add(entity);
        }

        resEntity.setResultList(list);
        return resEntity;
    }

    @Override
    public void parseSendFeedback(JSONObject req) throws JSONException,
            OperationFailedException {
        checkGlobalCode(req);
        checkFlag(req);
    }

    @Override
    public PersonalInfo parsePersonalInfo(JSONObject req) throws JSONException,
            OperationFailedException {
        // Parses the personal profile. "regType" must be an int and is mapped by
        // RegisterType.getRegisterType. "healthCard", "age", "headImage" and "sex" are required
        // strings; the email, card, mobile, name and login fields default to "".
        checkGlobalCode(req);
        PersonalInfo personalInfo = new PersonalInfo();
        personalInfo.setEmail(req.optString("email", ""));
        personalInfo.setIdentityCard(req.optString("identityCard", ""));
        personalInfo.setMobile(req.optString("mobile", ""));
        personalInfo.setUserName(req.optString("userName", ""));
        personalInfo.setRegisterType(RegisterType.getRegisterType(req
                .getInt("regType")));
        personalInfo.setHealthCard(req.getString("healthCard"));
        personalInfo.setAge(req.getString("age"));
        personalInfo.setHeadImage(req.getString("headImage"));
        personalInfo.setSex(req.getString("sex"));
        // The two flags are read as strings first. An empty string becomes 0; otherwise the same
        // key is read again as an int, so "1" gives 1. A missing key throws at getString, and a
        // non-numeric, non-empty value throws at getInt.
        personalInfo.setModName("".equals(req.getString("isModName")) ? 0 : req.getInt("isModName"));
        personalInfo.setModNameDesc(req.optString("modNameDesc"));
        personalInfo.setModMobile("".equals(req.getString("isModMobile")) ? 0 : req.getInt("isModMobile"));
        personalInfo.setModMobileDesc(req.optString("modMobileDesc"));
        personalInfo.setLoginName(req.optString("loginName", ""));
        personalInfo.setIsRealNameVerify(req.optInt("isRealNameVerify", 0));
        personalInfo.setUserId(req.optString("userId", ""));
        personalInfo.setGmtCreated(req.optString("gmtCreated", ""));
        return personalInfo;
    }

    @Override
    public void parseUpdatePersonalInfo(JSONObject req) throws JSONException,
            OperationFailedException {
        checkGlobalCode(req);
        checkFlag(req);
    }

    @Override
    public void parseUpdateContact(JSONObject req) throws JSONException,
            OperationFailedException {
        checkGlobalCode(req);
        checkFlag(req);
    }

    @Override
    public void parseDeleteContact(JSONObject req) throws OperationFailedException,
            JSONException {
        checkGlobalCode(req);
        checkFlag(req);
    }

    /**
     * Parses one appointment's detail. Most fields are required, and "clinicDate" is parsed into a
     * date that may throw ParseException. The trailing block is optional with defaults:
     * hospOrderNo and clinicNo "", expire (stored as timeDiff) 0, payState 1 and resendSMS 0.
     */
    @Override
    public AppointmentOrder parseAppointmentOrderDetail(JSONObject req)
            throws JSONException, OperationFailedException, ParseException {
        checkGlobalCode(req);
        AppointmentOrder entity = new AppointmentOrder();

        entity.setOrderNo(req.getString("orderNo"));
        entity.setCreatedTime(req.getString("createdTime"));
        entity.setHospId(req.getString("hospitalId"));
        entity.setHospName(req.getString("hospitalName"));
        entity.setHospitalAddress(req.getString("hospitalAddress"));
        entity.setExpertId(req.getString("expertId"));
        entity.setExpertName(req.getString("expertName"));
        entity.setExpertPhoto(req.getString("expertPhoto"));
        entity.setExpertAcademicTitle(req.getString("expertAcademicTitle"));
        entity.setExpertTechicalTitle(req.getString("expertTechicalTitle"));
        entity.setDeptId(req.getString("hospDeptId"));
        entity.setDeptName(req.getString("hospDeptName"));
        entity.setOrderStatus(req.getString("orderStatus"));
        entity.setAction(req.getInt("action"));
        entity.setClinicType(req.getString("clinicType"));
        entity.setClinicFee(req.getInt("clinicFee"));
        final String dateDesc = req.getString("clinicDate");
        entity.setClinicDate(FormatUtils
                .parseAppointmentDateStringToDate(dateDesc));
        entity.setClinicTime(req.getString("clinicTime"));
        entity.setClinicAddress(req.getString("clinicAddress"));
        entity.setFetchAddress(req.getString("fetchAddress"));
        entity.setMobile(req.getString("mobile"));
        entity.setCardNo(req.getString("cardNo"));
        entity.setName(req.getString("name"));
        entity.setVisitType(req.getString("visitType"));
        entity.setAgentName(req.getString("agentName"));
        entity.setAgentCardNO(req.getString("agentCardNO"));
        entity.setAgentMobile(req.getString("agentMobile"));

        entity.setHospOrderNo(req.optString("hospOrderNo", ""));
        entity.setClinicNo(req.optString("clinicNo", ""));
        entity.setTimeDiff(req.optInt("expire", 0));
        entity.setPayState(req.optInt("payState", 1));
        entity.setResendSMS(req.optInt("resendSMS", 0));
        return entity;
    }

    @Override
    public void parseCancelOrder(JSONObject req) throws OperationFailedException,
            JSONException, OperationFailedException {
        checkGlobalCode(req);
        checkFlag(req);
    }

    /**
     * Parses disease hints. "uuid", "name" and "type" each default to "", so only a missing
     * "items" array throws. The values are assigned directly to DiseaseEntity's fields.
     */
    @Override
    public List<DiseaseEntity> parseDeseaseHints(JSONObject req)
            throws JSONException, OperationFailedException {
        checkGlobalCode(req);
        JSONArray array = req.getJSONArray("items");
        List<DiseaseEntity> list = new ArrayList<DiseaseEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject hint = array.getJSONObject(i);
            DiseaseEntity desease = new DiseaseEntity();
            desease.id = hint.optString("uuid", "");
            desease.name = hint.optString("name", "");
            desease.type = hint.optString("type", "");
            list.add(desease);
        }
        return list;
    }

    /**
     * Parses a comment page. Each row's main comment is read from the row object itself. The
     * append comment comes from an optional nested "appendComment"; when that is absent,
     * optJSONObject gives null, parseInterComment returns null and appendComment stays null.
     */
    @Override
    public ResultListEntity<Comment> parseComments(JSONObject req) throws JSONException,
            OperationFailedException, ParseException {
        checkGlobalCode(req);
        ResultListEntity<Comment> resultListEntity = new ResultListEntity<Comment>();
        resultListEntity.setCurrentPageNum(req.getInt("pageNo"));
        resultListEntity.setPageSize(req.getInt("pageSize"));
        resultListEntity.setPageCount(req.getInt("pageCount"));
        resultListEntity.setRecordCount(req.getInt("recordCount"));
        JSONArray array = req.getJSONArray("items");
        List<Comment> list = new ArrayList<Comment>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject commentObj = array.getJSONObject(i);
            Comment comment = new Comment();
            comment.doctorAttitude = commentObj.getString("doctorAttitude");
            comment.treatmentEffect = commentObj.getString("treatmentEffect");
            comment.diseaseName = commentObj.getString("diseaseName");
            comment.comment = parseInterComment(comment, commentObj);
            comment.appendComment = parseInterComment(comment,
                    commentObj.optJSONObject("appendComment"));
            list.add(comment);
        }
        resultListEntity.setResultList(list);
        return resultListEntity;
    }

    /**
     * Returns null for a null input and otherwise builds an InterComment bound to the given
     * Comment, which serves only as the outer instance. "date", "afterDay" and "content" are
     * required, and the date is parsed by FormatUtils.parseCommentToDate, which may throw
     * ParseException.
     */
    private Comment.InterComment parseInterComment(Comment comment,
                                                   JSONObject req) throws JSONException, ParseException {
        if (req == null) {
            return null;
        }
        Comment.InterComment interComment = comment.new InterComment();
        String name = req.optString("nickName", "");
        // 昵称只保留首字
        if (name.length() > 0) {
            // Only the first character is kept and two asterisks are appended, so "abc" shows as
            // "a**". A missing or empty nickname becomes plain "**", so no full name ever reaches
            // the entity.
            interComment.nickName = name.substring(0, 1) + "**";
        } else {
            interComment.nickName = "**";
        }
        final String dateStr = req.getString("date");
        interComment.date = FormatUtils.parseCommentToDate(dateStr);
        interComment.afterDay = req.getString("afterDay");
        interComment.content = req.getString("content");
        return interComment;

    }

    /**
     * Returns the hospital, department and doctor booking rules as three required strings.
     */
    @Override
    public OrderRule parseGetOrderRule(JSONObject req) throws JSONException,
            OperationFailedException {
        checkGlobalCode(req);
        OrderRule rule = new OrderRule();
        rule.setHospRule(req.getString("hospitalRule"));
        rule.setDeptRule(req.getString("departmentRule"));
        rule.setDoctRule(req.getString("doctorRule"));
        return rule;
    }

    /**
     * Parses help entries. "items" and each entry's id, title and content are required.
     */
    @Override
    public List<HelpItem> parseHelpItemList(JSONObject req) throws JSONException,
            OperationFailedException, ParseException {
        checkGlobalCode(req);
        JSONArray array = req.getJSONArray("items");
        List<HelpItem> list = new ArrayList<HelpItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonEntity = array.getJSONObject(i);
            HelpItem helpItem = new HelpItem();
            helpItem.setId(jsonEntity.getString("id"));
            helpItem.setTitle(jsonEntity.getString("title"));
            helpItem.setContent(jsonEntity.getString("content"));
            list.add(helpItem);
        }
        return list;
    }

    @Override
    public void parseDeleteFav(JSONObject req) throws JSONException,
            OperationFailedException, OperationFailedException {
        checkGlobalCode(req);
        checkFlag(req);
    }

    /**
     * Parses version info. "lowestVersion" is optional and defaults to 0.0. "desc" becomes the
     * update text and "downUrl" the download link, and "versionCode" must be an int.
     */
    @Override
    public VersionInfo parseGetLatestVersionInfo(JSONObject req)
            throws JSONException, OperationFailedException {
        checkGlobalCode(req);
        VersionInfo info = new VersionInfo();
        info.setVersionName(req.getString("versionName"));
        info.setVersionCode(req.getInt("versionCode"));
        info.setUpdateContent(req.getString("desc"));
        info.setDownloadLink(req.getString("downUrl"));
        info.setLowestVersion(req.optDouble("lowestVersion", 0));
        return info;
    }

    /**
     * Returns the raw "payParam" string only after the code and flag checks pass.
     */
    @Override
    public String parsePayParam(JSONObject json) throws JSONException, OperationFailedException {
        checkGlobalCode(json);
        checkFlag(json);
        return json.getString("payParam");
    }

    /**
     * The general check for responses with no payload. parseAddCard, parseUpdateProfile,
     * parseReportToDossier, parseRepiceToDossier and consultAllDoct all rely on it.
     */
    @Override
    public void parseGlobalFlag(JSONObject json) throws JSONException, OperationFailedException {
        checkGlobalCode(json);
        checkFlag(json);
    }

    /**
     * Parses one diagnosis step. Everything is under the required "diagnoseItem" object.
     * Departments come from "deptInfoItemList", and diseases from "diseaseItemList" through
     * DiseaseEntity.fromJson. Both arrays are required, so a final step with no departments must
     * still send an empty array.
     */
    @Override
    public DiagnoseEntity parseGetDiagnose(JSONObject js)
            throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        DiagnoseEntity diagnoseEntity = new DiagnoseEntity();
        JSONObject jsonEntity = new JSONObject();
        jsonEntity = js.getJSONObject("diagnoseItem");
        diagnoseEntity.diagnoseUuid = jsonEntity.getString("diagnoseUuid");
        diagnoseEntity.diagnoseContent = jsonEntity
                .getString("diagnoseContent");
        diagnoseEntity.level = jsonEntity.getString("level");
        diagnoseEntity.isEnd = jsonEntity.getString("isEnd");
        JSONArray array = jsonEntity.getJSONArray("deptInfoItemList");
        List<HospDep> list = new ArrayList<HospDep>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject hospDepEntity = array.getJSONObject(i);
            HospDep hospDep = new HospDep();
            hospDep.hospDeptId = hospDepEntity.getString("deptId");
            hospDep.hospDeptName = hospDepEntity.getString("deptName");
            list.add(hospDep);
        }

        diagnoseEntity.items = list;
        array = jsonEntity.getJSONArray("diseaseItemList");
        ArrayList<DiseaseEntity> diseaseItemList = new ArrayList<DiseaseEntity>();
        // The disease list is attached to the entity before it is filled, so the entries added by
        // the loop are visible through diagnoseEntity.mDiseaseItems.
        diagnoseEntity.mDiseaseItems = diseaseItemList;

        for (int i = 0; i < array.length(); i++) {
            DiseaseEntity entity = DiseaseEntity.fromJson(array.getJSONObject(i));
            diseaseItemList.add(entity);
        }

        return diagnoseEntity;
    }

    /**
     * Parses body parts: "partId" and "partName" from each required entry of "items".
     */
    @Override
    public List<OrganEntity> parseGetOrganList(JSONObject js)
            throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        JSONArray array = js.getJSONArray("items");
        List<OrganEntity> list = new ArrayList<OrganEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonEntity = array.getJSONObject(i);
            OrganEntity organItem = new OrganEntity();
            organItem.setOrganId(jsonEntity.getString("partId"));
            organItem.setOrganName(jsonEntity.getString("partName"));
            list.add(organItem);
        }
        return list;
    }

    /**
     * Parses symptoms: uuid, name and content, each required, written directly to SymptomEntity's
     * fields.
     */
    @Override
    public List<SymptomEntity> parseGetSymptomList(JSONObject js)
            throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        JSONArray array = js.getJSONArray("items");
        List<SymptomEntity> list = new ArrayList<SymptomEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonEntity = array.getJSONObject(i);
            SymptomEntity symptomItem = new SymptomEntity();
            symptomItem.uuid = jsonEntity.getString("symptomUuid");
            symptomItem.name = jsonEntity.getString("symptomName");
            symptomItem.content = jsonEntity.getString("symptomContent");
            list.add(symptomItem);
        }
        return list;

    }

    /**
     * Each advert is built by AdvertEntity's JSONObject constructor; "items" is required.
     */
    @Override
    public List<AdvertEntity> parseAdvertisment(JSONObject js) throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        JSONArray array = js.getJSONArray("items");
        List<AdvertEntity> items = new ArrayList<AdvertEntity>();
        for (int i = 0; i < array.length(); i++) {
            items.add(new AdvertEntity(array.getJSONObject(i)));
        }
        return items;
    }

    /**
     * Flag 0 means not a favorite and 1 means it is one; any other flag throws with the server
     * message. checkGlobalCode already sends a nonzero flag through checkFlag, so the branch for 1
     * is reached only when that inner check returned without throwing. Unlike the optInt inside
     * the check, getInt here requires "flag" to be present.
     */
    @Override
    public boolean parseExisitFav(JSONObject js) throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        final int flag = js.getInt("flag");
        switch (flag) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                throw new OperationFailedException(js.optString("message",
                        "服务返回失败：" + flag), 0, flag);
        }
    }

    /**
     * Parses the consult conversation list into ConsultMessage rows. Paging values become 0 when
     * null, and a null "items" gives an empty list. The session id joins doctorUserId and
     * patientId with "_": "7" and "9" give "7_9", the format getDoctorIdAndPatientId splits.
     */
    @Override
    public ResultListEntity<ConsultMessage> parseConsultListEntity(JSONObject js) throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        ResultListEntity<ConsultMessage> resEntity = new ResultListEntity<ConsultMessage>();

        resEntity.setCurrentPageNum(js.isNull("pageNo") ? 0 : js.getInt("pageNo"));
        resEntity.setPageSize(js.isNull("pageSize") ? 0 : js.getInt("pageSize"));
        resEntity.setPageCount(js.isNull("pageCount") ? 0 : js.getInt("pageCount"));
        resEntity.setRecordCount(js.isNull("recordCount") ? 0 : js.getInt("recordCount"));

        JSONArray array = null;
        if (js.isNull("items")) {
            array = new JSONArray();
        } else {
            array = js.getJSONArray("items");
        }
        List<ConsultMessage> list = new ArrayList<ConsultMessage>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject consultObject = array.getJSONObject(i);
            ConsultMessage message = new ConsultMessage();

            String doctorUserId = consultObject.optString("doctorUserId", "");
            String patientId = consultObject.optString("patientId", "");
            message.set_doctorId(doctorUserId);
            message.set_patientId(patientId);
            message.set_sessionId(doctorUserId + "_" + patientId);
            // contentType 0 (or absent) copies the text. Types 1 and 2 store fixed image and voice
            // placeholders instead of the payload. Any other value leaves the content unset.
            int contentType = consultObject.optInt("contentType", 0);
            if (contentType == 0) {
                message.set_content(consultObject.optString("content", ""));
            } else if (contentType == 1) {
                message.set_content("[图片]");
            } else if (contentType == 2) {
                message.set_content("[语音]");
            }
            message.set_userName(consultObject.optString("doctorName", ""));
            message.set_photo(consultObject.optString("doctorPhoto", ""));

            // "gmtModified" fills both the display date and the HTTP date, so they start out
            // equal.
            String date = consultObject.optString("gmtModified", "");
            message.set_date(date);
            message.set_httpDate(date);


            message.set_expColumn(consultObject.optString("consultId", ""));
            message.set_expertId(consultObject.optString("doctorId", ""));
            // patientRead 0 (or absent) gives state 1 and any other value gives state 2. Every row
            // of this list gets type 5.
            if (consultObject.optInt("patientRead",0) == 0) {
                message.set_state(1);
            } else {
                message.set_state(2);
            }
            message.set_type(5);
            list.add(message);
        }
        resEntity.setResultList(list);
        return resEntity;

    }

    /**
     * Parses a page of consult doctors. Paging values become 0 when null, and a null "items" gives
     * an empty list. The doctor id is optional (from "doctorUserId", default ""). All other fields
     * are required, and "consultNum" must be an int.
     */
    @Override
    public ResultListEntity<ConsultDoctorEntity> parseConsultDoctorListEntity(
            JSONObject js) throws JSONException, OperationFailedException,
            ParseException {
        checkGlobalCode(js);
        ResultListEntity<ConsultDoctorEntity> resEntity = new ResultListEntity<ConsultDoctorEntity>();

        resEntity.setCurrentPageNum(js.isNull("pageNo") ? 0 : js.getInt("pageNo"));
        resEntity.setPageSize(js.isNull("pageSize") ? 0 : js.getInt("pageSize"));
        resEntity.setPageCount(js.isNull("pageCount") ? 0 : js.getInt("pageCount"));
        resEntity.setRecordCount(js.isNull("recordCount") ? 0 : js.getInt("recordCount"));
        JSONArray array = null;
        if (js.isNull("items")) {
            array = new JSONArray();
        } else {
            array = js.getJSONArray("items");
        }
        List<ConsultDoctorEntity> list = new ArrayList<ConsultDoctorEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject doctObject = array.getJSONObject(i);
            ConsultDoctorEntity entity = new ConsultDoctorEntity();

            entity.setDoctorId(doctObject.optString("doctorUserId"));// 医生id
            entity.setDoctorName(doctObject.getString("doctorName"));// 医生名字
            entity.setDoctorTechicalTitle(doctObject
                    .getString("doctorTechicalTitle"));// 医生职位
            entity.setDoctorAcademicTitle(doctObject
                    .getString("doctorAcademicTitle"));// 医生头衔
            entity.setHospitalId(doctObject.getString("hospitalId"));// 医院id
            entity.setConsultNum(doctObject.getInt("consultNum"));//咨询数量
            entity.setHospitalName(doctObject.getString("hospitalName"));// 医院名
            entity.setHospDeptName(doctObject.getString("hospDeptName"));
            entity.setDoctorPhoto(doctObject.getString("doctorPhoto"));
            list.add(entity);
        }
        resEntity.setResultList(list);
        return resEntity;

    }

    /**
     * Parses the result of posting a consult message. There is no checkGlobalCode, so "code" is
     * never looked at. Every field is optional, and the flag is kept as a string with default
     * "-1". Flag "3" skips validation and is returned to the caller unchanged. Other flags go
     * through checkFlagForCheckCode: 0 returns the result and 2 throws. A missing flag stores
     * "-1", but the check reads it as 0 and does not throw.
     */
    @Override
    public ConsultMessageResult parseConsultMessage(JSONObject js) throws JSONException, OperationFailedException, ParseException {
        ConsultMessageResult result = new ConsultMessageResult();
        result.setMessage(js.optString("message", ""));
        result.setFlag(js.optString("flag", "-1"));
        result.setAudio(js.optString("voiceFile", ""));
        result.setContent(js.optString("content", ""));
        result.setDoctorUserId(js.optString("doctorUserId", ""));
        result.setGmtCreated(js.optString("replyDateTime", ""));
        result.setImagePath(js.optString("images", ""));
        result.setMessageId(js.optString("consultReplyId", "0"));
        result.setPatientId(js.optString("patientId", ""));
        result.setPatientAge(js.optString("age", ""));
        result.setPatientName(js.optString("patientName", ""));
        // "sex" defaults to 1 before the Gender lookup, and only the gender's name string is
        // stored.
        final Gender gender = Gender.getGender(js.optInt("sex", 1));
        result.setPatientSex(gender.getName());



        final int contentType = js.optInt("contentType", 0);
        result.setContentType(contentType);

        // The session id uses the same doctorUserId_patientId format as parseConsultListEntity.
        // When both ids are missing it is just "_".
        result.setSessionId(result.getDoctorUserId() + "_" + result.getPatientId());

        if (!"3".equals(result.getFlag())) {
            checkFlagForCheckCode(js);
        }
        return result;
    }

    /**
     * Each waiting-doctor entry is built by WaitingDocEntity's JSONObject constructor; "items" is
     * required.
     */
    @Override
    public List<WaitingDocEntity> parseWaittingDocList(JSONObject js)
            throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        ArrayList<WaitingDocEntity> list = new ArrayList<WaitingDocEntity>();

        JSONArray array = js.getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            list.add(new WaitingDocEntity(array.getJSONObject(i)));
        }

        return list;
    }

    @Override
    public List<PrescriptionEntity> parseGetPrescriptionList(JSONObject js)
            throws JSONException, OperationFailedException {

        checkGlobalCode(js);
        // Prescriptions are read from "patientRecipeList", not the usual "items", and that key is
        // required.
        JSONArray arr = js.getJSONArray("patientRecipeList");
        ArrayList<PrescriptionEntity> list = new ArrayList<PrescriptionEntity>();
        for (int i = 0; i < arr.length(); i++) {
            list.add(new PrescriptionEntity(arr.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Parses the prescription list. A missing or null "items" gives an empty list, and each row is
     * built by PrescriptionListEntity's JSON constructor.
     */
    @Override
    public List<PrescriptionListEntity> parseCFDList(JSONObject js)
            throws JSONException, OperationFailedException {
        JSONArray arr = null;
        checkGlobalCode(js);
        if (js.isNull("items")) {
            arr = new JSONArray();
        } else {
            arr = js.getJSONArray("items");
        }
        ArrayList<PrescriptionListEntity> list = new ArrayList<PrescriptionListEntity>();
        for (int i = 0; i < arr.length(); i++) {
            list.add(new PrescriptionListEntity(arr.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Parses a prescription's detail lines. A missing or null "items" gives an empty list, and
     * each line is built by PrescriptionDetailEntity's JSON constructor.
     */
    @Override
    public List<PrescriptionDetailEntity> parseGetPrescriptionDetail(
            JSONObject js) throws JSONException, OperationFailedException {

        checkGlobalCode(js);
        JSONArray arr = null;
        if (js.isNull("items")) {
            arr = new JSONArray();
        } else {
            arr = js.getJSONArray("items");
        }
        ArrayList<PrescriptionDetailEntity> list = new ArrayList<PrescriptionDetailEntity>();
        for (int i = 0; i < arr.length(); i++) {
            PrescriptionDetailEntity obj = new PrescriptionDetailEntity(
                    arr.getJSONObject(i));
            list.add(obj);
        }
        return list;
    }

    /**
     * Parses a report's detail. The header fields are optional with "" defaults. "titles" holds
     * the sections, and each section holds a "columns" array of name, value and extStr triples. A
     * null or absent array at either level becomes an empty list, so a report with no sections
     * still returns its header.
     */
    @Override
    public ReportDetailInfoEntity parseGetReportDetailList(JSONObject js)
            throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        ReportDetailInfoEntity reportInfoEntity = new ReportDetailInfoEntity();
        reportInfoEntity.reportDetailInfoName = js.optString("userName", "");
        reportInfoEntity.reportDetailInfoAge = js.optString("age", "");
        reportInfoEntity.reportDetailInfoSex = js.optString("sex", "");
        reportInfoEntity.reportDetailInfoTitle = js.optString("reportName",
                "");
        reportInfoEntity.reportDetailInfoResult = js
                .optString("diagnosis", "");
        reportInfoEntity.reportDetailInfoDate = js.optString("samplingTime",
                "");

        JSONArray array = null;
        if (js.isNull("titles")) {
            array = new JSONArray();
        } else {
            array = js.getJSONArray("titles");
        }

        List<ReportDetailEntity> list = new ArrayList<ReportDetailEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonEntity = array.getJSONObject(i);
            ReportDetailEntity reportDetailColumnEntity = new ReportDetailEntity();
            reportDetailColumnEntity.reportDetailName = jsonEntity.optString(
                    "title", "");
            JSONArray columnArray = null;
            if (jsonEntity.isNull("columns")) {
                columnArray = new JSONArray();
            } else {
                columnArray = jsonEntity.getJSONArray("columns");
            }

            List<ReportColumnEntity> columns = new ArrayList<ReportColumnEntity>();
            for (int j = 0; j < columnArray.length(); j++) {
                JSONObject columnJsonEntity = columnArray.getJSONObject(j);

                ReportColumnEntity reportColumnEntity = new ReportColumnEntity();
                reportColumnEntity.name = columnJsonEntity.optString("name",
                        "");
                reportColumnEntity.value = columnJsonEntity.optString("value",
                        "");
                // "extStr" is stored as the column's state and defaults to "".
                reportColumnEntity.state = columnJsonEntity.optString("extStr",
                        "");
                columns.add(reportColumnEntity);
            }

            reportDetailColumnEntity.columns = columns;
            list.add(reportDetailColumnEntity);
        }

        reportInfoEntity.items = list;
        return reportInfoEntity;
    }

    /**
     * Parses an upload result. The code and message are copied into the entity as strings, after
     * checkGlobalCode has already validated the code. A missing "data" gives an empty data list.
     * Null file fields become "", and fileSize becomes 0.
     */
    @Override
    public CaseHistoryUploadImageEntity parseUploadCaseHistoryImage(JSONObject json)
            throws JSONException, OperationFailedException {

        checkGlobalCode(json);

        CaseHistoryUploadImageEntity entity = new CaseHistoryUploadImageEntity();
        entity.setCode(json.isNull("code") ? "" : json.getString("code"));
        entity.setMessage(json.isNull("message") ? "" : json.getString("message"));
        JSONArray items = null;

        if (json.isNull("data")) {
            items = new JSONArray();
        } else {
            items = json.getJSONArray("data");
        }

        List<CaseHistoryUploadImageEntity.Data> datas = new ArrayList<CaseHistoryUploadImageEntity.Data>();

        for (int i = 0; i < items.length(); i++) {
            // Each element is read with getString and parsed again, so it is accepted whether the
            // server sends a nested object (rendered as JSON text) or a string holding JSON. A
            // string that is not valid JSON throws JSONException.
            JSONObject jsonchild = new JSONObject(items.getString(i));
            CaseHistoryUploadImageEntity.Data data = new CaseHistoryUploadImageEntity.Data();
            data.setUuid(jsonchild.isNull("uuid") ? "" : jsonchild
                    .getString("uuid"));
            data.setFilePath(jsonchild.isNull("filePath") ? "" : jsonchild
                    .getString("filePath"));
            data.setAimFileName(jsonchild.isNull("aimFileName") ? "" : jsonchild
                    .getString("aimFileName"));
            data.setOriFileName(jsonchild.isNull("oriFileName") ? "" : jsonchild
                    .getString("oriFileName"));
            data.setFileSize(jsonchild.isNull("fileSize") ? 0 : jsonchild
                    .getLong("fileSize"));
            data.setFileExt(jsonchild.isNull("fileExt") ? "" : jsonchild
                    .getString("fileExt"));
            datas.add(data);
        }

        entity.setDataList(datas);
        return entity;
    }

    /**
     * The case detail is split across four required sub-objects: clinic, feedback, mainSuit and
     * perfect. A missing one throws JSONException. Inside them almost every field is optional and
     * becomes "" (or 0 for clinicApm and afterDay) when null or absent; the clinic part is read
     * into GuahaoEntity.
     */
    @Override
    public CaseDetailEntity parseQueryCaseDetailTask(JSONObject req)
            throws JSONException, OperationFailedException {
        checkGlobalCode(req);
        CaseDetailEntity entity = new CaseDetailEntity();
        FeedbackEntity feedbackEntity = new FeedbackEntity();
        GuahaoEntity guahaoEntity = new GuahaoEntity();
        MainSuitEntity mainSuitEntity = new MainSuitEntity();
        PerfectEntity perfectEntity = new PerfectEntity();

        JSONObject guahaoObject = req.getJSONObject("clinic");
        guahaoEntity.setPatientId(guahaoObject.isNull("patientId") ? ""
                : guahaoObject.getString("patientId"));
        guahaoEntity.setClinicType(guahaoObject.optString("clinicName",""));

        guahaoEntity.setDoctorAcademicTitle(guahaoObject
                .isNull("doctorAcademicTitle") ? "" : guahaoObject
                .getString("doctorAcademicTitle"));
        guahaoEntity.setDossierId(guahaoObject.isNull("dossierId") ? ""
                : guahaoObject.getString("dossierId"));
        guahaoEntity.setDoctorId(guahaoObject.optString("doctorId", ""));
        guahaoEntity.setAction(guahaoObject.optString("action", ""));
        guahaoEntity.setDoctorName(guahaoObject.isNull("doctorName") ? ""
                : guahaoObject.getString("doctorName"));
        guahaoEntity.setDoctorTechicalTitle(guahaoObject
                .isNull("doctorTechicalTitle") ? "" : guahaoObject
                .getString("doctorTechicalTitle"));
        guahaoEntity.setGuahaoApm(guahaoObject.isNull("clinicApm") ? 0
                : guahaoObject.getInt("clinicApm"));
        guahaoEntity.setGuahaoDate(guahaoObject.isNull("clinicDate") ? ""
                : guahaoObject.getString("clinicDate"));
        guahaoEntity.setHospDeptName(guahaoObject.isNull("hospDeptName") ? ""
                : guahaoObject.getString("hospDeptName"));
        guahaoEntity.setHospitalName(guahaoObject.isNull("hospitalName") ? ""
                : guahaoObject.getString("hospitalName"));
        guahaoEntity.setPatientNam(guahaoObject.isNull("patientName") ? ""
                : guahaoObject.getString("patientName"));
        guahaoEntity.setGuahaoWeek(guahaoObject.isNull("clinicWeek") ? ""
                : guahaoObject.getString("clinicWeek"));
        guahaoEntity.setHospitalId(guahaoObject.isNull("HospitalId") ? ""
                : guahaoObject.getString("HospitalId"));
        entity.setGuahaoEntity(guahaoEntity);

        // The feedback state is kept as a string. afterDay is read as an int only when it is not
        // null.
        JSONObject feedbackObject = req.getJSONObject("feedback");
        feedbackEntity
                .setFeedbackDesc(feedbackObject.isNull("feedbackDesc") ? ""
                        : feedbackObject.getString("feedbackDesc"));
        feedbackEntity.setFeedbackPic(feedbackObject.isNull("feedbackPic") ? ""
                : feedbackObject.getString("feedbackPic"));
        feedbackEntity
                .setFeedbackState(feedbackObject.isNull("feedbackState") ? ""
                        : feedbackObject.getString("feedbackState"));
        feedbackEntity
                .setAfterDay(!feedbackObject.isNull("afterDay") ? feedbackObject
                        .getInt("afterDay") : 0);
        entity.setFeedbackEntity(feedbackEntity);

        JSONObject mainSuitObject = req.getJSONObject("mainSuit");
        mainSuitEntity.setDiseaseName(mainSuitObject.isNull("diseaseName") ? ""
                : mainSuitObject.getString("diseaseName"));
        mainSuitEntity
                .setIllnessState(mainSuitObject.isNull("illnessState") ? ""
                        : mainSuitObject.getString("illnessState"));
        mainSuitEntity.setMainSuitPic(mainSuitObject.isNull("mainSuitPic") ? ""
                : mainSuitObject.getString("mainSuitPic"));
        mainSuitEntity.setSymptom(mainSuitObject.isNull("symptom") ? ""
                : mainSuitObject.getString("symptom"));
        entity.setMainSuitEntity(mainSuitEntity);

        JSONObject perfectObject = req.getJSONObject("perfect");
        perfectEntity.setDiagnose(perfectObject.isNull("diagnose") ? ""
                : perfectObject.getString("diagnose"));
        perfectEntity.setEnjoin(perfectObject.isNull("enjoin") ? ""
                : perfectObject.getString("enjoin"));
        perfectEntity.setRecipePic(perfectObject.isNull("recipePic") ? ""
                : perfectObject.getString("recipePic"));
        perfectEntity.setReportPic(perfectObject.isNull("reportPic") ? ""
                : perfectObject.getString("reportPic"));
        entity.setPerfectEntity(perfectEntity);

        return entity;
    }

    /**
     * Returns null after both checks; the only success signal is the absence of an exception.
     * parseSendFeedBack follows the same pattern.
     */
    @Override
    public String parseAddPerfect(JSONObject req) throws JSONException,
            OperationFailedException {
        checkGlobalCode(req);
        checkFlag(req);
        return null;
    }

    /**
     * Returns the patient and dossier ids that link an order to a case history; both are required.
     */
    @Override
    public OrderDossierRelateEntity parseOrderDossierRelate(JSONObject req)
            throws JSONException, OperationFailedException {
        checkGlobalCode(req);
        OrderDossierRelateEntity entity = new OrderDossierRelateEntity();
        entity.setPatientId(req.getString("patientId"));
        entity.setDossierId(req.getString("dossierId"));
        return entity;
    }

    @Override
    public String parseSendFeedBack(JSONObject req) throws JSONException,
            OperationFailedException {
        checkGlobalCode(req);
        checkFlag(req);
        return null;
    }

    /**
     * Returns the new case history's "dossierId", which is required. Only checkGlobalCode runs
     * first, which also covers a nonzero flag.
     */
    @Override
    public String parseCreatCaseHistory(JSONObject req) throws JSONException,
            OperationFailedException {
        checkGlobalCode(req);
        return req.getString("dossierId");
    }

    /**
     * Parses hospital navigation: the id, explanation and photo string, all required.
     */
    @Override
    public HospitalNavigation hospitalNavigation(JSONObject object)
            throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        HospitalNavigation navigation = new HospitalNavigation();
        navigation.setNavigationId(object.getString("navigationId"));
        navigation.setExplain(object.getString("explain"));
        navigation.setPhotos(object.getString("photo"));
        return navigation;
    }

    /**
     * Parses navigation steps. Each item needs "explain", "location" and "photo"; "items" itself
     * is required.
     */
    @Override
    public List<NavigationDetail> navigationDetail(JSONObject object)
            throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        List<NavigationDetail> details = new ArrayList<NavigationDetail>();
        JSONArray array = object.getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            NavigationDetail detail = new NavigationDetail();
            detail.setExplain(obj.getString("explain"));
            detail.setLocationn(obj.getString("location"));
            detail.setPhoto(obj.getString("photo"));
            details.add(detail);
        }
        return details;
    }

    /**
     * Parses the followed-doctor page. The paging ints are required, and a missing or null "items"
     * gives an empty list. "feature" and "doctorHaoyuanStatus" are optional ("" and 0); every
     * other doctor field is required.
     */
    @Override
    public AttentionEntity attentionDoctList(JSONObject object)
            throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        AttentionEntity entity = new AttentionEntity();
        entity.setPageNo(object.getInt("pageNo"));
        entity.setPageCount(object.getInt("pageCount"));
        entity.setPageSize(object.getInt("pageSize"));
        entity.setRecordCount(object.getInt("recordCount"));
        List<AttentionDoctor> doctors = new ArrayList<AttentionDoctor>();
        if (!object.isNull("items")) {
            JSONArray array = object.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                AttentionDoctor doctor = new AttentionDoctor();
                JSONObject obj = array.getJSONObject(i);
                doctor.setExpertId(obj.getString("doctorId"));
                doctor.setHospitalId(obj.getString("hospitalId"));
                doctor.setHospitalName(obj.getString("hospitalName"));
                doctor.setDoctorName(obj.getString("doctorName"));
                doctor.setDoctorTechicalTitle(obj
                        .getString("doctorTechnicalTitle"));
                doctor.setDoctorAcademicTitle(obj
                        .getString("doctorAcademicTitle"));
                doctor.setHospDeptId(obj.getString("departmentId"));
                doctor.setHospDeptName(obj.getString("departmentName"));
                doctor.setDoctorPhoto(obj.getString("doctorPhoto"));
                doctor.setPatientNum(obj.getString("patientCount"));
                doctor.setFeature(obj.optString("feature", ""));

                doctor.setHaoyuan(obj.optInt("doctorHaoyuanStatus", 0));
                doctors.add(doctor);
            }
        }
        entity.setItems(doctors);
        return entity;
    }

    /**
     * Merges two responses and checks both before reading either, so a failure in the second still
     * stops any entity from being built. object1 supplies the hospital profile, with coordinates
     * kept as strings. object2 supplies "patientCount" (required) and the two rates and
     * "commentCount" (optional, 0 when absent).
     */
    @Override
    public HospitalEntity parseGetHospitalDetail(JSONObject object1, JSONObject object2)
            throws JSONException, OperationFailedException {
        checkGlobalCode(object1);
        checkGlobalCode(object2);
        HospitalEntity entity = new HospitalEntity();
        entity.setHospitalName(object1.getString("hospitalName"));
        entity.setHospitalAddress(object1.getString("hospitalAddress"));
        entity.setHospitalPhone(object1.getString("hospitalPhone"));
        entity.setHospitalId(object1.getString("hospitalId"));
        entity.setHospitalLevel(object1.getString("hospitalLevel"));
        entity.setHospitalLongitude(object1.getString("hospitalLongitude"));
        entity.setHospitalLatitude(object1.getString("hospitalLatitude"));
        entity.setHospitalRank(object1.getString("hospitalRank"));
        entity.setHospitalPatientNum(object2.getString("patientCount"));
        entity.setHospitalIntroduction(object1.optString("hospitalIntroduction", ""));
        entity.setHospitalPhoto(object1.optString("hospitalPhoto", ""));

        entity.setHospServiceRate(object2.optInt("attitudeRate"));
        entity.setHospEffectRate(object2.optInt("effectRate"));
        entity.setCommNum(object2.optLong("commentCount"));
        entity.setHeadPic(object1.optString("hospitalHeadBgPic", ""));
        return entity;
    }

    /**
     * Parses the order list. Every order field is read as a string, including "clinicFee" and
     * "action", which getString converts from numbers (15 becomes "15"). Only "resendSMS" is
     * optional and defaults to 0.
     */
    @Override
    public OrderListEntity parseGetOrderList(JSONObject object)
            throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        OrderListEntity orderListEntity = new OrderListEntity();
        orderListEntity.setPageNo(object.getInt("pageNo"));
        orderListEntity.setPageCount(object.getInt("pageCount"));
        orderListEntity.setPageSize(object.getInt("pageSize"));
        orderListEntity.setRecordCount(object.getInt("recordCount"));
        ArrayList<OrderEntity> list = new ArrayList<OrderEntity>();
        JSONArray arr = object.getJSONArray("items");

        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            OrderEntity entity = new OrderEntity();
            entity.setOrderNo(obj.getString("orderNo"));
            entity.setCreatedTime(obj.getString("createdTime"));
            entity.setHospitalId(obj.getString("hospitalId"));
            entity.setHospitalName(obj.getString("hospitalName"));
            entity.setExpertId(obj.getString("expertId"));
            entity.setExpertName(obj.getString("expertName"));
            entity.setExpertPhoto(obj.getString("expertPhoto"));
            entity.setExpertTechicalTitle(obj.getString("expertTechicalTitle"));
            entity.setExpertAcademicTitle(obj.getString("expertAcademicTitle"));
            entity.setHospDeptId(obj.getString("hospDeptId"));
            entity.setHospDeptName(obj.getString("hospDeptName"));
            entity.setName(obj.getString("name"));
            entity.setClinicDate(obj.getString("clinicDate"));
            entity.setClinicTime(obj.getString("clinicTime"));
            entity.setClinicFee(obj.getString("clinicFee"));
            entity.setOrderStatus(obj.getString("orderStatus"));
            entity.setAction(obj.getString("action"));
            entity.setResendSMS(obj.optInt("resendSMS",0));
            list.add(entity);

        }
        orderListEntity.setOrders(list);
        return orderListEntity;
    }

    /**
     * Parses a chat page. Besides paging, the top level must carry patientName, age, sex and
     * consultNum, and age and consultNum must be ints. Every chat field is required, and
     * "userType" must be an int.
     */
    @Override
    public ConsultResultListEntity<ChatEntity> parseConsultResultListEntity(
            JSONObject js) throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        ConsultResultListEntity<ChatEntity> resEntity = new ConsultResultListEntity<ChatEntity>();

        resEntity.setCurrentPageNum(js.getInt("pageNo"));
        resEntity.setPageSize(js.getInt("pageSize"));
        resEntity.setPageCount(js.getInt("pageCount"));
        resEntity.setRecordCount(js.getInt("recordCount"));

        resEntity.setPatientName(js.getString("patientName"));
        resEntity.setAge(js.getInt("age"));
        resEntity.setSex(js.getString("sex"));
        resEntity.setConsultNum(js.getInt("consultNum"));

        JSONArray array = js.getJSONArray("items");
        List<ChatEntity> list = new ArrayList<ChatEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject consultObject = array.getJSONObject(i);
            ChatEntity entity = new ChatEntity();
            entity.setUserId(consultObject.getString("userId"));
            entity.setUserType(consultObject.getInt("userType"));
            entity.setText(consultObject.getString("text"));
            entity.setDate(consultObject.getString("date"));
            entity.setPatientId(consultObject.getString("patientId"));
            entity.setPhoto(consultObject.getString("photo"));
            entity.setImage(consultObject.getString("image"));
            entity.setAudio(consultObject.getString("audio"));
            list.add(entity);
        }

        resEntity.setResultList(list);
        return resEntity;
    }

    /**
     * Parses a friend page. "friendId" is optional ("" when absent). Name, photo, age and sex are
     * required, and the sex code is converted with Gender.getGender.
     */
    @Override
    public ResultListEntity<ConsultFriendEntity> parseConsultFriendsListEntity(
            JSONObject js) throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        ResultListEntity<ConsultFriendEntity> resEntity = new ResultListEntity<ConsultFriendEntity>();

        resEntity.setCurrentPageNum(js.getInt("pageNo"));
        resEntity.setPageSize(js.getInt("pageSize"));
        resEntity.setPageCount(js.getInt("pageCount"));
        resEntity.setRecordCount(js.getInt("recordCount"));

        JSONArray array = js.getJSONArray("items");
        List<ConsultFriendEntity> list = new ArrayList<ConsultFriendEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject doctObject = array.getJSONObject(i);
            ConsultFriendEntity entity = new ConsultFriendEntity();

            entity.setFriendId(doctObject.optString("friendId"));
            entity.setFriendName(doctObject.getString("friendName"));
            entity.setFriendPhoto(doctObject.getString("friendPhoto"));
            entity.setAge(doctObject.getInt("age"));
            final Gender gender = Gender.getGender(doctObject.getInt("sex"));
            entity.setSex(gender);
            list.add(entity);
        }
        resEntity.setResultList(list);
        return resEntity;

    }

    /**
     * Parses friend requests. "applyStatus" is a required int; the other request fields are
     * optional except userName and userHeadPhoto.
     */
    @Override
    public ResultListEntity<ConsultFriendApplyEntity> parseConsultFriendApplysListEntity(
            JSONObject js) throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        ResultListEntity<ConsultFriendApplyEntity> resEntity = new ResultListEntity<ConsultFriendApplyEntity>();

        resEntity.setCurrentPageNum(js.getInt("pageNo"));
        resEntity.setPageSize(js.getInt("pageSize"));
        resEntity.setPageCount(js.getInt("pageCount"));
        resEntity.setRecordCount(js.getInt("recordCount"));

        JSONArray array = js.getJSONArray("items");
        List<ConsultFriendApplyEntity> list = new ArrayList<ConsultFriendApplyEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject applyObject = array.getJSONObject(i);
            ConsultFriendApplyEntity entity = new ConsultFriendApplyEntity();

            entity.setApplyId(applyObject.optString("applyId"));
            entity.setUserId(applyObject.optString("userId"));
            entity.setUserName(applyObject.getString("userName"));
            entity.setUserHeadPhoto(applyObject.getString("userHeadPhoto"));
            entity.setApplyStatus(applyObject.getInt("applyStatus"));
            entity.setApplyDesc(applyObject.optString("applyDesc"));
            entity.setApplyDate(applyObject.optString("applyDate"));
            list.add(entity);
        }
        resEntity.setResultList(list);
        return resEntity;

    }

    /**
     * Parses doctor requests. Only "applyStatus" is required; every other field falls back to ""
     * through optString.
     */
    @Override
    public ResultListEntity<ConsultDoctorApplyEntity> parseConsultDoctorApplysListEntity(
            JSONObject js) throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        ResultListEntity<ConsultDoctorApplyEntity> resEntity = new ResultListEntity<ConsultDoctorApplyEntity>();

        resEntity.setCurrentPageNum(js.getInt("pageNo"));
        resEntity.setPageSize(js.getInt("pageSize"));
        resEntity.setPageCount(js.getInt("pageCount"));
        resEntity.setRecordCount(js.getInt("recordCount"));

        JSONArray array = js.getJSONArray("items");
        List<ConsultDoctorApplyEntity> list = new ArrayList<ConsultDoctorApplyEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject applyObject = array.getJSONObject(i);
            ConsultDoctorApplyEntity entity = new ConsultDoctorApplyEntity();

            entity.setApplyStatus(applyObject.getInt("applyStatus"));
            entity.setDoctorHeadPhoto(applyObject.optString("doctorHeadPhoto"));
            entity.setDoctorName(applyObject.optString("doctorName"));// 医生名字
            entity.setApplyId(applyObject.optString("applyId"));
            entity.setDoctorUserId(applyObject.optString("doctorUserId"));
            entity.setExpertId(applyObject.optString("expertId"));
            entity.setPatientId(applyObject.optString("patientId"));
            entity.setPatientName(applyObject.optString("patientName"));
            entity.setPatientNickName(applyObject.optString("patientNickName"));
            entity.setPatientUserId(applyObject.optString("patientUserId"));
            entity.setApplyDate(applyObject.optString("applyDate"));

            list.add(entity);
        }
        resEntity.setResultList(list);
        return resEntity;

    }

    @Override
    public void parseUpdateConsultFriendApply(JSONObject js)
            throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        checkFlag(js);
    }

    @Override
    public void parseUpdateConsultDoctorApply(JSONObject js) throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        checkFlag(js);
    }

    /**
     * Parses a consult history page. The header values are read once and copied into every
     * message. patientSex 1 (or absent) becomes "男" and any other value "女". patientAge defaults
     * to "0", and the session id is doctorUserId + "_" + patientId. Every row gets the doctor id
     * as its user id; the server's userType is stored next to it.
     */
    @Override
    public ResultListEntity<ConsultHistoryMessage> parseConsultHistoryResultListEntity(
            JSONObject js) throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        ResultListEntity<ConsultHistoryMessage> resEntity = new ResultListEntity<ConsultHistoryMessage>();

        resEntity.setCurrentPageNum(js.optInt("pageNo", 0));
        resEntity.setPageSize(js.optInt("pageSize", 0));
        resEntity.setPageCount(js.optInt("pageCount", 0));
        resEntity.setRecordCount(js.optInt("recordCount", 0));

        String patientName = js.optString("patientName", "");
        String patientAge = js.optString("patientAge", "0");
        String patientSex;
        if (js.optInt("patientSex", 1) == 1) {
            patientSex = "男";
        } else {
            patientSex = "女";
        }
        final String patientId = js.optString("patientId", "");
        final String doctorId = js.optString("doctorUserId", "");
        final String sessionId = doctorId + "_" + patientId;

        JSONArray array = js.getJSONArray("items");
        List<ConsultHistoryMessage> list = new ArrayList<ConsultHistoryMessage>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject consultObject = array.getJSONObject(i);
            ConsultHistoryMessage message = new ConsultHistoryMessage();
            // In Java source "\\/" is a backslash followed by a slash, so escaped paths such as
            // "a\/b.amr" become "a/b.amr". A missing voice file gives "".
            message.set_audio(consultObject.optString("voiceFile", "").replace("\\/", "/"));
            message.set_audioState(0);
            message.set_date(consultObject.getString("replyDateTime"));
            message.set_image(consultObject.optString("images", "").replace("\\/", "/"));
            // "consultReplyId" must be a decimal numeric string. Long.valueOf throws
            // NumberFormatException otherwise, which is not a JSONException, so catches for
            // JSONException alone won't see it.
            message.set_messageId(Long.valueOf(consultObject
                    .getString("consultReplyId")));
            message.set_patientAge(patientAge);
            message.set_patientName(patientName);
            message.set_patientSex(patientSex);
            message.set_patientId(patientId);
            message.set_sessionId(sessionId);
            message.set_state(1);
            message.set_text(consultObject.getString("content"));
            message.set_userId(doctorId);
            message.set_userType(consultObject.getInt("userType"));
            list.add(message);
        }

        resEntity.setResultList(list);
        return resEntity;

    }

    /**
     * Returns the expert and hospital ids found by mobile number; both are required.
     */
    @Override
    public FindDoctorEntity mobilefindDoctor(JSONObject obj)
            throws JSONException, OperationFailedException {
        checkGlobalCode(obj);
        FindDoctorEntity doctor = new FindDoctorEntity();
        doctor.setExpertId(obj.getString("expertId"));
        doctor.setHospitalId(obj.getString("hospitalId"));
        return doctor;
    }

    /**
     * After the code check, the whole response is handed to DoctorHomePageEntity.fromJson, which
     * decides the field rules.
     */
    @Override
    public DoctorHomePageEntity parseDoctorHomePage(JSONObject object)
            throws JSONException, OperationFailedException, ParseException {
        checkGlobalCode(object);
        return new DoctorHomePageEntity().fromJson(object);
    }

    /**
     * Each practice point is built by DoctPracticePointEntity.fromJson; "items" is required.
     */
    @Override
    public List<DoctPracticePointEntity> parseDoctorPracticePoint(JSONObject object) throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        JSONArray arr = object.getJSONArray("items");
        List<DoctPracticePointEntity> items = new ArrayList<DoctPracticePointEntity>();
        for (int i = 0; i < arr.length(); i++) {
            items.add(new DoctPracticePointEntity().fromJson(arr.getJSONObject(i)));
        }
        return items;
    }

    @Override
    public DoctorMasterVote parseDoctorMasterVote(JSONObject object) throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        return new DoctorMasterVote().fromJson(object);
    }

    /**
     * The same code-and-flag check as parseGlobalFlag, with no payload.
     */
    @Override
    public void parseCodeAndFlag(JSONObject object) throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        checkFlag(object);
    }

    /**
     * Parses a doctor's publications. The paging ints and "items" are required, and each entry is
     * built by DoctorPublishEntity.fromJson.
     */
    @Override
    public ResultListEntity<DoctorPublishEntity> parseDoctorPublishList(JSONObject object) throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        ResultListEntity<DoctorPublishEntity> resEntity = new ResultListEntity<DoctorPublishEntity>();
        resEntity.setCurrentPageNum(object.getInt("pageNo"));
        resEntity.setPageSize(object.getInt("pageSize"));
        resEntity.setPageCount(object.getInt("pageCount"));
        resEntity.setRecordCount(object.getInt("recordCount"));

        JSONArray array = object.getJSONArray("items");
        List<DoctorPublishEntity> list = new ArrayList<DoctorPublishEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject publishObject = array.getJSONObject(i);
            list.add(new DoctorPublishEntity().fromJson(publishObject));
        }

        resEntity.setResultList(list);
        return resEntity;
    }

    /**
     * Builds two parallel lists: the names at index 0 and the action keys at index 1, with
     * matching positions. Two fixed entries bracket the server ones, booking first and hospital
     * intro last. Null array elements are skipped. Example: items [{"name":"A","action":"a"},
     * null] gives names [预约挂号, A, 医院简介] and actions [yuyue, a, jianjie].
     */
    @Override
    public ArrayList<ArrayList<String>> parseFeatureConfig(JSONObject resp)
            throws JSONException, OperationFailedException {
        checkGlobalCode(resp);
        ArrayList<ArrayList<String>> arrs = new ArrayList<ArrayList<String>>();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> actions = new ArrayList<String>();
        names.add("预约挂号");
        actions.add("yuyue");
        if (!resp.isNull("items")) {
            JSONArray array = resp.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    // Each server entry needs both "name" and "action". A missing one throws
                    // JSONException, and the exception can come after the name was already added,
                    // because the two lists are appended separately.
                    names
                            .add(array.getJSONObject(i)
                                    .getString("name"));
                    actions.add(array.getJSONObject(i)
                            .getString("action"));
                }
            }
        }
        names.add("医院简介");
        actions.add("jianjie");
        arrs.add(names);
        arrs.add(actions);
        return arrs;
    }

    /**
     * Returns a one-element list: a single ReportInfoEntity with the user name, the patient id and
     * every report. All four report fields are required.
     */
    @Override
    public List<ReportInfoEntity> parseGetReportList(JSONObject js)
            throws JSONException, OperationFailedException {
        checkGlobalCode(js);
        ReportInfoEntity info = new ReportInfoEntity();
        ArrayList<ReportInfoEntity> list = new ArrayList<ReportInfoEntity>();

        info.name = js.optString("userName");
        info.patientId = js.optString("patientId");
        ArrayList<ReportEntity> lists = new ArrayList<ReportEntity>();
        JSONArray arrs = js.getJSONArray("items");
        for (int j = 0; j < arrs.length(); j++) {
            ReportEntity entity = new ReportEntity();
            entity.reportDate = arrs.getJSONObject(j).getString("reportTime");
            entity.reportId = arrs.getJSONObject(j).getString("reportId");
            entity.reportName = arrs.getJSONObject(j).getString("reportName");
            entity.reportType = arrs.getJSONObject(j).getString("reportType");
            lists.add(entity);
        }
        info.items = lists;
        list.add(info);
        return list;
    }

    /**
     * Parses the examination reports. A missing or null "items" gives an empty list. "reportId" is
     * read as a long and then turned back into text, so 123 or "123" both give "123", and a
     * non-numeric id throws JSONException. "hospitalId" is required.
     */
    @Override
    public List<ReportEntity> parseJCGBList(JSONObject js)
            throws JSONException, OperationFailedException {
        JSONArray arrs;
        checkGlobalCode(js);
        if (js.isNull("items")) {
            arrs = new JSONArray();
        } else {
            arrs = js.getJSONArray("items");
        }
        ArrayList<ReportEntity> lists = new ArrayList<ReportEntity>();
        for (int j = 0; j < arrs.length(); j++) {
            ReportEntity entity = new ReportEntity();
            entity.reportDate = arrs.getJSONObject(j).getString("reportTime");
            entity.reportId = String.valueOf(arrs.getJSONObject(j).getLong("reportId"));
            entity.reportName = arrs.getJSONObject(j).getString("reportName");
            entity.reportType = arrs.getJSONObject(j).getString("reportType");
            entity.hospitalId = arrs.getJSONObject(j).getString("hospitalId");
            lists.add(entity);
        }
        return lists;
    }

    /**
     * Returns null after parseGlobalFlag; success is only the absence of an exception.
     * parseUpdateProfile, parseReportToDossier and parseRepiceToDossier behave the same way.
     */
    @Override
    public String parseAddCard(JSONObject resp) throws JSONException,
            OperationFailedException {
        parseGlobalFlag(resp);
        return null;
    }

    @Override
    public String parseUpdateProfile(JSONObject resp) throws JSONException,
            OperationFailedException {
        parseGlobalFlag(resp);
        return null;
    }

    /**
     * Returns the new favorite's "id", which is required, after the code check.
     */
    @Override
    public String parseGetFav(JSONObject resp) throws JSONException,
            OperationFailedException {
        checkGlobalCode(resp);
        return resp.getString("id");
    }

    @Override
    public String parseReportToDossier(JSONObject resp) throws JSONException,
            OperationFailedException {
        parseGlobalFlag(resp);
        return null;
    }

    @Override
    public String parseRepiceToDossier(JSONObject resp) throws JSONException,
            OperationFailedException {
        parseGlobalFlag(resp);
        return null;
    }

    /**
     * Parses favorite hospitals into HospitalEntity objects. The favorite record id goes to
     * favorId; every field, including "hospitalPatientNum", is required.
     */
    @Override
    public ArrayList<HospitalEntity> parseHospitalFav(JSONObject resp)
            throws JSONException, OperationFailedException {
        checkGlobalCode(resp);
        ArrayList<HospitalEntity> list = new ArrayList<HospitalEntity>();
        JSONArray arr = resp.getJSONArray("items");
        for (int i = 0; i < arr.length(); i++) {
            HospitalEntity entity = new HospitalEntity();
            entity.setFavorId(arr.getJSONObject(i).getString("id"));
            entity.setHospitalId(arr.getJSONObject(i).getString("hospitalId"));
            entity
                    .setHospitalName(arr.getJSONObject(i).getString(
                            "hospitalName"));
            entity.setHospitalLevel(arr.getJSONObject(i).getString(
                    "hospitalLevel"));
            entity.setHospitalPatientNum(arr.getJSONObject(i).getString(
                    "hospitalPatientNum"));
            entity.setHospitalPhoto(arr.getJSONObject(i).getString(
                    "hospitalPhoto"));
            list.add(entity);
        }
        return list;
    }

    /**
     * Only "name" and "doctorHeadPhoto" are read, both defaulting to "", so the other
     * DoctorBriefEntity fields stay unset.
     */
    @Override
    public DoctorBriefEntity parseDoctorInfo(JSONObject object)
            throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        DoctorBriefEntity briefEntity = new DoctorBriefEntity();
        briefEntity.setDoctName(object.optString("name", ""));
        briefEntity.setDoctPhotoAddr(object.optString("doctorHeadPhoto", ""));
        return briefEntity;
    }

    /**
     * Runs the register-code checks and returns null; callers only learn success or failure from
     * exceptions.
     */
    @Override
    public Object parseSendOrderNotice(JSONObject resp) throws JSONException, OperationFailedException {
        parseRegisterCode(resp);
        return null;
    }

    @Override
    public void parseConsultState(JSONObject resp) throws JSONException,
            OperationFailedException {
        parseRegisterCode(resp);
    }

    /**
     * Parses a feedback list. The top-level pageCount (0 when null or absent) is copied onto every
     * entry. Per entry, id defaults to 0, afterDay to 0, and the description and pictures to ""
     * when null.
     */
    @Override
    public List<DiseaseStatusEntity> parseFeedBackList(JSONObject js) throws
            JSONException, OperationFailedException {
        checkGlobalCode(js);
        List<DiseaseStatusEntity> list = new ArrayList<DiseaseStatusEntity>();
        int pageCount =0;
        if(!js.isNull("pageCount")) {
            pageCount = js.getInt("pageCount");
        }

        JSONArray arr = null;
        if (js.isNull("items")) {
            arr = new JSONArray();
        } else {
            arr = js.getJSONArray("items");
        }

        for (int i = 0; i < arr.length(); i++) {
            DiseaseStatusEntity entity = new DiseaseStatusEntity();
            entity.setId(arr.getJSONObject(i).optLong("id", 0));

            entity.setAfterdays(arr.getJSONObject(i).isNull("afterDay")?
                    0 : arr.getJSONObject(i).getInt("afterDay"));

            entity.setDescription(arr.getJSONObject(i).isNull("feedbackDesc") ?
                    "" : arr.getJSONObject(i).getString("feedbackDesc"));

            // The status is the feedbackState code ("1" 好转, "2" 痊愈, "3" 加重), as its readers
            // compare it.
            int state = arr.getJSONObject(i).optInt("feedbackState");
            String strState = "";
            switch (state) {
                case 1:
                    strState = "好转";
                    break;
                case 2:
                    strState = "痊愈";
                    break;
                case 3:
                    strState = "加重";
                    break;
                default:
                    break;
            }

            // The state is stored as its number in text form, so 3 gives "3" and a missing state
            // gives "0".
            entity.setStatus(String.valueOf(state));

            entity.setImgUrls(arr.getJSONObject(i).isNull("feedbackPic") ?
                    "" : arr.getJSONObject(i).getString("feedbackPic"));

            entity.setPageCount(pageCount);
            list.add(entity);
        }

        return list;
    }

    /**
     * Parses a doctor's trends. The paging values default to 0, "items" is required, and each
     * entry comes from DoctorTrendsEntity.fromJson.
     */
    @Override
    public ResultListEntity<DoctorTrendsEntity> parseDoctorTrends(JSONObject resp) throws JSONException, OperationFailedException {
        checkGlobalCode(resp);
        ResultListEntity<DoctorTrendsEntity> resEntity = new ResultListEntity<DoctorTrendsEntity>();
        resEntity.setCurrentPageNum(resp.optInt("pageNo", 0));
        resEntity.setPageSize(resp.optInt("pageSize", 0));
        resEntity.setPageCount(resp.optInt("pageCount", 0));
        resEntity.setRecordCount(resp.optInt("recordCount", 0));

        JSONArray array = resp.getJSONArray("items");
        List<DoctorTrendsEntity> list = new ArrayList<DoctorTrendsEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject publishObject = array.getJSONObject(i);
            list.add(new DoctorTrendsEntity().fromJson(publishObject));
        }
        resEntity.setResultList(list);
        return resEntity;
    }

    /**
     * Parses hospital appraisals. The paging values are optional, but "recordCount" is read again
     * with getString as the patient count, so a missing recordCount throws even though the paging
     * read defaulted it to 0. A missing or null "items" gives an empty list.
     */
    @Override
    public HospitalAppraiseResult getHospitalAppraise(JSONObject obj) throws JSONException, OperationFailedException {
        checkGlobalCode(obj);
        HospitalAppraiseResult result = new HospitalAppraiseResult();
        result.setCurrentPageNum(obj.optInt("pageNo", 0));
        result.setPageSize(obj.optInt("pageSize", 0));
        result.setPageCount(obj.optInt("pageCount", 0));
        result.setRecordCount(obj.optInt("recordCount", 0));
        result.setPatientNum(obj.getString("recordCount"));

        List<HospitalAppraise> list = new ArrayList<HospitalAppraise>();

        if (!obj.isNull("items")) {
            JSONArray array = obj.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HospitalAppraise appraise = new HospitalAppraise();
                // The score comes from "doctorAttitude" and must be an int. An "appendComment"
                // object sets hasAdd and copies its afterDay, content and date; all three are
                // required.
                appraise.setScore(object.getInt("doctorAttitude"));
                appraise.setDisease(object.getString("diseaseName"));
                appraise.setPatient(object.getString("nickName"));
                appraise.setTime(object.getString("date"));
                appraise.setAfterTime(object.getString("afterDay"));
                appraise.setDescription(object.getString("content"));
                if (object.isNull("appendComment")) {
                    appraise.setHasAdd(false);
                } else {
                    JSONObject appendComment = object.getJSONObject("appendComment");
                    appraise.setHasAdd(true);
                    appraise.setAddAfterTime(appendComment.getString("afterDay"));
                    appraise.setAddDescription(appendComment.getString("content"));
                    appraise.setAddTime(appendComment.getString("date"));
                }
                list.add(appraise);
            }
        }
        result.setResultList(list);
        return result;
    }

    /**
     * Returns "relationStatus", or 0 when absent, after the code check.
     */
    @Override
    public Integer getDoctorPatientRelation(JSONObject result) throws JSONException, OperationFailedException {
        checkGlobalCode(result);
        return result.optInt("relationStatus", 0);
    }

    /**
     * Parses a sent message's echo. The reply fields are optional with "" defaults, but "flag" and
     * "message" are required strings, so the response must carry both.
     */
    @Override
    public ConsultMessageResult getSendMessage(JSONObject object) throws JSONException, OperationFailedException {
        checkGlobalCode(object);

        ConsultMessageResult msg = new ConsultMessageResult();

        msg.setMessageId(object.optString("consultReplyId", ""));
        msg.setGmtCreated(object.optString("replyDateTime", ""));
        msg.setImagePath(object.optString("images", ""));
        msg.setAudio(object.optString("voiceFile", ""));
        msg.setContent(object.optString("content", ""));

        msg.setFlag(object.getString("flag"));
        msg.setMessage(object.getString("message"));
        return msg;
    }

    /**
     * Parses another doctor's consult detail. The caller's consultId becomes every item's session
     * id instead of a doctor/patient pair. Age and sex default to -1, and the message id is read
     * from "consultReplayId" (0 when absent). When "items" is absent or null, setItems is never
     * called.
     */
    @Override
    public OtherConsultDetailEntity getOtherConsultDetail(JSONObject object, String consultId) throws JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);

        OtherConsultDetailEntity entity = new OtherConsultDetailEntity();
        entity.setDoctorPhoto(object.getString("doctorPhoto"));
        entity.setPageCount(object.getInt("pageCount"));
        entity.setPageNo(object.getInt("pageNo"));
        entity.setRecordCount(object.getInt("recordCount"));
        entity.setPageSize(object.getInt("pageSize"));
        if (!object.isNull("items")) {
            JSONArray array = object.getJSONArray("items");
            ArrayList<OtherConsultHistory> items = new ArrayList<OtherConsultHistory>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                OtherConsultHistory detail = new OtherConsultHistory();
                detail.set_audio(obj.optString("voiceFile", ""));

                detail.set_date(obj.optString("consultDateTime", ""));
                detail.set_image(obj.optString("images", ""));

                detail.set_text(obj.optString("content", ""));
                detail.set_patientId(obj.optString("patientId",""));
                detail.set_userType(obj.optInt("userType", 0));
                detail.set_userId(obj.optString("doctorId", ""));
                detail.set_messageId(obj.optLong("consultReplayId", 0L));
                detail.set_patientMobile(obj.optString("patientMobile", ""));
                detail.set_age(obj.optInt("patientAge", -1));
                detail.set_sex(obj.optInt("patientSex", -1));
                detail.setPatientName(obj.optString("patientName", ""));
                detail.set_sessionId(consultId);
                detail.set_state(1);
                detail.set_audioState(0);
                items.add(detail);
            }
            entity.setItems(items);
        }
        return entity;
    }

    /**
     * Works like getOtherConsultDetail, with two additions: it also reads doctorName and
     * firstConsult (0 when absent), and it builds BeforeConsultHistoryMessage items without a
     * patient name. Every item again takes the caller's consultId as its session id.
     */
    @Override
    public ConsultDetailEntity getConsultDetail(JSONObject object, String consultId) throws JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);

        ConsultDetailEntity entity = new ConsultDetailEntity();
        entity.setDoctorPhoto(object.getString("doctorPhoto"));
        entity.setDoctorName(object.optString("doctorName", ""));
        entity.setPageCount(object.getInt("pageCount"));
        entity.setPageNo(object.getInt("pageNo"));
        entity.setRecordCount(object.getInt("recordCount"));
        entity.setPageSize(object.getInt("pageSize"));
        if (!object.isNull("items")) {
            JSONArray array = object.getJSONArray("items");
            ArrayList<BeforeConsultHistoryMessage> items = new ArrayList<BeforeConsultHistoryMessage>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                BeforeConsultHistoryMessage detail = new BeforeConsultHistoryMessage();
                detail.set_audio(obj.optString("voiceFile", ""));

                detail.set_date(obj.optString("consultDateTime", ""));
                detail.set_firstConsult(obj.optInt("firstConsult", 0));
                detail.set_image(obj.optString("images", ""));

                detail.set_text(obj.optString("content", ""));
                detail.set_patientId(obj.optString("patientId", ""));
                detail.set_userType(obj.optInt("userType", 0));
                detail.set_userId(obj.optString("doctorId", ""));

                detail.set_messageId(obj.optLong("consultReplayId", 0L));
                detail.set_patientMobile(obj.optString("patientMobile", ""));
                detail.set_age(obj.optInt("patientAge", -1));
                detail.set_sex(obj.optInt("patientSex", -1));
                detail.set_sessionId(consultId);
                detail.set_state(1);
                detail.set_audioState(0);
                items.add(detail);
            }
            entity.setItems(items);
        }
        return entity;
    }

    /**
     * Parses a page of earlier consults. The paging values default to 0, "items" is required, and
     * each entry comes from BeforeConsultHistoryEntity.fromJson.
     */
    @Override
    public ResultListEntity<BeforeConsultHistoryEntity> getBeforeConsultHistory(JSONObject object) throws
            JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        ResultListEntity<BeforeConsultHistoryEntity> resEntity = new ResultListEntity<BeforeConsultHistoryEntity>();
        resEntity.setCurrentPageNum(object.optInt("pageNo", 0));
        resEntity.setPageSize(object.optInt("pageSize", 0));
        resEntity.setPageCount(object.optInt("pageCount", 0));
        resEntity.setRecordCount(object.optInt("recordCount", 0));

        JSONArray array = object.getJSONArray("items");
        List<BeforeConsultHistoryEntity> list = new ArrayList<BeforeConsultHistoryEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject publishObject = array.getJSONObject(i);
            list.add(new BeforeConsultHistoryEntity().fromJson(publishObject));
        }
        resEntity.setResultList(list);
        return resEntity;
    }

    @Override
    public BeforeConsultHistoryEntity consultAllDoct(JSONObject object) throws JSONException, OperationFailedException, OperationFailedException {
        // When the flag is 3, no check runs at all, "code" included, and the 3 is handed back in
        // the entity. Any other flag goes through the full code and flag checks first. "message"
        // becomes the toast text, and the consult and order ids default to "".
        final int flag = object.optInt("flag", 0);
        if (flag != 3) {
            parseGlobalFlag(object);
        }
        BeforeConsultHistoryEntity entity = new BeforeConsultHistoryEntity();
        entity.setFlag(flag);
        entity.setToastString(object.optString("message", ""));
        entity.setOrderId(object.optString("consultId", ""));
        entity.setConsultOrderId(object.optString("consultOrderId", ""));
        return entity;
    }

    /**
     * Parses the user's basic info. Every field is optional; age defaults to 0 and sex to 1.
     */
    @Override
    public UserInfo getUserInfo(JSONObject object) throws JSONException,
            OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        UserInfo info = new UserInfo();
        info.setAge(object.optInt("age", 0));
        info.setSex(object.optInt("sex", 1));
        info.setEmail(object.optString("email", ""));
        info.setHeadImage(object.optString("headImage", ""));
        info.setIdentityCard(object.optString("identityCard", ""));
        info.setMobile(object.optString("mobile", ""));
        info.setNickName(object.optString("nickName", ""));
        info.setPatientId(object.optString("patientId", ""));
        info.setUserId(object.optString("userId", ""));
        info.setUserName(object.optString("userName", ""));
        return info;
    }

    /**
     * Returns three order counters, each 0 when absent.
     */
    @Override
    public OrderCountByStatus parseGetOrderCountByStatus(JSONObject object) throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        OrderCountByStatus countByStatus = new OrderCountByStatus();
        countByStatus.setNotConfirmOrderCount(object.optInt("notConfirmOrderCount", 0));
        countByStatus.setNotPayOrderCount(object.optInt("notPayOrderCount", 0));
        countByStatus.setNotTreatmentOrderCount(object.optInt("notTreatmentOrderCount", 0));

        return countByStatus;
    }

    /**
     * Returns "remindMessage", or "" when absent, after the code check.
     */
    @Override
    public String parseRemindMessage(JSONObject resp) throws JSONException,
            OperationFailedException, OperationFailedException {
        checkGlobalCode(resp);
        return resp.optString("remindMessage", "");
    }

    /**
     * Returns the "actions" text that says what the user still has to fill in, or "" when absent.
     */
    @Override
    public String parseCheckNeedComplete(JSONObject object) throws JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        return object.optString("actions", "");
    }

    /**
     * Returns the server's "message", or "", once both checks pass.
     */
    @Override
    public String parseCheckMobile(JSONObject object) throws JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        checkFlag(object);
        return object.optString("message", "");
    }

    /**
     * Parses the departments available for consults. "items" is required; the id and name default
     * to "".
     */
    @Override
    public List<Department> parseDeptListByConsult(JSONObject object)
            throws JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        JSONArray array = object.getJSONArray("items");
        List<Department> list = new ArrayList<Department>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject publishObject = array.getJSONObject(i);
            Department d = new Department();
            d.setDepartmentId(publishObject.optString("deptId",""));
            d.setDepartmentName(publishObject.optString("deptName",""));
            list.add(d);
        }
        return list;
    }

    /**
     * Parses followed hospitals. Every entry is marked selected, since the list holds hospitals
     * already followed. The record id is read from the key "Id" exactly as written.
     */
    @Override
    public ArrayList<AttentionHospitalEntity> parseAttentionHospital(JSONObject object) throws JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        checkFlag(object);
        JSONArray array = object.getJSONArray("items");
        ArrayList<AttentionHospitalEntity> list = new ArrayList<AttentionHospitalEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject publishObject = array.getJSONObject(i);
            AttentionHospitalEntity entity = new AttentionHospitalEntity();
            entity.setId(publishObject.optString("Id",""));
            entity.setHospitalId(publishObject.optString("hospitalId",""));
            entity.setHospitalLevel(publishObject.optString("hospitalLevel",""));
            entity.setHospitalName(publishObject.optString("hospitalName",""));
            entity.setHospitalPatientNum(publishObject.optString("patientNum",""));
            entity.setHospitalPhoto(publishObject.optString("hospitalPhoto",""));
            entity.setSelected(true);
            list.add(entity);
        }
        return list;
    }

    /**
     * Returns the "Message" key as written, or "" when absent, after both checks.
     */
    @Override
    public String parseAddhostpialsfav(JSONObject object) throws JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        checkFlag(object);
        return object.optString("Message","");
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////
    // 移动支付相关接口
    // //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int parsePayType(JSONObject json) throws JSONException, OperationFailedException {
        // 须经全局解析
        checkGlobalCode(json);
        // 支付请求解析
        checkFlag(json);
        // 处理支付类型
        return json.getInt("payType");
    }

    /**
     * Collects pay channel names. A missing "items" gives an empty list, and optString without a
     * default turns a missing payChannel into "", which is still added.
     */
    @Override
    public ArrayList<String> parsePayChannel(JSONObject json) throws JSONException, OperationFailedException {
        // 须经全局解析
        checkGlobalCode(json);
        // 支付通道
        ArrayList<String> ret = new ArrayList<String>();
        JSONArray jArr = json.optJSONArray("items");
        if (jArr != null) {
            for (int i = 0; i < jArr.length(); i++) {
                String channel = jArr.getJSONObject(i).optString("payChannel");
                if (channel != null) {
                    ret.add(channel);
                }
            }
        }
        return ret;
    }

    @Override
    public WeixinPayParamEntity parseWeixinPayParams(JSONObject json) throws JSONException,
            OperationFailedException {
        // 经由全局解析过滤
        checkGlobalCode(json);
        // Both checks run before reading. Then every field except packageValue is required, code
        // and flag included, so each key must be present even on success.
        checkFlag(json);
        // 处理参数
        WeixinPayParamEntity entity = new WeixinPayParamEntity();
        entity.setCode(json.getString("code"));
        entity.setFlag(json.getString("flag"));
        entity.setMessage(json.getString("message"));
        entity.setPayParam(json.getString("payParam"));
        entity.setAppId(json.getString("appId"));
        entity.setAppKey(json.getString("appKey"));
        entity.setPartnerId(json.getString("partnerId"));
        entity.setPrepayId(json.getString("prepayId"));
        entity.setNonceStr(json.getString("nonceStr"));
        entity.setTimeStamp(json.getString("timeStamp"));
        // 从json取packageValue，缺省为Sign=WXPay
        entity.setPackageValue(json.optString("packageValue", "Sign=WXPay"));
        return entity;
    }
    /**
     * After the code check, parsing is delegated to BeforeOrderInfo.parseJson, which returns the
     * result.
     */
    @Override
    public BeforeOrderInfo getAvailableCount(JSONObject object) throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        BeforeOrderInfo info = new BeforeOrderInfo();
        return info.parseJson(object);
    }

    /**
     * Returns the new "consultId", or -1 when absent, which tells the caller that no id came back.
     */
    @Override
    public long parseApplyDoctor(JSONObject object) throws JSONException,
            OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        return object.optLong("consultId", -1);
    }

    /**
     * After the code check, the result comes from MeetingEntity.parseJSON.
     */
    @Override
    public MeetingEntity parseMeetingInfo(JSONObject object)
            throws JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        MeetingEntity meetingEntity = new MeetingEntity();
        return meetingEntity.parseJSON(object);
    }

    /**
     * Parses the video consult list. Both checks run, and the paging values default to 0. "items"
     * is replaced by an empty array when it is absent or not an array, and each row comes from
     * VideoConsultEntity.fromJSON.
     */
    @Override
    public VideoConsultListEntity parsemyVideoConsultList(JSONObject object) throws JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        checkFlag(object);
        VideoConsultListEntity vclEntity = new VideoConsultListEntity();
        vclEntity.setPageNo(object.optInt("pageNo", 0));
        vclEntity.setPageSize(object.optInt("pageSize", 0));
        vclEntity.setPageCount(object.optInt("pageCount", 0));
        vclEntity.setRecordCount(object.optInt("recordCount", 0));
        JSONArray array = null;

        if(object.optJSONArray("items") == null){
            array = new JSONArray();
        }else {
            array = object.optJSONArray("items");
        }
        final ArrayList<VideoConsultEntity> list = new ArrayList<VideoConsultEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject vcObject = array.getJSONObject(i);
            list.add(new VideoConsultEntity().fromJSON(vcObject));
        }
        vclEntity.setOrders(list);
        return vclEntity;
    }

    /**
     * Parses the video consult counters. Each counter is an optInt with default 0, so a response
     * missing any key still yields a full object.
     */
    @Override
    public VideoConsultCountByStatus parseGetVideoConsultCountByStatus(
            JSONObject object) throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        VideoConsultCountByStatus countByStatus = new VideoConsultCountByStatus();
        countByStatus.setPendingAuditCount(object.optInt("notConfirmOrderCount", 0));
        countByStatus.setWaitingInTheCount(object.optInt("waitCount",0));
        countByStatus.setInvideoCount(object.optInt("notTreatmentOrderCount", 0));
        countByStatus.setNotPassCount(object.optInt("notConfirmOrderCount", 0));
        countByStatus.setCanceledCount(object.optInt("notPayOrderCount", 0));
        countByStatus.setCompletedCount(object.optInt("notTreatmentOrderCount", 0));
        countByStatus.setAllCount(object.optInt("allCount",0));
        return countByStatus;
    }

    /**
     * After the code check, the static VideoOrderDetailEntity.parseVideoOrderDetailEntity builds
     * the entity.
     */
    @Override
    public VideoOrderDetailEntity parseVideoConsultOrderDetail(
            JSONObject object) throws JSONException, OperationFailedException,
            OperationFailedException {
        checkGlobalCode(object);
        return VideoOrderDetailEntity.parseVideoOrderDetailEntity(object);
    }

    /**
     * Parses customer-service remarks. A missing "items" gives an empty list, and each entry is
     * built by the static parser on CustomServicereMarkEntity.
     */
    @Override
    public List<CustomServicereMarkEntity> parseCustomServicereMarksList(
            JSONObject object) throws JSONException, OperationFailedException,
            OperationFailedException {
        checkGlobalCode(object);
        List<CustomServicereMarkEntity> list = new ArrayList<CustomServicereMarkEntity>();
        JSONArray array = object.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                list.add(CustomServicereMarkEntity
                        .parseCustomServicereMarkEntity(obj));
            }
        }
        return list;
    }

    @Override
    public long parseGetCountDown(JSONObject object) throws JSONException,
            OperationFailedException, OperationFailedException {
        // There is no code check: the countdown is read straight from the response, and 0 is
        // returned when "countDown" is absent.
        return object.optLong("countDown", 0);
    }

    @Override
    public DoctorIsBuyEntity parseWhetherCanVideo(JSONObject object)
            throws JSONException, OperationFailedException, OperationFailedException {
        // Any OperationFailedException with a nonzero code is rethrown. checkFlag builds its
        // exceptions with code 0, so a rejected flag does not stop the parse and the caller still
        // gets a DoctorIsBuyEntity filled by parseEntity.
        try {
            checkGlobalCode(object);
        } catch (OperationFailedException e) {
            if (e.getCode() != 0) {
                throw e;
            }
        }
        DoctorIsBuyEntity entity = new DoctorIsBuyEntity();
        entity.parseEntity(object);
        return entity;
    }

    /**
     * After the code check, DoctorConsultTypeEntity.formJson fills the entity from the whole
     * response.
     */
    @Override
    public DoctorConsultTypeEntity getConsultType(JSONObject object)
            throws JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);

        DoctorConsultTypeEntity entity = new DoctorConsultTypeEntity();
        entity.formJson(object);
        return entity;
    }

    /**
     * Parses an expert's consult history. Every field uses optInt or optString without defaults (0
     * or ""), and a missing "items" gives an empty list.
     */
    @Override
    public PageItemResult<ExpertConsultHistory> consultHistory(JSONObject object)
            throws JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        PageItemResult<ExpertConsultHistory> pageItem = new PageItemResult<ExpertConsultHistory>();
        pageItem.setPageCount(object.optInt("pageCount"));
        pageItem.setPageNo(object.optInt("pageNo"));
        pageItem.setPageSize(object.optInt("pageSize"));
        pageItem.setRecordCount(object.optInt("recordCount"));
        List<ExpertConsultHistory> list = new ArrayList<ExpertConsultHistory>();

        JSONArray array = object.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ExpertConsultHistory consultHistory = new ExpertConsultHistory();
                consultHistory.setPatientId(json.optString("patientId"));
                consultHistory.setPatientName(json.optString("patientName"));
                consultHistory.setSex(json.optInt("patientSex"));
                consultHistory.setConsultReason(json.optString("content"));
                consultHistory.setConsultDate(json.optString("consultDateTime"));
                consultHistory.setPatientAge(json.optInt("patientAge"));
                consultHistory.setConsultId(json.optString("consultId"));
                consultHistory.setConsultObject(json.optInt("consultObject"));
                list.add(consultHistory);
            }
        }

        pageItem.setList(list);
        return pageItem;
    }

    /**
     * Parses recommended doctors from "doctors", not "items". The loop condition checks for null
     * on each pass, so a missing array gives an empty list. All fields are optional.
     */
    @Override
    public PageItemResult<RecommendDoctor> parseRecommendDoctor(JSONObject object) throws
            JSONException, OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        PageItemResult<RecommendDoctor> pageItem = new PageItemResult<RecommendDoctor>();

        pageItem.setPageCount(object.optInt("pageCount"));
        pageItem.setPageNo(object.optInt("pageNo"));
        pageItem.setPageSize(object.optInt("pageSize"));
        pageItem.setRecordCount(object.optInt("recordCount"));

        List<RecommendDoctor> list = new ArrayList<RecommendDoctor>();
        JSONArray array = object.optJSONArray("doctors");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            RecommendDoctor entity = new RecommendDoctor();
            entity.setDoctorName(jsonObject.optString("expertName"));
            entity.setDoctorId(jsonObject.optString("expertId"));
            entity.setDepartmentName(jsonObject.optString("hospDeptName"));
            entity.setHospitalName(jsonObject.optString("hospitalName"));
            entity.setDepartmentId(jsonObject.optString("hospDeptId"));
            entity.setHospitalId(jsonObject.optString("hospitailId"));
            entity.setDoctorPhoto(jsonObject.optString("doctorPhoto"));
            entity.setDoctorAcademicTitle(jsonObject.optString("doctorAcademicTitle"));
            entity.setDoctorTechnicalTitle(jsonObject.optString("doctorTechnicalTitle"));
            list.add(entity);
        }
        pageItem.setList(list);
        return pageItem;
    }

    /**
     * Also fills the caller's deptList, but only when toGetDept is true and "deptList" is present
     * and not null. Departments are appended to whatever the list already holds, so the caller
     * clears it if needed. volunteerRemainCount defaults to 0.
     */
    @Override
    public PageItemResult<RecommendDoctor> parseMoreRecommendDoctor(
            JSONObject object, List<Department> deptList, boolean toGetDept) throws JSONException,
            OperationFailedException, OperationFailedException {
        checkGlobalCode(object);
        PageItemResult<RecommendDoctor> pageItem = new PageItemResult<RecommendDoctor>();

        pageItem.setPageCount(object.optInt("pageCount"));
        pageItem.setPageNo(object.optInt("pageNo"));
        pageItem.setPageSize(object.optInt("pageSize"));
        pageItem.setRecordCount(object.optInt("recordCount"));

        List<RecommendDoctor> list = new ArrayList<RecommendDoctor>();
        JSONArray array = object.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            RecommendDoctor entity = new RecommendDoctor();
            entity.setDoctorName(jsonObject.optString("doctorName"));
            entity.setDoctorId(jsonObject.optString("doctorId"));
            entity.setDepartmentName(jsonObject.optString("departmentName"));
            entity.setHospitalName(jsonObject.optString("hospitalName"));
            entity.setDepartmentId(jsonObject.optString("departmentId"));
            entity.setHospitalId(jsonObject.optString("hospitalId"));
            entity.setDoctorPhoto(jsonObject.optString("doctorPhoto"));
            entity.setFeature(jsonObject.optString("feature"));
            entity.setDoctorAcademicTitle(jsonObject.optString("doctorAcademicTitle"));
            entity.setDoctorTechnicalTitle(jsonObject.optString("doctorTechnicalTitle"));
            entity.setVolunteerRemainCount(jsonObject.optInt("volunteerRemainCount", 0));
            list.add(entity);
        }
        pageItem.setList(list);

        if (toGetDept && !object.isNull("deptList")) {
            JSONArray depts = object.optJSONArray("deptList");
            for (int i = 0; i < depts.length(); i++) {
                JSONObject deptJson = depts.getJSONObject(i);
                Department department = new Department();
                department.setDepartmentId(deptJson.optString("departmentId"));
                department.setDepartmentName(deptJson.optString("departmentName"));
                deptList.add(department);
            }
        }

        return pageItem;
    }

    /**
     * Returns true whenever checkGlobalCode passes; every failure arrives as an exception, so
     * false is never returned.
     */
    @Override
    public boolean parseSetVideoConsultIsRead(JSONObject object)
            throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        return true;
    }

    /**
     * Returns the flag with default 1, so a missing flag gives 1 here, while checkGlobalCode read
     * the same missing flag as 0. A nonzero flag reaches this line only if checkFlag, inside
     * checkGlobalCode, did not throw.
     */
    @Override
    public int checkCousnltLimit(JSONObject object) throws JSONException,
            OperationFailedException {
        checkGlobalCode(object);
        return object.optInt("flag", 1);
    }

    /**
     * Parses pay channels. A missing or null "items" gives an empty list, and payWay and the image
     * URL default to "".
     */
    @Override
    public List<ChannelsInfo> getPayChannelAction(JSONObject object)
            throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        List<ChannelsInfo> infos = new ArrayList<ChannelsInfo>();
        if (!object.isNull("items")) {
            JSONArray arrays = object.getJSONArray("items");
            for (int i = 0; i < arrays.length(); i++) {
                ChannelsInfo info = new ChannelsInfo();
                JSONObject obj = arrays.getJSONObject(i);
                info.setChannels(obj.optString("payWay", ""));
                info.setUrl(obj.optString("images", ""));
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Third-party login carries no payload; only checkGlobalCode runs.
     */
    @Override
    public void parseOtherLogin(JSONObject object) throws JSONException,
            OperationFailedException {
        checkGlobalCode(object);
    }

    /**
     * Returns the keyword analysis "type", or "" when absent.
     */
    @Override
    public String parseKeyworDanalysis(JSONObject object) throws JSONException,
            OperationFailedException {
        checkGlobalCode(object);
        return object.optString("type", "");
    }

    /**
     * Parses a doctor's video schedule. Both checks run first, and the header fields are optional.
     * Each item becomes a ScheduleEntity created with entity.new, bound to this
     * VideoScheduleEntity. A missing or null "items" gives an empty schedule. The numeric fields
     * default to 0.
     */
    @Override
    public VideoScheduleEntity parseScheduling(JSONObject object) throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        checkFlag(object);
        VideoScheduleEntity entity = new VideoScheduleEntity();
        entity.setDoctorId(object.optString("doctorId", ""));
        entity.setDoctorUserId(object.optLong("doctorUserId"));
        entity.setDoctorName(object.optString("doctorName"));
        entity.setDoctorHeadPhoto(object.optString("doctorHeadPhoto", ""));
        entity.setDepartmentName(object.optString("departmentName", ""));
        entity.setTechicalTitle(object.optString("techicalTitle", ""));
        entity.setHospitalName(object.optString("hospitalName", ""));
        entity.setIsOnline(object.optInt("isOnline", 0));
        ArrayList<VideoScheduleEntity.ScheduleEntity> scheduleEntityList = new ArrayList<VideoScheduleEntity.ScheduleEntity>();

        if (!object.isNull("items")) {
            JSONArray arrays = object.getJSONArray("items");
            for (int i = 0; i < arrays.length(); i++) {
                VideoScheduleEntity.ScheduleEntity scheduleEntity = entity.new ScheduleEntity();
                JSONObject obj = arrays.getJSONObject(i);
                scheduleEntity.setWeekDay(obj.optInt("weekDay", 0));
                scheduleEntity.setScheduleId(obj.optLong("scheduleId", 0));
                scheduleEntity.setScheduleDate(obj.optString("scheduleDate", ""));
                scheduleEntity.setStartTime(obj.optString("startTime", ""));
                scheduleEntity.setEndTime(obj.optString("endTime", ""));

                scheduleEntity.setNumber(obj.optInt("number"));
                scheduleEntity.setRemainNumber(obj.optInt("remainNumber"));
                scheduleEntity.setFee(obj.optInt("fee"));
                scheduleEntity.setConsultTotalTime(obj.optInt("consultTotalTime"));
                scheduleEntity.setIsOpen(obj.optInt("isOpen"));
                scheduleEntity.setIsRemind(obj.optInt("isRemind"));
                scheduleEntity.setOriginalfee(obj.optInt("originalfee", 0));
                scheduleEntity.setIsPay(obj.optInt("isPay", 0));
                scheduleEntity.setIsActivity(obj.optInt("isActivity", 0));
                scheduleEntity.setActivityPicUrl(obj.optString("activityPicUrl", ""));
                scheduleEntityList.add(scheduleEntity);
            }
        }

        entity.setItems(scheduleEntityList);
        return entity;
    }

    @Override
    public void parseLogout(JSONObject object) throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        checkFlag(object);
    }

    /**
     * Groups schedules by day. Days whose "schedules" array is missing or empty are dropped.
     * Example: [{weekDay:1,schedules:[]},{weekDay:2,schedules:[{...}]}] returns only the entry for
     * day 2.
     */
    @Override
    public List<VideoConsultScheduleListEntity> parseVideoConsultScheduleList(JSONObject object) throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        List<VideoConsultScheduleListEntity> retList = new ArrayList<VideoConsultScheduleListEntity>();

        final JSONArray array = object.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                VideoConsultScheduleListEntity entity = new VideoConsultScheduleListEntity();
                List<VideoConsultScheduleEntity> scheduleList = new ArrayList<VideoConsultScheduleEntity>();
                entity.setWeekDay(json.optInt("weekDay", 0));
                entity.setScheduleDate(json.optString("scheduleDate", ""));
                final JSONArray scheduleArray = json.optJSONArray("schedules");
                if (scheduleArray != null) {
                    for (int j = 0; j < scheduleArray.length(); j++) {
                        JSONObject scheduleJson = scheduleArray.getJSONObject(j);
                        VideoConsultScheduleEntity scheduleEntity = new VideoConsultScheduleEntity();
                        scheduleEntity.setStartTime(scheduleJson.optString("startTime", ""));
                        scheduleEntity.setEndTime(scheduleJson.optString("endTime", ""));
                        scheduleEntity.setNumber(scheduleJson.optInt("number", 0));
                        scheduleList.add(scheduleEntity);
                    }
                }
                entity.setScheduleList(scheduleList);
                if (scheduleList.size() > 0) {
                    retList.add(entity);
                }
            }
        }

        return retList;
    }

    /**
     * Returns the waiting count, or 0 when "count" is absent.
     */
    @Override
    public Integer parseWaitPeople(JSONObject object)
            throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        return object.optInt("count",0);
    }

    @Override
    public void parseAddMyselfActionRecord(JSONObject object)
            throws JSONException, OperationFailedException {
        checkGlobalCode(object);
    }

    /**
     * After the code check, the static VideoConsultTimeEntity.parseVideoConsultTimeEntity builds
     * the result.
     */
    @Override
    public VideoConsultTimeEntity parseReturNonlineStaffList(JSONObject object)
            throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        return VideoConsultTimeEntity.parseVideoConsultTimeEntity(object);
    }

    @Override
    public void parseVideoConsultClose(JSONObject object) throws JSONException,
            OperationFailedException {
        checkGlobalCode(object);
    }

    /**
     * The CommentInfo constructor reads the whole response after the code check.
     */
    @Override
    public CommentInfo parseAppriseEntity(JSONObject object)
            throws JSONException, OperationFailedException {
        checkGlobalCode(object);
        return new CommentInfo(object);
    }

    @Override
    public void parseRemindDoctor(JSONObject json) throws JSONException, OperationFailedException {
        checkGlobalCode(json);
    }

    /**
     * Parses the discover menu. Both checks run, a missing "items" gives an empty list, and each
     * field is optional, with "open" as an int that defaults to 0.
     */
    @Override
    public List<DiscoverMenuEntity> parseDiscoverMenu(JSONObject json)
            throws JSONException, OperationFailedException {
        checkGlobalCode(json);
        checkFlag(json);
        List<DiscoverMenuEntity> list = new ArrayList<DiscoverMenuEntity>();
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                DiscoverMenuEntity entity = new DiscoverMenuEntity();
                entity.setKey(items.getJSONObject(i).optString("key"));
                entity.setName(items.getJSONObject(i).optString("name"));
                entity.setDesc(items.getJSONObject(i).optString("desc"));
                entity.setIconImage(items.getJSONObject(i).optString("iconImage"));
                entity.setOpen(items.getJSONObject(i).optInt("open"));
                entity.setUrl(items.getJSONObject(i).optString("url"));
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Parses platform messages. A missing or null "items" gives an empty list, and every field has
     * a default: "" for text, 0 for contentType and id.
     */
    @Override
    public List<WeiYiMessage> parseWeiyiMessage(JSONObject json)
            throws JSONException, OperationFailedException {
        checkGlobalCode(json);
        List<WeiYiMessage> messages = new ArrayList<WeiYiMessage>();
        if(!json.isNull("items")) {
            JSONArray arrays = json.getJSONArray("items");
            for(int i = 0; i < arrays.length(); i++) {
                JSONObject obj = arrays.getJSONObject(i);
                WeiYiMessage message = new WeiYiMessage();
                message.set_content(obj.optString("content", ""));
                message.set_imageUrl(obj.optString("images", ""));
                message.set_messageype(obj.optInt("contentType", 0));
                message.set_skipUrl(obj.optString("externalUrl", ""));
                message.setId(obj.optLong("id", 0));
                message.set_title(obj.optString("title", ""));
                message.set_time(obj.optString("gmtModified", ""));
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Returns the required "sceneValue" string after both checks.
     */
    @Override
    public String parseDoctorIdByWeixinPubAccounts(JSONObject json)
            throws JSONException, OperationFailedException {
        checkGlobalCode(json);
        checkFlag(json);
        return json.getString("sceneValue");
    }

    /**
     * Parses doctor ads: each entry's "picture" becomes the ad image and "url" the page link, both
     * "" when absent.
     */
    @Override
    public List<AdvertisementEntity> getDoctorAd(JSONObject json)
            throws JSONException, OperationFailedException {
        checkGlobalCode(json);
        checkFlag(json);
        List<AdvertisementEntity> entitys = new ArrayList<AdvertisementEntity>();
        if (!json.isNull("items")) {
            JSONArray arrays = json.getJSONArray("items");
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject obj = arrays.getJSONObject(i);
                AdvertisementEntity entity = new AdvertisementEntity();
                entity.setAdUrl(obj.optString("picture", ""));
                entity.setH5Url(obj.optString("url", ""));
                entitys.add(entity);
            }
        }
        return entitys;
    }

    /**
     * Returns the new "consultId", or "", after both checks.
     */
    @Override
    public String parseChangeConsult(JSONObject json) throws JSONException,
            OperationFailedException {
        checkGlobalCode(json);
        checkFlag(json);
        return json.optString("consultId", "");
    }

    /**
     * Parses page configuration. A missing or null "items" gives an empty list, and each element
     * goes to PageConfEntity.parseJson.
     */
    @Override
    public List<PageConfEntity> getPageConfigInfo(JSONObject json)
            throws JSONException, OperationFailedException {
        checkGlobalCode(json);
        checkFlag(json);
        List<PageConfEntity> list = new ArrayList<PageConfEntity>();
        if (!json.isNull("items")) {
            JSONArray array = json.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                PageConfEntity record = PageConfEntity.parseJson(obj);
                list.add(record);
            }
        }
        return list;
    }

    /**
     * Reads the inner payload's status. Status 2 throws with the inner message (or a
     * registration-failed default), with the status as code and 0 last. Any other value, including
     * a missing one, passes.
     */
    private void check120ApplyStatus(JSONObject json) throws JSONException, OperationFailedException {
        // status为2表示注册失败
        final int status = json.optInt("status", 0);
        if(status == 2) {
            throw new OperationFailedException(json.optString("message", "注册失败"), status, 0);
        }
    }

    /**
     * The 120 patient list is encoded twice: "stringJson" holds JSON text, which is parsed into a
     * second object, checked by check120ApplyStatus, and then read for "patients". When stringJson
     * is absent or null, an empty list is returned. Malformed text throws JSONException.
     */
    @Override
    public List<FirstAidPatient> parse120Patients(JSONObject json)
            throws JSONException, OperationFailedException {
        checkGlobalCode(json);
        checkFlag(json);
        List<FirstAidPatient> list = new ArrayList<FirstAidPatient>();
        if (!json.isNull("stringJson")) {
            final JSONObject jsonObject = new JSONObject(json.getString("stringJson"));
            check120ApplyStatus(jsonObject);
            if (!jsonObject.isNull("patients")) {
                final JSONArray array = jsonObject.getJSONArray("patients");
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject obj = array.optJSONObject(i);
                    FirstAidPatient patient = new FirstAidPatient();
                    patient.setIsreguser(obj.optString("isreguser", "0"));

                    // 注册用户的name、sex为空时，使用外层返回的信息
                    patient.setName(obj.optString("name", ""));
                    patient.setSex(obj.optString("sex", ""));
                    // isreguser defaults to "0", so only an explicit "1" triggers the fallback to
                    // the outer response's userName and sex. All other patients keep "" for a
                    // missing name or sex.
                    if (patient.getIsreguser().equals("1")) {
                        if (TextUtils.isEmpty(patient.getName())) {
                            patient.setName(json.optString("userName", ""));
                        }
                        if (TextUtils.isEmpty(patient.getSex())) {
                            patient.setSex(json.optString("sex", ""));
                        }
                    }
                    patient.setPatientid(obj.optString("patientid", ""));
                    patient.setNickname(obj.optString("nickname", ""));
                    patient.setPicurl(obj.optString("picurl", ""));
                    patient.setBirthday(obj.optString("birthday", ""));
                    patient.setBlood(obj.optString("blood", ""));
                    patient.setWeight(obj.optString("weight", ""));
                    patient.setMedicalhistory(obj.optString("medicalhistory", ""));
                    patient.setAllergy(obj.optString("allergy", ""));
                    patient.setAddress(obj.optString("address", ""));
                    patient.setLongitude(obj.optString("longitude", ""));
                    patient.setLatitude(obj.optString("latitude", ""));
                    patient.setLinktelephone(obj.optString("linktelephone", ""));
                    patient.setFixedtelephone(obj.optString("fixedtelephone", ""));
                    patient.setCarno1(obj.optString("carno1", ""));
                    patient.setCarno2(obj.optString("carno2", ""));
                    patient.setCarno3(obj.optString("carno3", ""));
                    patient.setHospital(obj.optString("hospital", ""));
                    patient.setRemark(obj.optString("remark", ""));
                    list.add(patient);
                }
            }
        }
        return list;
    }

    /**
     * Reads the same twice-encoded payload. Here inner status 1 throws with the inner message
     * (default "操作失败"), whereas check120ApplyStatus fails on 2. Any other status, or a missing
     * stringJson, returns "".
     */
    @Override
    public String parseOperationPatientInfo(JSONObject json)
            throws JSONException, OperationFailedException {
        checkGlobalCode(json);
        checkFlag(json);
        if (!json.isNull("stringJson")) {
            final JSONObject jsonObject = new JSONObject(json.getString("stringJson"));
            final int status = jsonObject.optInt("status", 0);
            if (status == 1) {
                throw new OperationFailedException(jsonObject.optString("message", "操作失败"), status, 0);
            }
        }
        return "";
    }

    /**
     * Uses the same status-1 check as parseOperationPatientInfo on the twice-encoded payload and
     * returns "" when the position push is accepted.
     */
    @Override
    public String push120Position(JSONObject json) throws JSONException,
            OperationFailedException {
        checkGlobalCode(json);
        checkFlag(json);
        if (!json.isNull("stringJson")) {
            final JSONObject jsonObject = new JSONObject(json.getString("stringJson"));
            final int status = jsonObject.optInt("status", 0);
            if (status == 1) {
                throw new OperationFailedException(jsonObject.optString("message", "操作失败"), status, 0);
            }
        }
        return "";
    }

}
