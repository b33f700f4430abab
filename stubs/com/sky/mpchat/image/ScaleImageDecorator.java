// Stand-in for the mpchat image ScaleImageDecorator (not served by any registry): scales the bitmap to the given size; a 0 side follows the aspect ratio.
package com.sky.mpchat.image;

import android.graphics.Bitmap;

import com.fedorvlasov.lazylist.ImageDecorator;

public class ScaleImageDecorator implements ImageDecorator {

    private final int mWidth;
    private final int mHeight;

    public ScaleImageDecorator(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public Bitmap decorateImage(Bitmap bitmap) {
        int width = mWidth;
        int height = mHeight;
        if (height <= 0) {
            height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
        } else if (width <= 0) {
            width = Math.round((float) bitmap.getWidth() * height / bitmap.getHeight());
        }
        if (width <= 0 || height <= 0 || (width == bitmap.getWidth() && height == bitmap.getHeight())) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
