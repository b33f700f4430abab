/*
 * Binds friend entities to list rows showing name, formatted age, a sex label and a photo. Each
 * row keeps its ViewHolder in its tag, so a recycled row skips the view lookups. Photos are handed
 * by URL to a shared ImageLoader.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class ConsultFriendsAdapter extends BaseItemListAdapter<ConsultFriendEntity> {
	
	private ImageLoader imageLoader;
	
	public ConsultFriendsAdapter(Activity context, List<ConsultFriendEntity> list) {
		super(context, list);
		
		// The loader is fetched with the application context rather than the activity.
		imageLoader = ImageLoader.getInstance(context.getApplicationContext());
	}



	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ConsultFriendEntity entity = items.get(position);
		ViewHolder viewHolder;
		// A null convertView is inflated and given a new holder; otherwise the holder stored in
		// its tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
		    convertView = inflater.inflate(R.layout.consult_friend_list_item, null);
		    findViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// For a null entity the row is returned unchanged, so a recycled row keeps the previous
		// friend's contents.
		if(entity!=null){	
			viewHolder.friendName.setText(entity.getFriendName());
			// The age goes through the R.string.consult_age format string.
			viewHolder.friendAge.setText(context.getString(R.string.consult_age, entity.getAge()));
			String sex;
			// Any sex other than FEMALE, including null, gets the second label.
			if (entity.getSex() == Gender.FEMALE ) {
				sex = "女";
			} else {
				sex = "男";
			}
			viewHolder.friendSex.setText(sex);
			imageLoader.displayImage(entity.getFriendPhoto(),viewHolder.friendPhoto);
		}
		return convertView;
	}

	private void findViews(View convertView, ViewHolder viewHolder) {
		viewHolder.friendName = (TextView) convertView.findViewById(R.id.friend_name);
		viewHolder.friendSex = (TextView) convertView.findViewById(R.id.friend_sex);
		viewHolder.friendAge = (TextView) convertView.findViewById(R.id.friend_age);
		viewHolder.friendPhoto = (ImageView) convertView.findViewById(R.id.friend_photo);
	}

	/**
	 * Caches a row's four views so getView looks each one up only once per inflated row.
	 */
	private static class ViewHolder {
		public TextView friendName;
		public TextView friendSex;
		public TextView friendAge;
		public ImageView friendPhoto;
		
	}
	
}
