/*
 * Reports whether an activity class from the fixed package PKG_NAME is the top activity of a
 * running task, using ActivityManager's running-task list. isClsRunning scans up to 100 tasks,
 * while isClsRunningOnFirst looks only at the most recent one. Activities below the top of a task
 * never count, and activityCls must be a fully qualified class name.
 */
package com.talvetor.guahao.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

public class ActivityUntils {
    private static String PKG_NAME = "com.talvetor.guahao";

    public static boolean isClsRunning(String activityCls, Context context) {
        ActivityManager am = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
        // The package is matched against the constant PKG_NAME, not context.getPackageName(), so a
        // build with a different application id never matches.
        List<RunningTaskInfo> list = am.getRunningTasks(100);

        for (RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(PKG_NAME)
                && info.topActivity.getClassName().equals(activityCls)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isClsRunningOnFirst(String activityCls, Context context) {
        ActivityManager am = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns only the most recent task, so this is true only when the
        // class is in the foreground.
        List<RunningTaskInfo> list = am.getRunningTasks(1);

        for (RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(PKG_NAME)
                && info.topActivity.getClassName().equals(activityCls)) {
                return true;
            }
        }
        return false;
    }
}
