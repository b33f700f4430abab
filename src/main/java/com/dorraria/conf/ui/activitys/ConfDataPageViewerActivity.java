/*
 * Shows every page of one conference document as a grid of thumbnails and hands the page the user
 * picks back to the calling screen. onCreate reads the module type, document id and current page
 * id from the intent extras, loads that document's page list from the conference manager and binds
 * it to an ImageAdapter that highlights the current page. A global-layout listener sizes the cells
 * once the grid is laid out. EventBus handlers for page, background-picture and document changes
 * refetch or trim the list and redraw the highlight, and a deleted document closes the screen. The
 * screen finishes with result 1 plus a sync_info extra on a tap, 2 from the menu item or on
 * document deletion, and 3 from the home button.
 */
package com.dorraria.conf.ui.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tb.base.enumeration.eventbus.EBBgPicAmountsChanged;
import com.tb.base.enumeration.eventbus.EBDocAmountsChanged;
import com.tb.base.enumeration.eventbus.EBPageAmountsChanged;
import com.tb.base.ui.activity.AbsListViewBaseActivity;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntThumbnail;
import com.dorraria.base.app.TbConfClientGlobalApp;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Locale;

import tb.confclient.R;

public class ConfDataPageViewerActivity extends AbsListViewBaseActivity {
    private ImageAdapter madapterImg = null;
    private DisplayMetrics mdisplayMetrics = null;
    /**
     * Page list shared with the adapter: _delPage removes entries from this same object, while
     * _addPage swaps in a new list that _notifyPosition then passes to the adapter through
     * setList.
     */
    private List<CAntThumbnail> mlistThumbnail = null;
    /**
     * Together with mnDocId, identifies the document shown; every event handler compares incoming
     * events against these two values.
     */
    private byte mnModuleType = 0;
    private int mnDocId = 0;
    /**
     * Compared with each thumbnail's curPageId field, not its pageId, to find the cell to
     * highlight.
     */
    private int mnCurPageId = 0;
    /**
     * Kept in a field so onDestroy can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;
    private DisplayImageOptions moptions;
    /**
     * Used only for thumbnails whose moduleType is 2; the other options object serves every other
     * module.
     */
    private DisplayImageOptions moptionsWB;

    private TbConfClientGlobalApp mApp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mApp = TbConfClientGlobalApp.getInstance();

        this.mdisplayMetrics = this.mApp.getConfApi()
                .getConfConfigEvent()
                .getDisplayMetrics();

        // Handlers are registered by method name, so renaming onEventPageAmountsChanged or its two
        // siblings breaks delivery without a compile error; onDestroy unregisters all three.
        EventBus.getDefault()
                .register(this, "onEventPageAmountsChanged",
                        EBPageAmountsChanged.class);
        EventBus.getDefault()
                .register(this, "onEventBgPicAmountsChanged",
                        EBBgPicAmountsChanged.class);
        EventBus.getDefault()
                .register(this, "onEventDocAmountsChanged",
                        EBDocAmountsChanged.class);

        Bundle bundle = this.getIntent()
                .getExtras();
        // Without extras the type, document and page ids stay 0, and the page list is fetched for
        // module 0, document 0.
        if (bundle != null) {
            this.mnModuleType = bundle.getByte("module_type");
            this.mnDocId = bundle.getInt("doc_id");
            this.mnCurPageId = bundle.getInt("cur_page_id");
        }

        List<CAntThumbnail> listThumbnail = this.mApp.getConfApi()
                .getTbConfMgr()
                .AntGetDocList();
        // Finds the first document entry matching this module and document, derives a display name
        // for it, then stops the search. For module 4 the name keeps only the text after the last
        // backslash, so "C:\slides\a.ppt" gives "a.ppt", and a name without a backslash stays
        // whole because lastIndexOf returns -1. Module 2 uses a fixed string resource, and module
        // 3 uses one chosen by byteShareType 0 or 1.
        for (int top = 0; top < listThumbnail.size(); top++) {
            CAntThumbnail elemt = listThumbnail.get(top);

            if ((elemt.moduleType == this.mnModuleType) && (elemt.docId == this.mnDocId)) {
                String docName = elemt.name;

                switch (elemt.moduleType) {
                    case 4:
                        int nIndex = docName.lastIndexOf("\\");
                        docName = docName.substring(nIndex + 1, docName.length());
                        break;
                    case 2:
                        docName = this.getResources()
                                .getString(R.string.conf_module_wbshare);
                        break;
                    case 3:
                        if (0 == elemt.byteShareType) {
                            docName = this.getResources()
                                    .getString(R.string.conf_module_deskshare);
                        } else if (1 == elemt.byteShareType) {
                            docName = this.getResources()
                                    .getString(R.string.conf_module_appshare);
                        }

                        break;
                    default:
                        break;
                }

                break;
            }
        }

