// Stand-in for the video-conference engine's TBConfMgr (not served by any registry): no conference data and no media; lists are empty, counts 0, media calls fail (false / -1).
package com.tb.conf.api;

import android.view.Surface;

import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntThumbnail;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;

import java.util.ArrayList;
import java.util.List;

public class TBConfMgr {

    private TBSyncInfo mSyncInfo = null;

    // ---- conference ----

    public boolean ConfIsHostUid(short uid) {
        return false;
    }

    public boolean ConfIsPresenterUid(short uid) {
        return false;
    }

    public boolean ConfIsSelfPresenter() {
        return false;
    }

    public void ConfSetSyncInfo(TBSyncInfo syncInfo) {
        mSyncInfo = syncInfo;
    }

    // ---- annotation / documents ----

    public int AntGetDocCount() {
        return 0;
    }

    public List<CAntThumbnail> AntGetDocList() {
        return new ArrayList<CAntThumbnail>();
    }

    public List<CAntThumbnail> AntGetPageList(byte moduleType, int docId) {
        return new ArrayList<CAntThumbnail>();
    }

    public int AntGetCurShowPageIndex() {
        return 0;
    }

    public int AntPageNext(boolean bSync) {
        return 0;
    }

    public int AntPagePrevious(boolean bSync) {
        return 0;
    }

    public long AntGetPageHandleByPageId(int moduleType, int docId, int pageId) {
        return 0;
    }

    public int AntGetPageBgPicCount(long hPage) {
        return 0;
    }

    public String AntGetPageBgPicByIdx(long hPage, int index) {
        return null;
    }

    public String AntGetPageBgPicByStepId(long hPage, byte stepId) {
        return null;
    }

    public int AntGetPageWBBgPicCount(long hPage) {
        return 0;
    }

    public CAntWBBgPicInfo AntGetPageWBBgPicByIdx(long hPage, int index) {
        return null;
    }

    public int AntGetStrokeCount(long hPage) {
        return 0;
    }

    public CTBAntObjText AntGetStrokeInfo(long hPage, int index) {
        return null;
    }

    public int AntAddStroke(CTBAntObj antStroke) {
        return -1;
    }

    public void AntDelStrokeArrow() {
    }

    public void AntPlayAntASVideo() {
    }

    public void AntStopPlayAntASVideo() {
    }

    // ---- media ----

    public boolean MediaCreateNativeWindow(Surface surface, int wndIndex) {
        return false;
    }

    public boolean MediaUpdateNativeWindow(Surface surface, int wndIndex) {
        return false;
    }

    public boolean MediaDestroyNativeWindow(Surface surface, int wndIndex) {
        return false;
    }

    public int MediaStartPlayVideo(int uid, int mediaType, int wndIndex, int arg3, int arg4,
            int layoutType, boolean bStdClient) {
        return -1;
    }

    public int MediaStopPlayVideo(int uid, int mediaType) {
        return -1;
    }

    public int MediaUpdateRenderWindow(int uid, int mediaType, int layoutType) {
        return -1;
    }
}
