// Stand-in for TouchGallery's UrlPagerAdapter (a modified TouchGallery with thumbnail URLs, not served by any registry): shows each URL's image; the thumbnail list is kept but not shown.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

    private final List<String> mThumbUrls;

    public UrlPagerAdapter(Context context, List<String> urls, List<String> thumbUrls) {
        super(context, urls);
        mThumbUrls = thumbUrls;
    }

    @Override
    protected void loadImage(ImageView view, int position) {
        mLoader.displayImage(mResources.get(position), view);
    }
}
