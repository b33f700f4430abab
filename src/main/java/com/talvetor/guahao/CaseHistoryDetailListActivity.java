/*
 * Shows the case-history list for the contact passed in the "ContactEntity" intent extra, placing
 * CaseHistoryDetailListFragment2 for that contact's id in the container. The title is a label from
 * showContent followed by "的病历". Without the extra, neither the title nor the list is set up.
 */
package com.talvetor.guahao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.fragment.CaseHistoryDetailListFragment2;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

/**
 * 病历资料列表页面
 *
 */
@ContentView(R.layout.gh_activity_casehistory_detaillist)
public class CaseHistoryDetailListActivity extends BaseFragmentActivity {

	private ContactEntity contactEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contactEntity = (ContactEntity) getIntent().getSerializableExtra(
				"ContactEntity");
		if (contactEntity != null) {
			ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
					getSupportActionBar(),
					showContent(contactEntity.getName(),
							contactEntity.getMobile(), contactEntity.getId(),
							contactEntity.getCardNo()) + "的病历");
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(R.drawable.ic_back);

			initListFragment(contactEntity);
		}
	}

	/**
	 * Uses replace rather than add, so each run of onCreate leaves one list fragment in the
	 * container.
	 */
	private void initListFragment(ContactEntity contactEntity) {
		Fragment newFragment = CaseHistoryDetailListFragment2
				.createInstance(contactEntity.getId());
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.casehistory_detail_list, newFragment);
		ft.commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true for every item, handled or not.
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

	/**
	 * Picks the first non-empty of name, mobile and card number, and otherwise returns the id as
	 * is, even if null. For example, an empty name and mobile "13800000000" yields the mobile.
	 */
	private String showContent(String name, String mobile, String id,
			String cardNo) {
		if (name != null && name.length() > 0) {
			return name;
		}

		if (mobile != null && mobile.length() > 0) {
			return mobile;
		}

		if (cardNo != null && cardNo.length() > 0) {
			return cardNo;
		}

		return id;
	}

}
