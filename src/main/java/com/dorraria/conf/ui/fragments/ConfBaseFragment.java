/*
 * Shows one shared conference page, with its background picture and annotation strokes, inside an
 * ImageZoomView, and keeps it in step with the conference manager. Manager callbacks (OnAnt...)
 * are filtered against the current sync info and are dropped unless they match the shown module,
 * document and page and the view is ready. Accepted callbacks clear, reload or replay strokes on
 * the view. Layout size changes and a retrying save both run through mWbHandler, so redraws happen
 * after a delay and not inside the layout pass. Subclasses must assign mizvShareData before
 * onViewCreated, and OnAntSyncInfoChanged must have run once before any page callback, because
 * both are dereferenced without a check.
 */
package com.dorraria.conf.ui.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.tb.base.enumeration.eventbus.EBDelArrow;
import com.tb.base.enumeration.eventbus.EBScreenPartZoom;
import com.tb.base.ui.control.annotation.zoom.DynamicZoomControl;
import com.tb.base.ui.control.annotation.zoom.ImageZoomView;
import com.tb.base.utils.BitmapUtils;
import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.enumeration.EnumStrokeKind;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;
import com.dorraria.base.app.TbConfClientGlobalApp;
import com.dorraria.conf.api.ConfApi;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.confclient.R;

public class ConfBaseFragment extends Fragment implements ImageZoomView.IAnnotate{
    public static final int MSG_REDRAW_BG = 1;
    public static final int MSG_WB_SAVE_PNG = 0;
    public static final int MSG_WB_SAVE = 2;
    /**
     * Interval in milliseconds (60 s) between composite whiteboard saves once saving has started.
     */
    private static final int TIME_WB_SAVE = 60 * 1000;

    /**
     * Width and height come only from the global layout listener and stay 0 until the first
     * layout; _isInit refuses to draw while either is 0.
     */
    private int mViewHeight;
    private int mViewWidth;
    protected int mnCurrentIndex;
    private boolean mbLongpressEnabled = false;
    /**
     * True from onCreate until onDestroy; _isInit uses it to reject callbacks that arrive outside
     * that window.
     */
    protected boolean mbCreate = false;
    private BitmapUtils.BitmapInfo mbitmapBg = null;
    /**
     * False means the cache bitmaps must be rebuilt on the next background load. A non-zero resize
     * or a document change sets it to false, and _createCacheBmp sets it back to true.
     */
    private boolean mFirstLoadBmp = false;
    /**
     * The sync state that every callback is compared against; replaced or updated by
     * OnAntSyncInfoChanged and by sendSyncRect.
     */
    protected TBSyncInfo msyncInfo = null;
    protected String mszBigBGFileName = ""; //用于保存大白板

    private Bitmap mbmpArrow = null; //箭头图标
    protected Bitmap mcacheAnotate = null; //标注的缓存
    protected Bitmap mcacheBgBmp = null;
    protected Bitmap mbmpWBSave = null;     //为了保存大白板