        this.mlistThumbnail = this.mApp.getConfApi()
                .getTbConfMgr()
                .AntGetPageList(this.mnModuleType, this.mnDocId);

        this.setContentView(R.layout.activity_conf_confdata_viewer);

        // Non-whiteboard pages decode as ARGB_8888, keeping full colour and alpha, and use
        // stub, empty and error icons.
        this.moptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Type-2 pages decode as RGB_565, which uses half the memory of ARGB_8888 but drops alpha,
        // and show a white picture instead of the empty and error icons.
        this.moptionsWB = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.white_picture)
                .showImageOnFail(R.drawable.white_picture)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        this.listView = ((GridView) this.findViewById(R.id.gridview));

        // May be -1 when no page matches mnCurPageId, in which case no cell at positions 0 and
        // above is highlighted.
        int selectPosition = this._findCurrentSelectDocs();
        this.madapterImg = new ImageAdapter(this.mlistThumbnail);
        this.madapterImg.initBgState();
        this.madapterImg.setSelectBg(selectPosition);
        ((GridView) this.listView).setAdapter(this.madapterImg);

        this.mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass; setItemSize returns early when the size is unchanged,
                // so repeated passes do not redraw the grid. Example: a 1080 px screen with 10 px
                // side padding gives (1080 - 60 - 20) / 4 = 250 px square cells.
                int width = mdisplayMetrics.widthPixels;
                int columnSpacing = 20;
                int paddingLeftRight = ((GridView) listView).getPaddingLeft();

                // four square columns with three gaps between them
                int cols = 4;
                width = width - 3 * columnSpacing;
                int columnRealWidth = (width - paddingLeftRight * 2) / cols;
                madapterImg.setItemSize(columnRealWidth, columnRealWidth);
            }
        };

        ((GridView) this.listView).getViewTreeObserver()
                .addOnGlobalLayoutListener(this.mOnGlobalLayoutListener);

        ((GridView) this.listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The thumbnail is read from the tag getView stored on the cell, because the
                // adapter's getItem returns null.
                ConfDataPageViewerActivity.this.
                        _selectPager((CAntThumbnail) view.getTag(R.id.tag_second));
            }
        });

        ((GridView) this.listView).setSelection(selectPosition);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.doc_list_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home finishes with result 3 and the document menu item with result 2; the caller tells the
     * two apart by these codes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.setResult(3);
            this.finish();
        } else if (item.getItemId() == R.id.menu_doc_chooesd) {
            this.setResult(2);
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // Clears both the memory and disk caches of the shared ImageLoader, so thumbnails are
        // decoded from their files again the next time any screen loads them.
        super.onDestroy();

        ImageLoader.getInstance()
                .clearMemoryCache();
        ImageLoader.getInstance()
                .clearDiskCache();

        if (this.madapterImg != null) {
            this.madapterImg.clean();
            this.madapterImg = null;
        }

        this.listView.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this.mOnGlobalLayoutListener);

        this.mOnGlobalLayoutListener = null;

        this.mlistThumbnail.clear();

        EventBus.getDefault()
                .unregister(this);

        this.madapterImg = null;
        this.mdisplayMetrics = null;
        this.mlistThumbnail = null;
        this.moptions = null;
        this.moptionsWB = null;
        this.mnModuleType = 0;
        this.mnDocId = 0;
    }

    /**
     * Only events for this module and document count; an add refetches the whole list, while a
     * delete removes the one page locally.
     */
    public void onEventPageAmountsChanged(EBPageAmountsChanged ebpac) {
        if ((ebpac.module == this.mnModuleType) && (ebpac.docId == this.mnDocId)) {
            switch (ebpac.bUpdateType) {
                case update_add:
                    this._addPage(ebpac.pageId);
                    break;
                case update_del:
                    this._delPage(ebpac.pageId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same filtering and dispatch as page events, but the ids come from the nested mantBgPicinfo
     * structure.
     */
    public void onEventBgPicAmountsChanged(EBBgPicAmountsChanged ebbpac) {
        if ((ebbpac.mantBgPicinfo.nModule == this.mnModuleType) && (ebbpac.mantBgPicinfo.nDocId == this.mnDocId)) {
            switch (ebbpac.bUpdateType) {
                case update_add:
                    this._addPage(ebbpac.mantBgPicinfo.nPageId);
                    break;
                case update_del:
                    this._delPage(ebbpac.mantBgPicinfo.nPageId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only deletion of this exact document matters; it ends the screen with result 2, the same
     * code the menu item uses.
     */
    public void onEventDocAmountsChanged(EBDocAmountsChanged ebdac) {
        switch (ebdac.bUpdateType) {
            case update_del:
                if ((ebdac.module == this.mnModuleType) && (ebdac.docId == this.mnDocId)) {
                    this.setResult(2);
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The selected position is recomputed first because an add or delete can shift the current
     * page's index. Resetting every position to false before setting the new one clears the old
     * highlight.
     */
    private void _notifyPosition() {
        int selectPosition = this._findCurrentSelectDocs();

        if ((this.madapterImg != null) && (this.listView != null)) {
            this.madapterImg.setList(this.mlistThumbnail);
            this.madapterImg.initBgState();
            this.madapterImg.setSelectBg(selectPosition);
            this.madapterImg.notifyDataSetChanged();
        }

        this.listView.setSelection(selectPosition);
    }

    /**
     * The list is refetched in full, so a new page takes the position the conference manager gives
     * it, and the current page is highlighted again afterwards.
     */
    private void _addPage(int pageId) {
        this.mlistThumbnail = this.mApp.getConfApi()
                .getTbConfMgr()
                .AntGetPageList(this.mnModuleType, this.mnDocId);

        this._notifyPosition();
    }

    /**
     * Leaving the loop straight after remove is required: continuing a for-each over a list that
     * has just been modified throws ConcurrentModificationException. Only the first page with a
     * matching pageId is removed.
     */
    private void _delPage(int pageId) {
        for (CAntThumbnail iterable_element : this.mlistThumbnail) {
            if (iterable_element.pageId == pageId) {
                synchronized (this.mlistThumbnail) {
                    this.mlistThumbnail.remove(iterable_element);
                    break;
                }
            }
        }

        this._notifyPosition();
    }

    /**
     * The sync_info extra is added to the intent that started this screen, which is then returned
     * with result 1 so the caller can jump to that module, document and page.
     */
    private void _selectPager(CAntThumbnail thumbnailInfo) {
        TBSyncInfo info = new TBSyncInfo();

        info.nModuleType = this.mnModuleType;
        info.nDocId = this.mnDocId;
        info.nPageId = thumbnailInfo.pageId;

        Intent intent = this.getIntent();

        Bundle bundle = new Bundle();
        bundle.putParcelable("sync_info", info);

        intent.putExtras(bundle);

        this.setResult(1, intent);

        this.finish();
    }

    // position of the current page in the thumbnail list, or -1 if absent
    private int _findCurrentSelectDocs() {
        for (int index = 0; index < this.mlistThumbnail.size(); index++) {
            if (this.mlistThumbnail.get(index).curPageId == this.mnCurPageId) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Draws each thumbnail cell from mlist; msparseBgState maps a grid position to whether its
     * border is shown as selected.
     */
    private class ImageAdapter extends BaseAdapter {
        private AbsListView.LayoutParams mcontainerViewLayoutParams;
        private FrameLayout.LayoutParams mimgViewLayoutParams;
        private int mItemWidth = 0;
        private int mItemHeight = 0;
        private List<CAntThumbnail> mlist;
        private SparseBooleanArray msparseBgState = new SparseBooleanArray();

        public ImageAdapter(List<CAntThumbnail> list) {
            this.mlist = list;
            this.mcontainerViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            this.mimgViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        public void setList(List<CAntThumbnail> list) {
            this.mlist = list;
        }

        /**
         * Writes false for positions 0 to size-1 only, so an entry left at a higher position after
         * the list shrinks stays set but is never read.
         */
        public void initBgState() {
            for (int index = 0; index < this.mlist.size(); index++) {
                this.msparseBgState.put(index, false);
            }
        }

        public void setSelectBg(int position) {
            this.msparseBgState.put(position, true);
        }

        /**
         * Callers pass the same value for width and height, so a match on either one means the
         * size is unchanged. The image becomes a width-by-width square, and the cell height wraps
         * its content so the name text fits under the image.
         */
        public void setItemSize(int width, int height) {
            if ((height == this.mItemHeight) || (this.mItemWidth == width)) {
                return;
            }

            this.mItemWidth = width;
            this.mItemHeight = height;

            this.mimgViewLayoutParams = new FrameLayout.LayoutParams(this.mItemWidth, this.mItemWidth);
            this.mcontainerViewLayoutParams = new AbsListView.LayoutParams(this.mItemWidth, AbsListView.LayoutParams.WRAP_CONTENT);
            this.notifyDataSetChanged();
        }

        public void clean() {
            this.msparseBgState.clear();
        }

        @Override
        public int getCount() {
            return this.mlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null; the click handler takes the thumbnail from the view tag instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles views through a holder stored under tag_first; tag_second is set on every
            // bind, so a recycled cell always carries its current thumbnail.
            if (convertView == null) {
                convertView = ConfDataPageViewerActivity.this.getLayoutInflater()
                        .inflate(R.layout.gridview_item_confdata_viewer, parent, false);
                holder = new ViewHolder();
                assert convertView != null;
                holder.ivThumbnail = (ImageView) convertView.findViewById(R.id.image);
                holder.progressBarLoadingImg = (ProgressBar) convertView.findViewById(R.id.progress);
                holder.tvThumbnailName = (TextView) convertView.findViewById(R.id.name);
                holder.flBorder = (FrameLayout) convertView.findViewById(R.id.framelayout);
                convertView.setTag(R.id.tag_first, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.tag_first);
            }

            // SparseBooleanArray returns false for a missing key, so any position never set shows
            // as unselected.
            holder.flBorder.setSelected(this.msparseBgState.get(position));

            holder.ivThumbnail.setLayoutParams(this.mimgViewLayoutParams);
            convertView.setLayoutParams(this.mcontainerViewLayoutParams);

            CAntThumbnail thumbnailInfo = this.mlist.get(position);

            // A type-2 page without a file path gets one in the local temp directory, written back
            // into the thumbnail so later binds reuse it. Example: module 2, document 5, page 3
            // gives "<tempdir>/2_5_3_0.jpg".
            if ((thumbnailInfo.moduleType == 2) && TextUtils.isEmpty(thumbnailInfo.filePath)) {
                thumbnailInfo.filePath = ConfDataPageViewerActivity.this.mApp.getConfApi()
                        .getConfConfigEvent()
                        .getLocalTempDirPath() + File.separator + this._getFileName(thumbnailInfo);
            }

            convertView.setTag(R.id.tag_second, thumbnailInfo);

            if (!TextUtils.isEmpty(thumbnailInfo.filePath)) {
                ImageLoader loader = ConfDataPageViewerActivity.this.imageLoader;
                String uri = "file://" + thumbnailInfo.filePath;
                ImageView ivThumbnail = holder.ivThumbnail;
                DisplayImageOptions options = null;
                options = thumbnailInfo.moduleType == 2 ?  ConfDataPageViewerActivity.this.moptionsWB :  ConfDataPageViewerActivity.this.moptions;
                // A final copy of the holder, which the anonymous listeners below need because
                // they capture it.
                final ViewHolder loadingHolder = holder;
                loader.displayImage(
                        uri,
                        ivThumbnail, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                loadingHolder.progressBarLoadingImg.setProgress(0);
                                loadingHolder.progressBarLoadingImg.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                loadingHolder.progressBarLoadingImg.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                loadingHolder.progressBarLoadingImg.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Turns a byte count into a percentage, for example 512 of 2048
                                // bytes gives 25.
                                loadingHolder.progressBarLoadingImg.setProgress(Math.round(100.0f * current / total));
                            }
                        });
            }

            String docName = thumbnailInfo.name;

            holder.tvThumbnailName.setText(docName);

            return convertView;
        }

        /**
         * Builds "module_doc_page_0.jpg" with the fourth field fixed at 0, matching the path
         * assigned to type-2 pages in getView.
         */
        private String _getFileName(CAntThumbnail thumbnailInfo) {
            return String.format(Locale.getDefault(), "%d_%d_%d_%d.%s",
                    thumbnailInfo.moduleType, thumbnailInfo.docId,
                    thumbnailInfo.pageId, 0, "jpg");

        }

        private class ViewHolder {
            ImageView ivThumbnail;
            ProgressBar progressBarLoadingImg;
            TextView tvThumbnailName;
            FrameLayout flBorder;
        }
    }
}
