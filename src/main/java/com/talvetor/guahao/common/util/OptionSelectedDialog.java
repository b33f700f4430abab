/*
 * Shows a list of strings in a PopWindowDialog and reports the chosen string to a listener,
 * together with the caller's getType and extraData. show builds the popup with an inner adapter
 * that asks this class's overridable methods for cancel row, colour and background. It then
 * registers this object for item clicks. setDialogTitle only takes effect after show, because
 * mPopWindow is null until then.
 */
package com.talvetor.guahao.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.plat.xiaoshan.R;

import java.io.Serializable;
import java.util.List;

public class OptionSelectedDialog implements AdapterView.OnItemClickListener {

	private Activity mActivity;
	private List<String> mItems;

	private OnOptionItemSeletedListener mListener;
	private PopWindowDialog mPopWindow;
	/**
	 * Passed back unchanged with every selection, together with mExtraData.
	 */
	private int mGetType = -1;
	private Serializable mExtraData;
	

	public OptionSelectedDialog(Activity activity, List<String> items,
			int getType, Serializable extraData,
			OnOptionItemSeletedListener listener) {
		this.mActivity = activity;
		this.mItems = items;
		this.mListener = listener;
		mGetType = getType;
		mExtraData = extraData;
	}

	public void show() {
		// Each call creates a new popup and replaces mPopWindow.
		mPopWindow = new PopWindowDialog(mActivity, new OptionAdapter());
		mPopWindow.getListView().setOnItemClickListener(this);
	}

	// 返回是否添加取消按钮
	protected boolean isAddCancelBtn() {
		return true;
	}

	// 获取所显示的item的字体颜色
	protected int getAdapterItemTextColor(int position) {
		return mActivity.getResources().getColor(R.color.text_color_deep);
	}

	// 获取item的底色，在BaseTextListSelectedAdapter中定义的变量值
	protected int getAdapterItemBg(int position) {
		return BaseTextListSelectedAdapter.ITEM_BG_WHITE;
	}

	public interface OnOptionItemSeletedListener {
		public void onOptionItemSeleted(String text, int getType,
				Serializable extraData);
	}

	private class OptionAdapter extends BaseTextListSelectedAdapter {

		public OptionAdapter() {
			// Asks the outer isAddCancelBtn during construction, so overriding it in a subclass
			// changes whether the cancel row appears.
			super(mActivity, isAddCancelBtn());
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		protected int getItemsCount() {
			return mItems.size();
		}

		@Override
		protected String getItemText(int position) {
			return mItems.get(position);
		}

		@Override
		protected int getItemTextColor(int position) {
			// Both hooks delegate to the outer class, so subclasses of the dialog, not of the
			// adapter, control the row look.
			return getAdapterItemTextColor(position);
		}

		@Override
		protected int getItemBg(int position) {
			return getAdapterItemBg(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cancel row sits at position mItems.size(), e.g. 3 for three items, so it lands here
		// and only closes the popup.
		if (position >= mItems.size()) {
			mPopWindow.disMiss();
		} else {
			// A null listener is allowed; the popup is still dismissed.
			if (mListener != null) {
				mListener.onOptionItemSeleted(mItems.get(position), mGetType,
						mExtraData);
			}
			mPopWindow.disMiss();
		}
	}

	public void setDialogTitle(int resId) {
		// Does nothing before show, since no popup exists yet to hold the title.
		if (mPopWindow != null) {
			TextView title = mPopWindow.getTopTextView();
			title.setText(resId);
			title.setVisibility(View.VISIBLE);
		}
	}
}
