/*
 * Turns a picture file into a smaller JPEG copy in the app's image cache and hands the new path to
 * a listener. dealBitmap stores the strict flag and starts a loadImageTask, whose constructor
 * reads the EXIF rotation right away. Its call method then decodes at a power-of-two sample size,
 * scales and rotates the bitmap (or in non-strict mode only rotates it), compresses it to JPEG and
 * writes it under a random UUID name. onSuccess passes the resulting path to the
 * BitmapFinishListener.
 */
package com.talvetor.guahao.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BitmapUtil {

    /**
     * Bounds are given for portrait; compressDimensionStrict swaps them for images that are not
     * taller than wide.
     */
    private static final int maxImgWidth = 640;

    private static final int maxImgHeight = 960;

    private boolean isStrict = true;

    /**
     * A value of 0 or less skips the shrinking loop in compressQuality; a positive value is a cap
     * in kilobytes.
     */
    private int maxImgSize = -1;

    private int qualitySpace = 5;

    private BitmapFinishListener mListener;

    public interface BitmapFinishListener {
        void getImagePath(String path);
    }

    public BitmapUtil(BitmapFinishListener listener) {
        this.mListener = listener;
    }

    /**
     * isStrict is an instance field read later when the task runs, not a value captured by the
     * task, so each call overwrites it for tasks that have not yet decoded.
     */
    public void dealBitmap(Activity activity, String path, boolean isStrict) {
        this.isStrict = isStrict;
        loadImageTask loadTask = new loadImageTask(activity, path);
        loadTask.execute();
    }

    public class loadImageTask extends ProgressRoboAsyncTask<String> {

        private int direction = 0;

        private String path;

        protected loadImageTask(Activity context, String path) {
            super(context);
            this.path = path;
            // The EXIF orientation is read here, on the thread that creates the task, before
            // execute is called.
            direction = readPictureDegree(path);
        }

        /**
         * Only the three rotate tags map to a degree; normal, flipped or transposed orientations,
         * and files ExifInterface cannot read, all give 0.
         */
        public int readPictureDegree(String pPath) {
            int degree = 0;
            try {
                ExifInterface exifInterface = new ExifInterface(pPath);
                int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return degree;
        }

        @Override
        public String call() throws Exception {

            String suffix = ".jpg";

            try {
                // The suffix is kept only when a dot follows the first character, so "photo.png"
                // keeps ".png", while "photo" and ".png" fall back to ".jpg".
                int i = path.lastIndexOf(".");
                if (i > 0) {
                    suffix = path.substring(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String localPath = FileUtil.GUAHAO_IMAGE_LOCALCACHE_PATH
                + "/"
                + UUID.randomUUID()
                + suffix;
            // resultPath starts as the cache path and keeps that value if copyImg throws or runs
            // out of memory.
            String resultPath = localPath;
            try {
                resultPath = copyImg(path, localPath, direction);
            } catch(Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            }

            return resultPath;
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            if (mListener != null) {
                mListener.getImagePath(t);
            }
        }

        /**
         * Returns dPath once the bytes are written; if opening or writing the file fails, it
         * returns the source path instead. Any missing parent directories are created first.
         */
        private String copyImg(String sPath, String dPath, int direction) {
            String path = sPath;
            File vFile = new File(dPath);
            if (!vFile.exists()) {
                File vDirPath = vFile.getParentFile();
                vDirPath.mkdirs();
            }

            Bitmap bitmap = compressDimension(sPath, direction);
            ByteArrayOutputStream bos = compressQuality(bitmap);

            byte[] b = bos.toByteArray();

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(dPath);
                fos.write(b);
                path = dPath;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bos.close();
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return path;
        }

        /**
         * With maxImgSize positive, the loop compresses at 100, 95, 90 and so on until the output
         * is at most maxImgSize KB. After the pass at 5, quality becomes 0 and the loop stops even
         * if the size is still too large.
         */
        private ByteArrayOutputStream compressQuality(Bitmap bitmap) {
            int quality = 100;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            if (maxImgSize > 0) {
                do {
                    bos.reset();
                    bitmap.compress(CompressFormat.JPEG, quality, bos);
                    quality -= qualitySpace;
                } while (bos.size() / 1024 > maxImgSize && quality > 0);
            } else {
                bitmap.compress(CompressFormat.JPEG, quality, bos);
            }
            return bos;
        }

        private Bitmap compressDimension(String path, int direction) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first decode reads only outWidth and outHeight; no pixels are loaded, so the
            // returned bitmap is not used.
            opts.inJustDecodeBounds = true;

            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            int height = opts.outHeight;
            int width = opts.outWidth;

            int sampleSize = getSampleSize(width, height, maxImgWidth,
                maxImgHeight);
            BitmapFactory.Options opts1 = new BitmapFactory.Options();
            opts1.inSampleSize = sampleSize;
            opts1.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, opts1);

            if (isStrict) {
                bitmap = compressDimensionStrict(bitmap, direction);
            } else if (direction != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(direction);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        }

        /**
         * Compares short side with short side and long side with long side. Example: a 3000x4000
         * image against 640x960 gives round(4000/960)=4 and round(3000/640)=5. The larger value,
         * 5, is then cut to 4, and the decode comes out as 750x1000.
         */
        private int getSampleSize(int width, int height, int rW, int rH) {
            int sampleSize = 1;

            // Compare short side with short side and long side with long side
            int w = width > height ? height : width;
            int h = width > height ? width : height;
            int shortR = rW > rH ? rH : rW;
            rH = rW > rH ? rW : rH;
            rW = shortR;

            if (w > rW || h > rH) {
                int heightRatio = Math.round((float) h / (float) rH);
                int widthRatio = Math.round((float) w / (float) rW);
                sampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
                // Rounds down to a power of two by truncating log2, so 5 becomes 4 and 7 becomes
                // 4, while 1 and 2 are left as they are.
                if (sampleSize > 2) {
                    sampleSize = (int) Math.pow(2,
                        (int) (Math.log(sampleSize) / Math.log(2)));
                }
            }
            return sampleSize;
        }

        private Bitmap compressDimensionStrict(Bitmap bitmap, int direction) {
            int actualWidth = bitmap.getWidth();
            int actualHeight = bitmap.getHeight();
            // A bitmap that is strictly taller than wide gets 640x960 bounds; square and landscape
            // bitmaps get 960x640.
            int rW = actualWidth < actualHeight ? maxImgWidth : maxImgHeight;
            int rH = actualWidth < actualHeight ? maxImgHeight : maxImgWidth;
            if (actualWidth > rW || actualHeight > rH) {
                float scaleW = (float) actualWidth / (float) rW;
                float scaleH = (float) actualHeight / (float) rH;
                // The side with the larger overflow ratio is pinned to its bound and the other
                // keeps the aspect ratio. Example: for 750x1000, scaleW is 1.17 and scaleH is
                // 1.04, so rH becomes (int)(1000/1.171875) = 853 and the output is 640x853.
                if (scaleW > scaleH) {
                    rH = (int) (actualHeight / scaleW);
                } else {
                    rW = (int) (actualWidth / scaleH);
                }
            }

            Bitmap newbm = bitmap;
            try {
                Matrix matrix = new Matrix();
                // Rotation is applied after scaling, so the bounds are chosen from the unrotated
                // width and height.
                matrix.postRotate(direction);
                newbm = Bitmap.createScaledBitmap(bitmap, rW, rH, true);
                newbm = Bitmap.createBitmap(newbm, 0, 0, newbm.getWidth(),
                    newbm.getHeight(), matrix, true);
                // The source is recycled only when a new bitmap was made. If an error is caught,
                // newbm may still be the source or the scaled intermediate.
                if (newbm != bitmap) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            }
            return newbm;
        }
    }
}
