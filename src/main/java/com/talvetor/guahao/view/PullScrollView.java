/*
 * Lays out two children vertically, and a vertical drag slides the first child up, by at most its
 * own height, with the second child following until the second takes the top position.
 * dispatchTouchEvent classifies each gesture once as a tap, a horizontal move or a vertical move.
 * It feeds vertical drags to doTouchEvent and passes every other event to the children.
 * doTouchEvent turns the drag into the offset vetorY, which onLayout applies to the child bounds
 * captured on the first touch. Once the layout has collapsed, drags move this view again only
 * after an outside caller reports through isTop() that the inner content is at its top and the
 * finger is moving down.
 */
package com.talvetor.guahao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Toast;

public class PullScrollView  extends LinearLayout{
	
    
    /**
     * Holds the offset carried over from earlier drags. vetorY is the current drag's movement plus
     * this value, so a partly collapsed position survives between gestures.
     */
    private float startVetorY; 
    private float vetorY;                                //滑动的距离
    
    private View topView;
    private View bottomView;
    
    /**
     * In show_full the layout can still be dragged; show_short means the second child has been
     * snapped to the top.
     */
    private final int show_full = 0;                     //代表显示topView
    private final int show_short = 1;                       //代表显示bottomView
    
    private boolean isTouched = false;
    
    private int showState = show_full;          //当前显示状态
    
    private boolean needLayout = false; //是否需要进行布局
    
    /**
     * Original child bounds, recorded on the first ACTION_DOWN and used as the base for every
     * later layout. topRect's height is the full collapse distance.
     */
    private Rect topRect = new Rect();                   //x1, y1, x2, y2
    private Rect bottomRect = new Rect();
    
    private PointF downPoint = new PointF();
    
    private final int check_tap = 0;
    private final int check_scroll_vertical = 1;
    private final int check_scroll_horizontal = 2;
    private int checkResult = check_tap;                      //用来表示是横向滑动 还是纵向滑动 还是点击

    private int touchSlop = 0;
    
    private boolean isTop = false;                     //判断当前listview是否在顶端
    private boolean isScrollDown = false;              //当有向下滑动的事件的时候 设置为true
    /**
     * Set by isTop() when it switches a collapsed layout back to full during a touch, so the next
     * event restarts the drag from the finger's current y.
     */
    private boolean isChange = false;
    private boolean isFix = false;
    
    public static interface OnTurnListener {
    }
    
    public static interface OnFixListener {
        public void onFix();
        
        public void onTurn(); 

        public void onScroll();
    }

