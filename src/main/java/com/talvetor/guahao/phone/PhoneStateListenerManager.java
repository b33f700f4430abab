/*
 * Fans out phone call-state changes from a single TelephonyManager registration to any number of
 * app listeners. The singleton's constructor registers the inner OnePhoneStateListener for
 * call-state events. Each event it receives is forwarded to every registered MyPhoneStateListener
 * in registration order. Register, unregister, clear and dispatch all lock the same list.
 */
package com.talvetor.guahao.phone;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public class PhoneStateListenerManager {
	
	/**
	 * Created on the first getInstance call, and the Context from that call is the one used to
	 * reach the telephony service; Context arguments on later calls are ignored.
	 */
	private static PhoneStateListenerManager INSTANCE;

	private ArrayList<MyPhoneStateListener> mListeners = new ArrayList<MyPhoneStateListener>();
	
	private OnePhoneStateListener mPhoneListener = new OnePhoneStateListener();
	
	private PhoneStateListenerManager(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	public static PhoneStateListenerManager getInstance(Context context) {
		if(null == INSTANCE) {
			INSTANCE = new PhoneStateListenerManager(context);
		}
		return INSTANCE;
	}
	
	public void registerPhoneListener(MyPhoneStateListener listener) {
		synchronized(mListeners) {
			// Duplicates by equals are skipped, so a listener registered twice still gets each
			// event once.
			if(mListeners.contains(listener)) {
				return;
			}
			mListeners.add(listener);
		}
	}
	
	public void unregisterPhoneListener(MyPhoneStateListener listener) {
		synchronized(mListeners) {
			mListeners.remove(listener);
		}
	}
	
	public void clearPhoneListener() {
		synchronized(mListeners) {
			mListeners.clear();
		}
	}
	
	class OnePhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			synchronized(mListeners) {
				// Callbacks must not register or unregister listeners here: the lock is reentrant
				// on the same thread, so changing the list inside this for-each loop throws
				// ConcurrentModificationException.
				for(MyPhoneStateListener listener : mListeners) {
					listener.onCallStateChanged(state, incomingNumber);
				}
			}
		}
		
	}
	
	public interface MyPhoneStateListener {
		void onCallStateChanged(int state, String incomingNumber);
	}
}
