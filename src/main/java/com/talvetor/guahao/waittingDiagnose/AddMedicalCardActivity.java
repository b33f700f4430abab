/*
 * Lets the user link a medical card to a patient at one hospital and send it to the server stub.
 * On creation it reads the hospital id from the launching intent and loads the default contact in
 * the background. Tapping the first row fetches the contact list and opens a picker; tapping the
 * second row opens a popup for choosing the card type. The next button checks the patient, type
 * and number, then runs a background task that calls addCard and closes the screen on success. The
 * default-contact task, the picker callback and the submit task all share the contact field.
 */
package com.talvetor.guahao.waittingDiagnose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.me.contact.ContactSelectedDialog;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_addmedicalcard)
public class AddMedicalCardActivity extends BaseActivity implements View.OnClickListener,ContactSelectedDialog.OnContactSeletedListener{
	@InjectView(R.id.addMedicalCardlayout1)
	private RelativeLayout layout1;
	@InjectView(R.id.addMedicalCardlayout2)
	private RelativeLayout layout2;
	@InjectView(R.id.medicalName)
	private TextView medicalName;
	@InjectView(R.id.medicalState)
	private TextView medicalState;
	@InjectView(R.id.medicalCardNumEdit)
	private EditText medicalCardNumEdit;
	@Inject
	private IGuahaoServerStub stub;
	/**
	 * Patient the card is added for; it stays null until the default contact loads or one is
	 * picked, and toNext refuses to submit while it is null.
	 */
	private ContactEntity contact;
	/**
	 * Created by setData after each contact list load, so each tap on the first row builds a new
	 * dialog.
	 */
	private ContactSelectedDialog dialog;
	private String hospitalId;
	/**
	 * The "hospitalId" extra key must match the key onCreate reads back.
	 */
	public static Intent createInstance(Context context, String hosptialId) {
		Intent intent = new Intent(context, AddMedicalCardActivity.class);
		intent.putExtra("hospitalId", hosptialId);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hospitalId = getIntent().getStringExtra("hospitalId");
		ActionBarUtils.wrapCustomActionBar(
				this,
				getSupportActionBar(),
				getResources().getDrawable(R.drawable.ic_back),
				"添加就诊卡",
				"完成",
				null);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		// Runs in the background so the patient name is filled in without the user choosing one.
		new GetDefaultContactTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			toNext();
			break;
		case R.id.addMedicalCardlayout1:
			new GetContactList(this).execute();
			break;
		case R.id.addMedicalCardlayout2:
			choseCardType();
			break;
		default:
			break;
		}
	}
	/**
	 * Checks run in a fixed order and only the first failure is shown: patient, card type, empty
	 * number, then a number that RegexUtil.isChinese accepts. Only when all pass does it start the
	 * submit task.
	 */
	private void toNext() {
		if(contact==null){
			ToastUtils.show(this,"就诊人不能为空" );
			
		}else{
			if("".equals(medicalState.getText())||medicalState.getText()==null){
				ToastUtils.show(this,"就诊卡类型不能为空" );
			}else{
				if("".equals(medicalCardNumEdit.getText().toString().trim())){
					ToastUtils.show(this,"就诊卡号不能为空" );
				}else{
					if(RegexUtil.isChinese(medicalCardNumEdit.getText().toString().trim())){
						ToastUtils.show(this,"就诊卡号不能为中文" );
					}else{
						new addCardTask(this).execute();
					}
				}
			}
		}
		
		
	}
	private void choseCardType() {
		// The last entry is the cancel row; getView and the click handler both find it as
		// cardTypes.length-1.
		final String[]cardTypes={"自费卡","医保卡","取消"};
		final PopWindowDialog dialog=new PopWindowDialog(this, new BaseAdapter() {
			@Override
			public View getView(int position, View cov,ViewGroup parent) {
				// The recycled view is ignored, so each row is inflated anew, which is acceptable
				// for three rows.
				View convertView=LayoutInflater.from(AddMedicalCardActivity.this).inflate(R.layout.popwindows_listitem, null);
				TextView tv=(TextView) convertView.findViewById(R.id.textView);
				tv.setText(cardTypes[position]);
				if((cardTypes.length-1)==position){
					//如果是取消
					tv.setTextColor(AddMedicalCardActivity.this.getResources().getColor(tb.confclient.R.color.white));
					tv.setBackgroundDrawable(AddMedicalCardActivity.this.getResources().getDrawable(R.drawable.cancle_btn_seletor));
				}else{
					tv.setBackgroundDrawable(AddMedicalCardActivity.this.getResources().getDrawable(R.drawable.pop_item_bg_white_selector));
					tv.setTextColor(AddMedicalCardActivity.this.getResources().getColor(R.color.text_color_gray_light));
				}
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return cardTypes[position];
			}
			
			@Override
			public int getCount() {
				return cardTypes.length;
			}
		});
		dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// For example, position 1 sets "医保卡", while position 2, the cancel row, sets
				// nothing; the popup is dismissed in both cases.
				if(position<(cardTypes.length-1)){
					medicalState.setText(cardTypes[position]);
				}
				dialog.disMiss();
			}
		});
	}
	
	/**
	 * The fetched list is not used here; the dialog receives the stub, and its selection comes
	 * back through onContactSeleted.
	 */
	private void setData(List<ContactEntity> list){
		dialog=new ContactSelectedDialog
				(AddMedicalCardActivity.this, stub, true,AddMedicalCardActivity.this);
		dialog.show();
	}
	private class GetContactList extends
			ProgressRoboAsyncTask<List<ContactEntity>> {
		private Context context;
		protected GetContactList(Activity context) {
			super(context);
			this.context=context;
		}

		@Override
		public List<ContactEntity> call() throws Exception {
			return stub.getContactList();
		}

		@Override
		protected void onSuccess(List<ContactEntity> t) throws Exception {
			super.onSuccess(t);
			setData(t);
		}
	}
	/**
	 * Replaces any default contact loaded earlier with the picked one.
	 */
	@Override
	public void onContactSeleted(ContactEntity contactEntity, boolean isChoosePatient,
			String mobile) {
		this.contact = contactEntity;
		medicalName.setText(contact.getName());		
	}
	/**
	 * Fetches the full contact list on each call and returns the first entry marked default, or
	 * null if no entry is; it blocks on the stub, so it is called only from a task's background
	 * call.
	 */
	private ContactEntity getDefaultContact() throws Exception {
		for (ContactEntity entity :stub.getContactList()) {
			if (entity.isDefault()) {
				return entity;
			}

		}
		return null;
	}
	private class GetDefaultContactTask extends
	ProgressRoboAsyncTask<ContactEntity> {

		protected GetDefaultContactTask(Activity context) {
			super(context);
		}

		@Override
		public ContactEntity call() throws Exception {
			return getDefaultContact();
		}

		@Override
		protected void onSuccess(ContactEntity contact) throws Exception {
			super.onSuccess(contact);
			// The result is stored even when it is null, but the name view is updated only when a
			// default contact was found.
			AddMedicalCardActivity.this.contact = contact;
			if (AddMedicalCardActivity.this.contact != null) {
				medicalName.setText(AddMedicalCardActivity.this.contact.getName());
			}
		}
	}
	private class addCardTask extends
		ProgressRoboAsyncTask<String> {

		protected addCardTask(Activity context) {
			super(context);
		}

		/**
		 * Reads the contact, the card number and the card type from the views; the relation id is
		 * turned into a string by concatenation.
		 */
		@Override
		public String call() throws Exception {
			// 医保卡类型为 "1"，其余（自费卡）为 "3"
			return stub.addCard(
					contact.getId(), 
					medicalCardNumEdit.getText().toString().trim(),
					"医保卡".equals(medicalState.getText().toString())?"1":"3",
					contact.getRelation().getId()+"",
					hospitalId);
		}

		@Override
		protected void onSuccess(String s) throws Exception {
			super.onSuccess(s);
			ToastUtils.show(AddMedicalCardActivity.this, "添加成功");
			// Closes the screen only after the server call succeeds, so on failure the form stays
			// filled in.
			finish();
		}
	}
	/**
	 * Forwards every result to the contact dialog once setData has created one; before that, only
	 * the superclass sees it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (dialog != null) {
			dialog.onActivityResult(requestCode, resultCode, data);
		}
	}
}
