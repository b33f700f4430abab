/*
 * Keeps the conference roster as two parallel lists: full CTBUserEx records, and lighter UserInfo
 * copies that carry uid, status, name and registration fields. It also keeps running counts of
 * normal and bystander members. Join, leave and change callbacks find the matching entry by uid
 * and update it, and many of them then re-sort the full list and post it with the counts on the
 * default EventBus as an EBConfUserListUpdate. addSelfUser must come first, because the self
 * handlers write straight into the stored self records. The sort ranks host, presenter, raised
 * hands, then media activity, asking the conference manager about roles.
 */
package com.dorraria.conf.api;

import com.tb.base.enumeration.eventbus.EBConfUserListUpdate;
import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.CTBUserEx;
import com.dorraria.base.app.TbConfClientGlobalApp;
import com.dorraria.conf.export.UserInfo;

import de.greenrobot.event.EventBus;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ConfUsersEvent {

	/**
	 * Full records in display order; the comparator rearranges this same list in place each time
	 * _sort runs, so callers holding it see the new order.
	 */
	private List<CTBUserEx> mlistConfUsers =  new ArrayList<CTBUserEx>();
	/**
	 * Mirror list kept in join order and never sorted; its entries are matched to the full list by
	 * uid only.
	 */
	private List<UserInfo> mlist3rdConfUsers =  new ArrayList<UserInfo>();
	/**
	 * Counts follow IsBystander at add and remove time and are posted with each sort;
	 * getConfUserCount reads the list size instead.
	 */
	private int mnCountNormal =  0;
	private int mnCountStandBy =  0;
	/**
	 * Both self references point at objects stored inside the lists, so writes through them change
	 * the listed records too.
	 */
	private CTBUserEx mselfUserInfo = null;
	private UserInfo mself3rdUserInfo = null;
	private TBConfMgr mTBconfMgr = null;

	
	public ConfUsersEvent()
	{
		// Resolved once here; the comparator asks it about host and presenter roles on every
		// comparison.
		mTBconfMgr = TbConfClientGlobalApp.getInstance().getConfApi().getTbConfMgr();
	}
	
	public boolean onRecvMyWeightChanged(final int new_weight)
	{
		// Narrowed to a byte, so a weight outside -128..127 wraps, for example 200 becomes -56.
		mselfUserInfo.weight = (byte) new_weight;
		_sort();
		return true;
	}
	
	public boolean onRecvMyStatusChanged(final int new_status)
	{
		mselfUserInfo.status = new_status;
		// Status is the one self field that is mirrored into the UserInfo copy as well.
		mself3rdUserInfo.status = new_status;
		_sort();
		return true;
	}
	
	public boolean onRecvMyPermissionChanged(final int new_permission)
	{
		mselfUserInfo.permission = new_permission;
		_sort();
		return true;
	}
	
	public boolean onRecvMyNicknameChanged(final String szNewName)
	{
		mselfUserInfo.name = szNewName;
		_sort();
		return true;
	}
	
	public boolean OnMyVideoStatusChanged(byte byDevType, int nChannel, int old_status, int new_status)
	{
		// Bits that differ are split by which side held them, e.g. old 0110 and new 0011 give
		// change 0101, add 0001 and remove 0100.
		int nchangeStatus = old_status ^ new_status;
		int add = new_status & nchangeStatus;
		int remove = old_status & nchangeStatus;
		mselfUserInfo.ModifyVideoStatus(nChannel, remove, add);
		_sort();
		return true;
	}
	
	public boolean onRecvMyVideoEnabled(byte byDevType, int nChannel)
	{
		return true;
	}
	
	public boolean onRecvMyVideoDisabled(byte byDevType, int nChannel)
	{
		return true;
	}
	
	public boolean OnMyAudioEnabled()
	{
		return true;
	}
	
	public boolean OnMyAudioDisabled()
	{
		return true;
	}
	
	public boolean OnMyMicDeviceInsert()
	{
		// Each device's insert and remove handlers pass the same mask in swapped argument
		// positions, and unlike the handlers above they post no update.
		mselfUserInfo.ModifyStatus(0, 16);
		return true;
	}
	
	public boolean OnMyMicDeviceRemove()
	{
		mselfUserInfo.ModifyStatus(16, 0);
		return true;
	}
	
	public boolean OnMySpeakerDeviceInsert()
	{
		mselfUserInfo.ModifyStatus(0, 524288);
		return true;
	}
	
	public boolean OnMySpeakerDeviceRemove()
	{
		mselfUserInfo.ModifyStatus(524288, 0);
		return true;
	}
	
	public boolean OnMyVideoDeviceInsert(byte byDevType, int nChannel)
	{
		// The new channel is labelled with the current self name; removal needs only the channel.
		mselfUserInfo.AddVideo(byDevType, nChannel, 32, mselfUserInfo.name);
		return true;
	}
	
	public boolean OnMyVideoDeviceRemove(byte byDevType, int nChannel)
	{
		mselfUserInfo.RemoveVideo(nChannel);
		return true;
	}
	
	public void onRecvUserJoin(final CTBUserEx user)
	{	
		// A uid already present is ignored, so repeated join notices neither duplicate entries nor
		// inflate the counts.
		if (isConfUser(user.uid))
			return;
		
		mlistConfUsers.add(user);
		// The UserInfo copy is taken now; later weight, permission or name changes reach only the
		// full record.
		mlist3rdConfUsers.add(new UserInfo(user.uid, user.status, user.name, user.nRegId, user.szRegUsername));
		if (user.IsBystander())
			mnCountStandBy++;
		else
			mnCountNormal++;
	
		_sort();
	}
	
	public void onRecvUserLeft(final CTBUserEx user)
	{
		onRecvUserLeft(user, true);
	}
	
	public void onRecvSelfLeft(final CTBUserEx user)
	{
		onRecvUserLeft(user, false);
	}

	public void onRecvUserLeft(final CTBUserEx user, boolean remove)
	{
		// Breaking right after remove ends the for-each before its iterator moves on over the
		// changed list.
		for (UserInfo userInfo : mlist3rdConfUsers) {
			if (user.uid == userInfo.uid) {
				mlist3rdConfUsers.remove(userInfo);
				break;
			}
		}
		
		// For the self user only the UserInfo mirror goes; the full record and the counts stay,
		// and nothing is posted.
		if (!remove)
			return;
		
		
		for (CTBUserEx element : mlistConfUsers) {
			if (user.uid == element.uid) {
				mlistConfUsers.remove(element);
				
				// The counter is chosen from the incoming user's bystander flag, not from the
				// stored element.
				if (user.IsBystander())
					mnCountStandBy--;
				else
					mnCountNormal--;
				
				_sort();
				break;
			}
		}
	}
	
	public boolean onRecvUserWeightChanged(final CTBUserEx user)
	{
		for (CTBUserEx element : mlistConfUsers) {
			if (user.uid == element.uid) {
				element.weight = user.weight;
				_sort();
				break;
			}
		}
		// Returns true even when no entry has this uid.
		return true;
	}
	
	public boolean onRecvUserStatusChanged(final CTBUserEx user)
	{
		for (CTBUserEx element : mlistConfUsers) {
			if (user.uid == element.uid) {
				element.status = user.status;
				_sort();
				break;
			}
		}
		
		for (UserInfo userInfo : mlist3rdConfUsers) {
			if (user.uid == userInfo.uid) {
				userInfo.status = user.status;
				break;
			}
		}
		
		return true;
	}
	
	public boolean onRecvUserPermissionChanged(final CTBUserEx user)
	{
		for (CTBUserEx element : mlistConfUsers) {
			if (user.uid == element.uid) {
				element.permission = user.permission;
				_sort();
				break;
			}
		}
		return true;
	}
	
	public boolean onRecvUserNicknameChanged(final CTBUserEx user)
	{
		for (CTBUserEx element : mlistConfUsers) {
			if (user.uid == element.uid) {
				element.name = user.name;
				_sort();
				break;
			}
		}
		return true;
	}
	
	public boolean OnUserVideoEnabled(final CTBUserEx user, byte byDevType, int nChannel)
	{
		for (CTBUserEx element : mlistConfUsers) {
			if (user.uid == element.uid) {
				// Replaces the stored record with the incoming object outright rather than copying
				// a single field.
				mlistConfUsers.set(mlistConfUsers.indexOf(element), user);
				_sort();
				break;
			}
		}
		return true;
	}
	
	public boolean OnUserVideoDisabled(final CTBUserEx user, byte byDevType, int nChannel)
	{
		for (CTBUserEx element : mlistConfUsers) {
			if (user.uid == element.uid) {
				mlistConfUsers.set(mlistConfUsers.indexOf(element), user);
				_sort();
				break;
			}
		}
		return true;
	}
	
	
	public boolean OnUserAudioDeviceInsert(final CTBUserEx user)
	{
		return _updateUserDate(user);
	}
	
	
	public boolean OnUserAudioDeviceRemove(final CTBUserEx user)
	{
		return _updateUserDate(user);
	}
	
	public boolean OnUserVideoDeviceInsert(final CTBUserEx user, byte byDevType, int nChannel)
	{
		return _updateUserDate(user);
	}
	
	public boolean OnUserVideoDeviceRemove(final CTBUserEx user, byte byDevType, int nChannel)
	{
		return _updateUserDate(user);
	}

	/**
	 * Linear scan by uid that returns null when absent, which isConfUser turns into false.
	 */
	public CTBUserEx getConfUserInfoByUid(final short uid)
	{
		CTBUserEx ret = null;

		for (CTBUserEx user : mlistConfUsers) {
			if (uid == user.uid) {
				ret = user;
				break;
			}
		}
		
		return ret;
	}
	
	public boolean isConfUser(final short uid)
	{
		return (getConfUserInfoByUid(uid) != null);
	}
	

	public int getConfUserCount() {
		return mlistConfUsers.size();
	}

	public List<CTBUserEx> getConfUsersList() {
		return mlistConfUsers;
	}
	
	public List<UserInfo> get3rdConfUsersList() {
		return mlist3rdConfUsers;
	}
	
	public void addSelfUser(final CTBUserEx user)
	{
		mselfUserInfo = user;
		// Unlike onRecvUserJoin, there is no duplicate check and no sort or post, so calling this
		// twice lists the self user twice.
		mlistConfUsers.add(mselfUserInfo);
		mself3rdUserInfo = new UserInfo(user.uid, user.status, user.name, user.nRegId, user.szRegUsername);
		mlist3rdConfUsers.add(mself3rdUserInfo);
		if (user.IsBystander())
			mnCountStandBy++;
		else
			mnCountNormal++;
	}
	
	public CTBUserEx getSelfUserInfo()
	{
		return mselfUserInfo;
	}
	
	public UserInfo getSelf3rdUserInfo()
	{
		return mself3rdUserInfo;
	}

	public int getNormalUserCount() {
		return mnCountNormal;
	}
	
	/**
	 * The normal and bystander counters are reset to zero.
	 */
	public void cleanData()
	{
		mnCountNormal = 0;
		mnCountStandBy = 0;
		// After this, the self handlers need a fresh addSelfUser because they dereference these
		// fields.
		mselfUserInfo = null;
		mself3rdUserInfo = null;
		mlistConfUsers.clear();
		mlist3rdConfUsers.clear();
	}

	private void _sort()
	{
		Collections.sort(mlistConfUsers, new UserCompareSort());
		// Posts the live list itself together with both counts.
		EventBus.getDefault().post(new EBConfUserListUpdate(mlistConfUsers, mnCountNormal, mnCountStandBy));
	}
	
	private boolean _updateUserDate(final CTBUserEx user)
	{
		for(CTBUserEx element : mlistConfUsers) {
			if (user.uid == element.uid) {
				mlistConfUsers.set(mlistConfUsers.indexOf(element), user);
				_sort();
				return true;
			}
		}
		// The only user handler here that reports a miss, returning false when the uid is absent.
		return false;
	}
	
	/**
	 * Ranks the host first, then the presenter, then raised hands by time, then users with video
	 * and audio, then users with one of them, then users with neither, ordered by name.
	 */
	private class UserCompareSort implements Comparator<CTBUserEx> 
	{
		@Override
		public int compare(CTBUserEx object1, CTBUserEx object2) {

			int result = -1;
			// result stays -1 throughout, so each return of result puts object1 first; two hosts
			// compare equal and a host beats anyone else.
			if (mTBconfMgr.ConfIsHostUid(object1.uid)) {
				return mTBconfMgr.ConfIsHostUid(object2.uid) ? 0 : result;
			}

			if (mTBconfMgr.ConfIsHostUid(object2.uid)) {
				return 1;
			}

			if (mTBconfMgr.ConfIsPresenterUid(object1.uid)) {
				return mTBconfMgr.ConfIsPresenterUid(object2.uid) ? 0 : result;
			}
			
			if (mTBconfMgr.ConfIsPresenterUid(object2.uid)) {
				return 1;
			}

			if (object1.IsHandup() && object2.IsHandup()) {
				// Earlier hand-up comes first: timestamps 100 and 250 give -150, so object1 sorts
				// ahead.
				return object1.nHandupTimestamp - object2.nHandupTimestamp;
			} 
			else if (!object1.IsHandup())
			{
				if (object2.IsHandup())
					return 1;
				
				// Reached only when neither user has a raised hand; these branches order the media
				// tiers.
				if ((object1.GetTotalVideoEnabledCount() > 0) && (object1.IsAudioEnabled()))
				{
					if ((object2.GetTotalVideoEnabledCount() > 0) && (object2.IsAudioEnabled()))
						return 0;
				
				}
				else if ((object2.GetTotalVideoEnabledCount() > 0) && (object2.IsAudioEnabled()))
				{
					return 1;
				}
				else if ((object1.GetTotalVideoEnabledCount() <= 0) && (!object1.IsAudioEnabled()) )
				{
					if ((object2.GetTotalVideoEnabledCount() > 0) || (object2.IsAudioEnabled()))
					{
						return 1;
					}
					else
					{
						// A null name on either side makes the pair equal instead of calling the
						// collator.
						if (object1.name == null || object2.name == null)
							return 0;
						else
							return Collator.getInstance(Locale.CHINESE).compare(object1.name, object2.name);
					}
				}
				else if ((object2.GetTotalVideoEnabledCount() > 0) || (object2.IsAudioEnabled()))
				{
					return 0;
				}
			}
			
			// Reached when only object1 has a raised hand, or when object1 is in a higher media
			// tier than object2.
			return result;
		}
	}
}