    public PullScrollView(Context context) {
        super(context);
    }
    
    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // touchSlop and context are assigned only in this constructor; the other constructors
        // leave touchSlop at 0 and context null.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        
        this.context = context;
        this.setClickable(true);
    }

    @SuppressLint("NewApi")
    public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stays true for drags handled here, so those events are consumed without reaching the
        // children.
        boolean rtn = true;
        int action = ev.getAction();   
        
        if (action == MotionEvent.ACTION_DOWN) {
        	isTouched = true;
            initParams();
            downPoint.set(ev.getX(), ev.getY());
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouched = false;
        }
        
        // The classification is latched: once an event leaves tap it stays until ACTION_UP or
        // ACTION_CANCEL resets it.
        if (checkResult == check_tap) {
            checkResult = checkEvent(ev);
        }
        
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            checkResult = check_tap;
            
            // On release in the full state, a downward net offset snaps both children back to
            // their captured bounds and clears the offset. An upward offset is kept as the start
            // of the next drag.
            if (showState == show_full) {
                if (vetorY > 0) {
                    rollBackAnimation();
                    startVetorY = 0;
                    vetorY = 0;
                } else {
                    startVetorY = vetorY;
                }
            }
        }
        
        // Moving downPoint to the current y makes the next vertical delta start from zero instead
        // of jumping by the distance already moved.
        if (isChange) {
            isChange = false;
            downPoint.y = ev.getY();
        }
        
        if (checkResult == check_scroll_vertical) {
            if (showState == show_full) {
                doTouchEvent(ev);
            } else {
                // In the collapsed state, this view moves only for a downward drag while the inner
                // content reports being at its top; otherwise the children get the events.
                if (isTop && isScrollDown) {
                    doTouchEvent(ev);
                } else {
                    rtn = super.dispatchTouchEvent(ev);
                }
            }
        } else {
            rtn = super.dispatchTouchEvent(ev);
        }
        
        return rtn;
    }
    
    private Context context;

    /**
     * Compares the squared distance with the squared touchSlop to avoid a square root. With
     * touchSlop 8, a move of 5 by 5 gives 50 < 64 and stays a tap, while 6 by 7 gives 85 and
     * counts as vertical because 7 > 6. isScrollDown is reset on every call and is set only for a
     * downward vertical move.
     */
    private int checkEvent(MotionEvent ev) {
        int result = checkResult;
        isScrollDown = false;
        float moveX = ev.getX();
        float moveY = ev.getY();
        float differX = Math.abs(moveX - downPoint.x);
        float differY = Math.abs(moveY - downPoint.y);
        float sum = differX * differX + differY * differY;

        if ((touchSlop * touchSlop) > sum) {
            result = this.check_tap;
        } else if(differX > differY) {
            result = check_scroll_horizontal;
        } else {
            result = check_scroll_vertical;
            if (moveY > downPoint.y) {
                isScrollDown = true;
            }
        }

        return result;
    }
    
    /**
     * Records the children's bounds only while topRect is still empty, so all later drags and
     * layouts measure from the first positions. Both children must already be assigned.
     */
    private void initParams(){
        if (topRect.isEmpty()) {
            topRect.set(topView.getLeft(), topView.getTop(), topView.getRight(), topView.getBottom());
            bottomRect.set(bottomView.getLeft(), bottomView.getTop(), bottomView.getRight(), bottomView.getBottom());
        }
    }
    
    /**
     * Example with a 300-pixel top child and no earlier offset: dragging up 120 gives vetorY -120,
     * and a relayout shifts both children up 120. Dragging up 350 goes past 300, so the second
     * child is laid out at the top, the state becomes show_short and the offset is pinned at -300.
     */
    public void doTouchEvent(MotionEvent event){
        float moveY = event.getY();                      //实时获得Y轴的值
        float differY = moveY - downPoint.y;
        vetorY = differY + startVetorY;                //获取滑动移动的距离值
        if (vetorY < 0) {
            if (Math.abs(vetorY) <= topRect.height()) {          //当滑动距离小于顶部界面高度的时候，
                needLayout = true;
                this.requestLayout();
            } else {
                bottomView.layout(bottomRect.left, topRect.top, bottomRect.right, bottomRect.bottom);
                showState = show_short;
                isTop = false;
                startVetorY = -topRect.height();
                vetorY = startVetorY;
            }
        } else {
            needLayout = true;
            this.requestLayout();
        }
    }
    

    /**
     * Puts both children straight back at the bounds captured on the first touch, with no
     * animation and no layout request.
     */
    private void rollBackAnimation(){
        
        topView.layout(topRect.left, topRect.top, topRect.right, topRect.bottom);
        bottomView.layout(bottomRect.left, bottomRect.top, bottomRect.right, bottomRect.bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Until the bounds are captured, the normal LinearLayout pass runs. After that, the
            // top child moves by vetorY and the second child starts at the top child's shifted
            // bottom and stretches to this view's bottom edge. For example, with the top child at
            // 0..300 and vetorY -100, the top child spans -100..200 and the second child starts at
            // 200.
            if (!bottomRect.isEmpty() ) {
                    topView.layout(topRect.left, (int)(topRect.top + vetorY), topRect.right, (int)(topRect.bottom + vetorY));
                    bottomView.layout(bottomRect.left, (int)(topRect.bottom + vetorY), bottomRect.right, b);
            } else {
                super.onLayout(changed, l, t, r, b);
            }
        
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are assigned only when exactly two were inflated; otherwise topView and
        // bottomView stay null, and initParams dereferences them on the first touch.
        if (this.getChildCount() == 2) {
            topView = this.getChildAt(0);
            bottomView = this.getChildAt(1);
        }
    }

    
    /**
     * Called from outside to report that the inner content is at its top. The flag is always set,
     * but the state returns to show_full only during a touch. A switch from show_short also moves
     * the drag origin to the current finger position and shows a short toast.
     */
    public void isTop() {
        isTop = true;
        if (isTouched) {
            if (showState == show_short) {
                isChange = true;
                Toast.makeText(context, "TOP", Toast.LENGTH_SHORT).show();
            }
            showState = show_full;
        }
    }

}
