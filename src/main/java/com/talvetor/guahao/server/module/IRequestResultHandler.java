package com.talvetor.guahao.server.module;

import com.talvetor.guahao.casedetail.entity.CaseDetailEntity;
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
import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.dao.WeiYiMessage;
import com.talvetor.guahao.doctor.DoctorIsBuyEntity;
import com.talvetor.guahao.emergency.info.FirstAidPatient;
import com.talvetor.guahao.hospital.AttentionHospitalEntity;
import com.talvetor.guahao.hospital.HospitalEntity;
import com.talvetor.guahao.hospital.PageConfEntity;
import com.talvetor.guahao.intelligentDiagnose.DiagnoseEntity;
import com.talvetor.guahao.intelligentDiagnose.OrganEntity;
import com.talvetor.guahao.intelligentDiagnose.SymptomEntity;
import com.talvetor.guahao.me.OrderListEntity;
import com.talvetor.guahao.prescription.PrescriptionDetailEntity;
import com.talvetor.guahao.prescription.PrescriptionListEntity;
import com.talvetor.guahao.reports.ReportDetailInfoEntity;
import com.talvetor.guahao.reports.ReportEntity;
import com.talvetor.guahao.reports.ReportInfoEntity;
import com.talvetor.guahao.server.entity.AdvertEntity;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.entity.AttentionEntity;
import com.talvetor.guahao.server.entity.CaseHistoryUploadImageEntity;
import com.talvetor.guahao.server.entity.ChannelsInfo;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.entity.Comment;
import com.talvetor.guahao.server.entity.ContactEntity;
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
import com.talvetor.guahao.server.entity.GeneralDepartment;
import com.talvetor.guahao.server.entity.HelpItem;
import com.talvetor.guahao.server.entity.HospitalAppraiseResult;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.entity.HospitalDetailEntity;
import com.talvetor.guahao.server.entity.HospitalNavigation;
import com.talvetor.guahao.server.entity.NavigationDetail;
import com.talvetor.guahao.server.entity.OrderCountByStatus;
import com.talvetor.guahao.server.entity.OrderDossierRelateEntity;
import com.talvetor.guahao.server.entity.OrderInfo;
import com.talvetor.guahao.server.entity.OrderRule;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.entity.PrescriptionEntity;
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
import com.talvetor.guahao.video.CommentInfo;
import com.talvetor.guahao.video.MeetingEntity;
import com.talvetor.guahao.video.VideoConsultTimeEntity;
import com.talvetor.guahao.video.VideoScheduleEntity;
import com.talvetor.guahao.videoconsult.CustomServicereMarkEntity;
import com.talvetor.guahao.videoconsult.VideoConsultCountByStatus;
import com.talvetor.guahao.videoconsult.VideoConsultListEntity;
import com.talvetor.guahao.videoconsult.VideoConsultScheduleListEntity;
import com.talvetor.guahao.videoconsult.VideoOrderDetailEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数接口,用于将json转换为entity对象
 * 
 */
