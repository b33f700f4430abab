/*
 * Downloads remote files, or copies local ones, into a "download" folder under the app's external
 * cache, and reports the result to listeners on the main thread. asyncLoadFile records a
 * FileLoader and its Future under the URL and submits the loader to one worker thread, so loads
 * run one at a time in submission order. Each loader writes a temporary file, renames it to the
 * hash-based cache name, then posts a success or failure dispatch through mHandler. getLoadState
 * combines the cache file's existence with the Future and loader kept in the two URL-keyed maps.
 */
package com.talvetor.guahao.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fedorvlasov.lazylist.Utils;
import com.talvetor.guahao.server.util.UrlManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FileLoaderManager {
    private static FileLoaderManager mInstance;
    private final File mFilePath;
    /**
     * Both maps are filled by asyncLoadFile and emptied by the loader at the end of run on the
     * worker thread, so they are wrapped as synchronized maps for cross-thread use.
     */
    private Map<String, Future<FileLoader>> mFutures = Collections.synchronizedMap(new WeakHashMap<String, Future<FileLoader>>());
    private Map<String, FileLoader> mLoaders = Collections.synchronizedMap(new WeakHashMap<String, FileLoader>());
    /**
     * Plain map; every access goes through the synchronized listener methods of this class.
     */
    private Map<String, List<WeakReference<FileDownloadListener>>> mListeners = new HashMap<String, List<WeakReference<FileDownloadListener>>>();

    /**
     * A single worker thread means a queued URL waits until every earlier load has finished.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Callbacks are posted to the main looper, so listeners run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;

    /**
     * Values returned by getLoadState.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_LODING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_CANCELED = 4;

    public interface FileDownloadListener {
        void onSuccess(FileLoader loader, File loadedFile);

        void onException(FileLoader loader, Exception e);
    }

    public static class FileLoader implements Runnable {
        /**
         * Volatile because the worker thread sets it while getLoadState reads it from another
         * thread.
         */
        private volatile boolean mRunning = false;
        private final String aUrl;
        private final FileLoaderManager aManager;

        public FileLoader(FileLoaderManager manager, String url) {
            aManager = manager;
            aUrl = url;
        }

        @Override
        public void run() {
            mRunning = true;
            try {
                final File f;
                // Any URL not starting with "http" is treated as a filesystem path and copied
                // rather than downloaded.
                if (isLocalFile(aUrl)) {
                    f = downloadFile(new File(aUrl), aManager.getCacheFileName(aUrl));
                } else {
                    f = downloadFile(aUrl, aManager.getCacheFileName(aUrl));
                }

                // Runs on the worker thread after the file is cached; an exception it throws
                // becomes an onException dispatch instead of onSuccess.
                preDisposeFile(f);

                // Because dispatch is posted, a listener added on the main thread right after
                // asyncLoadFile is registered before the dispatch can run.
                aManager.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aManager.dispatchDownloadSuccess(FileLoader.this, f);
                    }
                });
            } catch (final Exception e) {
                aManager.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aManager.dispatchDownloadExcpetion(FileLoader.this, e);
                    }
                });
            }
            // Runs after either outcome, so once a load ends getLoadState falls back to checking
            // the cache file alone.
            aManager.mFutures.remove(aUrl);
            aManager.mLoaders.remove(aUrl);
            mRunning = false;
        }

        /**
         * Hook for subclasses to process the cached file; the default does nothing.
         */
        public void preDisposeFile(File loadFile) throws Exception {

        }

        public String getUrl() {
            return aUrl;
        }

        public boolean isRunning() {
            return mRunning;
        }

        /** Copies is into f and closes both streams. */
        private static void copyAndClose(InputStream is, File f) throws IOException {
            OutputStream os = null;
            try {
                os = new FileOutputStream(f);
                Utils.CopyStream(is, os);
                // Closed explicitly so an error while flushing the output propagates; setting it
                // to null stops the finally block from closing it again.
                os.close();
                os = null;
            } finally {
                FileUtil.closeQuietly(os);
                FileUtil.closeQuietly(is);
            }
        }

        private File downloadFile(String url, String fileName) throws IOException {
            File ret = new File(aManager.mFilePath, fileName);
            // An existing cache file is returned at once, with no network or copy work.
            if (!ret.exists()) {
                // Writing to a ".tmp" sibling keeps partial data from appearing under the final
                // name that getFile and getLoadState check.
                File f = new File(aManager.mFilePath, fileName + ".tmp");
                f.getParentFile().mkdirs();

                URL imageUrl = new URL(UrlManager.formatUrl(url));
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                // Connect and read each time out after 30000 ms, giving an IOException that run
                // turns into onException.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                try {
                    copyAndClose(conn.getInputStream(), f);
                } finally {
                    conn.disconnect();
                }

                // Renamed only after the full copy succeeded.
                f.renameTo(ret);
            }
            return ret;
        }

        private File downloadFile(File localFile, String fileName) throws IOException {
            File ret = new File(aManager.mFilePath, fileName);
            if (!ret.exists()) {
                File f = new File(aManager.mFilePath, fileName + ".tmp");
                f.getParentFile().mkdirs();

                copyAndClose(new FileInputStream(localFile), f);

                f.renameTo(ret);
            }
            return ret;
        }

        private boolean isLocalFile(String url) {
            return !url.toLowerCase().startsWith("http");
        }
    }

    public FileLoaderManager(Context context) {
        mContext = context;
        mFilePath = new File(context.getExternalCacheDir(), "download");
        if (!mFilePath.exists()) {
            mFilePath.mkdirs();
        }
    }

    public static FileLoaderManager getInstance(Context context) {
        if (null == mInstance) {
            // The application context is kept, so the singleton does not hold an Activity; the
            // first caller's context fixes the cache directory.
            mInstance = new FileLoaderManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public void asyncLoadFile(String url, FileLoader loader, FileDownloadListener listener) {
        // The listener is attached after the task is submitted.
        asyncLoadFile(url, loader);
        addListener(url, listener);
    }

    public void asyncLoadFile(String url, FileLoader loader) {
        if (null == loader) {
            // Without a custom loader, a plain FileLoader with no post-processing is used.
            loader = new FileLoader(this, url);
        }
        mLoaders.put(url, loader);
        // submit returns Future<?>, hence the unchecked cast.
        Future<FileLoader> future = (Future<FileLoader>) mExecutor.submit(loader);
        mFutures.put(url, future);
    }

    /**
     * 取消加载
     *
     * @param url
     * @return true 当任务取消 false 当任务已完成，已被取消或因为其他原因不能被取消
     */
    public boolean cancelLoad(String url) {
        boolean r = false;
        Future<FileLoader> future = mFutures.get(url);
        if (null != future) {
            // cancel(false) never interrupts a running loader; it only stops a still-queued one
            // from starting. Returns false when no Future is recorded for the URL.
            r = future.cancel(false);
        }
        return r;
    }

    public int getLoadState(String url) {
        int ret = STATE_NONE;
        // A file already present in the cache means STATE_DONE whatever the Future says.
        File file = getFile(url);
        if (!file.exists()) {
            Future<FileLoader> future = mFutures.get(url);
            if (null != future) {
                if (future.isDone() && !future.isCancelled()) {
                    return STATE_DONE;
                }
                if (future.isCancelled()) {
                    ret = STATE_CANCELED;
                } else {
                    FileLoader loader = mLoaders.get(url);
                    if (null != loader && loader.isRunning()) {
                        ret = STATE_LODING;
                    } else {
                        ret = STATE_WAITING;
                    }
                }
            }
        } else {
            ret = STATE_DONE;
        }
        return ret;
    }

    /**
     * 获取缓存文件
     */
    public File getFile(final String url) {
        return new File(mFilePath, FileLoaderManager.this.getCacheFileName(url));
    }

    public String getCacheFileName(String url) {
        // The name is the URL's hashCode plus the path's extension, e.g. a URL whose path ends in
        // "b.png" becomes "<hash>.png".
        String filename = String.valueOf(url.hashCode());
        String ext = getExtName(url);
        if (null != ext) {
            filename = String.format("%s.%s", filename, ext);
        }
        return filename;
    }

    private String getExtName(String urlString) {
        try {
            URL url = new URL(UrlManager.formatUrl(urlString));
            String path = url.getPath();
            if (path == null) {
                return path;
            }
            int index = path.lastIndexOf(".");
            // The dot must be neither first nor last: "/a/b.jpg" gives "jpg", while "/a/b." gives
            // null.
            if (index > 0 && index < path.length() - 1) {
                return path.substring(index + 1, path.length());
            }
            return null;
        } catch (MalformedURLException e) {
        }
        return null;
    }

    public synchronized void addListener(String url, FileDownloadListener l) {
        List<WeakReference<FileDownloadListener>> items = mListeners.get(url);
        if (null == items) {
            items = new ArrayList<WeakReference<FileDownloadListener>>();
            mListeners.put(url, items);
        }
        // Only a weak reference is kept, so the caller must hold the listener strongly; adding the
        // same listener twice makes it hear twice.
        items.add(new WeakReference<FileDownloadListener>(l));
    }

    public synchronized void removeListener(String url, FileDownloadListener l) {
        List<WeakReference<FileDownloadListener>> items = mListeners.get(url);
        if (null != items) {
            Iterator<WeakReference<FileDownloadListener>> it = items.iterator();
            while (it.hasNext()) {
                FileDownloadListener ref = it.next().get();
                // Matches by identity, removing every copy of that listener.
                if (null != ref && ref == l) {
                    it.remove();
                }
            }
        }
    }

    public synchronized List<WeakReference<FileDownloadListener>> removeAllListener(String url) {
        return mListeners.remove(url);
    }

    protected void dispatchDownloadSuccess(FileLoader loader, File f) {
        String url = loader.getUrl();
        // The whole list is taken out before calling, so each registered listener is called at
        // most once per load and later loads need new listeners.
        List<WeakReference<FileDownloadListener>> listeners = removeAllListener(url);
        if (null != listeners) {
            for (WeakReference<FileDownloadListener> weakRef : listeners) {
                FileDownloadListener ref = weakRef.get();
                if (null != ref) {
                    ref.onSuccess(loader, f);
                }
            }
        }
    }

    protected void dispatchDownloadExcpetion(FileLoader loader, Exception e) {
        String url = loader.getUrl();
        List<WeakReference<FileDownloadListener>> listeners = removeAllListener(url);
        if (null != listeners) {
            for (WeakReference<FileDownloadListener> weakRef : listeners) {
                FileDownloadListener ref = weakRef.get();
                if (null != ref) {
                    ref.onException(loader, e);
                }
            }

        }
    }

    public Context getContext() {
        return mContext;
    }
}
