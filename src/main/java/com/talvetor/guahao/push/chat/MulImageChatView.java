/*
 * Draws a chat message made of several image URLs as a grid of square thumbnails. On its first
 * pass after a reset (rowNum 0), onMeasure derives the column count and exact size from the width
 * and image count. When the bounds change after showView has set isShow, onLayout recreates one
 * ImageView per URL and places each cell with measureView. setSpecification turns dp sizes into
 * pixels and needs an Activity context.
 */
package com.talvetor.guahao.push.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;

public  class MulImageChatView extends ChatView<ArrayList<String>>{

	private int chirdWidth=100;//子view的宽度
	private int space = 10;//前后左右间隔
	private boolean isShow = false;//含有子view是否需要重新加载
	private int rowNum = 0;//根据屏幕确定一行显示多少图片
	private float showScale = 1f;//显示宽度占屏幕宽度的百分比
	private float density = -1f;//屏幕密度
	private int realWidthMeasureSpec = -1;
	private int realHeightMeasureSpec = -1;

	/**
	 * Raised by every constructor and copied into id, so views are numbered 1, 2, 3 in creation
	 * order.
	 */
	public static int count = 0;
	public int id ;
	
	public MulImageChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		count++;
		id = count;
	}

	public MulImageChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		count++;
		id = count;
	}

	public MulImageChatView(Context context) {
		super(context);
		count++;
		id = count;
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void showView(View view) {
		// Clearing rowNum and the stored specs makes the next measure recompute the grid, and
		// isShow lets the next changed layout rebuild the children.
		resetData();
		invalidate();
	}
	
    private void resetData(){
        isShow = true;
        rowNum = 0;
        realWidthMeasureSpec = -1;
        realHeightMeasureSpec = -1;
    }
	
	
	/**
	 * Example: mWidth 80 and space 10 at density 2.0 give 160 px cells and 20 px gaps.
	 */
	public void setSpecification(float mWidth,int space){
		initScreen();
		chirdWidth = (int) (density * mWidth) ;
		this.space = (int) (space * density);
	}
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are rebuilt only when the bounds changed and showView asked for it; clearing
		// isShow stops later layouts from repeating the work.
		if(changed && isShow){
			isShow = false;
			removeAllViews();
			for(String url : mEntity){
				addView(initView(url));
			}
			for(int i=0;i<mEntity.size();i++){
				int[] location = measureView(i, l, t);
				getChildAt(i).layout(location[0]-l,location[1]-t, location[2]-l, location[3]-t);
			}
		}
	}
	
	/**
	 * 确定每个view的位置
	 * @param i
	 * @param l
	 * @param t
	 * @return left, top, right, bottom
	 */
	private int[] measureView(int i,int l,int t){
		// Example with rowNum 3, cells of 100 and gaps of 10 at l = t = 0: index 4 is row 1,
		// column 1, giving 120, 120, 220, 220.
		int row = i/rowNum;
		i = i%rowNum;
		int left = space+l+(chirdWidth+space)*i;
		int top = space+t+(chirdWidth+space)*row;
		int right = left+chirdWidth;
		int bottom = top+chirdWidth;
		
		return new int[]{left,top,right,bottom};
	}

	
	private View initView(String url){
		ImageView imageView = new ImageView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(chirdWidth,chirdWidth);
		imageView.setLayoutParams(params);
		loadImage(imageView, url);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}
	
	private void loadImage(ImageView imageView,String url){
		ImageLoader imageLoader = ImageLoader.getInstance(mContext);
		
        imageLoader.displayImage(
        		url,
        		imageView);
	}
    

	 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mEntity.size()>0 && rowNum == 0){
            int fWidth =MeasureSpec.getSize(widthMeasureSpec);
            if(fWidth*showScale<chirdWidth){
                // Cells shrink to fit when the scaled width can't hold one: width 90 and gap 10
                // give 70.
                chirdWidth = (int) (fWidth*showScale-space*2);
            }
            int realWidth = measureHorizontal(fWidth);
            int realHeight = measureVertical();
            realWidthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY);
            realHeightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(realWidthMeasureSpec!=-1?realWidthMeasureSpec:widthMeasureSpec,
                        realHeightMeasureSpec!=-1?realHeightMeasureSpec:heightMeasureSpec);
    }

	
	private int measureHorizontal(int width){
	    // Columns that fit, capped at the image count: width 480, cell 100, gap 10 gives 470 / 110
	    // = 4, and a width of 4 × 110 + 10 = 450.
	    rowNum = ((int) (width*showScale)-space)/(chirdWidth+space);
		if(mEntity.size()<rowNum){
			rowNum = mEntity.size();
		}
		return rowNum*(chirdWidth+space)+space;
	}
	
	private int measureVertical(){
	    // Rows round up: 5 images in 4 columns take 2 rows, so the height is 2 × 110 + 10 = 230.
	    int lineNum = mEntity.size()/rowNum;
		if(mEntity.size()%rowNum>0) 
			lineNum++;
		return (chirdWidth+space)*lineNum+space;
	}

	private void initScreen(){
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;
	}
}
