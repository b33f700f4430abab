/*
 * Lays out three child views (indices 0, 1 and 2) in one of many numbered arrangements chosen by
 * an integer mode, and sizes most video areas as 4:3 rectangles that fit a region of the
 * container. onMeasure recomputes a set of candidate sizes from the container size and gives each
 * child an exact size for the current mode, where a size of zero hides the child. onLayout then
 * places the children from those measured sizes. setSplitScreenMode stores the mode, requests a
 * new layout and attaches touch handlers to children 0 and 1 that feed two gesture detectors or
 * let child 1 be dragged. Double taps run zoom methods that remeasure and reposition children
 * directly, and zoomConfData swaps between paired modes; all of these share the mbZoomed flag.
 */
package com.tb.base.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Expects exactly three children. onLayout, the zoom methods and setSplitScreenMode call
 * getChildAt(0..2) and use the results without null checks, so the children must be added before
 * the first layout pass or mode change.
 */
public class SplitScreenLayout extends ViewGroup {
	private int miDistanceX = 0;
	private int miDistanceY = 0;
	private float mfDownX = 0;
	private float mfDownY = 0;
	/**
	 * Single flag shared by zoomLocalVideo, zoomRemote and zoomConfData, and cleared by
	 * setSplitScreenMode. onMeasure and onLayout never read it, so a later layout pass restores
	 * the mode's normal arrangement while the flag keeps its value.
	 */
	private boolean mbZoomed = false;
	private GestureDetector mgestureDetetorLocalVideo = null;
	private GestureDetector mgestureDetetorRemoteVideo = null;
	/**
	 * Starts at -1, which matches no case in any switch. Until a mode is set, onMeasure measures
	 * no child and onLayout positions none.
	 */
	private int mSplitScreenMode = -1;
	private ISplitScreenListener mlistenerLocalVideo;
	private ISplitScreenListener mlistenerRemoteVideo;
	/**
	 * These Size fields are rebuilt on every onMeasure and stay null until the first one. The zoom
	 * methods read them, so they must not run before the view has been measured once.
	 */
	private Size twoSplitScreenSmall;
	private Size twoSplitScreenBig;
	private Size twoSplitScreen;
	private Size threeSplitScreen;
	private Size twoSplitScreenHideLocalOpenCamera;
	private Size twoScreenInScreenHideLocalOpenCamera;
	private Size threeSplitScreenHideLocalOpenCamera;
	/**
	 * Raw sizes offered by the parent, kept for the Size calculations and for the children's
	 * remaining widths.
	 */
	private int containerWidthSize;
	private int containerHeightSize;
	boolean mbInTouchRect = false;

	public SplitScreenLayout(Context context) {
		this(context, null);
	}

