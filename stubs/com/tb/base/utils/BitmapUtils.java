// Stand-in for the video-conference engine's BitmapUtils (not served by any registry): plain decode, scale and JPEG save.
package com.tb.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static class BitmapInfo {
        public Bitmap bitmap;
        public int width;
        public int height;
    }

    /**
     * Decodes at the largest power-of-two reduction that still covers reqWidth x reqHeight.
     */
    public static BitmapInfo decodeSampledBitmapFromFile(String filePath, int reqWidth,
            int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        BitmapInfo info = new BitmapInfo();
        info.bitmap = BitmapFactory.decodeFile(filePath, options);
        if (info.bitmap != null) {
            info.width = info.bitmap.getWidth();
            info.height = info.bitmap.getHeight();
        }
        return info;
    }

    public static Bitmap compressBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static void saveBitmap(String dirPath, String fileName, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(new File(dirPath, fileName));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
