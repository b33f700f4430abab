/*
 * Feeds a Gallery with advertisement images. It reports Integer.MAX_VALUE rows so that any
 * position wraps round the entity list by modulo. Each row is a full-size ImageView, reused when
 * passed back, and its picture is loaded from the entity's adUrl.
 */
package com.talvetor.guahao.consult;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.ImageLoader;

import java.util.List;

public class AdGalleryAdapter extends BaseAdapter {

    private List<AdvertisementEntity> entitys;
    private Context context;

    public AdGalleryAdapter(Context context, List<AdvertisementEntity> entitys) {

        this.entitys = entitys;
        this.context = context;

    }

    // effectively endless so the gallery can scroll in a loop
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Example: with 5 entities, position 12 maps to index 2. On an empty list the modulo
        // throws ArithmeticException.
        return entitys.get(position % entitys.size());
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = null;
        if (convertView != null) {
            image = (ImageView) convertView;
        } else {
            image = new ImageView(context);
            // FIT_XY stretches the picture to fill the whole gallery cell.
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            image.setLayoutParams(new Gallery.LayoutParams( Gallery.LayoutParams.FILL_PARENT,
                    Gallery.LayoutParams.FILL_PARENT));

        }
        // With no entities the row is returned without any image request.
        if(entitys.size()!=0){

            int newPos = position % (entitys.size());
            final AdvertisementEntity entity = entitys.get(newPos);
            ImageLoader imageLoader=new ImageLoader(context);
            // The image is displayed through the instance returned by getInstance, using
            // displayImageNoScaled.
            imageLoader.getInstance(context).displayImageNoScaled(entity.getAdUrl(), image);
        }

        return image;
    }

}
