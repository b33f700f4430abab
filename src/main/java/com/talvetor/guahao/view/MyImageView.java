package com.talvetor.guahao.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for full-screen previews. Each image is fitted into the given display area and
 * centred; zoomTo scales it around a point.
 */
public class MyImageView extends ImageView {

    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 3.0f;

    private int mScreenWidth;
    private int mScreenHeight;
    /** Fits the image into the display area. */
    private Matrix mBaseMatrix = new Matrix();
    /** The zoom applied on top of the fit. */
    private Matrix mSuppMatrix = new Matrix();
    private Matrix mDisplayMatrix = new Matrix();
    private float[] mMatrixValues = new float[9];

    public MyImageView(Context context, int screenWidth, int screenHeight) {
        super(context);
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        setScaleType(ScaleType.MATRIX);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        setScaleType(ScaleType.MATRIX);
        fitImage(getDrawable());
        setImageMatrix(getImageViewMatrix());
    }

    public MyImageView(Context context) {
        this(context, null);
    }

    /**
     * A new image starts fitted and unzoomed.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mSuppMatrix == null) {
            // Called from the base constructor; the constructor fits the image afterwards.
            return;
        }
        mSuppMatrix.reset();
        fitImage(drawable);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * The zoom over the fitted size; 1 means unzoomed.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Scales to scale times the fitted size, kept between 1 and 3, around the point (centerX,
     * centerY), then moves the image back over any gap at the edges.
     */
    public void zoomTo(float scale, float centerX, float centerY) {
        if (scale > MAX_ZOOM) {
            scale = MAX_ZOOM;
        } else if (scale < MIN_ZOOM) {
            scale = MIN_ZOOM;
        }
        float deltaScale = scale / getScale();
        mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        center();
        setImageMatrix(getImageViewMatrix());
    }

    private void fitImage(Drawable drawable) {
        mBaseMatrix.reset();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        float scale = Math.min(mScreenWidth / width, mScreenHeight / height);
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((mScreenWidth - width * scale) / 2F,
                (mScreenHeight - height * scale) / 2F);
    }

    /**
     * An image smaller than the area is centred on that axis; a larger one is moved so that no
     * edge of it leaves a gap.
     */
    private void center() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);

        float deltaX = 0;
        float deltaY = 0;
        if (rect.height() < mScreenHeight) {
            deltaY = (mScreenHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < mScreenHeight) {
            deltaY = mScreenHeight - rect.bottom;
        }
        if (rect.width() < mScreenWidth) {
            deltaX = (mScreenWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < mScreenWidth) {
            deltaX = mScreenWidth - rect.right;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    private Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }
}
