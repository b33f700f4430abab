// Stand-in for TouchGallery's FilePagerAdapter (not served by any registry): shows each local file's image, scaled to the screen.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class FilePagerAdapter extends BasePagerAdapter {

    public FilePagerAdapter(Context context, List<String> paths) {
        super(context, paths);
    }

    @Override
    protected void loadImage(ImageView view, int position) {
        mLoader.displayImage(new File(mResources.get(position)), view, null,
                mContext.getResources().getDisplayMetrics().widthPixels);
    }
}
