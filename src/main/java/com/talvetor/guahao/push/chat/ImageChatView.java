/*
 * Shows up to nine images of a chat message whose entity is a list of paths. showView maps each
 * slot to one image view. Slots with a path load a thumbnail for a URL or decode a local file,
 * while empty slots are hidden and their cached bitmap is recycled. Tapping an image opens
 * ImagePreviewActivity with the whole list.
 */
package com.talvetor.guahao.push.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.ImageFileDecoder;
import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ImageChatView extends ChatView<ArrayList<String>>{

	public ImageChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageChatView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		return inflater.inflate(R.layout.image_chat_view, null);
	}
	
	private void showImage(ImageView view,String url){
		if(url == null){
			// Turning the drawing cache on lets getDrawingCache return the view's cached bitmap so
			// it can be recycled before the view is hidden.
			view.setDrawingCacheEnabled(true);
			Bitmap bm = view.getDrawingCache();
			if(bm != null){
				view.setImageBitmap(null);
				bm.recycle();
			}
			view.setVisibility(View.GONE);
			view.setDrawingCacheEnabled(false);
		}else{
			view.setVisibility(View.VISIBLE);
			loadImage(view,url);
			view.setOnClickListener(new ImageClick());
		}
	}
	
	/**
	 * Maps slots 0 to 8 onto the nine image view ids; any other value gives 0.
	 */
	private int getResId(int tag){
		int id = 0;
		switch(tag){
		case 0:id = R.id.image_chat_1;break;
		case 1:id = R.id.image_chat_2;break;
		case 2:id = R.id.image_chat_3;break;
		case 3:id = R.id.image_chat_4;break;
		case 4:id = R.id.image_chat_5;break;
		case 5:id = R.id.image_chat_6;break;
		case 6:id = R.id.image_chat_7;break;
		case 7:id = R.id.image_chat_8;break;
		case 8:id = R.id.image_chat_9;break;
		}
		return id;
	}
	
	/**
	 * 加载图片：网络地址显示缩略图，否则按本地文件加载
	 */
	private void loadImage(ImageView view,String url){
		ImageLoader imageLoader = ImageLoader.getInstance((mContext));
		// The placeholder is set first so a reused view does not keep its old image while the new
		// one loads.
		view.setImageResource(R.drawable.avatar_bg);
		try {
			// Parsing is only a test: a string with a known protocol is treated as a network
			// picture, while a plain path such as /sdcard/a.jpg throws and is loaded as a file.
			new URL(url);
			
			url = ThumbnailUtils.getThumbnailUrlForPicture(url);

			
			imageLoader.displayImage(url, view);
		} catch (MalformedURLException e) {
			imageLoader.displayImage(new File(url), view,new ImageFileDecoder());
		}
	}
	
	
	@Override
	public void showView(View parent) {
		// Paths past the ninth are not shown, and when there are fewer paths the remaining slots
		// get null and are hidden.
		for(int i=0;i<9;i++){
			ImageView view = (ImageView) parent.findViewById(getResId(i));
			String url = null;
			if(getEntity() != null && getEntity().size() > i)
				url = getEntity().get(i);
			showImage(view, url);
		}
	}
	
	class ImageClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Whether the preview is network-backed is decided from the first path only. The
			// tapped view's tag must be a String holding a 1-based number, so "3" opens index 2,
			// and a missing or non-numeric tag throws.
			String path = getEntity().get(0);
			boolean isConn = false;
			try {
				new URL(UrlManager.formatUrl(path));
				isConn = true;
			} catch (MalformedURLException e) {
			}
			mContext.startActivity(ImagePreviewActivity.createIntent(mContext, getEntity(),
					Integer.parseInt((String) v.getTag())- 1,isConn, false));
		}
		
	}

}
