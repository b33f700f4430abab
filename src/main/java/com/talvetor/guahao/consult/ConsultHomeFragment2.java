package com.talvetor.guahao.consult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageDecorator;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragment;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.SearchEditActivity;
import com.talvetor.guahao.consult.before.SubmitConsultActivity;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.message.MessageListActivity;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ImageDecoratorUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.guahao.view.NewGallery;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class ConsultHomeFragment2 extends BaseFragment implements
		View.OnClickListener, PushMessageListenerInterface,
		AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener,View.OnTouchListener {

	static final public String HOSPITAL_ID_KEY = "hospital_id_key";
	@Inject
	private IGuahaoServerStub mStub;

	private ImageView next;
	private TextView numTv;

	private MessageManager messageManager;

	private TextView tvTitle;

	private EditText et_search;
	private NewGallery advertisementVp;

	private View quankeView;
	private View feelView;
	private View expertView;

	private LinearLayout recommendView;
	private LayoutInflater inflater;
	private ArrayList<RecommendDoctor> list;

	private ImageLoader loader;
	private ImageDecorator decotator;
	private String hospitalId;

	private LinearLayout points;// 点面板
	private List<ImageView> imageList;
	private int scrollLength = 0;//广告页的长度
	private Handler mHandler = new Handler();

	private List<AdvertisementEntity> mBannerList = new ArrayList<AdvertisementEntity>();
	private int mPosition;
	private long CAROUSEL_TIME = 4000;
	private Runnable mRunnable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loader = new ImageLoader(getActivity());
		decotator = ImageDecoratorUtils.getHeadPictureDecorator(getActivity());
		return inflater.inflate(R.layout.consult_home_fragment2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		next = (ImageView) view.findViewById(R.id.next);
		numTv = (TextView) view.findViewById(R.id.guahao_message_num);
		messageManager = MessageManager.newInstance(getActivity(), mStub);
		et_search = (EditText) view.findViewById(R.id.editSearch);
		advertisementVp = (NewGallery) view
				.findViewById(R.id.consult_advertisement);

		dealAdGallery();

		quankeView = view.findViewById(R.id.consult_quanke);
		feelView = view.findViewById(R.id.consult_feel);
		expertView = view.findViewById(R.id.consult_expert);
		recommendView = (LinearLayout) view
				.findViewById(R.id.consult_home_recommend);

		quankeView.setOnClickListener(this);
		feelView.setOnClickListener(this);
		expertView.setOnClickListener(this);

		points = ((LinearLayout) view.findViewById(R.id.consult_points));

		RelativeLayout.LayoutParams paramsPoint = (RelativeLayout.LayoutParams) points
				.getLayoutParams();
		paramsPoint.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		points.setLayoutParams(paramsPoint);// 给点面板设置布局参数

		tvTitle = (TextView) view.findViewById(R.id.title);
		et_search.setOnClickListener(this);
		next.setOnClickListener(this);
		tvTitle.setText("咨询");
		list = new ArrayList<RecommendDoctor>();
		imageList = new ArrayList<ImageView>();

		hospitalId = getActivity()
				.getSharedPreferences("sp_hospitalInfo", Context.MODE_PRIVATE)
				.getString(HOSPITAL_ID_KEY, "");
		new GetExpertsTask(getActivity(), false, false).execute();
		new AdvertisementVp(getActivity()).execute();

		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * 处理首页轮播图
	 */
	private void dealAdGallery(){
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		
		LinearLayout.LayoutParams advertisementsParam = (LinearLayout.LayoutParams) advertisementVp
				.getLayoutParams();
		this.scrollLength = dm.widthPixels;
		advertisementsParam.width = dm.widthPixels;
		advertisementsParam.height = dm.widthPixels * 23 / 80;// 设置图片高为宽的23/80
		advertisementVp.setLayoutParams(advertisementsParam);
		advertisementVp.setOnItemSelectedListener(this);
		advertisementVp.setOnItemClickListener(this);
		advertisementVp.setOnTouchListener(this);
	}

	@Override
	public void onStart() {
		messageManager.addPushMessageListener(this);
		dealNum();
		startBannerCarousel();
		super.onStart();
	}

	@Override
	public void onStop() {
		messageManager.removePushMessageListener(this);
		endBannerCarousel();
		super.onStop();
	}

	private void setRecommendedDocts() {
		inflater = LayoutInflater.from(getActivity());
		for (RecommendDoctor doctor : list) {
			View recommendItem = inflater.inflate(
					R.layout.consult_recommed_expert, null);
			TextView textViewName = (TextView) recommendItem
					.findViewById(R.id.consult_recommend_name);
			TextView textViewDept = (TextView) recommendItem
					.findViewById(R.id.consult_recommend_dept);
			ImageView imageViewHead = (ImageView) recommendItem
					.findViewById(R.id.consult_recommend_head);

			textViewName.setText(doctor.getDoctorName());
			textViewDept.setText(doctor.getDepartmentName());
			loader.displayImage(
					ThumbnailUtils.getThumbnailUrlForHeadImage(doctor
							.getDoctorPhoto()), imageViewHead, decotator);
			recommendView.addView(recommendItem);
			recommendItem.setOnClickListener(new RecommendClick(doctor));
		}
	}

	class RecommendClick implements View.OnClickListener {
		private RecommendDoctor doctor;

		public RecommendClick(RecommendDoctor doctor) {
			this.doctor = doctor;
		}

		@Override
		public void onClick(View v) {
			Intent intent = DoctorHomeActivity
					.createIntents(doctor.getDoctorId(),2);
			startActivity(intent);
		}
	}

	/**
	 * 获取专家推荐
	 * 
	 */
	private class GetExpertsTask extends
			ProgressRoboAsyncTask<PageItemResult<RecommendDoctor>> {

		public GetExpertsTask(Activity context, boolean showDialog,
				boolean showToast) {
			super(context, showDialog, showToast);
		}

		@Override
		public PageItemResult<RecommendDoctor> call() throws Exception {
			return mStub.getRecommendDoctor(1, 20);
		}

		@Override
		protected void onSuccess(PageItemResult<RecommendDoctor> result)
				throws Exception {
			super.onSuccess(result);

			list = (ArrayList<RecommendDoctor>) result.getList();
			setRecommendedDocts();

		}

	}

	private class AdvertisementVp extends
			ProgressRoboAsyncTask<List<AdvertisementEntity>> {

		public AdvertisementVp(Activity context) {
			super(context, false, false);
		}

		@Override
		public List<AdvertisementEntity> call() throws Exception {
			return mStub.getDoctorAd(hospitalId);
		}

		@Override
		protected void onSuccess(List<AdvertisementEntity> advertisements)
				throws Exception {
			super.onSuccess(advertisements);
			// 处理轮播广告
			AdGalleryAdapter adapter = new AdGalleryAdapter(getActivity(),
					advertisements);
			advertisementVp.setAdapter(adapter);
			int adcount = advertisements.size();
			if (adcount > 2) {
				int pos = Integer.MAX_VALUE / (adcount * 2) * adcount;
				advertisementVp.setSelection(pos); // 从中间开始

			}
			dealPoints(adcount);
            mBannerList = advertisements;
            startBannerCarousel();
		}

	}

	/**
	 * 处理广告底部点面板
	 * 
	 * @param adcount
	 */
	private void dealPoints(int adcount) {
		imageList.clear();
		points.removeAllViews();
		for (int i = 0; i < adcount; i++) {
			ImageView iv = (ImageView) LayoutInflater.from(getActivity())
					.inflate(R.layout.consult_home_ad_points, null);

			if (i == 0) {
				iv.setImageResource(R.drawable.point_selected);
			}
			imageList.add(iv);
			points.addView(iv);
		}

	}

	private void setPoints(int potsion) {
		int length = imageList.size();
		for (int i = 0; i < length; i++) {
			ImageView imageView = imageList.get(i);

			if (i == potsion) {
				imageView.setImageResource(R.drawable.point_selected);
			} else {
				imageView.setImageResource(R.drawable.point_unselect);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			if (mStub.isLogined()) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MessageListActivity.class);
				startActivity(intent);
			} else {
				startActivity(LoginActivity.createIntent());
			}
			break;
		case R.id.editSearch:
			onSearch();
			break;
		case R.id.consult_expert:
			startActivity(new Intent(getActivity(), MoreExpertActivity.class));
			break;
		case R.id.consult_feel:
			startActivity(new Intent(getActivity(), FreeExpertActivity.class));
			break;
		case R.id.consult_quanke:

			if (!mStub.isLogined()) {
				startActivity(LoginActivity.createIntent());
			} else {
				startActivity(SubmitConsultActivity.createInstance(getActivity()));
			}

			break;
		}
	}

	private void onSearch() {
		Intent intent = SearchEditActivity.createInstance(getActivity(),
				mStub.getDefaultCity(), "");
		startActivity(intent);

	}

	@Override
	public boolean doHandlerMessage(BaseMessage message) {
		boolean handled = false;
		if (message.getTransferType() != 11) {
			dealNum();
			handled = true;
		}
		return handled;
	}

	// 处理首页红色图标上消息数量
	private void dealNum() {
		if (mStub.isLogined()) {
			StorageManager sm = StorageManager.newInstance(getActivity());
			int count = sm.queryBaseMessageAllUnreadCount();
			if (count > 0) {
				next.setImageResource(R.drawable.guahao_home_message_unread);
				next.setVisibility(View.VISIBLE);
				numTv.setVisibility(View.VISIBLE);
				if (count > 99) {
					numTv.setText("99+");
				} else {
					numTv.setText(count + "");
				}
			} else {
				next.setImageResource(R.drawable.guahao_home_message_readed);
				next.setVisibility(View.VISIBLE);
				numTv.setVisibility(View.GONE);
			}
		} else {
			next.setImageResource(R.drawable.guahao_home_message_readed);
			numTv.setVisibility(View.GONE);
		}
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int count = mBannerList.size();
        mPosition = position;
        if (count > 0) {
            position = position % count;
            setPoints(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        mPosition = 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mBannerList.size() > 0) {
            position = position % mBannerList.size();
            AdvertisementEntity entity = mBannerList.get(position);

            Intent intent = WebShareAcvtiity.createIntent(getActivity(), entity.getH5Url(), true, 0);
            startActivity(intent);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                endBannerCarousel();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startBannerCarousel();
                break;

            default:
                break;
        }
        return false;
    }

    // 开始处理滚动广告
    // 轮播图设定时间停止滚动，客户操作后，需要重新启动
    private void startBannerCarousel() {
        endBannerCarousel();
        if (mBannerList.size() > 1) {
            if (mRunnable == null) {
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        int image_index = mPosition + 1;
                        advertisementVp.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                        mHandler.postDelayed(this, CAROUSEL_TIME);
                    }
                };
            }
            mHandler.postDelayed(mRunnable, CAROUSEL_TIME);
        }
    }

    private void endBannerCarousel() {
        // 移除已提交的轮播Runnable，停止轮播
        mHandler.removeCallbacks(mRunnable);
    }
}
