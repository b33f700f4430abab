/*
 * Shows a grid of square thumbnails built from a list of file paths, where the entry equal to
 * addTag draws an add icon instead of a file. initDefault and addImage change the list and call
 * showView, which clears rowNum and the saved specs and raises isShow. The next onMeasure then
 * works out the columns and the exact size, and the next onLayout rebuilds every child once. A
 * one-entry list is drawn as the add icon beside an explanatory text, and longer lists as rows of
 * rowNum cells. Clicks reach an OnImageClickListener with the cell position and whether the cell
 * is the add icon.
 */
package com.talvetor.guahao.push.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

/**
 * 可以选择图片，并显示出来的viewGroup<br>
 * 默认显示一张图片，添加一张图片，子元素默认居中显示并都为正方形<br>
 * 最多添加9张图片<br>
 */
public class MulImageSelectView extends LinearLayout {
	/**
	 * Cap on entries; once it is reached, addImage drops the add entry so the nine cells hold only
	 * pictures.
	 */
	private final int maxNum = 9;
	private OnImageClickListener listener;
	/**
	 * Cell edge in pixels; onMeasure shrinks it when the scaled width cannot hold one cell.
	 */
	private int chirdWidth = 100;
	private int space = 10;// 内外边距都为此数
	/**
	 * Set by resetData and cleared by onLayout, so the children are rebuilt once per showView
	 * rather than on every layout pass.
	 */
	private boolean isShow = false;
	/**
	 * Cells per row; 0 tells onMeasure to recompute the grid, and resetData sets it back to 0.
	 */
	private int rowNum = 0;
	private float showScale = 1;// 显示宽度为总宽度的多少，默认显示整个视图
	private float density = -1;
	/**
	 * -1 means no size has been worked out yet, so onMeasure passes the parent's specs through.
	 */
	private int realWidthMeasureSpec = -1, realHeightMeasureSpec = -1;
	protected Context mContext;
	protected Resources res;
	protected LayoutInflater inflater;
	protected ArrayList<String> mEntity = new ArrayList<String>();
	private boolean addable = true;
	/**
	 * Sentinel entry in mEntity for the add icon; loadImage and ImageClick compare paths against
	 * it.
	 */
	private String addTag = "addTag";

	@SuppressLint("NewApi")
	public MulImageSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	public MulImageSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	public MulImageSelectView(Context context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	/**
	 * 初始化，并设置默认显示数据
	 * 
	 */
	public void initDefault() {
		// A list holding only the add entry makes onLayout take the layoutDefault branch.
		mEntity = new ArrayList<String>();
		mEntity.add(addTag);
		showView();
	}

	private void showView() {
		resetData();
		requestLayout();
	}

	private void resetData() {
		isShow = true;
		rowNum = 0;
		addable = true;
		realWidthMeasureSpec = -1;
		realHeightMeasureSpec = -1;
	}

	/**
	 * 设置子元素的宽度及水平间距
	 * 
	 * @param mWidth
	 *            子元素的宽度(dp)
	 * @param space
	 *            子元素的水平间距(dp)
	 */
	public void setSpecification(float mWidth, int space) {
		// Needs mContext to be an Activity, because initScreen casts it to read the density; 60dp
		// at density 2 gives 120px. The sizes take effect from the next initDefault or addImage,
		// which clear rowNum.
		initScreen();
		this.chirdWidth = (int) (mWidth * density);
		this.space = (int) (space * density);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (isShow) {
			isShow = false;
			if (mEntity.size() == 1) {
				removeAllViews();
				layoutDefault(l, t, r, b);
			} else {
				// Recycles the bitmaps in the old children's tags before the views are dropped,
				// since each rebuild decodes new ones.
				clearMemory();
				removeAllViews();// 多添加元素时删除重画
				//获取并显示子元素
				for (int i = 0; i < mEntity.size(); i++) {
					String path = mEntity.get(i);
					View view = initView(path, i);
					this.addView(view);
				}
				// All children are added first, so getChildAt(i) matches mEntity index i.
				for (int i = 0; i < mEntity.size(); i++) {
					//子元素尺寸
					int[] position = measureView(i, l, t);
					// measureView works in parent coordinates, so l and t are subtracted to place
					// the child inside this view.
					this.getChildAt(i).layout(position[0] - l,
							position[1] - t, position[2] - l, position[3] - t);
				}
			}
		}
	}

	private void layoutDefault(int l, int t, int r, int b) {
		this.removeAllViews();
		View image = initView(mEntity.get(0), 0);
		TextView text = (TextView) inflater.inflate(
				R.layout.submit_image_select_explain, null);
		// A newly inflated view reports width and height 0, and a spec of 0 is UNSPECIFIED, so the
		// text measures to its natural size.
		text.measure(text.getWidth(), text.getHeight());
		int textWidth = text.getMeasuredWidth();
		int textHeight = text.getMeasuredHeight();
		this.addView(image);
		this.addView(text);

		// Centres the icon and text pair: with width 480, text 200, cell 100 and space 10,
		// imgRight is (480-310)/2 = 85, so the icon spans 85..185 and the text 195..395, leaving
		// 85 on each side.
		int imgRight = (r - l - textWidth - chirdWidth - space) / 2;
		int imgLeft = imgRight + chirdWidth;
		this.getChildAt(0)
				.layout(imgRight, space + t - t, imgLeft, b - space - t);

		int textRight = imgLeft + space;
		int textLeft = textRight + textWidth;
		int textUp = (b - t - textHeight) / 2 + t;
		int textDown = textUp + textHeight;
		this.getChildAt(1).layout(textRight, textUp - t, textLeft,
				textDown - t);
	}

	/**
	 * 释放子元素中内存数据
	 * 
	 */
	private void clearMemory() {
		for (int i = 0; i < this.getChildCount(); i++) {
			Bitmap b = (Bitmap) this.getChildAt(i).getTag();
			if (b != null) {
				b.recycle();
			}
		}
	}

	/**
	 * @param position
	 *            子元素位置
	 * @return (left,top,right,bottom)
	 */
	private int[] measureView(int position, int l, int t) {
		// Row-major placement: with rowNum 3, cell 100, space 10 and l and t at 0, position 4 is
		// row 1, column 1, giving (120, 120, 220, 220).
		int upSize = position / rowNum;
		int leftSize = position % rowNum;
		int left = leftSize * (chirdWidth + space) + l + space;
		int up = upSize * (chirdWidth + space) + t + space;
		int right = left + chirdWidth;
		int down = up + chirdWidth;
		return new int[] { left, up, right, down };
	}

	/**
	 * 初始化子元素
	 * 
	 * @param path
	 *            图片路径或标识符
	 * @param position
	 *            位置
	 * @return 子元素View对象
	 */
	private View initView(String path, int position) {
		ImageView image = new ImageView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				chirdWidth, chirdWidth);
		image.setLayoutParams(params);
		loadImage(image, path);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Only views built while a listener is set get a click handler.
		if (listener != null) {
			image.setOnClickListener(new ImageClick(position));
		}
		return image;
	}

