// Stand-in for the video-conference engine's ProgressView (not served by any registry): keeps what the app sets, draws nothing.
package com.tb.base.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private int mMax = 0;
    private int mProgress = 0;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMax(int max) {
        mMax = max;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }
}
