package com.talvetor.guahao.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery: the centred card faces the viewer, and cards beside it are turned about
 * their vertical axis and pushed back, the more the further they are from the centre.
 */
public class GalleryView extends Gallery {

    /** Largest turn in degrees, reached one card width from the centre. */
    private static final int MAX_ROTATION = 50;
    /** Depth a fully turned card is pushed back. */
    private static final int MAX_ZOOM = 120;

    private Camera mCamera = new Camera();
    private int mCenter;

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public GalleryView(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mCenter = (w - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int childWidth = child.getWidth();
        int rotation = 0;
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        if (childCenter != mCenter && childWidth > 0) {
            rotation = (int) ((float) (mCenter - childCenter) / childWidth * MAX_ROTATION);
            if (Math.abs(rotation) > MAX_ROTATION) {
                rotation = rotation < 0 ? -MAX_ROTATION : MAX_ROTATION;
            }
        }
        transformCard(child, t, rotation);
        return true;
    }

    private void transformCard(View child, Transformation t, int rotation) {
        Matrix matrix = t.getMatrix();
        int width = child.getWidth();
        int height = child.getHeight();
        mCamera.save();
        mCamera.translate(0, 0, (float) MAX_ZOOM * Math.abs(rotation) / MAX_ROTATION);
        mCamera.rotateY(rotation);
        mCamera.getMatrix(matrix);
        // Turns about the card's centre instead of its left edge.
        matrix.preTranslate(-width / 2f, -height / 2f);
        matrix.postTranslate(width / 2f, height / 2f);
        mCamera.restore();
    }
}
