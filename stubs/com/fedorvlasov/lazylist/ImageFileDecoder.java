// Stand-in for LazyList's ImageFileDecoder (a modified LazyList, not served by any registry): decodes a file at full size.
package com.fedorvlasov.lazylist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageFileDecoder {

    public ImageFileDecoder() {
    }

    public Bitmap decodeFile(File f) {
        if (!f.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(f.getPath());
    }
}
