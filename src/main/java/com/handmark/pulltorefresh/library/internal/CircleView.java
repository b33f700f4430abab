/*
 * Draws a clock-like indicator: an outer ring image, a filled hub, and two hand bitmaps rotated
 * around the view centre, where the long hand turns twelve times as far as the short one. The
 * shared field degrees drives the drawing. pullY sets it from the pull distance, while
 * startRefresh starts a background thread that posts a counter every 100 ms to a Handler, which
 * turns the counter into degrees and invalidates on the Handler's thread. endRefresh and reset
 * interrupt that thread, and reset also redraws.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.R;

public class CircleView extends View implements IHeadLayout {

    /**初始状态*/
    public static final int TYPE_INIT = 0;
    /**下拉的动画*/
    public static final int TYPE_PULL = 1;
    /**刷新中的动画*/
    public static final int TYPE_REFRESH = 2;

    /**
     * State last set by pullY, startRefresh, endRefresh or reset; drawing does not read it, only
     * getCircleType does.
     */
    private int mType = TYPE_INIT;
    /**
     * Set by initView, and by onSizeChanged when the size differs; onDraw then draws the outer
     * ring and recomputes the dirty rectangle.
     */
    private boolean isChange = false;
    private int defaultSize = 50;

    /**
     * Field initialisers run before initView, so these start at 50 and keep that value until
     * onMeasure replaces them.
     */
    private int mWidth = defaultSize;
    private int mHeight = defaultSize;
    //最外面的大圆图片资源
    private Drawable outer;

    //里面长线的条图片
    private Drawable innerLong;
    //短线的条图片
    private Drawable innerShort;
    //长线的宽，高
    private int longWidth, longHeight;
    //短线的宽，高
    private int shortWidth, shortHeight;

    /**
     * Short-hand angle in degrees, clockwise under Canvas.rotate; the long hand is drawn at
     * degressScale times this value.
     */
    private float degrees = 0;
    private float degressScale = 12;

    //大圆的宽，高
    private int dWidth, dHeight;

    private Paint paint = null;
    /**
     * Region repainted during pulls; it stays empty until the first onDraw calls measureDirty.
     */
    private Rect dirty = new Rect();


    public CircleView(Context context) {
        super(context);
        initView(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        Resources res = context.getResources();
        outer = res.getDrawable(R.drawable.circle_refresh_out);

        innerLong = res.getDrawable(R.drawable.circle_refresh_inner_long);
        innerShort = res.getDrawable(R.drawable.circle_refresh_inner_short);
        // The hand resources must be bitmaps, or these casts throw ClassCastException.
        BitmapDrawable bd_l = (BitmapDrawable) innerLong;
        BitmapDrawable bd_s = (BitmapDrawable) innerShort;
        bd_l.setAntiAlias(true);
        bd_s.setAntiAlias(true);

        dWidth = outer.getIntrinsicWidth();
        dHeight = outer.getIntrinsicHeight();

        longWidth = innerLong.getIntrinsicWidth();
        longHeight = innerLong.getIntrinsicHeight();

        shortWidth = innerShort.getIntrinsicWidth();
        shortHeight = innerShort.getIntrinsicHeight();

        // Preferred size for wrap-content or unspecified measuring; for example, an 80 by 70 ring
        // gives 80.
        defaultSize = Math.max(dWidth, dHeight);
        isChange = true;

        paint = new Paint();
        paint.setColor(res.getColor(R.color.circleColor));
    }

    public void setInnerImage(Drawable outer, Drawable innerShort, Drawable innerLong) {

    }

    @Override
    public void pullY(float y) {
        mType = TYPE_PULL;
        // Invalidates directly, so it must run on the UI thread; for example, y = 15 puts the
        // short hand at 45 degrees and the long hand at 540, a turn and a half.
        degrees = 3 * y;
        invalidate(dirty);
    }

    private Thread refreshThread = null;

    @Override
    public void startRefresh() {
        mType = TYPE_REFRESH;
        // Each call builds a new runnable, so the counter, and with it degrees, restarts from
        // zero.
        refreshThread = new Thread(new RefreshRunnable());
        refreshThread.start();
    }

    @Override
    public void endRefresh() {
        // Unlike reset, this does not invalidate, so the last drawn angle stays on screen until
        // something else redraws.
        mType = TYPE_INIT;
        if (refreshThread != null) {
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    public void reset() {
        mType = TYPE_INIT;
        if (refreshThread != null) {
            if (refreshThread.isAlive()) {
                refreshThread.interrupt();
            }
            refreshThread = null;
        }
        invalidate(dirty);
    }

    @Override
    public View getViewImp() {
        return this;
    }

    public int getCircleType() {
        return mType;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (isChange) {
            drawOuterImage(canvas);
            measureDirty();
        }
        // The save and the restore at the end undo the translate and both rotations, so each frame
        // starts from an untransformed canvas.
        canvas.save();
        //从外面大圆的中心点作为基准点，坐标轴的旋转、平移的基准点
        canvas.translate(mWidth / 2, mHeight / 2);
        //半径为长线或短线的最大值
        int r = Math.max(shortWidth / 2, longWidth / 2);
        //画出画布的基准点，用于辅助画竖线
        canvas.drawCircle(0, 0, r, paint);
        //坐标轴进行旋转
        canvas.rotate(degrees);
        // The bounds run from y 0 downward, so at 0 degrees the hand points straight down from the
        // centre, and rotate swings it clockwise.
        innerShort.setBounds(-(shortWidth / 2), 0, shortWidth / 2, shortHeight);
        innerShort.draw(canvas);

        // Adds 11 times degrees to the rotation already applied, so the long hand sits at 12 times
        // degrees; for example, 30 gives 30 for the short hand and 360 for the long one.
        canvas.rotate((degressScale - 1) * degrees);
        innerLong.setBounds((-longWidth / 2), 0, longWidth / 2, longHeight);
        innerLong.draw(canvas);

        canvas.restore();
    }

    private void drawOuterImage(Canvas canvas) {
        int left = (mWidth - dWidth) / 2;
        // Subtracting 4 before halving lifts the ring 2 pixels above centre; for example, a height
        // of 60 and a ring of 50 give top 3 and bottom 53.
        int top = (mHeight - dHeight - 4) / 2;
        int right = left + dWidth;
        int bottom = top + dHeight;
        outer.setBounds(left, top, right, bottom);
        outer.draw(canvas);
    }

    private void measureDirty() {
        // Gives a square spanning the longer hand's length in every direction from the centre; for
        // example, a width of 100 and a length of 30 give left 20 and right 80.
        int dirtyR = Math.max(longHeight, shortHeight);
        int left = (mWidth - dirtyR * 2) / 2;
        int top = (mHeight - dirtyR * 2) / 2;
        int right = left + dirtyR * 2;
        int bottom = top + dirtyR * 2;
        dirty.set(left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            isChange = true;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Kept in mWidth and mHeight because onDraw centres everything on them.
        mWidth = measureSize(widthMeasureSpec);
        mHeight = measureSize(heightMeasureSpec);

        setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec
                .makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));
    }

    /**
     * EXACTLY takes the given size, AT_MOST caps defaultSize at the limit, and UNSPECIFIED or a
     * zero size falls back to defaultSize; for example, defaultSize 80 with AT_MOST 60 yields 60.
     */
    private int measureSize(int measureSpec) {
        int result;
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            if (size > 0) {
                result = size;
            } else {
                result = defaultSize;
            }
        } else if (mode == MeasureSpec.UNSPECIFIED) {
            result = defaultSize;
        } else if (mode == MeasureSpec.AT_MOST) {
            if (size > 0) {
                result = Math.min(defaultSize, size);
            } else {
                result = defaultSize;
            }
        } else {
            result = defaultSize;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    class RefreshRunnable implements Runnable {
        private int count = 0;

        @Override
        public void run() {
            while (true) {
                // The message targets mHandler, so the counter reaches the view on the Handler's
                // thread instead of this worker thread.
                Message msg = mHandler.obtainMessage();
                msg.arg1 = count;
                mHandler.sendMessage(msg);
                count++;
                try {
                    // sleep throws once the thread is interrupted, even when the interrupt arrived
                    // while it was awake, and that ends the loop.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * The no-argument constructor binds it to the Looper of the thread that constructs the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = msg.arg1;
            // Each 100 ms tick moves the short hand 3 degrees, which is 30 degrees per second, and
            // the long hand 36 degrees.
            degrees = count * 3;
            invalidate();
        }
    };
}
