package com.talvetor.guahao.meizu;

import com.actionbarsherlock.app.ActionBar;

import java.lang.reflect.Method;

/**
 * Meizu smart bar settings. The methods exist only on Meizu's action bar, so they are looked up
 * by reflection; on any other device the lookup fails and nothing changes.
 */
public class SmartBarUtils {

    /**
     * 操作栏的标签显示在底部的智能栏中
     */
    public static void setActionBarTabsShowAtBottom(ActionBar actionbar, boolean showAtBottom) {
        invoke(actionbar, "setTabsShowAtBottom", showAtBottom);
    }

    /**
     * 操作栏没有标题和按钮时收起
     */
    public static void setActionBarViewCollapsable(ActionBar actionbar, boolean collapsable) {
        invoke(actionbar, "setActionBarViewCollapsable", collapsable);
    }

    private static void invoke(ActionBar actionbar, String name, boolean value) {
        try {
            Method method = actionbar.getClass().getMethod(name, boolean.class);
            method.invoke(actionbar, value);
        } catch (NoSuchMethodException e) {
            // 不是魅族设备
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
