/*
 * Runs a question-by-question self-check for one symptom, with the symptom and an optional
 * hospital id arriving as intent extras. GetDiagnoseTask asks mStub for the first question, and
 * every click on ok or cancel marks the top question's isSelect and fetches the next question from
 * it. Questions that are not final are pushed onto diagnoseEntityStack and shown. A final answer
 * opens DiagnoseResultActivity for a result, and an OK result from it finishes this screen too.
 * The stack, symptom and hospital id go into the instance state, so a recreated screen shows the
 * same question without a new request.
 */
package com.talvetor.guahao.intelligentDiagnose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.Stack;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_intelligent_activity_current_diagnose_choose)
public class DiagnoseChooseActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final String DIAGNOSE = "DiagnoseChooseActivity";
    private static final String SYMPTOMNTITY = "SymptomChooseActivity";
    private static final int DIAGNOSERESULT = 1;
	@Inject
	private IGuahaoServerStub mStub;

	@InjectView(R.id.diagnose_type_title)
	private TextView diagnoseTypeTitle;
	@InjectView(R.id.diagnose_type_number)
	private TextView diagnoseTypeNumber;
	@InjectView(R.id.diagnose_type_container)
	private TextView diagnoseTypeContainer;
	@InjectView(R.id.diagnose_type_layout)
	private LinearLayout diagnoseTypeLayout;
	@InjectView(R.id.diagnose_ok)
	private TextView diagnoseOk;
	@InjectView(R.id.diagnose_cancel)
	private TextView diagnoseCancel;
	private SymptomEntity symptomEntity;
	private String hospitalId;

	/**
	 * Holds every non-final question received, in order; the top is the one on screen and the one
	 * the next request answers.
	 */
	Stack<DiagnoseEntity> diagnoseEntityStack = new Stack<DiagnoseEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		symptomEntity = (SymptomEntity) i
				.getSerializableExtra("SYMPTOM");
		hospitalId = i.getStringExtra("hospitalId");
		// Saved values replace the intent extras, so a recreated screen resumes mid-questionnaire.
		if (savedInstanceState != null) {
			//恢复实体
			symptomEntity = (SymptomEntity) savedInstanceState
					.get("SymptomChooseActivity");
			Stack<DiagnoseEntity> serializableExtra = (Stack<DiagnoseEntity>) savedInstanceState
					.getSerializable("DiagnoseChooseActivity");
			diagnoseEntityStack = serializableExtra;
			hospitalId = savedInstanceState.getString("hospitalId");
		}

		configureActionBar();
		init();
	}

	private void init() {
		diagnoseOk.setOnClickListener(this);
		diagnoseCancel.setOnClickListener(this);
		// 异步初始化界面
		if (diagnoseEntityStack.isEmpty()) {
			// An empty stack means no question has arrived yet, so way 0 asks for the first one;
			// otherwise the top is redrawn with no request.
			new GetDiagnoseTask(this, 0).execute();
		} else {
			updateDiagnoseView(diagnoseEntityStack.peek());
		}
	}

	private void configureActionBar() {
		// A null symptom name formats as an empty string in the title.
		String title = getString(R.string.diagnose_choose_title_fmt,
				symptomEntity.name != null ? symptomEntity.name : "");
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), title);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
	}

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

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存实体
		outState.putSerializable("DiagnoseChooseActivity", diagnoseEntityStack);
        outState.putSerializable("SymptomChooseActivity", symptomEntity);
        outState.putString("hospitalId", hospitalId);
	}

	// 按钮的响应方式
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diagnose_ok:
			if (!diagnoseEntityStack.isEmpty()) {
				diagnoseEntityStack.peek().isSelect = "1";
			}
			break;
		case R.id.diagnose_cancel:
			if (!diagnoseEntityStack.isEmpty()) {
				diagnoseEntityStack.peek().isSelect = "0";
			}
			break;
		default:
			break;
		}
		// Every click sends a request. While the stack is still empty it asks for the first
		// question again, because peek on an empty Stack throws EmptyStackException.
		if (diagnoseEntityStack.isEmpty()) {
			// 异步第一次获取症状
			new GetDiagnoseTask(this, 0).execute();
		} else {
			// 异步根据当前问题获取下一个问题
			new GetDiagnoseTask(this, 1).execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the result screen is passed up to this screen's caller and closes this
		// screen as well.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	// 异步获取诊断结果
	private class GetDiagnoseTask extends ProgressRoboAsyncTask<DiagnoseEntity> {
		private int way;

		protected GetDiagnoseTask(Activity context, int way) {
			super(context);
			this.way = way;

		}

		@Override
		public DiagnoseEntity call() throws Exception {
			// Way 0 sends the symptom; any other way sends the top question carrying its isSelect
			// answer. That request uses the overload without hospitalId when the id is null.
			return way == 0 ? mStub.getDiagnoset(symptomEntity, hospitalId)
					: (hospitalId == null ? mStub.getDiagnose(diagnoseEntityStack.peek())
							: mStub.getDiagnose(diagnoseEntityStack.peek(),
									hospitalId));
		}

		@Override
		protected void onSuccess(DiagnoseEntity diagnoseEntity) throws Exception {
			super.onSuccess(diagnoseEntity);
			// 获取对象为空时不改变页面
			if (diagnoseEntity == null) {
				return;
			}
			// 更改布局
			if ("0".equals(diagnoseEntity.isEnd)) {
				// Only isEnd exactly "0" continues the questions. Null or any other value is
				// treated as final; for example, isEnd "1" goes straight to the result screen.
				diagnoseEntityStack.add(diagnoseEntity);
				updateDiagnoseView(diagnoseEntity);
			}
			// 切换activity获得结果
			else {
				Intent i = new Intent(DiagnoseChooseActivity.this,
						DiagnoseResultActivity.class);
				i.putExtra("DIAGNOSE", diagnoseEntity);
				i.putExtra("hospitalId", hospitalId);
				startActivityForResult(i, DIAGNOSERESULT);
			}

		}

	}

	// 改变界面
	public void updateDiagnoseView(DiagnoseEntity diagnoseEntity) {
		// With level "3" the title reads 问题3 and the number box shows 3.
		diagnoseTypeTitle.setText("问题" + diagnoseEntity.level);
		diagnoseTypeNumber.setText(diagnoseEntity.level);
		diagnoseTypeContainer.setText(diagnoseEntity.diagnoseContent);
		// 背景框重新measure
		diagnoseTypeLayout.measure(diagnoseTypeLayout.getWidth(),
				diagnoseTypeLayout.getHeight());
	}

}
