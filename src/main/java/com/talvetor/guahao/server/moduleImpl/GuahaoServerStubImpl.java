/*
 * Wraps the app's server API in one injected object. Nearly every method builds a JSON body,
 * either inline or through the injected generator, posts it to a fixed relative path through the
 * injected client, and passes the JSON reply to the injected result handler, which produces the
 * return value. The client also carries session state: login and bound third-party login copy the
 * token and user id into it and call storeUserData, logout clears it, and several reads pass
 * isLogined() as the request flag. The consultation submitters first upload each local image or
 * audio file through uploadFileToServer and then send the returned remote paths, and three methods
 * repost page by page until the reported page count is reached. Three plain fields, authorization,
 * headImg and whichOne, live only in memory, and whichOne is fed into the hospital search bodies.
 */
package com.talvetor.guahao.server.moduleImpl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.inject.Inject;
import com.google.inject.Singleton;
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
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.guahao.prescription.PrescriptionDetailEntity;
import com.talvetor.guahao.prescription.PrescriptionListEntity;
import com.talvetor.guahao.push.storage.StorageManager;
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
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.module.IJsonObjectGenerator;
import com.talvetor.guahao.server.module.IRequestResultHandler;
import com.talvetor.guahao.server.module.IServerClient;
import com.talvetor.guahao.util.UploadImageFormat;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class GuahaoServerStubImpl implements IGuahaoServerStub {

	public static final String TAG = GuahaoServerStubImpl.class
			.getSimpleName();

	/**
	 * Transport for every request here: postRequest(path, body, flag) returns the reply as a
	 * JSONObject. The same object also holds the session values (account name, authentication,
	 * user id, default city, login state) that the methods here read and write.
	 */
	@Inject
	private IServerClient client;
	/**
	 * Builds request bodies for the calls that do not assemble their JSON inline; its output is
	 * posted unchanged.
	 */
	@Inject
	private IJsonObjectGenerator generator;
	/**
	 * Turns each reply into the method's return value; void methods still call it so that its
	 * parse step runs on every reply before the method returns.
	 */
	@Inject
	private IRequestResultHandler resultHandler;
	/**
	 * Used only as the context handed to StorageManager.newInstance in getAppointmentOrderDetail.
	 */
	@Inject
	private Application application;

	/**
	 * Asset name read by getHotCityList, so the hot city list comes from the installed app package
	 * rather than from a request.
	 */
	private static final String HOT_CITY_LIST_FILE_NAME = "hot_city_list.json";
	/**
	 * Starts empty and lives only in memory; setAuthorization and isAuthorization are its only
	 * readers and writers, and no request built here includes it.
	 */
	private String authorization = "";
	@Override
	public Bitmap getBitmapFromUrl(String avatar) throws IOException {
		return client.getBitmapFromUrl(avatar);
	}

	@Override
	public void register(String userName, String pwd, String checkCode)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// Posted with the flag false, as are the other account calls made before a session exists
		// (check codes, password reset, login). Only parseRegisterCode sees the reply and nothing
		// is stored in the client, so a successful registration does not log the user in.
		JSONObject response = client.postRequest(
				"/user/account/register.json", generator.registerGenerator(
						userName, pwd, checkCode), false);
		resultHandler.parseRegisterCode(response);
	}

	@Override
	public void getCheckCode(String phoneNum, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// The phone number and type are handed to the generator unchanged; the reply goes through
		// parseGetCheckCode, the same step the order and contact check-code requests use.
		JSONObject response = client.postRequest(
				"/common/checkcode/getcode.json",
				generator.getCheckCodeGenerator(phoneNum, type), false);
		resultHandler.parseGetCheckCode(response);
	}
	
	
	
	@Override
	public void getCheckCode(String patientId,String hospitailId,String shiftCaseId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// patientId must be decimal text: Long.parseLong turns "1024" into 1024L but throws
		// NumberFormatException for null, empty or non-numeric input, before any request is sent.
		// This overload posts to the order message path rather than the common check-code path.
		JSONObject response = client.postRequest(
				"/order/ordermsg/getcheckcode.json",
				generator.getCheckCodeGenerator(Long.parseLong(patientId),hospitailId,shiftCaseId), false);
		resultHandler.parseGetCheckCode(response);
	}

	@Override
	public void verifyCheckCode(String phoneNum, String checkCode, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// Checks a code against the phone number and type used when it was requested; the reply
		// goes through parseVerifyCheckCode, which the contact verification also uses.
		JSONObject response = client.postRequest(
				"/common/checkcode/verify.json",
				generator.verifyCheckCodeGenerator(phoneNum, checkCode, type),
				false);
		resultHandler.parseVerifyCheckCode(response);
	}

	@Override
	public void resetPwd(String phoneNum, String checkCode, String pwd)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// Needs no session (flag false): the identity is proven by the phone number plus check
		// code instead of the old password.
		JSONObject response = client.postRequest(
				"/user/account/findpassword.json",
				generator.resetPwdGenerator(phoneNum, checkCode, pwd), false);
		resultHandler.parseResetPwd(response);
	}

	@Override
	public void modifyPwd(String originPwd, String newPwd)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// Unlike resetPwd this runs inside the current session (flag true) and sends the old
		// password alongside the new one.
		JSONObject response = client.postRequest(
				"/user/account/modifypassword.json",
				generator.modifyPwdGenerator(originPwd, newPwd), true);
		resultHandler.parseModifyPwd(response);
	}

	@Override
	public void login(String userName, String pwd, String deviceId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// Order matters here: the reply is handed to parseLogin first, then the account name,
		// authentication and user id are copied into the client, and storeUserData runs last,
		// after all three are set.
		JSONObject response = client.postRequest("/user/account/login.json",
				generator.loginGenerator(userName, pwd, deviceId), false);
		resultHandler.parseLogin(response);
		client.setAccountName(userName);
		// JSONObject.getString throws JSONException when the key is absent, so a reply without
		// authentication stops here with the account name already set on the client but the token,
		// user id and storeUserData untouched.
		client.setAuthentication(response.getString("authentication"));
		client.setUserId(response.getString("userId"));
		client.storeUserData();
	}

	@Override
	public boolean otherLogin(String openId, String extAppId, String deviceId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// Starts true and only flips when the reply's isBind is anything other than 1; optInt
		// yields 0 for a missing or non-numeric value, so such a reply counts as unbound.
		boolean bound = true;
		JSONObject response = client.postRequest("/user/account/extlogin.json",
				generator.otherLoginGenerator(openId, extAppId, deviceId),
				false);
		resultHandler.parseOtherLogin(response);
		// Only a bound account gets a session: the token and user id are copied and persisted
		// through storeUserData. Unlike login, no account name is set. For isBind 0 the method
		// returns false and the client's session state is left as it was, so the caller has to
		// handle the binding step.
		if (response.optInt("isBind") == 1) {
			client.setAuthentication(response.getString("authentication"));
			client.setUserId(response.getString("userId"));
			client.storeUserData();
		} else {
			bound = false;
		}
		return bound;
	}

	@Override
	public List<GeneralDepartment> getHospDept(String hospId, int deptHaoYuan)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// hospId and deptHaoYuan are passed through to the generator unchanged; no session is
		// needed.
		JSONObject response = client.postRequest(
				"/hospital/department/listbyhospitalid.json",
				generator.getHospDeptGenerator(hospId, deptHaoYuan), false);
		return resultHandler.parseGetHospDept(response);
	}

	@Override
	public List<ShiftTable> getShiftTable(String hospId, String hospDeptId,
			String expertId, int cycleSeq, int cycleDays)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// All five arguments go to the generator unchanged; parseShiftTable builds the returned
		// list from the reply.
		JSONObject response = client.postRequest(
				"/doctor/doctorshiftcase/list.json", generator
						.getShiftTableGenerator(hospId, hospDeptId, expertId,
								cycleSeq, cycleDays), false);
		return resultHandler.parseShiftTable(response);
	}

	@Override
	public VersionInfo getLatestVersionInfo() throws JSONException,
			ClientProtocolException, IOException, OperationFailedException {
		// Posts an empty object: this request takes no parameters and is sent with the flag false.
		JSONObject response = client.postRequest(
				"/common/version/getinfo.json", new JSONObject(), false);
		return resultHandler.parseGetLatestVersionInfo(response);
	}

	@Override
	public PersonalInfo getPersonalInfo(boolean showRealNameVerify)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException {
		// The showRealNameVerify key is added only when asked for, with the value 1; for false the
		// body stays an empty object instead of carrying 0.
		JSONObject obj = new JSONObject();
		if (showRealNameVerify) {
			obj.put("showRealNameVerify", 1);
		}
		JSONObject response = client.postRequest("/user/profile/getinfo.json",
				obj, true);
		return resultHandler.parsePersonalInfo(response);
	}

	@Override
	public ResultListEntity<Comment> getComments(String doctId, int pageSize,
			int pageNumber, List<Integer> list) throws JSONException,
			OperationFailedException, ClientProtocolException, IOException,
			ParseException {

		// list holds comment type codes and is handed to the generator as is; getDiseaseComment
		// and getHospitalAppraise post to the same comment list path but build their commentTypes
		// array inline.
		JSONObject response = client
				.postRequest("/comment/expertcomment/list.json", generator
						.getCommentsGenerator(doctId, pageSize, pageNumber,list),
						false);
		return resultHandler.parseComments(response);
	}

	@Override
	public void updatePersonalInfo(PersonalInfo personalInfo)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		JSONObject response = client.postRequest(
				"/user/profile/updateinfo.json", generator
						.getUpdatePersonalInfoGenerator(personalInfo), true);
		resultHandler.parseUpdatePersonalInfo(response);
	}

	@Override
	public ResultListEntity<AppointmentOrder> getAppointmentOrderList(int pageNo,
			int pageSize) throws JSONException, OperationFailedException,
			ClientProtocolException, IOException, ParseException {

		// Same path as getOrderList, but built by a different generator and parsed into a paged
		// list of appointment orders instead of an order list entity.
		JSONObject response = client.postRequest("/order/orderinfo/list.json",
				generator.getAppointmentListGenerator(pageNo, pageSize), true);
		return resultHandler.parseAppointmentOrderList(response);
	}

	@Override
	public List<HelpItem> getHelpItemList(int typeId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {

		// Reads help entries for one typeId without a session; the handler builds the list.
		JSONObject response = client.postRequest("/rest/help/queryList.json",
				generator.getHelpItemListGenerator(typeId), false);
		return resultHandler.parseHelpItemList(response);
	}

	@Override
	public void cancelOrder(String orderNo)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {

		// The order-number body from cancelOrderGenerator is also reused by checkNeedComplete,
		// which sends it to a different path.
		JSONObject response =client.postRequest(
				"/order/cancelorder/cancel.json", generator
						.cancelOrderGenerator(orderNo), true);
		resultHandler.parseCancelOrder(response);
		
	}

	@Override
	public AppointmentOrder getAppointmentOrderDetail(String id)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException, ParseException {
		// Reads a locally stored state for this id under the "appointment" key before any request;
		// a stored state of 0 makes isWaitingForPay true, any other value false. The flag is set
		// on the parsed order afterwards, so it comes from local storage, not from the server
		// reply.
		boolean isWaitingForPay = (StorageManager.newInstance(application).QueryOrderState(id, "appointment") == 0)?true:false;
		JSONObject response = client.postRequest(
				"/order/orderinfo/detail.json", generator
						.getAppointmentDetailGenerator(id), true);
		AppointmentOrder order = resultHandler
				.parseAppointmentOrderDetail(response);
		order.setWaitingForPayResult(isWaitingForPay);
		return order;
	}

	@Override
	public OrderInfo getOrderInfo(String hospId, String shiftCaseId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {

		// Delegates with a null patientId, so both overloads post to the same config path and
		// differ only in what the generator receives.
		return getOrderInfo(hospId, shiftCaseId, null);
	}

	@Override
	public OrderInfo getOrderInfo(String hospId, String shiftCaseId, String patientId) throws ClientProtocolException, IOException, JSONException, OperationFailedException, OperationFailedException {
		JSONObject response = client.postRequest("/order/orderconfig/getconfig.json", generator.getOrderInfoGenerator(hospId, shiftCaseId, patientId), true);
		return resultHandler.parseGetOrder(response);
	}
	
	
	@Override
	public OrderRule getOrderRule(String hospId, String deptId, String doctId)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException {
		// The body holds only the doctor id and ruleType 1; hospId and deptId are not part of it.
		// The same doctor detail path also serves getDoctDetail and the doctor home page calls,
		// each with a different body.
		JSONObject req = new JSONObject();
		req.put("doctorId", doctId);
		req.put("ruleType", 1);
		JSONObject response = client.postRequest(
				"/doctor/doctordetail/getinfobyid.json", req, false);

		return resultHandler.parseGetOrderRule(response);
	}

	@Override
	public SubmitOrderResult submitOrder(OrderSubmitEntity entity)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {

		// The entity is turned into the body by submitOrderGenerator and posted with the session
		// flag; parseSubmitOrder builds the result from the reply.
		JSONObject response = client.postRequest(
				"/order/submitorder/submit.json",
				generator.submitOrderGenerator(entity), true);

		return resultHandler.parseSubmitOrder(response);
	}

	@Override
	public void logout() throws FileNotFoundException, IOException {
		// Any exception from the request or its parsing is caught and printed, so
		// clearAuthentication below still runs: the local session is dropped even when the server
		// call fails or there is no network.
		try {
			JSONObject response = client.postRequest(
					"/user/account/logout.json", new JSONObject(), true);
			resultHandler.parseLogout(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after the try whether or not the server call succeeded, so the client's
		// authentication is always cleared when logout returns normally.
		client.clearAuthentication();
	}


	@Override
	public ResultListEntity<HospitalBriefEntity> getHospList(int pageNum, int pageSize,
			String area, String district, String sort, int haoyuan)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {

		// Fills in a plain listing: no query text or hospital name, duplicate 1 and -1 for
		// latitude, longitude and distance. For example getHospList(1, 20, area, district, sort,
		// 0) becomes queryHospList(1, 20, sort, null, null, area, district, 1, 0, -1F, -1F, -1F);
		// note that sort moves ahead of area in the target's parameter order.
		return queryHospList(pageNum, pageSize,
				sort, null, null, area, district, 1, haoyuan, -1F, -1F, -1F);
	}

	@Override
	public ResultListEntity<HospitalBriefEntity> queryHospList(int pageNo, int pageSize, String sort,
			String q, String hospital, String area, String district,
			int duplicate, int haoyuan, float latitude, float longitude,
			float distance) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {

		// The whichOne field is appended to the caller's arguments, so two identical calls can
		// build different bodies if setWhichOne ran in between.
		JSONObject response = client.postRequest(
				"/hospital/hospitalsearch/list.json",
				generator.queryHospListGenerator(pageNo, pageSize, sort, q, hospital, 
						area, district, duplicate, haoyuan, latitude, longitude, distance, whichOne), 
						false);
		return resultHandler.parseQuerytHospList(response);
	}

	@Override
	public HospitalDetailEntity getHospDetail(String hospId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {

		// Posted without a session to the older search path; getHospitalDetail reads the newer
		// detail and statistics paths instead.
		JSONObject response = client.postRequest(
				"/rest/search/getHospital.json",
				generator.getHospDetailGenerator(hospId), false);

		return resultHandler.parseGetHospDetail(response);
	}

	@Override
	public void sendMessage(String phone, String content)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {

		// Both the phone number and the message text go into the generated body; parseSendMessage
		// checks the reply.
		JSONObject response = client.postRequest(
				"/rest/order/resendOrderMsg.json",
				generator.sendMessageGenerator(phone, content),
				true);
		resultHandler.parseSendMessage(response);
	}

	@Override
	public void sendFeedback(String content, String phone, String email)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {

		// Posted with the flag false, so feedback can be sent before logging in; phone and email
		// go in alongside the content.
		JSONObject response = client.postRequest(
				"/common/feedback/submit.json",
				generator.sendFeedbackGenerator(content, phone, email),
				false);
		resultHandler.parseSendFeedback(response);
	}

	@Override
	public ResultListEntity<DoctorBriefEntity> getDoctList(String key,
			int currPageNum, int pageSize, String deptId, boolean hasOrder,
			String hospital, int area, String haoyuan)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {

		// All filter arguments go to the generator unchanged, including hasOrder, area and
		// haoyuan.
		JSONObject response = client
				.postRequest("/doctor/doctorsearch/list.json", generator
						.getDoctListGenerator(key, currPageNum, pageSize,
								deptId, hasOrder, hospital, area, haoyuan),
						false);
		return resultHandler.parseGetDoctList(response);
	}

	@Override
	public List<FavHospEntity> getFavHospList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {

		// Empty body with the session flag: the user is taken from the session, not from the
		// request. getHospitalFav posts to this same path but parses the reply into a different
		// entity type.
		JSONObject response = client.postRequest(
				"/favorite/hospitalfavorite/list.json", new JSONObject(), true);
		return resultHandler.parseGetFavHospList(response);
	}

	@Override
	public List<FavDeptEntity> getFavDeptList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {

		// Empty body with the session flag, as for the other favourite lists.
		JSONObject response = client.postRequest(
				"/rest/member/fav/queryDeptFav.json", new JSONObject(), true);
		return resultHandler.parseGetFavDeptList(response);
	}

	@Override
	public List<DoctorBriefEntity> getFavDoctList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {

		// The reply parser is shared with getAppointmentDoctorList, so both return the same doctor
		// brief shape.
		JSONObject response = client.postRequest(
				"/rest/member/fav/queryDoctorFav.json", new JSONObject(), true);
		return resultHandler.parseGetFavDoctList(response);
	}

	@Override
	public DoctorDetailEntity getDoctDetail(String doctId)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException {

		// The body comes from getDoctDetailGenerator and is posted without a session.
		JSONObject response = client.postRequest(
				"/doctor/doctordetail/getinfobyid.json",
				generator.getDoctDetailGenerator(doctId), false);
		return resultHandler.parseGetDoctDetail(response);
	}

	@Override
	public void addHospFav(List<String> hospitalIds)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// Sends the list of hospital ids through the generator; parseAddFav is the shared check
		// for every add-favourite call here.
		JSONObject response = client.postRequest(
				"/favorite/hospitalfavorite/add.json", generator
						.addHospFavGenerator(hospitalIds), true);
		resultHandler.parseAddFav(response);
	}

	@Override
	public void addDeptFav(String deptId, String deptName,String hospName)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// Department favourite goes to the older member path, and the reply is checked by the
		// shared add-favourite parser.
		JSONObject response = client.postRequest(
				"/rest/member/fav/addDeptFav.json", generator
						.addDeptFavGenerator(deptId,deptName,hospName), true);
		resultHandler.parseAddFav(response);
	}

	@Override
	public void addDoctFav(String doctId,String doctName,String deptName,String hospName)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// The body is built inline as {"doctorIds": [doctId]}, a one-element array, so the server
		// receives the same shape as for a batch of doctors.
		JSONObject req = new JSONObject();
		JSONArray array = new JSONArray();
		array.put(doctId);
		req.put("doctorIds", array);
		JSONObject response = client.postRequest(
				"/favorite/doctorfavorite/add.json",
				req, true);
		resultHandler.parseAddFav(response);
	}

	@Override
	public ResultListEntity<SearchDoctHospResEntity> queryDoctHospResList(
			String q, int currentPageNum, int pageSize, String areaId,
			boolean hasOrder, String queryType) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException {

		// As in queryHospList, the whichOne field is appended to the caller's search arguments.
		JSONObject response = client
				.postRequest("/hospital/assemblesearch/hospitallist.json",
						 generator.queryDoctHospResListGenerator(q,
								currentPageNum, pageSize, areaId, hasOrder,
								queryType,whichOne), false);
		return resultHandler.parseQueryDoctHospResList(response);
	}

	@Override
	public List<SearchDoctDeptResEntity> queryDoctDeptResList(String q,
			String hospId, boolean hasOrder) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {

		// Search results for departments matching q within one hospital; posted without a session.
		JSONObject response = client.postRequest(
				"/hospital/assemblesearch/deptlist.json",
				generator.queryDoctDeptResListGenerator(q, hospId,
						hasOrder), false);
		return resultHandler.parseQueryDoctDeptResList(response);
	}

	@Override
	public ArrayList<CityEntity> fetchOpenCityListFromServer(String areaName)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// The body is always {"type": 1}; areaName does not reach the request. parseGetCityList is
		// shared with getChildCityList and getProvinces, so all three produce the same city entity
		// type.
		JSONObject json = new JSONObject();
		json.put("type", 1);
		JSONObject response = client
				.postRequest("/common/area/listopenedcitys.json", json, false);
		return resultHandler.parseGetCityList(response);

	}

	@Override
	public ArrayList<ContactEntity> getContactList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {

		// The cast relies on parseGetContactList returning an ArrayList at runtime; any other List
		// implementation would fail here with ClassCastException.
		JSONObject response = client.postRequest("/patient/list.json",
				new JSONObject(), true);
		return (ArrayList<ContactEntity>) resultHandler
				.parseGetContactList(response);
	}

	@Override
	public ContactEntity getContactDetail(String contactId)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException {

		// Looks up one contact by id within the session; the generator wraps the id.
		JSONObject response = client.postRequest(
				"/patient/getpatientbyid.json",
				generator.getContactDetailGenerator(contactId), true);
		return resultHandler.parseGetContactDetail(response);
	}

	@Override
	public String addContact(ContactEntity entity) throws JSONException,
			OperationFailedException, ClientProtocolException, IOException {

		// Returns the string the handler extracts from the add reply.
		JSONObject response = client.postRequest("/patient/add.json", generator
				.addContactGenerator(entity), true);
		return resultHandler.parseAddContact(response);
	}

	@Override
	public void updateContact(ContactEntity contactEntity, boolean isSave)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {

		// isSave is handed to the generator along with the contact, so the same path serves both
		// cases.
		JSONObject response = client.postRequest("/patient/update.json",
				generator.updateContactGenerator(contactEntity,isSave), true);
		resultHandler.parseUpdateContact(response);
	}

	@Override
	public void verifyContactGetCode(String mobile, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {
		
		// Contact check codes use the member contact path but share parseGetCheckCode with the
		// account check codes.
		JSONObject response = client.postRequest(
				"/rest/member/contact/getCheckCode.json", generator
						.contactGetCodeGenerator(mobile, type), true);
		resultHandler.parseGetCheckCode(response);
	}

	@Override
	public void verifyContactVerifyCode(String contactId, String mobile,
			String code) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, OperationFailedException {
		
		// The contact id is sent with the mobile and code; the reply shares parseVerifyCheckCode
		// with the account verification.
		JSONObject response = client.postRequest(
				"/rest/member/contact/verifyCheckCode.json", generator
						.contactVerifyCodeGenerator(contactId, mobile, code),
				true);
		resultHandler.parseVerifyCheckCode(response);
	}

	@Override
	public List<DiseaseEntity> getDeseaseHints(String key, int limit, String type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {

		// key, limit and type are passed through to the suggestion generator; no session is
		// needed.
		JSONObject response = client.postRequest(
				"/common/searchsuggest/list.json",
				generator.getDeseaseHintGenerator(key, limit, type), false);
		return resultHandler.parseDeseaseHints(response);
	}

	@Override
	public void deleteContact(String contactId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {

		// Deletion is keyed by contact id and runs within the session.
		JSONObject response = client.postRequest("/patient/delete.json",
				generator.deleteContactGenerator(contactId), true);
		resultHandler.parseDeleteContact(response);
	}

	@Override
	public void deleteFavDoctor(String expertId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {
		
		// Built inline as {"doctorId": expertId} rather than through deleteFavGenerator, which
		// deleteFavHospital uses; both replies go to parseDeleteFav.
		JSONObject req=new JSONObject().put("doctorId", expertId);
		JSONObject response = client.postRequest(
				"/favorite/doctorfavorite/cancel.json",req, true);
		resultHandler.parseDeleteFav(response);
	}

	@Override
	public void deleteFavHospital(String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, OperationFailedException {

		// The hospital id body comes from deleteFavGenerator.
		JSONObject response = client.postRequest(
				"/favorite/hospitalfavorite/cancel.json",
				generator.deleteFavGenerator(hospitalId), true);
		resultHandler.parseDeleteFav(response);
	}

	@Override
	public List<CityEntity> getChildCityList(String parentAreaId, int type)
			throws JSONException, OperationFailedException,
			ClientProtocolException, IOException {

		// parentAreaId and type go to the generator; the reply is parsed like the open city list.
		JSONObject response = client.postRequest(
				"/common/area/getchildlist.json",
				generator.getChildCityListGenerator(parentAreaId, type), false);
		return resultHandler.parseGetCityList(response);
	}

	@Override
	public List<CityEntity> getProvinces() throws JSONException,
			OperationFailedException, ClientProtocolException, IOException {

		// Empty body, no session: the province list needs no parameters.
		JSONObject response = client.postRequest(
				"/common/area/getprovincelist.json", new JSONObject(), false);
		return resultHandler.parseGetCityList(response);
	}

	@Override
	public List<CityEntity> getHotCityList(Context context) throws IOException,
			JSONException {

		// The stream is opened from the app assets, and the finally block closes it even when
		// reading or JSON parsing throws.
		InputStream in = context.getAssets().open(HOT_CITY_LIST_FILE_NAME);
		try {
			int n = -1;
			// Copies the stream in 4 KB chunks until read returns -1, so the whole asset is
			// buffered before decoding, whatever its size.
			byte[] b = new byte[1024 * 4];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			StringBuffer out = new StringBuffer();
			while ((n = in.read(b)) != -1) {
				bytes.write(b, 0, n);
			}
			// new String(byte[]) decodes with the platform default charset, which on Android is
			// UTF-8; the StringBuffer only ever holds this one string.
			out.append(new String(bytes.toByteArray()));

			// The asset must hold a top-level JSON array; an object or malformed text throws
			// JSONException, which propagates after the stream has been closed.
			JSONArray response = new JSONArray(out.toString());
			return resultHandler.parseGetHotCityList(response);
		} finally {
			in.close();
		}
	}

	@Override
	public boolean isLogined() {
		// Login state lives in the client; this stub keeps no copy.
		return client.isLogined();
	}

	@Override
	public String getAccountName() {
		return client.getAccountName();
	}

	@Override
	public void setDefaultCity(CityEntity entity) {

		// The default city is stored in the client, next to the session values.
		client.setDefaultCity(entity);
	}

	@Override
	public CityEntity getDefaultCity() {
		return client.getDefaultCity();
	}

	@Override
	public ArrayList<CityEntity> getCityList(Activity activity)
			throws IOException, ClassNotFoundException {
		// Reads the city list through the client using the given activity.
		return client.getCityList(activity);
	}

	/**
	 * In-memory switch, false until setWhichOne is called; queryHospList and queryDoctHospResList
	 * pass it to their generators, so it changes every later hospital search body.
	 */
	private boolean whichOne;

	@Override
	public List<AdvertEntity> getAdvertisment() throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException {
		// Empty body, no session; parseAdvertisment builds the list.
		JSONObject response = client.postRequest("/rest/common/operate.json",
				new JSONObject(), false);
		return resultHandler.parseAdvertisment(response);
	}

	@Override
	public String getPayParam(String orderId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException {
		// The body holds only orderNo; parsePayParam also reads the replies of getPayParamForAli
		// and getPayParamForQQ, whose bodies add a type field.
		JSONObject response = client.postRequest(
				"/pay/alipay/getpayparam.json ", new JSONObject().put(
						"orderNo", orderId), true);
		return resultHandler.parsePayParam(response);
	}

	@Override
	public void addComment(CommentReqEntity entity)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// The entity serialises itself through toJason; parseGlobalFlag is the shared reply check
		// used by several calls that return nothing.
		JSONObject response = client.postRequest(
				"/comment/ordercomment/add.json", entity.toJason(), true);
		resultHandler.parseGlobalFlag(response);
	}

	@Override
	public void addCommentExtra(CommentExtraReqEntity entity)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Same pattern as addComment, on the append path.
		JSONObject response = client.postRequest(
				"/rest/member/comment/append.json", entity.toJason(), true);
		resultHandler.parseGlobalFlag(response);
	}

	@Override
	public void modifyUserName(String userName)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// The generator wraps the new user name; the reply goes through parseGlobalFlag.
		JSONObject response = client.postRequest(
				"/rest/member/modifyUserName.json",
				generator.modifyUserName(userName), true);
		resultHandler.parseGlobalFlag(response);
	}

	@Override
	public void modifyMobile(String mobile, String checkCode)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Posts to the same profile update path as updatePersonalInfo and both updateProfile
		// overloads, with a body that carries the mobile and check code.
		JSONObject response = client.postRequest(
				"/user/profile/updateinfo.json",
				generator.modifyMobile(mobile, checkCode), true);
		resultHandler.parseGlobalFlag(response);
		// After the reply check, the returned authentication replaces the stored one and the
		// mobile becomes the account name; getString throws JSONException if authentication is
		// missing, leaving the account name unchanged. storeUserData is not called in this method.
		client.setAuthentication(response.getString("authentication"));
		client.setAccountName(mobile);
	}

	@Override
	public List<SymptomEntity> getSymptomList(OrganEntity organEntity,String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// The organ id and sex are read from organEntity, so it must not be null; the hospital id
		// is passed alongside.
		JSONObject response = client.postRequest("/triage/symptomlist.json",
				generator.getSymptomListGenerator(organEntity.getOrganId(),
						organEntity.getSex(),hospitalId), false);
		return resultHandler.parseGetSymptomList(response);
	}

	@Override
	public DiagnoseEntity getDiagnoset(SymptomEntity symptomEntity,String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Only the symptom's uuid and the hospital id are sent.
		JSONObject response = client.postRequest("/triage/diagnose.json",
				generator.getDiagnoseGenerator(symptomEntity.uuid,hospitalId), false);
		return resultHandler.parseGetDiagnose(response);
	}

	@Override
	public DiagnoseEntity getDiagnose(DiagnoseEntity diagnoseEntity)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Reuses a getSymptomListGenerator overload to build the body from the diagnose uuid and
		// its isSelect flag; the overload below adds hospitalId. Both post to the choose-diagnose
		// path and share parseGetDiagnose.
		JSONObject response = client.postRequest("/triage/choosediagnose.json",
				generator.getSymptomListGenerator(diagnoseEntity.diagnoseUuid,
						diagnoseEntity.isSelect), false);
		return resultHandler.parseGetDiagnose(response);
	}
	
	@Override
	public DiagnoseEntity getDiagnose(DiagnoseEntity diagnoseEntity,String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		JSONObject response = client.postRequest("/triage/choosediagnose.json",
				generator.getSymptomListGenerator(diagnoseEntity.diagnoseUuid,
						diagnoseEntity.isSelect,hospitalId), false);
		return resultHandler.parseGetDiagnose(response);
	}

	@Override
	public List<OrganEntity> getOrganList(String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Built inline as {"hospitalId": hospitalId}; posted without a session.
		JSONObject obj =new JSONObject();
		obj.put("hospitalId", hospitalId);
		
		JSONObject response = client.postRequest("/triage/bodylist.json", obj,
				false);
		return resultHandler.parseGetOrganList(response);
	}

	@Override
	public List<DoctorBriefEntity> getAppointmentDoctorList()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {

		// Empty body with the session flag; parsed with the favourite doctor list parser.
		JSONObject response = client.postRequest(
				"/rest/member/queryOrderDoctor.json", new JSONObject(), true);
		return resultHandler.parseGetFavDoctList(response);
	}

	@Override
	public boolean existFav(String entityId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {

		// Asks whether entityId is already a favourite of the session user; parseExisitFav reduces
		// the reply to a boolean.
		JSONObject response = client.postRequest(
				"/rest/member/fav/existFav.json",
				generator.exisitFavGenerator(entityId), true);

		return resultHandler.parseExisitFav(response);
	}
	
	@Override
	public ResultListEntity<DiseaseSituationEntity> getCaseHistoryList(
			String patientId, List<String> doctorIds, String diseaseName,
			int pageNo, int pageSize) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		
		// The path depends only on patientId: a non-empty id such as "17" reads that patient's
		// dossier list, while null or "" uses the remind query. The same generated body goes to
		// either path.
		String url;
		
		if(patientId != null && patientId.length()>0) {
			url = "/patientmedical/dossier/list.json";
		} else {
			url = "/rest/dossier/queryRemind.json";
		}

		JSONObject response = client.postRequest(url, generator
				.getCaseHistoryList(patientId, doctorIds, diseaseName, pageNo,
						pageSize), true);

		return resultHandler.parseCaseHistoryList(response);
	}

	@Override
	public List<ConsultMessage> getConsultListEntity(int currentPageNumber,
			int pageSize, String date) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException, ParseException {

		// Collects every page from currentPageNumber onward into one list. Each pass posts the
		// current page and then increments; the loop repeats while the incremented number is at
		// most the reported page count. Starting at 1 with pageCount 3, pages 1, 2 and 3 are
		// posted and the loop stops at 4. If pageCount is below the start, one request is made.
		List<ConsultMessage> list=new ArrayList<ConsultMessage>();
		ResultListEntity<ConsultMessage> result;
		do{
			JSONObject response = client
					.postRequest("/consult/backconsult/list.json", generator
							.getConsultList(currentPageNumber, pageSize, date),
							true);
			result=resultHandler.parseConsultListEntity(response);
			// Incremented before the loop test, so the comparison is made against the next page to
			// fetch.
			currentPageNumber++;
			list.addAll(result.getResultList());
		}while(result!=null && currentPageNumber<=result.getPageCount());
		
		return list;
	}

	@Override
	public List<WaitingDocEntity> getWaitingDocListEntity(String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {

		// Built inline as {"hospitalId": hospitalId} and posted with the session flag.
		JSONObject response = client.postRequest("/wait/list.json",
				new JSONObject().put("hospitalId", hospitalId), true);
		return resultHandler.parseWaittingDocList(response);
	}

	@Override
	public ResultListEntity<ConsultDoctorEntity> getConsultDoctorListEntity(
			int currentPage, int pageCount) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException, ParseException {

		// The paging body from getConsultDoctorList is also used by getConsultFriendsListEntity.
		JSONObject response = client.postRequest(
				"/rest/consult/doctorList.json", generator
						.getConsultDoctorList(currentPage, pageCount), true);
		return resultHandler.parseConsultDoctorListEntity(response);
	}

	/**
	 * Shared uploader for the consultation methods: wraps the file as a multipart part named
	 * "upload", posts it to the given path with the session flag and parses the reply with the
	 * case-history image parser. Unlike uploadCaseHistoryImage, no content type is given to
	 * FileBody.
	 */
	private CaseHistoryUploadImageEntity uploadFileToServer(File f, String host) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		MultipartEntity e = new MultipartEntity();
		e.addPart("upload", new FileBody(f));
		JSONObject json = client.postRequest(host, e, true);
		
		CaseHistoryUploadImageEntity entity = resultHandler
				.parseUploadCaseHistoryImage(json);
		return entity;
	}
	
	@Override
	public ConsultMessageResult submitConsultMessage(ConsultMessageEntity entity)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		
		// Uploads before posting: formatImages turns the stored image string into a list, each
		// file is uploaded in turn, and only the first returned path of each upload is kept. An
		// upload whose reply has no data adds nothing, so the remote list can be shorter than the
		// local one.
		List<String> imgs = UploadImageFormat.formatImages(entity.getImgsPath());
		List<String> remoteImgs = new ArrayList<String>();
		for (String img : imgs) {
			CaseHistoryUploadImageEntity remoteFile = uploadFileToServer(new File(img),
					"/upload/consultimageandaudio");
			if (null != remoteFile.getDataList() && remoteFile.getDataList().size() > 0) {
				remoteImgs.add((remoteFile.getDataList().get(0)).filePath);
			}
		}
		// The entity is changed in place: its local image paths are replaced with the remote ones,
		// turned back into one string by the list overload of formatImages, before the body is
		// generated.
		String remoteImgStr = UploadImageFormat.formatImages(remoteImgs);
		entity.setImgsPath(remoteImgStr);
		
		// Audio is optional; null or "" skips the upload. If the upload reply has no data, the
		// local audio path stays on the entity and is sent as it is.
		String audioPath = entity.getAudioPath();
		if (null != audioPath && !"".equals(audioPath)) {
			CaseHistoryUploadImageEntity remoteAudio = uploadFileToServer(new File(audioPath),
					"/upload/consultimageandaudio");
			
			if (null != remoteAudio.getDataList()
					&& remoteAudio.getDataList().size() > 0) {
				entity.setAudioPath(remoteAudio.getDataList().get(0).filePath);
			}
		}

		// The generator reads the updated entity, so the body carries the remote paths.
		JSONObject response = client.postRequest(
				"/consult/backconsult/reply.json",
				generator.getConsultMessage(entity), true);
		return resultHandler.parseConsultMessage(response);
	}

	@Override
	public List<ReportInfoEntity> getReportList(String medicalCard)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// The medical card value goes through the generator; posted within the session.
		JSONObject response = client.postRequest("/report/list.json",
				generator.getReportListGenerator(medicalCard), true);
		return resultHandler.parseGetReportList(response);
	}

	@Override
	public List<ReportEntity> getJCGBList(String dossierId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// dossierId must be decimal text: Long.parseLong throws NumberFormatException for null or
		// non-numeric input before any request.
		JSONObject response = client.postRequest(
				"/report/getbydossierid.json", generator
						.getJCGBGenerator(Long.parseLong(dossierId)), true);
		return resultHandler.parseJCGBList(response);
	}

	@Override
	public List<PrescriptionEntity> getPrescripionList(String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// The hospital id goes through getPrescriptionList; posted within the session.
		JSONObject response = client.postRequest("/recipe/list.json",
				generator.getPrescriptionList(hospitalId), true);
		return resultHandler.parseGetPrescriptionList(response);
	}

	@Override
	public List<PrescriptionListEntity> getCFDList(String dossierId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// As in getJCGBList, dossierId is parsed to a long before the body is built.
		JSONObject response = client.postRequest("/recipe/getbydossierid.json",
				generator.getCFDList(Long.parseLong(dossierId)), true);
		return resultHandler.parseCFDList(response);
	}

	@Override
	public List<PrescriptionDetailEntity> getPrescriptionDetailList(
			String recipeId, String hospitalId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException {
		// Both the recipe id and the hospital id are needed to fetch the detail lines.
		JSONObject response = client.postRequest("/recipe/detail.json",
				generator.getPrescriptionDetail(recipeId,hospitalId), true);
		return resultHandler.parseGetPrescriptionDetail(response);
	}

	@Override
	public ReportDetailInfoEntity getReportDetailList(String reportId,
			String reportType, String hospitalId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException {
		// reportType and hospitalId go in next to the report id; parseGetReportDetailList builds a
		// single entity.
		JSONObject response = client.postRequest("/report/textdetail.json",
				generator.getReportDetailList(reportId, reportType, hospitalId), true);
		return resultHandler.parseGetReportDetailList(response);
	}

	@Override
	public CaseHistoryUploadImageEntity uploadCaseHistoryImage(File f)
			throws Exception {
		MultipartEntity e = new MultipartEntity();
		e.addPart("upload", new FileBody(f, "image/*"));
		JSONObject json = client.postRequest("/upload/patientmedical", e, true);
		return resultHandler.parseUploadCaseHistoryImage(json);
	}
	
	@Override
	public CaseHistoryUploadImageEntity uploadImage(File f, String serverURL)
			throws Exception {
		// Same multipart shape as uploadCaseHistoryImage, but the path comes from serverURL, and
		// the reply is read by the same parser.
		MultipartEntity e = new MultipartEntity();
		e.addPart("upload", new FileBody(f, "image/*"));
		JSONObject json = client.postRequest(serverURL, e, true);
		return resultHandler.parseUploadCaseHistoryImage(json);
	}

	@Override
	public void sendDiseaseSituation(int mainSuitType, String mainSuitValue,
			String illnessState, String diseaseName, String symptom,
			String mainSuitPic) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		JSONObject response;
		// The path is chosen by mainSuitValue: null or "" keeps the order path, and any other
		// value, for example "abc", switches to the patient medical path. The body is generated
		// the same way in both cases, and the reply goes through the feedback parser.
		String url = "/rest/dossier/addMainSuitForOrder.json";
		if(mainSuitValue!=null && mainSuitValue.length()>0){
			url ="/patientmedical/mainsuit/add.json";
		}
		response = client.postRequest(url, generator.sendDiseaseSituation(
				mainSuitType, mainSuitValue, illnessState, diseaseName,
				symptom, mainSuitPic), true);
		resultHandler.parseSendFeedback(response);
	}

	@Override
	public CaseDetailEntity queryCaseDetailTask(int queryType, String queryValue)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// queryType and queryValue go through the generator together; parseQueryCaseDetailTask
		// builds the detail.
		JSONObject response = client.postRequest(
				"/patientmedical/dossier/detail.json", generator
						.queryCaseDetailTask(queryType, queryValue), true);
		return resultHandler.parseQueryCaseDetailTask(response);
	}

	@Override
	public String compeletCaseHistory(String dossierId, String patientId,
			String diagnose, String reportPic, String recipePic,
			String enjoin) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		// All six values go to addPerfect; the method returns the string the handler extracts.
		JSONObject response = client.postRequest("/patientmedical/perfect/add.json",
				generator.addPerfect(dossierId, patientId, diagnose,
						reportPic, recipePic, enjoin), true);
		return resultHandler.parseAddPerfect(response);
	}

	@Override
	public String sendFeedBack(String dossierId, String doctorId,
			int feedbackState, String feedbackDesc, String feedbackPic,
			String patientId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		// Both dossierId and patientId are parsed with Long.parseLong, so either one being
		// non-numeric throws NumberFormatException before the request.
		JSONObject response = client.postRequest("/patientmedical/illnessfeedback/add.json",
				generator.sendFeedBack(Long.parseLong(dossierId), doctorId, feedbackState, feedbackDesc, feedbackPic,Long.parseLong(patientId)), true);
		return resultHandler.parseSendFeedBack(response);
	}

	@Override
	public String creatCaseHistory(String diagnose, String enjoin,GuahaoEntity guahaoEntity)
			throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		// The diagnosis and advice text go with the fields of guahaoEntity into one generated
		// body.
		JSONObject response = client.postRequest("/patientmedical/clinic/add.json",
				generator.creatCaseHistory(diagnose, enjoin,guahaoEntity), true);
		return resultHandler.parseCreatCaseHistory(response);
	}

	@Override
	public HospitalNavigation hospitalNavigation(String hospitalId) throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		// Posted without a session; hospitalNavigation on the handler builds the navigation
		// entity.
		JSONObject response = client.postRequest("/hospital/navigation/detail.json",
				generator.hospitalNavigation(hospitalId), false);
		return resultHandler.hospitalNavigation(response);
	}

	@Override
	public List<NavigationDetail> navigationDetail(String navigationId) throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		// Lists the detail entries of one navigation id, without a session.
		JSONObject response = client.postRequest("/hospital/navigation/detaillist.json",
				generator.navigationDetail(navigationId), false);
		return resultHandler.navigationDetail(response);
	}

	@Override
	public AttentionEntity attentionDoctList(int pageNo, int pageSize) throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		// Paged favourite doctor list, within the session.
		JSONObject response = client.postRequest("/favorite/doctorfavorite/list.json",
				generator.attentionDoctList(pageNo,pageSize), true);
		return resultHandler.attentionDoctList(response);
	}

	@Override
	public HospitalEntity getHospitalDetail(String hospId) throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		// Two requests are made one after the other with the same generated body: details first,
		// then statistics. The parser needs both replies, so if the second request fails the first
		// reply is discarded.
		JSONObject detailObject = client.postRequest("/hospital/hospitaldetail/getinfobyid.json",
				generator.getHospital(hospId), false);
		JSONObject statObject = client.postRequest("/hospital/hospitaldetail/getstatbyhospitalid.json",
				generator.getHospital(hospId), false);
		return resultHandler.parseGetHospitalDetail(detailObject,statObject);
	}

	@Override
	public OrderListEntity getOrderList(int pageNo, int pageSize,int type) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		// Shares its path with getAppointmentOrderList; type is added by getOderList.
		JSONObject object = client.postRequest("/order/orderinfo/list.json",
				generator.getOderList(pageNo, pageSize, type), true);
		return resultHandler.parseGetOrderList(object);
	}

	@Override
	public List<ConsultHistoryMessage> getConsultHistory(int currentPageNumber,
			int pageSize, ConsultMessage consultMessage, long messageId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {

		// Same page loop as getConsultListEntity: every page from currentPageNumber up to the
		// reported page count is posted with the same consultMessage and messageId, and the
		// results are appended in page order.
		List<ConsultHistoryMessage> list=new ArrayList<ConsultHistoryMessage>();
		ResultListEntity<ConsultHistoryMessage> result;
		do {
			JSONObject response = client
					.postRequest("/consult/backconsult/detaillist.json",
							generator.getHistoryConsultList(currentPageNumber, pageSize,
									consultMessage, messageId), true);
			result=resultHandler.parseConsultHistoryResultListEntity(response);
			currentPageNumber++;
			list.addAll(result.getResultList());
		}while(result!=null && currentPageNumber<=result.getPageCount());
		return list;
	}

	@Override
	public ResultListEntity<ConsultFriendEntity> getConsultFriendsListEntity(
			int currentPageNum, int pageSize) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		// Reuses the consult doctor paging generator for the friend list path.
		JSONObject response = client.postRequest(
				"/rest/consult/friendList.json", generator
						.getConsultDoctorList(currentPageNum, pageSize), true);
		return resultHandler.parseConsultFriendsListEntity(response);
	}

	@Override
	public ResultListEntity<ConsultFriendApplyEntity> getConsultFriendApplysListEntity(
			int currentPageNum, int pageSize) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		// Paged friend application list; the generator takes only the paging values.
		JSONObject response = client.postRequest(
				"/rest/friend/apply/list.json", generator
						.getConsultFriendApplysList(currentPageNum, pageSize),
				true);
		return resultHandler.parseConsultFriendApplysListEntity(response);
	}

	@Override
	public ResultListEntity<ConsultDoctorApplyEntity> getConsultDoctorApplysListEntity(
			int currentPageNum, int pageSize) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		// Paged doctor application list from the favourite path, within the session.
		JSONObject response = client.postRequest(
				"/favorite/doctorfavorite/applylist.json", generator
						.getConsultDoctorApplysList(currentPageNum, pageSize),
				true);
		return resultHandler.parseConsultDoctorApplysListEntity(response);
	}

	@Override
	public void updateConsultFriendApply(String applyId, String friendId,
			int applyStatus) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		// applyId, friendId and the new status go into one generated body.
		JSONObject response = client.postRequest(
				"/rest/friend/apply/update.json", generator
						.updateConsultFriendApply(applyId, friendId,
								applyStatus), true);
		resultHandler.parseUpdateConsultFriendApply(response);
	}

	@Override
	public void updateConsultDoctorApply(ConsultDoctorApplyEntity entity,
			int applyStatus) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		// The whole application entity goes to the generator with the new status.
		JSONObject response = client.postRequest(
				"/favorite/doctorfavorite/updateapplystatus.json", generator
						.updateConsultDoctorApply(entity, applyStatus), true);
		resultHandler.parseUpdateConsultDoctorApply(response);

	}

	@Override
	public Integer getConsultNumber(String doctorId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// The reply is read here instead of in the result handler.
		JSONObject response = client.postRequest(
				"/rest/consult/consultDoctorNum.json", generator
						.getConsultNumber(doctorId), true);
		
		// isNull is true for a missing key or a JSON null, both giving 0; any other value goes
		// through getInt, which throws JSONException if it cannot be read as an int.
		return (response.isNull("consultNum")?0:response.getInt("consultNum"));
	}

	@Override
	public FindDoctorEntity mobileFindDoctor(String mobile)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// Looks up a doctor by mobile number without a session.
		JSONObject response = client.postRequest(
				"/common/finddoctor/findbymobile.json",
				generator.mobileFindDoctor(mobile), false);
		return resultHandler.mobilefindDoctor(response);
	}

	@Override
	public DoctorHomePageEntity getDoctorRelation(String expertId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Sets every optional return flag to 1 so that one detail request brings relation, disease
		// statistics, cached statistics, publications and clinic shifts; getDoctorHomePageInfo
		// builds an identical body.
		JSONObject req = new JSONObject().put("doctorId", expertId)
				.put("ruleType", 1).put("returnRelation", 1)
				.put("returnDiseaseStat", 1).put("returnCacheStatistic", 1)
				.put("returnPublish", 1).put("returnClinicShift", 1);
		// The third argument follows isLogined() instead of being fixed, so the same call works
		// both before and after login.
		JSONObject resp = client.postRequest(
				"/doctor/doctordetail/getinfobyid.json", req, isLogined());

		return resultHandler.parseDoctorHomePage(resp);
	}

	@Override
	public DoctorHomePageEntity getDoctorHomePageInfo(String expertId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		JSONObject req = new JSONObject().put("doctorId", expertId)
				.put("ruleType", 1).put("returnRelation", 1)
				.put("returnDiseaseStat", 1).put("returnCacheStatistic", 1)
				.put("returnPublish", 1).put("returnClinicShift", 1);
		// Same flag handling as getDoctorRelation: isLogined() decides the third argument.
		JSONObject resp = client.postRequest(
				"/doctor/doctordetail/getinfobyid.json", req, isLogined());

		return resultHandler.parseDoctorHomePage(resp);
	}

	@Override
	public DoctorMasterVote getDoctorMasterVote(String expertId, String doctorUserId) throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException {
		// Built inline from the expert id and doctor user id; the flag again follows isLogined().
		JSONObject req = new JSONObject().put("expertId", expertId)
				.put("doctorUserId", doctorUserId);
		JSONObject resp = client.postRequest("/comment/diseasestatistics/list.json", req, isLogined());
		return resultHandler.parseDoctorMasterVote(resp);
	}

	@Override
	public ResultListEntity<Comment> getDiseaseComment(String expertId, String diseaseId, int pageSize, int pageNumber, List<Integer> list) throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException {
		// Built inline: expertId, diseaseId and paging, then the comment type codes copied into a
		// commentTypes array.
		JSONObject req = new JSONObject().put("expertId", expertId)
				.put("diseaseId", diseaseId).put("pageNo", pageNumber)
				.put("pageSize", pageSize);

        JSONArray array = new JSONArray();
        // An empty list sends an empty commentTypes array; a null list throws NullPointerException
        // here before the request.
        for(Integer i : list){
            array.put(i);
        }
        req.put("commentTypes", array);
		JSONObject resp = client.postRequest("/comment/expertcomment/list.json", req, false);
		return resultHandler.parseComments(resp);
	}
	@Override
	public List<DoctPracticePointEntity> getDoctorPracticePointList(String doctorUserId) throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException {
		// Built inline as {"doctorUserId": doctorUserId}; posted without a session.
		JSONObject req = new JSONObject().put("doctorUserId", doctorUserId);
		JSONObject resp = client.postRequest("/doctor/clinicshift/list.json", req, false);
		return resultHandler.parseDoctorPracticePoint(resp);
	}

	@Override
	public void addDoctorComment(DoctorCommentReq req)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// The request object serialises itself; parseCodeAndFlag is shared with
		// applyDoctorFavrite.
		JSONObject reqJson = req.toJSON();
		JSONObject resp = client.postRequest(
				"/comment/diseasecomment/submit.json", reqJson, true);
		resultHandler.parseCodeAndFlag(resp);
	}

	@Override
	public ResultListEntity<DoctorPublishEntity> getDoctorPublishList(
			String doctorId, int pageSize, int pageNumber)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Posted without a session with queryObject 0; getDoctorTrends posts to the same path with
		// a generated body and the session flag.
		JSONObject req = new JSONObject().put("doctorId", doctorId)
				.put("pageNo", pageNumber).put("pageSize", pageSize)
				.put("queryObject", 0);
		JSONObject resp = client.postRequest("/doctorpublish/list.json", req,
				false);

		return resultHandler.parseDoctorPublishList(resp);
	}

	@Override
	public void applyDoctorFavrite(DoctorFavriteReq req)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Same pattern as addDoctorComment on the favourite apply path.
		JSONObject reqJson = req.toJSON();
		JSONObject resp = client.postRequest("/favorite/doctorfavorite/apply.json", reqJson, true);
		resultHandler.parseCodeAndFlag(resp);
	}

	@Override
	public ArrayList<ArrayList<String>> getFeatureConfig(String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Built inline as {"hospitalId": hospitalId}; parseFeatureConfig returns nested string
		// lists.
		JSONObject obj =new JSONObject().put("hospitalId", hospitalId);
		JSONObject resp = client.postRequest("/hospital/featureconfig/list.json",obj, false);
		return resultHandler.parseFeatureConfig(resp);
	}

	@Override
	public String addCard(String contactId, String medicalCard, String cardType, String relation, String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// contactId is parsed to a long for patientId, throwing NumberFormatException if it is not
		// numeric.
		JSONObject obj = new JSONObject().put("medicalCard", medicalCard)
				.put("patientId", Long.parseLong(contactId)).put("cardType", cardType)
				.put("relation", relation);
		// hospitalId is added only when cardType is exactly "3"; for any other type, null
		// included, the key is left out.
		if("3".equals(cardType)) {
			obj.put("hospitalId", hospitalId);
		}
		JSONObject resp = client.postRequest("/card/add.json", obj, true);
		return resultHandler.parseAddCard(resp);
	}

	@Override
	public String updateProfile(String sex, String idcard)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Sends only identityNo and sex to the profile update path; the three-argument overload
		// below also sends name.
		JSONObject obj = new JSONObject().put("identityNo", idcard)
				.put("sex", sex);
		JSONObject resp = client.postRequest("/user/profile/updateinfo.json",obj, true);
		return resultHandler.parseUpdateProfile(resp);
	}

	@Override
	public String getFav(String hospitalId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException {
		// Built inline as {"hospitalId": hospitalId}; the handler returns a string.
		JSONObject obj = new JSONObject().put("hospitalId", hospitalId);
		JSONObject resp = client.postRequest("/favorite/hospitalfavorite/detail.json", obj, true);
		return resultHandler.parseGetFav(resp);
	}

	@Override
	public String reportToDossier(String patientId, String reportId,
			String dossierId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException {
		// All three ids are parsed with Long.parseLong, so each must be decimal text.
		JSONObject obj = new JSONObject().put("patientId", Long.parseLong(patientId))
				.put("reportId", Long.parseLong(reportId))
				.put("dossierId", Long.parseLong(dossierId));
		JSONObject resp = client.postRequest("/report/save.json", obj , true);
		return resultHandler.parseReportToDossier(resp);
	}

	@Override
	public String recipeToDossier(String patientId, String recipeId,
			String dossierId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException {
		// Here patientId and recipeId go in as strings and only dossierId is parsed to a long,
		// whereas reportToDossier parses all three.
		JSONObject obj = new JSONObject().put("patientId", patientId)
				.put("recipeId", recipeId).put("dossierId", Long.parseLong(dossierId));
		JSONObject resp = client.postRequest("/recipe/save.json",obj, true);
		return resultHandler.parseRepiceToDossier(resp);
	}

	@Override
	public ArrayList<HospitalEntity> getHospitalFav()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Same path and empty body as getFavHospList, parsed into a list of HospitalEntity
		// instead.
		JSONObject resp = client.postRequest("/favorite/hospitalfavorite/list.json", new JSONObject() ,true);
		return resultHandler.parseHospitalFav(resp);
	}

	@Override
	public DoctorBriefEntity getDoctorPhoto(String doctorId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// The doctorId argument is sent under the doctorUserId key to the by-user-id detail path.
		JSONObject resp = client.postRequest("/doctor/doctordetail/getinfobyuserid.json", new JSONObject().put("doctorUserId", doctorId) ,true);
		return resultHandler.parseDoctorInfo(resp);
	}

	@Override
	public String updateProfile(String name, String sex, String idCard)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Same as the two-argument overload plus name.
		JSONObject obj = new JSONObject().put("identityNo", idCard)
				.put("sex", sex).put("name", name);
		JSONObject resp = client.postRequest("/user/profile/updateinfo.json",obj, true);
		return resultHandler.parseUpdateProfile(resp);
	}

	@Override
	public  void sendOrderNotice(String orderNo)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Built inline as {"orderNo": orderNo} on the order message path.
		JSONObject obj = new JSONObject().put("orderNo", orderNo);
		JSONObject resp = client.postRequest("/order/ordermsg/resendmsg.json", obj,
				true);
		resultHandler.parseSendOrderNotice(resp);
	}

	@Override
	public void  updateConsultState(String msgId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// userType is fixed at 0; updateBeforeConsultState sends the same body shape to a
		// different path and uses the same parser.
		JSONObject obj = new JSONObject().put("consultId", msgId).put("userType", 0);
		JSONObject resp = client.postRequest("/consult/backconsult/setread.json", obj,
				true);
		resultHandler.parseConsultState(resp);
	}

	@Override
	public List<DiseaseStatusEntity> getFeedBackList(String dossierId,
			String patientId, int pageNo, int pageSize)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// The generator takes the ids as strings along with the paging values.
		JSONObject response = client
				.postRequest("/patientmedical/illnessfeedback/list.json", generator
						.getFeedBackList(dossierId, patientId, pageNo, pageSize),
						true);
		
		return resultHandler.parseFeedBackList(response);
	}

	@Override
	public ResultListEntity<DoctorTrendsEntity> getDoctorTrendsFromPush(
			int pageNumber, int pageSize, long... publishIdList)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Passes -1 for both hasPublishId and sendObj along with the pushed ids;
		// getDoctorTrendsFromPush(1, 10, 5L, 8L) becomes getDoctorTrends(1, 10, -1, -1, 5L, 8L).
		return getDoctorTrends(pageNumber, pageSize, -1, -1, publishIdList);
	}
	
	@Override
	public ResultListEntity<DoctorTrendsEntity> getDoctorTrends(int pageNumber,
			int pageSize, long hasPublishId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException {
		// Passes sendObj 0 and a literal null, which makes the varargs array itself null rather
		// than empty, so the generator must cope with a null publishIdList.
		return getDoctorTrends(pageNumber, pageSize, hasPublishId, 0, null);
	}

	@Override
	public ResultListEntity<DoctorTrendsEntity> getDoctorTrends(int pageNumber,
			int pageSize, long hasPublishId, int sendObj, long... publishIdList)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Every overload ends here; the generated body is posted with the session flag to the same
		// path as getDoctorPublishList.
		JSONObject req = generator.getDoctorTrendsGenerator(pageNumber,
				pageSize, hasPublishId, sendObj, publishIdList);
		JSONObject resp = client.postRequest("/doctorpublish/list.json", req, true);
		return resultHandler.parseDoctorTrends(resp);
	}

	@Override
	public OrderCountByStatus getOrderCountByStatus()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Empty body with the session flag; the handler counts orders per status.
		JSONObject object = client.postRequest("/order/orderstatistics/info.json", new JSONObject(), true);
		return resultHandler.parseGetOrderCountByStatus(object);
	}

	@Override
	public HospitalAppraiseResult getHospitalAppraise(int pageNo, int pageSize,
			String hospitalId, List<Integer> list)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Starts from the generated paging body and adds a commentTypes array; a null list throws
		// NullPointerException in the loop, an empty one sends [].
		JSONObject obj = generator.getHospitalAppraise(pageNo, pageSize, hospitalId);
        JSONArray array = new JSONArray();
        for(Integer i : list){
            array.put(i);
        }
        obj.put("commentTypes",array);
		JSONObject result = client.postRequest("/comment/expertcomment/list.json", obj, false);
		return resultHandler.getHospitalAppraise(result);
	}

	@Override
	public Integer queryDoctorPatientRelation(String doctorUserId,String expertId,
			String patientId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException {
		// The three ids go to the generator; getDoctorPatientRelation on the handler returns the
		// relation code as an Integer.
		JSONObject obj = generator.getDoctorPatientRelation(doctorUserId,expertId,patientId);
		JSONObject result = client.postRequest("/doctor/doctorpatient/relationtype.json", obj, true);
		return resultHandler.getDoctorPatientRelation(result);
	}
	
	
	
	@Override
	public ConsultMessageResult getSendMessage(String consultId,
			int userType, String content, String images, String voiceFile,
			int source) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		// Same upload loop as submitConsultMessage, but nothing is written back to an entity: the
		// remote paths are passed straight to the generator.
		List<String> imgs = UploadImageFormat.formatImages(images);
		List<String> remoteImgs = new ArrayList<String>();
		for (String img : imgs) {
			CaseHistoryUploadImageEntity remoteFile = uploadFileToServer(new File(img),
					"/upload/consultimageandaudio");
			if (null != remoteFile.getDataList() && remoteFile.getDataList().size() > 0) {
				remoteImgs.add((remoteFile.getDataList().get(0)).filePath);
			}
		}
		String remoteImgStr = UploadImageFormat.formatImages(remoteImgs);
		// Stays null when there is no voice file or its upload reply has no data, so the generator
		// then gets null for the audio.
		String remoteAudioUrl=null;
		if (null != voiceFile && !"".equals(voiceFile)) {
			CaseHistoryUploadImageEntity remoteAudio = uploadFileToServer(new File(voiceFile),
					"/upload/consultimageandaudio");
			
			if (null != remoteAudio.getDataList()
					&& remoteAudio.getDataList().size() > 0) {
				remoteAudioUrl=remoteAudio.getDataList().get(0).filePath;
			}
		}

		JSONObject response = client.postRequest(
				"/consult/beforeconsult/reply.json",
				generator.getSendMessage(consultId, userType, content, remoteImgStr, remoteAudioUrl, source), true);
		return resultHandler.getSendMessage(response);
	}

	@Override
	public ConsultDetailEntity getConsultDetail(String consultId,
			long consultReplayId, int pageNo, int pageSize)
			throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		// Merges every page into the entity parsed from the first reply: later replies are parsed
		// and only their items are appended with addVaules. The loop tests against that first
		// entity's page count, so starting at page 1 with pageCount 2 makes two requests. A null
		// first entity ends the loop and null is returned.
		ConsultDetailEntity entity = null;
		do{
			JSONObject response = client
					.postRequest(
							"/consult/beforeconsult/detaillist.json",
							generator.getConsultDetail(consultId,
									consultReplayId, pageNo, pageSize), false);
			
			if (null == entity) {
				entity = resultHandler.getConsultDetail(response, consultId);
			}else{
				entity.addVaules(resultHandler.getConsultDetail(response, consultId).getItems());
			}
			
			pageNo++;
		}while(entity!=null && pageNo<=entity.getPageCount());

		return entity;
	}
	
	@Override
	public OtherConsultDetailEntity getOtherConsultDetailByPage(
			String consultId, long consultReplayId, int pageNo, int pageSize)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// Fetches a single page from the same path as getConsultDetail, without the merge loop.
		JSONObject response = client
				.postRequest(
						"/consult/beforeconsult/detaillist.json",
						generator.getConsultDetail(consultId, consultReplayId,
								pageNo, pageSize), false);
		return resultHandler.getOtherConsultDetail(response, consultId);

	}

	@Override
	public void addComment(ConsultEvaluateEntity cee)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Overload for consultation comments: the entity serialises itself and the reply goes
		// through parseGlobalFlag.
		JSONObject object=client.postRequest("/comment/consultcomment/submit.json", cee.toJSON(), true);
		resultHandler.parseGlobalFlag(object);
	}
	
	@Override
	public ResultListEntity<BeforeConsultHistoryEntity> getBeforeConsultHistory(
			int currentPageNum, int defaultNum, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// The consult type is passed with the paging values to getBeforeConsult.
		JSONObject object = client.postRequest("/consult/beforeconsult/list.json",
				generator.getBeforeConsult(currentPageNum, defaultNum, type), true);
		return resultHandler.getBeforeConsultHistory(object);
	}

	@Override
	public BeforeConsultHistoryEntity consultAllDoct(ConsultParams params)
			throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException {
		// Uploads every local image first, keeps the first remote path of each upload and writes
		// the joined result back into params before the body is generated.
		List<String> imgs = UploadImageFormat.formatImages(params.getImagePath());
		List<String> remoteImgs = new ArrayList<String>();
		for (String img : imgs) {
			CaseHistoryUploadImageEntity remoteFile = uploadFileToServer(new File(img),
					"/upload/consultimageandaudio");
			if (null != remoteFile.getDataList() && remoteFile.getDataList().size() > 0) {
				remoteImgs.add((remoteFile.getDataList().get(0)).filePath);
			}
		}
		String remoteImgStr = UploadImageFormat.formatImages(remoteImgs);
		params.setImagePath(remoteImgStr);
		JSONObject object = client.postRequest("/consult/beforeconsult/submit.json",
				generator.consultAllDoct(params), true);
		return resultHandler.consultAllDoct(object);
	}
	
	@Override
	public BeforeConsultHistoryEntity consultExpert(ConsultParams params)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Identical upload step to consultAllDoct; only the generator differs, and the reply is
		// still read by resultHandler.consultAllDoct.
		List<String> imgs = UploadImageFormat.formatImages(params.getImagePath());
		List<String> remoteImgs = new ArrayList<String>();
		for (String img : imgs) {
			CaseHistoryUploadImageEntity remoteFile = uploadFileToServer(new File(img),
					"/upload/consultimageandaudio");
			if (null != remoteFile.getDataList() && remoteFile.getDataList().size() > 0) {
				remoteImgs.add((remoteFile.getDataList().get(0)).filePath);
			}
		}
		String remoteImgStr = UploadImageFormat.formatImages(remoteImgs);
		params.setImagePath(remoteImgStr);
		JSONObject object = client.postRequest("/consult/beforeconsult/submit.json",
				generator.consultExpert(params), true);
		return resultHandler.consultAllDoct(object);
	}

	@Override
	public UserInfo getUserInfo(String userId) throws JSONException,
			OperationFailedException, ClientProtocolException, IOException {
		// Same path as getPersonalInfo, but the body names a userId.
		JSONObject object = client.postRequest("/user/profile/getinfo.json", generator.getUserInfo(userId), true);
		return resultHandler.getUserInfo(object);
	}

	@Override
	public void updateBeforeConsultState(String consultId) throws JSONException,
			OperationFailedException, ClientProtocolException, IOException {
		// userType fixed at 0, as in updateConsultState.
		JSONObject obj = new JSONObject().put("consultId", consultId).put("userType", 0);
		JSONObject resp = client.postRequest("/consult/beforeconsult/setisread.json", obj, true);
		resultHandler.parseConsultState(resp);
	}

	@Override
	public String checkNeedComplete(String orderNo)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Reuses cancelOrderGenerator purely to wrap the order number.
		JSONObject object = client.postRequest("/rest/dossier/getActionByOrderNo.json", generator.cancelOrderGenerator(orderNo), true);
		return resultHandler.parseCheckNeedComplete(object);
	}

	@Override
	public String checkMobile(String mobile) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException,
			ParseException {
		// The generator wraps the mobile number; the handler returns a string.
		JSONObject object = client.postRequest("/user/profile/canmodifymobile.json",
				generator.checkMobileIsUsing(mobile), true);
		return resultHandler.parseCheckMobile(object);
	}

	@Override
	public List<Department> getDeptListByConsult()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Asks for one page of up to 1000 departments, with sources 1.
		JSONObject object = client.postRequest("/consult/beforeconsult/getdefinedeptlist.json",
				new JSONObject().put("sources", 1).put("pageNo", 1).put("pageSize", 1000), false);
		return resultHandler.parseDeptListByConsult(object);
	}
	

	@Override
	public ArrayList<AttentionHospitalEntity> getAttentionHospital(String q,
			String areaName, String sort, int pageNo, int pageSize)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Same search path as queryHospList but built inline, with haoyuan fixed at 0, the session
		// flag set and no whichOne value.
		JSONObject obj = new JSONObject();
		obj.put("q",q);
		obj.put("areaName", areaName);
		obj.put("sort", sort);
		obj.put("pageNo", pageNo);
		obj.put("pageSize", pageSize);
		obj.put("haoyuan", 0);
		JSONObject object = client.postRequest("/hospital/hospitalsearch/list.json", obj, true);
		return resultHandler.parseAttentionHospital(object);
	}

	@Override
	public String getAddhostpialsfav(List<String> hospitalIDs,List<String> hospNames)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Both lists are copied in order, so the i-th id and the i-th name stay aligned in the two
		// arrays.
		JSONArray hospitalIdArray=new JSONArray();
		for(int i=0;i<hospitalIDs.size();i++){
			hospitalIdArray.put(hospitalIDs.get(i));
		}
		JSONArray hospitalNameArray=new JSONArray();
		for(int i=0;i<hospNames.size();i++){
			hospitalNameArray.put(hospNames.get(i));
		}

		JSONObject obj = new JSONObject();
		obj.put("hospitalIds",hospitalIdArray);
		obj.put("hospNames",hospitalNameArray);
		JSONObject object = client.postRequest("/favorite/hospitalfavorite/add.json", obj, true);
		return resultHandler.parseAddhostpialsfav(object);
	}

	@Override
	public int getPayType(String hospitalId, int visitType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Delegates with null required data.
		return getPayType(hospitalId, null, visitType);
	}

	@Override
	public int getPayType(String hospitalId, List<NameValuePair> requiredDatas,
			int visitType) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException {
		// Required data and visit type go to getAppointmentPayType; parsePayType returns an int.
		JSONObject object = client.postRequest("/pay/getpaytype.json",
				generator.getAppointmentPayType(hospitalId, requiredDatas, visitType), true);
		return resultHandler.parsePayType(object);
		
	}

	@Override
	public List<String> getAppointmentPayChannel(String hospitalId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Appointment payments use type 0 throughout these helpers.
		return getPayChannels(hospitalId, 0);
	}

	@Override
	public String getAppointmentPayParamForAli(String orderNo)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Delegates with type 0.
		return getPayParamForAli(orderNo, 0);
	}

	@Override
	public WeixinPayParamEntity getAppointmentPayParamsForWeixin(String orderNo)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Delegates with type 0.
		return getPayParamForWeixin(orderNo, 0);
	}

	@Override
	public BeforeOrderInfo getBeforeOrderInfo(String consultId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Built inline as {"consultId": consultId}; the handler method is getAvailableCount.
		JSONObject object = client.postRequest("/consult/beforeconsult/detailbyconsultid.json",
				new JSONObject().put("consultId", consultId), true);
		return resultHandler.getAvailableCount(object);
	}


	@Override
	public long applyDoctorVideo(DoctorVideoApplyReq aRequest)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// The request object goes through applyDoctorVideoGenerator; the handler returns a long.
		JSONObject object = client.postRequest("/consult/videoconsult/submit.json",
				generator.applyDoctorVideoGenerator(aRequest), true);
		return resultHandler.parseApplyDoctor(object);
	}


	@Override
	public MeetingEntity getMeetingInfoByOrderId(long consultId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// The generator wraps the consult id; parseMeetingInfo builds the entity.
		JSONObject object = client.postRequest("/consult/videoconsult/access.json",
				generator.getMeetingInfoGenerator(consultId), true);
		return resultHandler.parseMeetingInfo(object);
	}


	@Override
	public VideoConsultListEntity getVideoConsultList(int pageNo, int pageSize,int[] status)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// userType is fixed at 0 and sources at the single value 1.
		JSONObject obj = new JSONObject();
		obj.put("pageNo", pageNo);
		obj.put("pageSize", pageSize);
		obj.put("userType", 0);
		JSONArray sourceArr = new JSONArray();
		sourceArr.put(1);
		obj.put("sources", sourceArr);
		// When status is null the key is left out entirely; an empty array still sends an empty
		// status list.
		if(status!=null){
			JSONArray statusArray=new JSONArray();
			for(int i:status){
				statusArray.put(i);
			}
			obj.put("status", statusArray);
		}
		JSONObject object = client.postRequest("/consult/videoconsult/list.json", obj, true);
		return resultHandler.parsemyVideoConsultList(object);
	}


	@Override
	public VideoConsultCountByStatus getVideoConsultCountByStatus()
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Empty body with the session flag.
		JSONObject object = client.postRequest("/rest/patientvideoconsult/getcount.json", new JSONObject(), true);
		return resultHandler.parseGetVideoConsultCountByStatus(object);
	}


	@Override
	public VideoOrderDetailEntity getVideoOrderDetail(long orderId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// The method's orderId is sent under the consultId key.
		JSONObject obj = new JSONObject();
		obj.put("consultId", orderId);
		JSONObject object = client.postRequest("/consult/videoconsult/detailbyconsultid.json", obj, true);
		return resultHandler.parseVideoConsultOrderDetail(object);
	}


	@Override
	public List<CustomServicereMarkEntity> getCustomServicereMarksList(long orderId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Always asks for the first page of 20 remarks.
		JSONObject obj = new JSONObject();
		obj.put("orderId", orderId);
		obj.put("pageNo", 1);
		obj.put("pageSize", 20);
		JSONObject object = client.postRequest("/rest/patientvideoconsult/customserviceremarks.json", obj, true);
		return resultHandler.parseCustomServicereMarksList(object);
	}


	@Override
	public long getCountDown(long orderId) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		// Only the order id is sent; parseGetCountDown returns a long.
		JSONObject obj = new JSONObject();
		obj.put("orderId", orderId);
		
		JSONObject object = client.postRequest("/rest/patientvideoconsult/getcountdown.json", obj, true);
		return resultHandler.parseGetCountDown(object);
	}
	
	@Override
	public DoctorIsBuyEntity checkWhetherCanVideo(String doctorUserId,
			long scheduleId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		// doctorUserId is sent under the doctorId key together with the schedule id.
		JSONObject obj = new JSONObject();
		obj.put("doctorId", doctorUserId);
		obj.put("scheduleId", scheduleId);
		JSONObject object = client.postRequest("/consult/videoconsult/iscanapply.json", obj, true);
		return resultHandler.parseWhetherCanVideo(object);
	}

	@Override
	public DoctorConsultTypeEntity getConsultType(String expertId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// source is fixed at 1 and consultType at 2; posted without a session.
		JSONObject obj=new JSONObject();
		obj.put("expertId", expertId);
		obj.put("source", 1);
		obj.put("consultType", 2);
		JSONObject object=client.postRequest("/consult/consultconfig/detail.json", obj, false);
		return resultHandler.getConsultType(object);
	}

	@Override
	public PageItemResult<ExpertConsultHistory> getConsultHistory(int pageNo,
			int pageSize, String expertUuids) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		// Status codes 0 through 5, sources 1 and 2 and consultObjects 1 are fixed; the single
		// expertUuids string is wrapped as a one-element array, and the request goes without a
		// session.
		JSONObject object=new JSONObject().put("pageNo", pageNo).put("pageSize", pageSize);
		object.put("businessType", 0);
		object.put("userType", 0);
		object.put("status", new JSONArray().put(0).put(1).put(2).put(3).put(4).put(5));
		object.put("sources", new JSONArray().put(1).put(2));
		object.put("consultObjects", new JSONArray().put(1));
		object.put("expertUuids", new JSONArray().put(expertUuids));
		JSONObject json=client.postRequest("/consult/beforeconsult/list.json", object, false);
		return resultHandler.consultHistory(json);
	}
	
	@Override
	public PageItemResult<RecommendDoctor> getRecommendDoctor(int pageNo,
			int pageSize) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException {
		// rows 12 is sent alongside the paging values.
		JSONObject object=new JSONObject().put("pageNo", pageNo).put("pageSize", pageSize).put("rows", 12);
		JSONObject json=client.postRequest("/consult/beforeconsult/recommenddoctors.json", object, false);
		return resultHandler.parseRecommendDoctor(json);
	}

	@Override
	public PageItemResult<RecommendDoctor> getMoreRecommendDoctor(int pageNo,
			int pageSize, String deptId, List<Department> list,
			boolean toGetDept, String sort, int volunteerDoctor) throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		// consult 2 and dynamicFilter 1 are always set.
		JSONObject object=new JSONObject().put("pageNo", pageNo).put("pageSize", pageSize);
		object.put("consult", 2);
		object.put("dynamicFilter", 1);
		// The department filter is added only when StringUtils.isNull reports deptId as set.
		if(!StringUtils.isNull(deptId)) {
			object.put("standardDepartment", deptId);
		}
		// volunteerDoctor is added only when zero or positive, so a negative value such as -1
		// leaves the filter out.
		if(volunteerDoctor >= 0) {
			object.put("volunteerDoctor", volunteerDoctor);
		}
		// Always put; with org.json, a null sort removes the key rather than storing null.
		object.put("sort", sort);
		JSONObject json=client.postRequest("/doctor/doctorsearch/list.json", object, false);
		// list and toGetDept do not enter the request; only the parser receives them.
		return resultHandler.parseMoreRecommendDoctor(json, list, toGetDept);
	}

	@Override
	public boolean setVideoConsultIsRead(long orderId, int userType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// consultId and userType go in inline with the session flag.
		JSONObject object=new JSONObject();
		object.put("consultId", orderId);
		object.put("userType", userType);
		JSONObject json=client.postRequest("/consult/videoconsult/setread.json", object, true);
		return resultHandler.parseSetVideoConsultIsRead(json);
	}

	@Override
	public Integer checkConsultLimit(String doctorUserId, String expertId,String expertName,
			String consultObject, int businessType)throws ClientProtocolException,
			IOException, JSONException, OperationFailedException {
		// All five values go into the body under their own names.
		JSONObject object=new JSONObject();
		object.put("doctorUserId",doctorUserId);
		object.put("expertId",expertId);
		object.put("expertName",expertName);
		object.put("consultObject",consultObject);
		object.put("businessType",businessType);
		JSONObject json=client.postRequest("/consult/beforeconsult/checkconsultlimit.json", object, true);
		return resultHandler.checkCousnltLimit(json);
	}

	@Override
	public List<ChannelsInfo> getPayChannelAction(String journalNo,List<String> payWays)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// journalNo is passed as the overload's hospitalId argument, so it is sent under the
		// hospitalId key, with type 0.
		return getPayChannelAction(journalNo, payWays, 0);
	}

	@Override
	public String getAppointmentPayParamsForMobileQQ(String orderNo)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// Delegates with type 0.
		return getPayParamForQQ(orderNo, 0);
		
	}

	/**
	 * Returns the in-memory string last stored by setAuthorization, "" until then.
	 */
	@Override
	public String isAuthorization() {
		return authorization;
	}

	@Override
	public void setAuthorization(String authorization) {
		this.authorization = authorization;
		
	}

	@Override
	public String getKeyworDanalysis(String q)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		JSONObject object = client.postRequest("/common/keywordanalysis/detail.json", new JSONObject().put("q", q), false);
		return resultHandler.parseKeyworDanalysis(object);
	}

	/**
	 * In-memory only, "" until setHeadImg is called; nothing here loads it from a reply.
	 */
	private String headImg = "";
	@Override
	public String getHeadImg() {
		return headImg;
	}

	@Override
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
		
	}

	@Override
	public Integer getWaitPeople(long mOrderId)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException, ParseException {
		// The order id goes under consultId; parseWaitPeople returns an Integer.
		JSONObject object = client.postRequest("/consult/videoconsult/getwaitcount.json",new JSONObject().put("consultId", mOrderId), true);
		return resultHandler.parseWaitPeople(object);
	}

	@Override
	public VideoScheduleEntity checkScheduling(String doctorId, int rows,int haoyuanType) throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException {
		// The flag follows isLogined(), as on the doctor home page calls.
		JSONObject object = client.postRequest("/consult/videoconsult/lastschedulelist.json", new JSONObject().put("doctorId", doctorId)
				.put("rows", rows).put("haoyuanType", haoyuanType), isLogined());
		return resultHandler.parseScheduling(object);
	}

	@Override
	public List<VideoConsultScheduleListEntity> getVideoConsultScheduleList(
			String doctorId) throws ClientProtocolException, IOException,
			JSONException, OperationFailedException, ParseException {
		// Same isLogined() flag handling as checkScheduling.
		JSONObject json=client.postRequest("/consult/videoconsult/schedulelist.json", new JSONObject().put("doctorId", doctorId), isLogined());
		return resultHandler.parseVideoConsultScheduleList(json);
	}

	@Override
	public Integer getUnreadVideoConsultCount(List<Integer> status,int userType) throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		JSONObject object=new JSONObject();
		// new JSONArray(status) copies the collection; a null status leaves the key out.
		if(status!=null){
			JSONArray arr=new JSONArray(status);
			object.put("status", arr);
		}
		object.put("userType", userType);
		
		// Reads count straight from the reply with optInt, so a missing or non-numeric count gives
		// 0, and no result handler step runs.
		return client.postRequest("/consult/videoconsult/getunreadcount.json", object,true).optInt("count", 0);
	}

	@Override
	public List<String> getPayChannels(String hospitalId, int type)throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException {
		// hospitalId and type are built inline; parsePayChannel returns the channel names.
		JSONObject object=client.postRequest("/pay/paychannellist.json", new JSONObject().put("hospitalId", hospitalId)
				.put("type", type), true);
		return resultHandler.parsePayChannel(object);
	}

	@Override
	public String getPayParamForAli(String orderNo, int type)throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException {
		// Body holds orderNo and type; parsed by parsePayParam.
		JSONObject object=client.postRequest("/pay/alipay/getpayparam.json", new JSONObject().put("orderNo", orderNo).put("type", type), true);
		return resultHandler.parsePayParam(object);
	}

	@Override
	public WeixinPayParamEntity getPayParamForWeixin(String orderNo, int type)throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException {
		// Adds a fixed wxpayVersion of 3 to orderNo and type.
		JSONObject object=client.postRequest("/pay/wxpay/getpayparam.json", new JSONObject().put("orderNo", orderNo).put("type", type).put("wxpayVersion", 3), true);
		return resultHandler.parseWeixinPayParams(object);
	}

	@Override
	public String getPayParamForQQ(String orderNo, int type)throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException {
		// Same body shape and parser as getPayParamForAli on its own path.
		JSONObject object =client.postRequest("/pay/qqpay/getpayparam.json", new JSONObject().put("orderNo", orderNo).put("type", type), true);
		return resultHandler.parsePayParam(object);
	}

	@Override
	public String getPayParamForYinlian(String orderNo, int type)throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException {
		return null;
	}

	@Override
	public List<ChannelsInfo> getPayChannelAction(String hospitalId,List<String> payWays, int type)throws ClientProtocolException, IOException, JSONException, OperationFailedException, ParseException {
		// Each pay way is copied in order into payWays; a null payWays list throws
		// NullPointerException before the request.
		JSONObject object=new JSONObject();
		object.put("hospitalId",hospitalId);
		JSONArray aray=new JSONArray();
		for(int i=0;i<payWays.size();i++){
			aray.put(payWays.get(i));
		}
		object.put("payWays",aray);
		object.put("type", type);
		JSONObject json=client.postRequest("/pay/payactivitylist.json", object, true);
		return resultHandler.getPayChannelAction(json);
	}

	@Override
	public void addMyselfActionRecord(long consultId,int action,int userType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// All three values go in inline with the session flag.
		JSONObject object=new JSONObject();
		object.put("consultId", consultId);
		object.put("action", action);
		object.put("userType", userType);
		JSONObject json=client.postRequest("/consult/videoconsult/myselfactionrecord.json", object, true);
		resultHandler.parseAddMyselfActionRecord(json);
		
	}

	@Override
	public VideoConsultTimeEntity returNonlineStaffList(long consultId,List<VideoUserInfo> list)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// A null list sends an empty items array; otherwise each user becomes an object holding
		// userId and userType.
		JSONArray array=new JSONArray();
		if(list!=null){
			for(int i=0;i<list.size();i++){
				VideoUserInfo e=list.get(i);
				JSONObject obj=new JSONObject();
				obj.put("userId", e.getUserId());
				obj.put("userType", e.getUserType());
				array.put(obj);
			}
		}
		JSONObject object=new JSONObject();
		object.put("consultId",consultId);
		object.put("items", array);
		JSONObject json=client.postRequest("/consult/videoconsult/returnonlinestafflist.json", object, true);
		return resultHandler.parseReturNonlineStaffList(json);
	}

	@Override
	public void VideoConsultClose(long consultId, int userType)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		
		// Reuses parseAddMyselfActionRecord to check the close reply.
		JSONObject object=new JSONObject();
		object.put("consultId",consultId);
		object.put("userType", userType);
		JSONObject json=client.postRequest("/consult/videoconsult/close.json", object, true);
		resultHandler.parseAddMyselfActionRecord(json);
	}

	@Override
	public CommentInfo getAppriseEntity(long mOrderId, String experId,long patientId, int type)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// experId goes under expertId and patientId under patientUserId, with the type as
		// commentType.
		JSONObject object=new JSONObject();
		object.put("orderId", mOrderId);
		object.put("expertId", experId);
		object.put("patientUserId", patientId);
		object.put("commentType", type);
		JSONObject json=client.postRequest("/comment/consultcomment/detailbyorderid.json", object, true);
		return resultHandler.parseAppriseEntity(json);
	}
	
	@Override
	public void setRemindDoctor(String doctorId,long scheduleId)throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		// Built inline; parseRemindDoctor checks the reply.
		JSONObject object = new JSONObject();
		object.put("doctorId", doctorId);
		object.put("scheduleId", scheduleId);
		JSONObject json = client.postRequest("/consult/videoconsult/setdoctoronlineremind.json", object, true);
		resultHandler.parseRemindDoctor(json);
	}

	@Override
	public List<DiscoverMenuEntity> getDiscoverMenu() throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		// Empty body, no session.
		JSONObject json = client.postRequest("/common/businessconfig/remindmenulist.json", new JSONObject(), false);
		return resultHandler.parseDiscoverMenu(json);
	}

	@Override
	public String getDoctorIdByWeixinPubAccounts(String doctorUrl) throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		// The URL is sent as sceneUrl; the handler returns a doctor id string.
		JSONObject req = new JSONObject().put("sceneUrl", doctorUrl);
		JSONObject resp = client.postRequest( "/common/wxqrcode/getqrcodebysceneurl.json", req, false);
		return resultHandler.parseDoctorIdByWeixinPubAccounts(resp);
	}
	
	@Override
	public List<WeiYiMessage> getWeiyiMessages(String messageId)
			throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		// Asks for one page of size 1, filtered to the single messageId with messageType 0.
		JSONObject req = new JSONObject();
		req.put("pageNo", 1);
		req.put("pageSize",1);
		req.put("messageType",0);
        JSONArray array = new JSONArray();
        array.put(messageId);
        req.put("msgIdList", array);
		JSONObject json = client.postRequest("/weiyimessage/list.json", req, false);
		return resultHandler.parseWeiyiMessage(json);
	}

	@Override
	public List<AdvertisementEntity> getDoctorAd(String hospitalId) throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		JSONObject object = new JSONObject();
		// The body posted is built inline as {"hospitalId": hospitalId}.
		JSONObject json = client.postRequest("/hospital/hospitalarticle/getbanner.json", new JSONObject().put("hospitalId", hospitalId), false);
		return resultHandler.getDoctorAd(json);
	}

	@Override
	public String changeConsultToQuanke(String consultId)throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		// Built inline as {"consultId": consultId}; parseChangeConsult returns a string.
		JSONObject json = client.postRequest("/consult/beforeconsult/transfergeneralconsult.json", new JSONObject().put("consultId", consultId), true);
		return resultHandler.parseChangeConsult(json);
	}

	@Override
	public void setWhichOne(boolean whichOne) {
		// Only changes the in-memory switch; later hospital searches pick it up.
		this.whichOne = whichOne;
	}

	@Override
	public boolean getWhichOne() {
		return whichOne;
	}
	
	
	@Override
	public List<PageConfEntity> getPageConfigList(String hospitalId)
			throws IOException, JSONException, OperationFailedException {
		
		// Built inline as {"hospitalId": hospitalId}; posted without a session.
		JSONObject json = client.postRequest("/common/firstpageconfig/list.json", new JSONObject().put("hospitalId", hospitalId), false);
		return resultHandler.getPageConfigInfo(json);
	}

	@Override
	public List<FirstAidPatient> telephoneapply() throws ClientProtocolException, IOException, JSONException, OperationFailedException {
		
		// Empty body with the session flag; parse120Patients returns the list.
		JSONObject json = client.postRequest("/xspt/120/telephoneapply.json", new JSONObject(), true);
		return resultHandler.parse120Patients(json);
	}

	
	@Override
	public String operationPatientInfo(String telephone,
			String operatetype, FirstAidPatient patient)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// The generator combines telephone, operatetype and the patient into one body.
		JSONObject json = client.postRequest("/xspt/120/patientinfo.json", 
				generator.operationPatientInfo(telephone, operatetype, patient), true);
		return resultHandler.parseOperationPatientInfo(json);
	}

	@Override
	public String push120Position(String telephone, String patientid,
			CallPoliceAddress callPoliceAddress)
			throws ClientProtocolException, IOException, JSONException,
			OperationFailedException {
		// The generator combines telephone, patient id and the address entity; the handler returns
		// a string.
		JSONObject json = client.postRequest("/xspt/120/pushposition.json", 
				generator.push120Position(telephone, patientid, callPoliceAddress), true);
		return resultHandler.push120Position(json);
	}
}
