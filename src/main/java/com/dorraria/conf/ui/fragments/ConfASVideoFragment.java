/*
 * Shows the AS video of a conference in a SurfaceView and drives its native playback through
 * TBConfMgr. Creation starts the stream with AntPlayAntASVideo and takes a window index, and the
 * activity then uses the IASVideoPlay callbacks to start, stop or resize playback. Playback needs
 * both an active stream uid (not -1) and a live surface, so it begins in whichever of
 * OnAsAntStartPlayVideo and surfaceCreated finds the other one ready. The flags bBusy,
 * mbVideoWindowCreate and mbVideoEnable are shared by the surface callbacks and the enable and
 * disable helpers, and they record how far that setup has got.
 */
package com.dorraria.conf.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.tb.base.enumeration.eventbus.EBScreenPartZoom;
import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.enumeration.EnumMediaDataType;
import com.dorraria.base.app.TbConfClientGlobalApp;
import com.dorraria.conf.api.ConfConfigEvent;
import com.dorraria.conf.struct.VideoWndInfo;
import com.dorraria.conf.ui.activitys.ConfWithDataActivity;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.confclient.R;

public class ConfASVideoFragment extends Fragment implements SurfaceHolder.Callback,
        ConfWithDataActivity.IASVideoPlay {

    private Logger LOG;
    /**
     * A fling must travel more than 100 pixels along x to turn a page, so a short flick does
     * nothing.
     */
    private final int FLING_MIN_DISTANCE = 100;   //swipe Horizontally minimum offset
    /**
     * Only the horizontal velocity is checked, in pixels per second as GestureDetector reports it.
     */
    private final int FLING_MIN_VELOCITY = 3500;  //swipe Horizontally minimum  velocity

    private GestureDetector mGestureDetector = null;

    private SurfaceView mSurfaceViewRemote = null;
    private SurfaceHolder mSurfaceHolder = null;

    /**
     * Holds the stream uid (-1 when no stream is active), the layout type and bBusy, which is true
     * once MediaStartPlayVideo has been issued. getVideoWindowInfo exposes this same object.
     */
    private VideoWndInfo mvideoWndInfo = new VideoWndInfo();

    /**
     * Native render window index used by every create, update and destroy call. It is assigned in
     * onCreate.
     */
    private int mnWindowIndex = 0;

    private boolean mbVideoWindowCreate = false;//true表示已创建一个窗口
    /**
     * Set true once playback has started, either in _enableVideo or in surfaceCreated.
     * _enableVideo refuses to run while it is true, and _disableVideo does nothing while it is
     * false.
     */
    private boolean mbVideoEnable = false;

    /**
     * These cache the last view and video sizes used by _adjustVideoWndSize, so a layout pass with
     * unchanged sizes does not lay the surface out again.
     */
    private int mnviewWidth = 0;
    private int mnviewHeight = 0;
    private int mnASVideoWidth = 0;
    private int mnASVideoHeight = 0;

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;

    private TbConfClientGlobalApp mApp = null;
    private TBConfMgr mTbConfMgr = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG = LoggerFactory.getLogger(ConfASVideoFragment.class);

        mApp = TbConfClientGlobalApp.getInstance();
        mTbConfMgr = mApp.getConfApi().getTbConfMgr();

        // Reads the shared counter, adds one and writes it back, so each new fragment gets the
        // next index. For example, a counter of 2 gives this fragment window 3.
        mnWindowIndex = mApp.getConfApi().getConfVideoEvent().getVideoWndIndex() + 1;
        mApp.getConfApi().getConfVideoEvent().setVideoWndIndex(mnWindowIndex);

        LOG.debug("mnWindowIndex," + mnWindowIndex);

        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                //Post a screen part zoom event
                EventBus.getDefault().post(new EBScreenPartZoom(3));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {

                //page next Horizontally
                if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

                    int nRet = mTbConfMgr.AntPageNext(false);
                    LOG.debug("pageNext,ret," + nRet);
                } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    int nRet = mTbConfMgr.AntPagePrevious(false);
                    LOG.debug("pagePrevious,ret," + nRet);
                }
                // The touch listener ignores the detector's result, so this return value has no
                // effect there.
                return false;
            }
        });
        // Only asks the manager to start the stream. Rendering waits for OnAsAntStartPlayVideo and
        // a surface.
        mTbConfMgr.AntPlayAntASVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mnWindowIndex = 0;
        // Stops the stream started in onCreate before the manager references are cleared. After
        // this the layout listener sees a null mApp.
        mTbConfMgr.AntStopPlayAntASVideo();
        mApp = null;
        mTbConfMgr = null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_conf_as_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSurfaceViewRemote = (SurfaceView) view.findViewById(R.id.view_recv_video);
        mSurfaceViewRemote.getHolder().addCallback(this);
        mSurfaceViewRemote.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // Refits the surface on each layout pass, using the video size held in the config event,
        // so view size changes keep the aspect ratio. A zero width or height means video is not
        // enabled yet, so that case is only logged.
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // mApp is set to null in onDestroy, so a late layout pass does nothing.
                if (null != mApp) {
                    ConfConfigEvent configEvent = mApp.getConfApi().getConfConfigEvent();
                    int width = configEvent.getASVideoWidth();
                    int height = configEvent.getASVideoHeight();
                    if (width > 0 && height > 0) {
                        _adjustVideoWndSize(width, height);
                    } else {
                        LOG.debug("onGlobalLayout,has not enable");
                    }
                }
            }
        };
        mSurfaceViewRemote.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        mSurfaceViewRemote.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                //Gestural
                mGestureDetector.onTouchEvent(ev);
                return true;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removed with the view, because the listener was registered on this view's observer.
        mSurfaceViewRemote.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        mOnGlobalLayoutListener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // ==================================================================
    // Surface implement
    // ==================================================================

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LOG.debug("surfaceChanged,uid" + mvideoWndInfo.sUid);
        // Acts only when a stream is active and already playing: it rebinds the native window to
        // the resized surface and refreshes the renderer. Otherwise starting playback is left to
        // surfaceCreated or _enableVideo.
        if (holder != null) {
            mSurfaceHolder = holder;
            if (-1 != mvideoWndInfo.sUid) {
                if (mvideoWndInfo.bBusy) {
                    boolean bRet = mTbConfMgr.MediaUpdateNativeWindow(holder.getSurface(), mnWindowIndex);
                    LOG.debug("surfaceChanged,update window,ret:" + bRet);

                    int ret = mTbConfMgr.MediaUpdateRenderWindow(mvideoWndInfo.sUid, EnumMediaDataType.value(EnumMediaDataType.MediaDatatype_AS), mvideoWndInfo.nLayoutType);
                    LOG.debug("surfaceCreated,update,uid" + mvideoWndInfo.sUid + ",ret," + ret);
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LOG.debug("surfaceCreated,uid" + mvideoWndInfo.sUid);
        if (holder != null) {
            mSurfaceHolder = holder;
            // Without a stream uid nothing starts here, and OnAsAntStartPlayVideo will start
            // playback later through _enableVideo.
            if (-1 != mvideoWndInfo.sUid) {
                if (!mvideoWndInfo.bBusy) {
                    // Marked busy first, so _enableVideo and later surface callbacks take the
                    // update path instead of starting playback a second time.
                    mvideoWndInfo.bBusy = true;
                    boolean bRet = mTbConfMgr.MediaCreateNativeWindow(holder.getSurface(), mnWindowIndex);
                    LOG.debug("surfaceCreated,create window,ret:" + bRet);

                    int nRet = mTbConfMgr.MediaStartPlayVideo(mvideoWndInfo.sUid, EnumMediaDataType.value(EnumMediaDataType.MediaDatatype_AS), mnWindowIndex, 1, 1, mvideoWndInfo.nLayoutType, mApp.getConfApi().getConfConfigEvent().isConfStdClient());
                    LOG.debug("surfaceCreated,StartPlayVideo,uid" + mvideoWndInfo.sUid + ",ret:" + nRet);

                    /*透明度设置*/
                    mSurfaceViewRemote.setBackgroundColor(Color.TRANSPARENT);
                    mbVideoWindowCreate = true;
                    mbVideoEnable = true;
                } else {
                    // Playback is already marked busy, so the new surface is bound to the existing
                    // native window and the renderer is refreshed without restarting the stream.
                    boolean bRet = mTbConfMgr.MediaUpdateNativeWindow(holder.getSurface(), mnWindowIndex);
                    LOG.debug("surfaceCreated,update window,ret:" + bRet);

                    int ret = mTbConfMgr.MediaUpdateRenderWindow(mvideoWndInfo.sUid, EnumMediaDataType.value(EnumMediaDataType.MediaDatatype_AS), mvideoWndInfo.nLayoutType);
                    LOG.debug("surfaceCreated,update,uid" + mvideoWndInfo.sUid + ",ret," + ret);
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LOG.debug("surfaceDestroyed,uid" + mvideoWndInfo.sUid);
        // Tears down in reverse order: playback stops first, then the native window is destroyed.
        // Clearing all three flags makes the next surfaceCreated create the window and start
        // again.
        if (-1 != mvideoWndInfo.sUid) {
            int nRet = mTbConfMgr.MediaStopPlayVideo(mvideoWndInfo.sUid, EnumMediaDataType.value(EnumMediaDataType.MediaDatatype_AS));
            LOG.debug("surfaceDestroyed,StopPlayVideo,uid" + mvideoWndInfo.sUid + ",ret:" + nRet);

            boolean bRet = mTbConfMgr.MediaDestroyNativeWindow(holder.getSurface(), mnWindowIndex);
            LOG.debug("surfaceDestroyed,destory window,ret:" + bRet);

            // With no holder, _enableVideo returns -3 until a new surface exists.
            mSurfaceHolder = null;

            mvideoWndInfo.bBusy = false;
            mbVideoWindowCreate = false;
            mbVideoEnable = false;
        }
    }

    @Override
    public boolean OnAsAntStartPlayVideo() {
        // Uid 0 and layout type 1 mark the stream active. If the surface is not ready,
        // _enableVideo returns -3, and surfaceCreated starts playback later because sUid is no
        // longer -1.
        mvideoWndInfo.sUid = 0;
        mvideoWndInfo.nLayoutType = 1;

        this._enableVideo();
        // Returns false whatever _enableVideo reports.
        return false;
    }

    @Override
    public boolean OnAsAntStopPlayVideo() {
        // Disables with the current uid before it becomes -1, so MediaStopPlayVideo gets the uid
        // that was playing. bBusy is cleared even when _disableVideo returns early.
        this._disableVideo(mvideoWndInfo.sUid);

        mvideoWndInfo.sUid = -1;
        mvideoWndInfo.bBusy = false;
        return false;
    }

    @Override
    public boolean OnAsAntVideoDataSizeChange(int width, int height) {
        // True only if the surface was actually laid out again.
        return this._adjustVideoWndSize(width, height);
    }

    /**
     * Returns the live object, so callers see and can change this fragment's own state.
     */
    public VideoWndInfo getVideoWindowInfo() {
        return mvideoWndInfo;
    }

    /*
     * Fits the surface into the view keeping the video aspect ratio, centered.
     */
    private boolean _adjustVideoWndSize(int width, int height) {
        boolean bRet = false;
        if (null != mSurfaceViewRemote) {
            // Returns false without work when neither the video size nor the view size changed
            // since the last fit.
            if (mnASVideoWidth != width || mnASVideoHeight != height || mnviewHeight != this.getView().getHeight() || mnviewWidth != this.getView().getWidth()) {
                mnASVideoWidth = width;
                mnASVideoHeight = height;

                mnviewWidth = this.getView().getWidth();
                mnviewHeight = this.getView().getHeight();

                // A view that has not been measured has zero size: the sizes are still cached, and
                // the method returns false.
                if (mnviewHeight != 0 && mnviewWidth != 0) {
                    //现有的保持宽度不变
                    int h = (int) ((float) height / width * mnviewWidth);
                    Rect rc = new Rect();
                    // Too tall at full width, so it fits the height instead. A 1280x720 video in a
                    // 1920x800 view gives h=1080>800, so w=1280/0.9=1422 and the rect is
                    // 249,0,1671,800.
                    if (h > mnviewHeight) {
                        int w = (int) (width / ((float) height / mnviewHeight));
                        rc.left = (mnviewWidth - w) / 2;
                        rc.top = 0;
                        rc.right = rc.left + w;
                        rc.bottom = mnviewHeight;
                    } else {
                        rc.left = 0;
                        rc.top = (mnviewHeight - h) / 2;
                        rc.right = mnviewWidth;
                        rc.bottom = rc.top + h;
                    }
                    // Places the SurfaceView directly inside its parent with the computed rect.
                    mSurfaceViewRemote.layout(rc.left, rc.top, rc.right, rc.bottom);
                    // The native renderer is refreshed only once playback has started.
                    if (mvideoWndInfo.bBusy) {
                        int ret = mTbConfMgr.MediaUpdateRenderWindow(mvideoWndInfo.sUid, EnumMediaDataType.value(EnumMediaDataType.MediaDatatype_AS), mvideoWndInfo.nLayoutType);
                        LOG.debug("OnAsAntVideoDataSizeChange,UpdateRenderWindow,uid" + mvideoWndInfo.sUid + ",ret," + ret);
                        LOG.debug("OnAsAntVideoDataSizeChange,view rc," + rc.toString() + "surface," + mSurfaceHolder.getSurfaceFrame());
                    }
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    /**
     * Returns 0 on success. -2 means no view, -3 no holder, -4 no surface, -1 already enabled, and
     * -5 means the native window could not be created.
     */
    private int _enableVideo() {
        int nRet = -1;
        LOG.debug("enableVideo,enter--uid" + mvideoWndInfo.sUid);
        if (mSurfaceViewRemote == null) {
            nRet = -2;
        } else if (mSurfaceHolder == null) {
            nRet = -3;
        } else if (mSurfaceHolder.getSurface() == null) {
            nRet = -4;
        } else if (mbVideoEnable) {
            nRet = -1;
        } else if (!mbVideoWindowCreate) {
            // With no native window yet, it creates one and recurses once. The second call reaches
            // the last branch because mbVideoWindowCreate is now true, so the depth is at most
            // two.
            mbVideoWindowCreate = mTbConfMgr.MediaCreateNativeWindow(mSurfaceHolder.getSurface(), mnWindowIndex);
            LOG.debug("enableVideo,create window,ret:" + mbVideoWindowCreate);
            nRet = mbVideoWindowCreate ? _enableVideo() : -5;
        } else {

            /*透明度设置*/
            mSurfaceViewRemote.setBackgroundColor(Color.TRANSPARENT);

            // Starts playback unless surfaceCreated already did. In that case only the renderer is
            // refreshed.
            if (!mvideoWndInfo.bBusy) {
                mvideoWndInfo.bBusy = true;
                int nRet2 = mTbConfMgr.MediaStartPlayVideo(mvideoWndInfo.sUid, EnumMediaDataType.value(EnumMediaDataType.MediaDatatype_AS), mnWindowIndex, 1, 1, mvideoWndInfo.nLayoutType, mApp.getConfApi().getConfConfigEvent().isConfStdClient());
                LOG.debug("enableVideo,StartPlayVideo,uid" + mvideoWndInfo.sUid + ",ret:" + nRet2);
            } else {
                int bRet = mTbConfMgr.MediaUpdateRenderWindow(mvideoWndInfo.sUid, EnumMediaDataType.value(EnumMediaDataType.MediaDatatype_AS), mvideoWndInfo.nLayoutType);
                LOG.debug("enableVideo--update,uid" + mvideoWndInfo.sUid + ",ret:" + bRet);
            }
            mbVideoEnable = true;
            LOG.debug("enableVideo,leave--uid" + mvideoWndInfo.sUid);
            nRet = 0;
        }
        return nRet;
    }

    /**
     * Returns 0 on success, -1 if video is not enabled, -2 without a view and -3 without a native
     * window. The native window stays alive, so a later _enableVideo can restart without creating
     * it again.
     */
    private int _disableVideo(short uid) {
        int nRet = -1;
        LOG.debug("disableVideo,enter,uid" + uid);
        if (!mbVideoEnable) {
            nRet = -1;
        } else if (mSurfaceViewRemote == null) {
            nRet = -2;
        } else if (!mbVideoWindowCreate) {
            nRet = -3;
        } else {
            // Replaces the transparent background set while playing with the default placeholder
            // drawable.
            mSurfaceViewRemote.setBackgroundResource(R.drawable.ic_video_default_bg);
            if (mvideoWndInfo.bBusy) {
                int nRet2 = mTbConfMgr.MediaStopPlayVideo(uid, EnumMediaDataType.value(EnumMediaDataType.MediaDatatype_AS));
                LOG.debug("disableVideo,StopPlayVideo,uid" + uid + "ret:" + nRet2);
                mvideoWndInfo.bBusy = false;
            }
            mbVideoEnable = false;
            LOG.debug("disableVideo,leave,uid" + uid);
            nRet = 0;
        }
        return nRet;
    }


}
