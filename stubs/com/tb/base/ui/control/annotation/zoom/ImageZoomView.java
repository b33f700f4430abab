// Stand-in for the video-conference engine's ImageZoomView (not served by any registry): keeps what the app sets, draws nothing.
package com.tb.base.ui.control.annotation.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;

public class ImageZoomView extends View {

    public interface IAnnotate {

        void sendStroke(CTBAntObj antStroke);

        void delArrow(CTBAntObj antStroke);

        void drawArrow();

        int pagePrevious();

        int pageNext();

        void sendSyncRect(Rect rc);
    }

    public interface OnDoubleTapListener {

        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        boolean onDoubleTapEvent(MotionEvent e);
    }

    private IAnnotate mAnnotateCallback;
    private OnDoubleTapListener mDoubleTapListener;
    private DynamicZoomControl mZoomControl;
    private DynamicZoomControl.ZoomState mZoomState;
    private Bitmap mBmpArrow;
    private Bitmap mCacheAnotate;
    private Bitmap mCacheBmp;
    private Bitmap mImage;
    private int mBmpCacheBGColor;
    private int mAnnotateDpi;
    private int mPenColor;
    private int mPenWidth;
    private int mThisKind;
    private boolean mbLongpressEnabled;

    public ImageZoomView(Context context) {
        super(context);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAnnoateCallback(IAnnotate callback) {
        mAnnotateCallback = callback;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    public void setZoomControl(DynamicZoomControl zoomControl) {
        mZoomControl = zoomControl;
    }

    public void setZoomState(DynamicZoomControl.ZoomState zoomState) {
        mZoomState = zoomState;
    }

    public float getAspectQuotient() {
        return 1f;
    }

    public void setBmpArrow(Bitmap bmp) {
        mBmpArrow = bmp;
    }

    public void setCacheAnotate(Bitmap bmp) {
        mCacheAnotate = bmp;
    }

    public void setCacheBmp(Bitmap bmp) {
        mCacheBmp = bmp;
    }

    public void setBmpCacheBGColor(int color) {
        mBmpCacheBGColor = color;
    }

    public void setImage(Bitmap bmp, int width, int height) {
        mImage = bmp;
    }

    public void setAnnotateDpi(int dpi) {
        mAnnotateDpi = dpi;
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public void setPenWidth(int width) {
        mPenWidth = width;
    }

    public void setThisKind(int kind) {
        mThisKind = kind;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        mbLongpressEnabled = enabled;
    }

    // Drawing calls: the stand-in paints nothing.
    public void onRecvStroke(CTBAntObjText antStroke) {
    }

    public void clearScreen(boolean bClearBg) {
    }

    public void changePage() {
    }

    public void showRect(Rect rc) {
    }

    public void setImageCacheToList(int picKey, String filePath, Rect rcPos, long lPicTickCount) {
    }

    public void modifyImageCachePos(int picKey, Rect rcPos) {
    }

    public void removeImageCacheToList(int picKey, String filePath) {
    }

    public void cleanup() {
        mImage = null;
    }
}
