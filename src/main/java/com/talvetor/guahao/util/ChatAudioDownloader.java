/*
 * Downloads chat audio files through the shared FileLoaderManager and reports each one's duration.
 * downloadAudioFile tags the TextView with the url and queues an AudioFileLoader that holds the
 * view weakly. preDisposeFile records the duration of the downloaded file, and the shared
 * mListener then calls the IChatAudio listener and writes the seconds or an error message into the
 * view. It writes to the view only if the view still exists and its tag still equals that url.
 */
package com.talvetor.guahao.util;

import android.content.Context;
import android.widget.TextView;

import com.talvetor.guahao.push.audio.Audio;
import com.talvetor.guahao.util.FileLoaderManager.FileDownloadListener;
import com.talvetor.guahao.util.FileLoaderManager.FileLoader;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class ChatAudioDownloader {
    /**
     * A single field that each downloadAudioFile call replaces, so callbacks from earlier
     * downloads also go to the latest listener; it must be set before any callback arrives.
     */
    private IChatAudio audioListener;
    private final FileLoaderManager mFileLoaderManager;

    public ChatAudioDownloader(Context context) {
        mFileLoaderManager = FileLoaderManager.getInstance(context);
    }

    public Context getContext() {
        return mFileLoaderManager.getContext();
    }

    public File getFile(String url) {
        return mFileLoaderManager.getFile(url);
    }

    /**
     * pTextView must not be null, because the loader's constructor calls setTag on it.
     */
    public void downloadAudioFile(TextView pTextView, String url,
                                  IChatAudio listener) {
        audioListener = listener;
        AudioFileLoader loader = new AudioFileLoader(mFileLoaderManager, url,
            pTextView);
        mFileLoaderManager.asyncLoadFile(url, loader, mListener);
    }

    private final FileDownloadListener mListener = new FileDownloadListener() {

        @Override
        public void onSuccess(FileLoader pAsyncTask, File pItem) {
            AudioFileLoader audioFileLoader = (AudioFileLoader) pAsyncTask;
            TextView aTextView = audioFileLoader.getTextView();
            int duration = audioFileLoader.getDuration();
            audioListener.succeed(duration);
            // The tag check skips a view that was re-tagged for another url since the download
            // began, for example a recycled list row.
            if (aTextView != null
                && pAsyncTask.getUrl().equals(aTextView.getTag())) {
                aTextView.setText(String.format("%d秒", duration));
            }
        }

        @Override
        public void onException(FileLoader pAsyncTask, Exception pException) {
            AudioFileLoader audioFileLoader = (AudioFileLoader) pAsyncTask;
            TextView aTextView = audioFileLoader.getTextView();
            audioListener.fail();
            if (aTextView != null
                && pAsyncTask.getUrl().equals(aTextView.getTag())) {
                String msg = getContext().getResources().getString(
                    R.string.consult_auto_file_load_failed);
                aTextView.setText(msg);
            }
        }
    };

    private class AudioFileLoader extends FileLoader {
        /**
         * volatile, so the duration written in preDisposeFile is seen by whichever thread later
         * runs onSuccess; it stays 0 if that method never sets it.
         */
        private volatile int aDuration = 0;
        private final WeakReference<TextView> aWeakRefTextView;

        public AudioFileLoader(FileLoaderManager pFileLoaderManager,
                               String pUrl, TextView pTextView) {
            super(pFileLoaderManager, pUrl);
            // The weak reference lets the view be collected during a long download; getTextView
            // then returns null, and both callbacks check for that.
            aWeakRefTextView = new WeakReference<TextView>(pTextView);
            pTextView.setTag(pUrl);
        }

        public int getDuration() {
            return aDuration;
        }

        public TextView getTextView() {
            return aWeakRefTextView.get();
        }

        @Override
        public void preDisposeFile(File pFile) throws Exception {
            aDuration = Audio.getInstance(getContext()).getDuration(
                pFile.getAbsolutePath());
        }
    }

    public interface IChatAudio {
        public void succeed(int duration);

        public void fail();
    }
}