    protected Handler mWbHandler = new Handler(new HandlerCallback());  //处理延时重绘背景，以及大白板的保存
    protected ImageZoomView mizvShareData = null;
    protected DoubleTapListener mdoubleTapListener = new DoubleTapListener();
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;     //获得实际的view的width 和 height;
    /**
     * Default is overwritten in onCreate from configuration, and all cache sizes are scaled by it
     * relative to 96.
     */
    private int mnDPI = 90; //标注时，使用的dpi
    protected TbConfClientGlobalApp mApp = null;
    protected ConfApi mconfApi = null;
    protected TBConfMgr mConfMgr = null;
    protected Logger LOG = LoggerFactory.getLogger(ConfBaseFragment.class);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = TbConfClientGlobalApp.getInstance();
        mConfMgr = mApp.getConfApi().getTbConfMgr();
        mbCreate = true;
        mnDPI = mApp.getConfApi().getConfConfigEvent().getAnnotateDpi();
        mconfApi = mApp.getConfApi();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mbmpArrow = BitmapFactory.decodeResource(getResources(), R.drawable.white_direct);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
               mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout can fire after the view is gone, so the size is read only while getView()
                // is still non-null.
                if (getView() != null) {
                    // Repeated layout passes at the same size are ignored, so only real size
                    // changes trigger a redraw.
                    if (mViewHeight != getView().getHeight() || mViewWidth != getView().getWidth()) {
                        mViewHeight = getView().getHeight();
                        mViewWidth = getView().getWidth();

                        // A real non-zero size forces the caches to be rebuilt at the new size on
                        // the next redraw.
                        if (mViewWidth > 0&&mViewHeight>0) {
                            mFirstLoadBmp = false;
                        }
                        // Each size change queues its own redraw message; the delay lets the
                        // layout settle before _drawAntBg rereads mViewWidth/mViewHeight.
                        mWbHandler.sendEmptyMessageDelayed(MSG_REDRAW_BG, 1000); //延时处理
                    } else {
                        LOG.warn("addOnGlobalLayoutListener, width, height,not change");
                    }

                }
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        // mizvShareData is used without a null check here, so a subclass must create it before
        // calling this method.
        mizvShareData.setBmpArrow(mbmpArrow);
        mizvShareData.setAnnotateDpi(mnDPI);
        mizvShareData.setOnDoubleTapListener(mdoubleTapListener);

        // Applies any permission stored by setAnotatePermission before the view existed.
        mizvShareData.setIsLongpressEnabled(mbLongpressEnabled);
        setPenColor(mApp.getConfApi().getConfConfigEvent().getAnnotateColor());
        setPenWidth(mApp.getConfApi().getConfConfigEvent().getAnnotatePenWidth());
        // Seeds the page index from the manager; pagePrevious and pageNext keep it updated
        // afterwards.
        mnCurrentIndex = mConfMgr.AntGetCurShowPageIndex();
        LOG.debug("onViewCreated,mnCurrentIndex,"+mnCurrentIndex);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending delayed redraws so _drawAntBg does not run against a destroyed view.
        mWbHandler.removeMessages(MSG_REDRAW_BG);
        ViewTreeObserver viewTreeObserver = getView().getViewTreeObserver();
        viewTreeObserver.removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        mOnGlobalLayoutListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mbCreate = false;
        mbLongpressEnabled = false;

        // Each bitmap is detached from the view before it is recycled, so the view no longer holds
        // a recycled bitmap when it next draws.
        mizvShareData.setBmpArrow(null);
        if (mbmpArrow != null && !mbmpArrow.isRecycled()) {
            mbmpArrow.recycle();
            mbmpArrow = null;
        }

        mizvShareData.cleanup();
        mizvShareData.setCacheBmp(null);
        if (mcacheBgBmp != null && !mcacheBgBmp.isRecycled()) {
            mcacheBgBmp.recycle();
            mcacheBgBmp = null;
        }

        mizvShareData.setCacheAnotate(null);
        if (mcacheAnotate != null && !mcacheAnotate.isRecycled()) {
            mcacheAnotate.recycle();
            mcacheAnotate = null;
        }

        // mbitmapBg is cleared only when its bitmap is still live; otherwise the reference is
        // kept.
        if (mbitmapBg != null && mbitmapBg.bitmap != null && !mbitmapBg.bitmap.isRecycled()) {
            mbitmapBg.bitmap.recycle();
            mbitmapBg.bitmap = null;
            mbitmapBg = null;
        }

