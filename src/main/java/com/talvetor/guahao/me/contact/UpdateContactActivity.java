/*
 * Shows a screen that adds a new patient contact or shows and edits an existing one, depending on
 * the injected new-contact flag. In new mode the fields can be edited. Gender and age are filled
 * in from the ID card number as it is typed, unless the user has picked them by hand. The save
 * button checks the form with checkParameter and then runs an add task or an update task. In edit
 * mode the fields are read-only, each row opens UpdatePersonalInfoActivity for one attribute, the
 * action button deletes after a confirmation, and onStart reloads the contact and redraws it
 * through initView. The server calls run in ProgressRoboAsyncTask subclasses that share
 * mContactEntity and end the activity with RESULT_OK.
 */
package com.talvetor.guahao.me.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.common.util.OptionSelectedDialog;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_update_contact)
public class UpdateContactActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Same key as the literal "contact" that AddContactTask and UpdateContactTask use to return
	 * the saved entity in the result intent.
	 */
	public static final String CONTACT = "contact";

	/**
	 * Passing a non-null entity opens new mode with isSave set true by initView, so saving runs
	 * UpdateContactTask instead of AddContactTask; isDefault is 0 or 1, and 1 hides the
	 * set-as-default checkbox.
	 */
	public static Intent createIntentForNewContact(Activity context,
			int isDefault, ContactEntity entity) {
		Intent intent = new Intents.Builder(context,
				UpdateContactActivity.class).isNewContact(true).toIntent();
		if (entity != null) {
			intent.putExtra("com.talvetor.plat.guizhou.extra.CONTACT_ENTITY", entity);
		}
		intent.putExtra(IS_DEFAULT, isDefault);
		return intent;
	}

	public static Intent createIntentForUpdateIntent(Activity context,
			ContactEntity entity) {
		return new Intents.Builder(context,
				UpdateContactActivity.class).contactEntity(entity)
				.isNewContact(false).toIntent();
	}

	@InjectExtra(value = "com.talvetor.plat.guizhou.extra.CONTACT_ENTITY", optional = true)
	private ContactEntity mContactEntity;

	@InjectExtra("com.talvetor.plat.guizhou.extra.IS_NEW_CONTACT")
	private boolean isNewContact;

	@InjectView(R.id.update_contact_name)
	private EditText mName;

	@InjectView(R.id.update_contact_id)
	private EditText mId;

	@InjectView(R.id.update_contact_sex)
	private TextView mSex;

	/**
	 * Null until the ID card watcher finds a gender or the user picks one; checkParameter copies
	 * it into the entity as it is.
	 */
	private Gender mGender;

	@InjectView(R.id.update_contact_age)
	private TextView mAge;

	/**
	 * -1 means no age is known yet, the same value the ID card watcher gets back when it can't
	 * work out an age.
	 */
	private int newAge = -1;

	@InjectView(R.id.update_contact_phone)
	private EditText mPhone;

	@InjectView(R.id.update_contact_container)
	private LinearLayout mContainer;

	@Inject
	private IGuahaoServerStub mStub;

	@InjectExtra(value = IS_DEFAULT, optional = true)
	private int isDefault = 0;

	@InjectView(R.id.choose_patient_btn)
	private View choosePatientBtn;
	@InjectView(R.id.choose_patient_img)
	private ImageView choosePatientImg;
	@InjectView(R.id.set_default_patient_btn)
	private View setDefaultPatientBtn;
	@InjectView(R.id.update_contact_choose_sex_iv)
	private View updateContactChooseSexIv;
	@InjectView(R.id.update_contact_choose_age_layout)
	private View updateContactAgeLayout;
	@InjectView(R.id.update_contact_choose_age_iv)
	private View updateContactChooseAgeIv;
	@InjectView(R.id.update_contact_phone_tv)
	private TextView updateContactPhoneTv;
	@InjectView(R.id.update_contact_phone_layout)
	private View updateContactPhoneLayout;
	@InjectView(R.id.update_contact_phone_iv)
	private View updateContactPhoneIv;
	@InjectView(R.id.update_contact_choose_sex_layout)
	private View updateContactSexLayout;

	private static final String IS_DEFAULT = "isDefault";

	/**
	 * Passed to OptionSelectedDialog as the getType value; the listener here doesn't read it.
	 */
	private static int GET_TYPE_SEX = 1;

	/**
	 * isChoose and isAgeChoose become true once the user picks gender or birth date by hand, and
	 * after that the ID card watcher stops overwriting those fields.
	 */
	private boolean isChoose = false;
	private boolean isAgeChoose = false;
	/**
	 * True when new mode was opened with an existing entity. It picks the title in
	 * configureActionbar, the update path on save, whether card numbers are compared in
	 * checkParameter, and which branch UpdateContactTask.onSuccess takes.
	 */
	private boolean isSave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView has to run before configureActionbar, because the action bar title depends on
		// the isSave flag that initView sets.
		initView();
		configureActionbar();

		updateContactAgeLayout.setOnClickListener(this);
		updateContactSexLayout.setOnClickListener(this);
		choosePatientBtn.setOnClickListener(this);
		setDefaultPatientBtn.setOnClickListener(this);

		// The watcher is added after initView, so filling mId in onCreate doesn't fire it; a later
		// initView run from GetContactDetailTask does fire it.
		mId.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String id = s.toString();
				if (id.length() > 0) {
					if (!isChoose) {
						mGender = RegexUtil.getGenderByIdCard(id);
						if (mGender != null) {
							mSex.setText(mGender.getName());
						}
					}

					// In new mode with no entity passed in, mContactEntity was created by
					// initView, so the birthday can be stored here.
					if (!isAgeChoose) {
						newAge = RegexUtil.getAgeByIdCard(id);
						if (newAge != -1) {
							mAge.setText("" + newAge);
							mContactEntity.setBirthday(RegexUtil
									.getBirthByIdCard(id));
						}
					}
				}
			}
		});
	}

	private void initView() {

		// New mode hides the set-default button and the arrow icons, and edits the phone in mPhone
		// instead of the read-only phone text.
		if (isNewContact) {
			setDefaultPatientBtn.setVisibility(View.GONE);
			if (isDefault == 1) {
				choosePatientBtn.setVisibility(View.GONE);
			} else {
				choosePatientBtn.setVisibility(View.VISIBLE);
			}

			updateContactChooseSexIv.setVisibility(View.GONE);
			updateContactChooseAgeIv.setVisibility(View.GONE);
			updateContactPhoneIv.setVisibility(View.GONE);

			mName.setEnabled(true);
			mPhone.setVisibility(View.VISIBLE);
			updateContactPhoneTv.setVisibility(View.GONE);

			mId.setEnabled(true);

			/* Edit **/
			if (mContactEntity == null) {
				isSave = false;
				mContactEntity = new ContactEntity();
			} else {
				isSave = true;
				mName.setText(mContactEntity.getName());
				// The card number is shown masked; checkParameter compares against this masked
				// form to tell whether the user typed a new number.
				mId.setText(FormatUtils.formatSensitiveCardId(mContactEntity
						.getCardNo()));
				// getAge can throw ParseException, and the label then shows an age of 0.
				try {
					mAge.setText(mContactEntity.getAge() + "岁");
				} catch (ParseException e) {
					mAge.setText("0岁");
				}
				mPhone.setText(mContactEntity.getMobile());
				mSex.setText(mContactEntity.getGender().getName());
			}

		} else {

			// Edit mode reads fields from mContactEntity, so the update intent has to carry an
			// entity; the set-default button is shown only for a contact that isn't already the
			// default.
			if (mContactEntity.isDefault()) {
				setDefaultPatientBtn.setVisibility(View.GONE);
			} else {
				setDefaultPatientBtn.setVisibility(View.VISIBLE);
			}

			mPhone.setVisibility(View.GONE);
			updateContactPhoneTv.setVisibility(View.VISIBLE);
			updateContactPhoneLayout.setOnClickListener(this);
			updateContactChooseSexIv.setVisibility(View.VISIBLE);
			updateContactChooseAgeIv.setVisibility(View.VISIBLE);
			updateContactPhoneIv.setVisibility(View.VISIBLE);
			choosePatientBtn.setVisibility(View.GONE);
			mName.setEnabled(false);
			mId.setEnabled(false);

			mName.setText(mContactEntity.getName());
			mId.setText(FormatUtils.formatSensitiveCardId(mContactEntity
					.getCardNo()));
			try {
				mAge.setText(mContactEntity.getAge() + "岁");
			} catch (ParseException e) {
				mAge.setText("0岁");
			}
			updateContactPhoneTv.setText(mContactEntity.getMobile());
			mSex.setText(mContactEntity.getGender().getName());

		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// The contact is reloaded on every start in edit mode, so changes made in
		// UpdatePersonalInfoActivity show up when the user comes back.
		if (!isNewContact) {
			new GetContactDetailTask(this, mContactEntity.getId()).execute();
		}
	}

	private void configureActionbar() {
		Drawable backIcon = getResources().getDrawable(R.drawable.ic_back);
		String title;
		if (isNewContact) {
			// Saving an existing entity uses its name as the title; a blank form gets the add
			// title. Both show the save action, while edit mode shows delete.
			if (isSave) {
				title = mContactEntity.getName();
				ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
						getResources().getDrawable(R.drawable.ic_back), title,
						"保存", null);
			} else {
				title = "添加就诊人";
				ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
						getResources().getDrawable(R.drawable.ic_back), title,
						"保存", null);
			}

		} else {
			title = mContactEntity.getName();
			ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
					backIcon, title, "删除", null);
		}
	}

	/**
	 * Copies the form into mContactEntity and then checks name, mobile and card number in that
	 * order. Only the first failure is shown as a toast, and the method returns true only if all
	 * checks pass.
	 */
	private boolean checkParameter() {
		boolean valid = false;

		if (isNewContact) {
			mContactEntity.setName(mName.getText().toString().trim());
			String cardNo = mId.getText().toString().trim();
			// When an existing entity is saved and the field still equals the masked stored
			// number, the real number is kept; any other text replaces it.
			if (!isSave
					|| !cardNo.equals(FormatUtils
							.formatSensitiveCardId(mContactEntity.getCardNo()))) {
				mContactEntity.setCardNo(cardNo);
			}
		}
		mContactEntity.setMobile(mPhone.getText().toString().trim());
		mContactEntity.setGender(mGender);

		if (mContactEntity.getName().length() <= 0) {
			ToastUtils.show(this, "姓名不能为空");
		} else if (!RegexUtil.isChinese(mContactEntity.getName())) {
			ToastUtils.show(this, "姓名必须为中文");

		} else if (mContactEntity.getMobile().length() <= 0) {
			ToastUtils.show(this, "手机号不能为空");

		} else if (!RegexUtil.isMobile(mContactEntity.getMobile())) {
			ToastUtils.show(this, "手机号格式不正确");

		} else if (mContactEntity.getCardNo().length() <= 0) {
			ToastUtils.show(this, "身份证号码不能为空");

		} else if (!RegexUtil.isIdCard(mContactEntity.getCardNo())) {
			ToastUtils.show(this, "身份证号码格式不正确");

		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		// In new mode the action validates and saves, choosing update for an entity that was
		// passed in and add otherwise; in edit mode it deletes.
		case R.id.actionbar_next_step:
			if (isNewContact) {
				if (checkParameter()) {
					// The checkbox state decided in this screen is written to the entity just
					// before the server call.
					mContactEntity.setIsDefault(isDefault);
					if (isSave) {
						new UpdateContactTask(this).execute();
					} else {
						doAddContact();
					}
				}
			}

			else {
				onContactRemove();
			}
			break;
		case R.id.update_contact_choose_sex_layout:
			if (isNewContact) {

				ArrayList<String> list = new ArrayList<String>();
				list.add("男");
				list.add("女");
				OptionSelectedDialog.OnOptionItemSeletedListener listener = new OptionSelectedDialog.OnOptionItemSeletedListener() {
					@Override
					public void onOptionItemSeleted(String item, int getType,
							Serializable extraData) {
						isChoose = true;
						if ("女".equals(item)) {
							mGender = Gender.FEMALE;
						} else {
							mGender = Gender.MALE;
						}
						mSex.setText(mGender.getName());
					}
				};
				OptionSelectedDialog dialog = new OptionSelectedDialog(this,
						list, GET_TYPE_SEX, null, listener);

				dialog.show();

			} else {
				onUpdateContact(UpdatePersonalInfoActivity.STA_UPDATE_SEX);
			}

			break;

		case R.id.update_contact_choose_age_layout:
			if (isNewContact) {
				Calendar calendar = Calendar.getInstance();
				// The date picker opens on the stored birthday if one can be parsed, otherwise on
				// today. Both "yyyy-MM-dd" and 8-digit "yyyyMMdd" forms are accepted, and "05" as
				// the month becomes 4 because Calendar months start at 0.
				String birth = mContactEntity.getBirthday();
				// 对于老数据年龄为空，默认为当前年龄
				if (birth != null) {
					if (birth.contains("-")) {
						String[] birthday = birth.split("-");
						if (birthday != null && birthday.length > 2) {
							calendar.set(Integer.parseInt(birthday[0]),
									Integer.parseInt(birthday[1]) - 1,
									Integer.parseInt(birthday[2]));
						}
					} else if (!birth.contains("-")
							&& mContactEntity.getBirthday().length() > 7) {
						String year = birth.substring(0, 4);
						String month = birth.substring(4, 6);
						String day = birth.substring(6, 8);
						calendar.set(Integer.parseInt(year),
								Integer.parseInt(month) - 1,
								Integer.parseInt(day));
					}
				}

				DatePickerDialog datePickerDialog = new DatePickerDialog(this,
						dateListener, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			} else {
				onUpdateContact(UpdatePersonalInfoActivity.STA_UPDATE_AGE);
			}
			break;

		case R.id.update_contact_phone_layout:
			if (isNewContact) {
				mPhone.requestFocus();
			} else {
				onUpdateContact(UpdatePersonalInfoActivity.STA_UPDATE_MOBILE);
			}
			break;
		case R.id.choose_patient_btn:
			// isDefault toggles between 0 and 1, and the checkbox image follows it.
			if (isDefault == 0) {
				isDefault = 1;
				choosePatientImg.setImageResource(R.drawable.icon_checkbox_checked);
			} else {
				isDefault = 0;
				choosePatientImg.setImageResource(R.drawable.icon_checkbox_unchecked);
			}
			break;
		case R.id.set_default_patient_btn:
			// Marks the contact as default and sends the update; since isSave is false in edit
			// mode, UpdateContactTask only hides this button and shows a toast.
			mContactEntity.setIsDefault(1);
			new UpdateContactTask(this).execute();
			break;
		}

	}

	private void onUpdateContact(int type) {
		startActivity(UpdatePersonalInfoActivity.createIntent(this, type,
				mContactEntity));
	}

	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int day) {
			// A negative age means a birth date in the future: a toast is shown and nothing is
			// stored.
			newAge = getAgeByDate(year, month, day);
			if (newAge < 0) {
				ToastUtils.show(UpdateContactActivity.this, "请输入正确年龄");
			} else {
				StringBuffer birthDay = new StringBuffer();
				birthDay.append(year);
				// DatePicker months start at 0, so the month is raised by one before formatting.
				// Month 2 and day 7 become "03" and "07", giving an 8-digit yyyyMMdd string.
				++month;
				if (month < 10) {
					birthDay.append("0" + month);
				} else {
					birthDay.append(month);
				}
				if (day < 10) {
					birthDay.append("0" + day);
				} else {
					birthDay.append(day);
				}

				mContactEntity.setBirthday(birthDay.toString());

				mAge.setText(newAge + "");
				isAgeChoose = true;
			}
		}
	};

	/**
	 * Date.getYear counts years since 1900, so adding 1900 gives the difference in calendar years.
	 * One year is subtracted when this year's birthday is still ahead: a birth 30 years back on a
	 * later month and day gives 29. The month is taken as zero-based, as DatePicker supplies it.
	 */
	public int getAgeByDate(int year, int month, int day) {
		Date currentDate = new Date(System.currentTimeMillis());

		int age = (currentDate.getYear() - year + 1900);
		Date oldDate = new Date(currentDate.getYear(), month, day);
		if (oldDate.after(currentDate)) {
			age--;
		}
		return age;
	}

	private void onRemoveSuccess() {
		setResult(RESULT_OK);
		finish();
	}

	private void onContactRemove() {
		String title = getResources().getString(
				R.string.contact_alert_title_detele_contact);
		String sure = getResources().getString(R.string.contact_alert_btn_sure);
		String cancle = getResources().getString(
				R.string.contact_alert_btn_cancle);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setPositiveButton(sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The contact is deleted only after the positive button; cancel just closes the
				// dialog.
				new ContactRemoveTask(UpdateContactActivity.this,
						mContactEntity.getId()).execute();
			}
		});
		builder.setNegativeButton(cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void doAddContact() {
		new AddContactTask(this, mContactEntity).execute();
	}

	private class ContactRemoveTask extends ProgressRoboAsyncTask<Boolean> {

		private String aContactId;

		protected ContactRemoveTask(Activity context, String contactId) {
			super(context);
			aContactId = contactId;
		}

		@Override
		public Boolean call() throws Exception {
			// Returns true unless deleteContact throws, so onSuccess ends the activity after any
			// delete that completes.
			mStub.deleteContact(aContactId);
			return true;
		}

		@Override
		protected void onSuccess(Boolean result) throws Exception {
			super.onSuccess(result);
			if (result) {
				onRemoveSuccess();
			}
		}
	}

	private class AddContactTask extends ProgressRoboAsyncTask<String> {

		private Activity aContext;
		private ContactEntity aEntity;

		public AddContactTask(Activity context, ContactEntity entity) {
			super(context);
			aContext = context;
			aEntity = entity;
		}

		@Override
		public String call() throws Exception {
			return mStub.addContact(aEntity);
		}

		@Override
		protected void onSuccess(String result) throws Exception {
			super.onSuccess(result);
			// The id from addContact is stored on the entity before it is returned to the caller
			// in the "contact" extra.
			mContactEntity.setId(result);
			if (isNewContact) {
				ToastUtils.show(aContext, "添加就诊人成功");
			} else {
				ToastUtils.show(aContext, "更新就诊人成功");
			}

			Intent intent = new Intent();
			intent.putExtra("contact", mContactEntity);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private class GetContactDetailTask extends
			ProgressRoboAsyncTask<ContactEntity> {

		private String aContactId;

		protected GetContactDetailTask(Activity context, String contactId) {
			super(context);
			aContactId = contactId;
		}

		@Override
		public ContactEntity call() throws Exception {
			return mStub.getContactDetail(aContactId);
		}

		@Override
		protected void onSuccess(ContactEntity result) throws Exception {
			super.onSuccess(result);
			// The server copy replaces the local entity, and initView redraws every field from it.
			mContactEntity = result;
			initView();
		}
	}

	private class UpdateContactTask extends ProgressRoboAsyncTask<Boolean> {

		protected UpdateContactTask(Activity context) {
			super(context);
		}

		@Override
		public Boolean call() throws Exception {
			// isSave is passed on to the server stub together with the entity; in the set-default
			// path it is false.
			mStub.updateContact(mContactEntity, isSave);
			return true;
		}

		@Override
		public void onSuccess(Boolean result) throws Exception {
			super.onSuccess(result);

			// A save in new mode returns the entity and closes the screen. The set-default path in
			// edit mode stays open and only hides its button.
			if (isSave) {
				ToastUtils.show(context, "保存成功");

				Intent intent = new Intent();
				intent.putExtra("contact", mContactEntity);
				setResult(RESULT_OK, intent);
				finish();

			} else {
				setDefaultPatientBtn.setVisibility(View.GONE);
				ToastUtils.show(context, mContactEntity.getName() + "现在是您的"
						+ "默认就诊人");
			}

		}

	}

}
