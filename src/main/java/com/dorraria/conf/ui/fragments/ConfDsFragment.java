/*
 * Shows shared document pages in an ImageZoomView and, for a GHW client only, adds a
 * picture-sharing panel on top of it. That panel has take-photo and choose-photo buttons that pass
 * the click to the host activity, a placeholder image shown while there is no document, and a
 * popup row of page-indicator dots. An EventBus event shows or hides the dot popup, and each
 * sync-info change refreshes the placeholder and rebuilds the dots. Teardown is split:
 * onDestroyView dismisses the popup and unregisters from the bus, and onDestroy clears the zoom
 * view's callback.
 */
package com.dorraria.conf.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tb.base.enumeration.eventbus.EBScreenPartZoom;
import com.tb.base.enumeration.eventbus.ghw.EBGHWDsPicDotContainer;
import com.tb.base.ui.control.annotation.zoom.ImageZoomView;
import com.tb.base.ui.control.popwnd.BasePopupWindows;
import com.tb.base.utils.DisplayUtil;
import com.tb.conf.api.struct.TBSyncInfo;

import de.greenrobot.event.EventBus;

import tb.confclient.R;

public class ConfDsFragment extends ConfBaseFragment {

	/**
	 * Set in onAttach only when the activity implements ConfDSInterface and cleared in onDetach,
	 * so both photo buttons null-check it before forwarding.
	 */
	private ConfDSInterface mcallbackConfDS = null;
	/**
	 * Created only for a GHW client and set to null in onDestroyView, so every use checks for null
	 * first; for other clients the event handler and refresh calls do nothing.
	 */
	private PopupWindowDotContainer mPopupWindowDotContainer;
	/**
	 * Display width in pixels, read once here and later used by the global layout listener as the
	 * base for its width threshold.
	 */
	private int mnDisplayWidth;
    private ImageView mivGhwNoPic;
    private View mviewParent;