        mizvShareData.setOnDoubleTapListener(null);
        mdoubleTapListener = null;
        mConfMgr = null;
        msyncInfo = null;
    }



    @Override
    public void delArrow(CTBAntObj antStroke) {
       // Asks the manager to remove the arrow stroke, resets the view's drawing kind to unknown,
       // and then tells other components through EventBus.
       mConfMgr.AntDelStrokeArrow();
       mizvShareData.setThisKind(EnumStrokeKind.StrokeUnkown.ordinal());
        EventBus.getDefault().post(new EBDelArrow());

    }

    @Override
    public void sendStroke(CTBAntObj antStroke) {
        _sendStroke(antStroke);
    }

    @Override
    public void drawArrow() {
        // Clears only the annotation layer (false keeps the background), then replays every stroke
        // the manager holds for the current page.
        mizvShareData.clearScreen(false);
        _drawOldStroke(msyncInfo,false);
    }

    @Override
    public int pagePrevious() {
        // Records the index the manager returns, and returns it to the caller unchanged.
        int nRet = mConfMgr.AntPagePrevious(true);
        LOG.debug("pagePrevious,mnCurrentIndex,"+nRet);
        mnCurrentIndex = nRet;
        return nRet;
    }

    @Override
    public int pageNext() {
        int nRet = mConfMgr.AntPageNext(true);
        LOG.debug("pageNext,mnCurrentIndex,"+nRet);
        mnCurrentIndex = nRet;
        return nRet;
    }

    @Override
    public void sendSyncRect(Rect rc) {
        // Skipped when configuration reports a GHW client. Otherwise the shown rectangle is
        // written into msyncInfo in place and pushed to the manager.
        if(null!=mconfApi&& !mconfApi.getConfConfigEvent().isGHWClient()) {
            if(null!=msyncInfo) {
                msyncInfo.showRegion = rc;
                mConfMgr.ConfSetSyncInfo(msyncInfo);
            }
        }
    }

    /**
     * 更新文档信息，成功之后所有的回调，都是同步文档的信息
     */
    public boolean OnAntSyncInfoChanged(TBSyncInfo syncInfo) {
        // The first sync only stores the state and builds the file name and never draws, so it
        // always returns false.
        if (msyncInfo == null) {
            msyncInfo = syncInfo;
            LOG.debug("OnAntSyncInfoChanged,null == msyncInfo");
            _getBigBgFileName(syncInfo); //生成大白板的文件名
            return false;
        } else if (syncInfo.equals(msyncInfo)) {
            LOG.debug("OnAntSyncInfoChanged,syncInfo == msyncInfo");
            return false;
        } else if (msyncInfo.nModuleType != syncInfo.nModuleType) {
            LOG.debug("OnAntSyncInfoChanged,module is not the same");
            return false;
        } else {
            _getBigBgFileName(syncInfo);
        }
        // The view is not built yet, so the new state is kept for later and nothing is drawn.
        if (mizvShareData == null) {
            msyncInfo = syncInfo;
            LOG.debug("OnAntSyncInfoChanged,null == mizvShareData"); //还未完全初始化完成
            // A change of document, page or step redraws the background and strokes; this is the
            // only path that returns true. Changing only the page or step keeps the caches, while
            // a new document rebuilds them.
            return false;
        } else if (msyncInfo.nDocId != syncInfo.nDocId
                || msyncInfo.nPageId != syncInfo.nPageId
                || msyncInfo.byteStepId != syncInfo.byteStepId) {
            if (msyncInfo.nDocId != syncInfo.nDocId) {
                mFirstLoadBmp = false;
            }
            msyncInfo = syncInfo;
            _drawAntBg(msyncInfo);
            return true;
        } else {//改变放大倍数

            // Only the visible region differs, for example after a zoom or pan, so just the view
            // rectangle is updated and nothing is reloaded.
            msyncInfo.showRegion = syncInfo.showRegion;
            mizvShareData.showRect(msyncInfo.showRegion);
            LOG.debug("OnAntSyncInfoChanged,docid, pageid,stepid are not the same");
            return false;
        }

    }

    /**
     * 清空当前显示页
     */
    public boolean OnAntPageClearscreen(int nModule, int nDocId, int nPageId) {
        // _isTheSamePage reads msyncInfo, so OnAntSyncInfoChanged must have stored a state before
        // this runs.
        if (!_isTheSamePage(nModule, nDocId, nPageId)) {
            LOG.warn("OnAntPageClearscreen,_isTheSamePage,false");
            return false;
        } else if(!_isInit(msyncInfo)){
            LOG.warn("OnAntPageClearscreen,_isInit,false");
            return false;
        }else {
            // Clears the annotations only; false keeps the background image.
            _clearScreen(false);
            return true;
        }

    }

    /**
     * 增加一笔
     */
    public boolean OnAntStrokeAdd(int nModule, int nDocId, int nPageId, CTBAntObjText antStroke) {
        if (!_isTheSamePage(nModule, nDocId, nPageId)) {
            LOG.warn("OnAntStrokeAdd,_isTheSamePage,false");
            return false;
        } else if(!_isInit(msyncInfo)){
            LOG.warn("OnAntStrokeAdd,_isInit,false");
            return false;
        }else {
            // Draws the single incoming stroke on top of what is already shown, without a full
            // replay.
            if (mizvShareData != null) {
                mizvShareData.onRecvStroke(antStroke);
            }
            return true;
        }
    }

    /**
     * 修改一笔
     */
    public boolean OnAntStrokeModify(int nModule, int nDocId, int nPageId, CTBAntObj antStroke) {
        if (!_isTheSamePage(nModule, nDocId, nPageId)) {
            LOG.warn("OnAntStrokeModify,_isTheSamePage,false");
            return false;
        } else if(!_isInit(msyncInfo)){
            LOG.warn("OnAntStrokeModify,_isInit,false");
            return false;
        }else {
            return true;
        }
    }

    /**
     * 删除一笔
     */
    public boolean OnAntStrokeDel(int nModule, int nDocId, int nPageId, CTBAntObj antStroke) {
        if (!_isTheSamePage(nModule, nDocId, nPageId)) {
            LOG.warn("OnAntStrokeDel,_isTheSamePage,false");
            return false;
        } else if(!_isInit(msyncInfo)){
            LOG.warn("OnAntStrokeDel,_isInit,false");
            return false;
        } else {
            // No single stroke is removed. The annotation layer is cleared and the strokes the
            // manager still reports for the page are replayed.
            _delStroke();
            return true;
        }
    }

    /**
     * 添加一张背景图
     */
    public boolean OnAntBgPicAdd(CAntBgPicInfo antBgPic, String pszFilePath) {
        if (!_isTheSamePage(antBgPic.nModule, antBgPic.nDocId, antBgPic.nPageId)) {
            LOG.warn("OnAntBgPicAdd,_isTheSamePage,false");
            return false;
        } else if(!_isInit(msyncInfo)){
            LOG.warn("OnAntBgPicAdd,_isInit,false");
            return false;
        }else if (mizvShareData == null) {
            LOG.warn("OnAntBgPicAdd,null == mizvShareData");
            return false;
        } else {
            // Replaces only the background; strokes already drawn are not replayed here.
            _setBackgroundDrawable(pszFilePath);
            return true;
        }
    }

    /**
     * 增加大白板背景的位置信息
     */
    public boolean OnAntWbBgPicAdd(CAntWBBgPicInfo info) {
        LOG.error("OnAntWbBgPicAdd, fileapath,"+info.filePath);
        if (!_isTheSamePage(info.nModule, info.nDocId, info.nPageId)) {
            LOG.warn("OnAntWbBgPicAdd,_isTheSamePage,false");
            return false;
        } else if(!_isInit(msyncInfo)){
            LOG.warn("OnAntBgPicAdd,_isInit,false");
            return false;
        }else if (mizvShareData == null) {
            LOG.warn("OnAntWbBgPicAdd,null == mizvShareData");
            return false;
        } else if(info.filePath==null){
            LOG.warn("OnAntWbBgPicAdd,null == pszFilePath");
            return false;
        } else {
            // Registers the picture in the view's cache list by key, with its position and tick
            // count.
            mizvShareData.setImageCacheToList(info.picKey,info.filePath,info.rcPos,info.lPicTickCount);
            return false;
        }
    }

    /**
     * 调整保存大白板的位置
     */
    public boolean OnAntWbBgPosModify(CAntWBBgPicInfo info) {
        LOG.error("TbAntSink_OnAntWbBgPosModify");
        if (!_isTheSamePage(info.nModule, info.nDocId, info.nPageId)) {
            LOG.warn("OnAntWbBgPosModify,_isTheSamePage,false");
            return false;
        } else if(!_isInit(msyncInfo)){
            LOG.warn("OnAntWbBgPosModify,_isInit,false");
            return false;
        }else if (mizvShareData == null) {
            LOG.warn("OnAntWbBgPosModify,null == mizvShareData");
            return false;
        } else {
            // Moves an already registered picture, identified by picKey, to the new rectangle.
            mizvShareData.modifyImageCachePos(info.picKey, info.rcPos);
            return true;
        }

    }

    /**
     * 删除大白板背景
     */
    public boolean OnAntWbBgPicDel(CAntWBBgPicInfo info) {
        LOG.error("TbAntSink_OnAntWbBgPicDel");
        if (!_isTheSamePage(info.nModule, info.nDocId, info.nPageId)) {
            LOG.warn("OnAntStrokeDel,_isTheSamePage,false");
            return false;
        } else if(!_isInit(msyncInfo)){
            LOG.warn("OnAntWbBgPicDel,_isInit,false");
            return false;
        }else if (mizvShareData == null) {
            LOG.warn("OnAntWbBgPicDel,null == mizvShareData");
            return false;
        } else {
            // Removes the picture matching both key and file path from the view's cache list.
            mizvShareData.removeImageCacheToList(info.picKey, info.filePath);
            return true;
        }
    }

    /***********
     * UI调用的部分
     *****************/

    public void setThisKind(int nThisKind) {
        // Changing the drawing kind also tells the manager to drop its arrow stroke, but only once
        // the view exists.
        if (mizvShareData != null) {
            mizvShareData.setThisKind(nThisKind);
            mConfMgr.AntDelStrokeArrow();
        }
    }

    /**
     * Needs mizvShareData to be non-null, because there is no check here.
     */
    public void setPenColor(int color) {
        mizvShareData.setPenColor(color);
    }

    public void setPenWidth(int width) {
        mizvShareData.setPenWidth(width);
    }

    public void setAnotatePermission(boolean bPermission) {
        // The flag is stored even when the view is absent, so onViewCreated can apply it later.
        mbLongpressEnabled = bPermission;
        if (mizvShareData != null) {
            mizvShareData.setIsLongpressEnabled(bPermission);
        }
    }

    /*********
     * private function
     ****************************/

    private boolean _delStroke() {
        if (mizvShareData != null) {
            mizvShareData.clearScreen(false);
            _drawOldStroke(msyncInfo, false);
            return true;
        }
        return false;
    }

    /**
     * bClearBg selects whether the background layer is cleared together with the annotation layer.
     */
    private boolean _clearScreen(boolean bClearBg) {
        if (mizvShareData == null) {
            return false;
        } else {
            mizvShareData.clearScreen(bClearBg);
            return true;
        }
    }

    private void _sendStroke(CTBAntObj antStroke) {
        // Null strokes, strokes with a null point list and strokes with no points are dropped
        // without contacting the manager.
        if (null == antStroke || null == antStroke.pointList || antStroke.pointList.isEmpty()) {
            return;
        }
        int nRet = mConfMgr.AntAddStroke(antStroke);
        LOG.debug("_sendStroke,point size, "+ antStroke .pointList.size()+",nRet:"+nRet);
    }

    /**
     * Fetches strokes by index from 0 to the count in manager order. With bErase true they are
     * fetched but none is passed to the view.
     */
    private void _drawOldStroke(TBSyncInfo syncInfo, boolean bErase) {
        long hPageHandle = mConfMgr.AntGetPageHandleByPageId(syncInfo.nModuleType, syncInfo.nDocId, syncInfo.nPageId);
        int nStrokeCount = mConfMgr.AntGetStrokeCount(hPageHandle);
        LOG.debug("_drawOldStroke,stroke count"+nStrokeCount);
        for (int i = 0; i < nStrokeCount; i++) {
            CTBAntObjText strokeInfo = mConfMgr.AntGetStrokeInfo(hPageHandle, i);
            if (!bErase) {
                if (mizvShareData != null) {
                    mizvShareData.onRecvStroke(strokeInfo);
                }
            }
        }
        LOG.debug("_drawOldStroke,end");
    }

    /**
     * 设置背景
     */
    private boolean _drawAntBg(TBSyncInfo syncInfo) {
        if(null == syncInfo || !_isInit(syncInfo)){
            LOG.warn("_drawAntBg,_isInit,false");
            return  false;
        }

        // Clears both layers first, so the new background and strokes are drawn onto empty caches.
        _clearScreen(true);

        boolean bRet = false;
        long hPageHandle = mConfMgr.AntGetPageHandleByPageId(syncInfo.nModuleType, syncInfo.nDocId, syncInfo.nPageId);
        if (2 == syncInfo.nModuleType) {  //大白板

             int wbbgPicCount  = mConfMgr.AntGetPageWBBgPicCount(hPageHandle);
            LOG.debug("_drawAntBg,wb big count"+wbbgPicCount);

            // Integer arithmetic runs before the float conversion. With the default DPI of 90 this
            // gives 90*1920/96 = 1800 and 90*1080/96 = 1012 (1012.5 truncated).
            float widthCache = mnDPI * 1920 / 96;
            float heigthCache = mnDPI * 1080 / 96;
            // Caches are created at this fixed whiteboard size only when they are marked stale;
            // otherwise the existing caches are reused.
            if (!mFirstLoadBmp) {
                int height = mViewHeight;
                int width = mViewWidth;
                _createCacheBmp(width, height, (int) widthCache, (int) heigthCache);
                LOG.info("_drawAntBg, create wb");
            }

            mizvShareData.setBmpCacheBGColor(Color.WHITE);
            // Every whiteboard picture of the page is registered in the view's list instead of one
            // background file.
            for (int i = 0; i < wbbgPicCount; i++) {
                CAntWBBgPicInfo antWBBGInfo = mConfMgr.
                        AntGetPageWBBgPicByIdx(hPageHandle, i);
                mizvShareData.setImageCacheToList(antWBBGInfo.picKey,
                        antWBBGInfo.filePath, antWBBGInfo.rcPos, antWBBGInfo.lPicTickCount);
            }

        } else {
            String szFilePath = null;
             int pageCount = mConfMgr.AntGetPageBgPicCount(hPageHandle);
            if (pageCount > 0) {
                // Module type 4 picks the picture that matches the step id stored in msyncInfo;
                // other modules use the first picture.
                if (4 == syncInfo.nModuleType) {
                   szFilePath = mConfMgr.AntGetPageBgPicByStepId(hPageHandle, msyncInfo.byteStepId);
                } else {
                   szFilePath = mConfMgr.AntGetPageBgPicByIdx(hPageHandle, 0);
                }
            }
            // A missing picture becomes an empty path, so _setBackgroundDrawable returns false and
            // changePage is skipped.
            if (null == szFilePath) {
                szFilePath = "";
            }
            LOG.debug("_drawAntBg,fiepath:"+szFilePath);
            bRet = _setBackgroundDrawable(szFilePath);
        }
        // Strokes are replayed after the background so they are drawn over it.
        _drawOldStroke(syncInfo, false);
        if (bRet) {
            mizvShareData.changePage();
        }
        // Returns true even when no background file was found, because the view was cleared and
        // redrawn either way.
        return true;
    }

    private boolean _setBackgroundDrawable(String szFilePath) {
        //加载大白板背景
        if (2 == msyncInfo.nModuleType) {//大白板
            float widthCache = mnDPI * 1920 / 96;
            float heigthCache = mnDPI * 1080 / 96;
            // For module type 2 the caches are created here at the fixed whiteboard size, which
            // sets mFirstLoadBmp. The image-sized creation below is then skipped, so the
            // whiteboard size wins.
            if (!mFirstLoadBmp) {
                int height = mViewHeight;
                int width = mViewWidth;
                _createCacheBmp(width, height, (int) widthCache, (int) heigthCache);
                LOG.info("_setBackgroundDrawable, create wb");
            }
        }
        if (TextUtils.isEmpty(szFilePath)) {
            LOG.warn("_setBackgroundDrawable, path is null");
            return false;
        }
        LOG.debug("_setBackgroundDrawable,load ant bg");
        // The previous decoded background is recycled before the new one replaces it.
        if (mbitmapBg != null && mbitmapBg.bitmap != null && !mbitmapBg.bitmap.isRecycled()) {
            mbitmapBg.bitmap.recycle();
            mbitmapBg.bitmap = null;
            mbitmapBg = null;
        }
        // Decodes the image sampled down toward the current view size.
        mbitmapBg = BitmapUtils.decodeSampledBitmapFromFile(szFilePath, mViewWidth, mViewHeight);
        // The cache is the decoded size scaled by DPI/96. For example, an image 800 pixels wide at
        // DPI 90 gives 800*90/96 = 750.
        float widthCache = mbitmapBg.width * mnDPI / 96;
        float heigthCache = mbitmapBg.height * mnDPI / 96;
        if (!mFirstLoadBmp) {
            int height = mViewHeight;
            int width = mViewWidth;
            _createCacheBmp(width, height, (int) widthCache, (int) heigthCache);
        }
        // Hands the decoded bitmap and the scaled cache size to the view, which draws it into the
        // background cache.
        mizvShareData.setImage(mbitmapBg.bitmap, (int) widthCache, (int) heigthCache);
        return true;
    }

    /**
     * 创建缓冲bmp以及重新设置放大组件的属性
     */
    private void _createCacheBmp(int viewWidth, int viewHeight, int widthCache, int heigthCache) {
        // Marking the caches as built first means callers see them as current even though the
        // allocation comes afterwards.
        mFirstLoadBmp = true;
        ViewGroup.LayoutParams lp = mizvShareData.getLayoutParams();
        // The zoom view is resized to the measured fragment size, and a new zoom control replaces
        // any previous zoom and pan state.
        lp.width = viewWidth;
        lp.height = viewHeight;
        mizvShareData.setLayoutParams(lp);
        DynamicZoomControl zoomControl = new DynamicZoomControl();
        mizvShareData.setZoomControl(zoomControl);
        mizvShareData.setZoomState(zoomControl.getZoomState());

        // Both layers use ARGB_8888 at the same size. At 1800x1012 each one takes 1800*1012*4 =
        // 7,286,400 bytes.
        mcacheAnotate = Bitmap.createBitmap(widthCache, heigthCache, Bitmap.Config.ARGB_8888); //标注图层
        mizvShareData.setCacheAnotate(mcacheAnotate);
        mcacheBgBmp = Bitmap.createBitmap(widthCache, heigthCache, Bitmap.Config.ARGB_8888); //背景图层
        mizvShareData.setCacheBmp(mcacheBgBmp);
        zoomControl.setAspectQuotient(mizvShareData.getAspectQuotient());

    }

    private boolean _isTheSamePage(int nModule, int nDocId, int nPageId) {
        // The comparison is against the stored sync state, so callbacks for any other module,
        // document or page are rejected.
        if (nModule != msyncInfo.nModuleType
                || nDocId != msyncInfo.nDocId || nPageId != msyncInfo.nPageId) {
            LOG.warn("_isTheSamePage,module,docid,pageid not the same");
            return false;
        }
        return true;
    }

    /**
     * Drawing requires all three: the fragment created, the zoom view present and a measured
     * non-zero size.
     */
    private boolean _isInit(TBSyncInfo syncInfo){
        if(!mbCreate){
            LOG.warn("_isInit,view has not create");
            return false;
        }
        if(null==mizvShareData){
            LOG.warn("_isInit,null == mizvShareData");
            return false;
        }
        if(mViewWidth<=0|| mViewHeight<=0){
            LOG.warn("_isInit,width or height is 0");
            return false;
        }
        return true;
    }
    /**
     * 生成大白板的文件名
     */
    private void _getBigBgFileName(TBSyncInfo syncInfo) {
        // Example: module 2, document 5, page 3, step 1 gives "2_5_3_1.jpg". Because it is rebuilt
        // on every accepted sync change, the save always uses the current page's name.
        mszBigBGFileName = String.format(Locale.getDefault(), "%d_%d_%d_%d.%s",
                syncInfo.nModuleType,
                syncInfo.nDocId,
                syncInfo.nPageId,
                syncInfo.byteStepId,
                "jpg");
    }

    /**
     * 合并大白板的缓存内存，获得bmp 进行保存到本地
     */
    private void _saveWBBg() {
        // Until the caches and sync state exist, the check is retried every second and nothing is
        // written.
        if (null == mcacheAnotate || null == msyncInfo) {
            mWbHandler.sendEmptyMessageDelayed(MSG_WB_SAVE, 1000); //延时处理
            return;
        }
        Rect rcSrcAndDst = new Rect(0, 0, mcacheAnotate.getWidth(), mcacheAnotate.getHeight());
        // The composite has the annotation cache's size and uses RGB_565, so transparency is
        // flattened onto the background.
        mbmpWBSave =  Bitmap.createBitmap(mcacheAnotate.getWidth(), mcacheAnotate.getHeight(), Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(mbmpWBSave);
        // The background is drawn before the annotations so that strokes end up on top.
        cv.drawBitmap(mcacheBgBmp, rcSrcAndDst, rcSrcAndDst, null);
        cv.drawBitmap(mcacheAnotate, rcSrcAndDst, rcSrcAndDst, null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();

        BitmapUtils.saveBitmap(
                mconfApi.getConfConfigEvent().getLocalTempDirPath(),
                mszBigBGFileName, BitmapUtils.compressBitmap(mbmpWBSave, mcacheAnotate.getWidth(), mcacheAnotate.getHeight()));
        // Each successful save schedules the next one, so saving repeats every TIME_WB_SAVE once
        // it has started.
        mWbHandler.sendEmptyMessageDelayed(MSG_WB_SAVE, TIME_WB_SAVE);

        // The composite is needed only for this save and is recycled right after it is written.
        if (mbmpWBSave != null && !mbmpWBSave.isRecycled()) {
            mbmpWBSave.recycle();
            mbmpWBSave = null;
        }
    }

    private class DoubleTapListener implements ImageZoomView.OnDoubleTapListener{
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap posts EBScreenPartZoom(2) and returns false, so the tap is not
            // consumed.
            EventBus.getDefault().post(new EBScreenPartZoom(2));
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap posts EBScreenPartZoom(1) and returns true to consume the gesture.
            EventBus.getDefault().post(new EBScreenPartZoom(1));
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    private class HandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the looper of the thread that built mWbHandler. Both messages run their work
            // later, after a delay, and never inside the caller that queued them.
            switch (msg.what) {
                case MSG_REDRAW_BG:
                    _drawAntBg(msyncInfo);
                    break;
                case MSG_WB_SAVE:
                    _saveWBBg();
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
