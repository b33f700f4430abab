/*
 * Shows a booking form for one doctor's shift and turns the user's choices into an
 * OrderSubmitEntity. GetOrderInfoTask loads the order rules from the server through mStub, and may
 * adopt the user's default contact as the patient. Once a patient is set, the time-section,
 * visit-type, escort and pay-type rows are configured. The visit type decides which dynamic form
 * rows are inflated into mVisitTypeConfigLayout. Each row is tagged with its form type, and its
 * inner view with its RequiredEntry, so later lookups and validation can find them again.
 * Submitting validates everything, fills mOrderSubmitEntity, asks the server which pay types are
 * allowed, reconciles that with the user's pay choice, and then opens VerifyPhoneActivity.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.common.util.OptionSelectedDialog;
import com.talvetor.guahao.common.util.OptionSelectedDialog.OnOptionItemSeletedListener;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.me.contact.ContactChooseActivity;
import com.talvetor.guahao.me.contact.ContactSelectedDialog;
import com.talvetor.guahao.me.contact.ContactSelectedDialog.OnContactSeletedListener;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.NameValuePair;
import com.talvetor.guahao.server.entity.NameValues;
import com.talvetor.guahao.server.entity.OrderInfo;
import com.talvetor.guahao.server.entity.OrderInfo.RequiredConfig;
import com.talvetor.guahao.server.entity.OrderInfo.RequiredEntry;
import com.talvetor.guahao.server.entity.OrderInfo.TimeSection;
import com.talvetor.guahao.server.entity.OrderRule;
import com.talvetor.guahao.server.entity.OrderSubmitEntity;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.UserDataUtils;
import com.talvetor.guahao.util.ViewUtils;
import com.talvetor.plat.xiaoshan.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 预约详情类，给用户选择就诊类型以及填写各种就诊信息， 用户可通过此类完成预约
 */
