/*
 * Shows a doctor's weekly video consultation schedule. createIntent packs the doctor id and name
 * as extras, and the activity receives them through injected fields. onCreate sets up the action
 * bar, writes a heading with the doctor name and starts GetScheduleListTask, which fetches the
 * schedule through the server stub. When a non-empty list comes back, GroupAdapter renders one row
 * per schedule day with a weekday icon and name. Each row holds a ChildAdapter grid that lists
 * that day's start and end times.
 */
package com.talvetor.guahao.videoconsult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.view.NoScrollGridView;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.video_consult_schedule_activity)
public class VideoConsultScheduleActivity extends BaseActivity implements View.OnClickListener {
	// 星期对应的图标
	private static final int[] WEEK_ICON_ARRAY = new int[] { R.drawable.icon_week_1, R.drawable.icon_week_2,
			R.drawable.icon_week_3, R.drawable.icon_week_4, R.drawable.icon_week_5, R.drawable.icon_week_6,
			R.drawable.icon_week_7 };
	private static final String KEY_DOCTOR_ID = "doctor_id";
	// 医生id
	@InjectExtra(KEY_DOCTOR_ID)
	private String doctorId;
	private static final String KEY_DOCTOR_NAME = "doctor_name";
	// 医生名字
	@InjectExtra(KEY_DOCTOR_NAME)
	private String doctorName;
	@InjectView(R.id.schedule_info)
	private TextView scheduleInfoView;
	@InjectView(R.id.listView)
	private ListView listView;
	@Inject
	private IGuahaoServerStub mStub;
	/**
	 * Localized weekday names from R.array.week_array, loaded in init and indexed by weekDay - 1
	 * in GroupAdapter, so the array needs at least seven entries.
	 */
	private String[] weekDayArray;
	
	/**
	 * 跳转到视频排班界面
	 * 
	 * @param doctorId 医生id
	 * @param doctorName 医生名字
	 */
	public static Intent createIntent(Context context, String doctorId, String doctorName) {
		Intent intent = new Intent(context, VideoConsultScheduleActivity.class);
		intent.putExtra(KEY_DOCTOR_ID, doctorId);
		intent.putExtra(KEY_DOCTOR_NAME, doctorName);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		init();
	}
	
	/**
	 * 初始化数据
	 */
	private void init() {
		weekDayArray = getResources().getStringArray(R.array.week_array);
		// Fills the doctor name into the format string video_schedule_info for the heading above
		// the list.
		scheduleInfoView.setText(String.format(getString(R.string.video_schedule_info), doctorName));
		// weekDayArray is filled on the line above, before the task starts, so it is ready by the
		// time the adapter reads it.
		new GetScheduleListTask(this, doctorId).execute();
	}

	private void initActionBar() {
		Drawable resback = getResources().getDrawable(R.drawable.ic_back);
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), resback,
				getString(R.string.expert_consult_video_title), "", null);
	}

	@Override
	public void onClick(View v) {
		// Only the action bar's home button is handled, and it closes the screen; clicks on any
		// other id are ignored.
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 异步获取排班列表
	 * 
	 */
	class GetScheduleListTask extends ProgressRoboAsyncTask<List<VideoConsultScheduleListEntity>> {
		private String doctorId;

		protected GetScheduleListTask(Activity context, String doctorId) {
			super(context);
			this.doctorId = doctorId;
		}

		@Override
		public List<VideoConsultScheduleListEntity> call() throws Exception {
			// Fetches the schedule for the doctorId given to the constructor through the injected
			// server stub; any exception is thrown out of call to ProgressRoboAsyncTask.
			return mStub.getVideoConsultScheduleList(doctorId);
		}

		@Override
		protected void onSuccess(List<VideoConsultScheduleListEntity> list) throws Exception {
			super.onSuccess(list);
			// A null or empty result leaves the list without an adapter, so the list area stays
			// blank and no error is shown.
			if (list != null && list.size() > 0) {
				listView.setAdapter(new GroupAdapter(VideoConsultScheduleActivity.this, list));
			}
		}

	}

	/**
	 * 排班列表展示
	 * 
	 */
	class GroupAdapter extends BaseItemListAdapter<VideoConsultScheduleListEntity> {
		public GroupAdapter(Activity context, List<VideoConsultScheduleListEntity> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VideoConsultScheduleListEntity entity = items.get(position);
			GroupAdapter.ViewHolder holder;
			// View recycling: a row is inflated and its child views are cached in a ViewHolder tag
			// only when no convertView is supplied. Otherwise the cached holder is reused, and
			// every field is rewritten below.
			if (convertView == null) {
				convertView = LayoutInflater.from(VideoConsultScheduleActivity.this).inflate(
						R.layout.video_consult_schedule_item, null);
				holder = new GroupAdapter.ViewHolder();
				holder.iconView = (ImageView) convertView.findViewById(R.id.week_icon);
				holder.weekView = (TextView) convertView.findViewById(R.id.week_name);
				holder.scheduleDateView = (TextView) convertView.findViewById(R.id.schedule_date);
				holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.schedules);
				convertView.setTag(holder);
			} else {
				holder = (GroupAdapter.ViewHolder) convertView.getTag();
			}

			int week = entity.getWeekDay();
			// weekDay is expected in 1–7 and mapped to index weekDay - 1, so 3 picks icon_week_3
			// and weekDayArray[2]. Out-of-range values hide the icon and name instead of indexing
			// outside the arrays. Both branches set visibility because a recycled row may carry
			// the other state.
			if (week >= 1 && week <= 7) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.weekView.setVisibility(View.VISIBLE);
				holder.iconView.setImageResource(WEEK_ICON_ARRAY[week - 1]);
				holder.weekView.setText(weekDayArray[week - 1]);
			} else {
				holder.iconView.setVisibility(View.GONE);
				holder.weekView.setVisibility(View.GONE);
			}

			holder.scheduleDateView.setText(entity.getScheduleDate());
			// A fresh ChildAdapter is set on the nested grid at every bind, so a recycled row
			// shows only this day's time slots.
			holder.gridView.setAdapter(new ChildAdapter(VideoConsultScheduleActivity.this, entity.getScheduleList()));
			return convertView;
		}

		class ViewHolder {
			ImageView iconView;
			TextView weekView;
			TextView scheduleDateView;
			NoScrollGridView gridView;
		}

	}

	/**
	 * 排班时间展示，即每个星期对应的排班时间
	 * 
	 */
	class ChildAdapter extends BaseItemListAdapter<VideoConsultScheduleEntity> {
		public ChildAdapter(Activity context, List<VideoConsultScheduleEntity> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VideoConsultScheduleEntity entity = items.get(position);
			ChildAdapter.ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(VideoConsultScheduleActivity.this).inflate(
						R.layout.video_consult_schedule_child_item, null);
				holder = new ChildAdapter.ViewHolder();
				holder.timeView = (TextView) convertView.findViewById(R.id.schedule_time);
				convertView.setTag(holder);
			} else {
				holder = (ChildAdapter.ViewHolder) convertView.getTag();
			}
			// Each grid cell shows one slot, formatted from video_schedule_time with the start
			// time first and the end time second.
			holder.timeView.setText(String.format(
					getString(R.string.video_schedule_time), entity.getStartTime(), entity.getEndTime()));
			return convertView;
		}

		class ViewHolder {
			TextView timeView;
		}
	}
}
