/*
 * Lists the user's common contacts and routes to editing one or adding one. Each onStart reloads
 * the list from the server through GetContactList, which fills contactList, updates the header
 * count and toggles the empty tip, so returning from UpdateContactActivity shows fresh data. Item
 * clicks and the action bar add button both open UpdateContactActivity for a result. Adding is
 * refused with a dialog once six contacts exist.
 */
package com.talvetor.guahao.me.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * @Description：我的常用就诊人界面
 */
@ContentView(R.layout.my_contact_activity)
public class MyContactActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	@InjectView(R.id.refreshListView)
	private ListView listView;
	@Inject
	private IGuahaoServerStub stub;

	/**
	 * contactList is null until the first load; the adapter copes with that, and new data reaches
	 * it through setList.
	 */
	private MyContactListAdapter adapter;
	private ArrayList<ContactEntity> contactList;
	// 列表头部显示几个常用就诊人
	private TextView numberTitle;
	@InjectView(R.id.contact_empty_tip)
	private View contactEmptyTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configerActionBar();
		adapter = new MyContactListAdapter(this, contactList);
		View headView = LayoutInflater.from(this).inflate(
				R.layout.number_fragment_headview, null);
		numberTitle = (TextView) headView.findViewById(R.id.number_title);
		// The non-selectable header takes position 0, which is why onItemClick subtracts one.
		listView.addHeaderView(headView, null, false);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading in onStart refreshes the list whenever a child activity returns.
		new GetContactList(this).execute();
	}

	private void configerActionBar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				getResources().getDrawable(R.drawable.ic_back), "常用就诊人",
				"添加", null);
	}

	/**
	 * 控制添加按钮的显示隐藏
	 */
	private void updateActionBar(boolean isAdd) {
		// The custom action bar may lack the add button, hence the null check; INVISIBLE keeps the
		// button's space in the layout.
		ActionBar bar = getSupportActionBar();
		Button button = (Button) bar.getCustomView().findViewById(
				R.id.actionbar_next_step);
		if (button != null) {
			if (isAdd) {
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.INVISIBLE);
			}
		}

	}

	private class GetContactList extends
			ProgressRoboAsyncTask<ArrayList<ContactEntity>> {

		protected GetContactList(Activity context) {
			super(context);
		}

		@Override
		public ArrayList<ContactEntity> call() throws Exception {
			return stub.getContactList();
		}

		@Override
		protected void onSuccess(ArrayList<ContactEntity> t) throws Exception {
			contactList = t;
			super.onSuccess(t);
			// The header caps at six. For example, 2 contacts reads as 2 added with 4 more
			// allowed, while 6 gives the full message.
			if (t != null && t.size() == 6) {
				numberTitle.setText("已添加6位就诊人，无法继续添加");
			} else {
				// A null result counts as zero contacts.
				int size = t == null ? 0 : t.size();
				numberTitle.setText("已添加" + size + "位就诊人，还能添加"
						+ (6 - size) + "位就诊人");
			}
			// A null or empty result shows the empty tip in place of the list.
			if (t == null || t.size() == 0) {
				contactEmptyTip.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				contactEmptyTip.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			adapter.setList(t);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position - 1 skips the header row.
		ContactEntity entity = contactList.get(position - 1);
		// An entry with no name or card number opens in new-contact mode with its default flag,
		// and a complete one opens in update mode; both use request code 2.
		if (entity.getName() == null || entity.getName().length() <= 0
				|| entity.getCardNo() == null || entity.getCardNo().length() <= 0) {
			startActivityForResult(
					UpdateContactActivity.createIntentForNewContact(this,
							entity.getIsDefault(), entity),
					2);
		} else {
			startActivityForResult(
					UpdateContactActivity.createIntentForUpdateIntent(this,
							entity), 2);
		}
	}

	/**
	 * 添加常用就诊人
	 */
	private void addContact() {
		// Passes 1 when no contacts are loaded, otherwise 0; request code 3 marks the add flow.
		int needPrompt = 0;
		if (contactList == null || contactList.size() == 0) {
			needPrompt = 1;

		}
		startActivityForResult(
				UpdateContactActivity.createIntentForNewContact(this,
						needPrompt, null), 3);
	}

	/**
	 * 注册button点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			// At six contacts the dialog replaces the add flow; otherwise the add button is made
			// visible and the form is opened.
			if (contactList != null && contactList.size() == 6) {
				showFullContactDialog();
			} else {
				updateActionBar(true);
				addContact();
			}
			break;

		default:
			break;
		}
	}

	private void showFullContactDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage("您已添加6位就诊人，无法继续添加");
		// Not cancelable, so only the button closes it.
		builder.setCancelable(false);
		builder.setPositiveButton("我知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}
}