	/**
	 * 填充子元素的图片
	 * 
	 * @param image
	 *            子元素的ImageView对象
	 * @param path
	 *            图片路径或标识符
	 */
	private void loadImage(ImageView image, String path) {
		if (path.equals(addTag)) {// 添加图标
			Bitmap addb = BitmapFactory.decodeResource(res,
					R.drawable.submit_image_select_add);
			image.setImageBitmap(addb);
			image.setTag(addb);
		} else {
			// decodeFile gives null for a file it cannot decode, and clearMemory skips a null tag.
			Bitmap b = BitmapFactory.decodeFile(path);
			image.setImageBitmap(b);
			// The bitmap is kept in the tag so that clearMemory can recycle it on the next
			// rebuild.
			image.setTag(b);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Recomputes only after resetData, when rowNum is 0; with an empty list the parent's specs
		// are used unchanged.
		if (mEntity.size() > 0 && rowNum == 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// If the scaled width cannot fit one cell, the cell shrinks to that width minus two
			// spaces.
			if (width * showScale < chirdWidth) {
				chirdWidth = (int) (width * showScale - space * 2);
			}
			int realWidth;
			// One entry keeps the full width and a single row for layoutDefault.
			if (mEntity.size() == 1) {
				realWidth = width;
				rowNum = 1;
			} else {
				realWidth = measureHorizontal(width);
			}
			int realHeight = measureVertical();
			realWidthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth,
					MeasureSpec.EXACTLY);
			realHeightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight,
					MeasureSpec.EXACTLY);
		}
		//修改尺寸参数
		widthMeasureSpec = realWidthMeasureSpec == -1
				|| mEntity.size() == 1 ? widthMeasureSpec
				: realWidthMeasureSpec;
		heightMeasureSpec = realHeightMeasureSpec == -1 ? heightMeasureSpec
				: realHeightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 计算每行子元素数及当前宽度
	 * 
	 * @param width
	 */
	private int measureHorizontal(int width) {
		// Counts the columns that fit after the leading space: width 480, scale 1, cell 100 and
		// space 10 give (480-10)/110 = 4; three entries cap it at 3 and return 3*110+10 = 340.
		rowNum = ((int) (width * showScale) - space) / (chirdWidth + space);
		//如果图片数少于每行可显示数
		if (mEntity.size() < rowNum) {
			rowNum = mEntity.size();
		}
		return rowNum * (chirdWidth + space) + space;
	}

	/**
	 * 计算当前行数及当前高度
	 * 
	 */
	private int measureVertical() {
		// Rounds the row count up: five entries at four per row give 2 rows and a height of
		// 2*110+10 = 230.
		int rowSize = mEntity.size() / rowNum;
		if (mEntity.size() % rowNum > 0) {
			rowSize += 1;
		}
		return rowSize * (chirdWidth + space) + space;
	}

	private void initScreen() {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		this.density = metric.density;
	}
	
	/**
	 * 获取所有图片URL或标识符
	 * 
	 */
	public ArrayList<String> getImages() {
		// Returns the internal list itself, which may still hold the addTag entry.
		return this.mEntity;
	}

	public interface OnImageClickListener {
		public void onImageClick(ImageView image, int position, boolean isAdd);
	}

	/**
	 * 图片点击事件
	 * 
	 */
	class ImageClick implements OnClickListener {
		private int position;

		public ImageClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Looks up the current list at click time, using the position captured when the view
			// was built.
			boolean isAdd = mEntity.get(position).equals(addTag);
			listener.onImageClick((ImageView) v, position, isAdd);// 添加当前图片位置
		}
	}

	/**
	 * 增加一张图片
	 * 
	 * @param path
	 *            图片URL或标识符
	 */
	public void addImage(String path) {
		// Below the cap the new path goes in front, so the add entry stays last. At the cap the
		// last entry (the add icon the first time, after that the newest picture) is removed and
		// the path is appended.
		if (mEntity.size() < maxNum) {
			mEntity.add(0, path);
		} else {
			mEntity.remove(maxNum - 1);
			mEntity.add(path);
			addable = false;	//显示为不可添加
		}
		showView();
	}

	/**
	 * 监听子元素的点击事件
	 * 
	 * @param listener
	 *            用于显示图片的ImageView对象，点击图片的位置，是否为添加图标
	 */
	public void setClickListener(OnImageClickListener listener) {
		// Must be set before initDefault or addImage so that the rebuilt views get handlers.
		this.listener = listener;
	}
}
