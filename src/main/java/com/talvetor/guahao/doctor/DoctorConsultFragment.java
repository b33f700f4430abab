/*
 * Shows a doctor's three consultation options (picture-and-text, phone and video) and lets the
 * user start the ones that are open. createInstance puts the doctor entity into the fragment
 * arguments, and onViewCreated reads it back and starts ConsultTypeTask. The task fetches the
 * doctor's consult types through mStub. It then draws each row through dealImage, dealPhone and
 * dealVideo and registers itself as the click listener of the enabled rows. The fetched result is
 * kept in the outer entity field so that a later click on the picture row can pass it on.
 */
package com.talvetor.guahao.doctor;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.consult.ConsultExpertActivity;
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.guahao.server.entity.DoctorConsultTypeEntity;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.InjectView;

public class DoctorConsultFragment extends RoboSherlockFragment {
    /**
     * Argument key under which createInstance stores the serialized doctor entity and
     * onViewCreated reads it back.
     */
    public static final String KEY_EXPERT = "com.talvetor.guahao.doctor.DoctorConsultFragment.KEY_EXPERT";

    /**
     * Views of the picture-and-text row: outer clickable layout, "not open" marker, price block,
     * promo badge, strike-through original price, icon, title and description.
     */
    @InjectView(R.id.expert_consult_image)
    private RelativeLayout imageLayout;
    @InjectView(R.id.expert_consult_image_unopen)
    private ImageView imageUnopenIv;
    @InjectView(R.id.expert_consult_image_true)
    private RelativeLayout imageTrueLayout;
    @InjectView(R.id.expert_image_consult_state)
    private ImageView imageFeelIv;
    @InjectView(R.id.expert_consult_image_price)
    private TextView imagePriceTv;
    @InjectView(R.id.expert_consult_image_price_all)
    private ImageView imageAllIv;
    @InjectView(R.id.expert_consult_image_icon)
    private ImageView imageIcon;
    @InjectView(R.id.expert_consult_image_title)
    private TextView imageTitleTv;
    @InjectView(R.id.tv_current_img_price)
    private TextView tv_current_img_price;
    @InjectView(R.id.tv_current_img_price_unit)
    private TextView tv_current_img_price_unit;
    @InjectView(R.id.expert_consult_image_content)
    private TextView expert_consult_image_content;

    /**
     * Views of the phone row, with the same roles as the picture row.
     */
    @InjectView(R.id.expert_consult_phone)
    private RelativeLayout phoneLayout;
    @InjectView(R.id.expert_consult_phone_unopen)
    private ImageView phoneUnopenIv;
    @InjectView(R.id.expert_consult_phone_true)
    private RelativeLayout phoneTrueLayout;
    @InjectView(R.id.expert_consult_phone_state)
    private ImageView phoneFeelIv;
    @InjectView(R.id.expert_consult_phone_price)
    private TextView phonePriceTv;
    @InjectView(R.id.expert_consult_phone_price_all)
    private ImageView phoneAllIv;
    @InjectView(R.id.expert_consult_phone_icon)
    private ImageView phoneIcon;
    @InjectView(R.id.expert_consult_phone_title)
    private TextView phoneTitleTv;
    @InjectView(R.id.tv_current_phone_price)
    private TextView tv_current_phone_price;
    @InjectView(R.id.tv_current_phone_price_unit)
    private TextView tv_current_phone_price_unit;
    @InjectView(R.id.expert_consult_phone_content)
    private TextView expert_consult_phone_content;

