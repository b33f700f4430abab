/*
 * Supplies square image cells for a grid of photo paths. If the list's last entry is "add", the
 * adapter is in add mode: the last cell shows a bundled placeholder and the other cells load local
 * files. Otherwise every cell is loaded as a URL or as a local file, depending on isNetConn. Each
 * cell's side is a quarter of the parent's width minus 15.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.util.DisplayUtil;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.util.List;

public class PhotoSelectAdapter extends BaseAdapter {

	private List<String> items;
	private Activity mContext;
	private boolean isNeedAdd = false;

	private int parentWidth = 0;
	private int lcdWidth = 0;

	// 图片加载
	private ImageLoader imageLoader;
	// 默认图片
	private Bitmap defaultBitmap;

	private boolean isNetConn = true;

	public PhotoSelectAdapter(Activity context, List<String> items,
	                        boolean isNetConn) {
		this.mContext = context;
		this.items = items;
		if (items.size() > 0) {
			String imageFlag = items.get(items.size() - 1);

			// The "add" marker is checked only here, against the last item at construction; later
			// changes to the list do not change the mode.
			if ("add".equals(imageFlag)) {
				isNeedAdd = true;
			}
		}

		this.isNetConn = isNetConn;

		defaultBitmap = BitmapFactory.decodeResource(
		                        mContext.getResources(),
		                        R.drawable.icon_addpic_unfocused);

		imageLoader = ImageLoader.getInstance(context);
		lcdWidth = DisplayUtil.getLcdWidth(context);
	}

	/**
	 * Defaults to treating non-add items as network URLs.
	 */
	public PhotoSelectAdapter(Activity context, List<String> items) {
		this(context, items, true);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewParent) {
		// The parent's width is 0 before layout, so the screen width is used instead. For example,
		// a width of 720 gives 720 / 4 - 15 = 165.
		parentWidth = viewParent.getWidth();
		int imageSize = 0;
		if (parentWidth != 0) {
			imageSize = parentWidth / 4 - 15;
		} else {
			imageSize = lcdWidth / 4 - 15;
		}

		String item = items.get(position);

		// A new ImageView is inflated on every call, and the passed-in view is never reused.
		ImageView imageView = (ImageView) mContext.getLayoutInflater()
		                        .inflate(R.layout.consult_chat_image, null);
		
		//边框背景图片
		if (position != 9 ) {
			imageView.setBackgroundResource(R.drawable.avatar_bg);
		}
	
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(imageSize, imageSize);

		imageView.setLayoutParams(params);

		if (isNeedAdd) {

			// In add mode the last position shows the placeholder bitmap, unless it is position 9.
			// Every other cell is decoded from a local file at imageSize.
			if (position == items.size() - 1 && position != 9) {
				// 如果是默认图片
				imageView.setBackgroundResource(R.drawable.avatar_bg2);
				imageView.setImageBitmap(defaultBitmap);
			} else {
				imageLoader.displayImage(new File(item), imageView, null,
				                        imageSize);
			}

		} else {

			// Outside add mode, isNetConn decides whether the item is loaded as a URL string or
			// read as a local file path.
			if (isNetConn) {
				imageLoader.displayImage(item, imageView);
			} else {
				imageLoader.displayImage(new File(item), imageView, null,
				                        imageSize);
			}

		}
		return imageView;
	}

}
