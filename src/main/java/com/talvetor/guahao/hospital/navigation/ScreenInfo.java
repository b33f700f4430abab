package com.talvetor.guahao.hospital.navigation;

import java.io.Serializable;

/**
 * Display size and bar heights in pixels, handed to the picture fragments in their arguments.
 */
public class ScreenInfo implements Serializable {

    private static final long serialVersionUID = 3081695274118850213L;

    private int width;
    private int height;
    private int statusBarHeight;
    private int actionBarHeight;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public void setActionBarHeight(int actionBarHeight) {
        this.actionBarHeight = actionBarHeight;
    }
}
