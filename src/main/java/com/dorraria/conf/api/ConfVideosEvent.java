/*
 * Tracks the video channels published in the conference, which one is currently shown, a window
 * index, and two ScreenProperty layouts. Collection add and remove callbacks edit the list and
 * pick or clear the current item. They then re-sort and post an EBConfVideoCollectionItemChanged
 * on the default EventBus. Host and presenter changes also re-sort, since the order depends on
 * roles the conference manager reports. Items are keyed by uid plus channel, and CVideoInfoItem
 * can move between Android components as a Parcelable.
 */
package com.dorraria.conf.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.tb.base.enumeration.eventbus.EBConfVideoCollectionItemChanged;
import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.video.ScreenProperty;
import com.tb.conf.api.struct.video.VideoWndProperty;
import com.dorraria.base.app.TbConfClientGlobalApp;

import de.greenrobot.event.EventBus;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ConfVideosEvent {

	// all video info of all conf users 
	private List<CVideoInfoItem> mlistVideoInfo =  new ArrayList<CVideoInfoItem>();
	// current video info
	private CVideoInfoItem mvideoItenInfoCurrent = null;
	// current video window index
	private int mnVideoWndIndex= 0;
	// mosaic screen property
	private ScreenProperty mscreenPropertyMosaic = null;
	// synchronization screen property
	private ScreenProperty mscreenPropertySynchr = null;
	
	/**
	 * Fetched once; the comparator asks it about host and presenter roles on each comparison.
	 */
	private TBConfMgr mTBconfMgr = null;
	private TbConfClientGlobalApp mApp = null;
	
	public ConfVideosEvent()
	{
		mApp = TbConfClientGlobalApp.getInstance();
		mTBconfMgr = mApp.getConfApi().getTbConfMgr();
		// Each layout is built once here, and clear resets them through clean rather than
		// replacing them, so references handed out earlier still reach the live layouts.
		mscreenPropertyMosaic = new ScreenProperty(2);
		mscreenPropertySynchr = new ScreenProperty(1);
	}
	
	public boolean OnConfVideoCollectionItemAdd(short uid, int nChannelId, String szVideoName, int nPrimaryChannelId, boolean bMosaic)
	{
		CVideoInfoItem item = new CVideoInfoItem(uid, szVideoName, nChannelId, bMosaic);
		// Added without checking for an existing uid and channel pair.
		mlistVideoInfo.add(item);
		
		// A current item is chosen only when none is set; an existing choice is not replaced here.
		if (getCurrentVideoItemInfo() == null)
		{	
			// GHW clients take whichever item arrives first. Other clients take a mosaic item, or
			// a presenter's item on the primary channel, where the presenter is this client or the
			// item's uid.
			if (mApp.getConfApi().getConfConfigEvent().isGHWClient())
			{
				setCurrentVideoItemInfo(item);
			}
			else
			{
				if (bMosaic)
					setCurrentVideoItemInfo(item);		
				else if ((mTBconfMgr.ConfIsSelfPresenter()) && (nChannelId == nPrimaryChannelId))
					setCurrentVideoItemInfo(item);
				else if ((mTBconfMgr.ConfIsPresenterUid(uid)) && (nChannelId == nPrimaryChannelId))
					setCurrentVideoItemInfo(item);
			}
		}
		
		_sort();
		
		return true;
	}
	
	public boolean OnConfVideoCollectionItemRemove(short uid, int nChannelId, boolean bMosaic)
	{
		for (CVideoInfoItem element : mlistVideoInfo) {
			if ((element.uid == uid) && (element.channelID == nChannelId))
			{
				// Clearing the current item first keeps it from pointing at an item that is no
				// longer listed.
				CVideoInfoItem videoInfo = getCurrentVideoItemInfo();
				if ((videoInfo != null) && (videoInfo.uid == element.uid) && (videoInfo.channelID == element.channelID))
					setCurrentVideoItemInfo(null);
				
				synchronized(mlistVideoInfo) {
					mlistVideoInfo.remove(element);
				}
				_sort();
				// Stops after the first match, which also ends the for-each before its iterator
				// sees the removal.
				break;
			}
		}
		
		return true;
	}
	
	public boolean OnConfPrimaryVideoChanged(boolean bEnabled, short uid, int nChannelId, String szVideoName)
	{
		// Ignores its arguments and always returns false.
		return false;
	}
	
	public boolean OnUserVideoNameChanged(CTBUserEx user, int nChannelId)
	{
		for (CVideoInfoItem element : mlistVideoInfo) {
			if ((element.uid == user.uid) && (element.channelID == nChannelId))
			{
				synchronized(mlistVideoInfo) {
					element.videoName = user.GetVideoName(nChannelId);
				}
				_sort();
				break;
			}
		}
		
		return true;
	}
	
	public boolean OnRecvModifyHost(short uid_old, short uid_new)
	{
		// The list itself is unchanged; re-sorting moves the new host's items forward.
		_sort();
		return true;
	}
	
	public boolean OnRecvModifyPresenter(short uid_old, short uid_new, int nPrimaryChannelId)
	{
		boolean ret = false;
		// Sorted before the switch check, so the order reflects the new presenter even when no
		// switch follows.
		_sort();
		// Auto switching applies only to standard clients, and only while no mosaic item is
		// listed.
		if (((mApp.getConfApi().getConfConfigEvent().isConfStdClient()) && (!isHasMosaicVideo())))
		{
			boolean autoSwitch = false;
			// Example: the current item is uid 5 channel 1 and the new presenter is uid 7 with
			// primary channel 2, so autoSwitch is set. Item 7/2 becomes current if it is listed,
			// and true is returned either way.
			if (getCurrentVideoItemInfo() == null)
				autoSwitch = true;
			else if ((getCurrentVideoItemInfo().uid != uid_new) || (getCurrentVideoItemInfo().channelID != nPrimaryChannelId))
				autoSwitch = true;
			
			if (autoSwitch)
			{
				CVideoInfoItem item = getVideoInfoItem(uid_new, nPrimaryChannelId);
				if (item != null)
				{
					setCurrentVideoItemInfo(item);
				}
				ret = true;
			}
		}
		
		return ret;
		
	}

	public synchronized int getVideoInfoListSize()
	{
		return mlistVideoInfo.size();
	}
	
	public List<CVideoInfoItem> getVideoInfoList()
	{
		// Live list, reordered in place by each sort.
		return mlistVideoInfo;
	}
	
	public synchronized void clear()
	{
		mlistVideoInfo.clear();
		// Also drops the current item; the window index keeps its value.
		setCurrentVideoItemInfo(null);
		getScreenPropertyMosaic().clean();
		getScreenPropertySynchr().clean();
	}
	
	public CVideoInfoItem getVideoInfoItem(final short uid, final int channelID)
	{
		CVideoInfoItem ret = null;

		for (CVideoInfoItem item : mlistVideoInfo) {
			if ((uid == item.uid) && (channelID == item.channelID)) {
				ret = item;
				break;
			}
		}
		
		return ret;
	}

	public boolean isHasMosaicVideo()
	{
		boolean ret = false;

		for (CVideoInfoItem item : mlistVideoInfo) {
			if (item.bMosaic) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	public CVideoInfoItem getCurrentVideoItemInfo() {
		return mvideoItenInfoCurrent;
	}

	public void setCurrentVideoItemInfo(CVideoInfoItem itemInfo) {
		mvideoItenInfoCurrent = itemInfo;
	}
	
	public int getVideoWndIndex()
	{
		return mnVideoWndIndex;
	}
	
	public void setVideoWndIndex(int index)
	{
		mnVideoWndIndex = index;
	}
	
	public ScreenProperty getScreenPropertyMosaic()
	{
		return mscreenPropertyMosaic;
	}
	
	public ScreenProperty getScreenPropertySynchr()
	{
		return mscreenPropertySynchr;
	}
	
	public ScreenProperty modifyScreenPropertyMosaic(int index, int nChanleID, short uid, int nPos)
	{
		ScreenProperty screenPropertyTemp = getScreenPropertyMosaic();
		// List.get throws IndexOutOfBoundsException for an index outside the window list. The
		// stored layout is edited in place and that same object is returned.
		VideoWndProperty videoWndPropertyTemp = screenPropertyTemp.listWndProperty.get(index);
		videoWndPropertyTemp.nChannelId = nChanleID;
		videoWndPropertyTemp.uid = uid;
		videoWndPropertyTemp.nPos = nPos;
		return screenPropertyTemp;
	}

	public ScreenProperty modifyScreenPropertySynchr(int index, int nChanleID, short uid, int nPos)
	{
		ScreenProperty screenPropertyTemp = getScreenPropertySynchr();
		// Same in-place edit as the mosaic variant, applied to the other layout.
		VideoWndProperty videoWndPropertyTemp = screenPropertyTemp.listWndProperty.get(index);
		videoWndPropertyTemp.nChannelId = nChanleID;
		videoWndPropertyTemp.uid = uid;
		videoWndPropertyTemp.nPos = nPos;
		return screenPropertyTemp;
	}
	
	private void _sort()
	{
		// Sort and post run together, so listeners are notified only after the reorder.
		Collections.sort(mlistVideoInfo, new VideoInfoCompareSort());
		EventBus.getDefault().post(new EBConfVideoCollectionItemChanged());
	}
	
	/**
	 * Ranks mosaic items first, then the host's items, then the presenter's items, then orders by
	 * video name with a Chinese collator; a null name makes the pair equal.
	 */
	private class VideoInfoCompareSort implements Comparator<CVideoInfoItem> 
	{
		@Override
		public int compare(CVideoInfoItem object1, CVideoInfoItem object2) {

			int result = -1;
			if (object1.bMosaic && !object2.bMosaic) {
				return result;
			}

			if (object2.bMosaic && !object1.bMosaic) {
				return 1;
			}
			
			// Each role check returns only when exactly one side has the role, so two host items
			// fall through to the presenter and name checks.
			if (mTBconfMgr.ConfIsHostUid(object1.uid) && !mTBconfMgr.ConfIsHostUid(object2.uid)) {
				return result;
			}

			if (mTBconfMgr.ConfIsHostUid(object2.uid) && !mTBconfMgr.ConfIsHostUid(object1.uid)) {
				return 1;
			}

			if (mTBconfMgr.ConfIsPresenterUid(object1.uid) && !mTBconfMgr.ConfIsPresenterUid(object2.uid)) {
				return result;
			}
			
			if (mTBconfMgr.ConfIsPresenterUid(object2.uid) && !mTBconfMgr.ConfIsPresenterUid(object1.uid)) {
				return 1;
			}
			
			if (object1.videoName != null && object2.videoName != null)
				return Collator.getInstance(Locale.CHINESE).compare(object1.videoName, object2.videoName);

			return 0;
		}
	}
	
	/**
	 * Snapshot of one video channel; the keyed constructor leaves isSelected and bPlay false.
	 */
	public static class CVideoInfoItem implements Parcelable
	{
		public short uid = 0;
		public int channelID = 0;
		public boolean isSelected = false;

		public String videoName = null;

		public boolean bMosaic = false;
		public boolean bPlay = false;

		public CVideoInfoItem() {

		}
		
		public CVideoInfoItem(Parcel source) {
			// Reads fields in exactly the order writeToParcel writes them; uid comes back as an
			// int and is narrowed to short.
			uid = (short) source.readInt();
			channelID = source.readInt();
			// Booleans travel as single bytes, 1 for true and 0 for false.
			isSelected = (1 == source.readByte());
			videoName = source.readString();
			bMosaic = (1 == source.readByte());
			bPlay = (1 == source.readByte());
		}

		public CVideoInfoItem(short uid, String szVideoName, int channelID, boolean bMosaic) {
			this.uid = uid;
			this.videoName = szVideoName;
			this.channelID = channelID;
			this.bMosaic = bMosaic;
		}

		@Override
		public int describeContents() {

			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The short uid is widened to an int; any change to this order must be repeated in the
			// Parcel constructor.
			dest.writeInt(uid);
			dest.writeInt(channelID);
			dest.writeByte((byte) (isSelected ? 1 : 0));
			dest.writeString(videoName);
			dest.writeByte((byte) (bMosaic ? 1 : 0));
			dest.writeByte((byte) (bPlay ? 1 : 0));
		}
		
		 /**
		  * Android uses this static CREATOR to rebuild single items and arrays from a Parcel.
		  */
		 public static final Parcelable.Creator<CVideoInfoItem> CREATOR = new Parcelable.Creator<CVideoInfoItem>() {

			@Override
			public CVideoInfoItem createFromParcel(Parcel source) {
				return new CVideoInfoItem(source);
			}

			@Override
			public CVideoInfoItem[] newArray(int size) {
				return new CVideoInfoItem[size];
			}
		};
	}

}
