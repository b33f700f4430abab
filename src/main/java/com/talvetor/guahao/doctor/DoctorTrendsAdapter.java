/*
 * Binds each doctor trend to a list row showing the doctor's avatar, name and date, either an
 * article preview or plain text, and a grid of image thumbnails. getView recycles rows through a
 * ViewHolder and leaves binding to updateContent, which points the row's nested ImageAdapter at
 * the current entity. A thumbnail tap goes through ImageItemClickListener to whichever
 * OnImageItemClickListener is set at that moment. A tap on the name or avatar reaches onClick,
 * which opens the doctor's home screen from the expert ID in the view's tag, and an article
 * preview opens a web page through H5ItemClick.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.guahao.server.entity.DoctorPublishEntity;
import com.talvetor.guahao.server.entity.DoctorTrendsEntity;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class DoctorTrendsAdapter extends BaseItemListAdapter<DoctorTrendsEntity> implements View.OnClickListener {
    /**
     * One loader from the activity context, used both for avatars here and for thumbnails in
     * ImageAdapter.
     */
    private final ImageLoader mImageLoader;
    /**
     * Optional, and read at click time, so setting it after rows are built still takes effect.
     */
    private OnImageItemClickListener mOnImageItemClickListener;

    public DoctorTrendsAdapter(Activity context, List<DoctorTrendsEntity> list) {
        super(context, list);
        mImageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Returns the adapter itself so creation and listener setup can be chained in one expression,
     * as the fragment does.
     */
    public DoctorTrendsAdapter setOnImageItemClickListener(OnImageItemClickListener onImageItemClickListener) {
        mOnImageItemClickListener = onImageItemClickListener;
        return this;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        DoctorTrendsEntity entity = items.get(position);

        ViewHolder h;

        // A recycled row already carries its ViewHolder in the tag, so the view lookups and the
        // grid click listener are set up only once per inflated row.
        if (v != null) {
            h = (ViewHolder) v.getTag();
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.gh_doctor_trends_item, null);
            h = new ViewHolder();
            h.imgAvatar = (ImageView) v.findViewById(R.id.imgAvatar);
            h.itemTime = v.findViewById(R.id.itemTime);
            h.infoLayout = (LinearLayout) v.findViewById(R.id.textinfo);
            h.titleTv = (TextView) v.findViewById(R.id.textTitle);
            h.textName = (TextView) v.findViewById(R.id.textName);
            h.textDate = (TextView) v.findViewById(R.id.textDate);
            h.textContent = (TextView) v.findViewById(R.id.textContent);
            h.textdescrpit = (TextView) v.findViewById(R.id.textdescrpit);
            h.gridImageList = (GridView) v.findViewById(R.id.gridImageList);
            // The listener holds this adapter rather than a row, so each grid reports whichever
            // publish entity its own ImageAdapter currently holds.
            h.gridImageList.setOnItemClickListener(new ImageItemClickListener(this));
            v.setTag(h);
        }
        updateContent(entity, h);
        // The expert ID goes into the tags of the name and avatar views because onClick only has
        // the view to work from; it is rewritten on every bind, so a recycled row never opens the
        // previous doctor.
        h.textName.setTag(items.get(position).getExpertId());
        h.imgAvatar.setTag(items.get(position).getExpertId());
        h.textName.setOnClickListener(this);
        h.imgAvatar.setOnClickListener(this);
        return v;
    }

    private class ViewHolder {
        public TextView textName;
        public TextView textContent;
        public TextView textdescrpit;
        public TextView textDate;
        public ImageView imgAvatar;
        public GridView gridImageList;
        public View itemTime;
        public LinearLayout infoLayout;
        public TextView titleTv;
    }

    private static class ImageItemClickListener implements AdapterView.OnItemClickListener {
        private DoctorTrendsAdapter publishAdapter;

        public ImageItemClickListener(DoctorTrendsAdapter adapter) {
            super();
            publishAdapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each row's grid has its own ImageAdapter, so the adapter taken from parent yields
            // both the entity and the image path at the tapped position.
            ImageAdapter adapter = (ImageAdapter) parent.getAdapter();
            String imgUrl = (String) adapter.getItem(position);
            OnImageItemClickListener onImageItemClickListener = publishAdapter.mOnImageItemClickListener;
            // With no listener set, a thumbnail tap does nothing.
            if (onImageItemClickListener != null) {
                onImageItemClickListener.onImageItemClick(adapter.getDoctPublish(),
                        position, imgUrl);
            }
        }
    }

    public interface OnImageItemClickListener {
        void onImageItemClick(DoctorPublishEntity doctorPublishEntity, int imgPosition, String imgUrl);
    }

    private void updateContent(DoctorTrendsEntity entity, ViewHolder h) {
        // The default photo is set first so a recycled row does not keep the previous doctor's
        // avatar while the new one loads.
        h.imgAvatar.setImageResource(R.drawable.doctor_photo);
        mImageLoader.displayImage(ThumbnailUtils.getThumbnailUrlForHeadImage(entity.getPhotoUrl()), h.imgAvatar);
        h.textName.setText(entity.getExpertName());
        // 对聚合进行特殊处理
        // 聚合显示 标题 内容和点击
        if (StringUtils.isUrl(entity.getExpertArticleUrl())) {
            // Only an entry whose article address passes the URL check gets the clickable
            // title-and-content block; every other entry hides that block and shows its content as
            // plain text in textdescrpit.
            h.infoLayout.setClickable(true);
            h.infoLayout.setVisibility(View.VISIBLE);
            h.textdescrpit.setVisibility(View.GONE);
            h.titleTv.setText(entity.getExpertArticleTitle());
            h.textContent.setText(entity.getContent());
            h.infoLayout.setOnClickListener(new H5ItemClick(entity.getExpertArticleUrl()));
        } else {
            // Clickability is turned off as well as the block being hidden, because an earlier
            // bind of this recycled row may have made the same layout clickable.
            h.infoLayout.setVisibility(View.GONE);
            h.textdescrpit.setVisibility(View.VISIBLE);
            h.infoLayout.setClickable(false);
            h.textdescrpit.setText(entity.getContent());

        }
        h.textDate.setText(entity.getGmtModified());

        // The grid keeps one ImageAdapter for the life of the row: it is created on the first
        // bind, and later binds only point it at the new entity and refresh it.
        ImageAdapter adapter = (ImageAdapter) h.gridImageList.getAdapter();

        // Null avoid crash
        if (adapter == null) {
            // The trends entity is passed where a DoctorPublishEntity is expected, and the grid
            // reads its image path list.
            adapter = new ImageAdapter(context, entity);
            h.gridImageList.setAdapter(adapter);
        }

        adapter.setDoctPublish(entity);
        adapter.notifyDataSetChanged();
    }


    // 根据url地址值来判断是网络内容url 进而加载H5内容
    class H5ItemClick implements View.OnClickListener {
        private String url;

        /**
         * Captures the article address when the row is bound, so each click opens the address of
         * the entity shown at that time.
         */
        public H5ItemClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            context.startActivity(WebShareAcvtiity.createIntent(context, url, true, 0));

        }
    }

    /**
     * Thumbnail grid for one trend: the count and the items both come from the current entity's
     * image path list, so three paths give three cells and position 1 yields the second path.
     */
    private class ImageAdapter extends BaseAdapter {
        private Context context;
        private DoctorPublishEntity mDoctPublish;

        public ImageAdapter(Context context, DoctorPublishEntity doctPublish) {
            this.context = context;
            setDoctPublish(doctPublish);
        }

        public DoctorPublishEntity getDoctPublish() {
            return mDoctPublish;
        }

        public void setDoctPublish(DoctorPublishEntity doctPublish) {
            mDoctPublish = doctPublish;
        }

        @Override
        public int getCount() {
            return mDoctPublish.getImagePathList().size();
        }

        @Override
        public Object getItem(int position) {
            return mDoctPublish.getImagePathList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String imgUrl = (String) getItem(position);

            ImageView imgView;
            if (convertView != null) {
                // A recycled cell keeps its ImageView directly in the tag rather than in a holder
                // object.
                imgView = (ImageView) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.gh_doctor_publish_item, null);

                imgView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(imgView);
            }

            // The placeholder goes in first so a reused cell does not show its previous image
            // before the thumbnail loads.
            imgView.setImageResource(R.drawable.avatar_bg);
            mImageLoader.displayImage(ThumbnailUtils.getThumbnailUrlForPicture(imgUrl), imgView);

            return convertView;
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's ID; the name and avatar both read the expert ID from
        // the tag set in getView and open the doctor's home screen.
        switch (v.getId()) {
            case R.id.textName:
                String expertId = (String) v.getTag();
                context.startActivity(DoctorHomeActivity.createIntents(expertId));
                break;
            case R.id.textContent:
                // For this ID the displayed text itself is taken as the address to open in the web
                // screen.
                String url = ((TextView)v).getText().toString();
                context.startActivity(WebShareAcvtiity.createIntent(context,url, true, 0));
                break;
            case R.id.imgAvatar:
                String expertid = (String) v.getTag();
                context.startActivity(DoctorHomeActivity.createIntents(expertid));
                break;
        }
    }
}
