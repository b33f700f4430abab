/*
 * Maps screen classes to readable page names for statistics. A single instance is created lazily
 * and keeps the application context and a dictionary filled once from string resources.
 * getStatPageName looks up an object's runtime class name and falls back to that class name when
 * it has no entry.
 */
package com.talvetor.guahao;

import android.content.Context;

import com.talvetor.guahao.consult.ConsultHomeFragment2;
import com.talvetor.guahao.consult.before.SubmitConsultActivity;
import com.talvetor.guahao.fragment.CaseHistoryFragment2;
import com.talvetor.guahao.fragment.HomeAppointmentFragment;
import com.talvetor.guahao.fragment.HomeDiscoveryFragment2;
import com.talvetor.guahao.fragment.HomeMeFragment;
import com.talvetor.plat.xiaoshan.R;

import java.util.HashMap;
import java.util.Map;

public class StatUtils {
	private static StatUtils instance = null;

	private final Map<String, String> mPageNameDict = new HashMap<String, String>();
	private final Context mContext;

	private StatUtils(final Context context) {
		mContext = context;
		initDict();
	}

	/**
	 * Only the first caller's context is used, and later calls return the same instance. Keeping
	 * the application context means the instance does not hold on to an activity.
	 */
	public static StatUtils newInstance(final Context context) {
		if (instance == null) {
			instance = new StatUtils(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Keys are fully qualified class names, the same form getStatPageName builds from
	 * getClass().getName().
	 */
	private void initDict() {
		mPageNameDict.put(
				HomeActivity.class.getName(),
				getString(R.string.home_activity));
		mPageNameDict.put(HomeAppointmentFragment.class.getName(),
				getString(R.string.home_appointment));
		mPageNameDict.put(
				ConsultHomeFragment2.class.getName(),
				getString(R.string.home_consult));
		mPageNameDict.put(
				CaseHistoryFragment2.class.getName(),
				getString(R.string.home_case));
		mPageNameDict.put(
				AddCaseHistoryActivity2.class.getName(),
				getString(R.string.case_create));
		mPageNameDict.put(
				HomeDiscoveryFragment2.class.getName(),
				getString(R.string.home_discovery));
		mPageNameDict.put(
				HomeMeFragment.class.getName(),
				getString(R.string.personal_center));
		mPageNameDict.put(
				SubmitConsultActivity.class.getName(),
				getString(R.string.consult_apply));
		mPageNameDict.put(
				MyConsultationActivity.class.getName(),
				getString(R.string.consult_list));
	}

	private String getString(final int resId) {
		return mContext.getString(resId);
	}

	/**
	 * The lookup uses the exact runtime class, so a subclass of a listed class gets no entry. For
	 * example, an object of an unlisted class com.example.Foo yields "com.example.Foo".
	 */
	public String getStatPageName(final Object obj) {
		final String clsName = obj.getClass().getName();
		String ret = mPageNameDict.get(clsName);
		if (ret == null) {
			ret = clsName;
		}
		return ret;
	}
}
