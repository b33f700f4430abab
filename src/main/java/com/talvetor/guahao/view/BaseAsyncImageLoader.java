/*
 * Decodes bitmaps from local file paths on a background AsyncTask and keeps each result in a map
 * of soft references, keyed by the image's big-image path. loadDrawable first checks that map: a
 * live bitmap is set on the ImageView at once, and anything else starts a MyAnsyTry task. That
 * task picks the path by type, decodes through loadImage, caches the result and sets it on the
 * view in onPostExecute. Call init before loading to supply the Context, and set the screen sizes
 * before any type-1 image loads. The loader's own monitor guards the map between the UI thread and
 * background tasks, and cleanAllBitmap recycles and drops everything.
 */
package com.talvetor.guahao.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.talvetor.guahao.hospital.navigation.Image;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 异步方式加载 bitmap 的类,可使用 { loadDrawable(Image imageInfo, ImageView imageView) } 进行
 * bitmap加载, 对该对象进行 cleanAllBitmap() 操作以销毁占用的内存资源.
 *
 */
public class BaseAsyncImageLoader {
    private static final String TAG = "AsyncImageLoader";
    /**
     * 软引用,在内存不足时会被回收
     */
    private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    private Context mContext = null;
    /**
     * Set by cleanAllBitmap and cleared by init. It is checked both before a task starts and again
     * inside doInBackground, so tasks queued before cleanup skip decoding.
     */
    private boolean mIsExitLoader = false;
    /**
     * Used only when scaling type-1 images, so these sizes and the status bar height must be set
     * before such images load.
     */
    private int mScreenHeight = 0;
    private int mScreenWidth = 0;
    private int mStatusBarHeight = 0;// 状态栏高度

    /**
     * Clears the exit flag and recreates the map if cleanAllBitmap dropped it, so one loader can
     * be reused after cleanup.
     */
    public void init(Context cxt) {
        mContext = cxt;
        mIsExitLoader = false;
        if (imageCache == null) {
            imageCache = new HashMap<String, SoftReference<Bitmap>>();
        }
    }

    public void setScreenWidthHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public void setStatusBarHeight(int height) {
        mStatusBarHeight = height;
    }

    /**
     * A cached key with a null view returns at once, while a null view with no cached key still
     * runs a task, which only fills the cache.
     */
    public synchronized void loadDrawable(Image imageInfo, ImageView imageView) {
        if (mIsExitLoader) {
            return;
        }

        Bitmap bmp = null;
        if (imageCache.containsKey(imageInfo.getBigImagePath())) {
            if(imageView==null){
                return;
            }
            SoftReference<Bitmap> softReference = imageCache.get(imageInfo
                    .getBigImagePath());
            bmp = softReference.get();
        }

        // Covers both a key that was never cached and a soft reference the collector has already
        // cleared.
        if (bmp == null) {
            MyAnsyTry myLoad = new MyAnsyTry(mContext, imageView);
            myLoad.execute(imageInfo);
        } else {
            if (imageView != null) {
                imageView.setImageBitmap(bmp);
            }
        }
    }

    /**
     * Recycled bitmaps can no longer be drawn, so views must stop showing cached bitmaps once this
     * runs.
     */
    public synchronized void cleanAllBitmap() {
        mIsExitLoader = true;

        if (imageCache != null) {
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageCache
                    .entrySet().iterator();

            if (iter != null) {
                while (iter.hasNext()) {
                Map.Entry<String, SoftReference<Bitmap>> entry = iter
                        .next();
                SoftReference<Bitmap> bmpRef = entry.getValue();
                Bitmap bmp = bmpRef.get();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                }
            }
            imageCache.clear();
            // With the map null, any task still running skips its put in doInBackground; init
            // builds a new map.
            imageCache = null;
        }
    }

    /**
     * One task per request. It holds the target view, which may be null, and writes into the outer
     * cache under the outer lock.
     */
    class MyAnsyTry extends AsyncTask<Image, android.widget.ImageView, Bitmap> {
        private final ImageView mImageView;

