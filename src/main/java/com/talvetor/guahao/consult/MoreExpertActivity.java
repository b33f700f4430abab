/*
 * Shows a paged list of consultation experts that can be filtered by department. deptList is
 * seeded with a "全部科室" entry whose ID is empty, and the first request sets togetDept so the stub
 * also supplies departments. The first loadFinish then builds a two-column grid of department
 * buttons inside a toggleable panel and clears the flag. Tapping a different department stores its
 * ID, updates the header and refreshes the list. Duplicate doctor IDs are removed within each
 * loaded result.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.PageItemClickActivity;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ChangePxAndDpUtil;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreExpertActivity extends PageItemClickActivity<RecommendDoctor>
		implements View.OnClickListener {
	/**
	 * The department panel that openDeptLayout shows and hides; deptOpenFlag records whether it is
	 * open and starts false, meaning closed.
	 */
	private View deptPopwindow;
	private TextView tv_dept;
	private LinearLayout ll_dept;
	private ImageView iv_arrow;
	private LinearLayout flowLayout;
	private View viewBlank;
	private boolean deptOpenFlag = false;

	private List<Department> deptList; // 科室list
	public View lastView; // 上一次点击的科室view
	// 排序:专家咨询自定义排序
	private static String sort = "consult_custom";
	// 当前科室ID
	public String currentDepartId = "";
	// 科室是否更新
	private boolean togetDept = true;
	// 剔除重复的医生
	private HashMap<String, String> doctIdMap = new HashMap<String, String>();

	@Inject
	IGuahaoServerStub mStub;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		// The department header and the blank area both call the same toggle.
		case R.id.ll_dept:
			openDeptLayout();
			break;
		case R.id.view_blank:
			openDeptLayout();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deptPopwindow = findViewById(R.id.dept_popwindow);
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		ll_dept = (LinearLayout) findViewById(R.id.ll_dept);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		flowLayout = (LinearLayout) findViewById(R.id.flow_layout);
		viewBlank = findViewById(R.id.view_blank);
		viewBlank.setOnClickListener(this);
		setCanRefresh(false);
		ll_dept.setOnClickListener(this);
		configActionBar();
		deptList = new ArrayList<Department>();
		// 初始化未选择科室
		Department department = new Department();
		department.setDepartmentId("");
		department.setDepartmentName("全部科室");
		deptList.add(department);
		// deptList must exist before loading, because creatLoader passes it to the stub together
		// with togetDept = true.
		loadDate();
	}

	private void configActionBar() {
		Drawable backBtnRes = getResources().getDrawable(R.drawable.ic_back);
		ActionBarUtils
		        .wrapCustomActionBar(this, getSupportActionBar(),
		                        backBtnRes, "向专家咨询", "",
		                        null)
		        .setHomeButtonEnabled(true);
	}

	/*
         * (non-Javadoc)
         * 
         * @see com.talvetor.guahao.PageItemClickActivity#initHeadView()
         */
	@Override
	protected View initHeadView() {
		return null;
	}

	@Override
	protected void itemClick(ListView l, View v, int position, long id) {
		RecommendDoctor doctor = dateList.get(position);
		startActivity(DoctorHomeActivity.createIntents(
		                        doctor.getDoctorId(), DoctorHomeActivity.CONSULT_PAGE));
	}

	@Override
	protected BaseItemListAdapter<RecommendDoctor> createAdapter(
	                        List<RecommendDoctor> dateList) {
		return new MoreExpertAdapter(this, dateList);
	}

	@Override
	protected PageItemResult<RecommendDoctor> creatLoader() throws Exception {
		// Passes -1 as the last argument instead of the volunteer-only value 1 used for
		// free-clinic doctors.
		return mStub.getMoreRecommendDoctor(pageNo, pageSize, currentDepartId,
		                        deptList, togetDept, sort, -1);
	}

	@Override
	protected void loadFinish(PageItemResult<RecommendDoctor> result) {
		super.loadFinish(result);
		// 科室
		if (deptList != null && togetDept) {
			togetDept = false;
			flowLayout.removeAllViews();
			// 获取LayoutInflater对象
			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout layout = null;
			// Buttons are paired into rows. A row is created at each even index and the odd index
			// joins it, so five departments give the rows [0,1], [2,3] and [4, filler].
			for (int i = 0; i < deptList.size(); i++) {
				if (i % 2 == 0) {
					layout = new LinearLayout(this);
				}
				TextView textView = (TextView) inflater.inflate(
				                        R.layout.department_item, null);
				textView.setText(deptList.get(i).getDepartmentName());

				// Index 0 starts highlighted and becomes lastView, so the first tap on another
				// department can reset its style.
				if (i == 0) { // 初始时，将全部科室设为选中状态
					textView.setBackgroundResource(R.drawable.blue_border_select);
					textView.setTextColor(getResources().getColor(
					                        R.color.doctor_selected_title_bg));
					lastView = textView;
				}
				textView.setOnClickListener(new DeptClickListener(deptList
				                        .get(i)));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				                        LinearLayout.LayoutParams.MATCH_PARENT,
				                        LinearLayout.LayoutParams.WRAP_CONTENT);
				// With weight 1, both cells in a row share its width equally.
				params.weight = 1.0f;
				params.rightMargin = ChangePxAndDpUtil.dip2px(this, 10);
				textView.setLayoutParams(params);
				layout.addView(textView);

				// 当科室的数目为奇数时自动填补右边的空白
				if (i == deptList.size() - 1 && i % 2 == 0) {
					View v = new View(this);
					v.setLayoutParams(params);
					layout.addView(v);
				}

				// Each row is attached to flowLayout when it is created; the odd-index button is
				// then added to that already-attached row.
				if (i % 2 == 0) {
					LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					                        LinearLayout.LayoutParams.MATCH_PARENT,
					                        LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutparams.bottomMargin = ChangePxAndDpUtil.dip2px(this,
					                        10);
					layout.setLayoutParams(layoutparams);
					flowLayout.addView(layout);
				}

			}
		}

		List<RecommendDoctor> doctorList = result.getList();
		// Clearing the map first means duplicates are removed only within this one result.
		doctIdMap.clear();
		for (int i = 0; i < doctorList.size(); i++) {
			RecommendDoctor doctor = doctorList.get(i);
			if (doctIdMap.containsKey(doctor.getDoctorId())) {
				doctorList.remove(doctor);
				// 删除后元素前移，重新检查当前位置
				i--;
			} else {
				doctIdMap.put(doctor.getDoctorId(), "");
			}
		}

	}

	/*
         * (non-Javadoc)
         * 
         * @see com.talvetor.guahao.PageItemClickActivity#getEmptyString()
         */
	@Override
	public String getEmptyString() {
		return "";
	}

	/*
         * (non-Javadoc)
         * 
         * @see com.talvetor.guahao.PageItemClickActivity#setContentView()
         */
	@Override
	protected void setContentView() {
		setContentView(R.layout.gh_acitivity_more_expert);
	}

	/*
         * (non-Javadoc)
         * 
         * @see com.talvetor.guahao.PageItemClickActivity#loadDate()
         */
	@Override
	protected void loadDate() {
		new LoadDateTask(this).execute();
	}

	private class LoadDateTask
	                        extends
	                        ProgressRoboAsyncTask<PageItemResult<RecommendDoctor>> {

		protected LoadDateTask(Activity context) {
			super(context);
		}

		@Override
		public PageItemResult<RecommendDoctor> call() throws Exception {
			return creatLoader();
		}

		@Override
		protected void onSuccess(PageItemResult<RecommendDoctor> t)
		                        throws Exception {
			super.onSuccess(t);
			onLoadFinish(t);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			onLoadFailed(ExceptionUtils.formatExceptionMessage(e));
		}
	}

	/**
	 * 展开或合并科室
	 */
	private void openDeptLayout() {
		// Each call flips the state: an open panel shows the btn_blue_open arrow, and a closed one
		// shows btn_blue_close and is set to GONE.
		deptOpenFlag = !deptOpenFlag;
		if (deptOpenFlag) {
			iv_arrow.setBackgroundResource(R.drawable.btn_blue_open);
			deptPopwindow.setVisibility(View.VISIBLE);
		} else {
			iv_arrow.setBackgroundResource(R.drawable.btn_blue_close);
			deptPopwindow.setVisibility(View.GONE);
		}
	}

	/**
	 * @ClassName DeptClickListener
	 * @Description 科室点击事件的处理
	 *
	 */
	class DeptClickListener implements View.OnClickListener {
		/**
		 * The department this button stands for; its ID becomes the list filter.
		 */
		private Department mLabel;

		public DeptClickListener(Department label) {
			mLabel = label;
		}

		@Override
		public void onClick(View view) {
			// 刷新科室数据
			currentDepartId = mLabel.getDepartmentId();
			// The header shows the chosen department even when the same button is tapped again.
			tv_dept.setText(mLabel.getDepartmentName());

			// 设置所选中科室的背景色和字体颜色
			view.setBackgroundResource(R.drawable.blue_border_select);
			((TextView) view).setTextColor(getResources().getColor(
			                        R.color.doctor_selected_title_bg));
			// The list is refreshed only when a different button is tapped. Re-tapping the
			// selected one just reapplies its style and toggles the panel. togetDept stays false,
			// so departments are not requested again.
			if (lastView != null && lastView != view) {
				lastView
				                        .setBackgroundResource(R.drawable.gray_border);
				((TextView) lastView).setTextColor(getResources().getColor(
				                        R.color.text_color_gray));
				togetDept = false;
				refresh();
			}
			// Remembered so the next selection can restore this button's gray style.
			lastView = view;
			// Toggles the panel, which closes it when it was opened through the header.
			openDeptLayout();
		}
	}
}
