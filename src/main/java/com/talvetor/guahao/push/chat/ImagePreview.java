/*
 * Shows a swipeable, pinch-zoomable preview of the image paths passed in the extras. It loads them
 * as URLs when isNetConnection is set and as local files otherwise, and local mode gets the action
 * bar variant with a delete label. onStart installs the pager adapter and keeps imageIndex on the
 * page being shown. createImageView builds one zoomable view per path and has the loader decode it
 * with ImgDecoder, which downsamples large files. Deleting removes the current path from
 * imagesPath, and back() returns that edited list as the RESULT_OK data.
 */
package com.talvetor.guahao.push.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.fedorvlasov.lazylist.BitmapUtils;
import com.fedorvlasov.lazylist.ImageFileDecoder;
import com.fedorvlasov.lazylist.ImageLoader;
import com.fedorvlasov.lazylist.ScaledImageFileDecoder;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.DisplayUtil;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.MyImageView;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.preview_image_activity)
public class ImagePreview extends BaseActivity implements View.OnClickListener {

	/**
	 * Injected from the extra createIntent stores under the same key; deleteImages edits this list
	 * in place and back() returns it.
	 */
	@InjectExtra("previewImage")
	private ArrayList<String> imagesPath;

	@InjectView(R.id.preview_viewpager)
	private ViewPager viewPager;
	
	/**
	 * Starts as the page to open, then follows the pager so deleteImages removes the image on
	 * screen.
	 */
	@InjectExtra("currentImage")
	private int imageIndex;
	
	@InjectExtra("isNetConnection")
	private boolean isNetConnection;
	
	private ScaledImageFileDecoder fileDecoder; 
	private ImageLoader imageLoader;
	
