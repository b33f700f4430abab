// Stand-in for LazyList's ImageDecorator (a modified LazyList, not served by any registry): a bitmap operation applied after decoding.
package com.fedorvlasov.lazylist;

import android.graphics.Bitmap;

public interface ImageDecorator {

    Bitmap decorateImage(Bitmap bitmap);
}