	/*
	 * 子窗口：0 = 远端视频, 1 = 本地视频, 2 = 会议数据
	 */
	public SplitScreenLayout(Context context, AttributeSet attr) {
		
		super(context, attr);
		// Gesture detectors are created only in this constructor, which the one-argument
		// constructor calls; the three-argument constructor leaves them null. The touch
		// listeners installed by setSplitScreenMode call into them.
		mgestureDetetorLocalVideo = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mlistenerLocalVideo != null) {
					mlistenerLocalVideo.onSingleTapConfirmed();
				}
				return super.onSingleTapConfirmed(e);
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The zoom runs before the listener is notified, so a listener that calls
				// getZoomState already sees the toggled value.
				zoomLocalVideo();
				if (mlistenerLocalVideo != null) {
					mlistenerLocalVideo.onDoubleTap();
				}
				return true;
			}
		});
		
		
		
		mgestureDetetorRemoteVideo = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			// Distance is in pixels between the down event and the up event of the fling; velocity
			// is in pixels per second, as GestureDetector reports it.
			private final int FLING_MIN_DISTANCE = 200, FLING_MIN_VELOCITY = 2000;
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mlistenerRemoteVideo != null) {
					mlistenerRemoteVideo.onSingleTapConfirmed();
				}
				return super.onSingleTapConfirmed(e);
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (mlistenerRemoteVideo != null) {
					// Only a rightward swipe of more than 200 px at more than 2000 px/s reaches
					// the listener. The horizontal test comes first, so a diagonal fling that
					// passes it counts as rightward, and vertical flings produce no callback.
					if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
						mlistenerRemoteVideo.onFlingRight();
					} else if ((e2.getY() - e1.getY()) > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
					} else if ((e1.getY() - e2.getY()) > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
					}
				}
				return true;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// In mode 4 a double tap on child 0 neither zooms nor notifies the listener. Other
				// modes still call zoomRemote, which only acts in modes 1, 8 and 10.
				if (mSplitScreenMode != 4) {
					zoomRemote();
					if (mlistenerRemoteVideo != null) {
						mlistenerRemoteVideo.onDoubleTap();
					}
				}
				return true;
			}
		});
	}

	public SplitScreenLayout(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	@Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	    {
		
	    	// MeasureSpec.getSize strips the mode bits, so the parent's offered size is used
	    	// whatever the spec mode is.
	    	containerWidthSize = MeasureSpec.getSize(widthMeasureSpec);
	    	containerHeightSize = MeasureSpec.getSize(heightMeasureSpec);
	    	// Worked sizes for a 1280x720 container: twoSplitScreenSmall = fit(320,720) = 320x240;
	    	// twoSplitScreenBig = fit(1280,720) = 960x720; twoSplitScreen = fit(640,720) =
	    	// 640x480; threeSplitScreen = fit(1280,360) = 480x360.
	    	twoSplitScreenSmall = _calculateSizeOfScreen(containerWidthSize / 4, containerHeightSize);
	    	twoSplitScreenBig = _calculateSizeOfScreen(containerWidthSize,containerHeightSize);
	    	twoSplitScreen = _calculateSizeOfScreen(containerWidthSize / 2,containerHeightSize);
	    	threeSplitScreen = _calculateSizeOfScreen(containerWidthSize, containerHeightSize/2);
	    	twoSplitScreenHideLocalOpenCamera = 
	    			_calculateSizeOfScreen(twoSplitScreen.width, (containerHeightSize - twoSplitScreen.height)/2);
	    	// Fits the side margin beside the big rectangle: for 1280x720 it is fit((1280-960)/2 =
	    	// 160, 720) = 160x120.
	    	twoScreenInScreenHideLocalOpenCamera = 
	    			_calculateSizeOfScreen((containerWidthSize - twoSplitScreenBig.width)/ 2, containerHeightSize);
	    	threeSplitScreenHideLocalOpenCamera = 
	    			_calculateSizeOfScreen(twoSplitScreen.width, (containerHeightSize - twoSplitScreen.height)/2);

	      // "size | MeasureSpec.EXACTLY" builds an exact-mode spec with that size, and a bare
	      // MeasureSpec.EXACTLY is an exact size of zero, which collapses that child. In the
	      // expressions below, subtraction binds tighter than |, so "a - b | EXACTLY" means (a -
	      // b) | EXACTLY.
	      switch (mSplitScreenMode) {
	      case 1:																				//1remote + 1local + 1conf
	    	  // Mode 1 gives children 0 and 1 the same threeSplitScreen size and gives child 2 the
	    	  // rest of the width at full height. For 1280x720 that is 480x360, 480x360 and
	    	  // 800x720.
	    	  getChildAt(0).measure(threeSplitScreen.width | MeasureSpec.EXACTLY, threeSplitScreen.height | MeasureSpec.EXACTLY);
	    	  getChildAt(1).measure(threeSplitScreen.width | MeasureSpec.EXACTLY, threeSplitScreen.height | MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(containerWidthSize - threeSplitScreen.width | MeasureSpec.EXACTLY, 
	    			  										containerHeightSize | MeasureSpec.EXACTLY);	    
	        break;
	      case 14:
	    	  // Mode 14 gives child 2 the whole container and collapses the two video children.
	    	  getChildAt(0).measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
	    	  getChildAt(1).measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(containerWidthSize | MeasureSpec.EXACTLY,
	    			  										containerHeightSize | MeasureSpec.EXACTLY);
	    	  break;
	      case 2:
	      case 3:
	      case 9:
	      case 12:
	      case 13:
	    	  
	      // Cases 2, 3, 9, 12 and 13 have no body and fall into this one, so they measure exactly
	      // like 14, 15 and 16.
	      case 16:
	      case 15:
	    	  getChildAt(0).measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
	    	  getChildAt(1).measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(containerWidthSize | MeasureSpec.EXACTLY,
	    			  										containerHeightSize | MeasureSpec.EXACTLY);	     
	        break;
	      case 4:
	      case 23:
	    	  // Modes 4 and 23: child 0 gets the big 4:3 area, and child 1 gets a rectangle fitted
	    	  // to a quarter of the width (320x240 in a 1280x720 container); child 2 is collapsed.
	    	  getChildAt(0).measure(twoSplitScreenBig.width | MeasureSpec.EXACTLY,
	    			  								twoSplitScreenBig.height | MeasureSpec.EXACTLY);
	    	  getChildAt(1).measure(twoSplitScreenSmall.width | MeasureSpec.EXACTLY,
	    			  										twoSplitScreenSmall.height | MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(MeasureSpec.EXACTLY,MeasureSpec.EXACTLY);
	        break;
	      case 5:
	    	  // Mode 5 shows only child 1, at the big size; mode 6/11 below does the same for
	    	  // child 0.
	    	  getChildAt(0).measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
	    	  getChildAt(1).measure(twoSplitScreenBig.width | MeasureSpec.EXACTLY,
	    			  										twoSplitScreenBig.height | MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(MeasureSpec.EXACTLY,MeasureSpec.EXACTLY);
	        break;
	      case 11:
	      case 6:
	    	  getChildAt(0).measure(twoSplitScreenBig.width | MeasureSpec.EXACTLY, 
	    			  										twoSplitScreenBig.height | MeasureSpec.EXACTLY);
	    	  getChildAt(1).measure(MeasureSpec.EXACTLY,MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(MeasureSpec.EXACTLY,MeasureSpec.EXACTLY);
	        break;
	      case 7:
	    	  getChildAt(0).measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
	    	  // Mode 7 gives child 1 the half-width 4:3 size and child 2 the remaining width at
	    	  // full height. Modes 8/10 below do the same with child 0 in place of child 1.
	    	  getChildAt(1).measure(twoSplitScreen.width | MeasureSpec.EXACTLY, 
	    			  										twoSplitScreen.height | MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(containerWidthSize - twoSplitScreen.width | MeasureSpec.EXACTLY,
	    			  containerHeightSize | MeasureSpec.EXACTLY);	    
	        break;
	      case 10:
	      case 8:
	    	  getChildAt(0).measure(twoSplitScreen.width | MeasureSpec.EXACTLY,
	    			  										twoSplitScreen.height | MeasureSpec.EXACTLY);
	    	  getChildAt(1).measure(MeasureSpec.EXACTLY,MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(containerWidthSize - twoSplitScreen.width | MeasureSpec.EXACTLY, 
	    				containerHeightSize | MeasureSpec.EXACTLY);	      
	        break;

	      case 17:
	    	  getChildAt(0).measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
	    	  // Mode 17: child 2 fills the container and child 1 gets the small 160x120-style
	    	  // rectangle (for 1280x720) that onLayout puts in the bottom-left corner.
	    	  getChildAt(1).measure(twoSplitScreenHideLocalOpenCamera.width | MeasureSpec.EXACTLY,
	    			  										twoSplitScreenHideLocalOpenCamera.height | MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(containerWidthSize | MeasureSpec.EXACTLY,
	    			  containerHeightSize | MeasureSpec.EXACTLY);
	    	  break;
	      case 18:
	    	  getChildAt(0).measure(twoSplitScreen.width | MeasureSpec.EXACTLY,
	    			  										twoSplitScreen.height | MeasureSpec.EXACTLY);
	    	  getChildAt(1).measure(threeSplitScreenHideLocalOpenCamera.width | MeasureSpec.EXACTLY,
	    			  										threeSplitScreenHideLocalOpenCamera.height | MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(containerWidthSize - twoSplitScreen.width | MeasureSpec.EXACTLY,
	    			  containerHeightSize | MeasureSpec.EXACTLY);
	    	  break;
	      case 19:
	    	  getChildAt(0).measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
	    	  getChildAt(1).measure(twoSplitScreenBig.width | MeasureSpec.EXACTLY,
	    			  										twoSplitScreenBig.height | MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(containerWidthSize | MeasureSpec.EXACTLY,
	    			  			containerHeightSize | MeasureSpec.EXACTLY);	    
	        break;
	      case 20:
	    	  getChildAt(0).measure(twoSplitScreenBig.width | MeasureSpec.EXACTLY, 
	    			  										twoSplitScreenBig.height | MeasureSpec.EXACTLY);
	    	  // Child 1 takes the size of the margin left beside child 0's big rectangle.
	    	  getChildAt(1).measure(twoScreenInScreenHideLocalOpenCamera.width | MeasureSpec.EXACTLY,
	    			  				twoScreenInScreenHideLocalOpenCamera.height | MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(MeasureSpec.EXACTLY,MeasureSpec.EXACTLY);
	    	  break;
	      
	      case 21:
	    	  getChildAt(0).measure(twoSplitScreen.width | MeasureSpec.EXACTLY, twoSplitScreen.height | MeasureSpec.EXACTLY);
	    	  // Child 1 is half of twoSplitScreen in each direction, e.g. 320x240 for 1280x720.
	    	  getChildAt(1).measure((twoSplitScreen.width/2) | MeasureSpec.EXACTLY,(twoSplitScreen.height/2) | MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(containerWidthSize - twoSplitScreen.width | MeasureSpec.EXACTLY,
	    			  												containerHeightSize | MeasureSpec.EXACTLY);
	    	  break;
	      case 22:
	    	  getChildAt(0).measure(containerWidthSize | MeasureSpec.EXACTLY, containerHeightSize | MeasureSpec.EXACTLY);
	    	  getChildAt(1).measure((twoSplitScreen.width/2) | MeasureSpec.EXACTLY,(twoSplitScreen.height/2) | MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(MeasureSpec.EXACTLY,MeasureSpec.EXACTLY);
	    	  break;
	      case 24:
	    	  // Child 0 keeps the half-width 4:3 width but takes the full container height.
	    	  getChildAt(0).measure(twoSplitScreen.width | MeasureSpec.EXACTLY, (containerHeightSize) | MeasureSpec.EXACTLY);
	    	  getChildAt(1).measure((twoSplitScreen.width/2) | MeasureSpec.EXACTLY,(twoSplitScreen.height/2) | MeasureSpec.EXACTLY);
	    	  getChildAt(2).measure(containerWidthSize - twoSplitScreen.width | MeasureSpec.EXACTLY,
	    			  												containerHeightSize | MeasureSpec.EXACTLY);
	      // Mode 24 has no break and falls into default, which only breaks.
	      default:
	        break;
	      }
	      setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	    }
	
	@Override
	    protected void onLayout(boolean changed, int left, int top, int right,
	        int bottom)
	    {
	      // Uses the sizes from the last measure pass, or from a zoom method's own measure call.
	      // Each case sets bounds for all three children, and layout(0,0,0,0) gives a child empty
	      // bounds, so it is not visible.
	      View v1 = getChildAt(0);
	      View v2 = getChildAt(1);
	      View v3 = getChildAt(2);

	      int child1Width = v1.getMeasuredWidth();
	      int child1Height = v1.getMeasuredHeight();

	      int child2Width = v2.getMeasuredWidth();
	      int child2Height = v2.getMeasuredHeight();

	      int child3Width = v3.getMeasuredWidth();
	      int child3Height = v3.getMeasuredHeight();

	      
	      
	      switch (mSplitScreenMode) {
	      case 1:
	    	  v1.layout(0, 0, child1Width, child1Height);
	    	  // Children 0 and 1 are both measured to threeSplitScreen in mode 1, so child1Height
	    	  // also gives child 1's height. For 1280x720, child 1 spans (0,360)-(480,720) and
	    	  // child 2 spans (480,0)-(1280,720).
	    	  v2.layout(0, getMeasuredHeight() - child1Height, child2Width, getMeasuredHeight());
	    	  v3.layout(child1Width, 0, getMeasuredWidth(), child3Height);
	        break;
	      case 2:
	      case 3:
	      case 9:
	      case 16:
	      case 12:
	      case 13:
	      case 14:
	      case 15:
	    	  v1.layout(0, 0, 0, 0);
	    	  v2.layout(0, 0, 0, 0);
	    	  v3.layout(0, 0, child3Width, child3Height);	   
	        break;
	      case 4:																//1远+1近
	    	  // Centers child 0 horizontally at the top: a 960-wide child in 1280 gets left
	    	  // (1280-960)/2 = 160 and right 1120.
	    	  v1.layout((getMeasuredWidth() - child1Width)/2, 0, (getMeasuredWidth() - child1Width)/2 + child1Width, child1Height);
	    	  // Child 1 sits at the bottom-left corner; mode 23 below puts it at the bottom-right.
	    	  v2.layout(0, getMeasuredHeight() - child2Height, child2Width, getMeasuredHeight());
	    	  v3.layout(0, 0, 0, 0);
	        break;
	      case 23:
	    	  v1.layout((getMeasuredWidth() - child1Width)/2, 0, (getMeasuredWidth() - child1Width)/2 + child1Width, child1Height);
	    	  v2.layout(getMeasuredWidth() - child2Width, getMeasuredHeight() - child2Height, getMeasuredWidth(), getMeasuredHeight());
	    	  v3.layout(0, 0, 0, 0);
	    	  break;
	      case 5:
	    	  v1.layout(0, 0, 0, 0);
	    	  v2.layout((getMeasuredWidth() - child2Width)/2, 0, (getMeasuredWidth() - child2Width)/2 + child2Width, child2Height);
	    	  v3.layout(0, 0, 0, 0);
	        break;
	      case 6:
	      case 11:
	    	  v1.layout((getMeasuredWidth() - child1Width)/2, 0, (getMeasuredWidth() - child1Width)/2 + child1Width, child1Height);
	    	  v2.layout(0, 0, 0, 0);
	    	  v3.layout(0, 0, 0, 0);
	        break;
	      case 7:
	    	  v1.layout(0, 0, 0, 0);
	    	  //垂直居中
	    	  v2.layout(0, (getMeasuredHeight() - child2Height)/2, child2Width, (getMeasuredHeight() - child2Height)/2 + child2Height);
	    	  // The left edge uses child 1's width; onMeasure gave child 2 the complementary
	    	  // width, so it ends exactly at the right edge: 1280-640 = 640 to 1280.
	    	  v3.layout(getMeasuredWidth() - child2Width, 0, getMeasuredWidth(), getMeasuredHeight());
	        break;

	      case 10:
	      case 8:
	    	  // Vertically centers child 0 at the left: for a 480-high child in 720, top is
	    	  // (720-480)/2 = 120 and bottom is 600.
	    	  v1.layout(0, (getMeasuredHeight() - child1Height)/2, child1Width, (getMeasuredHeight() - child1Height)/2		+ child1Height);
	    	  v2.layout(0, 0, 0, 0);
	    	  v3.layout(getMeasuredWidth() - child1Width, 0, getMeasuredWidth(), getMeasuredHeight());
	        break;
	      case 17:
	    	  v1.layout(0, 0, 0, 0);
	    	  v2.layout(0, getMeasuredHeight() - child2Height, child2Width, getMeasuredHeight());
	    	  // Child 2 fills the container while child 1 sits at the bottom-left over the same
	    	  // area.
	    	  v3.layout(0, 0, child3Width, child3Height);
	     
	    	  break;
	      case 19:
	    	  v1.layout(0, 0, 0, 0);
	    	  v2.layout((getMeasuredWidth() - child2Width)/2, 0, (getMeasuredWidth() - child2Width)/2 + child2Width, child2Height);
	    	  v3.layout(0, 0, child3Width, child3Height);	    
	        break;
	      case 20:
	    	  v1.layout((getMeasuredWidth() - child1Width)/2, 0, (getMeasuredWidth() - child1Width)/2 + child1Width, child1Height);
	    	  v2.layout(0, getMeasuredHeight() - child2Height, child2Width, getMeasuredHeight());
	    	  v3.layout(0, 0, 0, 0);
	        
	    	  break;
	      case 18:
	    	  v1.layout(0, (getMeasuredHeight() - child1Height)/2,  child1Width, (getMeasuredHeight() - child1Height)/2		+ child1Height);
	    	  v2.layout(0, getMeasuredHeight() - child2Height, child2Width, getMeasuredHeight());
	    	  v3.layout(child1Width, 0, getMeasuredWidth(), child3Height);
	     
	    	  break;
	      case 21:
	    	  v1.layout(0, (getMeasuredHeight() - child1Height)/2,  child1Width, (getMeasuredHeight() - child1Height)/2		+ child1Height);
	    	  // Places child 1 in the lower-right quarter of child 0's area. For 1280x720: left
	    	  // 640/2 = 320, top 720/2 = 360, right 640, bottom 120+480 = 600, a 320x240 box that
	    	  // matches its measured size.
	    	  v2.layout(child1Width/2, (getMeasuredHeight())/2, child1Width, (getMeasuredHeight() - child1Height)/2 + child1Height);
	    	  v3.layout(getMeasuredWidth() - child1Width, 0, getMeasuredWidth(), getMeasuredHeight());
	    	  break;
	      case 22:
	    	  v1.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	    	  // Centers child 1 over the full-screen child 0: for 320x240 in 1280x720 the bounds
	    	  // are (480,240)-(800,480).
	    	  v2.layout(getMeasuredWidth()/2 - child2Width/2, getMeasuredHeight()/2 - child2Height/2, getMeasuredWidth()/2 - child2Width/2 + child2Width, getMeasuredHeight()/2 - child2Height/2 + child2Height);
	    	  v3.layout(0, 0, 0, 0);
	    	  break;
	      case 24:
	    	  v1.layout(0, 0, child1Width, child1Height);
	    	  // Centers child 1 inside child 0's column: with child 0 640x720 and child 1 320x240,
	    	  // child 1 gets (160,240)-(480,480), and child 2 takes (640,0)-(1280,720).
	    	  v2.layout((child1Width - child2Width)/2 , (getMeasuredHeight() - child2Height)/2, (child1Width - child2Width)/2 + child2Width, (getMeasuredHeight() - child2Height)/2 + child2Height);
	    	  v3.layout(getMeasuredWidth() - child1Width, 0, getMeasuredWidth(), getMeasuredHeight());
	    	  break;
	      default:
	        break;
	      }
	    }

	    //在给定区域内计算4:3的画面尺寸
	    private Size _calculateSizeOfScreen(int width, int height)
	    {
	        // Returns the largest 4:3 rectangle inside width x height, rounded down to a multiple
	        // of 8 wide or 6 high. Example: fit(1001,800): 1001*3/4 = 750 < 800, so width becomes
	        // 1000 and height 750. fit(1280,725): 960 is not < 725, so height becomes 720 and
	        // width 960.
	        int iScreenWidth = 0;
	        int iScreenHeight = 0;
	        
	        // Integer division truncates, so a region whose exact 4:3 height equals the height
	        // falls into the height branch.
	        if (width * 3/4 < height)
	        {
	            //宽度不足时，以宽度定高度，宽度取8的倍数
	            if (width % 8 != 0)
	            {
	                width = width - width % 8;
	            }
	            
	            iScreenWidth = width;
	            iScreenHeight = width * 3/4;
	        }
	        else
	        {
	            //高度不足时，以高度定宽度，高度取6的倍数
	            if (height % 6 != 0)
	            {
	                height = height - height % 6;
	            }
	            
	            iScreenWidth = height * 4 / 3;
	            iScreenHeight = height;
	        }
	        
	        return new Size(iScreenWidth, iScreenHeight);
	    }
	    
	    /**
	     * Reports the shared zoom flag, which may have been set by a local, remote or
	     * conference-data zoom.
	     */
	    public boolean getZoomState() {
	    	return mbZoomed;
	    }
	    
		public void zoomLocalVideo() {
			// Changes child 1's size and position directly with measure and layout, without
			// requestLayout, in modes 1, 7 and 24. Other modes do nothing, not even toggling the
			// flag.
			View v1 = getChildAt(0);
			View v2 = getChildAt(1);
			View v3 = getChildAt(2);

			// Read before any remeasure. Only child 1 is remeasured here, so these values still
			// describe child 0's current size.
			int child1Width = v1.getMeasuredWidth();
			int child1Height = v1.getMeasuredHeight();

			int child3Height = v3.getMeasuredHeight();

			switch (mSplitScreenMode) {
			case 1:
				if (mbZoomed) {
					mbZoomed = false;
					v2.measure(threeSplitScreen.width | MeasureSpec.EXACTLY, threeSplitScreen.height | MeasureSpec.EXACTLY);
					v1.layout(0, 0, child1Width, child1Height);
					v2.layout(0, getMeasuredHeight() - child1Height, v2.getMeasuredWidth(), getMeasuredHeight());
					v3.layout(child1Width, 0, getMeasuredWidth(), child3Height);		
				} else {
					mbZoomed = true;
					// Zooming enlarges child 1 to the big 4:3 size and centers it, collapsing the
					// other two. For 1280x720 it spans (160,0)-(1120,720).
					v2.measure(twoSplitScreenBig.width | MeasureSpec.EXACTLY, twoSplitScreenBig.height | MeasureSpec.EXACTLY);
					v2.layout((getMeasuredWidth() - v2.getMeasuredWidth()) / 2, (getMeasuredHeight() - v2.getMeasuredHeight()) / 2,
							v2.getMeasuredWidth() + (getMeasuredWidth() - v2.getMeasuredWidth()) / 2,
							(getMeasuredHeight() - v2.getMeasuredHeight()) / 2 + v2.getMeasuredHeight());
					v1.layout(0, 0, 0, 0);
					v3.layout(0, 0, 0, 0);
				}
				break;
			case 7:
				if (mbZoomed) {
					mbZoomed = false;
					v2.measure(twoSplitScreen.width | MeasureSpec.EXACTLY, twoSplitScreen.height | MeasureSpec.EXACTLY);
					v1.layout(0, 0, 0, 0);
					v2.layout(0, (getMeasuredHeight() - v2.getMeasuredHeight()) / 2, v2.getMeasuredWidth(), (v2.getMeasuredHeight() + (getMeasuredHeight() - v2.getMeasuredHeight()) / 2));
					// child3Height is child 2's height from mode 7's measure pass, which is the
					// full container height.
					v3.layout(v2.getMeasuredWidth(), 0, getMeasuredWidth(), child3Height);
				} else {
					mbZoomed = true;
					v2.measure(twoSplitScreenBig.width | MeasureSpec.EXACTLY, twoSplitScreenBig.height | MeasureSpec.EXACTLY);
					v1.layout(0, 0, 0, 0);
					v3.layout(0, 0, 0, 0);
					v2.layout((getMeasuredWidth() - v2.getMeasuredWidth()) / 2, (getMeasuredHeight() - v2.getMeasuredHeight()) / 2,
							v2.getMeasuredWidth() + (getMeasuredWidth() - v2.getMeasuredWidth()) / 2, (getMeasuredHeight() - v2.getMeasuredHeight()) / 2 + v2.getMeasuredHeight());
				}
				break;
			
			case 24:
				if (mbZoomed) {
					mbZoomed = false;
					// Restores the mode-24 size and re-centers child 1 inside child 0's column,
					// matching what onLayout does.
					v2.measure((twoSplitScreen.width/2) | MeasureSpec.EXACTLY, (twoSplitScreen.height/2) | MeasureSpec.EXACTLY);
					v1.layout(0, 0, child1Width, child1Height);
					v2.layout((child1Width - v2.getMeasuredWidth()) / 2, (getMeasuredHeight() - v2.getMeasuredHeight()) / 2,
							(child1Width - v2.getMeasuredWidth()) / 2 + v2.getMeasuredWidth(), (getMeasuredHeight() - v2.getMeasuredHeight()) / 2 + v2.getMeasuredHeight());
					v3.layout(getMeasuredWidth() - child1Width, 0, getMeasuredWidth(), getMeasuredHeight());
				} else {
					mbZoomed = true;
					v2.measure(twoSplitScreenBig.width | MeasureSpec.EXACTLY, twoSplitScreenBig.height | MeasureSpec.EXACTLY);
					v1.layout(0, 0, 0, 0);
					v3.layout(0, 0, 0, 0);
					v2.layout((getMeasuredWidth() - v2.getMeasuredWidth()) / 2, (getMeasuredHeight() - v2.getMeasuredHeight()) / 2,
							v2.getMeasuredWidth() + (getMeasuredWidth() - v2.getMeasuredWidth()) / 2, (getMeasuredHeight() - v2.getMeasuredHeight()) / 2 + v2.getMeasuredHeight());
				}
				break;
				
				
			default:
				break;
			}
		}
		
		public void zoomRemote() {
			// Mirrors zoomLocalVideo for child 0 in modes 1, 8 and 10, remeasuring only child 0
			// and laying out all three directly.
			View v1 = getChildAt(0);
			View v2 = getChildAt(1);
			View v3 = getChildAt(2);

			// Child 1 is not remeasured here, so its current width is still valid when the
			// unzoomed layout is restored.
			int child2Width = v2.getMeasuredWidth();

			int child3Height = v3.getMeasuredHeight();

			switch (mSplitScreenMode) {
			case 1:
				if (mbZoomed) {
					mbZoomed = false;
					v1.measure(threeSplitScreen.width | MeasureSpec.EXACTLY, threeSplitScreen.height | MeasureSpec.EXACTLY);
					v1.layout(0, 0, v1.getMeasuredWidth(), v1.getMeasuredHeight());
					// As in onLayout, child 1's top is taken from child 0's height; both use
					// threeSplitScreen in mode 1.
					v2.layout(0, getMeasuredHeight() - v1.getMeasuredHeight(), child2Width, getMeasuredHeight());
					v3.layout(v1.getMeasuredWidth(), 0, getMeasuredWidth(), child3Height);
				} else {
					mbZoomed = true;
					v1.measure(twoSplitScreenBig.width | MeasureSpec.EXACTLY, twoSplitScreenBig.height | MeasureSpec.EXACTLY);
					v2.layout(0, 0, 0, 0);
					v3.layout(0, 0, 0, 0);
					v1.layout((getMeasuredWidth() - v1.getMeasuredWidth()) / 2, (getMeasuredHeight() - v1.getMeasuredHeight()) / 2,
							v1.getMeasuredWidth() + (getMeasuredWidth() - v1.getMeasuredWidth()) / 2,
							(getMeasuredHeight() - v1.getMeasuredHeight()) / 2 + v1.getMeasuredHeight());
				}
				break;
			case 8:
			case 10:
				if (mbZoomed) {
					mbZoomed = false;
					v1.measure(twoSplitScreen.width | MeasureSpec.EXACTLY, twoSplitScreen.height | MeasureSpec.EXACTLY);
					v1.layout(0, (getMeasuredHeight() - v1.getMeasuredHeight()) / 2, v1.getMeasuredWidth(), v1.getMeasuredHeight() + (getMeasuredHeight() - v1.getMeasuredHeight()) / 2);
					v2.layout(0, 0, 0, 0);
					v3.layout(v1.getMeasuredWidth(), 0, getMeasuredWidth(), child3Height);
				} else {
					mbZoomed = true;
					v1.measure(twoSplitScreenBig.width | MeasureSpec.EXACTLY, twoSplitScreenBig.height | MeasureSpec.EXACTLY);
					v2.layout(0, 0, 0, 0);
					v3.layout(0, 0, 0, 0);
					v1.layout((getMeasuredWidth() - v1.getMeasuredWidth()) / 2, (getMeasuredHeight() - v1.getMeasuredHeight()) / 2,
							v1.getMeasuredWidth() + (getMeasuredWidth() - v1.getMeasuredWidth()) / 2,
							(getMeasuredHeight() - v1.getMeasuredHeight()) / 2 + v1.getMeasuredHeight());
				}
				break;
			
			default:
				break;
			}
		}

		public void zoomConfData() {
			// Toggles between a video mode and the matching mode where child 2 fills the
			// container: 1↔14, 7↔12, 8↔13, 10↔15. It changes the mode field directly, so the touch
			// listeners from the last setSplitScreenMode call stay attached. Unlisted modes leave
			// both the mode and the flag unchanged.
			switch (mSplitScreenMode) {
			case 1:
				mbZoomed = true;
				mSplitScreenMode = 14;
				requestLayout();
				break;
			case 14:
				mbZoomed = false;
				mSplitScreenMode = 1;
				requestLayout();
				break;
			case 7:
				mbZoomed = true;
				mSplitScreenMode = 12;
				requestLayout();
				break;
			case 12:
				mbZoomed = false;
				mSplitScreenMode = 7;
				requestLayout();
				break;
			case 8:
				mbZoomed = true;
				mSplitScreenMode = 13;
				requestLayout();
				break;
			case 13:
				mbZoomed = false;
				mSplitScreenMode = 8;
				requestLayout();
				break;
			case 10:
				mbZoomed = true;
				mSplitScreenMode = 15;
				requestLayout();
				break;
			case 15:
				mbZoomed = false;
				mSplitScreenMode = 10;
				requestLayout();
				break;
			default:
				break;
			}
		}

		/**
		 * requestLayout only schedules a pass, so the new sizes apply later, while the touch
		 * listeners below are attached at once. Modes without a case (for example 5, 9, 10, 11,
		 * 12, 14 to 20 and 23) keep whatever listeners a previous mode installed.
		 */
		public void setSplitScreenMode(int mode) {
			mSplitScreenMode = mode;
			requestLayout();
			
			View v1 = getChildAt(0);
			View v2 = getChildAt(1);
			
			switch (mSplitScreenMode) {
			case 1:
				v1.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent mev) {
						// Returning true consumes every event, including ACTION_DOWN, so the
						// detector receives the whole gesture sequence it needs to recognise taps
						// and flings.
						mgestureDetetorRemoteVideo.onTouchEvent(mev);
						return true;
					}
				});
				
				v2.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent mev) {
						mgestureDetetorLocalVideo.onTouchEvent(mev);
						return true;
					}
				});
				break;
			case 2:
			case 3:
				v1.setOnTouchListener(null);
				v2.setOnTouchListener(null);
				break;
			case 4:					
				v1.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent mev) {
						mgestureDetetorRemoteVideo.onTouchEvent(mev);
						return true;
					}
				});

				// 本地视频窗口可拖动，不超出容器边界
				v2.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Raw screen coordinates are used because the child moves under the
							// finger, which would shift coordinates relative to the child.
							mfDownX = event.getRawX();
							mfDownY = event.getRawY();
							break;
						case MotionEvent.ACTION_MOVE: {
							// The delta is measured from the previous event, not from the first
							// down event, because the anchor is reset after each move.
							miDistanceX = (int) (event.getRawX() - mfDownX);
							miDistanceY = (int) (event.getRawY() - mfDownY);
							
							final int left = v.getLeft() + miDistanceX;
							final int top = v.getTop() + miDistanceY;
							final int right = v.getRight() + miDistanceX;
							final int bottom = v.getBottom() + miDistanceY;
							// The move applies only if the new bounds stay strictly inside the
							// container. For example, with left at 5 and a step of -10, the new
							// left is -5, so that step is dropped. The anchor is still updated
							// below, so the dropped movement is not replayed.
							if (left > 0 && top > 0 && right < getMeasuredWidth()
									&& bottom < getMeasuredHeight()) {
								// Keeps the child's current size. The new position lasts only
								// until the next onLayout, which puts child 1 back at the
								// bottom-left.
								v.layout(left, top, v.getWidth() + left, v.getHeight() + top);
							}

							mfDownX = event.getRawX();
							mfDownY = event.getRawY();
						}
							break;
						default:
							break;
						}
						return true;
					}
				});
				break;
			case 6:	
			case 8:	
			case 13:
				v1.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent mev) {
						mgestureDetetorRemoteVideo.onTouchEvent(mev);
						return true;
					}
				});
				
				v2.setOnTouchListener(null);
				break;
			case 7:	
				v1.setOnTouchListener(null);
				
				v2.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent mev) {
						mgestureDetetorLocalVideo.onTouchEvent(mev);
						
						return true;
					}
				});
				
				break;
			// No break, so mode 22 falls into mode 21 and clears both listeners again.
			case 22:
				v1.setOnTouchListener(null);
				v2.setOnTouchListener(null);
			case 21:
				v1.setOnTouchListener(null);
				v2.setOnTouchListener(null);
				break;
			case 24:
				// Falls into default, which only breaks.
				v1.setOnTouchListener(null);
				v2.setOnTouchListener(null);
			default:
				break;
			}
			// Any zoom from before the mode change is discarded; the new layout pass ignores the
			// flag in any case.
			mbZoomed = false;
		}
		
		/**
		 * Plain width/height pair produced by _calculateSizeOfScreen and read by the measure,
		 * layout and zoom code.
		 */
		private class Size {
			public Size(int screenWidth, int screenHeight) {
				width   = screenWidth;
				height = screenHeight;    
			}
			
			public int width;
			public int height;
		}

		/**
		 * Listener for gestures on the video windows
		 */
		public interface ISplitScreenListener {
			void onSingleTapConfirmed();

			void onDoubleTap();

			void onFlingRight();

			void onFlingLeft();

		}
		
		/**
		 * Gesture callback that toggles the local zoom on a double tap. It returns false for the
		 * other two callbacks, leaving those events unhandled.
		 */
		public class DoubleTapListener implements GestureDetector.OnDoubleTapListener {

			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			public boolean onDoubleTap(MotionEvent e) {
				// zoom or resume LocalView
				zoomLocalVideo();
				return true;
			}

		}
		
		/**
		 * Stored as is; a null argument removes the listener, since every callback site checks for
		 * null first.
		 */
		public void setOnRemoteVideoSplitScreenListener(ISplitScreenListener listener) {
			mlistenerRemoteVideo = listener;
		}
		
		public void setOnLocalVideoSplitScreenListener(ISplitScreenListener listener) {
			mlistenerLocalVideo = listener;
		}
}
