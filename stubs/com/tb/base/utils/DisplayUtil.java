// Stand-in for the video-conference engine's DisplayUtil (not served by any registry): dp to px.
package com.tb.base.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
