// Stand-in for LazyList's BitmapUtils (a modified LazyList, not served by any registry): picks a power-of-two inSampleSize.
package com.fedorvlasov.lazylist;

import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * The result keeps the shorter side at or above minSideLength and brings the pixel count to
     * maxNumOfPixels or below; -1 (or any value below 1) switches either limit off. When both apply, the pixel limit wins.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int width = options.outWidth;
        int height = options.outHeight;
        int bySide = 1;
        if (minSideLength > 0) {
            while (Math.min(width, height) / (bySide * 2) >= minSideLength) {
                bySide *= 2;
            }
        }
        int byPixels = 1;
        if (maxNumOfPixels > 0) {
            while ((long) (width / byPixels) * (height / byPixels) > maxNumOfPixels) {
                byPixels *= 2;
            }
        }
        return Math.max(bySide, byPixels);
    }
}
