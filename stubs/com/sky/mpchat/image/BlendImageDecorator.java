// Stand-in for the mpchat image BlendImageDecorator (not served by any registry): draws a drawable over the bitmap (over = true) or under it (over = false).
package com.sky.mpchat.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.fedorvlasov.lazylist.ImageDecorator;

public class BlendImageDecorator implements ImageDecorator {

    private final Resources mResources;
    private final int mResId;
    private final boolean mOver;

    public BlendImageDecorator(Context context, int resId, boolean over) {
        mResources = context.getResources();
        mResId = resId;
        mOver = over;
    }

    @Override
    public Bitmap decorateImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Drawable blend = mResources.getDrawable(mResId);
        blend.setBounds(0, 0, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (mOver) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
            blend.draw(canvas);
        } else {
            blend.draw(canvas);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        return result;
    }
}
