package com.talvetor.guahao.updateVersion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockDialogFragment;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.InjectView;

/**
 * Progress dialog of the APK download. With a link it starts NewVersionDownloadService; with an
 * empty link it only shows the progress of the download already running. It closes when the
 * download ends. A download that fails under a dialog that cannot be cancelled (the forced
 * update) also closes the activity, as failing to get the link does.
 */
public class DownloadAPKFragment extends RoboSherlockDialogFragment {

    private static final String URL = "url";

    @InjectView(R.id.download_progress)
    private ProgressBar progressBar;
    @InjectView(R.id.download_percent)
    private TextView percentTv;

    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra(NewVersionDownloadService.EXTRA_PROGRESS, 0);
            switch (intent.getIntExtra(NewVersionDownloadService.EXTRA_STATE,
                    NewVersionDownloadService.STATE_DOWNLOADING)) {
                case NewVersionDownloadService.STATE_DOWNLOADING:
                    progressBar.setProgress(progress);
                    percentTv.setText(getString(R.string.download_apk_percent_fmt, progress));
                    break;
                case NewVersionDownloadService.STATE_DONE:
                    ToastUtils.show(getActivity(), R.string.download_apk_done);
                    dismissAllowingStateLoss();
                    break;
                case NewVersionDownloadService.STATE_FAILED:
                    ToastUtils.show(getActivity(), R.string.download_apk_failed);
                    boolean forced = !isCancelable();
                    dismissAllowingStateLoss();
                    if (forced) {
                        getActivity().finish();
                    }
                    break;
            }
        }
    };

    public static DialogFragment newInstance(String url) {
        DownloadAPKFragment f = new DownloadAPKFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        f.setArguments(args);
        return f;
    }

    public static boolean isServiceRunning(Context context) {
        return NewVersionDownloadService.isRunning();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getArguments().getString(URL);
        // Not started again when the dialog is recreated.
        if (savedInstanceState == null && !TextUtils.isEmpty(url)) {
            getActivity().startService(NewVersionDownloadService.createIntent(getActivity(), url));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.download_apk_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(progressReceiver,
                new IntentFilter(NewVersionDownloadService.ACTION_PROGRESS));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(progressReceiver);
        super.onStop();
    }
}
