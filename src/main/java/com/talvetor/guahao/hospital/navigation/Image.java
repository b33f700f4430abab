package com.talvetor.guahao.hospital.navigation;

/**
 * One picture for the image loaders: type 1 loads the thumbnail path, any other type the big
 * image path. The big image path is also the cache key.
 */
public class Image {

    private String bigImagePath;
    private String thumbnailsPath;
    private int type;

    public String getBigImagePath() {
        return bigImagePath;
    }

    public void setBigImagePath(String bigImagePath) {
        this.bigImagePath = bigImagePath;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
