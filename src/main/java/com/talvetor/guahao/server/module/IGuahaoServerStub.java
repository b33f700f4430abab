/*
 * Declares the one contract that app code uses to call the remote service. It covers account and
 * verification-code calls, hospital, department and doctor lookup, favourites, patient contacts
 * and cards, orders and their payment parameters, text and video consultations, reports,
 * prescriptions, case history, comments and city lists. Nearly every method declares
 * ClientProtocolException, IOException and JSONException together with OperationFailedException,
 * so a failed call reaches the caller as one of these. Methods with no checked exceptions form
 * getter and setter pairs over values held by the implementing object. The types impose no call
 * order; results feed later calls only where a returned entity type is also a parameter type.
 */
package com.talvetor.guahao.server.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.talvetor.guahao.casedetail.entity.CaseDetailEntity;
import com.talvetor.guahao.casedetail.entity.GuahaoEntity;
import com.talvetor.guahao.consult.AdvertisementEntity;
import com.talvetor.guahao.consult.ConsultDetailEntity;
import com.talvetor.guahao.consult.ConsultDoctorApplyEntity;
import com.talvetor.guahao.consult.ConsultDoctorEntity;
import com.talvetor.guahao.consult.ConsultFriendApplyEntity;
import com.talvetor.guahao.consult.ConsultFriendEntity;
import com.talvetor.guahao.consult.ConsultMessageEntity;
import com.talvetor.guahao.consult.ConsultMessageResult;
import com.talvetor.guahao.consult.ExpertConsultHistory;
import com.talvetor.guahao.consult.PageItemResult;
import com.talvetor.guahao.consult.RecommendDoctor;
import com.talvetor.guahao.consult.before.BeforeConsultHistoryEntity;
import com.talvetor.guahao.consult.before.BeforeOrderInfo;
import com.talvetor.guahao.consult.before.ConsultEvaluateEntity;
import com.talvetor.guahao.consult.before.ConsultParams;
import com.talvetor.guahao.consult.expert.OtherConsultDetailEntity;
import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.dao.WeiYiMessage;
import com.talvetor.guahao.doctor.DoctorIsBuyEntity;
import com.talvetor.guahao.doctor.DoctorVideoApplyReq;
import com.talvetor.guahao.emergency.info.CallPoliceAddress;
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
import com.talvetor.guahao.server.entity.CommentExtraReqEntity;
import com.talvetor.guahao.server.entity.CommentReqEntity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DiscoverMenuEntity;
import com.talvetor.guahao.server.entity.DiseaseEntity;
import com.talvetor.guahao.server.entity.DiseaseSituationEntity;
import com.talvetor.guahao.server.entity.DiseaseStatusEntity;
import com.talvetor.guahao.server.entity.DoctPracticePointEntity;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.DoctorCommentReq;
import com.talvetor.guahao.server.entity.DoctorConsultTypeEntity;
import com.talvetor.guahao.server.entity.DoctorDetailEntity;
import com.talvetor.guahao.server.entity.DoctorFavriteReq;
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
import com.talvetor.guahao.server.entity.NameValuePair;
import com.talvetor.guahao.server.entity.NavigationDetail;
import com.talvetor.guahao.server.entity.OrderCountByStatus;
import com.talvetor.guahao.server.entity.OrderInfo;
import com.talvetor.guahao.server.entity.OrderRule;
import com.talvetor.guahao.server.entity.OrderSubmitEntity;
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
import com.talvetor.guahao.video.VideoUserInfo;
import com.talvetor.guahao.videoconsult.CustomServicereMarkEntity;
import com.talvetor.guahao.videoconsult.VideoConsultCountByStatus;
import com.talvetor.guahao.videoconsult.VideoConsultListEntity;
import com.talvetor.guahao.videoconsult.VideoConsultScheduleListEntity;
import com.talvetor.guahao.videoconsult.VideoOrderDetailEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * In Java an interface is implicitly abstract and its methods implicitly public abstract, so these
 * modifiers add nothing. Members declared without them, such as getAccountName and
 * returNonlineStaffList, have the same access. Every implementing class must provide every method,
 * so adding one here stops each implementation from compiling until it is added there too.
 */
public abstract interface IGuahaoServerStub {

	/**
	 * 退出登录.
	 * 
	 */
	public abstract void logout() throws FileNotFoundException, IOException,
			JSONException, OperationFailedException;