    /**
     * Views of the video row, with the same roles as the picture row; the description text here is
     * rewritten from the fetched consult time.
     */
    @InjectView(R.id.expert_consult_video)
    private RelativeLayout videoLayout;
    @InjectView(R.id.expert_consult_video_unopen)
    private ImageView videoUnopenIv;
    @InjectView(R.id.expert_consult_video_true)
    private RelativeLayout videoTrueLayout;
    @InjectView(R.id.expert_consult_video_state)
    private ImageView videoFeelIv;
    @InjectView(R.id.expert_consult_video_price)
    private TextView videoPriceTv;
    @InjectView(R.id.expert_consult_video_price_all)
    private ImageView videoAllIv;
    @InjectView(R.id.expert_consult_video_icon)
    private ImageView videoIcon;
    @InjectView(R.id.expert_consult_video_title)
    private TextView videoTitleTv;
    @InjectView(R.id.tv_current_video_price)
    private TextView tv_current_video_price;
    @InjectView(R.id.tv_current_video_price_unit)
    private TextView tv_current_video_price_unit;
    @InjectView(R.id.expert_consult_video_content)
    private TextView expert_consult_video_content;

    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Doctor read from the arguments in onViewCreated; its expert id drives the fetch and the
     * video click.
     */
    private DoctorHomePageEntity expert;

    /**
     * Optional callback set through setILoadSuccess; called only after a successful fetch in which
     * video consulting is open.
     */
    private ILoadSuccess listener;

    /**
     * The entity must be Serializable because it travels in the argument Bundle, which is restored
     * with the fragment.
     */
    public static DoctorConsultFragment createInstance(DoctorHomePageEntity entity) {
        DoctorConsultFragment fragment = new DoctorConsultFragment();
        Bundle b = new Bundle();
        b.putSerializable(KEY_EXPERT, entity);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_consult, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be read before the task starts, because call() and onClick both dereference expert.
        expert = (DoctorHomePageEntity) getArguments().getSerializable(
                KEY_EXPERT);
        new ConsultTypeTask().execute();
    }

