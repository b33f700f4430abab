package com.talvetor.guahao;

import android.graphics.Bitmap;

/**
 * Content of a web page share: link, titles, description text and thumbnail.
 * title2 is the title used when title is empty.
 */
public class ShareEntity {

    private String url;
    private String title;
    private String title2;
    private String text;
    private Bitmap icon;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle2() {
        return title2;
    }

    public String getText() {
        return text;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
