/*
 * Shows one video consultation order and moves the user between it and the video screen. Intent
 * extras supply either just an order id or a whole order entity plus flags. With the auto-to-video
 * flag set, onCreate and onNewIntent open LockActivity at once; without it they mark the order
 * read. Each onStart reloads the detail from the server, after which updateLayout fills the views
 * and updateState picks one header and footer arrangement by status, some of which start a further
 * request for the wait count or the rating. Results from the video screen go to showDialogByState,
 * and the keyguard stays disabled for the life of the page.
 */
package com.talvetor.guahao.video;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.common.util.BaseTextListSelectedAdapter;
import com.talvetor.guahao.consult.PhotoShowView;
import com.talvetor.guahao.me.FeedbackActivity;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DialogUtils;
import com.talvetor.guahao.util.NetWorkUtils;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.UploadImageFormat;
import com.talvetor.guahao.videoconsult.CustomServicereMarkEntity;
import com.talvetor.guahao.videoconsult.GetVideoConsultOrderDetailTask;
import com.talvetor.guahao.videoconsult.VideoOrderDetailEntity;
import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * initController and setHoldView run only after super.onCreate, because they dereference the
 * injected view fields declared below.
 */
@ContentView(R.layout.video_order_detail_activity)
public class VideoOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Action set on the intent built by createIntentForAutoVideo, which targets this action and
	 * the app package rather than naming this class.
	 */
	public static final String			INTENT_ACTION						= "com.talvetor.plat.guizhou.video.ORDERDETAIL";

	/**
	 * Long order id, read by getIntentData with 0 as the default; the auto-video builder also
	 * writes it as a fallback for when the serialized entity cannot be read back.
	 */
	public static final String			EXTRA_ORDER_ID						= "VideoConsultOrderDetailActivity.orderid";

	/**
	 * Serialized VideoOrderDetailEntity, read only when the auto-to-video flag is true.
	 */
	public static final String			EXTRA_ORDER_DETAIL					= "VideoConsultOrderDetailActivity.orderDetail";

	/**
	 * When true, onCreate and onNewIntent open the video screen straight away instead of marking
	 * the order read.
	 */
	public static final String			EXTRA_IS_AUTO_TO_VIDEO				= "VideoConsultOrderDetailActivity.isAutoToVideo";

	/**
	 * Passed to LockActivity as its third argument on the auto path; the manual enter buttons
	 * always pass true there.
	 */
	public static final String			EXTRA_IS_AUTO_START_VIDEO			= "VideoConsultOrderDetailActivity.isAutoStartVideo";

	/**
	 * Request code that ties LockActivity's result back to onActivityResult; results under any
	 * other code are ignored.
	 */
	private static final int			ACTIVITY_VIDEO						= 11;											// consultvideo

	/**
	 * Int extra in the video screen's result; a missing extra is read as
	 * VIDEO_RESULT_MEETING_NO_TIP, which shows nothing. The codes below are mapped to dialogs or
	 * actions in showDialogByState.
	 */
	public static final String			VIDEO_BACK_RESULT					= "videoBackResult";

	public static final int				VIDEO_RESULT_NET_ERROR				= 1;

	public static final int				VIDEO_RESULT_CONNECT_ERROR			= 2;

	public static final int				VIDEO_RESULT_MEETING_OVER			= 3;

	public static final int				VIDEO_RESULT_MEETING_PLAYING_ERROR	= 4;

	public static final int				VIDEO_RESULT_MEETING_OTHER_OVER		= 5;

	public static final int				VIDEO_RESULT_MEETING_NO_TIP			= 6;

	public static final int				VIDEO_RESULT_MEETING_AUTO_REFUSE	= 7;

	public static final int				VIDEO_RESULT_MEETING_TIME_OVER		= 8;

	/**
	 * Number shown as the message in showPhoneDialog and dialed by gotoPhone.
	 */
	public static final String			PHONE								= "5550100";

	// default : false -> goto detail activity
	private boolean						isAtuoToVideo						= false;

	// default : false -> goto video && !autoMeeting
	private boolean						isAtuoStartVideo					= false;

	/**
	 * Last loaded detail: set from the intent on the auto path and replaced on each successful
	 * getOrderDetail. updateLayout, gotoVideo, gotoApprise and GetAppriseTask all read it
	 * directly.
	 */
	private VideoOrderDetailEntity		mVideoDetailEntity;

	private List<CustomServicereMarkEntity> mCustomServicereMarks;

	/**
	 * Server stub injected by RoboGuice; the two inner tasks call it from their call methods, off
	 * the UI thread.
	 */
	@Inject
	IGuahaoServerStub					mStub;

	@InjectView(R.id.order_detail_sv)
	private HoldScrollView				holdSv;

	/**
	 * Frame whose children are alternative headers. The wait, playing and refund states hide every
	 * child before showing one, so at most one header child is visible after each of them.
	 */
	@InjectView(R.id.order_header)
	private FrameLayout					orderHeader;

	@InjectView(R.id.order_header_wait)
	private View						orderHeaderWait;

	@InjectView(R.id.order_header_apply_back_fee)
	private View						orderHeaderApplyBackFee;

	// 等待结束时、视频停留位
	@InjectView(R.id.order_header_enter_btn_layout)
	private LinearLayout				pageLayout;

	@InjectView(R.id.enter_video_btn_hand_layout)
	private LinearLayout				handLayout;

	@InjectView(R.id.order_header_auto_back_fee)
	private View						orderHeaderAutoBackFee;

	@InjectView(R.id.wait_number)
	private TextView					waitNumber;

	@InjectView(R.id.enter_video_btn)
	private View						enterVideoBtn;

	@InjectView(R.id.video_wait_tip)
	private TextView					videoWaitTip;

	@InjectView(R.id.ratingBar1)
	private RatingBar					doctorAttitude;

	@InjectView(R.id.ratingBar2)
	private RatingBar					treatmentEffect;

	@InjectView(R.id.btn_back_fee_open)
	private ImageView					btnBackFeeOpen;

	@InjectView(R.id.video_back_fee_tip)
	private TextView					videoBackFeeTip;

	@InjectView(R.id.order_header_playing)
	private View						orderHeaderPlaying;

	@InjectView(R.id.enter_video_btn_hand_out_layout)
	private View						enterVideoBtnHandOutLayout;

	@InjectView(R.id.enter_video_btn_hand)
	private TextView					handEnterVideoBtn;

	@InjectView(R.id.order_status)
	private ImageView					orderStatusIv;

	@InjectView(R.id.video_expert_dept)
	private TextView					videoExpertDept;

	@InjectView(R.id.video_expert_hospital)
	private TextView					videoExpertHospital;

	@InjectView(R.id.video_expert_name)
	private TextView					videoExpertName;

	@InjectView(R.id.video_expert_head)
	private ImageView					videoExpertHead;

	@InjectView(R.id.case_pic_fl)
	private FrameLayout					casePicFl;

	@InjectView(R.id.video_patient_info)
	private TextView					patientInfo;

	@InjectView(R.id.video_fee)
	private TextView					fee;

	@InjectView(R.id.video_fee_state)
	private TextView					feeState;

	@InjectView(R.id.video_fee_style)
	private TextView					feeStyle;

	@InjectView(R.id.video_disease_name)
	private TextView					diseaseName;

	@InjectView(R.id.video_disease_descrption)
	private TextView					diseaseDescrption;

	@InjectView(R.id.video_apply_back_fee_tip)
	private TextView					videoApplyBackFeeTip;

	@InjectView(R.id.video_orderDate_tv)
	private TextView					videoOrderDateTv;

	@InjectView(R.id.video_orderNo)
	private TextView					videoOrderNo;

	@InjectView(R.id.video_apprise_btn)
	private View						videoAppriseBtn;

	@InjectView(R.id.btn_open)
	private ImageView					btnOpen;

	@InjectView(R.id.video_apprise_descrption)
	private TextView					videoAppriseDescrption;

	@InjectView(R.id.video_apprise_time)
	private TextView					videoAppriseTime;

	@InjectView(R.id.video_footer_state)
	private ImageView					videoFooterState;

	@InjectView(R.id.video_apprise_layout)
	private View						videoAppriseLayout;

	@InjectView(R.id.video_footer_layout)
	private View						videoFooterLayout;

	/**
	 * Shared loader from getInstance, used only for the doctor's head image.
	 */
	private ImageLoader					imageLoader;

	/**
	 * Id sent with every server request on this page; it is 0 when the intent carries none.
	 */
	private long						mOrderId;

	/**
	 * Expanded state shared by both tip toggles, so either button expands or collapses both tips
	 * together.
	 */
	private boolean						isShow								= false;

	private static Dialog				dialog;

	private boolean						isGetDetail							= false;

	/**
	 * Obtained and disabled in onCreate, re-enabled in onDestroy; each activity instance holds its
	 * own lock.
	 */
	KeyguardManager.KeyguardLock		keyguardLock;

	/**
	 * Explicit intent for the normal path: the page shows the detail and marks it read rather than
	 * jumping to the video screen.
	 */
	public static Intent createIntent(Context context, long consultId) {
		Intent i = new Intent(context, VideoOrderDetailActivity.class);
		i.putExtra(VideoOrderDetailActivity.EXTRA_ORDER_ID, consultId);
		i.putExtra(VideoOrderDetailActivity.EXTRA_IS_AUTO_TO_VIDEO, false);
		return i;
	}

	// 创建一个主动进入视频页的intent
	public static Intent createIntentForAutoVideo(VideoOrderDetailEntity order, boolean isVideoAutoStart) {
		// Matched by INTENT_ACTION, but only within this app's package (R's package), as it carries
		// the whole entity and its consultId, so the page can open the video screen without waiting
		// for the detail request.
		Intent i = new Intent(INTENT_ACTION);
		i.setPackage(R.class.getPackage().getName());
		i.putExtra(VideoOrderDetailActivity.EXTRA_ORDER_DETAIL, order);
		// The id is stored on its own as well, so getIntentData can still find it if the entity
		// extra cannot be read.
		i.putExtra(VideoOrderDetailActivity.EXTRA_ORDER_ID, order.getConsultId());
		i.putExtra(VideoOrderDetailActivity.EXTRA_IS_AUTO_TO_VIDEO, true);
		i.putExtra(VideoOrderDetailActivity.EXTRA_IS_AUTO_START_VIDEO, isVideoAutoStart);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 关闭锁屏，页面销毁时恢复
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Disabling the lock here and re-enabling it in onDestroy keeps the screen lock off for as
		// long as this page exists, including while LockActivity runs on top of it.
		keyguardLock = keyguardManager.newKeyguardLock("");
		keyguardLock.disableKeyguard();

		imageLoader = ImageLoader.getInstance(this);

		// Extras must be read before the branch below, which depends on the auto flag and on the
		// entity or id taken from them.
		getIntentData(getIntent());

		initActionBar();

		initController();

		// On the auto path the entity from the intent goes straight to the video screen, so it
		// opens without waiting for the detail request that onStart starts.
		if (isAtuoToVideo) {
			startActivityForResult(LockActivity.createInstance(this, mVideoDetailEntity, isAtuoStartVideo, true),
					ACTIVITY_VIDEO);
		} else {
			new SetIsReadTask(this, mOrderId).execute();
		}

		// Called last, once the injected hand and page layouts are in place.
		holdSv.setHoldView(handLayout, pageLayout);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// A new intent to the running page overwrites the flags and id, so the next getOrderDetail
		// loads that order; the same branch as in onCreate then runs.
		getIntentData(intent);

		if (isAtuoToVideo) {
			startActivityForResult(LockActivity.createInstance(this, mVideoDetailEntity, isAtuoStartVideo, true),
					ACTIVITY_VIDEO);
		} else {
			new SetIsReadTask(this, mOrderId).execute();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on every onStart refreshes the status after the user returns from the video,
		// evaluation or feedback screens.
		getOrderDetail();
	}

	private void getIntentData(Intent intent) {
		isAtuoToVideo = intent.getBooleanExtra(EXTRA_IS_AUTO_TO_VIDEO, false);
		isAtuoStartVideo = intent.getBooleanExtra(VideoOrderDetailActivity.EXTRA_IS_AUTO_START_VIDEO, false);

		// Non-auto intents carry only the id, and mVideoDetailEntity keeps its previous value
		// until getOrderDetail replaces it.
		if (!isAtuoToVideo) {
			mOrderId = intent.getLongExtra(EXTRA_ORDER_ID, 0);
		} else {
			// If the entity extra is missing or of another type, the cast or getConsultId throws
			// and the id extra is used instead. The entity field is then either null or unchanged,
			// depending on which of the two threw.
			try {
				mVideoDetailEntity = (VideoOrderDetailEntity) intent.getSerializableExtra(EXTRA_ORDER_DETAIL);
				mOrderId = mVideoDetailEntity.getConsultId();
			} catch (Exception e) {
				mOrderId = intent.getLongExtra(EXTRA_ORDER_ID, 0);
			}
		}
	}

	private void initActionBar() {
		getSupportActionBar().hide();
	}

	/**
	 * Only these five views get this listener: both enter buttons lead to gotoVideo and both
	 * expand buttons lead to openView.
	 */
	private void initController() {
		btnOpen.setOnClickListener(this);
		btnBackFeeOpen.setOnClickListener(this);
		enterVideoBtn.setOnClickListener(this);
		handEnterVideoBtn.setOnClickListener(this);
		videoAppriseBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// Home finishes with RESULT_OK for the caller; next-step opens the contact popup.
			case R.id.actionbar_home_btn:
				setResult(RESULT_OK);
				finish();
				break;

			case R.id.actionbar_next_step:
				showPhonePopup();// 弹出popup意见反馈
				break;

			case R.id.btn_open:
			case R.id.btn_back_fee_open:
				openView();
				break;

			case R.id.enter_video_btn:
			case R.id.enter_video_btn_hand:
				gotoVideo();
				break;

			case R.id.video_apprise_btn:
				gotoApprise();
				break;

			default:
				break;
		}
	}

	private void gotoApprise() {
		// Type code 6 is the same value GetAppriseTask sends when it loads the rating.
		startActivity(VideoConsultEvaluateActivity.createIntent(this, mVideoDetailEntity.getConsultId(), 6));
	}

	private void openView() {
		// Flips the shared flag and then updates both buttons and both tips together. Collapsed
		// tips are capped at two lines; expanded ones are unlimited.
		isShow = !isShow;
		if (isShow) {
			btnOpen.setImageDrawable(getResources().getDrawable(R.drawable.btn_close_selector));
			btnBackFeeOpen.setImageDrawable(getResources().getDrawable(R.drawable.btn_close_selector));
			videoWaitTip.setMaxLines(Integer.MAX_VALUE);
			videoBackFeeTip.setMaxLines(Integer.MAX_VALUE);
		} else {
			btnOpen.setImageDrawable(getResources().getDrawable(R.drawable.btn_open_selector));
			btnBackFeeOpen.setImageDrawable(getResources().getDrawable(R.drawable.btn_open_selector));
			videoWaitTip.setMaxLines(2);
			videoBackFeeTip.setMaxLines(2);
		}
	}

	// 显示只有联系客服的popup
	private void showPhonePopup() {

		// A single-entry list, so position 0 is the only item the listener acts on.
		ArrayList<String> list = new ArrayList<String>();
		list.add(getString(R.string.video_detail_dialog_btn_contact_customer));
		BaseAdapter adapter = new PhoneSelectAdapter(this, list);
		final PopWindowDialog pwd = new PopWindowDialog(this, adapter);
		pwd.setTopTitle(getString(R.string.video_detail_dialog_title_contact_customer));
		pwd.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch (position) {

					case 0:
						startActivity(new Intent(VideoOrderDetailActivity.this, FeedbackActivity.class));
						break;

					default:
						break;
				}
				// The popup is dismissed after every item click, whatever the position.
				pwd.disMiss();
			}

		});
	}

	/**
	 * Shows PHONE as the message with no title. Cancel only closes the dialog; call dials first
	 * and then closes it.
	 */
	private void showPhoneDialog() {

		String btnCancel = getString(R.string.video_detail_dialog_btn_cancel);
		String btnCall = getString(R.string.video_detail_dialog_btn_call);
		DialogUtils.showDoubleErrorDialog(this, null, PHONE, btnCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, btnCall, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gotoPhone();
				dialog.dismiss();
			}
		});
	}

	private void gotoPhone() {
		// Any failure to start the call activity, such as no app to handle it or a refused
		// permission, shows a toast instead of propagating.
		try {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PHONE));
			startActivity(intent);
		} catch (Exception e) {
			ToastUtils.show(this, R.string.video_detail_toast_call_fail);
		}
	}

	private void gotoVideo() {
		// Without a connection only the error dialog appears, and the video screen is not opened.
		if (!checkNet()) {
			showNetErrorDialog(R.string.video_detail_dialog_msg_net_error);
		} else {
			// Manual entry always passes true and false, where the auto path passes
			// isAtuoStartVideo and true.
			startActivityForResult(LockActivity.createInstance(this, mVideoDetailEntity, true, false), ACTIVITY_VIDEO);
		}
	}

	private boolean checkNet() {
		return NetWorkUtils.isNetworkConnected(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with disableKeyguard in onCreate.
		keyguardLock.reenableKeyguard();

	}

	/**
	 * Prompt with next and cancel buttons; next closes the dialog and opens the video screen with
	 * the same arguments as gotoVideo.
	 */
	private void showNetMobileDialog() {
		String title = getString(R.string.video_detail_dialog_title_prompt);
		String msg = getString(R.string.video_detail_dialog_msg_net_mobile);
		String btnCancel = getString(R.string.video_detail_dialog_btn_cancel);
		String btnNext = getString(R.string.video_detail_dialog_btn_next);
		DialogUtils.showDoubleErrorDialog(this, title, msg, btnNext, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				startActivityForResult(LockActivity.createInstance(VideoOrderDetailActivity.this, mVideoDetailEntity,
						true, false), ACTIVITY_VIDEO);
			}
		}, btnCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Single-button prompt used for every error message on this page; the button only closes it.
	 */
	private void showNetErrorDialog(int resourceId) {
		String title = getString(R.string.video_detail_dialog_title_prompt);
		String msg = getString(resourceId);
		String btn = getString(R.string.video_detail_dialog_btn_ok);
		DialogUtils.showSingleErrorDialog(this, title, msg, btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	private void updateLayout() {

		// Runs after each successful detail load. The state is applied first so the header matches
		// the status, then every field is rewritten from the entity.
		updateState(mVideoDetailEntity.getOrderStatus());

		videoExpertName.setText(mVideoDetailEntity.getDoctorName());
		videoExpertHospital.setText(mVideoDetailEntity.getHospitalName());
		videoExpertDept.setText(mVideoDetailEntity.getDepartmentName());
		String url = ThumbnailUtils.getThumbnailUrlForHeadImage(mVideoDetailEntity.getDoctorHeadPhoto());
		imageLoader.displayImage(url, videoExpertHead);

		// The name, the gender's display name and the age followed by 岁 are joined with two spaces
		// inside one dark font tag, then placed into the patient-info template.
		String patientName = "<font color=#333333>" + mVideoDetailEntity.getPatientName();
		patientName += "  " + Gender.getGender(mVideoDetailEntity.getPatientSex()).getName();
		patientName += "  " + mVideoDetailEntity.getPatientAge() + "岁" + "</font>";
		patientInfo.setText(Html.fromHtml(getResources().getString(R.string.video_patient_info, patientName)));
		// An isPay of 0 shows the free-clinic text and hides the paid-state and payment-method
		// rows; any other value shows both rows.
		if (mVideoDetailEntity.getIsPay() == 0) {
			String price = "<font color=#333333>免费义诊</font>";
			fee.setText(Html.fromHtml(getResources().getString(R.string.video_fee, price)));
			feeState.setVisibility(View.GONE);
			feeStyle.setVisibility(View.GONE);
		} else {
			// Fee is divided by 100.0, so a stored 2500 shows as 25.0元, followed by the total
			// consult minutes.
			String price = "<font color=#333333>" + mVideoDetailEntity.getFee() / 100.0 + "元/"
					+ "最长" + mVideoDetailEntity.getConsultTotalTime() + "分钟</font>";
			fee.setText(Html.fromHtml(getResources().getString(R.string.video_fee, price)));
			String state = "<font color=#333333>已支付</font>";
			feeState.setText(Html.fromHtml(getResources().getString(R.string.video_fee_state, state)));
			String style = "<font color=#333333>" + mVideoDetailEntity.getPayName() + "</font>";
			feeStyle.setText(Html.fromHtml(getResources().getString(R.string.video_fee_style, style)));
			feeState.setVisibility(View.VISIBLE);
			feeStyle.setVisibility(View.VISIBLE);
		}
		String disease = "<font color=#333333>" + mVideoDetailEntity.getDisease() + "</font>";
		diseaseName.setText(Html.fromHtml(getResources().getString(R.string.video_disease, disease)));
		diseaseDescrption.setText(mVideoDetailEntity.getContent());
		videoOrderDateTv.setText(mVideoDetailEntity.getOrderDate());
		videoOrderNo.setText(mVideoDetailEntity.getOrderNo());
		videoApplyBackFeeTip.setText("退款说明：" + mVideoDetailEntity.getWithdrawReason());

		// The image string is turned into a URL list by UploadImageFormat and cast to ArrayList
		// for PhotoShowView.
		ArrayList<String> imgUrls = (ArrayList<String>) UploadImageFormat.formatImages(mVideoDetailEntity.getImages());

		// Both branches clear the frame, so a reload does not stack old thumbnails. The grid uses
		// the frame's current width, with 60dip items and 3dip gaps.
		if (imgUrls.size() > 0) {

			casePicFl.removeAllViews();
			int width = casePicFl.getWidth();
			int itemWidth = (int) getResources().getDimension(R.dimen.common_padding_60dip);
			int paddingWidth = (int) getResources().getDimension(R.dimen.common_padding_3dip);
			PhotoShowView view = new PhotoShowView(this, imgUrls, width, itemWidth, paddingWidth);
			casePicFl.addView(view);
		} else {
			casePicFl.removeAllViews();
		}

	}

	private void updateState(int orderStatus) {

		// Picks the header and footer arrangement for a status. Two cases also start a server
		// request whose result updates further views later; unknown statuses change nothing.
		switch (orderStatus) {
			case VideoOrderDetailEntity.STATE_WAIT: // 待就诊
				VideoWaitState();
				// The wait count can switch the header to the playing layout when nobody is
				// queued; STATE_PLAYING starts no task, so that switch does not loop.
				new GetWaitPeopleTask().execute();
				break;
			case VideoOrderDetailEntity.STATE_PLAYING: // 进行中
				VideoPlayingState();
				break;
			case VideoOrderDetailEntity.STATE_APPRISE: // 待评价
				VideoAppriseState();
				break;
			case VideoOrderDetailEntity.STATE_APPRISED: // 已评价
				VideoApprisedState();
				// Runs after VideoApprisedState has shown the rating layout that this task fills.
				new GetAppriseTask().execute();
				break;
			case VideoOrderDetailEntity.STATE_BACK: // 已退款
				// （退款： 0：系统自动退款；1：用户主动申请退款）
				if (mVideoDetailEntity.getWithdrawType() == 0) {
					VideoAutoBackFeeState();
				} else {
					VideoApplyBackFeeState();
				}
				break;
			case VideoOrderDetailEntity.STATE_INVALID: // 已失效
				VideoInValidState();
				break;
			default:
				break;
		}
	}

	/*****************************************************************************************
	 * 状态为0 待就诊
	 ****************************************************************************************/
	private void VideoWaitState() {

		// Every header child is hidden first so only the wait header shows. The hand-enter layout
		// is made invisible, so it keeps its space.
		orderHeader.setVisibility(View.VISIBLE);
		for (int i = 0; i < orderHeader.getChildCount(); i++) {
			orderHeader.getChildAt(i).setVisibility(View.GONE);
		}

		videoFooterLayout.setVisibility(View.GONE);

		orderHeaderWait.setVisibility(View.VISIBLE);

		orderStatusIv.setImageResource(R.drawable.video_consult_top_dsp);

		videoAppriseBtn.setVisibility(View.GONE);

		enterVideoBtnHandOutLayout.setVisibility(View.INVISIBLE);

	}

	/*****************************************************************************************
	 * 状态为1 进行中
	 ****************************************************************************************/
	private void VideoPlayingState() {

		orderHeader.setVisibility(View.VISIBLE);
		for (int i = 0; i < orderHeader.getChildCount(); i++) {
			orderHeader.getChildAt(i).setVisibility(View.GONE);
		}

		videoFooterLayout.setVisibility(View.GONE);

		orderHeaderPlaying.setVisibility(View.VISIBLE);

		// Playing is the only state that makes the hand-enter layout visible.
		enterVideoBtnHandOutLayout.setVisibility(View.VISIBLE);

		orderStatusIv.setImageResource(R.drawable.video_consult_top_spz);

		videoAppriseBtn.setVisibility(View.GONE);
	}

	/*****************************************************************************************
	 * 状态为2 待评价
	 ****************************************************************************************/
	private void VideoAppriseState() {

		// The whole header frame and footer layout are hidden while the footer state image is
		// shown, and the evaluate button is the only action left visible.
		orderHeader.setVisibility(View.GONE);

		videoFooterLayout.setVisibility(View.GONE);

		orderStatusIv.setImageResource(R.drawable.video_consult_top_dpj);

		videoFooterState.setImageResource(R.drawable.video_consult_bottom_wpj);

		videoFooterState.setVisibility(View.VISIBLE);

		videoAppriseLayout.setVisibility(View.GONE);

		videoAppriseBtn.setVisibility(View.VISIBLE);

		enterVideoBtnHandOutLayout.setVisibility(View.INVISIBLE);

	}

	/*****************************************************************************************
	 * 状态为3 已评价
	 ****************************************************************************************/
	private void VideoApprisedState() {

		// Shows the footer with the rating layout, which GetAppriseTask fills once it returns.
		// handLayout is made invisible here, and no other state changes it.
		orderHeader.setVisibility(View.GONE);
		orderStatusIv.setImageResource(R.drawable.video_consult_top_ypj);
		videoFooterState.setVisibility(View.VISIBLE);
		videoFooterState.setImageResource(R.drawable.video_consult_bottom_ypj);
		videoFooterLayout.setVisibility(View.VISIBLE);
		videoAppriseLayout.setVisibility(View.VISIBLE);
		videoAppriseBtn.setVisibility(View.GONE);
		handLayout.setVisibility(View.INVISIBLE);

		enterVideoBtnHandOutLayout.setVisibility(View.INVISIBLE);

	}

	/*****************************************************************************************
	 * 状态为4 已退款： （退款： 0：系统自动退款；1：用户主动申请退款） 自动退款
	 ****************************************************************************************/
	private void VideoAutoBackFeeState() {

		// Children are hidden before the frame is shown, unlike the other header states, but the
		// result is the same.
		for (int i = 0; i < orderHeader.getChildCount(); i++) {
			orderHeader.getChildAt(i).setVisibility(View.GONE);
		}
		orderHeader.setVisibility(View.VISIBLE);

		videoFooterLayout.setVisibility(View.GONE);

		orderHeaderAutoBackFee.setVisibility(View.VISIBLE);
		orderStatusIv.setImageResource(R.drawable.video_consult_top_ytk);
		videoAppriseBtn.setVisibility(View.GONE);

		enterVideoBtnHandOutLayout.setVisibility(View.INVISIBLE);

	}

	/*****************************************************************************************
	 * 状态为4 已退款： （退款： 0：系统自动退款；1：用户主动申请退款） 用户申请退款
	 ****************************************************************************************/
	private void VideoApplyBackFeeState() {

		// Only the applied-refund header is shown; its text comes from the withdraw reason set in
		// updateLayout.
		orderHeader.setVisibility(View.VISIBLE);
		for (int i = 0; i < orderHeader.getChildCount(); i++) {
			orderHeader.getChildAt(i).setVisibility(View.GONE);
		}

		videoFooterLayout.setVisibility(View.GONE);

		orderHeaderApplyBackFee.setVisibility(View.VISIBLE);
		orderStatusIv.setImageResource(R.drawable.video_consult_top_ytk);
		videoAppriseBtn.setVisibility(View.GONE);

		enterVideoBtnHandOutLayout.setVisibility(View.INVISIBLE);

	}

	/*****************************************************************************************
	 * 状态为5 已失效
	 ****************************************************************************************/
	private void VideoInValidState() {

		// The header is hidden and the footer shown with the expired image, but without the rating
		// layout.
		orderHeader.setVisibility(View.GONE);

		videoFooterLayout.setVisibility(View.VISIBLE);
		videoFooterState.setImageResource(R.drawable.video_consult_bottom_ysx);
		videoFooterState.setVisibility(View.VISIBLE);
		videoAppriseLayout.setVisibility(View.GONE);
		orderStatusIv.setImageResource(R.drawable.video_consult_top_ysx);
		videoAppriseBtn.setVisibility(View.GONE);

		enterVideoBtnHandOutLayout.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data from the video request is handled; a cancelled or empty
		// result shows nothing.
		if (requestCode == ACTIVITY_VIDEO && resultCode == RESULT_OK && data != null) {
			int state = data.getIntExtra(VIDEO_BACK_RESULT, VIDEO_RESULT_MEETING_NO_TIP);
			showDialogByState(state);
		}
	}

	private void showDialogByState(int state) {
		switch (state) {
			// Connect and playing errors share one message, and meeting-over and time-over share
			// another.
			case VIDEO_RESULT_NET_ERROR:
				showNetErrorDialog(R.string.video_detail_dialog_msg_net_error);
				break;
			case VIDEO_RESULT_CONNECT_ERROR:
			case VIDEO_RESULT_MEETING_PLAYING_ERROR:
				showNetErrorDialog(R.string.video_detail_dialog_playing_error);
				break;
			case VIDEO_RESULT_MEETING_OVER:
				showNetErrorDialog(R.string.video_detail_dialog_meeting_over);
				break;
			case VIDEO_RESULT_MEETING_OTHER_OVER:
				showNetErrorDialog(R.string.video_detail_dialog_meeting_other_over);
				break;
			case VIDEO_RESULT_MEETING_NO_TIP:
				break;
			case VIDEO_RESULT_MEETING_AUTO_REFUSE:
				// Auto-refuse closes this page instead of showing a message.
				finish();
				break;
			case VIDEO_RESULT_MEETING_TIME_OVER:
				showNetErrorDialog(R.string.video_detail_dialog_meeting_over);
				// Besides the message, the consult is closed on the server and the detail
				// reloaded.
				onVideoTimeOver();
				break;
			default:
				break;
		}
	}

	private void onVideoTimeOver() {
		// The detail is reloaded on both success and failure, so the page shows the server's
		// status either way.
		new VideoConsultCloseTask(this, mOrderId, 0, new VideoConsultCloseTask.VideoConsultCloseListener() {

			@Override
			public void onSuccess(String t) {
				getOrderDetail();
			}

			@Override
			public void onException(Exception e) {
				getOrderDetail();
			}
		}).execute();
	}

	private void getOrderDetail() {
		new GetVideoConsultOrderDetailTask(this, mOrderId,
				new GetVideoConsultOrderDetailTask.GetVideoConsultOrderDetailListener() {

			@Override
			public void onSuccess(VideoOrderDetailEntity t) {
				// A null result leaves the previous entity and layout in place; exceptions are
				// ignored the same way below.
				if (t != null) {
					mVideoDetailEntity = t;
					updateLayout();
				}
			}

			@Override
			public void onException(Exception e) {

			}
		}).execute();
	}

	/**
	 * Loads the rating for the evaluated state. call runs in the background, and onSuccess fills
	 * both rating bars, the comment and its time.
	 */
	class GetAppriseTask extends RoboAsyncTask<CommentInfo> {

		protected GetAppriseTask() {
			super(VideoOrderDetailActivity.this);
		}

		@Override
		public CommentInfo call() throws Exception {
			// Reads the doctor and patient ids from the current entity, so it must start only
			// after a detail load, as updateState does.
			return mStub.getAppriseEntity(mOrderId, mVideoDetailEntity.getDoctorId(),
					mVideoDetailEntity.getPatientUserId(), 6);
		}

		@Override
		protected void onSuccess(CommentInfo t) throws Exception {
			super.onSuccess(t);
			doctorAttitude.setRating(t.getDoctorAttitude());
			treatmentEffect.setRating(t.getTreatmentEffect());
			videoAppriseDescrption.setText(t.getComment());
			videoAppriseTime.setText(t.getCommentTime());
		}
	}

	/**
	 * Fetches the queue length for the waiting state and writes it into waitNumber.
	 */
	class GetWaitPeopleTask extends RoboAsyncTask<Integer> {

		protected GetWaitPeopleTask() {
			super(VideoOrderDetailActivity.this);
		}

		@Override
		public Integer call() throws Exception {
			return mStub.getWaitPeople(mOrderId);
		}

		@Override
		protected void onSuccess(Integer t) throws Exception {
			super.onSuccess(t);
			// Zero people queued switches the layout to the playing state; the count text is still
			// set afterwards.
			if (t == 0) {
				// 无人排队时按进行中状态显示
				updateState(VideoOrderDetailEntity.STATE_PLAYING);
			}
			// The count is wrapped in a red font tag before templating; for example, 3 becomes
			// <font color=#cc0000>3</font>.
			String highLightStr = "<font color=#cc0000>" + t + "</font>";
			waitNumber.setText(Html.fromHtml(context.getResources().getString(R.string.video_wait_number, highLightStr)));
		}

	}

	/**
	 * Adapter for the contact popup. Items and their text both come straight from the given list,
	 * so the list's order is the popup's order.
	 */
	private class PhoneSelectAdapter extends BaseTextListSelectedAdapter {
		private Context				context;
		private ArrayList<String>	array;

		public PhoneSelectAdapter(Context context, ArrayList<String> arr) {
			super(context, true);
			this.context = context;
			this.array = arr;
		}

		public Object getItem(int position) {
			return array.get(position);
		}

		@Override
		protected int getItemsCount() {
			return array.size();
		}

		@Override
		protected String getItemText(int position) {
			return array.get(position);
		}
	}

}
