/*
 * Builds and caches two image decorators for head pictures, a normal and a small one. Each chain
 * scales the picture to the intrinsic size of its mask drawable, applies that mask, then blends
 * the matching blend drawable over it, so the scaled image and the mask share dimensions. Both are
 * static and created on first request, so later calls reuse the first context's resources.
 */
package com.talvetor.guahao.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fedorvlasov.lazylist.ImageDecorator;
import com.talvetor.plat.xiaoshan.R;
import com.sky.mpchat.image.BlendImageDecorator;
import com.sky.mpchat.image.MaskImageDecorator;
import com.sky.mpchat.image.QueueImageDecorator;
import com.sky.mpchat.image.ScaleImageDecorator;

public class ImageDecoratorUtils {

    private static ImageDecorator mHeadPictureDecorator;
    private static ImageDecorator mHeadPictureDecorSmall;

    // for head picture
    public static ImageDecorator getHeadPictureDecorator(Context context) {
        // Built once; later calls ignore the context argument.
        if (mHeadPictureDecorator == null) {
            Drawable dr = context.getResources().getDrawable(R.drawable.head_pic_mask);
            int w = dr.getIntrinsicWidth();
            int h = dr.getIntrinsicHeight();
            mHeadPictureDecorator = new QueueImageDecorator(new ScaleImageDecorator(w, h),
                    new MaskImageDecorator(context, R.drawable.head_pic_mask), new BlendImageDecorator(
                            context, R.drawable.head_pic_blend, true));
        }
        return mHeadPictureDecorator;
    }
    
    // for head picture small
    public static ImageDecorator getHeadPictureDecoratorSmall(Context context) {
        // Same chain as the normal decorator, but sized from and using the small mask and blend
        // drawables.
        if (mHeadPictureDecorSmall == null) {
            Drawable dr = context.getResources().getDrawable(R.drawable.head_pic_mask_small);
            int w = dr.getIntrinsicWidth();
            int h = dr.getIntrinsicHeight();
            mHeadPictureDecorSmall = new QueueImageDecorator(new ScaleImageDecorator(w, h),
                    new MaskImageDecorator(context, R.drawable.head_pic_mask_small), new BlendImageDecorator(
                            context, R.drawable.head_pic_blend_small, true));
        }
        return mHeadPictureDecorSmall;
    }
}