	public interface ConfDSInterface {
		public void onSharePic(View view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_conf_ds, container,
				false);
		mizvShareData = (ImageZoomView) view.findViewById(R.id.izv_ds);
		mizvShareData.setAnnoateCallback(this);
        // Registration happens for every client type, while onDestroyView holds the only matching
        // unregister; each new view registers again.
        EventBus.getDefault().register(this,"onEventGHWShowDotContainer",EBGHWDsPicDotContainer.class);
		mnDisplayWidth = mconfApi.getConfConfigEvent().getDisplayMetrics().widthPixels;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        if (mconfApi.getConfConfigEvent().isGHWClient()) {
            mviewParent = view;
            view.findViewById(R.id.ghw_conf_share_pic_container).setVisibility(View.VISIBLE);

            mivGhwNoPic = (ImageView) view.findViewById(R.id.ghw_conf_ds_no_pic);

            // A document id of -1 makes the placeholder visible; any other id hides it.
            if (msyncInfo.nDocId == -1) {
                mivGhwNoPic.setVisibility(View.VISIBLE);
            } else {
                mivGhwNoPic.setVisibility(View.GONE);
            }
            // take photo / choose photo
            view.findViewById(R.id.ghw_conf_pic_take_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mcallbackConfDS != null) {
                        mcallbackConfDS.onSharePic(v);
                    }
                }
            });

            view.findViewById(R.id.ghw_conf_pic_choose_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mcallbackConfDS != null) {
                        mcallbackConfDS.onSharePic(v);
                    }
                }
            });

            mivGhwNoPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the placeholder only posts a zoom event and leaves the handling to
                    // other subscribers.
                    EventBus.getDefault().post(new EBScreenPartZoom(2));
                }
            });

            // getArguments() must be non-null here; if the key is missing, getBoolean returns
            // false and the popup stays dismissed.
            boolean bIsGhwToolBarShow = getArguments().getBoolean("bGhwToolBarShow");

            mPopupWindowDotContainer = new PopupWindowDotContainer(getActivity());
            // The popup is built with touch turned off.
            mPopupWindowDotContainer.setViewTouchable(false);
            if(bIsGhwToolBarShow) {
                // Goes through the event handler, so the popup still shows only when there is no
                // manager or the document count is above zero.
                onEventGHWShowDotContainer(new EBGHWDsPicDotContainer(true));
            } else {
                mPopupWindowDotContainer.dismiss();
            }

            if(mviewParent != null) {
                ViewTreeObserver vto = mviewParent.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The listener is never removed and runs on every layout pass. With a display
                    // width of 1080, the threshold is 8*1080/9 = 960, so a parent 960 px or wider
                    // hides the fit toggle and a narrower one shows it.
                    @Override
                    public void onGlobalLayout() {
                        // hide the fit toggle when the view takes nearly the full display width
                        if(mviewParent.getMeasuredWidth() >= ((8 * mnDisplayWidth) / 9)) {
                            if(mPopupWindowDotContainer != null) {
                                mPopupWindowDotContainer.setViewPicDotFitShow(false);
                            }
                        } else {
                            if(mPopupWindowDotContainer != null) {
                                mPopupWindowDotContainer.setViewPicDotFitShow(true);
                            }
                        }
                    }
                });
            }

            if (mPopupWindowDotContainer != null) {
                // Draws the dots at once, before the first sync-info change arrives.
                mPopupWindowDotContainer.showDocsCount();
            }
        }
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof ConfDSInterface) {
			mcallbackConfDS = (ConfDSInterface) getActivity();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		mcallbackConfDS = null;
	}

    /**
     * Event-bus handler. A show request shows the popup only when the manager is null or reports
     * at least one document, anchored to the activity's decor view; a hide request dismisses it
     * whatever the count.
     */
    public void onEventGHWShowDotContainer(EBGHWDsPicDotContainer ebdsc) {
        if(mPopupWindowDotContainer != null) {
            if(ebdsc.show) {
                if(mConfMgr == null || mConfMgr.AntGetDocCount() > 0) {
                    mPopupWindowDotContainer.showWnd(getActivity().getWindow().getDecorView(), -1, -2);
                }
            } else {
                mPopupWindowDotContainer.dismiss();
            }
        }
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();

        if(mPopupWindowDotContainer != null) {
            // The dots are cleared before the popup is dismissed, and the reference is then
            // dropped so later events and refreshes skip it.
            mPopupWindowDotContainer.removeAllView();
            if(mPopupWindowDotContainer.isShow()) {
                mPopupWindowDotContainer.dismiss();
            }
            mPopupWindowDotContainer = null;
        }

        EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The zoom view lives longer than onDestroyView; its callback is only cleared here, once
		// the fragment itself is going away.
		mizvShareData.setAnnoateCallback(null);
		mizvShareData = null;
	}

	@Override
	public boolean OnAntSyncInfoChanged(TBSyncInfo syncInfo) {
		boolean bRet = false;
		super.OnAntSyncInfoChanged(syncInfo);
		
		
		// When mconfApi is null this check is skipped and the refresh goes on.
		if(mconfApi!=null && !mconfApi.getConfConfigEvent().isGHWClient()){
			return bRet;
		}
		if (mConfMgr == null) {
			LOG.debug("OnAntSyncInfoChanged,null == mConfMgr");
			return bRet;
		}

		// mnCurrentIndex must be updated before showDocsCount, which reads it to choose the
		// selected dot.
		mnCurrentIndex = mConfMgr.AntGetCurShowPageIndex();

		if(mivGhwNoPic != null) {
            if (msyncInfo.nDocId == -1) {
                mivGhwNoPic.setVisibility(View.VISIBLE);
            } else {
                // Hides the placeholder only if it is currently visible.
                if(mivGhwNoPic.getVisibility() == View.VISIBLE ){
                    mivGhwNoPic.setVisibility(View.GONE);
                }
            }
		}
		
        if (mPopupWindowDotContainer != null) {
            mPopupWindowDotContainer.showDocsCount();
        }

		bRet = true;
		return bRet;
	}

    /**
     * Popup holding the row of page dots and the fit toggle; its content is inflated once in the
     * constructor.
     */
    private class PopupWindowDotContainer extends BasePopupWindows {

        private LinearLayout mllPicDotContainer;
        private View mviewPicDotContainerFit;

        public PopupWindowDotContainer(Context context) {
            super(context);

            View viewPicDotContainer = View.inflate(getActivity(), R.layout.ghw_ds_pic_dot_container,
                    null);

            mllPicDotContainer = (LinearLayout) viewPicDotContainer.findViewById(
                    R.id.ghw_conf_ds_pic_dot_container);
            mviewPicDotContainerFit = viewPicDotContainer.findViewById(R.id.ghw_conf_ds_pic_dot_big_or_small);

            setContentView(viewPicDotContainer);
        }

        @Override
        public void onViewCreate(View view) {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onShow(View mView) {
            // Drops down from the anchor, moved up by 100 dp turned into pixels for the current
            // screen.
            mwndPop.showAsDropDown(mView, 0, -DisplayUtil.dip2px(getActivity(), 100.0F));
        }

        public void setViewPicDotFitShow(boolean bShow) {
            if(bShow) {
                mviewPicDotContainerFit.setVisibility(View.VISIBLE);
            } else {
                mviewPicDotContainerFit.setVisibility(View.GONE);
            }
        }

        /**
         * Each dot stands for two pages. With 7 documents, nTotal = 3 + 1 = 4 visible dots; with
         * mnCurrentIndex 5, dot 2 is selected. Five dots are always built and those at or past
         * nTotal are hidden, so more than ten pages still shows five dots, and an index of 10 or
         * more selects none. A count of zero leaves the old dots and the placeholder as they were.
         */
        public void showDocsCount() {
            if (mConfMgr == null) {
                LOG.debug("_showDocsCount,null == mConfMgr");
                return;
            }

            int nDocCount = mConfMgr.AntGetDocCount();

            if(nDocCount > 0) {
                if(mivGhwNoPic.getVisibility() == View.VISIBLE ){
                    mivGhwNoPic.setVisibility(View.GONE);
                }
                int paddingVal = (int) getResources().getDimension(R.dimen.padding3);

                // Old dots are removed before the rebuild, so repeated refreshes never add more
                // than five.
                mllPicDotContainer.removeAllViews();
                mllPicDotContainer.setGravity(Gravity.CENTER);
                // one dot per two pages
                int nCurrentIndex = mnCurrentIndex / 2;
                int nTotal = nDocCount / 2 + (nDocCount % 2);

                LOG.debug("_showDocsCount(),nCurrentIndex," + nCurrentIndex + ",nTotal," + nTotal + ",mnCurrentIndex," + mnCurrentIndex);

                for (int i = 0; i < 5; i++) {
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setImageResource(R.drawable.ghw_conf_toolbar_pic_dot_bg);

                    if (i == nCurrentIndex) {
                        imageView.setSelected(true);
                    } else {
                        imageView.setSelected(false);
                    }

                    imageView.setPadding(paddingVal, paddingVal, paddingVal, paddingVal);

                    if (i < nTotal) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }

                    mllPicDotContainer.addView(imageView);
                }
            }
        }

        public void removeAllView() {
            mllPicDotContainer.removeAllViews();
        }

    }
}