	public static Intent createIntent(Context context,ArrayList<String> previewImage,int currentImage,boolean isNetConnection){
		return new Intent(context,ImagePreview.class)
				.putExtra("previewImage", previewImage)
				.putExtra("currentImage", currentImage)
				.putExtra("isNetConnection", isNetConnection);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(isNetConnection){
			ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),"图片预览");
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(R.drawable.ic_back);
		}else {
			ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),getResources().getDrawable(R.drawable.ic_back),"图片预览","删除",null);
		}
		
		imageLoader = ImageLoader.getInstance(this);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		
		getLayoutInflater();
		LayoutInflater.from(this);

		// The adapter is rebuilt on each onStart, and setCurrentItem must follow setAdapter
		// because the pager has no pages before it.
		viewPager.setAdapter(new ImagePagerAdapter(this,imagesPath));
		viewPager.setCurrentItem(imageIndex);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				imageIndex = viewPager.getCurrentItem();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	public View createImageView(String path){
		
		int width = DisplayUtil.getLcdWidth(this);
		int height = DisplayUtil.getLcdHeight(this);
		
		// Height left for the image below the action bar, which MyImageView receives together with
		// the screen width.
		int dispalyHeight = height - getActionBarHeight();
		
		ImageView imageview = new MyImageView(this,width,dispalyHeight);
        imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        imageview.setOnTouchListener(new View.OnTouchListener() {

			// Zero means no reference finger distance yet; each ACTION_DOWN clears it and records
			// the scale to zoom from.
			float baseValue = 0;
			float originalScale;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyImageView imageView = (MyImageView)v;
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{ 
					baseValue = 0; 
					originalScale = imageView.getScale();
				} 
				
				// two-finger pinch: scale relative to the initial finger distance
				if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) 
				{ 
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					
					float value = (float) Math.sqrt(x * x + y * y);  
					if (baseValue == 0) 
					{  
						// The first two-finger move only records the distance and later ones scale
						// from it, e.g. fingers 200 px apart growing to 300 px give 1.5 times the
						// scale at touch-down.
						baseValue = value; 
					} 
					else 
					{  
						float scale = value / baseValue;   
						// Since x is X0 minus X1, X1 plus x is X0, so zooming is centred on the
						// first pointer.
						imageView.zoomTo(originalScale * scale, event.getX(1) + x,event.getY(1) + y);
					}  
				} 
				return false;
			}

		});

        // Network paths go to the loader as URL strings, local ones as File objects.
        if(isNetConnection){
        	imageLoader.displayImage(path, imageview,new ImgDecoder()); 
        }else{
        	imageLoader.displayImage(new File(path), imageview,new ImgDecoder()); 
        }

		return imageview;
	}
	
	/**
	 * Decodes in two passes: bounds first, then a subsampled bitmap sized by the pixel budget from
	 * getRequiredSize.
	 */
	public class ImgDecoder extends ImageFileDecoder{
		@Override
		public Bitmap decodeFile(File f) {
			
			try {
				// A missing file gives null rather than an exception.
				if(!f.exists()){
					return null;
				}
				
				BitmapFactory.Options o = new BitmapFactory.Options();
				// Only the dimensions are read into o; no pixels are allocated.
				o.inJustDecodeBounds = true;

				FileInputStream stream1 = new FileInputStream(f);
				BitmapFactory.decodeStream(stream1, null, o);
				stream1.close();

				int REQUIRED_SIZE = getRequiredSize();
				
				int scale = BitmapUtils.computeSampleSize(o,-1, REQUIRED_SIZE);

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				FileInputStream stream2 = new FileInputStream(f);
				Bitmap bitmap;
				// The second stream is closed in finally even when decoding throws.
				try {
					bitmap = BitmapFactory.decodeStream(stream2, null, o2);
				} finally {
					stream2.close();
				}

				return bitmap;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError error){
				// Catching OutOfMemoryError turns an oversized image into a null result instead of
				// a crash.
				error.printStackTrace();
			}

			return null;
		}

		
		private int getRequiredSize(){
			return 1440 * 1280;
		}
	}

	private int getActionBarHeight() {  

		// getHeight is 0 until the bar has been laid out, so the theme's actionBarSize is used
		// then.
		int actionBarHeight = getSupportActionBar().getHeight();

		if (actionBarHeight != 0)
			return actionBarHeight;
		final TypedValue tv = new TypedValue();

		// API 11 and later read the platform attribute, older versions ActionBarSherlock's; if the
		// attribute does not resolve, 0 is returned.
		if (getTheme().resolveAttribute(Build.VERSION.SDK_INT >= 11 ? android.R.attr.actionBarSize : com.actionbarsherlock.R.attr.actionBarSize, tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		return actionBarHeight;  

	}

	  @Override  
	    public boolean onOptionsItemSelected(MenuItem item) {  
	        switch (item.getItemId()) {  
	        // Home finishes directly, without the result that back() sets.
	        case android.R.id.home:  
	            finish();  
	            break;  

	        }  
	        return true;  
	    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_home_btn:
				back();
				break;
	
			case R.id.actionbar_next_step:
				deleteImages();
				break;
		
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// The back key returns the edited list through back(), and the super call still runs
		// afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	private void back(){
		Intent data = new Intent();
		data.putStringArrayListExtra("previewImage", imagesPath);
       setResult(Activity.RESULT_OK,data);
       finish();
	}
	
	private void deleteImages(){
		// An empty list just closes; otherwise the page at imageIndex is removed, the adapter is
		// told, and removing the last image also closes.
		if(imagesPath.size() == 0){
			back();
		}else{
			imagesPath.remove(imageIndex);
			viewPager.getAdapter().notifyDataSetChanged();
			if(imagesPath.size() == 0){
				back();
			}
		}
	}
	
	  /**
	   * Decodes one file with fileDecoder in call(); a failure shows a toast on the given
	   * activity, and success goes to the parent handler unchanged.
	   */
	  class GetPreviewPhoto extends ProgressRoboAsyncTask<Bitmap> {

			private String imagePath;
			private Activity context;
			protected GetPreviewPhoto(Activity context,String imagePath)
			{
				super(context);
				this.context = context;
				this.imagePath = imagePath;
			}

			@Override
			public Bitmap call() throws Exception {
				return fileDecoder.decodeFile(new File(imagePath));
			}

			@Override
			protected void onSuccess(Bitmap t) throws Exception {
				super.onSuccess(t);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				ToastUtils.show(context, "图片解析错误");
			}

		}
		
}
