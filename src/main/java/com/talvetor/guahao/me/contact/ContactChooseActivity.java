package com.talvetor.guahao.me.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

/**
 * 选择就诊人（或陪诊人）界面。选中的联系人以EXTRA_CONTACT_ENTITY和EXTRA_MOBILE返回给调用者。
 */
@ContentView(R.layout.contact_choose_activity)
public class ContactChooseActivity extends BaseFragmentActivity implements View.OnClickListener {

	@InjectExtra(value = Intents.EXTRA_IS_CHOOSE_PATIENT, optional = true)
	private boolean isChoosePatient = true;

	private ContactChooseFragment mFragment;

	/**
	 * Opened by action, so the manifest needs com.talvetor.plat.guizhou.CHOOSE_CONTACT.
	 */
	public static Intent createIntent(boolean isChoosePatient) {
		return new Intents.Builder("CHOOSE_CONTACT").isChoosePatient(isChoosePatient).toIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureActionBar();
		if (savedInstanceState == null) {
			mFragment = new ContactChooseFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commit();
		} else {
			mFragment = (ContactChooseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
	}

	private void configureActionBar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				getResources().getDrawable(R.drawable.ic_back),
				isChoosePatient ? "选择就诊人" : "选择陪诊人", "添加", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			mFragment.addContact();
			break;
		default:
			break;
		}
	}

	/**
	 * 联系人列表，点击一行即返回该联系人。
	 */
	public static class ContactChooseFragment extends BaseContactListFragment {

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);
			if (position < 0 || position >= items.size()) {
				return;
			}
			ContactEntity contact = items.get(position);
			Intent data = new Intents.Builder().contactEntity(contact).mobile(contact.getMobile()).toIntent();
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}

		/**
		 * Same rule as the add menu of BaseContactListFragment; the result comes back to this
		 * fragment, which reloads the list.
		 */
		void addContact() {
			if (items.size() >= CONTACT_MAX_NUM) {
				ToastUtils.show(getActivity(), getString(R.string.contact_num_limit_fmt, CONTACT_MAX_NUM));
				return;
			}
			int isDefault = items.size() == 0 ? 1 : 0;
			startActivityForResult(UpdateContactActivity.createIntentForNewContact(getActivity(), isDefault, null), 0);
		}
	}
}
