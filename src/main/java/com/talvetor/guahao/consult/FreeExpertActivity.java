/*
 * Shows a paged list of free-clinic doctors titled "今日义诊". Data is loaded by a background task
 * that calls the injected server stub with the volunteer sort and the volunteer-only flag. After
 * each load, doctors whose ID has already been seen are removed from the returned list. The ID map
 * is never cleared, so the check covers every load made by this activity. Tapping a row opens that
 * doctor's home page on its consult tab.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.guahao.PageItemClickActivity;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FreeExpertActivity extends PageItemClickActivity<RecommendDoctor>
		implements View.OnClickListener {

	private List<Department> deptList; // 科室list
	public View lastView; // 上一次点击的科室view
	// 排序:志愿者自定义排序
	private static String sort = "volunteer_custom";
	// 只查有志愿者的医生：1
	private static int volunteerDoctor = 1;
	// 当前科室ID
	public String currentDepartId = "";
	// 科室是否更新
	private boolean togetDept = false;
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
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanRefresh(false);
		configActionBar();
		// The stub receives this list in every request; it starts empty, and togetDept stays
		// false, so no department data is asked for here.
		deptList = new ArrayList<Department>();
		loadDate();
	}

	private void configActionBar() {
		Drawable backBtnRes = getResources().getDrawable(R.drawable.ic_back);
		ActionBarUtils
		        .wrapCustomActionBar(this, getSupportActionBar(),
		                        backBtnRes, "今日义诊", "",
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
		// dateList and the adapter positions come from the base class, so position indexes the
		// same list the adapter shows.
		RecommendDoctor doctor = dateList.get(position);
		startActivity(DoctorHomeActivity.createIntents(
		                        doctor.getDoctorId(), DoctorHomeActivity.CONSULT_PAGE));
	}

	@Override
	protected BaseItemListAdapter<RecommendDoctor> createAdapter(
	                        List<RecommendDoctor> dateList) {
		return new FreeExpertAdapter(this, dateList);
	}

	@Override
	protected PageItemResult<RecommendDoctor> creatLoader() throws Exception {
		// pageNo and pageSize come from the base class; currentDepartId stays empty because this
		// screen has no department picker.
		return mStub.getMoreRecommendDoctor(pageNo, pageSize, currentDepartId,
		                        deptList, togetDept, sort, volunteerDoctor);
	}

	@Override
	protected void loadFinish(PageItemResult<RecommendDoctor> result) {
		super.loadFinish(result);
		List<RecommendDoctor> doctorList = result.getList();

		// Example with IDs [a, b, a, c] and an empty map: a and b are recorded, the second a is
		// removed so c moves to index 2, and i is stepped back so c is still checked and recorded.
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
		return "今日暂无义诊医生";
	}

	/*
         * (non-Javadoc)
         * 
         * @see com.talvetor.guahao.PageItemClickActivity#setContentView()
         */
	@Override
	protected void setContentView() {
		setContentView(R.layout.free_expert_activity);
	}

	/*
         * (non-Javadoc)
         * 
         * @see com.talvetor.guahao.PageItemClickActivity#loadDate()
         */
	@Override
	protected void loadDate() {
		// A new task is created for each call, because an AsyncTask instance can only be executed
		// once.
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
			// This runs off the UI thread, so the network request inside creatLoader does not
			// block the screen.
			return creatLoader();
		}

		@Override
		protected void onSuccess(PageItemResult<RecommendDoctor> t)
		                        throws Exception {
			super.onSuccess(t);
			// The loaded page is passed on to the base class's onLoadFinish.
			onLoadFinish(t);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// The exception is turned into a readable message before it reaches the base class's
			// failure handler.
			onLoadFailed(ExceptionUtils.formatExceptionMessage(e));
		}

	}
}
