/*
 * Decodes bitmaps from the app's assets in AsyncTasks and caches them as soft references keyed by
 * the picture's big-image path. init must run first: it sets the context and asset manager, and it
 * recreates the cache after cleanAllBitmap. setScreenWidthHeight and setStatusBarHeight supply the
 * sizes used to fit type-1 images. loadDrawable either shows a cached bitmap or starts MyAnsyTry,
 * which picks the thumbnail or big path by type, decodes it through loadImage, caches it and posts
 * it to the ImageView. cleanAllBitmap marks the loader as exited, recycles the cached bitmaps and
 * drops the cache, so loads do nothing until init runs again.
 */
package com.talvetor.guahao.hospital.navigation;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AsyncImageLoader {
    private static final String TAG = "AsyncImageLoader";
    private static final boolean DEBUG = true;

    /**
     * 键为大图的路径（用于缓存图片即在imageCache的key使用），值为SoftReference
     * <Bitmap>（为了节省内存，仅仅当没有引用时，系统自动回收bitmap对象）
     */
    private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    private Context mContext = null;
    /**
     * Set by cleanAllBitmap and cleared by init; both loadDrawable and doInBackground check it, so
     * tasks queued before cleanup skip decoding.
     */
    private boolean mIsExitLoader = false;

    /**
     * These start at 0 and must be set before type-1 images load, because they feed the scale
     * factor in loadImage.
     */
    private int mScreenHeight = 0;
    private int mScreenWidth = 0;
    private int mStatusBarHeight = 0;

    private AssetManager mAssetManager = null;

    public AsyncImageLoader() {
    }

    public void init(Context context) {
        mContext = context;
        mIsExitLoader = false;
        mAssetManager = context.getAssets();
        if (imageCache == null) {
            imageCache = new HashMap<String, SoftReference<Bitmap>>();
        }
    }

    public void setScreenWidthHeight(int screenWidth, int screenHeight) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        mStatusBarHeight = statusBarHeight;
    }

    /**
     * 异步加载图像以及设置图像
     * 
     * @param picture
     *            大图信息，包括缩略图、大图。
     * @param imageView
     *            设置到某个控件
     */
    public void loadDrawable(Image picture, ImageView imageView) {
        /** 这里使用了软引用的缓存技术，过滤了已经在imageCache里面的图 **/
        if (!mIsExitLoader) {
            Bitmap bitmap = null;
            // On a cache hit with no ImageView there is nothing to show, so it returns. A miss
            // with no ImageView still starts a task, which caches the bitmap for later.
            if (imageCache.containsKey(picture.getBigImagePath())) {
                if (imageView == null) {
                    return;
                }

                SoftReference<Bitmap> softReference = imageCache.get(picture
                        .getBigImagePath());
                // The soft reference may already be cleared, or may hold a null from a failed
                // load; either way bitmap stays null and the image is loaded again.
                bitmap = softReference.get();
            }
            if (bitmap == null) {
                MyAnsyTry myAnsyTry = new MyAnsyTry(mContext, imageView);
                myAnsyTry.execute(picture);
            } else {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Uses the same lock as the cache insert in doInBackground, so a task cannot add an entry
     * while the cache is being recycled. Afterwards the task sees a null cache and skips the
     * insert.
     */
    public synchronized void cleanAllBitmap() {
        mIsExitLoader = true;
        Bitmap bmp = null;
        if (imageCache != null) {
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageCache
                    .entrySet().iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    Map.Entry<String, SoftReference<Bitmap>> entry = iter
                            .next();
                    SoftReference<Bitmap> bmpRef = entry
                            .getValue();
                    bmp = bmpRef.get();
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
            imageCache.clear();
            imageCache = null;
        }
    }

    /**
     * Reads from a filesystem path. Exceptions and OutOfMemoryError are printed and give null, and
     * the stream is closed in finally.
     */
    private Bitmap getBitmapFromFile(Resources res, String filePath) {
        Bitmap bmp = null;
        FileInputStream is = null;
        try {
            File f = null;
            try {
                f = new File(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            }
            if (f != null) {
                try {
                    is = new FileInputStream(f);
                    bmp = BitmapFactory.decodeStream(is);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * Same error handling as the file variant, but it reads through mAssetManager, so init must
     * have run and the path is relative to the assets root.
     */
    private Bitmap getBitmapFromAssert(Resources res, String filePath) {
        Bitmap bmp = null;
        InputStream is = null;
        try {
            try {
                is = mAssetManager.open(filePath);
                bmp = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * 根据图片路径加载图片
     */
    private Bitmap loadImage(String imagePath, int type) {
        Bitmap bitmap = null;

        boolean loadImageFailed = true;
        try {
            // a null path returns null; the default image decoded below is discarded
            if (imagePath == null) {
                return bitmap;
            }
            // Images come only from assets; a path that is not found there throws inside the
            // helper and yields null.
            bitmap = getBitmapFromAssert(mContext.getResources(), imagePath);
            if (bitmap != null) {
                loadImageFailed = false;
                // Type 1 fits the image into the screen area below the status bar, keeping the
                // aspect ratio by using the smaller ratio. Example: a 1000x2000 image on a
                // 1080x1920 screen with a 60 px status bar gives scaleW 1.08 and scaleH 1860/2000
                // = 0.93. The smaller value, 0.93, is used, giving a 930x1860 bitmap.
                if (type == 1) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    float scaleW = (float) mScreenWidth / width;
                    float scaleH = (float) (mScreenHeight - mStatusBarHeight) / height;
                    float max = Math.min(scaleW, scaleH);
                    // 缩放比例
                    Matrix matrix = new Matrix();
                    matrix.postScale(max, max);
                    // 生成新图片
                    Bitmap newb = Bitmap.createBitmap(bitmap, 0, 0, width,
                            height, matrix, true);
                    // createBitmap can return the source object itself; recycling it then would
                    // destroy the result.
                    if (newb != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = newb;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // A null decode, an exception or an OutOfMemoryError before a successful decode all
            // yield the placeholder drawable. If the failure happens during scaling after a
            // successful decode, the unscaled bitmap is returned instead.
            if (loadImageFailed && mContext != null) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.images_nophoto_bg);
            }
        }
        return bitmap;
    }

    class MyAnsyTry extends AsyncTask<Image, ImageView, Bitmap> {
        private final ImageView mImageView;

        public MyAnsyTry(Context context, ImageView imageView) {
            this.mImageView = imageView;
        }

        /**
         * AsyncTask的核心代码，这个方法是完全在工作者线程里执行的，所以不能在这里直接修改UI
         */
        @Override
        protected Bitmap doInBackground(Image... params) {
            Bitmap bitmap = null;
            if (!mIsExitLoader) {
                /** 获取需要的参数 **/
                Image bigPicture = params[0];
                if (bigPicture != null) {
                    String imagePath = null;
                    String bigImagePath = bigPicture.getBigImagePath();
                    int type = bigPicture.getType();
                    if (DEBUG) {
                        Log.i(TAG, "doInBackground getType:" + type);
                    }
                    // Type 1 decodes the thumbnail, but the result is still cached under the big
                    // path, so loadDrawable's lookup key is the same for every type.
                    if (bigPicture.getType() == 1) {
                        imagePath = bigPicture.getThumbnailsPath();
                    } else {
                        imagePath = bigImagePath;
                    }
                    if (DEBUG) {
                        Log.i(TAG, "doInBackground imagePath:" + imagePath
                                + ", type:" + type);
                    }
                    // get the image
                    bitmap = loadImage(imagePath, type);

                    /** 缓存加载的图片到imageCache中 **/
                    synchronized (AsyncImageLoader.this) {
                        // The cache may have been dropped by cleanAllBitmap. A null bitmap is
                        // stored too, and loadDrawable treats it as a miss.
                        if (imageCache != null) {
                            /** 软引用 **/
                            imageCache.put(bigImagePath,
                                    new SoftReference<Bitmap>(bitmap));
                            if (DEBUG) {
                                Log.i(TAG, "doInBackground imageCache.size:"
                                        + imageCache.size());
                            }
                        }
                    }
                }
            }
            return bitmap;
        }

        /**
         * 这个方法将在任务结束时被调用，并且会将任务返回的值作为参数传递给当前方法 在这里修改UI比较安全。
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread. A null result leaves the view unchanged, and a preload task
            // has no view to set.
            Bitmap bitmap = result;
            if (bitmap != null && mImageView != null) {
                mImageView.setImageBitmap(bitmap);
            }
        }
    }
};
