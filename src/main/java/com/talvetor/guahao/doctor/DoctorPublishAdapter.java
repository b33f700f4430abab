/*
 * Binds doctor publish entries to list rows that show the modification month and day, then either
 * a clickable article title-and-content block or a plain description, and then a grid of images.
 * Each row's grid gets one ImageAdapter the first time the row is bound. Later binds point that
 * same adapter at the current entity, so recycled rows reuse it. Grid taps go through
 * ImageItemClickListener, which reads the entity back from the grid's adapter and passes it, the
 * tap index and the image URL to the listener set by setOnImageItemClickListener. Tapping the
 * title block opens the entry's article URL in WebShareAcvtiity.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.server.entity.DoctorPublishEntity;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DoctorPublishAdapter extends BaseItemListAdapter<DoctorPublishEntity> {

	/**
	 * Obtained once from ImageLoader.getInstance and used by every nested ImageAdapter to fill its
	 * image cells.
	 */
	private ImageLoader mImageLoader;

	private OnImageItemClickListener mOnImageItemClickListener;

	public DoctorPublishAdapter(Activity ctx, List<DoctorPublishEntity> list) {
		super(ctx, list);
		mImageLoader = ImageLoader.getInstance(ctx);
	}

	/**
	 * Returns this so the call can be chained onto the constructor. The listener is read at tap
	 * time, so setting it after rows exist still takes effect.
	 */
	public DoctorPublishAdapter setOnImageItemClickListener(OnImageItemClickListener listener) {
		mOnImageItemClickListener = listener;
		return this;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final DoctorPublishEntity entity = items.get(position);

		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// below only run for freshly inflated rows.
		if (null != convertView) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.gh_doctor_publish, null);
			holder = new ViewHolder();
			holder.itemTime = convertView.findViewById(R.id.itemTime);
			holder.textMonth = (TextView) convertView.findViewById(R.id.textMonth);
			holder.textDay = (TextView) convertView.findViewById(R.id.textDay);
			holder.textContent = (TextView) convertView.findViewById(R.id.textContent);
			holder.textTile=(TextView) convertView.findViewById(R.id.textTitle);
			holder.textdescript=(TextView) convertView.findViewById(R.id.textdescript);
			holder.gridImageList = (GridView) convertView.findViewById(R.id.gridImageList);
			// Attached once per inflated row, not per bind. It resolves the entity from the grid's
			// adapter when tapped, so it stays correct after the row is recycled.
			holder.gridImageList.setOnItemClickListener(new ImageItemClickListener(this));
			holder.textTitleContentLl=(LinearLayout) convertView.findViewById(R.id.text_title_content_ll);
			convertView.setTag(holder);
		}

		// Set again on every bind because the anonymous listener captures this position's entity;
		// reusing the old listener would open the previous entry's URL.
		holder.textTitleContentLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity != null&&entity.getExpertArticleUrl()!=null&&entity.getExpertArticleUrl().length()>0) {
					Intent intent = WebShareAcvtiity.createIntent(context, entity.getExpertArticleUrl(), true, 0);
					context.startActivity(intent);
				}

			}
		});

		if (null != entity) {
			try {
				// If getGmtModified cannot be parsed, the catch below leaves the month and day
				// views untouched.
				Date createTime = FormatUtils.parseStringToDate(entity.getGmtModified());
				Calendar c = Calendar.getInstance();
				c.setTime(createTime);

				String[] months = context.getResources().getStringArray(R.array.month_of_year);
				// Calendar.MONTH is zero-based, so it indexes month_of_year directly; for example,
				// March yields 2, which selects the third entry. Calendar.DATE is the day of the
				// month.
				holder.textMonth.setText(months[c.get(Calendar.MONTH)]);
				holder.textDay.setText(String.valueOf(c.get(Calendar.DATE)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Only entries whose article id differs from -1 cap textContent at two lines.
			if(entity.getExpertArticleId()!=-1){
				holder.textContent.setMaxLines(2);
			}

			// Null only the first time this row view is bound. Later binds reuse the existing
			// adapter and swap its entity further down.
			ImageAdapter adapter = (ImageAdapter) holder.gridImageList.getAdapter();
			if (null == adapter) {
				adapter = new ImageAdapter(context, entity);
				holder.gridImageList.setAdapter(adapter);
			}

			// Hides the grid when the image list is null or empty.
			if (null != entity.getImagePathList() && entity.getImagePathList().size() > 0) {
				holder.gridImageList.setVisibility(View.VISIBLE);
			} else {
				holder.gridImageList.setVisibility(View.GONE);
			}
			
			// A non-empty article URL selects the title-and-content block, which the click
			// listener above opens. Otherwise the content goes into the plain description view and
			// the block is hidden.
			if(entity.getExpertArticleUrl()!=null&&entity.getExpertArticleUrl().length()>0){
				holder.textContent.setText(entity.getContent());
				holder.textTile.setText(entity.getExpertArticleTitle());
				holder.textTitleContentLl.setVisibility(View.VISIBLE);
				holder.textdescript.setVisibility(View.GONE);
			}else{
				holder.textdescript.setText(entity.getContent());
				holder.textTitleContentLl.setVisibility(View.GONE);
				holder.textdescript.setVisibility(View.VISIBLE);
			}

			// ---- Bind data
			adapter.setDoctPublish(entity);
			// The adapter now holds this entity, and getCount reads the new image list, so
			// notifying redraws a recycled row's grid with this entry's images.
			adapter.notifyDataSetChanged();
		}
		return convertView;
	}

	/**
	 * True when the previous item's modification string equals this one's. Position 0 has no
	 * predecessor and always gives false.
	 */
	private boolean isHideTime(int position) {
		return (position <= 0) ? false : items.get(position - 1).getGmtModified().equals(items.get(position).getGmtModified());
	}

	private class ViewHolder {
		public View itemTime;
		public TextView textMonth;
		public TextView textDay;
		public TextView textContent;
		public TextView textTile;
		public TextView textdescript;
		public GridView gridImageList;
		public LinearLayout textTitleContentLl;
	}

	/**
	 * Static, so it holds the outer adapter through an explicit field. It fetches the outer
	 * listener on each tap rather than caching it.
	 */
	private static class ImageItemClickListener implements AdapterView.OnItemClickListener {
		private DoctorPublishAdapter mPublishAdapter;

		public ImageItemClickListener(DoctorPublishAdapter adapter) {
			this.mPublishAdapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The parent is the row's grid, so this is the ImageAdapter currently holding the
			// entity the row displays.
			ImageAdapter adapter = (ImageAdapter) parent.getAdapter();
			String imgUrl = (String) adapter.getItem(position);

			OnImageItemClickListener listener = mPublishAdapter.mOnImageItemClickListener;
			if (null != listener) {
				listener.onImageItemClick(adapter.getDoctPublish(), position, imgUrl);
			}
		}

	}

	/**
	 * Inner, not static, because getView uses the outer mImageLoader.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;

		private DoctorPublishEntity mDoctPublish;

		public ImageAdapter(Context context, DoctorPublishEntity doctPublish) {
			this.mContext = context;
			setDoctPublish(doctPublish);
		}

		public DoctorPublishEntity getDoctPublish() {
			return mDoctPublish;
		}

		public void setDoctPublish(DoctorPublishEntity doctPublish) {
			this.mDoctPublish = doctPublish;
		}

		@Override
		public int getCount() {
			// A null image list counts as zero images. getItem reads the list without this check
			// and relies on positions staying below getCount.
			if (null == mDoctPublish.getImagePathList()) {
				return 0;
			}
			return mDoctPublish.getImagePathList().size();
		}

		@Override
		public Object getItem(int position) {
			return mDoctPublish.getImagePathList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String imgUrl = (String) getItem(position);

			ImageView imgView = null;
			if (null != convertView) {
				imgView = (ImageView) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.gh_doctor_publish_item, null);
				imgView = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(imgView);
			}

			// Shows the placeholder first, so a recycled cell does not keep the previous image
			// while the new one loads.
			imgView.setImageResource(R.drawable.avatar_bg);
			mImageLoader.displayImage(imgUrl, imgView);

			return convertView;
		}
	}

	/**
	 * 点击某张图片时激发的事件
	 */
	public static interface OnImageItemClickListener {
		public void onImageItemClick(DoctorPublishEntity doctorPublish, int imageIndex, String imageUrl);
	}
}
