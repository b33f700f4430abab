/*
 * Builds the request bodies the client sends to its server. Each public method creates a new
 * org.json JSONObject, copies selected arguments or entity fields into it under fixed key names,
 * and returns it. The class has no fields, so the methods share no state and need no particular
 * call order. Optional values are left out through null, empty-string or sentinel checks (often
 * -1). Some string ids are parsed into long or int before sending, and password arguments pass
 * through Security helpers first. Lists become JSONArrays, either of plain values or of small
 * name/value objects.
 */
package com.talvetor.guahao.server.moduleImpl;

import android.text.TextUtils;

import com.talvetor.guahao.casedetail.entity.GuahaoEntity;
import com.talvetor.guahao.consult.ConsultDoctorApplyEntity;
import com.talvetor.guahao.consult.ConsultMessageEntity;
import com.talvetor.guahao.consult.before.ConsultParams;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.doctor.DoctorVideoApplyReq;
import com.talvetor.guahao.emergency.info.CallPoliceAddress;
import com.talvetor.guahao.emergency.info.FirstAidPatient;
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.NameValuePair;
import com.talvetor.guahao.server.entity.OrderSubmitEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.module.IJsonObjectGenerator;
import com.talvetor.guahao.Security.Security;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectGeneratorImpl implements IJsonObjectGenerator {

    /**
     * The raw password does not go into the body as given: Security.rsaEncrypt(rawPasswd) is
     * stored under "password". The user name goes under "loginId" and the captcha under
     * "checkCode".
     */
    public JSONObject registerGenerator(String userName, String rawPasswd,
            String captcha) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("loginId", userName);
        result.put("password", Security.rsaEncrypt(rawPasswd));
        result.put("checkCode", captcha);
        return result;
    }

    /**
     * Uses the same "mobile" and "type" keys as verifyCheckCodeGenerator and
     * contactGetCodeGenerator, with the integer reason copied unchanged into "type".
     */
    public JSONObject getCheckCodeGenerator(String userName, int reason)
            throws JSONException {
        JSONObject result = new JSONObject();
        result.put("mobile", userName);
        result.put("type", reason);
        return result;
    }

    /**
     * This overload is keyed by patient rather than by mobile. The hospital and shift-case ids are
     * joined with an underscore into one "extend" string, so hospitalId "12" and shiftCaseId "345"
     * give "12_345". String.format renders a null argument as the text "null", so a missing id
     * still yields a value and the key is not dropped.
     */
    public JSONObject getCheckCodeGenerator(long patientId, String hospitalId,
            String shiftCaseId) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("patientId", patientId);
        result.put("extend", String.format("%s_%s", hospitalId, shiftCaseId));
        return result;
    }

    @Override
    public JSONObject verifyCheckCodeGenerator(String mobile, String code,
            int refer) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("mobile", mobile);
        result.put("checkCode", code);
        result.put("type", refer);
        return result;
    }

    /**
     * As in registerGenerator, the new password is sent as Security.rsaEncrypt(newPwd) under
     * "password", next to the mobile number and its check code.
     */
    public JSONObject resetPwdGenerator(String mobile, String code,String newPwd) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("mobile", mobile);
        result.put("checkCode", code);
        result.put("password", Security.rsaEncrypt(newPwd));
        return result;
    }
    
    /**
     * Unlike registerGenerator and resetPwdGenerator, login runs the password through
     * Security.encryptMD5 rather than rsaEncrypt. The same input therefore reaches the server in a
     * different form on this path. The device id is added as given.
     */
    public JSONObject loginGenerator(String userName, String pwd,
            String deviceId) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("loginId", userName);
        result.put("password", com.talvetor.guahao.Security.Security.encryptMD5(pwd));
        result.put("deviceId", deviceId);
        return result;
    }

    /**
     * Returns an empty object, so the province request still carries a JSON body with no keys.
     */
    public JSONObject getProvinces() {
        return new JSONObject();
    }

    /**
     * The province id is sent under the generic "areaId" key, which getChildCityListGenerator also
     * uses.
     */
    public JSONObject getAreaChildsGenerator(String province) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("areaId", province);
        return result;
    }

    /**
     * hasOrder is sent as an integer under "haoyuan", the same key queryHospListGenerator and
     * getDoctListGenerator use for their order filters.
     */
    @Override
    public JSONObject getHospDeptGenerator(String hospitalId,int hasOrder)
            throws JSONException {
        JSONObject result = new JSONObject();
        result.put("hospitalId", hospitalId);
        result.put("haoyuan", hasOrder);
        return result;
    }

    /**
     * The department id goes under "hospDeptId", and "type" is fixed at 0.
     */
    public JSONObject getShiftTableGenerator(String hospId, String deptId,
            String doctorId, int year, int month) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("type", 0);
        result.put("doctorId", doctorId);
        result.put("hospDeptId", deptId);
        return result;
    }

    /**
     * referId is sent under "hospitalId". patientId is added only when it is non-null, so a null
     * patient gives a body holding just hospitalId and shiftCaseId.
     */
    public JSONObject getOrderInfoGenerator(String referId, String shiftCaseId,
            String patientId) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("hospitalId", referId);
        result.put("shiftCaseId", shiftCaseId);
        if (null != patientId) {
            result.put("patientId", patientId);
        }

        return result;
    }

    /**
     * Builds a paged hospital search. partField becomes "sort", and orderField becomes the text
     * query "q" only when it is non-null and non-empty. isHaoyuan, hasOrder, latitude, longitude
     * and distance each use -1 to mean "not set" and are left out when equal to it; any other
     * value, including 0, is sent. isHaoyuan goes under "duplicate" and hasOrder under "haoyuan".
     */
    public JSONObject queryHospListGenerator(int pageNo, int pageSize,
            String partField, String orderField, String hospital, String area, String district, 
            int isHaoyuan, int hasOrder, float latitude, float longitude, float distance, boolean isCustom) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("pageNo", pageNo);
        result.put("pageSize", pageSize);
        result.put("sort", partField);
        if(orderField != null  && !"".equals(orderField)) {
        result.put("q", orderField);
        }
        // area and district are put without checks. JSONObject.put with a null value removes the
        // mapping instead of storing null, so a null area simply does not appear.
        result.put("area",area);
        result.put("district",district);
        if (-1 != isHaoyuan)
            result.put("duplicate", isHaoyuan);
        if (-1 != hasOrder)
            result.put("haoyuan", hasOrder);
        // The float tests are exact: only a value of precisely -1f is skipped. A latitude of -1.0f
        // is omitted, while -0.999f is sent. The float widens to double in put, and org.json
        // throws JSONException for NaN or infinite numbers.
        if (-1 != latitude)
            result.put("latitude", latitude);
        if (-1 != longitude)
            result.put("longitude", longitude);
        if (-1 != distance)
            result.put("distance", distance);
        // isCustomized is sent as the integer 1 or 0, not as a JSON boolean.
        if (isCustom) {
        	result.put("isCustomized", 1);
        } else {
        	result.put("isCustomized", 0);
        }
        return result;
    }

    public JSONObject getHospDetailGenerator(String hospitalId)
            throws JSONException {
        JSONObject result = new JSONObject();
        result.put("hospitalId", hospitalId);
        return result;
    }

    /**
     * doctorName, hospitalId and parentDeptId are each added only when non-null and non-empty,
     * under "q", "hospital" and "department". The sort key is fixed at "hospital".
     */
    public JSONObject getDoctListGenerator(String doctorName, int pageNo, int pageSize,
            String parentDeptId, boolean isOrdered, String hospitalId, int currLevelonly, String hasOrder) throws JSONException {
        JSONObject result = new JSONObject();
        if(doctorName !=null && !"".equals(doctorName))
        	result.put("q", doctorName);
        result.put("pageNo", pageNo);
        result.put("pageSize", pageSize);
        result.put("sort", "hospital");
        if(null!=hospitalId && !"".equals(hospitalId)){
        	result.put("hospital", hospitalId);
        }
        if(null !=parentDeptId && !"".equals(parentDeptId)){
        	result.put("department", parentDeptId);
        }
        // "area" is written only when currLevelonly equals 0, and its value is then that 0. Any
        // other level leaves the key out.
        if (currLevelonly == 0) {
            result.put("area", currLevelonly);
        }
        // hasOrder arrives as a string and is parsed to int, so "1" becomes 1. A non-numeric value
        // such as "" throws NumberFormatException, which is not a JSONException and reaches the
        // caller directly. A null leaves the key out.
        if(null != hasOrder){
    		result.put("haoyuan", Integer.parseInt(hasOrder));
    	}
        return result;
    }
    
    /**
     * The doctor id is sent with "ruleType" fixed at 0.
     */
    public JSONObject getDoctDetailGenerator(String doctorId)
            throws JSONException {
        JSONObject result = new JSONObject();
        result.put("doctorId", doctorId);
        result.put("ruleType", 0);
        return result;
    }
    
    /**
     * Flattens an OrderSubmitEntity into the order body. getPatientEntity() and getRequiredDatas()
     * are dereferenced without checks, so both must be non-null. payType is 1 when isPayOnline()
     * is true and 0 otherwise.
     */
    public JSONObject submitOrderGenerator(OrderSubmitEntity params)
            throws JSONException {
        JSONObject result = new JSONObject();
        result.put("hospitalId",params.getHospId());
        result.put("hospDeptId",params.getDeptId());
        result.put("shiftCaseId", params.getShiftCaseId());
        result.put("expertId", params.getExpertId());
        result.put("timeSectionId", params.getTimeSectionId());
        result.put("timeSection", params.getTimeSectionValue());
        result.put("visitType", params.getVisitTypeId());
        result.put("backupMobile", params.getBackupMobile());
        result.put("checkCode",params.getCheckCode());
        result.put("patientId", params.getPatientEntity().getId());
        result.put("payType", params.isPayOnline() ? 1 : 0);
        //联系人决定是否插入就诊者
        if(params.getEscortEntity() != null){
        // The three escort keys are written together from one entity, so the body holds either all
        // of them or none.
        result.put("escortName",params.getEscortEntity().getName());
        result.put("escortCert",params.getEscortEntity().getCardNo());
        result.put("escortMobile",params.getEscortEntity().getMobile());
        }
        // Each required-data pair becomes its own {"name","value"} object, appended in list order.
        // An empty list still sends "requiredDatas" as an empty array.
        JSONArray dyAry = new JSONArray();
        for(int i = 0; i < params.getRequiredDatas().size(); ++i) {
            JSONObject dy = new JSONObject();
            NameValuePair tdata = params.getRequiredDatas().get(i);
            dy.put("name", tdata.getName());
            dy.put("value", tdata.getValue());
            dyAry.put(dy);
        }
        result.put("requiredDatas", dyAry);
        return result;
    }
    
    /**
     * The message text goes under "orderMsg" beside the phone number.
     */
    public JSONObject sendMessageGenerator(String phone, String message) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("mobile", phone);
        result.put("orderMsg", message);
        return result;
    }

	/**
	 * Most contact fields are copied directly. For those, a null getter result leaves the key out,
	 * because put drops a mapping for null. Relation and gender are objects whose id is sent, so
	 * they are checked first and their "relation" or "sex" key is skipped when the object is null.
	 */
	@Override
	public JSONObject addContactGenerator(ContactEntity contactEntity)
			throws JSONException {
		JSONObject result = new JSONObject();
		result.put("name", contactEntity.getName());
		result.put("cardNo", contactEntity.getCardNo());
		result.put("mobile", contactEntity.getMobile());
		result.put("provinceId", contactEntity.getProvinceId());
        result.put("cityId", contactEntity.getCityId());
        result.put("areaId", contactEntity.getAreaId());
        result.put("address", contactEntity.getAddress());
        result.put("isDefault", contactEntity.getIsDefault());
        if(contactEntity.getRelation()!=null)
        result.put("relation", contactEntity.getRelation().getId());
        result.put("birthday", contactEntity.getBirthday());
        if(contactEntity.getGender()!=null)
        result.put("sex", contactEntity.getGender().getId());
        result.put("healthCard", contactEntity.getHealthCard());
        return result;
	}

	/**
	 * hasOrder is sent here as a JSON boolean, unlike isCustomized in the same body, which is 1 or
	 * 0. The keyword, area, page and query type are copied as given.
	 */
	@Override
	public JSONObject queryDoctHospResListGenerator(String keyWords, int pageNo,
			int pageSize, String areaId, boolean hasOrder, String queryType, boolean isCustom) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("q", keyWords);
		result.put("hasOrder", hasOrder);
		result.put("areaId", areaId);
		result.put("pageNo", pageNo);
		result.put("pageSize", pageSize);
		result.put("queryType", queryType);
		if (isCustom) {
        	result.put("isCustomized", 1);
        } else {
        	result.put("isCustomized", 0);
        }
		return result;
	}

	/**
	 * Searches within one hospital. The keyword is sent as "q", and hasOrder is a JSON boolean as
	 * in queryDoctHospResListGenerator.
	 */
	@Override
	public JSONObject queryDoctDeptResListGenerator(String keyWords,
			String hospitalId,boolean hasOrder) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("q", keyWords);
		result.put("hasOrder", hasOrder);
		result.put("hospitalId", hospitalId);
		return result;
	}

	/**
	 * Each id is appended in list order. An empty list sends an empty "hospitalIds" array, while a
	 * null list throws NullPointerException from the for-each loop.
	 */
	@Override
	public JSONObject addHospFavGenerator(List<String> hospitalIds) throws JSONException {
		JSONObject result = new JSONObject();
		JSONArray array=new JSONArray();
		for(String id:hospitalIds){
			array.put(id);
		}
    	result.put("hospitalIds", array);
		return result;
	}

	@Override
	public JSONObject addDeptFavGenerator(String deptId, String deptName,
			String hosptialName) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("hospDeptId", deptId);
		result.put("hospDeptName", deptName);
		result.put("hospitalName", hosptialName);
		return result;
	}

	@Override
	public JSONObject addDoctFavGenerator(String expertId, String doctorName,
			String deptName,String hosptialName) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("expertId", expertId);
		return result;
	}

	/**
	 * Both passwords pass through Security.rsaEncrypt. The keys here are "newPwd" and "oldPwd",
	 * not the "password" key used by registration and reset.
	 */
	@Override
	public JSONObject modifyPwdGenerator(String originPwd, String newPwd) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("newPwd", Security.rsaEncrypt(newPwd));
		result.put("oldPwd",Security.rsaEncrypt(originPwd));
		return result;
	}

	@Override
	public JSONObject getAppointmentListGenerator(int pageNo, int pageSize)
			throws JSONException {
		JSONObject result = new JSONObject();
		result.put("pageNo", pageNo);
		result.put("pageSize", pageSize);
		return result;
	}

	/**
	 * "content" is always written. Phone and mail are added only when non-null and longer than
	 * zero, so an empty phone with a set mail gives a body of content and email only.
	 */
	public JSONObject sendFeedbackGenerator(String content, String phone,
			String mail) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("content", content);
		if (phone != null && phone.length() > 0) {
			result.put("mobile", phone);
		}
		if (mail != null && mail.length() > 0) {
			result.put("email", mail);
		}
		return result;
	}

	/**
	 * The identity card is sent under "identityNo" and the user name under "name".
	 */
	@Override
	public JSONObject getUpdatePersonalInfoGenerator(
			PersonalInfo personlEntity) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("mobile", personlEntity.getMobile());
		result.put("email", personlEntity.getEmail());
		result.put("identityNo",personlEntity.getIdentityCard());
		result.put("name", personlEntity.getUserName());
		return result;
	}

	/**
	 * Unlike addContactGenerator, getGender() is dereferenced without a null check, so the contact
	 * must carry a gender. Name and card number are sent only when isEdit is true; otherwise the
	 * body holds id, mobile, sex, birthday and isDefault.
	 */
	@Override
	public JSONObject updateContactGenerator(ContactEntity contactEntity,boolean isEdit)
			throws JSONException {
		JSONObject result = new JSONObject();
		result.put("id", contactEntity.getId());
        result.put("mobile", contactEntity.getMobile());
        result.put("sex", contactEntity.getGender().getId());
        result.put("birthday", contactEntity.getBirthday());
        result.put("isDefault", contactEntity.getIsDefault());
        if(isEdit){
        result.put("name", contactEntity.getName());
        result.put("cardNo", contactEntity.getCardNo());
        }
		return result;
	}


	@Override
	public JSONObject contactGetCodeGenerator(String mobileNumber,
			int operateType) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("mobile", mobileNumber);
		result.put("type", operateType);
		return result;
	}

	/**
	 * The contact id goes under "contactId", together with the mobile number and the code entered
	 * for it.
	 */
	@Override
	public JSONObject contactVerifyCodeGenerator(String id,
			String phoneNum, String codeStr) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("mobile", phoneNum);
		result.put("checkCode", codeStr);
		result.put("contactId", id);
		return result;
	}

	@Override
	public JSONObject deleteContactGenerator(String id) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("id", id);
		return result;
	}

	@Override
	public JSONObject getAppointmentDetailGenerator(String orderNo)
			throws JSONException {
		JSONObject result = new JSONObject();
		result.put("orderNo", orderNo);
		return result;
	}

	@Override
	public JSONObject cancelOrderGenerator(String orderNo) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("orderNo", orderNo);
		return result;
	}

	/**
	 * Sends the parent area id under "areaId" plus an integer level type.
	 */
	@Override
	public JSONObject getChildCityListGenerator(String id,int type) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("areaId", id);
		result.put("type", type);
		return result;
	}

	@Override
	public JSONObject getContactDetailGenerator(String id) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("id", id);
		return result;
	}

	/**
	 * The keyword goes under "q" and the result cap under "limit". source is sent as "type" only
	 * when it is non-null.
	 */
	@Override
	public JSONObject getDeseaseHintGenerator(String keyWords, int limit,
			String source) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("q", keyWords);
		result.put("limit", limit);
		if(null != source){
		result.put("type", source);
		}
		return result;
	}

	/**
	 * Sort is fixed at 1. maxNum becomes "pageSize" and pageNum becomes "pageNo". filterList must
	 * be non-null; its values are copied in order into "commentTypes", and an empty list sends an
	 * empty array.
	 */
	@Override
	public JSONObject getCommentsGenerator(String expertId, int maxNum,
			int pageNum, List<Integer> filterList) throws JSONException {
		JSONObject result = new JSONObject();
    	result.put("sort",1);
    	result.put("expertId", expertId);
    	result.put("pageNo", pageNum);
    	result.put("pageSize", maxNum);
    	JSONArray array=new JSONArray();
    	for(Integer item: filterList){
    		array.put(item);
    	}
    	result.put("commentTypes", array);
		return result;
	}

	@Override
	public JSONObject getOrderRuleGenerator(String hospitalId,String deptId,String doctorId) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("hospitalId", hospitalId);
		result.put("doctorId",doctorId);
		result.put("hospDeptId", deptId);
		return result;
	}

	@Override
	public JSONObject getHelpItemListGenerator(int typeId) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("typeId", typeId);
		return result;
	}

	@Override
	public JSONObject deleteFavGenerator(String favId) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("hospitalId", favId);
		return result;
	}

	@Override
	public JSONObject modifyUserName(String userName) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("userName", userName);
		return result;
	}

	@Override
	public JSONObject modifyMobile(String mobile,String code) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("mobile", mobile);
		result.put("checkCode",code);
		return result;
	}

	/**
	 * This overload sends a body-part id as "partId" with gender and hospital. The two String
	 * overloads below send a diagnosis uuid with "isSelect" instead.
	 */
	@Override
	public JSONObject getSymptomListGenerator(String pathLabelIds,int sex, String hospitalId)
			throws JSONException {
		JSONObject result = new JSONObject();
		result.put("partId", pathLabelIds);
		result.put("gender", sex);
		result.put("hospitalId", hospitalId);
		return result;
	}

	@Override
	public JSONObject getDiagnoseGenerator(String id, String hostpitalId) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("symptomUuid", id);
		result.put("hospitalId", hostpitalId);
		return result;
	}

	/**
	 * Sends the diagnosis uuid and the selection flag only; the next overload adds hospitalId to
	 * the same two keys.
	 */
	@Override
	public JSONObject getSymptomListGenerator(String uuid, String type)
			throws JSONException {
		JSONObject result = new JSONObject();
		result.put("diagnoseUuid", uuid);
		result.put("isSelect",type);
		return result;
	}
	
	@Override
	public JSONObject getSymptomListGenerator(String uuid, String type, String hospitalId) throws JSONException{
		JSONObject result = new JSONObject();
		result.put("diagnoseUuid", uuid);
		result.put("isSelect",type);
		result.put("hospitalId", hospitalId);
		return result;
	}

	@Override
	public JSONObject getPlamHospitalEntityListGenerator(int currentPage, int pageSize) throws JSONException{
		JSONObject result = new JSONObject();
		result.put("pageNo", currentPage);
		result.put("pageSize", pageSize);
		return result;
	}

	@Override
	public JSONObject getPlamHospitalConfigGenerator(String hospitalId) throws JSONException{
		JSONObject result = new JSONObject();
		result.put("hospitalId", hospitalId);
		return result;
	}
	@Override
	public JSONObject getHospDetailGenerator() throws JSONException {
		return new JSONObject();
	}
	@Override
	public JSONObject exisitFavGenerator(String entityId) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("entityId", entityId);
		return result;
	}

	/**
	 * A non-null doctList is copied in order into a JSONArray through its collection constructor.
	 * A null doctList passes null to put, which leaves "doctorIds" out. The condition text is sent
	 * as "diseaseName".
	 */
	@Override
	public JSONObject getCaseHistoryList(String patientId, List<String> doctList,
			String conditionDesc, int pageNo, int pageSize) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("patientId", patientId);
		result.put("doctorIds", doctList == null ? null : new JSONArray(doctList));
		result.put("diseaseName",conditionDesc);
		result.put("pageNo", pageNo);
		result.put("pageSize", pageSize);
		return result;
	}

	/**
	 * The content type is chosen by later checks overwriting earlier ones, so text wins over
	 * images and images win over audio. Each part is still included whenever StringUtils.isNull
	 * reports it as set. With audio and images set and no message, both files are sent and
	 * contentType is 1; adding a message makes it 0. With nothing set, contentType stays 0.
	 */
	@Override
	public JSONObject getConsultMessage(ConsultMessageEntity entity) throws JSONException {
		JSONObject result = new JSONObject();
		int contentType=0;//0:消息,1:图片,2:语音
		result.put("doctorUserId", entity.getDoctorUserId());
		if(!StringUtils.isNull(entity.getAudioPath())){
			result.put("voiceFile", entity.getAudioPath());
			contentType = 2;
		}
		if(!StringUtils.isNull(entity.getImgsPath())){
			result.put("images", entity.getImgsPath());
			contentType = 1;
		}
		if(!StringUtils.isNull(entity.getMessage())){
			result.put("content", entity.getMessage());
			contentType = 0;
		}
		result.put("contentType", contentType);
		// The consult entity's contact id is sent as "patientId", and userType is fixed at 0.
		result.put("patientId", entity.getContactId());
		result.put("userType", 0);
		return result;
	}

	@Override
	public JSONObject getPrescriptionList(String hospitalId) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("hospitalId", hospitalId);
		return obj;
	}

	@Override
	public JSONObject getCFDList(long dossierId) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("dossierId", dossierId);
		return obj;
	}

	/**
	 * recipeId is parsed to long. A null or non-numeric string throws NumberFormatException rather
	 * than JSONException.
	 */
	@Override
	public JSONObject getPrescriptionDetail(String recipeId, String hospitalId) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("recipeId", Long.parseLong(recipeId));
		obj.put("hospitalId", hospitalId);
		return obj;
	}

	@Override
	public JSONObject getReportDetailList(String reportId, String reportType, String hospitalId) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("reportId", reportId);
		obj.put("reportType",reportType);
		obj.put("hospitalId",hospitalId);
		return obj;
	}

	/**
	 * All six values are copied unchanged. Any null string drops its key, while mainSuitType is
	 * always present.
	 */
	@Override
	public JSONObject sendDiseaseSituation(int mainSuitType, String mainSuitValue,
			String illnessState, String diseaseName, String symptom,
			String mainSuitPic) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("mainSuitValue", mainSuitValue);
		result.put("mainSuitType", mainSuitType);
		result.put("illnessState", illnessState);
		result.put("diseaseName", diseaseName);
		result.put("symptom", symptom);
		result.put("mainSuitPic", mainSuitPic);
		return result;
	}

	@Override
	public JSONObject queryCaseDetailTask(int queryType, String queryValue)
			throws JSONException {
		JSONObject result = new JSONObject();
		result.put("queryType", queryType);
		result.put("queryValue", queryValue);
		return result;
	}

	/**
	 * dossierId and patientId are parsed to long before the four text fields are copied. If either
	 * parse fails, NumberFormatException ends the call and no object is returned.
	 */
	@Override
	public JSONObject addPerfect(String dossierId, String patientId,
			String diagnose, String reportPic, String recipePic,
			String enjoin) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("dossierId", Long.parseLong(dossierId));
		result.put("patientId", Long.parseLong(patientId));
		result.put("diagnose", diagnose);
		result.put("reportPic", reportPic);
		result.put("recipePic", recipePic);
		result.put("enjoin", enjoin);
		return result;
	}

	@Override
	public JSONObject getOrderDossierRelate(String orderNo) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("orderNo", orderNo);
		return result;
	}

	/**
	 * Several arguments are renamed on the way: doctorUserId becomes "doctorId", resultState
	 * becomes "feedbackState" and imagePath becomes "feedbackPic".
	 */
	@Override
	public JSONObject sendFeedBack(long dossierId, String doctorUserId,
			int resultState, String feedbackDesc, String imagePath, long patientId)
			throws JSONException {
		JSONObject result = new JSONObject();
		result.put("dossierId", dossierId);
		result.put("doctorId", doctorUserId);
		result.put("feedbackState", resultState);
		result.put("feedbackDesc", feedbackDesc);
		result.put("feedbackPic", imagePath);
		result.put("patientId",patientId);
		return result;
	}

	/**
	 * Copies visit details from a GuahaoEntity. The patient id string is parsed to long, the visit
	 * date goes under "clinicDate" and the clinic type under "clinicName".
	 */
	@Override
	public JSONObject creatCaseHistory(String diagnose, String patientNotice,GuahaoEntity item) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("patientId",Long.parseLong(item.getPatientId()));
		json.put("clinicDate",item.getGuahaoDate());
		json.put("clinicApm",item.getClinicApm());
		json.put("hospitalName",item.getHospitalName());
		json.put("hospDeptName",item.getHospDeptName());
		json.put("doctorName",item.getDoctorName());
		json.put("clinicName",item.getClinicType());
		return json;
	}

	@Override
	public JSONObject hospitalNavigation(String hospitalId)  throws JSONException{
		JSONObject json = new JSONObject();
		json.put("hospitalId",hospitalId);
		return json;
	}

	@Override
	public JSONObject navigationDetail(String navigationId)  throws JSONException{
		JSONObject json = new JSONObject();
		json.put("navigationId",navigationId);
		return json;
	}

	@Override
	public JSONObject attentionDoctList(int pageNumber, int pageSize) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("pageNo",pageNumber);
		json.put("pageSize",pageSize);
		return json;
	}
	
	/**
	 * Requests one hospital with "showRank" fixed at 1.
	 */
	@Override
	public JSONObject getHospital(String hospitalId) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("hospitalId", hospitalId);
		obj.put("showRank", 1);
		return obj;
	}

	/**
	 * When filterResTime is non-null it is sent as "greaterThanModifyTime"; otherwise only paging
	 * is sent.
	 */
	@Override
	public JSONObject getConsultList(int currentPageNumber, int pageSize, String filterResTime) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("pageNo", currentPageNumber);
		obj.put("pageSize", pageSize);
		if(null != filterResTime){
			obj.put("greaterThanModifyTime",filterResTime);
		}
		return obj;
	}

	/**
	 * Doctor and patient ids come from the ConsultMessage. A filterId of 0 means no lower bound
	 * and leaves the key out. Any other id is sent as a decimal string, so 1024 becomes "1024"
	 * under "greaterThanEqualId".
	 */
	@Override
	public JSONObject getHistoryConsultList(int currentPageNumber,
			int pageSize, ConsultMessage consultMessage, long filterId) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("pageNo", currentPageNumber);
		obj.put("pageSize", pageSize);
		obj.put("doctorUserId", consultMessage.get_doctorId());
		obj.put("patientId", consultMessage.get_patientId());
		if(0 != filterId){
			obj.put("greaterThanEqualId",String.valueOf(filterId));
		}
		return obj;
	}

	@Override
	public JSONObject getConsultDoctorList(int currentPage, int pageCount) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("pageNo", currentPage);
		obj.put("pageSize", pageCount);
		return obj;
	}

	@Override
	public JSONObject mobileFindDoctor(String doctorMobileNumber) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("mobile", doctorMobileNumber);
		return obj;
	}

	/**
	 * The integer tag is sent under "type" next to the paging values.
	 */
	@Override
	public JSONObject getOderList(int currentPage, int pageCount, int tag) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("pageNo", currentPage);
		obj.put("pageSize", pageCount);
		obj.put("type", tag);
		return obj;
	}

	@Override
	public JSONObject getConsultNumber(String doctorId) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("doctorUserId", doctorId);
		return obj;
	}

	@Override
	public JSONObject getReportListGenerator(String caseHistoryNo) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("hospitalId", caseHistoryNo);
		return obj;
	}

	@Override
	public JSONObject getJCGBGenerator(long dossierId) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("dossierId", dossierId);
		return obj;
	}

	@Override
	public JSONObject getConsultFriendApplysList(int currentPage, int pageCount) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("pageNo", currentPage);
		obj.put("pageSize", pageCount);
		return obj;
	}

	/**
	 * Same paging body as getConsultFriendApplysList, plus "userType" fixed at 0.
	 */
	@Override
	public JSONObject getConsultDoctorApplysList(int currentPage, int pageCount) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("pageNo", currentPage);
		obj.put("pageSize", pageCount);
		obj.put("userType", 0);
		return obj;
	}

	@Override
	public JSONObject updateConsultFriendApply(String applyId,String friendId, int status) throws JSONException {
		JSONObject request = new JSONObject();
		request.put("applyId",applyId);
		request.put("friendId", friendId);
		request.put("applyStatus", status);
		return request;
	}
	
	/**
	 * Only the apply id is read from the entity; the new status goes under "applyStatus".
	 */
	@Override
	public JSONObject updateConsultDoctorApply(ConsultDoctorApplyEntity entity, int status) throws JSONException {
		JSONObject request = new JSONObject();
		request.put("applyStatus", status);
		request.put("applyId", entity.getApplyId());
		return request;
	}
	
	/**
	 * Both ids are parsed to long, so null or non-numeric strings throw NumberFormatException
	 * before paging is added.
	 */
	@Override
	public JSONObject getFeedBackList(String dossierId,String patientId, int pageNo, int pageSize) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("dossierId", Long.parseLong(dossierId));
		result.put("patientId", Long.parseLong(patientId));
		result.put("pageNo", pageNo);
		result.put("pageSize", pageSize);
		return result;
	}

	/**
	 * The body is started with chained puts, since put returns the same object. publishId is
	 * included only when it is zero or positive, so a negative value means none. Called with no
	 * trailing ids, the varargs idList is an empty array, not null, so "publishIdList" is sent as
	 * []. It is left out only when null is passed explicitly. Ids 7 and 9 give [7,9].
	 */
	@Override
	public JSONObject getDoctorTrendsGenerator(int pageNo, int pageSize,
			long publishId, int queryObject, long... idList) throws JSONException{
		JSONObject json = new JSONObject().put("pageNo", pageNo).put("pageSize", pageSize);
		if(publishId >= 0)
			json.put("publishId", publishId);
		if(null != idList){
			JSONArray array = new JSONArray();
			for(long l : idList){
				array.put(l);
			}
			json.put("publishIdList", array);
		}
		json.put("queryObject",1);
		return json;
	}

	@Override
	public JSONObject getHospitalAppraise(int pageNo, int pageSize, String hospitalId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("hospitalId", hospitalId);
		json.put("pageNo", pageNo);
		json.put("pageSize", pageSize);
		return json;
	}

	/**
	 * The doctor id is sent under "expertId", and patientId is parsed to long.
	 */
	@Override
	public JSONObject getDoctorPatientRelation(String doctorUserId, String doctorId, String patientId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("doctorUserId", doctorUserId);
		json.put("expertId", doctorId);
		json.put("patientId", Long.parseLong(patientId));
		return json;
	}
	
	/**
	 * All six values are copied unchanged. A null content, images or voiceFile string drops its
	 * key, so a text-only message carries no media keys.
	 */
	@Override
	public JSONObject getSendMessage(String consultId, int role, String content, String imageIds, String audioPath, int source) throws JSONException{

	    JSONObject result = new JSONObject();
        result.put("consultId", consultId);
        result.put("userType", role);
        result.put("content", content);
        result.put("images", imageIds);
        result.put("voiceFile", audioPath);
        result.put("source", source);
        return result;
	}

	/**
	 * A consultReplayId of -1 leaves the key out; any other value, including 0, is sent.
	 */
	@Override
	public JSONObject getConsultDetail(String consultId, long consultReplayId, int pageNo, int pageSize) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("consultId", consultId);
		if(consultReplayId != -1){
			json.put("consultReplayId",consultReplayId);
		}
		json.put("pageNo", pageNo);
		json.put("pageSize", pageSize);
		return  json;
	}

	/**
	 * The status list is fixed at 0 through 5 and the sources at 1 and 2. "consultObjects" with
	 * the single value 0 is added only when type is 1. businessType and userType are fixed at 0.
	 */
	@Override
	public JSONObject getBeforeConsult(int currentPageNum,int defaultNum, int type) throws JSONException {
		JSONArray statusList = new JSONArray();
		statusList.put(0);
		statusList.put(1);
		statusList.put(2);
		statusList.put(3);
		statusList.put(4);
		statusList.put(5);
		JSONArray sourceList = new JSONArray();
		sourceList.put(1);
		sourceList.put(2);
		JSONObject oneJson = new JSONObject();
		if(type==1){
			JSONArray consultObjects = new JSONArray();
			consultObjects.put(0);
			oneJson.put("consultObjects", consultObjects);
		}
		oneJson.put("pageNo", currentPageNum);
		oneJson.put("pageSize", defaultNum);
		oneJson.put("businessType", 0);
		oneJson.put("userType", 0);
		oneJson.put("status", statusList);
		oneJson.put("sources", sourceList);
		
		return oneJson;
	}


	/**
	 * Fee is fixed at 0, and the consult object comes from params. new Integer boxing gives the
	 * same JSON number as a plain int. defineDeptId is parsed with new Long(String) only when the
	 * dept id is non-null and non-empty. A non-numeric value throws NumberFormatException.
	 */
	@Override
	public JSONObject consultAllDoct(ConsultParams params) throws JSONException {
		JSONObject oneJson = new JSONObject();
		oneJson.put("businessType", 0);
		oneJson.put("source", 1);
		oneJson.put("fee", 0);
		oneJson.put("consultObject", new Integer(params.getConsultObject()));
		oneJson.put("content", params.getConsultContent());
		oneJson.put("images", params.getImagePath());
		oneJson.put("consultType", params.getConsultType());
		oneJson.put("expertId", params.getExpertId());
		oneJson.put("isPay",new Integer(params.getIsPay()));
		oneJson.put("sex", new Integer(params.getSex()));
		oneJson.put("age", new Integer(params.getAge()));
		oneJson.put("disease", params.getDisease());
		oneJson.put("areaName", params.getAreaName());
		if(params.getConsultDeptId() != null && !params.getConsultDeptId().equals("")){
			oneJson.put("defineDeptId", new Long(params.getConsultDeptId()));
		}
		return oneJson;
	}

	/**
	 * Differs from consultAllDoct in three ways: fee comes from params, consultObject is fixed at
	 * 1, and patientId is added after parsing with new Long. patientId must therefore be a numeric
	 * string.
	 */
	@Override
	public JSONObject consultExpert(ConsultParams params) throws JSONException {
		JSONObject oneJson = new JSONObject();
		oneJson.put("businessType", 0);
		oneJson.put("source", 1);
		oneJson.put("fee", params.getFee());
		oneJson.put("patientId", new Long(params.getPatientId()));
		oneJson.put("content", params.getConsultContent());
		oneJson.put("images", params.getImagePath());
		oneJson.put("consultType", params.getConsultType());
		oneJson.put("consultObject", 1);
		oneJson.put("expertId", params.getExpertId());
		oneJson.put("isPay",new Integer(params.getIsPay()));
		oneJson.put("sex", new Integer(params.getSex()));
		oneJson.put("age", new Integer(params.getAge()));
		oneJson.put("disease", params.getDisease());
		oneJson.put("areaName", params.getAreaName());
		if(params.getConsultDeptId() != null && !params.getConsultDeptId().equals("")){
			oneJson.put("defineDeptId", new Long(params.getConsultDeptId()));
		}
		return oneJson;
	}

	@Override
	public JSONObject getUserInfo(String userId) throws JSONException {
		JSONObject oneJson = new JSONObject();
		oneJson.put("userId", userId);
		return oneJson;
	}

	@Override
	public JSONObject checkMobileIsUsing(String mobile) throws JSONException {
		JSONObject oneJson = new JSONObject();
		oneJson.put("mobile", mobile);
		return oneJson;
	}

	/**
	 * A type of -1 leaves "visitType" out, and a null requiredDatas leaves "requiredDatas" out.
	 * Each pair is built as a name/value object through chained put calls, in list order.
	 */
	@Override
	public JSONObject getAppointmentPayType(String hospitalId, List<NameValuePair> requiredDatas, int type) throws JSONException {
	    JSONObject result = new JSONObject();
        result.put("hospitalId", hospitalId);
        if(type != -1)
            result.put("visitType", type);
        if(requiredDatas != null) {
            JSONArray jArr = new JSONArray();
            for(NameValuePair nv : requiredDatas) {
                jArr.put(new JSONObject().put("name", nv.getName()).put("value", nv.getValue()));
            }
            result.put("requiredDatas", jArr);
        }
        
        return result;
	}

	/**
	 * Copies the video request fields. The request's area id is sent under the "areaName" key.
	 */
	@Override
	public JSONObject applyDoctorVideoGenerator(DoctorVideoApplyReq aRequest) throws JSONException {
	    JSONObject result = new JSONObject();
	    
	    result.put("source", aRequest.getSource());
	    result.put("patientId", aRequest.getPatientId());
	    result.put("doctorId", aRequest.getDoctorId());
	    result.put("disease", aRequest.getDisease());
	    result.put("content", aRequest.getContent());
	    result.put("images", aRequest.getImages());
	    result.put("voiceFile", aRequest.getVoiceFile());
	    result.put("scheduleId", aRequest.getScheduleId());
	    result.put("areaName", aRequest.getAreaId());

	    return result;
	}

	/**
	 * Sends the consult id as a long, with userType fixed at 0.
	 */
	@Override
	public JSONObject getMeetingInfoGenerator(long consultId) throws JSONException {
	    JSONObject result = new JSONObject();
	    result.put("consultId", consultId);
	    result.put("userType", 0);
	    
	    return result;
	}

	/**
	 * The external user id goes under "extUserId" and the other id under "extAppid", together with
	 * the device id.
	 */
	@Override
	public JSONObject otherLoginGenerator(String userId, String otherId, String deviceId) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("extUserId", userId);
		result.put("extAppid", otherId);
		result.put("deviceId", deviceId);
		return result;
	}

	/**
	 * userId is sent as "telephone". For the optional text fields, TextUtils.isEmpty treats null
	 * and "" alike and either becomes "", so those keys are always present. The fields without
	 * this guard (patientid, nickname, name, birthday, sex, blood, weight, linktelephone) are put
	 * as returned, so a null drops the key. patient must be non-null.
	 */
	@Override
	public JSONObject operationPatientInfo(String userId,
			String operateType, FirstAidPatient patient) throws JSONException {
	    JSONObject json = new JSONObject();
        json.put("telephone", userId);
        json.put("operatetype", operateType);
        json.put("patientid", patient.getPatientid());
        json.put("nickname", patient.getNickname());
        json.put("name", patient.getName());
        json.put("picurl", TextUtils.isEmpty(patient.getPicurl()) ? "" : patient.getPicurl());
        json.put("birthday", patient.getBirthday());
        json.put("sex", patient.getSex());
        json.put("blood", patient.getBlood());
        json.put("weight", patient.getWeight());
        json.put("medicalhistory", TextUtils.isEmpty(patient.getMedicalhistory()) ? "" : patient.getMedicalhistory());
        json.put("allergy", TextUtils.isEmpty(patient.getAllergy()) ? "" : patient.getAllergy());
        json.put("address", TextUtils.isEmpty(patient.getAddress()) ? "" : patient.getAddress());
        json.put("longitude", TextUtils.isEmpty(patient.getLongitude()) ? "" : patient.getLongitude());
        json.put("latitude", TextUtils.isEmpty(patient.getLatitude()) ? "" : patient.getLatitude());
        json.put("linktelephone", patient.getLinktelephone());
        json.put("fixedtelephone", TextUtils.isEmpty(patient.getFixedtelephone()) ? "" : patient.getFixedtelephone());
        json.put("carno1", TextUtils.isEmpty(patient.getCarno1()) ? "" : patient.getCarno1());
        json.put("carno2", TextUtils.isEmpty(patient.getCarno2()) ? "" : patient.getCarno2());
        json.put("carno3", TextUtils.isEmpty(patient.getCarno3()) ? "" : patient.getCarno3());
        json.put("hospital", TextUtils.isEmpty(patient.getHospital()) ? "" : patient.getHospital());
        json.put("remark", TextUtils.isEmpty(patient.getRemark()) ? "" : patient.getRemark());
        
        return json;
	}

	/**
	 * An empty address becomes "". A missing longitude or latitude becomes the string "-1", so
	 * both coordinates are always present as strings. userId is sent as "telephone".
	 */
	@Override
	public JSONObject push120Position(String userId,String patientId,CallPoliceAddress address) throws JSONException {
		JSONObject object=new JSONObject();
		object.put("telephone", userId);
		object.put("patientid", patientId);
		object.put("address", TextUtils.isEmpty(address.getAddress()) ? "" : address.getAddress());
		object.put("longitude", TextUtils.isEmpty(address.getLongitude()) ? "-1" : address.getLongitude());
        object.put("latitude", TextUtils.isEmpty(address.getLatitude()) ? "-1" : address.getLatitude());
        return object;
	}
}
