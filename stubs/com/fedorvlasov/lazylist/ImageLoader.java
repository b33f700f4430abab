// Stand-in for LazyList's ImageLoader (a modified LazyList, not served by any registry): fetches a URL or reads a file on a background executor, caches it in memory and in a cache dir, decodes it (scaled unless asked not to), applies the decorator and sets it on the ImageView on the main thread.
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static ImageLoader sInstance;

    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mCacheDir;
    private final int mRequiredSize;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // The key each view waits for; a later request on the same view wins over an earlier one.
    private final Map<ImageView, String> mViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        mCacheDir = new File(context.getCacheDir(), "lazylist");
        mRequiredSize = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    public void displayImage(String url, ImageView imageView) {
        load(url, null, imageView, new ScaledImageFileDecoder(mRequiredSize), null, "scaled");
    }

    public void displayImage(String url, ImageView imageView, ImageDecorator decorator) {
        load(url, null, imageView, new ScaledImageFileDecoder(mRequiredSize), decorator,
                "scaled@" + System.identityHashCode(decorator));
    }

    public void displayImage(String url, ImageView imageView, ImageFileDecoder decoder) {
        load(url, null, imageView, decoder, null, decoder.getClass().getName());
    }

    public void displayImage(File file, ImageView imageView, ImageFileDecoder decoder) {
        load(null, file, imageView, decoder, null, decoder.getClass().getName());
    }

    public void displayImage(File file, ImageView imageView, ImageFileDecoder decoder, int size) {
        if (decoder == null) {
            decoder = new ScaledImageFileDecoder(size);
        }
        load(null, file, imageView, decoder, null, decoder.getClass().getName() + "@" + size);
    }

    public void displayImageNoScaled(String url, ImageView imageView) {
        load(url, null, imageView, new ImageFileDecoder(), null, "full");
    }

    public void clearMemoryCache() {
        mMemoryCache.evictAll();
    }

    private void load(final String url, final File file, final ImageView imageView,
            final ImageFileDecoder decoder, final ImageDecorator decorator, String variant) {
        final String key = (url != null ? url : String.valueOf(file)) + "#" + variant;
        mViews.put(imageView, key);
        Bitmap cached = mMemoryCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!key.equals(mViews.get(imageView))) {
                    return;
                }
                try {
                    File source = url != null ? fetch(url) : file;
                    Bitmap bitmap = decoder.decodeFile(source);
                    if (bitmap != null && decorator != null) {
                        bitmap = decorator.decorateImage(bitmap);
                    }
                    if (bitmap == null) {
                        return;
                    }
                    mMemoryCache.put(key, bitmap);
                    final Bitmap result = bitmap;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (key.equals(mViews.get(imageView))) {
                                imageView.setImageBitmap(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, "cannot load " + key, e);
                } catch (OutOfMemoryError e) {
                    mMemoryCache.evictAll();
                    Log.w(TAG, "out of memory loading " + key, e);
                }
            }
        });
    }

    // The file cache keeps one file per URL, named by the URL's hash.
    private File fetch(String url) throws IOException {
        File f = new File(mCacheDir, String.valueOf(url.hashCode()));
        if (f.exists()) {
            return f;
        }
        mCacheDir.mkdirs();
        File tmp = new File(mCacheDir, f.getName() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        try {
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
            } finally {
                os.close();
                is.close();
            }
        } finally {
            conn.disconnect();
        }
        tmp.renameTo(f);
        return f;
    }
}
