package com.talvetor.guahao.me.contact;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.PopWindowDialog;

import java.util.List;

/**
 * 从服务器取常用就诊人，在底部弹出列表中选择，结果交给OnContactSeletedListener。
 * 没有联系人或所选联系人资料不全时打开UpdateContactActivity；宿主把onActivityResult转给本对话框，
 * 返回成功后重新加载并再次弹出列表。
 */
public class ContactSelectedDialog implements AdapterView.OnItemClickListener {

	private static final int ADD_CONTACT = 0x4C01;
	private static final int COMPLETE_CONTACT = 0x4C02;

	private Activity mActivity;
	private IGuahaoServerStub mStub;
	private boolean isChoosePatient;
	private OnContactSeletedListener mListener;
	private List<ContactEntity> mContacts;
	private PopWindowDialog mPopWindow;

	public ContactSelectedDialog(Activity activity, IGuahaoServerStub stub,
			boolean isChoosePatient, OnContactSeletedListener listener) {
		this.mActivity = activity;
		this.mStub = stub;
		this.isChoosePatient = isChoosePatient;
		this.mListener = listener;
	}

	public void show() {
		new GetContactListTask(mActivity).execute();
	}

	private void showContacts(List<ContactEntity> contacts) {
		mContacts = contacts;
		if (contacts == null || contacts.size() == 0) {
			ToastUtils.show(mActivity, "请先添加就诊人");
			mActivity.startActivityForResult(
					UpdateContactActivity.createIntentForNewContact(mActivity, 1, null), ADD_CONTACT);
			return;
		}
		mPopWindow = new PopWindowDialog(mActivity, new PopContactSelectAdapter(contacts, mActivity));
		mPopWindow.setTopTitle(isChoosePatient ? "选择就诊人" : "选择陪诊人");
		mPopWindow.getListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPopWindow.disMiss();
		// The row after the last contact is the cancel row.
		if (position >= mContacts.size()) {
			return;
		}
		ContactEntity contact = mContacts.get(position);
		if (contact.getName() == null || contact.getName().length() <= 0
				|| contact.getCardNo() == null || contact.getCardNo().length() <= 0) {
			ToastUtils.show(mActivity, "请先完善就诊人信息");
			mActivity.startActivityForResult(UpdateContactActivity.createIntentForNewContact(
					mActivity, contact.getIsDefault(), contact), COMPLETE_CONTACT);
			return;
		}
		if (mListener != null) {
			mListener.onContactSeleted(contact, isChoosePatient, contact.getMobile());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == ADD_CONTACT || requestCode == COMPLETE_CONTACT)
				&& resultCode == Activity.RESULT_OK) {
			show();
		}
	}

	private class GetContactListTask extends ProgressRoboAsyncTask<List<ContactEntity>> {

		protected GetContactListTask(Activity context) {
			super(context);
		}

		@Override
		public List<ContactEntity> call() throws Exception {
			return mStub.getContactList();
		}

		@Override
		protected void onSuccess(List<ContactEntity> t) throws Exception {
			super.onSuccess(t);
			showContacts(t);
		}
	}

	public interface OnContactSeletedListener {
		public void onContactSeleted(ContactEntity contact, boolean isChoosePatient, String mobile);
	}
}
