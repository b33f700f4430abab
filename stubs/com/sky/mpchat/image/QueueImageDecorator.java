// Stand-in for the mpchat image QueueImageDecorator (not served by any registry): applies its decorators in order.
package com.sky.mpchat.image;

import android.graphics.Bitmap;

import com.fedorvlasov.lazylist.ImageDecorator;

public class QueueImageDecorator implements ImageDecorator {

    private final ImageDecorator[] mDecorators;

    public QueueImageDecorator(ImageDecorator... decorators) {
        mDecorators = decorators;
    }

    @Override
    public Bitmap decorateImage(Bitmap bitmap) {
        for (ImageDecorator decorator : mDecorators) {
            bitmap = decorator.decorateImage(bitmap);
        }
        return bitmap;
    }
}