    /**
     * Background fetch of the doctor's consult types that also handles clicks on whichever rows it
     * enables. Click listeners are attached only in the enabled branches, which run only from
     * onSuccess. Because onSuccess assigns the outer entity first, onClick can rely on entity
     * being set.
     */
    class ConsultTypeTask extends ProgressRoboAsyncTask<DoctorConsultTypeEntity>
            implements View.OnClickListener {
        public ConsultTypeTask() {
            super(getActivity(), true, false);
        }

        @Override
        public DoctorConsultTypeEntity call() throws Exception {
            // Runs off the UI thread; the returned entity is handed to onSuccess, and a thrown
            // exception goes to onException.
            return mStub.getConsultType(expert.getExpertId());
        }

        @Override
        protected void onSuccess(DoctorConsultTypeEntity t) throws Exception {
            super.onSuccess(t);
            // Kept for onClick, which passes it to ConsultExpertActivity together with the doctor.
            entity = t;
            dealImage(t);
            dealPhone(t);
            dealVideo(t);
            // For example, a result with video open and a listener set triggers success(); with
            // video closed the listener is not called even though other rows may be open.
            if (t.isVideoConsultable() && listener != null)
                listener.success();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // On failure every row is drawn in its closed, gray state, so no click listener is
            // attached and entity stays unset.
            DoctorConsultTypeEntity t = new DoctorConsultTypeEntity();
            t.setImageConsultable(false);
            t.setVideoConsultable(false);
            t.setPhoneConsultable(false);
            dealImage(t);
            dealPhone(t);
            dealVideo(t);
        }

        /**
         * Enabled row: light icon, colored title, clickable layout and real price shown. The
         * struck-through original price and promo badge appear only when both promo conditions
         * hold. Disabled row: gray icon and title, with the price block hidden.
         */
        private void dealImage(DoctorConsultTypeEntity t) {
            if (t.isImageConsultable()) {
                imageUnopenIv.setVisibility(View.INVISIBLE);
                imageIcon.setImageResource(R.drawable.doctor_consult_image_light);
                imageLayout.setOnClickListener(this);
                // setFlags replaces the paint's flags, so anti-aliasing must be set again
                // alongside strike-through.
                imagePriceTv.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                imageTitleTv.setTextColor(getResources().getColor(
                        R.color.doctor_consult_image));
                // Promo needs remaining quota and the activity flag equal to 1; e.g. remaining 3
                // with flag 1 shows the badge, while remaining 0 with flag 1 hides it. Unlike the
                // phone and video rows, the original price text is set only in this branch.
                if (t.getImageRemainNumber() > 0
                        && t.getIsImageActivity() == 1) {
                    imageFeelIv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(getActivity()).displayImage(
                            t.getImageActivityPicUrl(), imageFeelIv);
                    // The fee is turned into a string and formatted by StringUtils.dealPrice, then
                    // suffixed with the yuan sign.
                    imagePriceTv.setText(StringUtils.dealPrice(""
                            + t.getImageOriginalfee())
                            + "元");
                    imageAllIv.setVisibility(View.VISIBLE);
                    imagePriceTv.setVisibility(View.VISIBLE);
                } else {
                    imageFeelIv.setVisibility(View.GONE);
                    imagePriceTv.setVisibility(View.INVISIBLE);
                    imageAllIv.setVisibility(View.INVISIBLE);
                }
                // The current price is filled in whether or not a promo applies.
                tv_current_img_price.setText(StringUtils.dealPrice("" + t.getImageRealfee()));
                tv_current_img_price_unit.setVisibility(View.VISIBLE);
            } else {
                imageUnopenIv.setVisibility(View.VISIBLE);
                imageAllIv.setVisibility(View.INVISIBLE);
                imageFeelIv.setVisibility(View.INVISIBLE);
                imagePriceTv.setVisibility(View.INVISIBLE);
                imageTrueLayout.setVisibility(View.INVISIBLE);
                tv_current_img_price_unit.setVisibility(View.GONE);
                tv_current_img_price.setVisibility(View.INVISIBLE);
                imageTitleTv.setTextColor(getResources().getColor(R.color.text_color_gray));
                imageIcon.setImageResource(R.drawable.doctor_consult_image_gray);
            }
        }

        /**
         * Same layout rules as dealImage, except that the struck-through original price text is
         * set before the promo check.
         */
        private void dealPhone(DoctorConsultTypeEntity t) {
            if (t.isPhoneConsultable()) {
                phoneUnopenIv.setVisibility(View.INVISIBLE);
                phoneIcon.setImageResource(R.drawable.doctor_consult_phone_light);
                phoneLayout.setOnClickListener(this);
                phonePriceTv
                        .getPaint()
                        .setFlags(
                                Paint.STRIKE_THRU_TEXT_FLAG
                                        | Paint.ANTI_ALIAS_FLAG);
                phonePriceTv.setText(StringUtils.dealPrice(""
                        + t.getPhoneOriginalfee())
                        + "元");
                phoneTitleTv.setTextColor(getResources().getColor(
                        R.color.doctor_consult_phone));
                // Badge and struck-through price show only when phone quota remains and the phone
                // activity flag is 1.
                if (t.getPhoneRemainNumber() > 0
                        && t.getIsPhoneActivity() == 1) {
                    phoneFeelIv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(getActivity()).displayImage(
                            t.getPhoneActivityPicUrl(), phoneFeelIv);
                    phoneAllIv.setVisibility(View.VISIBLE);
                    phonePriceTv.setVisibility(View.VISIBLE);
                } else {
                    phoneFeelIv.setVisibility(View.GONE);
                    phonePriceTv.setVisibility(View.INVISIBLE);
                    phoneAllIv.setVisibility(View.INVISIBLE);
                    phoneAllIv.setVisibility(View.INVISIBLE);
                }
                tv_current_phone_price.setText(StringUtils.dealPrice(""
                        + t.getPhoneRealfee()));
                tv_current_phone_price_unit.setVisibility(View.VISIBLE);
            } else {
                phoneTrueLayout.setVisibility(View.INVISIBLE);
                phoneUnopenIv.setVisibility(View.VISIBLE);
                phoneAllIv.setVisibility(View.INVISIBLE);
                phoneFeelIv.setVisibility(View.INVISIBLE);
                tv_current_phone_price_unit.setVisibility(View.INVISIBLE);
                phonePriceTv.setVisibility(View.INVISIBLE);
                tv_current_phone_price.setVisibility(View.INVISIBLE);
                phoneTitleTv.setTextColor(getResources().getColor(
                        R.color.text_color_gray));
                phoneIcon.setImageResource(R.drawable.doctor_consult_phone_gray);
            }
        }

        /**
         * Same rules as the other rows, plus the description text: the open state formats the
         * consult time into a string resource, and the closed state uses a fixed "not open" text.
         */
        private void dealVideo(DoctorConsultTypeEntity t) {
            if (t.isVideoConsultable()) {
                videoUnopenIv.setVisibility(View.INVISIBLE);
                videoIcon.setImageResource(R.drawable.doctor_consult_video_light);
                videoLayout.setOnClickListener(this);
                videoPriceTv
                        .getPaint()
                        .setFlags(
                                Paint.STRIKE_THRU_TEXT_FLAG
                                        | Paint.ANTI_ALIAS_FLAG);
                videoPriceTv.setText(StringUtils.dealPrice(""
                        + t.getVideoOriginalfee())
                        + "元");
                videoTitleTv.setTextColor(getResources().getColor(
                        R.color.doctor_consult_video));
                // Badge and struck-through price show only when video quota remains and the video
                // activity flag is 1.
                if (t.getVideoRemainNumber() > 0
                        && t.getIsVideoActivity() == 1) {
                    videoFeelIv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(getActivity()).displayImage(
                            t.getVideoActivityPicUrl(), videoFeelIv);
                    videoPriceTv.setVisibility(View.VISIBLE);
                    videoAllIv.setVisibility(View.VISIBLE);
                } else {
                    videoFeelIv.setVisibility(View.GONE);
                    videoPriceTv.setVisibility(View.INVISIBLE);
                    videoAllIv.setVisibility(View.INVISIBLE);
                }
                tv_current_video_price.setText(StringUtils.dealPrice(""
                        + t.getVideoRealfee()));
                tv_current_video_price_unit.setVisibility(View.VISIBLE);
                expert_consult_video_content
                        .setText(getActivity().getString(
                                R.string.video_consult_content,
                                t.getVideoConsultTime()));
            } else {
                videoTrueLayout.setVisibility(View.INVISIBLE);
                videoUnopenIv.setVisibility(View.VISIBLE);
                videoAllIv.setVisibility(View.INVISIBLE);
                videoFeelIv.setVisibility(View.INVISIBLE);
                videoPriceTv.setVisibility(View.INVISIBLE);
                tv_current_video_price_unit.setVisibility(View.INVISIBLE);
                tv_current_video_price.setVisibility(View.INVISIBLE);
                videoTitleTv.setTextColor(getResources().getColor(
                        R.color.text_color_gray));
                videoIcon.setImageResource(R.drawable.doctor_consult_video_gray);
                expert_consult_video_content.setText(getActivity().getString(
                        R.string.video_consult_content_unopen));
            }
        }

        /**
         * Dispatches on the id of the clicked row layout; only rows enabled in dealImage,
         * dealPhone or dealVideo can reach here.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.expert_consult_image:
                Intent intent = ConsultExpertActivity.creatIntent(context,
                        expert, entity);
                startActivity(intent);
                break;
            case R.id.expert_consult_phone:
                // Phone consulting only shows a toast saying this version does not support it yet.
                ToastUtils.show(getActivity(), "该版本暂不支持电话咨询");
                break;
            case R.id.expert_consult_video:
                String doctorUserId = expert.getDoctorUserId();
                // Video apply is opened only when the doctor has a non-empty doctor user id;
                // otherwise a toast says the doctor has not opened video consulting.
                if (doctorUserId != null && doctorUserId.length() > 0) {
                    Intent i = DoctorVideoApplyActivity.createIntent(
                            getActivity(), expert.getExpertId());
                    startActivity(i);
                } else {
                    ToastUtils.show(getActivity(), "该医生未开通视频咨询");
                }
                break;
            }
        }
    }

    /**
     * Consult types from the last successful fetch; stays null after a failed one.
     */
    private DoctorConsultTypeEntity entity;

    /**
     * Callback for hosts that need to know that the fetch succeeded with video consulting open.
     */
    public interface ILoadSuccess {
        public void success();
    }

    public void setILoadSuccess(ILoadSuccess listener) {
        this.listener = listener;
    }
}