public interface IRequestResultHandler {
    /**
     * 解析获取城市列表
     * 
     * @return
     * @throws JSONException
     */
    ArrayList<CityEntity> parseGetCityList(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析更新资料
     * 
     * @return
     * @throws JSONException
     */
    String parseUpdateProfile(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 
     * @param json
     * @throws JSONException
     */
    void parseLogout(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 注册
     * 
     * @param json
     * @throws JSONException
     */
    void parseRegisterCode(JSONObject json) throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * 解析登录
     * 
     * @return
     * @throws JSONException
     */
    void parseLogin(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 解析是否需要完整信息注册
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    String parseCheckNeedComplete(JSONObject json) throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * 解析完整信息注册
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    String parseAddPerfect(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 验证验证码是否正确
     * 
     * @param entity
     * @return
     * @throws JSONException
     */
    void parseVerifyCheckCode(JSONObject entity) throws JSONException, OperationFailedException;

    /**
     * 解析医生列表信息
     * 
     * @throws JSONException
     */
    ResultListEntity<DoctorBriefEntity> parseGetDoctList(JSONObject json) throws JSONException,
            ParseException, OperationFailedException;

    /**
     * 解析医院信息
     * 
     * @param resultsJson
     * @param hospitalObject
     * @return
     * @throws JSONException
     */

    HospitalEntity parseGetHospitalDetail(JSONObject resultsJson, JSONObject hospitalObject)
            throws JSONException, OperationFailedException;

    /**
     * 解析添加新修改个人资料是否成功
     * 
     * @param jsonObject
     * @throws JSONException
     */
    void parseUpdatePersonalInfo(JSONObject jsonObject) throws JSONException,
            OperationFailedException;

    /**
     * 解析添加新联系人
     * 
     * @param json
     * @throws JSONException
     */
    String parseAddContact(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 解析重置密码
     * 
     * @param json
     * @throws JSONException
     */
    void parseResetPwd(JSONObject json) throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * 解析删除联系人
     * 
     * @param json
     * @throws JSONException
     */
    void parseDeleteContact(JSONObject json) throws OperationFailedException, JSONException,
            OperationFailedException;

    /**
     * 解析获取联系人详细信息
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    ContactEntity parseGetContactDetail(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析修改联系人
     * 
     * @param json
     * @throws JSONException
     */
    void parseUpdateContact(JSONObject json) throws OperationFailedException, JSONException,
            OperationFailedException;

    /**
     * 解析订单
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    OrderInfo parseGetOrder(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 解析获取联系人列表
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    List<ContactEntity> parseGetContactList(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析获取医院科室列表
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    List<GeneralDepartment> parseGetHospDept(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析医院详情
     * 
     * @return
     * @throws JSONException
     */
    HospitalDetailEntity parseGetHospDetail(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析查询科室列表
     * 
     * @param jsonObject
     * @return
     * @throws JSONException
     */

    List<SearchDoctDeptResEntity> parseQueryDoctDeptResList(JSONObject jsonObject)
            throws JSONException, OperationFailedException;

    /**
     * 解析查询医院列表
     * 
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    ResultListEntity<HospitalBriefEntity> parseQuerytHospList(JSONObject jsonObject)
            throws JSONException, OperationFailedException;

    /**
     * Function: 返回首页广告。
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    public List<AdvertEntity> parseAdvertisment(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析医生医院搜索结果
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    ResultListEntity<SearchDoctHospResEntity> parseQueryDoctHospResList(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 
     * @param json
     * @throws JSONException
     */
    void parseOtherLogin(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 解析获取医院导航分类
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    HospitalNavigation hospitalNavigation(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析获取子导航分类
     * 
     * @param json
     * @return List<NavigationDetail>
     * @throws JSONException
     */
    List<NavigationDetail> navigationDetail(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析查询科室
     * 
     * @param json
     * @return List<Department>
     * @throws JSONException
     */
    List<Department> parseDeptListByConsult(JSONObject json) throws JSONException,
            OperationFailedException, OperationFailedException;

    /**
     * 解析发送信息内容
     * 
     * @param json
     * @return ConsultMessageResult
     * @throws JSONException
     */
    ConsultMessageResult getSendMessage(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析咨询消息
     * 
     * @param json
     * @return ConsultMessageResult
     * @throws JSONException
     */
    ConsultMessageResult parseConsultMessage(JSONObject json) throws JSONException,
            OperationFailedException, ParseException;

    /**
     * 
     * 获取所有消息
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ResultListEntity<ConsultMessage> parseConsultListEntity(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 获取消息详情
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ConsultResultListEntity<ChatEntity> parseConsultResultListEntity(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 回复新消息
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    void parseSendMessage(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 更新好友申请
     */
    void parseUpdateConsultFriendApply(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * Doctor-side counterpart of parseUpdateConsultFriendApply above, with the same signature
     * shape. It returns nothing, so a normal return is the only sign the update went through. A
     * failure reaches the caller only as a JSONException or an OperationFailedException.
     */
    void parseUpdateConsultDoctorApply(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析好友申请列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ResultListEntity<ConsultFriendApplyEntity> parseConsultFriendApplysListEntity(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析医生申请
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ResultListEntity<ConsultDoctorApplyEntity> parseConsultDoctorApplysListEntity(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析好友列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ResultListEntity<ConsultFriendEntity> parseConsultFriendsListEntity(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析咨询医生朋友
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ResultListEntity<ConsultDoctorEntity> parseConsultDoctorListEntity(JSONObject json)
            throws JSONException, OperationFailedException, ParseException;

    /**
     * 解析加好友成功
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    void parseAddFav(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 解析取消好友
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    void parseDeleteFav(JSONObject json) throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * FUNCTION:获取医生详细
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    DoctorDetailEntity parseGetDoctDetail(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析全局标志
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    void parseGlobalFlag(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 查是否已收藏
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    boolean parseExisitFav(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 检查该疾病状态是否能向医生咨询
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    void parseConsultState(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 发送反馈
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    void parseSendFeedback(JSONObject json) throws JSONException, OperationFailedException;

    /**
     * Returns the hint list as a List of DiseaseEntity. Unlike parseGetDoctList,
     * parseConsultMessage and the other parsers that also declare ParseException, this one
     * declares only JSONException and OperationFailedException. An implementation therefore cannot
     * pass a ParseException out without wrapping it.
     */
    List<DiseaseEntity> parseDeseaseHints(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析推荐医生是否有更多
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     * @throws OperationFailedException
     */
    PageItemResult<RecommendDoctor> parseMoreRecommendDoctor(JSONObject json,
            List<Department> deptList, boolean isRefresh) throws JSONException,
            OperationFailedException, OperationFailedException;

    /**
     * 解析病历档案列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ResultListEntity<DiseaseSituationEntity> parseCaseHistoryList(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 
     * 解析推荐医生
     * 
     * @param json
     * @return PageItemResult<RecommendDoctor>
     * @throws JSONException
     */
    PageItemResult<RecommendDoctor> parseRecommendDoctor(JSONObject json)
            throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * 
     * 查询用户关注的医院列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     * @throws OperationFailedException
     */
    ArrayList<AttentionHospitalEntity> parseAttentionHospital(JSONObject json)
            throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * 
     * @param json
     * @return String
     * @throws JSONException
     * @throws OperationFailedException
     */
    String parseKeyworDanalysis(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 
     * 解析创建病历
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    String parseCreatCaseHistory(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析处方列表
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<PrescriptionEntity> parseGetPrescriptionList(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 
     * 解析关注的医院列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ArrayList<HospitalEntity> parseHospitalFav(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 
     * 解析添加卡
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    String parseAddCard(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 添加医院关注
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     * @throws OperationFailedException
     */
    String parseAddhostpialsfav(JSONObject json) throws JSONException,
            OperationFailedException, OperationFailedException;

    /**
     * 
     * @param json
     * @return List<ReportEntity>
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<ReportEntity> parseJCGBList(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析发送反馈
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    String parseSendFeedBack(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 
     * @param json
     * @return ResultListEntity<DoctorTrendsEntity>
     * @throws JSONException
     * @throws OperationFailedException
     */
    ResultListEntity<DoctorTrendsEntity> parseDoctorTrends(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 
     * @param
     * @return List<PrescriptionDetailEntity>
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<PrescriptionDetailEntity> parseGetPrescriptionDetail(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析获取常用医院
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<FavHospEntity> parseGetFavHospList(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 
     * 解析获取收藏
     */
    String parseGetFav(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 获取医生
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<DoctorBriefEntity> parseGetFavDoctList(JSONObject json)
            throws JSONException, OperationFailedException, ParseException;

    /**
     * 解析获取常用科室
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */

    List<FavDeptEntity> parseGetFavDeptList(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 
     * 解析处方存入档案
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    String parseRepiceToDossier(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 
     * 解析报告存入档案
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    String parseReportToDossier(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 根据微信公众号id获取医生id
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    String parseDoctorIdByWeixinPubAccounts(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 获取医生信息
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    DoctorBriefEntity parseDoctorInfo(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析检测是否有变更就诊
     * 
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    String parseChangeConsult(JSONObject jsonObject) throws JSONException,
            OperationFailedException;

    /**
     * 解析患者信息
     * 
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    String parseOperationPatientInfo(JSONObject jsonObject)
            throws JSONException, OperationFailedException;

    /**
     * 解析排班信息
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    VideoScheduleEntity parseScheduling(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 获取不同支付渠道的支付参数
     * 
     * @param json
     * @return
     * @throws JSONException
     */
    String parsePayParam(JSONObject json) throws JSONException,
            OperationFailedException;

    /*
     * 获取支付渠道
     */
    ArrayList<String> parsePayChannel(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析支付类型
     * 
     * @param jsonObject
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    int parsePayType(JSONObject jsonObject) throws JSONException,
            OperationFailedException;

    /**
     * QUERY 查询当前订单联系人及病历关注
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    OrderDossierRelateEntity parseOrderDossierRelate(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * COMMENT：解析医院评价接口
     * 
     * @param json
     * @return HospitalAppraiseResult
     * @throws JSONException
     * @throws OperationFailedException
     */
    HospitalAppraiseResult getHospitalAppraise(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * FUNCTION:检查图文咨询次数
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    int checkCousnltLimit(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析取消订单
     */
    void parseCancelOrder(JSONObject json) throws OperationFailedException,
            JSONException, OperationFailedException;

    /**
     * 解析处方单列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<PrescriptionListEntity> parseCFDList(JSONObject json)
            throws JSONException, OperationFailedException;

    /*
     * 获取医生类型
     */
    DoctorConsultTypeEntity getConsultType(JSONObject json)
            throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * 获取可用次数
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    BeforeOrderInfo getAvailableCount(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 获取之前咨询的所有医生
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     * @throws OperationFailedException
     */
    BeforeConsultHistoryEntity consultAllDoct(JSONObject json)
            throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * 解析等待人数
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    Integer parseWaitPeople(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 获获取所有图文咨询历史记录
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     * @throws OperationFailedException
     */
    PageItemResult<ExpertConsultHistory> consultHistory(JSONObject json)
            throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * 获取之前咨询列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ResultListEntity<BeforeConsultHistoryEntity> getBeforeConsultHistory(
            JSONObject json) throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * 获取专家详细
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    DoctorMasterVote parseDoctorMasterVote(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析功能配置
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ArrayList<ArrayList<String>> parseFeatureConfig(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析标签
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<CustomServicereMarkEntity> parseCustomServicereMarksList(
            JSONObject json) throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * 解析返回提醒医生信息
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */

    String parseRemindMessage(JSONObject json) throws JSONException,
            OperationFailedException, OperationFailedException;

    /**
     * 提醒医生
     */
    void parseRemindDoctor(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    Object parseSendOrderNotice(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 获取医生首页
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     * @throws ParseException
     */
    DoctorHomePageEntity parseDoctorHomePage(JSONObject json)
            throws JSONException, OperationFailedException, ParseException;

    /**
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    VideoConsultTimeEntity parseReturNonlineStaffList(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    OtherConsultDetailEntity getOtherConsultDetail(JSONObject json,
            String source) throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * @param json
     * @param source
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     * @throws OperationFailedException
     */
    ConsultDetailEntity getConsultDetail(JSONObject json, String source)
            throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    String parseCheckMobile(JSONObject json) throws JSONException,
            OperationFailedException, OperationFailedException;

    /**
     * 获取视频咨询时间表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     * @throws OperationFailedException
     * @throws ParseException
     */
    List<ShiftTable> parseShiftTable(JSONObject json) throws JSONException,
            ParseException, OperationFailedException,
            OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    DoctorIsBuyEntity parseWhetherCanVideo(JSONObject json)
            throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    PersonalInfo parsePersonalInfo(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    VideoConsultCountByStatus parseGetVideoConsultCountByStatus(
            JSONObject json) throws JSONException, OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    SubmitOrderResult parseSubmitOrder(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     */
    List<CityEntity> parseGetHotCityList(JSONArray json) throws JSONException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<SymptomEntity> parseGetSymptomList(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    AttentionEntity attentionDoctList(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<AdvertisementEntity> getDoctorAd(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<FirstAidPatient> parse120Patients(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    void parseAddMyselfActionRecord(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 推送120位置
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */

    String push120Position(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    long parseApplyDoctor(JSONObject json) throws JSONException,
            OperationFailedException, OperationFailedException;

    /**
     * OperationFailedException appears twice in the throws clause. Java treats the repeat the same
     * as listing it once, so callers need only one catch for it. The same holds for every other
     * method here with a doubled throws list.
     */
    UserInfo getUserInfo(JSONObject json) throws JSONException,
            OperationFailedException, OperationFailedException;

    /**
     * The public modifier has no effect, since interface methods are public anyway. The return
     * type is a primitive long, so no result can come back as null. A missing or unusable value
     * must either arrive as some number or as one of the declared exceptions.
     */
    public long parseGetCountDown(JSONObject json) throws JSONException,
            OperationFailedException, OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<HelpItem> parseHelpItemList(JSONObject json)
            throws JSONException, OperationFailedException, ParseException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    CommentInfo parseAppriseEntity(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    DiagnoseEntity parseGetDiagnose(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<OrganEntity> parseGetOrganList(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    AppointmentOrder parseAppointmentOrderDetail(JSONObject json)
            throws JSONException, OperationFailedException, ParseException;

    /**
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    ResultListEntity<AppointmentOrder> parseAppointmentOrderList(JSONObject json)
            throws JSONException, OperationFailedException, ParseException;

    /**
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    OrderRule parseGetOrderRule(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<ReportInfoEntity> parseGetReportList(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 获得检查详细单信息
     */

    ReportDetailInfoEntity parseGetReportDetailList(JSONObject json) throws JSONException, OperationFailedException;
    /**
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    MeetingEntity parseMeetingInfo(JSONObject json) throws JSONException,
            OperationFailedException, OperationFailedException;

    /**
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    VideoOrderDetailEntity parseVideoConsultOrderDetail(JSONObject json)
            throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    WeixinPayParamEntity parseWeixinPayParams(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    VideoConsultListEntity parsemyVideoConsultList(JSONObject json)
            throws JSONException, OperationFailedException,
            OperationFailedException;

    /**
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<WeiYiMessage> parseWeiyiMessage(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析上传病历图片
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    CaseHistoryUploadImageEntity parseUploadCaseHistoryImage(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析获取验证码
     * 
     * @param json
     * @throws JSONException
     */
    void parseGetCheckCode(JSONObject json) throws JSONException,
            OperationFailedException, OperationFailedException;

    /**
     * 解析评论列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ResultListEntity<Comment> parseComments(JSONObject json) throws JSONException,
            OperationFailedException, ParseException;

    /**
     * 
     * 检查版本更新接口
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    VersionInfo parseGetLatestVersionInfo(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 
     * 搜索医生接口
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    FindDoctorEntity mobilefindDoctor(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 渠道信息
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<ChannelsInfo> getPayChannelAction(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析订单列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    OrderListEntity parseGetOrderList(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 获取医患关系
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    Integer getDoctorPatientRelation(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 获取页面配置信息
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<PageConfEntity> getPageConfigInfo(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析返回码及标志
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    void parseCodeAndFlag(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析咨询历史消息列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ResultListEntity<ConsultHistoryMessage> parseConsultHistoryResultListEntity(
            JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 解析发现页菜单
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<DiscoverMenuEntity> parseDiscoverMenu(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析医生执业点
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<DoctPracticePointEntity> parseDoctorPracticePoint(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析医生发布列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    ResultListEntity<DoctorPublishEntity> parseDoctorPublishList(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析反馈列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<DiseaseStatusEntity> parseFeedBackList(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析各状态订单数量
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    OrderCountByStatus parseGetOrderCountByStatus(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析修改密码
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    void parseModifyPwd(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析病例详情
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    CaseDetailEntity parseQueryCaseDetailTask(JSONObject json)
            throws JSONException, OperationFailedException;

    /**
     * 解析设置视频咨询已读
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    boolean parseSetVideoConsultIsRead(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析关闭视频咨询
     * 
     * @param json
     * @throws JSONException
     * @throws OperationFailedException
     */
    void parseVideoConsultClose(JSONObject json) throws JSONException,
            OperationFailedException;

    /**
     * 解析视频咨询排班列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<VideoConsultScheduleListEntity> parseVideoConsultScheduleList(
            JSONObject json) throws JSONException, OperationFailedException;

    /**
     * 解析候诊医生列表
     * 
     * @param json
     * @return
     * @throws JSONException
     * @throws OperationFailedException
     */
    List<WaitingDocEntity> parseWaittingDocList(JSONObject json)
            throws JSONException, OperationFailedException;

}
