/*
 * Runs the emergency screen: it lists first-aid contacts, tracks the device location, and on a
 * contact tap sends the location and contact to the server, then offers to dial. When the view is
 * created, Telephoneapply loads the contacts. It moves the first registered user to the front,
 * puts a stranger entry with id "-1" at position 0, and sizes the grid to fit every row. Each
 * resume restarts location updates, and the listener writes converted coordinates and the address
 * into the shared callPoliceAddress, which Push120Position sends. The dial prompt appears whether
 * the push succeeds or fails.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragment;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.emergency.EmerTipsActivity;
import com.talvetor.guahao.emergency.MemrlistActivity;
import com.talvetor.guahao.emergency.adapter.EmergencyAdapter;
import com.talvetor.guahao.emergency.info.CallPoliceAddress;
import com.talvetor.guahao.emergency.info.FirstAidPatient;
import com.talvetor.guahao.hospital.LocationManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DialogUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class HomeRescueFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Key of the username read from the setting_infos preferences when pushing the position.
     */
    private static final String SETTING_USERNAME = "setting_username";
    private static final String TEST_120_TEL = "tel:0000-00000000";
    private static final String RELEASE_120_TEL = "tel:120";
    private static final String FIRST_AID_MANUAL_URL = "http://firstaid.example/first_aid_manual.php";
    
    private ImageView goBack;
    private TextView tips;
    private TextView addEmergPerson;
    private RelativeLayout firstAidManual;
    private GridView gridView;
    private EmergencyAdapter adapter;
    @Inject
    private IGuahaoServerStub stub;
    private LocationManager locationManager;
    /**
     * Shared between the location callback, which fills it, and Push120Position, which sends it;
     * before the first fix it holds a fresh object with whatever defaults CallPoliceAddress has.
     */
    private CallPoliceAddress callPoliceAddress = new CallPoliceAddress();

    /**
     * Recreates the address object if it is null, then stores the converted longitude and latitude
     * before the text address.
     */
    private com.talvetor.guahao.hospital.LocationManager.IBDLocation cityListener = new LocationManager.IBDLocation() {
        @Override
        public void getBDLocation(BDLocation location) {
            if (callPoliceAddress == null) {
                callPoliceAddress = new CallPoliceAddress();
            }
            BaiduToGps84(location.getLongitude(), location.getLatitude());
            callPoliceAddress.setAddress(location.getAddrStr());
            Log.i("test", callPoliceAddress.toString());
        }
    };

    /**
     * Reverses the offset by mirroring: each input is converted as if it were GPS, and the output
     * is 2*input - converted. For example longitude 120.0000 converting to 120.0065 gives
     * 119.9935. The result is written into callPoliceAddress as strings and also returned.
     */
    private CallPoliceAddress BaiduToGps84(Double m_X,Double m_Y){
        LatLng gps84 = Gps84ToBaidu(m_X, m_Y);
        callPoliceAddress.setLongitude((m_X*2-gps84.longitude)+"");
        callPoliceAddress.setLatitude((m_Y*2-gps84.latitude)+"");
        return callPoliceAddress;
    }

    /**
     * LatLng takes latitude first, so m_Y goes before m_X here.
     */
    private LatLng Gps84ToBaidu(Double m_X,Double m_Y){
          LatLng pt_start = new LatLng(m_Y,m_X);    
          CoordinateConverter converter= new CoordinateConverter();  
          converter.from(CoordinateConverter.CoordType.GPS);    
          converter.coord(pt_start);  
          return converter.convert();
      }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_emergency, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView((ViewGroup) view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops any earlier manager first, so only one location listener is active after repeated
        // resumes.
        initGPSLocation();
    }
    
    private void initView(ViewGroup v) {
        goBack = (ImageView) v.findViewById(R.id.goBack);
        tips = (TextView) v.findViewById(R.id.emer_tips);
        addEmergPerson = (TextView) v.findViewById(R.id.add_emerg_person);
        goBack.setOnClickListener(this);
        addEmergPerson.setOnClickListener(this);
        tips.setOnClickListener(this);
        gridView = (GridView) v.findViewById(R.id.gridview);
        firstAidManual = (RelativeLayout) v
                .findViewById(R.id.first_aid_manual);
        firstAidManual.setOnClickListener(this);

        TextPaint tp = tips.getPaint();
        tp.setColor(getResources().getColor(R.color.text_color_blue));
        // setFlags replaces the paint's whole flag set with only the underline flag.
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Contacts load once per view creation and again after a successful edit from the contact
        // list screen.
        new Telephoneapply(getActivity()).execute();
    }
    
    private void initGPSLocation() {
        if (locationManager != null) locationManager.stopLoction();
        locationManager = new LocationManager();
        locationManager.getLocation(getActivity(), cityListener,stub);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_emerg_person:
            // The request code must match the check in onActivityResult for the grid to reload
            // after editing.
            getActivity().startActivityForResult(
                    new Intent(getActivity(), MemrlistActivity.class), HomeActivity.REQUEST_120_OPERATION);
            break;
        case R.id.first_aid_manual:
            getActivity()
                    .startActivity(
                            WebShareAcvtiity.createIntent(getActivity(),
                                    FIRST_AID_MANUAL_URL, false, 0));
            break;
        case R.id.emer_tips:
            getActivity().startActivity(
                    new Intent(getActivity(), EmerTipsActivity.class));
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or a cancelled result leaves the current grid as it is.
        if (requestCode == HomeActivity.REQUEST_120_OPERATION && resultCode == Activity.RESULT_OK) {
            new Telephoneapply(getActivity()).execute();
        }
    }

    private class Telephoneapply extends
            ProgressRoboAsyncTask<List<FirstAidPatient>> {

        protected Telephoneapply(Activity context) {
            super(context, true, true);
        }

        @Override
        public List<FirstAidPatient> call() throws Exception {
            return stub.telephoneapply();
        }

        @Override
        protected void onSuccess(List<FirstAidPatient> t) throws Exception {
            super.onSuccess(t);
            // The response must be non-null and mutable. The loop stops right after the list is
            // changed, so iteration never continues over the altered list, and each isreguser
            // checked must be non-null. For example [A(0), B(1), C(0)] becomes [B, A, C] and then
            // [stranger, B, A, C].
            for (FirstAidPatient p : t) {
                if (p.getIsreguser().equals("1")) {
                    t.remove(p);
                    t.add(0, p);
                    break;
                }
            }
            FirstAidPatient firstAidPatient = new FirstAidPatient();
            firstAidPatient.setPatientid("-1");
            firstAidPatient.setNickname("陌生人");
            t.add(0, firstAidPatient);
            adapter = new EmergencyAdapter(getActivity(), t);
            gridView.setAdapter(adapter);
            setGridViewHeight();
            
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                        int i, long l) {
                    // The tap position is also the adapter index, since the adapter wraps this
                    // same list.
                    new Push120Position(getActivity(),i).execute();
                }
            });
        }
    }
    
    /**
     * Row count is the ceiling of count/columns; only the first item of each row is measured and
     * the heights are summed. For example 4 items in 3 columns give 2 rows, measured from items 0
     * and 3.
     */
    private void setGridViewHeight() {
        int col = gridView.getNumColumns();
        int totalHeight = 0;
        int line;
        if (adapter.getCount() % col == 0) {
            line = adapter.getCount() / col;
        } else {
            line = adapter.getCount() / col + 1;
        }
        for (int i = 0; i < line; i++) {
            View item = adapter.getView(
                    i * col, null, gridView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
    
    /**
     * Reads the username from preferences and the tapped contact's id from the adapter when it
     * runs, and sends the shared location with them.
     */
    private class Push120Position extends ProgressRoboAsyncTask<String> {

        private int postion;

        protected Push120Position(Activity context,int postion) {
            super(context, false, true);
            this.postion = postion;
        }

        @Override
        public String call() throws Exception {
            SharedPreferences settings = getActivityContext()
                    .getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
            return stub.push120Position(settings.getString(SETTING_USERNAME, ""),
                    adapter.getItem(postion).getPatientid(),callPoliceAddress);
        }

        /**
         * A failed push still shows the dial prompt, so calling 120 never depends on the server.
         */
        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            showCallWarnDialog(postion);
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            showCallWarnDialog(postion);
        }
    }
    
    /**
     * Cancel just closes the dialog; confirm uses ACTION_DIAL, which opens the dialer with 120
     * filled in and leaves the call to the user, so no call permission is needed.
     */
    private void showCallWarnDialog(int postion) {
        DialogUtils.showCommonDialog(getActivity(),
                "",
                "确定要拨打120？",
                Html.fromHtml("<font color=#007BFE>取消</font>"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },
                Html.fromHtml("<font color=#007BFE>确定</font>"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(RELEASE_120_TEL);
                        Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                        startActivity(intent);//Call 120
                    }
                });
    }
    
}