@ContentView(R.layout.gh_activity_appointment_info)
public class AppointmentInfoActivity extends BaseActivity implements
		OnClickListener, OnOptionItemSeletedListener, OnContactSeletedListener {
	/**
	 * Pay-support codes returned by the server's getPayType: 0 means offline payment only, 1 means
	 * online payment is required, and 2 means the user may choose. PAY_INVAILD (-1) is the
	 * starting value of mOnlinePayType and means no code has been recorded from a pay-type choice
	 * yet.
	 */
	public static final int PAY_ONLINE_NONE = 0;
	public static final int PAY_ONLINE_MUST = 1;
	public static final int PAY_ONLINE_ALLOW = 2;
	public static final int PAY_INVAILD = -1;
	
	
	/**
	 * Passed to Intents.Builder in createIntent to build the intent that starts this screen.
	 */
	private static final String ACTION_SUFFIX = "APPOINTMENT_INFO";
	/**
	 * Stored as the tag of every dynamic form row; getFormType reads it back to tell an edit-box
	 * row from a choice row.
	 */
	private static final int TAG_FORM_TYPE_TEXT = 0;
	private static final int TAG_FORM_TYPE_SPINNER = 1;

	/**
	 * GET_VISIT_TIME, GET_VISIT_TYPE, GET_CARD_TYPE and GET_PAY_TYPE go to OptionSelectedDialog as
	 * its type and come back in onOptionItemSeleted. GET_PATIENT, GET_ESCORT and
	 * COMPLETE_PERSON_INFO are request codes handled in onActivityResult. The two groups share one
	 * number range but are read by different callbacks.
	 */
	private static final int GET_VISIT_TIME = 0;
	private static final int GET_PATIENT = 1;
	private static final int GET_VISIT_TYPE = 2;
	private static final int GET_CARD_TYPE = 3;
	private static final int GET_ESCORT = 4;
	private static final int COMPLETE_PERSON_INFO = 5;
	private static final int GET_PAY_TYPE = 6;

	/**
	 * ERR_NEED_PERSONAL_INFO is stored in mLstError when loading fails with server flag 1. The
	 * STA_ values track mState through the loading and patient-selection steps.
	 */
	private static final int ERR_NEED_PERSONAL_INFO = -101;
	private static final int STA_ERROR = -1;
	private static final int STA_INIT = 0;
	private static final int STA_PATIENT_SELECTING = 1;
	private static final int STA_PATIENT_SELECTED = 2;
	

	/**
	 * Records the pay-support code from a pay-type choice. PayTypeCheckTask compares it with a
	 * fresh server answer. The boolean overload below sets the actual online/offline choice
	 * instead.
	 */
	public void setOnlinePayType(int mOnlinePayType) {
		this.mOnlinePayType = mOnlinePayType;
	}

	/**
	 * Returns PAY_INVAILD until a pay-type option has been picked in the dialog.
	 */
	public int getOnlinePayType() {
		return mOnlinePayType;
	}

	/**
	 * These three fields are filled from the extras of the starting intent, which createIntent
	 * builds from the same three objects.
	 */
	@InjectExtra("com.talvetor.plat.guizhou.extra.SHIFT_TABLE")
	private ShiftTable mShiftTable;
	@InjectExtra("com.talvetor.plat.guizhou.extra.DOCT_BRIEF_ENTITY")
	private DoctorBriefEntity mDoctorBriefEntity;
	@InjectExtra("com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY")
	private Department mDepartment;

	// header
	@InjectView(R.id.textHospitalName)
	private TextView mHospitalName;

	// body
	@InjectView(R.id.deptNameTxt)
	private TextView mDeptNameTxt;
	@InjectView(R.id.expertNameTxt)
	private TextView mExperNameTxt;
	@InjectView(R.id.clinicTimeTxt)
	private TextView mClinicTimeTxt;
	@InjectView(R.id.clinicTypeTxt)
	private TextView mClinicTypeTxt;
	@InjectView(R.id.clinicFeeTxt)
	private TextView mClinicFeeTxt;
	@InjectView(R.id.patientNameTxt)
	private TextView mPatientTxt;
	@InjectView(R.id.EscortNameText)
	private TextView mEscortNameText;
	@InjectView(R.id.visitTypeTxt)
	private TextView mVisitTypeTxt;
	@InjectView(R.id.patientSelectBtn)
	private View mPatientSelectBtn;
	@InjectView(R.id.visitTypeSelectBtn)
	private View mVisitTypeSelectBtn;
	@InjectView(R.id.timeSectionSelectBtn)
	private View mTimeSectionSelectBtn;
	@InjectView(R.id.timeSectionTxt)
	private TextView mTimeSectionTxt;
	@InjectView(R.id.imgVisitTypeArrow)
	private ImageView mImgVisitTypeArrow;
	/**
	 * Container for the dynamic form rows. checkRequiredDatas, setRequiredDatas and the find
	 * helpers walk its children by index.
	 */
	@InjectView(R.id.visitTypeConfigLayout)
	private LinearLayout mVisitTypeConfigLayout;
	/**
	 * Made visible by GetOrderInfoTask.onSuccess once a patient is set.
	 */
	@InjectView(R.id.itemPayType)
	private View mItemPayType;

	@InjectView(R.id.textPayType)
	private TextView mTextPayType;


	@InjectView(R.id.EscortSelectionBtn)
	private View mEscortSelectionBtn;
	@InjectView(R.id.clinicFee_ll)
	private LinearLayout clinicFee_ll;

	/**
	 * Server stub used by every background task in this class.
	 */
	@Inject
	private IGuahaoServerStub mStub;

	/**
	 * onCreate starts loading only in STA_INIT. STA_ERROR makes onClick show an error for every
	 * button except the back button.
	 */
	private int mState = STA_INIT;
	/**
	 * Read only by showErrorMessageBox, to choose between the personal-info dialog and a generic
	 * toast.
	 */
	private int mLstError = STA_INIT;
	/**
	 * Null until GetOrderInfoTask succeeds; isFormDataLegal refuses to submit while it is null.
	 */
	private OrderInfo mOrderInfo = null;
	private ContactEntity mPatientEntity = null;
	private ContactEntity mEscortEntity = null;
	private String mUserMobile = "";
	/**
	 * One instance collects the time section, visit type, patient, pay type and form data across
	 * callbacks, and is then passed whole to VerifyPhoneActivity.
	 */
	private OrderSubmitEntity mOrderSubmitEntity = new OrderSubmitEntity();
	/**
	 * Cached after the first GetOrderRuleTask, so later rule requests show the dialog without
	 * another server call.
	 */
	private OrderRule mOrderRule;
	private int mOnlinePayType = PAY_INVAILD;
	
	/**
	 * Builds the intent whose extras fill mShiftTable, mDoctorBriefEntity and mDepartment.
	 */
	public static Intent createIntent(ShiftTable shiftTable,Department department,
			DoctorBriefEntity docBriefEntity) {
		return new Intents.Builder(ACTION_SUFFIX)
				.shiftTable(shiftTable).doctorBriefEntity(docBriefEntity)
				.department(department).toIntent();
	}

	/**
	 * The header is filled from the extras before loading. Loading is then started with no patient
	 * id, which lets GetOrderInfoTask look for a default contact.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureActionBar();
		setView();
		if (mState == STA_INIT) {
			doOrderInfoGetTask();
		}
		Log.e(getClass().getSimpleName(), "onCreate()!");
	}

	/**
	 * Sets the back icon, the title and the right-button label. The label depends on whether order
	 * info is loaded; clicks on right_button open the rule dialog in onClick.
	 */
	private void configureActionBar() {
		ActionBar bar = getSupportActionBar();
		if (mOrderInfo != null) {
			ActionBarUtils.wrapCustomActionBar(this, bar,
					getResources().getDrawable(R.drawable.ic_back), "预约信息",
					"预约规则", null);
		} else {
			ActionBarUtils.wrapCustomActionBar(this, bar,
					getResources().getDrawable(R.drawable.ic_back), "预约信息",
					"提交", null);
		}
	}

	/**
	 * Fills the fixed header rows from the extras only, so it does not need order info. A price of
	 * zero or less shows a "by the hospital" notice instead of an amount. Any positive price is
	 * shown as ￥ followed by FormatUtils.formatPrice.
	 */
	private void setView() {

		mHospitalName.setText(mDoctorBriefEntity.getHospName());
		mDeptNameTxt.setText(formatDeptName());
		mExperNameTxt.setText(mDoctorBriefEntity.getDoctName());
		mClinicTimeTxt.setText(formatDate(mShiftTable.getDate()) + " "
				+ FormatUtils.dayForWeek(mShiftTable.getDate()) + " "
				+ mShiftTable.getApm());
		mClinicTypeTxt.setText(mShiftTable.getClinicType());
		if (mShiftTable.getPrice() <= 0) {
			mClinicFeeTxt.setText("以医院实际为准");
		} else {
			mClinicFeeTxt.setText("￥"
					+ FormatUtils.formatPrice(mShiftTable.getPrice()));
		}

	}

	/**
	 * Prefers the department passed in. When that extra is null, it falls back to the department
	 * name carried by the doctor entity.
	 */
	private String formatDeptName() {
		return mDepartment != null ? mDepartment.getDepartmentName()
				: mDoctorBriefEntity.getHospDeptName();
	}

	/**
	 * 将日期格式化为 yyyy-MM-dd
	 */
	private String formatDate(Date date) {
		// A new formatter is created on each call instead of being kept in a shared field.
		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
		return sfd.format(date);
	}

	/**
	 * In STA_ERROR, every click except actionbar_home_btn is redirected to the error message. Both
	 * actionbar_next_step and appointmentBtn lead to the same submit path. A cardTypeSelectBtn
	 * view carries its RequiredEntry as its tag, which renderDynamicForm sets.
	 */
	@Override
	public void onClick(View v) {
		if (mState == STA_ERROR && v.getId() != R.id.actionbar_home_btn) {
			showErrorMessageBox();
		} else {
			switch (v.getId()) {
			case R.id.patientSelectBtn:
				getSelectPatient();
				break;
			case R.id.right_button:
				onShowRuleDialog();
				break;
			case R.id.actionbar_home_btn:
				finish();
				break;
			case R.id.actionbar_next_step:// 下一步
				onSubmitOrderNext();
				break;
			case R.id.timeSectionSelectBtn:
				getSelectTimeSection();
				break;
			case R.id.EscortSelectionBtn:// 选择陪诊人
				getSelectEscort();
				break;
			case R.id.visitTypeSelectBtn:
				getSelectVisitType();
				break;
			case R.id.itemPayType:
				onPayTypeSelected();
				break;
			case R.id.appointmentBtn:
				onSubmitOrderNext();
				break;
			case R.id.cardTypeSelectBtn:
				getCardTypeSelect((RequiredEntry) v.getTag());
			}
		}
	}

	/**
	 * Flag 1 from the server leads to the prompt to complete personal info. Every other failure
	 * gets the same reload toast.
	 */
	private void showErrorMessageBox() {
		switch (mLstError) {
		case ERR_NEED_PERSONAL_INFO:
			CompletePersonActivity.showGotoUpdatePersonalInfoDialog(this, true,
					true);
			break;
		default:
			ToastUtils.show(this, "表单加载失败，请返回重新下单");
		}
	}

	/**
	 * generateOrderSubmitEntity validates and fills the entity first. If it fails, a toast has
	 * already been shown and no request is made. If it succeeds, PayTypeCheckTask decides whether
	 * and how the flow reaches submitOrderNext.
	 */
	private void onSubmitOrderNext() {
		if (generateOrderSubmitEntity() == true) {
			new PayTypeCheckTask(this, mDoctorBriefEntity.getHospId(),mOrderSubmitEntity.getRequiredDatas(),currectVisitType).execute();
		}
	}	
	
	/**
	 * This activity is not finished, so the user can come back to the form from the verification
	 * screen.
	 */
	private void submitOrderNext(){
		// 请输入验证码
		Intent intent = VerifyPhoneActivity.createIntent(this, mShiftTable,
				mDoctorBriefEntity, mOrderInfo, mOrderSubmitEntity,
				mUserMobile);
		startActivity(intent);
	}

	/**
	 * Options are listed in server order. The chosen text is mapped back to an id by
	 * getTimeSectionId, so if two labels are the same, the first one's id is used.
	 */
	private void getSelectTimeSection() {
		List<String> timeSectionStrings = new ArrayList<String>();
		List<TimeSection> timeSections = mOrderInfo.getTimeSections();
		for (TimeSection timeSection : timeSections) {
			timeSectionStrings.add(timeSection.getTimeSectionString());
		}
		new OptionSelectedDialog(this, timeSectionStrings, GET_VISIT_TIME, null, this)
				.show();
	}

	/**
	 * Kept so onActivityResult can pass every result on to the contact dialog while it exists.
	 */
	private ContactSelectedDialog dialog;

	/**
	 * The chosen contact comes back through onContactSeleted.
	 */
	private void getSelectPatient() {
		dialog = new ContactSelectedDialog(this,mStub, true, this);
		dialog.show();
	}

	/**
	 * 启动陪诊人选择界面
	 */
	private void getSelectEscort() {
		// The chosen contact comes back in onActivityResult under GET_ESCORT.
		Intent intent = ContactChooseActivity.createIntent(true);
		startActivityForResult(intent, GET_ESCORT);
	}

	/**
	 * The option labels are the visit-type names; setVisitType later looks the chosen name up
	 * again in the same list.
	 */
	private void getSelectVisitType() {
		List<String> visitTypes = new ArrayList<String>();
		List<RequiredConfig> requiredConfigs = mOrderInfo.getRequiredConfigs();
		for (RequiredConfig configs : requiredConfigs) {
			visitTypes.add(configs.getVisiteTypeName());
		}
		OptionSelectedDialog dialog = new OptionSelectedDialog(this,
				visitTypes, GET_VISIT_TYPE, null, this);
		dialog.show();
	}

	/**
	 * 获取证件类型
	 * 
	 * @param entry
	 *            含有可选NameValuePair数据的表单项
	 */
	private void getCardTypeSelect(RequiredEntry entry) {
		// The entry is passed as the dialog's extra data, so onOptionItemSeleted receives it back
		// and can hand it to setCardName.
		List<String> types = new ArrayList<String>();
		List<NameValuePair> pairs = entry.getNameValues();
		for (NameValuePair pair : pairs) {
			types.add(pair.getName());
		}
		new OptionSelectedDialog(this, types, GET_CARD_TYPE, entry, this)
				.show();
	}

	/**
	 * Returns true for every item, so no menu item is passed on to other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The contact dialog gets every result first. GET_PATIENT is accepted whatever the result code
	 * is, as long as data is present. GET_ESCORT needs RESULT_OK. A successful
	 * COMPLETE_PERSON_INFO reloads the order info. Only unknown codes reach the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (dialog != null) {
			dialog.onActivityResult(requestCode, resultCode, data);
		}

		switch (requestCode) {
		case GET_PATIENT:
			if (data != null) {
				setSelectPatient(data);
			}
			break;
		case GET_ESCORT:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					setEscort(data);
				}
			}
			break;
		case COMPLETE_PERSON_INFO:
			if (resultCode == Activity.RESULT_OK) {
				doOrderInfoGetTask();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Wraps the contact in an Intent using the same extra keys that setSelectPatient and setEscort
	 * read, so both sources share one path. The mobile stored is the contact's own, not the mobile
	 * argument.
	 */
	@Override
	public void onContactSeleted(ContactEntity contact,
			boolean isChoosePatient, String mobile) {
		if (contact != null) {
			Intent data = new Intent();
			data.putExtra("com.talvetor.plat.guizhou.extra.CONTACT_ENTITY", contact);
			data.putExtra("com.talvetor.plat.guizhou.extra.MOBILE", contact.getMobile());
			if (isChoosePatient) {
				setSelectPatient(data);
			} else {
				setEscort(data);
			}
		}
	}

	/**
	 * extraData is whatever was given to the dialog: a RequiredEntry for the card type, and the
	 * Integer pay-support code for the pay type.
	 */
	@Override
	public void onOptionItemSeleted(String item, int getType,
			Serializable extraData) {
		switch (getType) {
		case GET_VISIT_TIME:
			setTimeSection(item);
			break;
		case GET_VISIT_TYPE:
			setVisitType(item);
			break;
		case GET_CARD_TYPE:
			setCardName(item, (RequiredEntry) extraData);
			break;
		case GET_PAY_TYPE:
			setOnlinePayType(item, (Integer)extraData);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores both the id and the display text, because the id is looked up by text and is "" when
	 * no section matches.
	 */
	private void setTimeSection(String timeSection) {
		mOrderSubmitEntity.setTimeSectionId(getTimeSectionId(timeSection));
		mOrderSubmitEntity.setTimeSectionValue(timeSection);
		mTimeSectionTxt.setText(getFormatTimeSection(timeSection));
	}

	/**
	 * Checks in this order: the card number must be an ID card, then the order's sex and age rules
	 * must pass. The first failure shows a toast and keeps the previous patient. On success the
	 * order info is reloaded with the new patient id, and its onSuccess then reconfigures the
	 * time, visit-type and escort rows.
	 */
	private void setSelectPatient(Intent data) {
		Bundle bundle = null;
		
		if (data == null || (bundle = data.getExtras()) == null) {
			return;
		}
		ContactEntity entity = (ContactEntity) bundle
				.getSerializable("com.talvetor.plat.guizhou.extra.CONTACT_ENTITY");
		if (checkPatientIsVaild(entity) == false) {
			ToastUtils.show(this, "身份证验证失败,请重新选择就诊人");
			return;
		}
		
		String err = checkPatientForRule(entity, mOrderInfo);		
		
		if (err !=  null) {
			ToastUtils.show(this, err);
			return;
		}
		
		setPatient(entity,
				bundle.getString("com.talvetor.plat.guizhou.extra.MOBILE"));
		doOrderInfoGetTask();
	}

	/**
	 * Only the card number's format is checked, through RegexUtil.isIdCard.
	 */
	private boolean checkPatientIsVaild(ContactEntity entity) {
		return RegexUtil.isIdCard(entity.getCardNo());
	}

	/**
	 * The text view is looked up again by id before use. Both the patient and the mobile go into
	 * mOrderSubmitEntity immediately, not only at submit time.
	 */
	private void setPatient(ContactEntity entity, String mobile) {
		mPatientEntity = entity;
		mUserMobile = mobile;
		mOrderSubmitEntity.setPatientEntity(mPatientEntity);// 就诊人信息
		mOrderSubmitEntity.setBackupMobile(mUserMobile);// 备份手机号
		mPatientTxt = (TextView) findViewById(R.id.patientNameTxt);
		if (mPatientTxt != null) {
			mPatientTxt.setText(formatStringColor("就诊人：",
					mPatientEntity.getName()));
		}
	}

	/**
	 * 设置陪诊人数据
	 * 
	 * @param data
	 *            包含陪诊人实体对象的Intent
	 */
	private void setEscort(Intent data) {
		// checkEscortForRule shows its own toast, so a rejected escort returns quietly and the
		// previous escort stays.
		Bundle bundl = data.getExtras();
		ContactEntity entity = (ContactEntity) bundl
				.getSerializable("com.talvetor.plat.guizhou.extra.CONTACT_ENTITY");
		if (checkEscortForRule(entity) == false) {
			return;
		}
		mEscortEntity = entity;
		if (entity != null) {
			mEscortNameText
					.setText(formatStringColor("陪诊人:", mEscortEntity.getName()));
		}
	}
	
	/**
	 * -1 until a visit type is applied, either by default or in the dialog. It is the visit type
	 * sent to getPayType.
	 */
	private int currectVisitType = -1;

	/**
	 * currectVisitType is updated only when the name differs from the stored name and its id
	 * parses as an integer. For example, an id of "4" sets it to 4. A name that matches nothing
	 * gives id "", the parse throws, and the old value stays. The submit entity and the dynamic
	 * form are then updated from the same id.
	 */
	private void setVisitType(String visitTypeString) {

		if (mOrderSubmitEntity != null
				&& visitTypeString != null
				&& !visitTypeString.equals(mOrderSubmitEntity.getVisitTypeName())) {
			try {
				int visitId = new Integer(getVisitTypeId(visitTypeString));
				currectVisitType = visitId;
			} catch (NumberFormatException e) {

			}
		}

		mOrderSubmitEntity.setVisitTypeId(getVisitTypeId(visitTypeString));
		mOrderSubmitEntity.setVisitTypeName(visitTypeString);
		
		
		mVisitTypeTxt.setText(getFormatvisitType(visitTypeString));
		// 根据就诊类型生成动态表单
		getVisitTypeConfig(getVisitTypeId(visitTypeString));
	}

	/**
	 * 设置证件类型，根据entry对象来设置其对应的文本框和编辑框
	 * 
	 * @param entry
	 *            证件类型对应的表单项
	 */
	private void setCardName(String cardNameString, RequiredEntry entry) {
		if (entry != null) {
			View group = findFormByRequiredEntryName(entry.getName());
			if (group != null) {
				TextView textView = getNameTextView(group);
				if (textView != null) {
					textView.setText(cardNameString);
				}
			}

			NameValues nameValues = (NameValues) entry
					.getNameValueByName(cardNameString);

			if (nameValues != null) {
				group = findFormByRefernceName(nameValues.getRef());
				if (group != null) {
					TextView textView = getNameTextView(group);
					if (textView != null) {
						textView.setText(nameValues.getRefValue());
					}
				}
			}

		}
	}

	/**
	 * Returns "" for a null name or when nothing matches; otherwise the first matching section's
	 * id.
	 */
	private String getTimeSectionId(String name) {
		if (name != null) {
			String timeSectionId = "";
			List<TimeSection> timeSections = mOrderInfo.getTimeSections();
			for (TimeSection timeSection : timeSections) {
				if (name.equals(timeSection.getTimeSectionString())) {
					timeSectionId = timeSection.getTimeId();
					break;
				}
			}
			return timeSectionId;
		}
		return "";
	}

	/**
	 * Same lookup as getTimeSectionId, over the visit-type configs, with "" for null or no match.
	 */
	private String getVisitTypeId(String visitType) {
		if (visitType != null) {
			String visitTypeId = "";
			List<RequiredConfig> requiredConfigs = mOrderInfo
					.getRequiredConfigs();
			for (RequiredConfig configs : requiredConfigs) {
				if (visitType.equals(configs.getVisiteTypeName())) {
					visitTypeId = configs.getVisiteTypeId();
					break;
				}
			}
			return visitTypeId;
		}
		return "";
	}

	/**
	 * Nothing is written unless isFormDataLegal passes. The disease, visit-reason and first-visit
	 * fields are fixed defaults that this form never edits. The escort is copied only when the
	 * order allows one. setRequiredDatas runs last, so it reads the form exactly as validated.
	 */
	private boolean generateOrderSubmitEntity() {

		boolean ret = isFormDataLegal();
		if (ret) {
			// 设置默认值
			mOrderSubmitEntity.setDiseaseStatusContent("未知");
	        mOrderSubmitEntity.setPatientVisitReason("0");
	        mOrderSubmitEntity.setPatientVisitReasonDesc("");
	        mOrderSubmitEntity.setPatientHasFirstVisit(false);
			
			mOrderSubmitEntity.setPatientEntity(mPatientEntity);
			mOrderSubmitEntity.setHospId(mDoctorBriefEntity.getHospId());
			mOrderSubmitEntity.setExpertId(mDoctorBriefEntity.getDoctId());
			mOrderSubmitEntity.setDeptId(mOrderInfo.getHospDeptId());
			mOrderSubmitEntity.setShiftCaseId(mShiftTable.getShiftCaseId());
			if (mOrderInfo.isHasEscort()) {
				mOrderSubmitEntity.setEscortEntity(mEscortEntity);
			}
			setRequiredDatas();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks in order: order info loaded, patient chosen, patient rules, escort (only when the
	 * order has one), then the dynamic form. It stops at the first failure, which has shown its
	 * own toast. The patient rule is checked again because the order info may have been reloaded
	 * since the patient was picked.
	 */
	private boolean isFormDataLegal() {
		if (mOrderInfo == null) {
			ToastUtils.show(this, "表单加载失败，请返回重新下单");
			return false;
		}
		if (mPatientEntity == null) {
			ToastUtils.show(this, "请选择就诊人");
			return false;
		}
					
		String err = checkPatientForRule(mPatientEntity, mOrderInfo);
		if (err != null) {
			ToastUtils.show(this, err);
			return false;
		}
		
		if (mOrderInfo.isHasEscort()) {
			if (mEscortEntity == null) {
				ToastUtils.show(this, "请选择陪诊人");
				return false;
			}
			if (checkEscortForRule(mEscortEntity) == false) {
				return false;
			}
		}
		if (checkRequiredDatas() == false) {
			return false;
		}
		return true;
	}

	// 检查动态表单是否正确填写
	private boolean checkRequiredDatas() {
		// Rows with no name view or no entry are skipped. A required row with trimmed empty text
		// fails. Any non-empty validator must match the whole trimmed value, so an optional row
		// left empty still fails when its pattern does not accept an empty string. The first
		// failing row stops the check.
		int CNT = mVisitTypeConfigLayout.getChildCount();
		for (int i = 0; i < CNT; i++) {
			View v = mVisitTypeConfigLayout.getChildAt(i);
			TextView nameTextView = getNameTextView(v);
			RequiredEntry entry = getRequiredEntry(v);
			if (nameTextView == null || entry == null) {
				continue;
			}

			String values = nameTextView.getText().toString().trim();
			if (entry.isRequire() && values.length() == 0) {
				ToastUtils.show(this, entry.getMemo() + "不可以为空。");
				nameTextView.requestFocus();
				return false;
			}

			String validator = entry.getValidator();
			if (validator != null && !"".equals(validator)) {
				Pattern PATTERN_REQUIRED = Pattern.compile(validator);
				boolean matches = PATTERN_REQUIRED.matcher(values).matches();
				if (!matches) {
					ToastUtils.show(this, entry.getMemo() + "格式错误。");
					return false;
				}
			}
		}
		return true;
	}

	private void setRequiredDatas() {
		// Builds one name/value pair per row, in row order. A choice row whose label has no value
		// in its entry yields null and is left out, as is any row without an entry.
		List<NameValues> requiredDatas = new ArrayList<NameValues>();
		int CNT = mVisitTypeConfigLayout.getChildCount();
		for (int i = 0; i < CNT; i++) {
			View v = mVisitTypeConfigLayout.getChildAt(i);
			RequiredEntry entry = getRequiredEntry(v);
			String value = getValueByDynamicForm(v);
			if (value == null || entry == null) {
				continue;
			}
			NameValues nameValues = new NameValues();
			nameValues.setName(entry.getName());
			nameValues.setValue(value);
			requiredDatas.add(nameValues);
		}
		mOrderSubmitEntity.setRequiredDatas(requiredDatas);
	}
	
	
	/**
	 * With several sections, the button is shown and the first section is preselected. With
	 * exactly one, it is preselected unless its time id is null or empty, in which case the button
	 * is hidden. With none, the button is hidden.
	 */
	private void checkTimeSection(){
		int size = mOrderInfo.getTimeSections().size();
		
		if ( size > 1) {
			if(null == mTimeSectionSelectBtn){
				mTimeSectionSelectBtn = findViewById(R.id.timeSectionSelectBtn);
			}
			
			mTimeSectionSelectBtn.setVisibility(View.VISIBLE);
			
			String timeSection = mOrderInfo
					.getTimeSections().get(0)
					.getTimeSectionString();

			mOrderSubmitEntity.setTimeSectionId(getTimeSectionId(timeSection));
			mOrderSubmitEntity.setTimeSectionValue(timeSection);
			
			mTimeSectionTxt.setText(getFormatTimeSection(timeSection));
		} else if (1 == size) {
			mTimeSectionSelectBtn.setVisibility(View.VISIBLE);
			String timeId = mOrderInfo.getTimeSections().get(0).getTimeId();
			if(timeId == null || timeId.equals("")){
				 ViewUtils.setGone(mTimeSectionSelectBtn,true);
			}else{
				String timeSection = mOrderInfo.getTimeSections().get(0)
				.getTimeSectionString();
				mOrderSubmitEntity.setTimeSectionId(getTimeSectionId(timeSection));
				mOrderSubmitEntity.setTimeSectionValue(timeSection);
				mTimeSectionTxt.setText(getFormatTimeSection(timeSection));
			}
		}
		
		if (0 == size) {
			ViewUtils.setGone(mTimeSectionSelectBtn, true);
		}
	}
	
	/**
	 * With no configs the visit-type row is hidden. Otherwise the default config is applied. With
	 * exactly one config, the text is replaced by the resource format, the click listener is
	 * removed and the arrow is hidden, so the choice cannot be changed.
	 */
	private void checkVisitType(){
		int size = mOrderInfo.getRequiredConfigs().size();
		if(size == 0){
			ViewUtils.setGone(mVisitTypeSelectBtn, true);
		}else{
			ViewUtils.setGone(mVisitTypeSelectBtn, false);
			setVisitTypeDefaultValue(mOrderInfo.getRequiredConfigs());
		}
		
		if (1 == size) {
			String def = getDefaultVisitType(mOrderInfo.getRequiredConfigs())
					.getVisiteTypeName();
			mVisitTypeTxt.setText(getString(R.string.appointment_visit_type_fmt, def));
			mVisitTypeSelectBtn.setOnClickListener(null);
			ViewUtils.setGone(mImgVisitTypeArrow, true);
		} else {
			ViewUtils.setGone(mImgVisitTypeArrow, false);
		}
	}
	
	/**
	 * The escort row is shown only when the loaded order allows an escort.
	 */
	private void checkEscort(){
		if (mOrderInfo.isHasEscort()) {
			ViewUtils.setGone(mEscortSelectionBtn, false);
		} else {
			ViewUtils.setGone(mEscortSelectionBtn, true);
		}		
	}

	/**
	 * Applies the default config as if it had been chosen. A non-numeric id leaves
	 * currectVisitType unchanged. The form is cleared before rendering, because renderDynamicForm
	 * only appends rows.
	 */
	private void setVisitTypeDefaultValue(List<RequiredConfig> configs) {

		RequiredConfig config = getDefaultVisitType(configs);

		if (config != null) {
			mVisitTypeTxt.setText(getFormatvisitType(config.getVisiteTypeName()));
			mOrderSubmitEntity.setVisitTypeId(config.getVisiteTypeId());
			mOrderSubmitEntity.setVisitTypeName(config.getVisiteTypeName());
			try {
				currectVisitType = Integer.parseInt(config.getVisiteTypeId());
			} catch (NumberFormatException e) {

			}
			// 获取到默认的就诊类型设置就诊类型
			mVisitTypeConfigLayout.removeAllViews();
			renderDynamicForm(config);
		}
	}

	/**
	 * 获取默认的就诊类型
	 * 
	 * @param configs
	 *            就诊信息配置列表
	 */
	private RequiredConfig getDefaultVisitType(List<RequiredConfig> configs) {
		// A config flagged as selected wins. Otherwise the first config is used, and null is
		// returned for an empty or null list.
		if (configs != null) {
			for (RequiredConfig config : configs) {
				if (config.getSelectState()) {
					return config;
				}
			}
			if (configs.size() > 0) {
				return configs.get(0);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 为前缀文字str1设置颜色
	 */
	private SpannableStringBuilder formatStringColor(String str1, String str2) {
		// Colors only the prefix. For example, "就诊人：" is 4 characters, so the span covers indexes
		// 0 to 4 and the name keeps the default color.
		SpannableStringBuilder ssb = new SpannableStringBuilder(str1 + str2);
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.dark_gray)), 0, str1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	private SpannableStringBuilder formatStringColor2(String str1, String str2) {
		// The reverse of formatStringColor: the gray span starts right after str1 and covers all
		// of str2.
		SpannableStringBuilder ssb = new SpannableStringBuilder(str1 + str2);
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.gray)), str1.length(), str1.length() + str2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	/**
	 * 将就诊类型设置为特定的格式
	 */
	private SpannableStringBuilder getFormatvisitType(String visitType) {
		return formatStringColor("初/复诊 : ", visitType);
	}

	/**
	 * 将预约时间段设置为特定格式
	 */
	private SpannableStringBuilder getFormatTimeSection(String timeSection) {
		return formatStringColor("预约时间段：", timeSection);
	}

	/**
	 * 根据id选择表单和根据是否需要动态表单来生成表单
	 */
	private void getVisitTypeConfig(String id) {
		// Rebuilds the dynamic form for the config whose id matches. A config with entries
		// replaces the form. A config with no entries clears it and stops the loop.
		List<RequiredConfig> configs = mOrderInfo.getRequiredConfigs();
		for (RequiredConfig config : configs) {
			if (id == config.getVisiteTypeId()) {
				int requiredEntriesCount = config.getRequiredEntries().size();
				if (requiredEntriesCount != 0) {
					mVisitTypeConfigLayout.removeAllViews();
					renderDynamicForm(config);
				} else {
					if (mVisitTypeConfigLayout.getChildCount() > 0) {
						mVisitTypeConfigLayout.removeAllViews();
					}
					break;
				}
			}
		}
	}

	/**
	 * 动态表单View Type: 0 表示编辑框 1 表示单选框
	 */
	private void renderDynamicForm(RequiredConfig config) {
		// Types 0 and 3 become edit-box rows, with type 3 using password input. Type 2 becomes a
		// choice row that shows its first option, so it needs at least one option. Any other type
		// throws IllegalArgumentException and leaves the rows added so far. Each row's tag holds
		// its form type, and its inner view's tag holds the entry, which the lookup helpers rely
		// on.
		RequiredEntry entry;
		LinearLayout formLayout;
		for (int j = 0; j < config.getRequiredEntries().size(); j++) {
			entry = config.getRequiredEntries().get(j);
			if (entry.getType() == 0 || entry.getType() == 3) {
				formLayout = (LinearLayout) LayoutInflater
						.from(AppointmentInfoActivity.this).inflate(
								R.layout.gh_form_text, null);
				TextView nameTextView = (TextView) formLayout
						.findViewById(R.id.form_text_value);
				TextView momeTextView = (TextView) formLayout
						.findViewById(R.id.text_mome);
				formLayout.setTag(TAG_FORM_TYPE_TEXT);
				momeTextView.setText(entry.getMemo() + ":");
				nameTextView.setTag(entry);
				if (entry.isRequire()) {
					nameTextView.setHint("(必填)");
				}

				// 类型3的编辑框使用密码输入类型
				if (entry.getType() == 3) {
					nameTextView
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Prefills the edit box from any option in this config whose ref names this entry.
				// This matches the first option that a choice row displays by default.
				String defValue = getCardDefaultValue(config, entry.getName());
				if (!defValue.equals("")) {
					nameTextView.setText(defValue);
				}
				mVisitTypeConfigLayout.addView(formLayout);
			} else if (entry.getType() == 2) {
				formLayout = (LinearLayout) LayoutInflater.from(
						AppointmentInfoActivity.this).inflate(
						R.layout.gh_visit_type_config_layout, null);
				ViewGroup viewGroup = (ViewGroup) formLayout
						.findViewById(R.id.cardTypeSelectBtn);
				formLayout.setTag(TAG_FORM_TYPE_SPINNER);
				viewGroup.setTag(entry);
				TextView textView = (TextView) formLayout
						.findViewById(R.id.tipTxt);
				TextView txtCaption = (TextView) formLayout
						.findViewById(R.id.txtCaption);
				txtCaption.setText(entry.getMemo() + ":");
				textView.setText(entry.getNameValues().get(0).getName());
				mVisitTypeConfigLayout.addView(formLayout);
			} else {
				throw new IllegalArgumentException("form type is illegal");
			}
		}

		// Runs after all rows exist, because it looks up linked edit-box rows by name.
		hideSingleChoiceDynamicForm();
	}

	/**
	 * 隐藏只有一个元素的下拉表单，并且设置相对应的关联edittext
	 */
	private void hideSingleChoiceDynamicForm() {
		// Choice rows with more than one option stay visible. A row with one or no option is
		// hidden, because there is nothing to choose. Its label still holds the first option, so
		// getValueByDynamicForm still submits it. A single option also puts its name into the hint
		// of the edit box it refers to.
		int CNT = mVisitTypeConfigLayout.getChildCount();
		for (int i = 0; i < CNT; i++) {
			View v = mVisitTypeConfigLayout.getChildAt(i);
			int formType = getFormType(v);
			if (formType == TAG_FORM_TYPE_SPINNER) {
				RequiredEntry entry = getRequiredEntry(v);
				List<NameValuePair> valuePair = entry.getNameValues();
				if (valuePair != null && valuePair.size() > 1) {
					continue;
				}
				
				ViewUtils.setGone(v, true);
				if(valuePair.size() == 1)
				{
					changeRefrenceEditTextHint(valuePair.get(0));
				}
			}
		}
	}

	/**
	 * 设置证件类型编辑框的Hint
	 */
	private void changeRefrenceEditTextHint(NameValuePair nameValuePair) {
		// The hint is set only when the referenced row is an edit-box row. A missing reference is
		// ignored.
		NameValues values = (NameValues) nameValuePair;
		View v = findFormByRefernceName(values.getRef());
		if (v != null && (Integer) (v.getTag()) == TAG_FORM_TYPE_TEXT) {
			TextView input = (TextView) v.findViewById(R.id.form_text_value);
			if (input != null) {
				input.setHint(getString(R.string.appointment_hint_single_fmt, values.getName()));
			}
		}
	}

	/**
	 * Returns the first row whose entry name equals sName, or null.
	 */
	private View findFormByRefernceName(String sName) {
		int CNT = mVisitTypeConfigLayout.getChildCount();
		for (int i = 0; i < CNT; i++) {
			View childAt = mVisitTypeConfigLayout.getChildAt(i);
			RequiredEntry entry = getRequiredEntry(childAt);
			if (entry != null && entry.getName().equals(sName)) {
				return childAt;
			}
		}
		return null;
	}

	/**
	 * Returns the first row whose entry name equals sName, or null.
	 */
	private View findFormByRequiredEntryName(String sName) {
		int CNT = mVisitTypeConfigLayout.getChildCount();
		for (int i = 0; i < CNT; i++) {
			View childAt = mVisitTypeConfigLayout.getChildAt(i);
			RequiredEntry entry = getRequiredEntry(childAt);
			if (entry != null && entry.getName().equals(sName)) {
				return childAt;
			}
		}
		return null;
	}

	/**
	 * The entry sits on a different inner view for each row type. Any other tag value gives null.
	 */
	private RequiredEntry getRequiredEntry(View group) {
		int formType = getFormType(group);
		RequiredEntry entry = null;
		switch (formType) {
		case TAG_FORM_TYPE_TEXT:
			entry = (RequiredEntry) group.findViewById(R.id.form_text_value)
					.getTag();
			break;
		case TAG_FORM_TYPE_SPINNER:
			entry = (RequiredEntry) group.findViewById(R.id.cardTypeSelectBtn)
					.getTag();
			break;
		}
		return entry;
	}

	/**
	 * For an edit-box row this is the input itself; for a choice row it is the label showing the
	 * chosen option name.
	 */
	private TextView getNameTextView(View group) {
		TextView view = null;
		int formType = getFormType(group);
		switch (formType) {
		case TAG_FORM_TYPE_TEXT:
			view = (TextView) group.findViewById(R.id.form_text_value);
			break;
		case TAG_FORM_TYPE_SPINNER:
			view = (TextView) group.findViewById(R.id.tipTxt);
			break;
		}
		return view;
	}

	/**
	 * 获取用户动态表单输入值
	 */
	private String getValueByDynamicForm(View group) {
		// An edit-box row gives its trimmed text. A choice row maps its displayed label back to
		// the option value through the entry, which can be null when the label matches no option.
		String formValue = null;
		switch (getFormType(group)) {
		case TAG_FORM_TYPE_TEXT:
			formValue = getNameTextView(group).getText().toString().trim();
			break;
		case TAG_FORM_TYPE_SPINNER:
			formValue = getRequiredEntry(group).getValueByName(
					getNameTextView(group).getText().toString().trim());
			break;
		}
		return formValue;
	}

	/**
	 * Unboxes the row tag, so every child of the form container must carry an Integer tag.
	 */
	private int getFormType(View group) {
		return (Integer) group.getTag();
	}

	/**
	 * 取得表单的默认值
	 */
	private String getCardDefaultValue(RequiredConfig config, String name) {
		// Scans every option of every entry in the config. The first NameValues whose ref equals
		// name supplies its refValue. For example, options [X(ref R, refValue a), Y(ref R,
		// refValue b)] prefill row R with "a". No match gives "".
		List<RequiredEntry> requiredEntries = config.getRequiredEntries();
		for (RequiredEntry entry : requiredEntries) {
			for (NameValuePair values : entry.getNameValues()) {
				if (values instanceof NameValues) {
					NameValues v = (NameValues) values;
					if (v.getRef().equals(name)) {
						return v.getRefValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Cancelling or pressing the back button finishes the screen. Retry runs the order-info load
	 * again with the current patient id.
	 */
	public void showExceptionDialog(Exception e) {

		String message = ExceptionUtils.formatExceptionMessage(e);

		AlertDialog.Builder bder = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(message)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						finish();
					}
				})
				.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setPositiveButton("重试",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								doOrderInfoGetTask();
							}
						});

		bder.create().show();

	}

	private void doOrderInfoGetTask() {
		// A null patient id makes GetOrderInfoTask look up the user's default contact.
		String patientId = mPatientEntity != null ? mPatientEntity.getId()
				: null;
		new GetOrderInfoTask(this, mDoctorBriefEntity.getHospId(),
				mShiftTable.getShiftCaseId(), patientId).execute();
	}

	private void onShowRuleDialog() {
		// The rule is requested once; later calls reuse mOrderRule.
		if (mOrderRule != null) {
			showRuleDialog();
		} else {
			new GetOrderRuleTask(this, mDoctorBriefEntity.getHospId(),
					mDoctorBriefEntity.getHospDeptId(),
					mDoctorBriefEntity.getDoctId()).execute();
		}
	}

	private void showRuleDialog() {
		// Only non-empty rules are added. The department and doctor sections start with a newline
		// even when the hospital rule was empty. When all three are empty, a "no rules" message is
		// shown instead.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("查看预约规则");
		String msg = "";
		if (mOrderRule.getHospRule().length() > 0) {
			msg += "医院规则：\n" + mOrderRule.getHospRule();
		}
		if (mOrderRule.getDeptRule().length() > 0) {
			msg += "\n科室规则：\n" + mOrderRule.getDeptRule();
		}
		if (mOrderRule.getDoctRule().length() > 0) {
			msg += "\n医生规则：\n" + mOrderRule.getDoctRule();
		}
		if (msg.length() == 0) {
			msg = "该医院暂无预约规则。";
		}
		builder.setMessage(msg);
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	/**
	 * Loads the order info for the hospital and shift, optionally for a given patient, and applies
	 * it to the form when it succeeds.
	 */
	private class GetOrderInfoTask extends ProgressRoboAsyncTask<OrderInfo> {
		private String aHospId;
		private String aShiftCaseId;
		private String aPatientId;

		/**
		 * Loads without a patient, which lets call look up the default contact.
		 */
		protected GetOrderInfoTask(Activity context, String hospId,
				String shiftCaseId) {
			this(context, hospId, shiftCaseId, null);
		}

		protected GetOrderInfoTask(Activity context, String hospId,
				String shiftCaseId, String patientId) {
			super(context);
			aShiftCaseId = shiftCaseId;
			aHospId = hospId;
			aPatientId = patientId;
		}

		@Override
		public OrderInfo call() throws Exception {
			OrderInfo orderInfo = mStub.getOrderInfo(aHospId, aShiftCaseId,
					aPatientId);
			if (aPatientId==null){
				List<ContactEntity> aContactEntities = mStub.getContactList();
				for (ContactEntity contact : aContactEntities) {
					if (contact.isDefault()) {
						aDefaultContact = contact;
						aPatientId = contact.getId();
						break;
					}
				}
				if (aDefaultContact!=null) {
					if (isValidContact(aDefaultContact)
							&& checkPatientForRule(aDefaultContact, orderInfo) == null) {
						orderInfo = mStub.getOrderInfo(aHospId, aShiftCaseId,
								aPatientId);
					}
				}
				return orderInfo;
			}else{
				aDefaultContact = null;
				return orderInfo;
			}

		}
		
		/**
		 * A contact needs a non-empty card number and a non-empty name to be used as the default
		 * patient.
		 */
		private boolean isValidContact(ContactEntity aContact) {
			if (aContact.getCardNo()==null||aContact.getCardNo().length()==0) {
				return false;
			}
			if (aContact.getName()==null||aContact.getName().length()==0) {
				return false;
			}
			return true;
		}

		@Override
		public void onSuccess(OrderInfo t) throws Exception {
			super.onSuccess(t);
			mOrderInfo = t;
			if (aDefaultContact!=null&&isValidContact(aDefaultContact)&&checkPatientForRule(aDefaultContact, mOrderInfo)==null) {
				setPatient(aDefaultContact, aDefaultContact.getMobile());
			}
			if (mPatientEntity != null) {
				checkTimeSection();
				checkVisitType();
				checkEscort();
				mItemPayType.setVisibility(View.VISIBLE);
				mState = STA_PATIENT_SELECTED;
			} else {				
				mState = STA_PATIENT_SELECTING;
			}
		}

		@Override
		public void onException(Exception e) {
			if (getDialog() != null) {
				getDialog().dismiss();
			}

			e.printStackTrace();
			mState = STA_ERROR;
			if (e instanceof OperationFailedException) {
				OperationFailedException e1 = (OperationFailedException) e;
				switch (e1.getFlag()) {
				case -2:
					break;
				case 1:
					// 需要完善个人信息
					CompletePersonActivity.showGotoUpdatePersonalInfoDialog(
							AppointmentInfoActivity.this,true, true);
					mLstError = ERR_NEED_PERSONAL_INFO;
					break;
				default:
					showExceptionDialog(e);
					break;
				}

			} else {
				showExceptionDialog(e);
			}
		}

		@Override
		public void onCanncelled() {
			super.onCanncelled();
			AppointmentInfoActivity.this.finish();
		}
	}

	/**
	 * Fetches the hospital, department and doctor rules, caches them in mOrderRule and shows them.
	 */
	private class GetOrderRuleTask extends ProgressRoboAsyncTask<OrderRule> {
		private String aHospId;
		private String aDeptId;
		private String aDoctId;

		protected GetOrderRuleTask(Activity context, String hospId,
				String deptId, String doctId) {
			super(context);
			aHospId = hospId;
			aDeptId = deptId;
			aDoctId = doctId;
		}

		@Override
		public OrderRule call() throws Exception {
			return mStub.getOrderRule(aHospId, aDeptId, aDoctId);
		}

		@Override
		public void onSuccess(OrderRule t) throws Exception {
			super.onSuccess(t);
			mOrderRule = t;
			showRuleDialog();
		}
	}

	/**
	 * Returns null when the patient passes, or a message to show. A sex limit of 3 skips the
	 * gender check; any other value must equal the gender that UserDataUtils derives from the card
	 * number. Both age bounds are inclusive: with limits 0 and 14, age 14 passes and 15 fails. A
	 * ParseException from getAge becomes the card-number message.
	 */
	private String checkPatientForRule(ContactEntity patient, OrderInfo order) {
		if (order != null) {
			if (order.getSexLimit() != 3) {
				if (order.getSexLimit() != UserDataUtils
						.getGenderByCardNo(patient.getCardNo())) {
					return "就诊人性别不合要求";
				}
			}
		}
		try {
			int age = patient.getAge();
			if (order.getAgeLowerLimit() > age
					|| order.getAgeTopLimit() < age) {
				return "就诊人年龄不合要求";
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return "就诊人身份证号不正确";		
		}
		return null;
	}

	/**
	 * Rejects an escort with the same id as the current patient and shows a toast. With no patient
	 * chosen, any escort passes.
	 */
	private boolean checkEscortForRule(ContactEntity escort) {
		if (mPatientEntity != null
				&& mPatientEntity.getId().equals(escort.getId())) {
			ToastUtils.show(this, "陪诊人不能与就诊人相同");
			return false;
		}
		return true;
	}
	
	/**
	 * The whole form is validated first, so the pay-type request carries the current form data and
	 * visit type. The server's answer then decides the options in showPayTypeDialog.
	 */
	private void onPayTypeSelected() {
		if (generateOrderSubmitEntity() == true) {
			new GetPayTypeTask(this, mDoctorBriefEntity.getHospId(),
					mOrderSubmitEntity.getRequiredDatas(), currectVisitType).execute();
		}
	}

	/**
	 * Written by GetOrderInfoTask.call and read in its onSuccess.
	 */
	private ContactEntity aDefaultContact;
	
	/**
	 * True for MUST and ALLOW, so a dialog answered with "continue" or "online" selects online
	 * payment whenever the server allows it.
	 */
	private boolean getDefaultOnlinePayType(int paySupport){
		return isSupportOnlinePay(paySupport);
	}
	
	private boolean isSupportOnlinePay(int paySupport){
		return paySupport == PAY_ONLINE_MUST ||
				paySupport == PAY_ONLINE_ALLOW;
	}

	/**
	 * Records the support code the dialog was opened with. The chosen label is then compared with
	 * the online label text, and any other label means offline.
	 */
	private void setOnlinePayType(String item, int paySupport) {
		setOnlinePayType(paySupport);
		if(item.equals(getString(R.string.appointment_info_choose_paytype_online))){
			setOnlinePayType(true);
		}else{
			setOnlinePayType(false);
		}
	}
	
	/**
	 * Stores the choice in the submit entity and refreshes the pay-type row text.
	 */
	private void setOnlinePayType(boolean isOnlinePay){
		mOrderSubmitEntity.setPayType(isOnlinePay);
		updateOnlinePay();
	}

	private void updateOnlinePay() {
		// 线上
		int strId;
		// The label comes from the entity, so it always matches what will be submitted.
		if (mOrderSubmitEntity.isPayOnline()) {
			strId = R.string.appointment_info_choose_paytype_online;
		} else {
			strId = R.string.appointment_info_choose_paytype_underline;
		}

		mTextPayType.setText(formatStringColor2(
				getString(R.string.appointment_info_choose_paytype),
				getString(strId)));
	}
	
	private void showPayTypeDialog(Integer t) {
		// NONE offers only offline, MUST offers only online, and ALLOW or any other code offers
		// both. The code is passed as extra data so the chosen option records it. The title is set
		// only when online payment is supported.
		List<String> types = new ArrayList<String>();
		switch (t) {
		case PAY_ONLINE_NONE:
			types.add(getString(R.string.appointment_info_choose_paytype_underline));
			break;
		case PAY_ONLINE_MUST:
			types.add(getString(R.string.appointment_info_choose_paytype_online));
			break;
		default:
			types.add(getString(R.string.appointment_info_choose_paytype_online));
			types.add(getString(R.string.appointment_info_choose_paytype_underline));
			break;
		}
		
		OptionSelectedDialog dialog = new OptionSelectedDialog(this,
				types, GET_PAY_TYPE, t, this);
		dialog.show();
		if(isSupportOnlinePay(t)){
			dialog.setDialogTitle(R.string.pay_type_menu_title);
		}
	}
	
	/**
	 * Fetches the pay-support code for the current form and opens the pay-type choice dialog with
	 * it.
	 */
	private class GetPayTypeTask extends ProgressRoboAsyncTask<Integer> {
		private final String aHospitalid;
		private List<NameValuePair> aRequiredDatas;
		private int aVisitType;

		protected GetPayTypeTask(Activity context, String hospitalid,
				List<NameValuePair> requiredDatas, int visitType) {
			super(context);
			aHospitalid = hospitalid;
			aRequiredDatas = requiredDatas;
			aVisitType = visitType;
		}

		@Override
		public Integer call() throws Exception {
			return mStub.getPayType(aHospitalid, aRequiredDatas, aVisitType);
		}
		
		@Override
		protected void onSuccess(Integer t) throws Exception {
			super.onSuccess(t);
			
			showPayTypeDialog(t);
		}
	}
	
	private class PayTypeCheckByVisitTypeTask extends ProgressRoboAsyncTask<Integer> {
		private final String aHospitalid;
		private List<NameValuePair> aRequiredDatas;
		private int aVisitType;

		protected PayTypeCheckByVisitTypeTask(Activity context, String hospitalid,
				List<NameValuePair> requiredDatas, int visitType) {
			super(context);
			aHospitalid = hospitalid;
			aRequiredDatas = requiredDatas;
			aVisitType = visitType;
		}

		@Override
		public Integer call() throws Exception {
			return mStub.getPayType(aHospitalid, aRequiredDatas, aVisitType);
		}
		
		@Override
		protected void onSuccess(Integer t) throws Exception {
			super.onSuccess(t);
			
			setOnlinePayType(t);
			mItemPayType.setVisibility(View.VISIBLE);
			
			if(t == PAY_ONLINE_MUST || t == PAY_ONLINE_ALLOW){
				setOnlinePayType(true);
			}else if(t == PAY_ONLINE_NONE){
				setOnlinePayType(false);
			}
		}
	}
	

	
	/**
	 * Final pay-type check before submitting. The server's current answer is compared with the
	 * pay-type choice already made.
	 */
	private class PayTypeCheckTask extends ProgressRoboAsyncTask<Integer> {
		private final String aHospitalid;
		private List<NameValuePair> aRequiredDatas;
		private int aVisitType;

		protected PayTypeCheckTask(Activity context, String hospitalid,
				List<NameValuePair> requiredDatas, int visitType) {
			super(context);
			aHospitalid = hospitalid;
			aRequiredDatas = requiredDatas;
			aVisitType = visitType;
		}

		@Override
		public Integer call() throws Exception {
			return mStub.getPayType(aHospitalid, aRequiredDatas, aVisitType);
		}
		
		@Override
		protected void onSuccess(Integer t) throws Exception {
			super.onSuccess(t);
			
			// With no earlier choice: ALLOW asks the user, MUST sets online, NONE sets offline,
			// and then the flow submits. With an earlier choice, a changed code is reconciled.
			// Online chosen but now NONE shows a failure dialog. Offline chosen but now MUST shows
			// a failure dialog, and now ALLOW shows the suggestion. For example, stored 2, offline
			// chosen, server says 1: the "must pay online" failure dialog appears and nothing is
			// submitted yet.
			if(getOnlinePayType() == PAY_INVAILD){
				if(t == PAY_ONLINE_ALLOW){
					showSuggestDialog(t);
				}else{
					if(t == PAY_ONLINE_MUST){
						setOnlinePayType(true);
					}else if(t == PAY_ONLINE_NONE){
						setOnlinePayType(false);
					}
					submitOrderNext();
				}
			}else{
				if(t != getOnlinePayType()){
					if(mOrderSubmitEntity.isPayOnline()){
						if(t == PAY_ONLINE_NONE){
							showFailedDialog(t, 
									R.string.appointment_online_pay_failed_underline);
							return;
						}
					}else{
						if(t == PAY_ONLINE_MUST){
							showFailedDialog(t,
									R.string.appointment_online_pay_failed_online);
							return;
						}else if(t == PAY_ONLINE_ALLOW){
							showSuggestDialog(t);
							return;
						}
					}
				}
						
				submitOrderNext();
			}
		}
		
		/**
		 * Online selects the pay type for t (online for ALLOW) and submits. Offline submits with
		 * the pay type left as it is.
		 */
		private void showSuggestDialog(final int t){
			new AlertDialog.Builder(AppointmentInfoActivity.this)
				.setMessage(R.string.appointment_online_pay_suggest)
				.setTitle("提醒")
				.setPositiveButton(R.string.appointment_info_choose_paytype_online, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setOnlinePayType(getDefaultOnlinePayType(t));
						submitOrderNext();
					}
				})
				.setNegativeButton(R.string.appointment_info_choose_paytype_underline, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitOrderNext();
					}
				})
				.create().show();
		}
		
		/**
		 * Continue switches to the server's default for t, for example t = 0 gives offline, and
		 * then submits. Back only closes the dialog, so the user can change the form first.
		 */
		private void showFailedDialog(final int t, int msgId){
			AlertDialog.Builder bder = new AlertDialog.Builder(
					AppointmentInfoActivity.this);

			bder.setMessage(msgId).setTitle("提醒")
					.setPositiveButton(R.string.app_continue, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setOnlinePayType(getDefaultOnlinePayType(t));
							submitOrderNext();
						}
					})
					.setNegativeButton(R.string.app_back, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create().show();
		}
	}
	
}
