// Stand-in for the mpchat image MaskImageDecorator (not served by any registry): keeps the bitmap only where the mask drawable is opaque.
package com.sky.mpchat.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.fedorvlasov.lazylist.ImageDecorator;

public class MaskImageDecorator implements ImageDecorator {

    private final Resources mResources;
    private final int mMaskResId;

    public MaskImageDecorator(Context context, int maskResId) {
        mResources = context.getResources();
        mMaskResId = maskResId;
    }

    @Override
    public Bitmap decorateImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Drawable mask = mResources.getDrawable(mMaskResId);
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