        public MyAnsyTry(Context cxt, ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Image... param) {
            if (mIsExitLoader) {
                return null;
            }

            Bitmap bmp = null;
            Image imageInfo = param[0];
            if (imageInfo != null) {
                String key = imageInfo.getBigImagePath();
                String imagePath = null;
                int type = imageInfo.getType();
                Log.i(TAG, "doInBackground getType:" + type);

                // Type 1 decodes the thumbnail path and scales it to the screen, and other types
                // decode the big-image path unscaled. Both are cached under the big-image path.
                if (imageInfo.getType() == 1) {
                    imagePath = imageInfo.getThumbnailsPath();
                } else {
                    imagePath = key;
                }
                Log.i(TAG, "doInBackground imagePath:" + imagePath + ", type:" + type);

                bmp = loadImage(imagePath, type);

                // Locking on the outer instance matches its synchronized methods, so this put
                // cannot race with the iteration in cleanAllBitmap.
                synchronized (BaseAsyncImageLoader.this) {
                    if (imageCache != null) {
                        // A failed decode comes back from loadImage as the placeholder image, and
                        // that placeholder is cached under this key like a real result.
                        imageCache.put(key, new SoftReference<Bitmap>(bmp));
                        Log.i(TAG, "doInBackground imageCache.size:" + imageCache.size());
                    }
                }
            }

            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap imageBitmap) {
            // A null result leaves the view unchanged.
            if (imageBitmap != null && mImageView != null) {
                mImageView.setImageBitmap(imageBitmap);
            }
        }
    }

    private Bitmap getBitmapFromFile(Resources res, String filePath) {
        Bitmap bm = null;
        File file = null;
        FileInputStream fileInputStream = null;
        try {
            file = new File(filePath);
            if (file == null) {
                return null;
            }
            fileInputStream = new FileInputStream(file);
            bm = BitmapFactory.decodeStream(fileInputStream);
            return bm;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError memoEr) {
            memoEr.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Decodes the whole file at its own size. Any exception or OutOfMemoryError is printed and
     * yields null, and the stream is closed in finally on every path.
     */
    private Bitmap getBitmapFromLocal(Resources res, String filePath) {
        Bitmap bm = null;
        InputStream inpStream = null;
        try {
            inpStream = new FileInputStream(filePath);
            bm = BitmapFactory.decodeStream(inpStream);
            return bm;

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError memoEr) {
            memoEr.printStackTrace();
        } finally {
            if (inpStream != null) {
                try {
                    inpStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    private Bitmap loadImage(String path, int type) {
        Bitmap bm = null;
        try {
            if (path == null) {
                return null;
            }

            bm = getBitmapFromLocal(mContext.getResources(), path);
            if (bm != null) {
                if (type == 1) {
                    int w = bm.getWidth();
                    int h = bm.getHeight();
                    // Takes the smaller ratio so the whole image fits inside the screen minus the
                    // status bar, keeping its aspect ratio. For example, a 1080x1920 screen with a
                    // 60 px bar and a 2160x1000 image gives 0.5 and 1.86, so the result is
                    // 1080x500. Images smaller than the area are enlarged.
                    float scaleWidth = ((float) mScreenWidth) / w;
                    float scaleHeight = ((float) (mScreenHeight - mStatusBarHeight)) / h;
                    float scale = Math.min(scaleWidth, scaleHeight);

                    // create a matrix for the manipulation
                    Matrix matrix = new Matrix();

                    matrix.postScale(scale, scale);

                    // recreate the new Bitmap
                    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, w, h,
                            matrix, true);
                    // createBitmap can return the source itself when no scaling is needed, so the
                    // source is recycled only when a new bitmap was made.
                    if (resizedBitmap != bm) {
                        bm.recycle();
                    }

                    bm = resizedBitmap;

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError memoEr) {
            memoEr.printStackTrace();
        } finally {
            // A null path's return value is already fixed before this runs, so it still returns
            // null. Decode failures and caught errors do return this placeholder.
            if (bm == null && mContext != null) {
                bm = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.images_nophoto_bg);
            }
        }

        return bm;
    }

}
