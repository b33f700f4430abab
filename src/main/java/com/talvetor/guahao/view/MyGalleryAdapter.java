/*
 * Backs a Gallery with one full-screen MyImageView per Image, and decodes each image's big-image
 * path from local storage at the moment a position is bound. Decoding takes two passes. A
 * bounds-only read gives the image size, and a second read on a freshly opened stream decodes with
 * a sample factor derived from the screen size. setScreenWidthHeight must run before any view is
 * bound, because both decode helpers divide by the stored screen size. cleanAdapterData then
 * empties the adapter and asks the loader to clear its bitmaps.
 */
package com.talvetor.guahao.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talvetor.guahao.hospital.navigation.Image;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MyGalleryAdapter extends BaseAdapter {
    
    protected static final int TYPE_MAX_COUNT = 2;
    protected static final int TYPE_PICTURE = 0;
    protected static final int TYPE_VIDEO = 1;
    protected List<Image> mImageList = null;
    /**
     * Receives the context and screen size along with this adapter, but the decode path in getView
     * does not go through it; only cleanAdapterData calls it afterwards, to free bitmaps.
     */
    protected BaseAsyncImageLoader mImageLoader = new BaseAsyncImageLoader();
    protected Context mContext = null;
    /**
     * These screen dimensions are divisors for the sample factor and stay 0 until
     * setScreenWidthHeight runs. A decode with 0 raises an ArithmeticException, which the
     * IOException handlers do not catch.
     */
    protected int mScreenHeight = 0;
    protected int mScreenWidth = 0;
    protected int mBarHeight = 0;

    /**
     * Stored as the recycled view's tag, so a reused view finds its ImageView without a lookup.
     */
    static class ViewHolder {
        public ImageView imageview;

    }

    public MyGalleryAdapter(Context context, List<Image> itemList) {
        mImageList = itemList;
        mContext = context;
        mImageLoader.init(mContext);
    }

    public void setScreenWidthHeight(int screenWidth, int screenHeight) {
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
        mImageLoader.setScreenWidthHeight(screenWidth, screenHeight);
    }

    public void setStatusBarHeight(int height) {
        this.mBarHeight = height;
    }

    @Override
    public int getCount() {
        // A null list, as left by cleanAdapterData, counts as empty.
        return (mImageList != null) ? mImageList.size() : 0;
    }

    @Override
    public Image getItem(int position) {
        // Positions at or beyond the count give null instead of throwing.
        return (null != mImageList && getCount() > position) ? mImageList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is built only when the Gallery has none to recycle, and the holder is stored as
        // its tag so the else branch can recover it.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.imageview = new MyImageView(mContext, mScreenWidth, mScreenHeight);
            holder.imageview.setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
            convertView = holder.imageview;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly rather than through getItem, so this relies on the Gallery
        // asking only for positions below getCount.
        Image imageItem = mImageList.get(position);

        // A null entry leaves whatever bitmap the recycled view showed last.
        if (null != imageItem) {
            holder.imageview
                    .setImageBitmap(getImageFromLocalFile(mContext, imageItem.getBigImagePath()));
        }

        return convertView;
    }

    /**
     * Uses the same scaled decode as the local-file path, but opens the named file from the app's
     * assets.
     */
    public Bitmap getImageFromAssetsFile(Context context, String fileName) {
        return decodeFile(context, fileName);
    }

    public Bitmap getImageFromLocalFile(Context context, String fileName) {
        return decodeLocalFile(context, fileName);
    }

    private Bitmap decodeLocalFile(Context context, String filePath) {
        InputStream is = null;
        Bitmap result = null;
        try {
            is = new FileInputStream(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            BitmapFactory.decodeStream(is, null, options);
            is.close();

            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // 依照螢幕尺寸取得縮放比例
            int scaleY = 1;
            int scaleX = 1;
            // Each axis uses integer division clamped to at least 1, and the larger factor wins so
            // the result fits both dimensions. Example: a 2000x3000 file on a 720x1280 screen
            // gives scaleY 3000/1280 = 2 and scaleX 2000/720 = 2, so inSampleSize is 2.
            scaleY = options.outHeight / mScreenHeight;
            scaleX = options.outWidth / mScreenWidth;
            scaleY = (scaleY > 1) ? scaleY : 1;
            scaleX = (scaleX > 1) ? scaleX : 1;
            int scale = Math.max(scaleY, scaleX);

            sampleOptions.inSampleSize = scale;
            is = new FileInputStream(filePath);
            result = BitmapFactory.decodeStream(is, null, sampleOptions);
            is.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private Bitmap decodeFile(Context context, String fileName) {
        InputStream is = null;
        Bitmap result = null;
        AssetManager am = context.getResources().getAssets();
        try {
            is = am.open(fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();

            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // 依照螢幕尺寸取得縮放比例
            int scaleY = 1;
            int scaleX = 1;
            // Derives the same per-axis sample factor as decodeLocalFile, from the asset's bounds.
            scaleY = options.outHeight / mScreenHeight;
            scaleX = options.outWidth / mScreenWidth;
            scaleY = (scaleY > 1) ? scaleY : 1;
            scaleX = (scaleX > 1) ? scaleX : 1;
            int scale = Math.max(scaleY, scaleX);

            sampleOptions.inSampleSize = scale;

            is = am.open(fileName);
            result = BitmapFactory.decodeStream(is, null, sampleOptions);
            is.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Afterwards getCount reports 0 and getItem returns null, since nothing here installs a new
     * list.
     */
    public void cleanAdapterData() {
        mImageList = null;
        if (null != mImageLoader) {
            mImageLoader.cleanAllBitmap();
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

}
