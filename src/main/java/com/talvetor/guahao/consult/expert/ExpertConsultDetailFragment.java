/*
 * Shows the paged message history of one expert consultation, with the price and a button to start
 * a new consult. onCreateView reads the arguments set by createInstance, and onViewCreated uses
 * the price entity to show the price and to choose between the active and disabled consult
 * buttons. Each loader call fetches one page through the server stub, advances pageNo and records
 * the page count and doctor photo; onLoadFinished then has the adapter rebuild its time labels.
 * Tapping consult checks login and verification, then CheckConsultLimit asks the server whether a
 * consult is allowed before SubmitExpertConsultActivity opens.
 */
package com.talvetor.guahao.consult.expert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.fragment.PagedItemListFragment;
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.server.entity.DoctorConsultTypeEntity;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.server.entity.OtherConsultHistory;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 咨询记录Fragment
 */
public class ExpertConsultDetailFragment extends PagedItemListFragment<OtherConsultHistory> implements View.OnClickListener {
    public static final String KEY_CONSULT_ID = "com.talvetor.guahao.consult.expert.ExpertConsultDetailFragment.KEY_CONSULT_ID";
    public static final String KEY_PRICE = "com.talvetor.guahao.consult.expert.ExpertConsultDetailFragment.KEY_PRICE";
    public static final String KEY_EXPERTID = "com.talvetor.guahao.consult.expert.ExpertConsultDetailFragment.KEY_EXPERTID";
    public static final String KEY_DOCTOR = "com.talvetor.guahao.consult.expert.ExpertConsultDetailFragment.KEY_DOCTOR";

    public static int TO_VERIFY = 10002;

    @Inject
    private IGuahaoServerStub mStub;

    @InjectView(R.id.expert_consult_detail_oprate)
    private TextView consultBtn;

    @InjectView(R.id.expert_consult_detail_top_info)
    private TextView infoTv;

    @InjectView(R.id.expert_consult_detail_oprate_no)
    private TextView noConsultBtn;

    @InjectView(R.id.expert_consult_detail_price)
    private TextView priceTv;

    @InjectView(R.id.ll_price)
    private LinearLayout ll_price;

    private String consultId;

    private String doctorPhoto = "";

    private String expertId = "";

    /**
     * Paging state shared with the loader. pageNo is the next page to request and starts at 1;
     * pageCount stays 0 until the first response reports the total number of pages.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private int pageCount = 0;

    private DoctorConsultTypeEntity entity;

    private DoctorHomePageEntity doctor;

    private String patientName = "";

    /**
     * 创建实例
     *
     * @param consultId
     * @param entity
     * @param doctor
     * @return
     */
    public static ExpertConsultDetailFragment createInstance(String consultId,String expertId,DoctorConsultTypeEntity entity,DoctorHomePageEntity doctor) {
        // The four values travel in the arguments Bundle so they survive fragment recreation.
        // entity and doctor are stored as Serializable values.
        ExpertConsultDetailFragment result = new ExpertConsultDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONSULT_ID, consultId);
        args.putSerializable(KEY_PRICE, entity);
        args.putString(KEY_EXPERTID, expertId);
        args.putSerializable(KEY_DOCTOR,doctor);
        result.setArguments(args);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are filled from the arguments here, before onViewCreated reads entity.
        this.consultId = getArguments().getString(KEY_CONSULT_ID);
        this.entity = (DoctorConsultTypeEntity) getArguments().getSerializable(KEY_PRICE);
        this.expertId = getArguments().getString(KEY_EXPERTID);
        this.doctor = (DoctorHomePageEntity)getArguments().getSerializable(KEY_DOCTOR);
        return inflater.inflate(R.layout.fragment_expert_consult_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A remaining image-consult number of 0 shows the disabled button and leaves consultBtn
        // without a click listener. Any other value, including a negative one, enables consulting.
        if (entity.getImageRemainNumber() == 0) {
            // 没有剩余，显示遗憾提示，不允许操作
            noConsultBtn.setVisibility(View.VISIBLE);
            consultBtn.setVisibility(View.GONE);
        } else {
            noConsultBtn.setVisibility(View.GONE);
            consultBtn.setVisibility(View.VISIBLE);
            consultBtn.setOnClickListener(this);
        }
        // The real fee is turned into a string by concatenation and then formatted by
        // StringUtils.dealPrice.
        priceTv.setText(StringUtils.dealPrice(entity.getImageRealfee() + ""));
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        // Chat rows have no dividers and no item click action, so taps are handled only by the
        // footer and the buttons.
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(null);
    }

