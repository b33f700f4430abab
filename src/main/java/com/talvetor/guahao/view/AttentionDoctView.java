/*
 * A compound view that shows up to four followed doctors, each as a photo with a name, plus an
 * arrow that opens the full list. showImage fills the slots in list order, and each filled slot
 * gets its name, a placeholder photo, an image load, and a click target for that doctor. Tapping a
 * slot opens DoctorHomeActivity for that doctor, and tapping the arrow opens
 * AttentionDoctorActivity. All three constructors run initView, so the child fields are set before
 * showImage can be called.
 */
package com.talvetor.guahao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageDecorator;
import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.AttentionDoctorActivity;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.server.entity.AttentionDoctor;
import com.talvetor.guahao.util.ImageDecoratorUtils;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

@SuppressLint("NewApi")
public class AttentionDoctView extends LinearLayout implements View.OnClickListener {
	/**
	 * Kept for resources, the image loader and starting activities from the click handlers,
	 * including the inner ImageLayoutClick.
	 */
	private Context context;
	private LayoutInflater inflater;
	private ImageView doct1PicIv, doct2PicIv, doct3PicIv, doct4PicIv;
	private TextView doct1NameTv, doct2NameTv, doct3NameTv, doct4NameTv;
	private ImageView nextBtn;
	private View imgView;
	private View doct1Layout, doct2Layout, doct3Layout, doct4Layout;

	/**
	 * Each constructor sets context and inflater before initView, because initView needs the
	 * inflater.
	 */
	public AttentionDoctView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public AttentionDoctView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public AttentionDoctView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		// Inflated with a null parent and then attached by addView, so the layout_* attributes on
		// the XML root are not applied.
		View view = inflater.inflate(R.layout.view_attention_doct, null);

		imgView = view.findViewById(R.id.view_attention_doct_img);
		doct1PicIv = (ImageView) view.findViewById(R.id.view_attention_img_iv1);
		doct2PicIv = (ImageView) view.findViewById(R.id.view_attention_img_iv2);
		doct3PicIv = (ImageView) view.findViewById(R.id.view_attention_img_iv3);
		doct4PicIv = (ImageView) view.findViewById(R.id.view_attention_img_iv4);

		doct1NameTv = (TextView) view.findViewById(R.id.view_attention_name_tv1);
		doct2NameTv = (TextView) view.findViewById(R.id.view_attention_name_tv2);
		doct3NameTv = (TextView) view.findViewById(R.id.view_attention_name_tv3);
		doct4NameTv = (TextView) view.findViewById(R.id.view_attention_name_tv4);

		doct1Layout = view.findViewById(R.id.view_attention_img_layout1);
		doct2Layout = view.findViewById(R.id.view_attention_img_layout2);
		doct3Layout = view.findViewById(R.id.view_attention_img_layout3);
		doct4Layout = view.findViewById(R.id.view_attention_img_layout4);

		nextBtn = (ImageView) view.findViewById(R.id.view_attention_goto_iv);
		addView(view);
	}

	/**
	 * doctors must not be null. An empty list leaves all four slots invisible while imgView is
	 * still shown, and entries past the fourth are ignored.
	 */
	public void showImage(List<AttentionDoctor> doctors) {
		imgView.setVisibility(View.VISIBLE);

		// Resetting every slot first hides slots left over from an earlier, longer list. For
		// example, 4 doctors and then 2 leaves slots 3 and 4 hidden. INVISIBLE keeps their space,
		// so the filled slots stay in place.
		doct1Layout.setVisibility(View.INVISIBLE);
		doct2Layout.setVisibility(View.INVISIBLE);
		doct3Layout.setVisibility(View.INVISIBLE);
		doct4Layout.setVisibility(View.INVISIBLE);

		if (doctors.size() > 0) {
			showSingle(doctors.get(0), doct1PicIv, doct1NameTv, doct1Layout);
		}
		if (doctors.size() > 1) {
			showSingle(doctors.get(1), doct2PicIv, doct2NameTv, doct2Layout);
		}
		if (doctors.size() > 2) {
			showSingle(doctors.get(2), doct3PicIv, doct3NameTv, doct3Layout);
		}
		if (doctors.size() > 3) {
			showSingle(doctors.get(3), doct4PicIv, doct4NameTv, doct4Layout);
		}
		
		// The arrow gets its listener only here, so it does nothing until showImage has run once.
		nextBtn.setOnClickListener(this);
	}

	private void showSingle(AttentionDoctor entity, ImageView imgIv, TextView nameTv, View imgLayout) {
		imgLayout.setVisibility(View.VISIBLE);
		nameTv.setText(entity.getDoctorName());

		ImageDecorator mDecorator = ImageDecoratorUtils.getHeadPictureDecoratorSmall(context);
		Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.doctor_photo);
		// The decorated placeholder covers the slot while loading, so a reused slot does not keep
		// the previous doctor's picture. The same decorator goes to the loader, so the loaded
		// photo matches its shape.
		imgIv.setImageBitmap(mDecorator.decorateImage(defaultBitmap));

		ImageLoader.getInstance(context).displayImage(
				ThumbnailUtils.getThumbnailUrlForHeadImage(entity.getDoctorPhoto()), imgIv, mDecorator);

		// A new listener per call replaces the slot's previous one, so a tap always opens the
		// doctor shown now.
		imgLayout.setOnClickListener(new ImageLayoutClick(entity));
	}

	@Override
	public void onClick(View v) {
		// Only the arrow is routed here, because the slots use their own ImageLayoutClick.
		switch (v.getId()) {
		case R.id.view_attention_goto_iv:
			turnToFavDoct();
			break;
		default:
			break;
		}
	}

	/**
	 * Each instance captures one doctor at bind time and uses the outer view's context to start
	 * the activity.
	 */
	class ImageLayoutClick implements OnClickListener {
		private AttentionDoctor entity;

		public ImageLayoutClick(AttentionDoctor entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = DoctorHomeActivity.createIntent(entity.getHospitalId(), entity.getExpertId(),
					entity.getDoctorName());
			context.startActivity(intent);
		}
	}

	private void turnToFavDoct() {
		Intent intent = new Intent();
		intent.setClass(context, AttentionDoctorActivity.class);
		context.startActivity(intent);
	}
}
