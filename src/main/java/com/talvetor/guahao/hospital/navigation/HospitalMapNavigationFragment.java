/*
 * Shows one hospital on a Baidu map with a marker and an info window holding its photo, address
 * and phone. A bottom panel lets the user open the address in an external map app or pick a phone
 * number to dial. The hospital entity comes from the fragment arguments or, after recreation, from
 * the saved state, and every later step reads it from mHospitalDetailEntity. The info window is
 * only drawn once onMapLoaded has set mMapLoaded. It is hidden when a map move starts and rebuilt
 * when the move finishes, because its position is computed from the current screen projection. The
 * downloaded photo is kept in mHospitalIcon and recycled in onDestroy.
 */
package com.talvetor.guahao.hospital.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.common.util.BaseTextListSelectedAdapter;
import com.talvetor.guahao.hospital.HospitalEntity;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.ToolUtil;
import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class HospitalMapNavigationFragment extends RoboSherlockFragment
        implements View.OnClickListener,
        BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {
    /**
     * Bundle key under which the hospital entity is stored, both in the fragment arguments and in
     * the saved instance state.
     */
    public static final String KEY = "com.talvetor.guahao.hospital.navigation.HospitalMapNavigationFragment";
    /**
     * Length caps for the phone and address lines in the info window, counted in characters
     * including the trailing ellipsis; see formatString.
     */
    private static final int PHONE_TEXT_MAX_LEN = 27;
    private static final int ADDRESS_TEXT_MAX_LEN = 18;
    private HospitalEntity mHospitalDetailEntity = null;
    private Resources res;
    private final String TAG = getClass().getSimpleName();
    @InjectView(R.id.map_navigation_fragment_bmapView)
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    @InjectView(R.id.map_navigation_info)
    private RelativeLayout infoLayout;
    @InjectView(R.id.map_navigation_hospital_name)
    private TextView nameTv;
    @InjectView(R.id.map_navigation_address)
    private TextView addressTv;
    @InjectView(R.id.map_navigation_phone)
    private TextView phoneTv;
    private Bitmap mHospitalIcon = null;
    /**
     * Set by onMapLoaded; until then showHospitalInfoWindow does nothing.
     */
    private boolean mMapLoaded = false;

    public static Intent getIntent(HospitalEntity entity) {

        return new Intents.Builder("MAP_NAVIGATION")
                .mapLoadType(entity)
                .toIntent();
    }

    /**
     * Packs the entity into the arguments under KEY so onViewCreated can read it when the fragment
     * is first created.
     */
    public static HospitalMapNavigationFragment getInstance(HospitalEntity entity) {
        HospitalMapNavigationFragment fragment = new HospitalMapNavigationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_navigation_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved state means the fragment was recreated, so the entity comes from
        // onSaveInstanceState rather than from the arguments.
        if (savedInstanceState == null) {
            mHospitalDetailEntity =
                    (HospitalEntity) getArguments().getSerializable(KEY);
        } else {
            mHospitalDetailEntity =
                    (HospitalEntity) savedInstanceState.getSerializable(KEY);
        }
        res = getResources();
        // initMapView assigns mBaiduMap, which the info-window code and the map listeners rely on,
        // so it runs before anything else touches the map.
        initMapView();
        mMapLoaded = false;
        initHospitalMarker();
        initNavigation();
        nameTv.setText(mHospitalDetailEntity.getHospitalName());
    }

    private void initMapView() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 设置为普通地图
        // Centres the map on the hospital at zoom level 16 before anything is drawn.
        MapStatus.Builder mbder = new MapStatus.Builder().zoom(16).target(getGeoPoint());
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mbder.build()));
        UiSettings settings = mBaiduMap.getUiSettings();
        settings.setAllGesturesEnabled(false); //禁用全部手势
        // After all gestures are switched off, only scrolling and zooming are switched back on;
        // every other gesture stays off.
        settings.setScrollGesturesEnabled(true);
        settings.setZoomGesturesEnabled(true);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // When the hospital photo arrives it is kept for the info window, and the window is
        // rebuilt so the photo appears. If the map is not loaded yet, nothing is shown until
        // onMapLoaded. A photo that arrives after the fragment has left its activity is dropped.
        new ImageDownloader() {
            @Override
            protected void getImageBitmap(Bitmap bitmap) {
                if (!isAdded()) {
                    return;
                }
                mHospitalIcon = bitmap;
                showHospitalInfoWindow();
            }
        }.loadImage(mHospitalDetailEntity.getHospitalPhoto());

    }
    /**
     * Places a fixed drawable marker at the hospital's coordinates; unlike the info window, it is
     * added once and does not wait for mMapLoaded.
     */
    private void initHospitalMarker() {
        LatLng point = getGeoPoint();
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.nav_turn_via_1);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        mMapView.getMap().addOverlay(option);
    }

    /**
     * A new InfoWindow is built on each call, so the latest photo and the current projection are
     * always used. The final 0 is the window's y offset, left at zero because the point itself is
     * already shifted upward.
     */
    private void showHospitalInfoWindow() {
        if (mMapLoaded) {
            LatLng llInfo = getHospitalInfoWindowPoint();
            View v = getHospitalInfoWindowView();
            InfoWindow mInfoWindow = new InfoWindow(v, llInfo, 0);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }
    }

    /**
     * Inflates a fresh view on every call; until the photo has been downloaded, the icon keeps
     * whatever the layout sets.
     */
    private View getHospitalInfoWindowView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        View v = mLayoutInflater.inflate(R.layout.hospi_navi_info_window, null);
        TextView tvAddr = (TextView) v.findViewById(R.id.txtAddress);
        TextView tvPhone = (TextView) v.findViewById(R.id.txtPhone);
        ImageView imgIcon = (ImageView) v.findViewById(R.id.icon);
        // Both lines are formatted from string resources first and then cut to their length caps.
        tvAddr.setText(formatString(getString(R.string.hospital_navigation_address_fmt,
                mHospitalDetailEntity.getHospitalAddress()), ADDRESS_TEXT_MAX_LEN));
        tvPhone.setText(formatString(getString(R.string.hospital_navigation_phone_fmt,
                mHospitalDetailEntity.getHospitalPhone()), PHONE_TEXT_MAX_LEN));
        if (mHospitalIcon != null) {
            imgIcon.setImageBitmap(mHospitalIcon);
        }
        return v;
    }

    /**
     * Cuts text longer than TEXT_MAX_LEN to TEXT_MAX_LEN - 1 characters plus "…", so the result is
     * exactly TEXT_MAX_LEN long. For example, a 30-character phone line with cap 27 becomes 26
     * characters plus the ellipsis, while a 27-character line is kept as is.
     */
    private String formatString(String text, int TEXT_MAX_LEN) {
        return text.length() > TEXT_MAX_LEN ? text.substring(0, TEXT_MAX_LEN - 1) + "…" : text;
    }

    /**
     * Converts the hospital point to screen pixels, moves it up by the hospital_navi_offset_y
     * dimension and converts it back, so the window sits above the marker. For example, a marker
     * drawn at y=800 with a 60-pixel offset yields the coordinate under y=740. Because this uses
     * the projection at call time, the point must be recomputed after each pan or zoom.
     */
    private LatLng getHospitalInfoWindowPoint() {
        LatLng ll = getGeoPoint();
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        p.y -= getResources().getDimensionPixelSize(R.dimen.hospital_navi_offset_y);
        return mBaiduMap.getProjection().fromScreenLocation(p);
    }

    /**
     * Longitude is parsed first. If it fails, latitude is never parsed and both stay 0.0. If only
     * latitude fails, longitude is kept, giving for example (0.0, 120.2), since LatLng takes
     * latitude first.
     */
    private LatLng getGeoPoint() {
        LatLng geopoint = null;
        Log.e(TAG, "clon: " + mHospitalDetailEntity.getHospitalLongitude());
        Log.e(TAG, "clat: " + mHospitalDetailEntity.getHospitalLatitude());
        double cLon = 0.0d;
        double cLat = 0.0d;
        try {
            cLon = Double.parseDouble(mHospitalDetailEntity.getHospitalLongitude());
            cLat = Double.parseDouble(mHospitalDetailEntity.getHospitalLatitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        geopoint = new LatLng(cLat, cLon);
        return geopoint;
    }

    /**
     * Fills the bottom panel from the same entity and makes its address and phone rows clickable;
     * onClick tells the two apart by view id.
     */
    private void initNavigation() {
        infoLayout.setVisibility(View.VISIBLE);
        String address = mHospitalDetailEntity.getHospitalAddress();
        addressTv.setText(res.getString(R.string.map_navigation_address, address));

        String phone = mHospitalDetailEntity.getHospitalPhone();
        phoneTv.setText(res.getString(R.string.map_navigation_phone, phone));

        addressTv.setOnClickListener(this);
        phoneTv.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        // Forwards the pause to the MapView; onResume and onDestroy do the same for their own
        // events.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        /**
         * 在fragment执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
         */
        mMapView.onDestroy();
        // The photo is recycled after the map is destroyed, once no info window can show it.
        if (mHospitalIcon != null) {
            mHospitalIcon.recycle();
            mHospitalIcon = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onViewCreated restore the hospital from the saved state after recreation.
        outState.putSerializable(KEY, mHospitalDetailEntity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_navigation_address:
                turnToMap();
                break;
            case R.id.map_navigation_phone:
                showDialog();
                break;
            default:
                break;
        }
    }

    private void getToloaclCenter() {
    }

    /**
     * When ToolUtil.isAvilible returns false for the map app package, only a toast is shown.
     * Otherwise a geo URI is built from the raw latitude and longitude strings with the name as
     * the query. For example, latitude "30.1", longitude "120.2" and name "A" give
     * "geo:30.1,120.2?q=A". If starting the activity throws, the same toast is shown.
     */
    private void turnToMap() {
        if (!ToolUtil.isAvilible(getActivity(), "com.baidu.BaiduMap")) {
            ToastUtils.show(getActivity(), R.string.map_navigation_no);
        } else {
            try {
                String longitude = mHospitalDetailEntity.getHospitalLongitude();
                String latitude = mHospitalDetailEntity.getHospitalLatitude();
                String name = mHospitalDetailEntity.getHospitalName();
                Uri mUri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + name);
                Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                startActivity(mIntent);
            } catch (Exception e) {
                ToastUtils.show(getActivity(), R.string.map_navigation_no);
            }
        }
    }

    /**
     * Cuts out the text from the first "(" through the first ")" and recurses until no such pair
     * is left. For example, "123(a)456(b)" becomes "123456(b)" and then "123456". Because replace
     * removes every occurrence of the cut text, identical parenthesised parts vanish in one step.
     */
    public String removeStr(String str) {
        String s = str;
        if (s.contains("(") && s.contains(")")) {
            String s1 = s.substring(s.indexOf("("), s.indexOf(")") + 1);
            s = s.replace(s1, "");
            return removeStr(s);
        }
        return s;
    }

    /**
     * Builds the list of numbers to offer. Parentheses are stripped, the text is split on commas,
     * and each piece is cut before "转", so "0571(x),123转45" yields "0571" and "123". A null phone
     * leaves the list empty.
     */
    private void showDialog() {
        final ArrayList<String> arr = new ArrayList<String>();
        String s = mHospitalDetailEntity.getHospitalPhone();
        if (s != null) {
            s = removeStr(s);
            if (s.contains(",")) {
                String[] phones = s.split(",");
                for (String phone : phones) {
                    if (phone.contains("转")) {
                        arr.add(phone.substring(0, phone.indexOf("转")));
                    } else {
                        arr.add(phone);
                    }
                }
            } else if (s.contains("转")) {
                arr.add(s.substring(0, s.indexOf("转")));
            } else {
                arr.add(s);
            }
        }
        PhoneSelectAdapter p = new PhoneSelectAdapter(getActivity(), arr);

        final PopWindowDialog pwd = new PopWindowDialog(getActivity(), p);
        pwd.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A position at or past the adapter count, or the last row, only closes the
                // dialog. Any other row dials the entry of arr at that index through ACTION_CALL,
                // and a failure to start the call shows a toast.
                if (position >= parent.getCount()) {
                    pwd.disMiss();
                } else {
                    if (position != parent.getCount() - 1) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + arr.get(position)));
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.show(getActivity(), "拨打失败");
                        }
                    }
                    pwd.disMiss();
                }

            }
        });
    }

    @Override
    public void onMapLoaded() {
        // From here on showHospitalInfoWindow may draw, so a photo that arrived earlier is shown
        // now.
        mMapLoaded = true;
        showHospitalInfoWindow();
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        Log.d(TAG, "-->onMapStatusChange: " + status);

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        Log.d(TAG, "-->onMapStatusChangeFinish: " + status);
        // The projection has changed, so the window is rebuilt at the position
        // getHospitalInfoWindowPoint computes for it.
        showHospitalInfoWindow();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        Log.d(TAG, "-->onMapStatusChangeFinish: " + status);
        // Hidden while the map moves, because the upward shift of its point was computed in pixels
        // for the old projection.
        mBaiduMap.hideInfoWindow();
    }

    /**
     * Feeds the phone strings to the PopWindowDialog list. Both the item and its text come from
     * array at the same position, and every row gets the same white text colour.
     */
    private class PhoneSelectAdapter extends BaseTextListSelectedAdapter {
        private Context context;
        private ArrayList<String> array;

        public PhoneSelectAdapter(Context context, ArrayList<String> arr) {
            super(context, true);
            this.context = context;
            this.array = arr;
        }

        @Override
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

        @Override
        protected int getItemTextColor(int position) {
            return context.getResources().getColor(
                    tb.confclient.R.color.white);
        }

        @Override
        protected int getItemBg(int position) {
            return 3;
        }
    }
}