    @Override
    public Loader<List<OtherConsultHistory>> onCreateLoader(int i, Bundle bundle) {
        return new ThrowableLoader<List<OtherConsultHistory>>(getActivity(), items) {
            @Override
            public List<OtherConsultHistory> loadData() throws Exception {
                // Once the page after the last has been reached, an empty list is returned without
                // a server call. For example, with pageCount 3, pages 1 to 3 are fetched; on the
                // fourth call pageNo is 4, which equals 3 + 1. While pageCount is still 0, before
                // the first response, this check never stops the request.
                if (pageNo == pageCount + 1 && pageCount != 0) {
                    return new ArrayList<OtherConsultHistory>();
                }
                // This local entity shadows the fragment's price entity inside loadData.
                OtherConsultDetailEntity entity = mStub.getOtherConsultDetailByPage(consultId, -1L, pageNo, pageSize);
                // pageNo advances only after the request returns, so a request that throws leaves
                // the same page to be requested on the next load.
                pageNo++;
                // The doctor photo from the response is pushed into the adapter so that rows bound
                // afterwards show it. The response's page count feeds both the end-of-pages check
                // above and the list view.
                doctorPhoto = entity.getDoctorPhoto();
                pageCount = entity.getPageCount();
                ((ExpertConsultDetailAdapter)getListAdapter()).setDoctorPhoto(doctorPhoto);
                getListView().setTotalPageNumber(entity.getPageCount());
                return entity.getItems();
            }
        };
    }

    @Override
    protected String getNoDataIndication() {
        return "暂无咨询记录";
    }

    @Override
    protected BaseItemListAdapter<OtherConsultHistory> createAdapter(List<OtherConsultHistory> items) {
        // The footer with the next-doctor image is added to the list view each time an adapter is
        // created here.
        initFooter();
        return new ExpertConsultDetailAdapter(getActivity(), items, doctorPhoto);
    }

    private void initFooter() {
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.expert_consult_detail_footer, null);
        ImageView nextDoctor = (ImageView)footerView.findViewById(R.id.expert_consult_detail_next);
        nextDoctor.setOnClickListener(this);
        getListView().addFooterView(footerView);
    }

    @Override
    public void onLoadFinished(Loader<List<OtherConsultHistory>> listLoader, List<OtherConsultHistory> items) {
        // Time labels are rebuilt only after super.onLoadFinished has handled the new items. Until
        // this runs, rows fall back to raw dates.
        super.onLoadFinished(listLoader, items);
        ((ExpertConsultDetailAdapter) getListAdapter()).dealDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The footer image opens the doctor's home page on its schedule page, using the expert
            // id from the arguments.
            case R.id.expert_consult_detail_next:
                startActivity(DoctorHomeActivity.createIntents(expertId,DoctorHomeActivity.SCHEDULE_PAGE));
                break;
            case R.id.expert_consult_detail_oprate:
                GuahaoApplication mApplication = (GuahaoApplication) getActivity().getApplication();
                // Consulting needs a logged-in user whose isVerify equals 1. Otherwise the user is
                // sent to log in, or is shown the dialog for completing personal information; the
                // limit check runs only when both conditions hold.
                if (mStub.isLogined()) {
                    if (mApplication._getUserData().isVerify() == 1) {
                        new CheckConsultLimit().execute();
                    } else {
                        CompletePersonActivity.showGotoUpdatePersonalInfoDialog(getActivity(), true, true);
                    }
                } else {
                    startActivity(LoginActivity.createIntent());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result of RESULT_OK, whatever its requestCode, starts the limit check again.
        if (resultCode == Activity.RESULT_OK) {
            new CheckConsultLimit().execute();
        }
    }

    /**
     * Runs the limit check in the background with a progress indicator. The doctor entity from the
     * arguments supplies the ids and the name.
     */
    class CheckConsultLimit extends ProgressRoboAsyncTask<Integer> {
        public CheckConsultLimit() {
            super(getActivity(), false, true);
        }

        @Override
        public Integer call() throws Exception {
            return mStub.checkConsultLimit(doctor.getDoctorUserId(),doctor.getExpertId(),
                    doctor.getDoctorName(), "1", 0);
        }

        @Override
        protected void onSuccess(Integer integer) throws Exception {
            super.onSuccess(integer);
            // A result of 0 allows the consult; any other value only shows a toast saying the user
            // cannot consult this doctor for now.
            if (integer == 0) {
                int isDirectPay = 0;
                // An image-pay flag of 0 maps to isDirectPay 2, and any other flag maps to 0. This
                // value and the fee from the price entity are passed to
                // SubmitExpertConsultActivity.
                if (entity.getImageIsPay()==0) {
                    isDirectPay = 2;
                }

                Intent intent = SubmitExpertConsultActivity.createInstance(getActivity(), expertId,
                        doctor.getDoctorName(), doctor.getHospitalId(), entity.getImageRealfee(),
                        isDirectPay);
                startActivity(intent);
            } else {
                ToastUtils.show(getActivity(), "您暂不能咨询该医生");
            }
        }
    }
}
