/*
 * Runs a background job that uploads a list of local files one at a time and then makes a
 * follow-up request with their results, changing the title of the task's dialog as it goes. call
 * sends each file through the subclass's uploadFile, or reuses a result from a static cache keyed
 * by the file's MD5, so identical content is uploaded once per process. It then passes the ordered
 * results to requestBusiness. Progress goes as messages to a Handler that sets the dialog title,
 * and cancel sets a flag that the upload loop checks after each file.
 */
package com.talvetor.guahao.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.talvetor.guahao.server.entity.FileUploadResult;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class UploadProgressRoboAsyncTask<E> extends ProgressRoboAsyncTask<E> {

    private static final int MSG_PROGRESS = 1;
    private static final int MSG_BUSINESS = 2;
    /**
     * Static, so every instance shares these results and they outlive each task; a
     * ConcurrentHashMap lets tasks read and write it from their own threads.
     */
    private static Map<String, FileUploadResult> mUploadCache = new ConcurrentHashMap<String, FileUploadResult>();
    private List<String> mFileLists = new ArrayList<String>();
    /**
     * Handler() binds to the Looper of the thread that constructs the task, so the task must be
     * built on a thread with a Looper, and title updates run on that thread.
     */
    private final Handler mHandler = new ProgressHandler<E>(this);
    /**
     * volatile so the upload loop on the worker thread sees a flag that cancel sets from another
     * thread.
     */
    private volatile boolean mCancelled = false;

    protected UploadProgressRoboAsyncTask(Activity context, List<String> fileLists) {
        super(context);
        if (fileLists != null)
            mFileLists.addAll(fileLists);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        return super.cancel(mayInterruptIfRunning);
    }

    @Override
    public E call() throws Exception {
        List<FileUploadResult> fileUrls = uploadAllFiles();
        mHandler.sendEmptyMessage(MSG_BUSINESS);
        return requestBusiness(fileUrls);
    }

    private List<FileUploadResult> uploadAllFiles() throws Exception {
        List<FileUploadResult> fileUrls = new ArrayList<FileUploadResult>();
        int index = 0;
        for (String fName : mFileLists) {
            // arg1 is the 1-based position and arg2 the total, so the third of five files posts 3
            // and 5.
            Message msg = mHandler.obtainMessage(MSG_PROGRESS,
                    ++index, mFileLists.size());
            mHandler.sendMessage(msg);
            String md5 = getFileMD5(fName);
            // getMd5ByFile returns null on any read or digest error, and this turns it into an
            // IOException that aborts call.
            if (md5 == null)
                throw new IOException("cannot read file: " + fName);
            FileUploadResult result = mUploadCache.get(md5);
            if (result == null) {
                result = uploadFile(fName);
                mUploadCache.put(md5, result);
            }
            fileUrls.add(result);

            // Checked only after a file's result is stored, so a cancel during an upload lets that
            // upload finish and be cached before the task stops.
            if (mCancelled)
                throw new IOException("user cancelled.");
        }
        return fileUrls;
    }

    private static class ProgressHandler<E> extends Handler {
        private final WeakReference<UploadProgressRoboAsyncTask<E>> taskRef;

        public ProgressHandler(UploadProgressRoboAsyncTask<E> task) {
            super();
            taskRef = new WeakReference<UploadProgressRoboAsyncTask<E>>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            UploadProgressRoboAsyncTask<E> task = taskRef.get();
            if (task != null) {
                switch (msg.what) {
                    case MSG_PROGRESS:
                        if (task.getDialog() != null) {
                            task.getDialog().setTitle(
                                    task.getActivityContext().getString(R.string.upload_progress, msg.arg1, msg.arg2));
                        }
                        break;
                    case MSG_BUSINESS:
                        if (task.getDialog() != null) {
                            task.getDialog().setTitle(
                                    task.getActivityContext().getString(R.string.upload_file_completed));
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        }
    }

    private String getFileMD5(String fName) {
        return getMd5ByFile(new File(fName));
    }

    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digester.update(buffer, 0, len);
            }
            // Signum 1 makes the digest a non-negative number, and its hex form drops leading
            // zeros.
            value = (new BigInteger(1, digester.digest())).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return value;
    }

    public abstract FileUploadResult uploadFile(String fileName) throws Exception;

    public abstract E requestBusiness(List<FileUploadResult> fileUrls)
            throws Exception;
}
