// Stand-in for LazyList's ScaledImageFileDecoder (a modified LazyList, not served by any registry): decodes a file subsampled so its shorter side stays near the required size.
package com.fedorvlasov.lazylist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ScaledImageFileDecoder extends ImageFileDecoder {

    private final int mRequiredSize;

    public ScaledImageFileDecoder(int requiredSize) {
        mRequiredSize = requiredSize;
    }

    @Override
    public Bitmap decodeFile(File f) {
        if (!f.exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = BitmapUtils.computeSampleSize(bounds, mRequiredSize, -1);
        return BitmapFactory.decodeFile(f.getPath(), options);
    }
}