	/**
	 * 登录.
	 * 
	 * @param account
	 *            账号(手机号).
	 * @param password
	 *            密码.
	 * @param code
	 *            验证码.
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */
	public abstract void login(String account, String password, String code)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Takes the same three Strings in the same order as login and resetPwd (account, password,
	 * code). Because the return is void, success means returning normally, and any failure must
	 * arrive as one of the declared exceptions.
	 */
	public abstract void register(String account, String password, String code)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Overloaded with the (String, String, String) form below. A call with an int second argument
	 * binds here; a call with two Strings after the account binds there. A null second argument
	 * can only match the String form, because int cannot be null.
	 */
	public abstract void getCheckCode(String account, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Takes a token and a sign instead of an int type. Both are plain Strings, so swapping them
	 * still compiles and only the position tells them apart.
	 */
	public abstract void getCheckCode(String account, String token, String sign)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Shares the int type parameter with getCheckCode(String, int), but nothing in the types links
	 * the value used to request a code with the value passed here.
	 */
	public abstract void verifyCheckCode(String account, String code, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Like login and register, all three parameters are Strings. Arguments passed in the wrong
	 * order still compile, so callers must keep the order account, password, code.
	 */
	public abstract void resetPwd(String account, String password, String code)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * 获取推荐版本信息
	 * 
	 * @return
	 * @throws JSONException
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public abstract VersionInfo getLatestVersionInfo() throws JSONException,
			ClientProtocolException, IOException, OperationFailedException;

	/**
	 * 获取个人信息
	 * 
	 * @param refresh
	 *            是否刷新缓存
	 * @return
	 * @throws JSONException
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public abstract PersonalInfo getPersonalInfo(boolean refresh)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException;

	/**
	 * Unlike getPersonalInfo(boolean refresh), this takes an explicit user id, has no refresh flag
	 * and returns the separate UserInfo type.
	 */
	public abstract UserInfo getUserInfo(String userId)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException;

	/**
	 * 更新个人信息
	 * 
	 * @param info
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract void updatePersonalInfo(PersonalInfo info)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * 修改密码
	 * 
	 * @param oldPwd
	 * @param newPwd
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract void modifyPwd(String oldPwd, String newPwd)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Declares java.text.ParseException on top of the usual network and JSON exceptions, unlike
	 * modifyPwd above, so callers must catch or rethrow it as well.
	 */
	public abstract void modifyUserName(String userName)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Sends one key and value pair and returns a String whose content the signature leaves to the
	 * implementation. The overload below adds a third ext argument.
	 */
	public abstract String updateProfile(String key, String value)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * A call with three Strings binds here rather than to the two-argument form. Both forms
	 * declare the same exceptions, so callers can switch between them without changing their
	 * handling.
	 */
	public abstract String updateProfile(String key, String value, String ext)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Takes the new mobile number together with a check code and returns nothing, so only the
	 * absence of an exception signals success.
	 */
	public abstract void modifyMobile(String mobile, String checkCode)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Returns a String rather than a boolean. Callers must interpret its content as the
	 * implementation defines it, and it also declares ParseException.
	 */
	public abstract String checkMobile(String mobile)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 第三方登录
	 * 
	 * @param openId
	 * @param token
	 * @param type
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract boolean otherLogin(String openId, String token, String type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Takes a whole OrganEntity instead of an id. getOrganList returns List<OrganEntity>, so its
	 * elements can be passed straight in here, and the resulting SymptomEntity values in turn fit
	 * getDiagnoset.
	 */
	public abstract List<SymptomEntity> getSymptomList(OrganEntity organent,
			String userId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException;

	/**
	 * Accepts and returns DiagnoseEntity. The signature does not say whether the result is the
	 * same instance as the argument, so callers should use the returned object.
	 */
	public abstract DiagnoseEntity getDiagnose(DiagnoseEntity diagnose,
			String userId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException;

	/**
	 * The same as the overload above without the userId argument. Overload resolution depends only
	 * on the argument count.
	 */
	public abstract DiagnoseEntity getDiagnose(DiagnoseEntity diagnose)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Starts from a SymptomEntity, the element type of getSymptomList, and yields a
	 * DiagnoseEntity. This lets organ, symptom and diagnosis calls be chained purely by their
	 * types.
	 */
	public abstract DiagnoseEntity getDiagnoset(SymptomEntity symptom,
			String userId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException;

	/**
	 * 获取器官列表.
	 * 
	 * @param parentId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 */
	public abstract List<OrganEntity> getOrganList(String parentId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 获取医院列表.
	 * 
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract ResultListEntity<HospitalBriefEntity> getHospList(
			int page, int per, String province, String city, String keyword,
			int sort) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException;

	/**
	 * 查询医院.
	 * 
	 * @param page
	 * @param per
	 * @param province
	 * @param city
	 * @param keyword
	 * @param level
	 * @param type
	 * @param sort
	 * @param status
	 * @param longitude
	 * @param latitude
	 * @param scale
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract ResultListEntity<HospitalBriefEntity> queryHospList(
			int page, int per, String province, String city, String keyword,
			String level, String type, int sort, int status, float longitude,
			float latitude, float scale) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException;

	/**
	 * 获取全部科室.
	 * 
	 * @param type
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract List<GeneralDepartment> getHospDept(String id, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * 获取医院详细信息
	 * 
	 * @param id
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract HospitalDetailEntity getHospDetail(String id)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * 获取医生列表.
	 * 
	 * @param page
	 * @param pageSize
	 * @param keyWord
	 * @throws ParseException
	 * @throws OperationFailedException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */
	public abstract ResultListEntity<DoctorBriefEntity> getDoctList(
			String hosid, int page, int pageSize, String keyWord,
			boolean registration, String deptId, int sort,
			String MasterInfectionId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException;

	/**
	 * 翻页获 取医生基本信息列表
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 */
	public abstract ResultListEntity<ConsultDoctorEntity> getConsultDoctorListEntity(
			int page, int pageSize) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException;

	/**
	 * Paged like getConsultDoctorListEntity, but it declares no ParseException. Its elements are
	 * ConsultDoctorApplyEntity, the type updateConsultDoctorApply takes.
	 */
	public abstract ResultListEntity<ConsultDoctorApplyEntity> getConsultDoctorApplysListEntity(
			int page, int pageSize) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException;

	/**
	 * Takes a whole apply entity, which can be one element of getConsultDoctorApplysListEntity's
	 * result, plus an int type. The friend-apply counterpart instead takes a thread id and a
	 * String type.
	 */
	public abstract void updateConsultDoctorApply(
			ConsultDoctorApplyEntity consultDoctorApply, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Paged list of ConsultFriendEntity with the same (page, pageSize) shape and exceptions as the
	 * doctor list variants.
	 */
	public abstract ResultListEntity<ConsultFriendEntity> getConsultFriendsListEntity(
			int page, int pageSize) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException;

	/**
	 * Paged list of friend applications. Unlike the doctor variant, the matching update method
	 * does not take these entities directly.
	 */
	public abstract ResultListEntity<ConsultFriendApplyEntity> getConsultFriendApplysListEntity(
			int page, int pageSize) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException;

	/**
	 * Identifies the application by a threadId String, takes type as a String and the outcome as
	 * an int pass. The doctor variant above takes an int type instead, so the two update calls are
	 * not interchangeable.
	 */
	public abstract void updateConsultFriendApply(String threadId, String type,
			int pass) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException;

	/**
	 * 搜索医生.
	 * 
	 * @param keyword
	 * @param hospital
	 * @return
	 */
	public abstract ResultListEntity<SearchDoctHospResEntity> queryDoctHospResList(
			String keyword, int page, int pageSize, String hospital,
			boolean registration, String deptId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException;

	/**
	 * Returns a plain List with no page or pageSize arguments, unlike queryDoctHospResList above,
	 * which is paged.
	 */
	public abstract List<SearchDoctDeptResEntity> queryDoctDeptResList(
			String hosid, String keyWord, boolean registration) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException;

	/**
	 * 查询待挂号专家列表.
	 * 
	 * @param deptId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 */
	public abstract List<WaitingDocEntity> getWaitingDocListEntity(String deptId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Overloaded with the three-String form below. Since every parameter is a String, only the
	 * argument count selects the overload. Here orderType is a String, whereas the payment methods
	 * take it as an int.
	 */
	public abstract OrderInfo getOrderInfo(String orderId, String orderType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Inserts a uDate String between the order id and the type. Because all three are Strings,
	 * passing them in the wrong order still compiles.
	 */
	public abstract OrderInfo getOrderInfo(String orderId, String uDate,
			String orderType) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException;

	/**
	 * 查询专家信息.
	 * 
	 * @param doctorId
	 * @return
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public abstract DoctorDetailEntity getDoctDetail(String doctorId)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException;

	/**
	 * Looks up by a mobile number String and returns a single FindDoctorEntity rather than a list.
	 */
	public abstract FindDoctorEntity mobileFindDoctor(String mobile)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Returns a String, not a boolean, and declares no checked exceptions. It reads a value held
	 * by the implementation and pairs with setAuthorization.
	 */
	public abstract String isAuthorization();

	/**
	 * Stores the value that isAuthorization returns; it involves no remote call according to its
	 * throws clause.
	 */
	public abstract void setAuthorization(String authorization);

	/**
	 * Reports login state from the implementing object without any checked exception, so it can be
	 * called where network exceptions cannot be handled.
	 */
	public abstract boolean isLogined();

	/**
	 * Returns AdvertEntity elements, a different type from the AdvertisementEntity list returned
	 * by getDoctorAd.
	 */
	public abstract List<AdvertEntity> getAdvertisment()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Declared to return ArrayList rather than List, so implementations must produce an ArrayList.
	 * Its element type, HospitalEntity, differs from the FavHospEntity returned by getFavHospList.
	 */
	public abstract ArrayList<HospitalEntity> getHospitalFav()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Returns HospitalEntity, while getHospDetail returns HospitalDetailEntity for an id. The two
	 * are separate lookups with unrelated result types.
	 */
	public abstract HospitalEntity getHospitalDetail(String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Takes a list of hospital id Strings and returns nothing. getAddhostpialsfav takes two
	 * parallel lists and returns a String instead.
	 */
	public abstract void addHospFav(List<String> hospitals)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * 收藏医院
	 * 
	 * @param params
	 * @param names
	 * @return String
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 */
	public abstract String getAddhostpialsfav(List<String> params,
			List<String> names) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException;

	/**
	 * Removes one hospital by id. The repeated OperationFailedException in the throws clause is
	 * legal and has no extra effect.
	 */
	public abstract void deleteFavHospital(String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException;

	/**
	 * Returns a boolean for a doctor id. getFav takes the same argument but returns a String, so
	 * the two cannot be substituted for each other.
	 */
	public abstract boolean existFav(String doctorId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Element type is DoctorBriefEntity, the same type used in getDoctList pages, so list
	 * rendering code can be shared between them.
	 */
	public abstract List<DoctorBriefEntity> getFavDoctList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Removes one favourite doctor by id and returns nothing; success means no exception.
	 */
	public abstract void deleteFavDoctor(String doctorId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException;

	/**
	 * Returns FavHospEntity elements and, unlike getFavDoctList, declares no ParseException.
	 */
	public abstract List<FavHospEntity> getFavHospList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Returns FavDeptEntity elements with the same exception set as getFavHospList.
	 */
	public abstract List<FavDeptEntity> getFavDeptList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Four positional Strings: doctorId, doctorName, hospitalId, departmentId. Mixing up their
	 * order compiles without error.
	 */
	public abstract void addDoctFav(String doctorId, String doctorName,
			String hospitalId, String departmentId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Here hospitalId comes last, after deptname and orgId, whereas addDoctFav puts hospitalId
	 * before the department, so the argument order differs between the two.
	 */
	public abstract void addDeptFav(String deptname, String orgId,
			String hospitalId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException;

	/**
	 * Returns a String rather than the stored ContactEntity. Callers needing the full contact
	 * afterwards can use getContactList or getContactDetail.
	 */
	public abstract String addContact(ContactEntity contact)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException;

	/**
	 * 获取就诊人列表
	 * 
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract ArrayList<ContactEntity> getContactList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * 获取就诊人详细
	 * 
	 * @param index
	 * @return
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public abstract ContactEntity getContactDetail(String index)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException;

	/**
	 * 编辑就诊人
	 * 
	 * @param contact
	 * @param replace
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract void updateContact(ContactEntity contact, boolean replace)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException;

	/**
	 * Deletes a contact by its String id, the same kind of id getContactDetail takes as index.
	 */
	public abstract void deleteContact(String id)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException;

	/**
	 * Requests a code for a mobile number with an int type, mirroring getCheckCode(String, int)
	 * for contacts.
	 */
	public abstract void verifyContactGetCode(String mobile, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException;

	/**
	 * Takes contactId, mobile and code, all Strings, so their order must be kept by the caller.
	 */
	public abstract void verifyContactVerifyCode(String contactId,
			String mobile, String code) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			OperationFailedException;

	/**
	 * Five positional Strings (contactId, hospitalId, cardType, cardNo, name) returning a String,
	 * and it also declares ParseException.
	 */
	public abstract String addCard(String contactId, String hospitalId,
			String cardType, String cardNo, String name)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Pages with from and size instead of page and pageSize. The signature does not say whether
	 * from is an offset or a page number.
	 */
	public abstract OrderListEntity getOrderList(int type, int from, int size)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * No arguments; returns an OrderCountByStatus summary and declares ParseException.
	 */
	public abstract OrderCountByStatus getOrderCountByStatus()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Cancels by a String id and returns nothing, so success means no exception.
	 */
	public abstract void cancelOrder(String id) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			OperationFailedException;

	/**
	 * Returns the top level of CityEntity values with no parameters.
	 */
	public abstract List<CityEntity> getProvinces() throws JSONException,
			OperationFailedException, ClientProtocolException, IOException;

	/**
	 * Returns children for an adCode at a given int level. Both this and getProvinces return
	 * CityEntity lists, so drill-down screens can reuse one element type.
	 */
	public abstract List<CityEntity> getChildCityList(String adCode,int level)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException;

	/**
	 * Takes hospitalId, deptId and doctorId as Strings in that order and returns one OrderRule.
	 */
	public abstract OrderRule getOrderRule(String hospitalId, String deptId,
			String doctorId) throws JSONException, OperationFailedException,
			ClientProtocolException, IOException;

	/**
	 * Takes an OrderSubmitEntity and returns a SubmitOrderResult, the only method here that
	 * returns that type.
	 */
	public abstract SubmitOrderResult submitOrder(OrderSubmitEntity order)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * 获取权益付支付参数
	 * 
	 * @param id
	 * @return
	 */
	public abstract String getPayParam(String id)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 获取可支付的渠道列表
	 * 
	 * @param orderId
	 * @param arry
	 * @return
	 */
	public abstract List<ChannelsInfo> getPayChannelAction(String orderId,
			List<String> arry) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException;

	/**
	 * 获取预约订单是否可用及支付参数
	 * 
	 * @param orderId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 */
	public abstract int getPayType(String orderId, int orderType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 获取可支付的渠道列表
	 * 
	 * @param id
	 * @param arry
	 * @param type
	 * @return
	 */
	public abstract List<ChannelsInfo> getPayChannelAction(String id,
			List<String> arry, int type) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException;

	/**
	 * NameValuePair is the project's own type from com.talvetor.guahao.server.entity, not the
	 * Apache HTTP one. The two are not interchangeable at call sites.
	 */
	public abstract int getPayType(String id, List<NameValuePair> ext,
			int orderType) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException;

	/**
	 * Returns channel names as Strings for an (orderId, orderType) pair. The channel-specific
	 * parameter getters below take exactly the same pair.
	 */
	public abstract List<String> getPayChannels(String orderId, int orderType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * The only channel getter in this group that returns a structured entity; the Ali, QQ and
	 * Yinlian variants return a String.
	 */
	public abstract WeixinPayParamEntity getPayParamForWeixin(String orderId,
			int orderType) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException;

	/**
	 * Returns the channel parameters as a single String for the same (orderId, orderType) pair.
	 */
	public abstract String getPayParamForAli(String orderId, int orderType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Same shape as getPayParamForAli; only the method chosen distinguishes the channel.
	 */
	public abstract String getPayParamForQQ(String orderId, int orderType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Same (orderId, orderType) shape and String result as the Ali and QQ variants.
	 */
	public abstract String getPayParamForYinlian(String orderId, int orderType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	// 以下是预约挂号部分
	public abstract AppointmentOrder getAppointmentOrderDetail(String orderId)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException, ParseException;

	/**
	 * Appointment counterpart of getPayParamForWeixin. It takes only an orderId with no orderType,
	 * so the two sets are not interchangeable.
	 */
	public abstract WeixinPayParamEntity getAppointmentPayParamsForWeixin(
			String orderId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException;

	/**
	 * Appointment variant returning a String for an orderId alone.
	 */
	public abstract String getAppointmentPayParamForAli(String orderId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Returns appointment channel names for an orderId, the appointment counterpart of
	 * getPayChannels without orderType.
	 */
	public abstract List<String> getAppointmentPayChannel(String orderId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Appointment QQ variant, named with MobileQQ, taking only an orderId.
	 */
	public abstract String getAppointmentPayParamsForMobileQQ(String orderId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Takes a status and a page but no page size, so the page length is fixed by the
	 * implementation.
	 */
	public abstract ResultListEntity<AppointmentOrder> getAppointmentOrderList(
			int status, int page) throws JSONException,
			OperationFailedException, ClientProtocolException, IOException,
			ParseException;

	/**
	 * Takes no arguments and returns DoctorBriefEntity values, the same type as getDoctList and
	 * getFavDoctList.
	 */
	public abstract List<DoctorBriefEntity> getAppointmentDoctorList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 查询权益兵订单详情
	 * 
	 * @param orderId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 */
	public abstract BeforeOrderInfo getBeforeOrderInfo(String orderId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 权益兵评价
	 * 
	 * @param entity
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 */
	public abstract void addComment(CommentReqEntity entity)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Takes a CommentExtraReqEntity, a different request type from addComment's CommentReqEntity,
	 * and returns nothing.
	 */
	public abstract void addCommentExtra(CommentExtraReqEntity entity)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 获取订单倒数时间
	 * 
	 * @param orderId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract long getCountDown(long orderId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * 根据订单id获取用户评价
	 * 
	 * @param doctorId
	 * @param userDocUuid
	 * @param orderId
	 * @param type
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract CommentInfo getAppriseEntity(long doctorId,
			String userDocUuid, long orderId, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;


	/**
	 * 科主任投票接口
	 * 
	 * @param doctorId
	 * @param userId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 */
	public abstract DoctorMasterVote getDoctorMasterVote(String doctorId,
			String userId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException;

	/**
	 * Takes a phone String and returns a list of NavigationDetail. hospitalNavigation takes a
	 * hospital id and returns a single HospitalNavigation.
	 */
	public abstract List<NavigationDetail> navigationDetail(String phone)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * 发起应急求救成功推送位置
	 * 
	 * @param uuid
	 * @param orderId
	 * @param parmas
	 *            latitude longitude
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract String push120Position(String uuid, String orderId,
			CallPoliceAddress parmas) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException;

	/**
	 * 远程应急报警
	 * 
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract List<FirstAidPatient> telephoneapply()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * 修改应急求救信息
	 * 
	 * @param userId
	 * @param phone
	 * @param params
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract String operationPatientInfo(String userId, String phone,
			FirstAidPatient params) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException;

	/**
	 * 请求发现菜单数据
	 * 
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract List<DiscoverMenuEntity> getDiscoverMenu()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * All parameters except the int type travel in one String named parms. The signature does not
	 * fix how that String is formed.
	 */
	public abstract CaseDetailEntity queryCaseDetailTask(int type, String parms)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * 头像
	 * 
	 * @return
	 */
	public abstract String getHeadImg();

	/**
	 * Counterpart of getHeadImg. With no checked exceptions it only stores a value on the
	 * implementing object.
	 */
	public abstract void setHeadImg(String headImg);

	/**
	 * Takes an order id String, returns nothing and declares ParseException alongside the network
	 * exceptions.
	 */
	public abstract void sendOrderNotice(String orderId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Returns an android.graphics.Bitmap and declares only IOException, so JSON and
	 * OperationFailedException handlers are not needed here.
	 */
	public abstract Bitmap getBitmapFromUrl(String url) throws IOException;

	/**
	 * Takes the order id as a String but the consult order id as a long, plus two int codes, so
	 * the two ids need different types at the call site.
	 */
	public abstract ConsultDetailEntity getConsultDetail(String orderId,
			long consultOrderId, int sendState, int consultTypeId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Paged by orderType, page and pageSize. Its element type, BeforeConsultHistoryEntity, is also
	 * what consultExpert and consultAllDoct return.
	 */
	public abstract ResultListEntity<BeforeConsultHistoryEntity> getBeforeConsultHistory(
			int orderType, int page, int pageSize)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Returns AdvertisementEntity from the consult package, not the AdvertEntity that
	 * getAdvertisment returns.
	 */
	public abstract List<AdvertisementEntity> getDoctorAd(String doctorId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Takes the doctor id as a long, while most doctor lookups here take a String.
	 */
	public abstract List<CustomServicereMarkEntity> getCustomServicereMarksList(
			long doctorId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException;

	/**
	 * 
	 * @param params
	 * @throws ParseException
	 * @throws OperationFailedException
	 * @throws JSONException
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public abstract BeforeConsultHistoryEntity consultExpert(final ConsultParams params)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 
	 * @param params
	 * @throws ParseException
	 * @throws OperationFailedException
	 * @throws JSONException
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public abstract BeforeConsultHistoryEntity consultAllDoct(final ConsultParams params)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Takes a consult id String and returns a String whose content the signature leaves open.
	 */
	public abstract String changeConsultToQuanke(String consultId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Same String consult id as changeConsultToQuanke; returns nothing and declares
	 * ParseException.
	 */
	public abstract void updateConsultState(String consultId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Passes time as a String rather than a long, unlike getConsultHistory(int, int,
	 * ConsultMessage, long).
	 */
	public abstract List<WeiYiMessage> getWeiyiMessages(String time)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Returns ConsultMessage values, the same type that getConsultHistory(int, int,
	 * ConsultMessage, long) accepts as its message argument.
	 */
	public abstract List<ConsultMessage> getConsultListEntity(int page,
            int pageSize, String consultId) throws ClientProtocolException,
            IOException, JSONException, OperationFailedException,
            ParseException;

	/**
	 * 首次发送消息
	 * 
	 * @param entity
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public abstract ConsultMessageResult submitConsultMessage(
			ConsultMessageEntity entity) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException;

	/**
	 * 再次发送消息
	 * 
	 * @param sendTime
	 * @param userType
	 * @param message
	 * @param userId
	 * @param userDocUuid
	 * @param consultTypeId
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract ConsultMessageResult getSendMessage(String sendTime,
			int userType, String message, String userId, String userDocUuid,
			int consultTypeId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException;

	/**
	 * 获取回答内容
	 * 
	 * @param page
	 * @param pageSize
	 * @param type
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract PageItemResult<ExpertConsultHistory> getConsultHistory(
			int page, int pageSize, String type) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException;

	/**
	 * Paged with PageItemResult rather than ResultListEntity. getMoreRecommendDoctor returns the
	 * same result type with filters added.
	 */
	public abstract PageItemResult<RecommendDoctor> getRecommendDoctor(
			int page, int pageSize) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException;

	/**
	 * Returns List<Department>, the type getMoreRecommendDoctor accepts as its arry argument, so
	 * this result can be passed there directly.
	 */
	public abstract List<Department> getDeptListByConsult()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Seven positional parameters; hospitalId and keyword are both Strings, so swapping them
	 * compiles. The Department list can come from getDeptListByConsult.
	 */
	public abstract PageItemResult<RecommendDoctor> getMoreRecommendDoctor(
			int currentPage, int pageSize, String hospitalId,
			List<Department> arry, boolean online, String keyword, int sort)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Returns PrescriptionEntity values for a user. getPrescriptionDetailList and getCFDList
	 * return two further, distinct prescription types.
	 */
	public abstract List<PrescriptionEntity> getPrescripionList(String userId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Takes setId before userId; both are Strings, so the order matters and the compiler will not
	 * catch a swap.
	 */
	public abstract List<PrescriptionDetailEntity> getPrescriptionDetailList(
			String setId, String userId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException;

	/**
	 * Filters by a list of type Strings and a keyword, and pages with currentPage then pageSize.
	 */
	public abstract ResultListEntity<DiseaseSituationEntity> getCaseHistoryList(
			String userId, List<String> types, String keyword, int currentPage, int pageSize)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Declares plain Exception, so callers must catch Exception, which also catches runtime
	 * exceptions thrown from the call.
	 */
	public abstract CaseHistoryUploadImageEntity uploadImage(File bmp, String userId)
			throws Exception;

	/**
	 * Takes consultId as an int, whereas updateConsultState and changeConsultToQuanke take a
	 * String consult id and setVideoConsultIsRead a long.
	 */
	public abstract void sendDiseaseSituation(int consultId, String userId,
			String docUuid, String type, String detail, String remark)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * A final modifier on an interface method parameter does not bind implementations, which may
	 * declare the parameter without it.
	 */
	public abstract List<HelpItem> getHelpItemList(final int typeId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Takes month and type as Strings, then currentPage and pageSize.
	 */
	public abstract List<DiseaseStatusEntity> getFeedBackList(String month,
			String type, int currentPage, int pageSize)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Mixes a String id with a long orderId, then pages with pageIndex and pageSize.
	 */
	public abstract OtherConsultDetailEntity getOtherConsultDetailByPage(
			String id, long orderId, int pageIndex, int pageSize)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Lists pageSize before currentPage, the reverse of most paged methods here. Both are ints, so
	 * swapped arguments compile and only the position matters.
	 */
	public abstract ArrayList<AttentionHospitalEntity> getAttentionHospital(
			String uuid, String type, String userId, int pageSize, int currentPage)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Differs from sendFeedback only in the case of one letter. It takes six arguments including
	 * an int userId and returns a String, while sendFeedback takes three and returns nothing.
	 */
	public abstract String sendFeedBack(String month, String type,
			int userId, String uuid, String mobile, String suggestion)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Reads a CityEntity held by the implementing object with no checked exceptions; it pairs with
	 * setDefaultCity.
	 */
	public abstract CityEntity getDefaultCity();

	/**
	 * Stores the city later returned by getDefaultCity, with no remote call in its throws clause.
	 */
	public abstract void setDefaultCity(CityEntity city);

	/**
	 * Returns nested ArrayList values of Strings, so callers can rely on ArrayList methods at both
	 * levels.
	 */
	public abstract ArrayList<ArrayList<String>> getFeatureConfig(String type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 
	 * @param id
	 * @param userId
	 * @param name
	 * @param idCard
	 * @param phoneNumber
	 * @param relation
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract String compeletCaseHistory(final String id, final String userId,
			final String name, final String idCard, final String phoneNumber, final String relation)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * 
	 * @param userId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract List<ReportEntity> getJCGBList(String userId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 上报接口
	 * 
	 * @param id
	 * @param ext
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract void sendMessage(String id, String ext) throws ClientProtocolException,
	IOException, JSONException, OperationFailedException;

	/**
	 * Varargs: calling with only page and pageSize passes an empty long array, not null, unless
	 * null is passed explicitly.
	 */
	public abstract ResultListEntity<DoctorTrendsEntity> getDoctorTrendsFromPush(int page, int pageSize, long... doctUuids)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 检查报告填写状态
	 * 
	 * @param reportId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 */
	public abstract String checkNeedComplete(String reportId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 出示报告
	 * 
	 * @param uuid
	 * @param id
	 * @param userId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws ParseException
	 * @throws OperationFailedException
	 */
	public abstract String reportToDossier(String uuid, String id, String userId)

	throws ClientProtocolException, IOException, JSONException,
			ParseException, OperationFailedException;

	/**
	 * 出示处方单
	 * 
	 * @param uuid
	 * @param orderId
	 * @param userId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract String recipeToDossier(String uuid, String orderId, String userId)

	throws ClientProtocolException, IOException, JSONException,
			ParseException, OperationFailedException;

	/**
	 * Takes only the file, with no userId unlike uploadImage, and likewise declares plain
	 * Exception.
	 */
	public abstract CaseHistoryUploadImageEntity uploadCaseHistoryImage(File bmp)
			throws Exception;

	/**
	 * 查询检查报告列表
	 * 
	 * @param userId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 */
	public abstract List<ReportInfoEntity> getReportList(String userId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * 查询检查报告详情
	 * 
	 * @param userId
	 * @param reportUuid
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 */
	public abstract ReportDetailInfoEntity getReportDetailList(String userId,
			String reportUuid, String type) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException;

	/**
	 * 获得处方单列表
	 * 
	 * @param userId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 * @throws ParseException
	 */
	public abstract List<PrescriptionListEntity> getCFDList(String userId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Returns a boxed Integer, so the type admits null, and unboxing a null into an int throws
	 * NullPointerException. All four id parameters are Strings, with the int state last.
	 */
	public abstract Integer checkConsultLimit(String userId, String doctorId, String type, String hosipitalId, int state)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Takes the doctor identifier as a String docUuid and returns a single
	 * DoctorConsultTypeEntity.
	 */
	public abstract DoctorConsultTypeEntity getConsultType(
			String docUuid) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException;

	/**
	 * Takes a long orderId but int consultStatus and doctorId, so these ids use different numeric
	 * types.
	 */
	public abstract void addMyselfActionRecord(long orderId,
			int consultStatus, int doctorId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException;

	/**
	 * 获得消息记录
	 * 
	 * @param currentPage
	 * @param pageSize
	 * @param message
	 * @param now
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws OperationFailedException
	 */
	public abstract List<ConsultHistoryMessage> getConsultHistory(int currentPage,
			int pageSize, ConsultMessage message, long now)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * consultId is a String while docUuid is a long in this one call.
	 */
	public abstract void setRemindDoctor(String consultId, long docUuid)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Maps a pubId String to a doctor id returned as a String.
	 */
	public abstract String getDoctorIdByWeixinPubAccounts(String pubId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Returns a boxed Integer; unboxing a null result into an int would throw
	 * NullPointerException.
	 */
	public abstract Integer getConsultNumber(String doctId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Returns a full DoctorBriefEntity, not an image type, for a doctor id String.
	 */
	public abstract DoctorBriefEntity getDoctorPhoto(String doctId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Returns the same DoctorHomePageEntity type as getDoctorHomePageInfo for the same kind of
	 * argument; the signatures alone do not separate them.
	 */
	public abstract DoctorHomePageEntity getDoctorRelation(String doctId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Identical signature shape to getDoctorRelation, so only the method name selects the call.
	 */
	public abstract DoctorHomePageEntity getDoctorHomePageInfo(String doctId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Paged by currentPage and pageSize after the doctor id, returning a ResultListEntity of
	 * DoctorPublishEntity.
	 */
	public abstract ResultListEntity<DoctorPublishEntity> getDoctorPublishList(
			String doctId, int currentPage, int pageSize)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Stores a boolean on the implementing object with no checked exceptions; getWhichOne reads it
	 * back.
	 */
	public abstract void setWhichOne(boolean flag);

	/**
	 * Reads the flag set by setWhichOne.
	 */
	public abstract boolean getWhichOne();

	/**
	 * types is a List<Integer> filter. getDiseaseComment takes the same parameters with a
	 * diseaseId inserted after doctUuid.
	 */
	public abstract ResultListEntity<Comment> getComments(String doctUuid,
			int page, int pageSize, List<Integer> types)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException, ParseException;

	/**
	 * doctUuid and diseaseId are both Strings, so passing them in the wrong order compiles without
	 * error.
	 */
	public abstract ResultListEntity<Comment> getDiseaseComment(String doctUuid,
			String diseaseId, int page, int pageSize, List<Integer> types)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * A call with (int, int, long) binds to this overload; the varargs overload below needs at
	 * least four arguments, the fourth an int. Here doctUuid is an int, unlike the long uuids
	 * elsewhere.
	 */
	public abstract ResultListEntity<DoctorTrendsEntity> getDoctorTrends(
			int doctUuid, int pageSize, long time) throws JSONException,
			OperationFailedException, ClientProtocolException, IOException,
			ParseException;

	/**
	 * Takes a String doctId and a long uuid, and returns a DoctorIsBuyEntity.
	 */
	public abstract DoctorIsBuyEntity checkWhetherCanVideo(String doctId,
			long uuid) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException;

	/**
	 * Returns a long from a DoctorVideoApplyReq and declares ParseException.
	 */
	public abstract long applyDoctorVideo(DoctorVideoApplyReq request)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Takes a code String and returns a list of PageConfEntity.
	 */
	public abstract List<PageConfEntity> getPageConfigList(String code)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Takes a key String and returns a String, declaring ParseException.
	 */
	public abstract String getKeyworDanalysis(String key)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException;

	/**
	 * Takes an id String and returns nothing, so success means no exception.
	 */
	public abstract void updateBeforeConsultState(String id)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException;
	
	/**
	 * Takes a DoctorCommentReq, separate from the two addComment request types.
	 */
	public abstract void addDoctorComment(DoctorCommentReq request)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException, ParseException;

	/**
	 * Returns a boolean and takes the read state as an int named is_read rather than a boolean.
	 */
	public abstract boolean setVideoConsultIsRead(long consultId, int is_read)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException;
	
	/**
	 * Takes a long orderId and an int type and returns nothing.
	 */
	public abstract void VideoConsultClose(long orderId, int type)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException;

	/**
	 * Returns a single AttentionEntity for a page, not a list type.
	 */
	public abstract AttentionEntity attentionDoctList(int page, int pageSize)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException;

	/**
	 * Takes a DoctorFavriteReq request object rather than the separate Strings that addDoctFav
	 * takes.
	 */
	public abstract void applyDoctorFavrite(DoctorFavriteReq request)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException, ParseException;

    /**
     * Takes a doctId String and returns a list of DoctPracticePointEntity.
     */
    public abstract List<DoctPracticePointEntity> getDoctorPracticePointList(
            String doctId) throws ClientProtocolException, IOException,
            JSONException, OperationFailedException, ParseException;

    /**
     * Varargs overload of getDoctorTrends: page, pageSize, when, doctGroup, then zero or more long
     * uuids, received as an empty array when none are given.
     */
    public abstract ResultListEntity<DoctorTrendsEntity> getDoctorTrends(int page,
            int pageSize, long when, int doctGroup, long... doctUuids)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException, ParseException;
	
    /**
     * Returns one HospitalNavigation for a hospital id, unlike navigationDetail, which takes a
     * phone and returns a list.
     */
    public abstract HospitalNavigation hospitalNavigation(String hospId) 
           throws ClientProtocolException, IOException, JSONException,
            OperationFailedException;

	/**
	 * The all argument is a String, not a boolean, placed after pageSize.
	 */
	public abstract List<DiseaseEntity> getDeseaseHints(String key, int pageSize, String all)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException ;

	/**
	 * Takes type, suggestion and mobile in that order, all Strings, and returns nothing; compare
	 * sendFeedBack above.
	 */
	public abstract void sendFeedback(String type, String suggestion,
            String mobile) throws ClientProtocolException, IOException,
            JSONException, OperationFailedException;

	/**
	 * Status codes arrive as List<Integer> here, whereas getVideoConsultList takes an int array.
	 * The boxed Integer result admits null.
	 */
	public abstract Integer getUnreadVideoConsultCount(List<Integer> status, int type)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException;

	/**
	 * Returns a boxed Integer for a long consult id; unboxing a null result into an int would
	 * throw NullPointerException.
	 */
	public abstract Integer getWaitPeople(long consultId)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException, ParseException;

	/**
	 * Status codes arrive as an int array, so an empty array and null are distinct inputs at the
	 * call site.
	 */
	public abstract VideoConsultListEntity getVideoConsultList(int page,
            int pageSize, int[] status) throws ClientProtocolException,
            IOException, JSONException, OperationFailedException, ParseException;

	/**
	 * Takes the order id as a long and returns a VideoOrderDetailEntity.
	 */
	public abstract VideoOrderDetailEntity getVideoOrderDetail(long orderId)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException, ParseException;
	
	/**
	 * Takes an id String and returns a list of schedule entities.
	 */
	public abstract List<VideoConsultScheduleListEntity> getVideoConsultScheduleList(
            String id) throws ClientProtocolException, IOException,
            JSONException, OperationFailedException, ParseException;

	/**
	 * Takes year and month as ints; the signature does not say whether month counts from zero or
	 * one.
	 */
	public abstract VideoScheduleEntity checkScheduling(String id, int year, int month)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException, ParseException;

	/**
	 * Takes a long consultOrderId, the same type getConsultDetail uses for its consultOrderId.
	 */
	public abstract MeetingEntity getMeetingInfoByOrderId(long consultOrderId)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException, ParseException;

	/**
	 * Returns a String for a doctor id, whereas existFav takes the same argument and returns a
	 * boolean.
	 */
	public abstract String getFav(String doctorId)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException, ParseException;

	/**
	 * No arguments; returns counts grouped by status, mirroring getOrderCountByStatus for video
	 * consults.
	 */
	public abstract VideoConsultCountByStatus getVideoConsultCountByStatus()
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException, ParseException;

	/**
	 * Pages with pageIndex and pageSize, then filters by deptId and a List<Integer> of types.
	 */
	public abstract HospitalAppraiseResult getHospitalAppraise(int pageIndex,
            int pageSize, String deptId, List<Integer> types)
            throws ClientProtocolException, IOException, JSONException,
            OperationFailedException, ParseException;

	/**
	 * Passes startTime and endTime as Strings whose format the signature does not fix, and uuid as
	 * an int.
	 */
	public abstract List<ShiftTable> getShiftTable(String doctId, String startTime,
            String endTime, int type, int uuid)
            throws ClientProtocolException, IOException, JSONException,
            ParseException, OperationFailedException;
	
	/**
	 * Puts userId before id, while compeletCaseHistory puts id before userId. Both are Strings, so
	 * a swapped call compiles.
	 */
	public abstract String creatCaseHistory(final String userId, 
			final String id, final GuahaoEntity guahao) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException;

	/**
	 * Has no modifiers and no checked exceptions, yet is public and abstract like the rest. It
	 * reads a value from the implementing object.
	 */
	String getAccountName();

	/**
	 * Sends the consult id with a list of VideoUserInfo and gets back a VideoConsultTimeEntity.
	 */
	VideoConsultTimeEntity returNonlineStaffList(long consultId, List<VideoUserInfo> onlineList)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException;

	/**
	 * Returns a boxed Integer; unboxing null into an int would throw NullPointerException. The
	 * three ids are positional Strings.
	 */
	public abstract Integer queryDoctorPatientRelation(String deptId,
            String hospId, String nameId) throws ClientProtocolException,
            IOException, JSONException, ParseException, OperationFailedException;

	/**
	 * Overloads addComment(CommentReqEntity). A call with a bare null argument matches both
	 * overloads and fails to compile unless the null is cast to one type.
	 */
	public abstract void addComment(ConsultEvaluateEntity entity)
            throws JSONException, OperationFailedException,
            ClientProtocolException, IOException, ParseException;

	/**
	 * Takes an Activity and declares IOException and ClassNotFoundException but no network, JSON
	 * or OperationFailedException, so its handlers differ from the server-backed city calls.
	 */
	public abstract ArrayList<CityEntity> getCityList(Activity activity) throws IOException, ClassNotFoundException;

	/**
	 * Returns an ArrayList of CityEntity for a tag String, declaring the usual network exceptions.
	 */
	public abstract ArrayList<CityEntity> fetchOpenCityListFromServer(String tag) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException;

	/**
	 * Takes a Context and declares only IOException and JSONException, not ClientProtocolException
	 * or OperationFailedException.
	 */
	public abstract List<CityEntity> getHotCityList(Context context) throws IOException, JSONException;
}
