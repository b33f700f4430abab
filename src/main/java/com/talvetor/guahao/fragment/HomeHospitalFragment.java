/*
 * Shows the home screen for one hospital: its name and address, an auto-scrolling advertisement
 * banner with indicator dots, and a child fragment of service modules. When the view is created it
 * sets a fixed default district on the server stub. It then either restores the hospital saved in
 * shared preferences, or fetches the hospital list and takes the first entry. Once a hospital id
 * is known, AdvertisementVp loads its banners, fills the gallery and dots, and starts the
 * carousel. A Handler advances the carousel every CAROUSEL_TIME milliseconds until onStop or a
 * touch removes the pending callback.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragment;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.HospListActivity;
import com.talvetor.guahao.consult.AdGalleryAdapter;
import com.talvetor.guahao.consult.AdvertisementEntity;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.view.NewGallery;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class HomeHospitalFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    /**
     * Starts empty, so startBannerCarousel posts nothing until AdvertisementVp has replaced this
     * with the fetched list.
     */
    private List<AdvertisementEntity> mBannerList = new ArrayList<AdvertisementEntity>();
    private TextView changeToWyTv, changehosTv, hospitalnameTv, hospitaladdrTv;
    private NewGallery advertisementVp;
    private LinearLayout points;
    /**
     * Holds the dot views in the same order they were added to points, so index i here is dot i on
     * screen.
     */
    private List<ImageView> imageList;
    private HomeModelConfigFragment modelConfigFragment;

    /**
     * Created once and reused, so removeCallbacks in endBannerCarousel can match the exact
     * instance that was posted.
     */
    private Runnable mRunnable;
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between automatic banner advances.
     */
    private long CAROUSEL_TIME = 4000;

    /**
     * Last raw gallery position reported by onItemSelected; it can be far beyond the banner count,
     * so readers reduce it modulo the list size.
     */
    private int mPosition; /* 广告图片位置 */

    public final static String HOSPITAL_ID_KEY = "hospital_id_key";
    public final static String HOSPITAL_NAME_KEY = "hospital_name_key";
    public final static String HOSPITAL_ADDR_KEY = "hospital_addr_key";
    private HospitalBriefEntity mHospEntity;
    private SharedPreferences preferences;
    private String hospitalId;
    @Inject
    private IGuahaoServerStub mStub;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_fragment_home_hospital, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The child fragment is attached before initLocalData runs, because the hospital-loading
        // paths call modelConfigFragment.loadData.
        modelConfigFragment = HomeModelConfigFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, modelConfigFragment)
                .commit();
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initLocalData();
    }

    private void initView(View view) {
        changeToWyTv = (TextView) view.findViewById(R.id.next);
        changehosTv = (TextView) view.findViewById(R.id.tv_changehos);
        hospitalnameTv = (TextView) view.findViewById(R.id.tv_hospitalname);
        hospitaladdrTv = (TextView) view.findViewById(R.id.tv_hospitaladdr);
        advertisementVp = (NewGallery) view.findViewById(R.id.consult_advertisement);
        dealAdGallery();

        points = (LinearLayout) view.findViewById(R.id.consult_points);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) points.getLayoutParams();
        // Pins the dot strip to the bottom of its RelativeLayout parent, over the lower edge of
        // the banner.
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        points.setLayoutParams(params1);
        imageList = new ArrayList<ImageView>();
    }

    private void dealAdGallery() {
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) advertisementVp.getLayoutParams();
        // With a 1080-pixel-wide screen the banner becomes 1080 by 375, since 1080 * 8 / 23 = 375
        // after integer division.
        params.width = dm.widthPixels;
        /** 高度按 23:8 缩放 */
        params.height = dm.widthPixels * 8 / 23;
        advertisementVp.setLayoutParams(params);
        advertisementVp.setOnItemSelectedListener(this);
        advertisementVp.setOnItemClickListener(this);
        // Registering this fragment as touch listener lets onTouch pause the carousel while a
        // finger is down.
        advertisementVp.setOnTouchListener(this);
    }

    /**
     * The name and address views get this listener too, but onClick has no case for them, so their
     * clicks fall to default and do nothing.
     */
    private void initListener() {
        changeToWyTv.setOnClickListener(this);
        hospitalnameTv.setOnClickListener(this);
        hospitaladdrTv.setOnClickListener(this);
        changehosTv.setOnClickListener(this);
    }

    private void initLocalData() {
        CityEntity city = new CityEntity();
        city.setAreaId("");
        city.setAreaName("");
        city.setDistrict("3395");
        city.setDistrictName("萧山区");
        // Must run before GetHospitalListTask, whose query reads area id and district back from
        // mStub.getDefaultCity().
        mStub.setDefaultCity(city);

        preferences = getActivity().getSharedPreferences("sp_hospitalInfo", Context.MODE_PRIVATE);
        // With a saved hospital, only its id, name, address and banners are restored here;
        // otherwise the first hospital from the server is chosen and saved.
        if (preferences != null && preferences.contains("hospital_id_key")) {
            hospitalId = preferences.getString(HOSPITAL_ID_KEY, "");
            hospitalnameTv.setText(preferences.getString(HOSPITAL_NAME_KEY, ""));
            hospitaladdrTv.setText(preferences.getString(HOSPITAL_ADDR_KEY, ""));
            new AdvertisementVp(getActivity()).execute();
        }else{
            new GetHospitalListTask(getActivity()).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start mBannerList is still empty, so this posts nothing; the carousel
        // actually begins from AdvertisementVp.onSuccess.
        startBannerCarousel();
    }

    @Override
    public void onStop() {
        endBannerCarousel();
        super.onStop();
    }

    private void updateHospital(HospitalBriefEntity hospital) {
        // A null hospital, for example a result intent without the extra, leaves the current
        // hospital and views unchanged.
        if (hospital != null) {
            // Saving first means the next initLocalData takes the restore branch with this
            // hospital.
            saveHospitalInfo(hospital.getHospId(), hospital.getHospName(), hospital.getHospAddr());
            mHospEntity = hospital;
            hospitalId = hospital.getHospId();
            hospitalnameTv.setText(mHospEntity.getHospName());
            hospitaladdrTv.setText(mHospEntity.getHospAddr());
            new AdvertisementVp(getActivity()).execute();
            modelConfigFragment.loadData(hospitalId,hospital);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; only REQUEST_HOME_HOSP with RESULT_OK updates the
        // hospital.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case HomeActivity.REQUEST_HOME_HOSP:
                    updateHospital((HospitalBriefEntity) data
                            .getSerializableExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY"));
            }

        }
    }

    /**
     * Requires preferences to have been assigned by initLocalData; commit writes the three values
     * together.
     */
    private void saveHospitalInfo(String id, String hospitalName, String hospitalAddr) {
        preferences.edit().putString(HOSPITAL_ID_KEY, id)
                .putString(HOSPITAL_NAME_KEY, hospitalName)
                .putString(HOSPITAL_ADDR_KEY, hospitalAddr).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // Switches the stub to a nationwide city with empty district before telling
                // HomeActivity to change mode.
                CityEntity city = new CityEntity();
                city.setAreaId("");
                city.setAreaName("全国");
                city.setDistrict("");
                city.setDistrictName("");
                mStub.setDefaultCity(city);
                ((HomeActivity) getActivity()).changeAppoient(false);
                break;
            case R.id.tv_changehos:
                Intent i = HospListActivity.createIntent(true);
                i.putExtra("come_from", 4);
                // Started from the activity with REQUEST_HOME_HOSP, the request code
                // onActivityResult checks for.
                getActivity().startActivityForResult(i, HomeActivity.REQUEST_HOME_HOSP);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mBannerList.size() > 0) {
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int l = mBannerList.size();
        mPosition = position;
        if (l > 0) {
            // Maps the large gallery position onto a dot index; with 3 banners, position
            // 1073741824 gives 1073741824 % 3 = 1, the second dot.
            int p = position % l;
            setPoints(p);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        mPosition = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops auto-advance while the user drags the gallery; UP or CANCEL restarts it
                // with a full CAROUSEL_TIME delay.
                endBannerCarousel();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startBannerCarousel();
                break;
        }
        // Returning false leaves the event to the gallery so manual scrolling still works.
        return false;
    }

    private void startBannerCarousel() {
        // Removing any pending callback first keeps one chain of posts alive even when start is
        // called repeatedly.
        endBannerCarousel();
        // A single banner, or none, gets no auto-advance.
        if (mBannerList.size() > 1) {
            if (mRunnable == null) {
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        int p = mPosition + 1;
                        // Moves the gallery to the next banner
                        advertisementVp.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                        // Reposts itself, so the banner keeps advancing until endBannerCarousel
                        // removes the callback.
                        mHandler.postDelayed(this, CAROUSEL_TIME);
                    }
                };
            }
            mHandler.postDelayed(mRunnable, CAROUSEL_TIME);
        }
    }

    private void endBannerCarousel() {
        mHandler.removeCallbacks(mRunnable);
    }

    private void dealPoints(int l) {
        // Clearing both the list and the container keeps a reload from appending a second set of
        // dots.
        imageList.clear();
        points.removeAllViews();
        for (int i = 0; i < l; i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(getActivity()).inflate(
                    R.layout.consult_home_ad_points, null);
            // Only the first dot is set to selected here; the others keep whatever image the
            // inflated layout gives them.
            if (i == 0) {
                imageView.setImageResource(R.drawable.point_selected);
            }
            imageList.add(imageView);
            points.addView(imageView);
        }
    }

    private void setPoints(int p) {
        int l = imageList.size();
        // Marks exactly dot p as selected and every other dot unselected; a p outside the list
        // leaves all dots unselected.
        for (int i = 0; i < l; i++) {
            ImageView i2 = imageList.get(i);
            if (i == p) {
                i2.setImageResource(R.drawable.point_selected);
            } else {
                i2.setImageResource(R.drawable.point_unselect);
            }
        }
    }

    private class AdvertisementVp extends ProgressRoboAsyncTask<List<AdvertisementEntity>> {

        public AdvertisementVp(Activity context) {
            super(context, false, false);
        }

        @Override
        public List<AdvertisementEntity> call() throws Exception {
            // Uses the hospitalId field as it stands when the task runs, so it must be set before
            // execute.
            return mStub.getDoctorAd(hospitalId);
        }

        @Override
        protected void onSuccess(List<AdvertisementEntity> t) throws Exception {
            super.onSuccess(t);
            AdGalleryAdapter adapter = new AdGalleryAdapter(getActivity(),
                    t);
            advertisementVp.setAdapter(adapter);
            int l = t.size();
            // For more than two banners the gallery starts deep inside its range at a multiple of
            // l. With l = 3, 2147483647 / 6 = 357913941 and times 3 is 1073741823, and 1073741823
            // % 3 = 0 matches the first dot.
            if (l > 2) {
                int position = (Integer.MAX_VALUE / (l * 2)) * l;
                advertisementVp.setSelection(position);
            }
            dealPoints(l);
            // Assigned before startBannerCarousel because that method checks this list's size to
            // decide whether to post.
            mBannerList = t;
            startBannerCarousel();
        }

    }

    class GetHospitalListTask extends ProgressRoboAsyncTask<HospitalBriefEntity> {

        public GetHospitalListTask(Activity context) {
            super(context);
        }

        @Override
        public HospitalBriefEntity call() throws Exception {
            // Requests page 1 with up to 30 hospitals, filtered by the default city's area id and
            // district.
            ResultListEntity<HospitalBriefEntity> res = mStub
                    .getHospList(
                            1,
                            30,
                            mStub.getDefaultCity().getAreaId(),
                            mStub.getDefaultCity().getDistrict(),
                            "default", -1);
            List<HospitalBriefEntity> list = res.getResultList();
            // An empty result gives null, and onSuccess then leaves the screen unchanged.
            return res.getResultList().size() > 0 ? list.get(0) : null;
        }

        @Override
        protected void onSuccess(HospitalBriefEntity t) throws Exception {
            super.onSuccess(t);
            // Follows the same steps as updateHospital: save, update fields and views, load
            // banners, then load the module fragment.
            if (t != null) {
                saveHospitalInfo(t.getHospId(), t.getHospName(), t.getHospAddr());
                mHospEntity = t;
                hospitalId = t.getHospId();
                hospitalnameTv.setText(t.getHospName());
                hospitaladdrTv.setText(t.getHospAddr());
                new AdvertisementVp(getActivity()).execute();
                modelConfigFragment.loadData(t.getHospId(), t);
            }
        }
    }
}
