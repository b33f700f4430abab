/*
 * Adapts a list of Image entries to a Gallery, one full-screen MyImageView per entry, and loads
 * each picture by its big-image path. The screen size and bar height must be set before views are
 * created, since getView sizes each view from them. cleanAdapterData drops the list and asks the
 * AsyncImageLoader to free its bitmaps.
 */
package com.talvetor.guahao.hospital.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.view.MyImageView;

import java.util.List;

public class MyGalleryAdapter extends BaseAdapter {
    protected List<Image> mImageList = null;
    protected AsyncImageLoader mImageLoader;
    protected Context mContext = null;
    protected final static int TYPE_PICTURE = 0;
    protected final static int TYPE_VIDEO   = 1;
    /**
     * Equals two, one more than the highest type constant; getViewTypeCount reports this value.
     */
    protected final static int TYPE_MAX_COUNT = TYPE_VIDEO + 1;
    /**
     * These stay 0 until setScreenWidthHeight and setStatusBarHeight are called.
     */
    protected int mScreenHeight = 0;
    protected int mScreenWidth = 0;
    protected int mBarHeight = 0;

    public MyGalleryAdapter(Context context, List<Image> itemList) {
        this.mImageLoader = new AsyncImageLoader();
        this.mImageList = itemList;
        this.mContext = context;
        this.mImageLoader.init(context);
    }

    public void setScreenWidthHeight(int screenWidth, int screenHeight) {
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
        // The same size is also passed on to the AsyncImageLoader.
        mImageLoader.setScreenWidthHeight(screenWidth, screenHeight);
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.mBarHeight = statusBarHeight;
    }

    @Override
    public int getCount() {
        // Returns 0 once cleanAdapterData has set the list to null.
        return mImageList != null ? mImageList.size() : 0;
    }

    @Override
    public Image getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return (mImageList != null && getCount() > position) ? mImageList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The view is as wide as the screen and as tall as the screen height minus the bar
            // height, for example 1920 - 146 = 1774 pixels.
            holder.imageview = new MyImageView(mContext, mScreenWidth, mScreenHeight - mBarHeight);
            holder.imageview.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            convertView = holder.imageview;
            // The holder is stored as the tag, so a recycled view is reused without building a new
            // MyImageView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        Image image = mImageList.get(position);
        if (image != null) {
            // The picture is loaded through the shared lazylist ImageLoader instance, not through
            // mImageLoader, and is shown unscaled.
            ImageLoader loader = ImageLoader.getInstance(mContext);
            loader.displayImageNoScaled(image.getBigImagePath(), holder.imageview);
        }
        return convertView;
    }
    public void cleanAdapterData() {
        mImageList = null;
        if (mImageLoader != null) {
            mImageLoader.cleanAllBitmap();
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    static class ViewHolder {
        public ImageView imageview;
    }
}
