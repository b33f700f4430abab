/*
 * Requests the device's city from the Baidu location SDK and reports it through one of two
 * callback interfaces. Each getLocation overload stores its listener and the server stub, then
 * initLocation stops any earlier client and starts a new LocationClient with a 5-second timeout
 * and scan span, GPS on and addresses requested. With the city check on, the located city name is
 * prefix-matched against the application's open-city list, which GetOpenCity first fetches from
 * the server if it is empty. Without the check, a CityEntity holding only the raw city name and
 * the raw BDLocation go to whichever listeners are set. The client is stopped after the first fix
 * that carries a city.
 */
package com.talvetor.guahao.hospital;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;

import java.util.ArrayList;

import roboguice.util.RoboAsyncTask;

public class LocationManager {

    /**
     * Application context, not the Activity; mapToCity later casts it to GuahaoApplication.
     */
    private Context context;
    private LocationClient client;
    private ILocation listener;
    private IBDLocation dbListener;
    /**
     * Raw city name from the latest fix, read by checkCity when it prefix-matches.
     */
    private String city;
    private GuahaoApplication application;
    private IGuahaoServerStub mStub;

    public LocationManager() {

    }

    /**
     * ILocation callers default to the city check, so they receive an entity from the open-city
     * list.
     */
    public void getLocation(Activity context, ILocation listener,
            IGuahaoServerStub mStub) {
        getLocation(context, listener, mStub, true);
    }

    /**
     * IBDLocation callers default to no city check, which is the only branch that calls
     * getBDLocation.
     */
    public void getLocation(Activity context, IBDLocation listener,
            IGuahaoServerStub mStub) {
        getLocation(context, listener, mStub, false);
    }

    public void getLocation(Activity context, IBDLocation listener,
            IGuahaoServerStub mStub, boolean cityCheckFlag) {
        // Only this listener field is replaced; an ILocation listener from an earlier call stays
        // set and is also notified in the unchecked branch.
        this.dbListener = listener;
        this.mStub = mStub;
        if (this.dbListener == null) {
            Log.i("LocationManager", "定位城市是传入监听器为null,定位无效");
        } else {
            this.context = context.getApplicationContext();
            initLocation(context.getApplicationContext(), cityCheckFlag);
        }
    }

    public void getLocation(Activity context, ILocation listener,
            IGuahaoServerStub mStub, boolean cityCheckFlag) {
        this.listener = listener;
        this.mStub = mStub;
        if (this.listener == null) {
            Log.i("LocationManager", "定位城市是传入监听器为null,定位无效");
        } else {
            this.context = context.getApplicationContext();
            initLocation(context.getApplicationContext(), cityCheckFlag);
        }
    }

    private void initLocation(Context context, boolean cityCheckFlag) {
        // Without this stop, the replaced client would keep scanning every 5 seconds and firing
        // its own listener.
        if (client != null) client.stop();
        client = new LocationClient(context);
        client.registerLocationListener(new LocationListener(cityCheckFlag));
        LocationClientOption option = new LocationClientOption();
        option.setTimeOut(5000);
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        // A scan span makes the client report repeatedly; the listener's stop() ends this once a
        // fix with a city arrives.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.start();
        client.requestLocation();
    }

    /**
     * Fixes whose city is null are ignored, so the client keeps scanning until one carries a city.
     */
    class LocationListener implements BDLocationListener {
        private boolean cityCheckFlag = false;

        public LocationListener(boolean cityCheckFlag) {
            this.cityCheckFlag = cityCheckFlag;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location.getCity() != null) {
                if (this.cityCheckFlag) {
                    // Writes the outer field; the else branch declares a local CityEntity that
                    // shadows it.
                    city = location.getCity();
                    client.stop();
                    mapToCity();
                } else {
                    CityEntity city = new CityEntity();
                    city.setAreaName(location.getCity());
                    if (listener != null) {
                        listener.getCity(city);
                    }
                    if (dbListener != null) {
                        dbListener.getBDLocation(location);
                    }
                    client.stop();
                }
            }
        }
    }

    private void mapToCity() {
        application = ((GuahaoApplication) this.context
                .getApplicationContext());
        // An empty cached list triggers an asynchronous server fetch, whose onSuccess calls
        // checkCity; otherwise the match runs at once.
        if (application.getCitys().size() == 0) {
            new GetOpenCity(this.context, city).execute();
        } else {
            checkCity();
        }
    }

    private void checkCity() {
        for (CityEntity city : application.getCitys()) {
            // The located name must start with the open city's area name, so a located "Xcity"
            // matches an entry named "X". The first match is flagged local and reported, and the
            // loop stops. With no match, the listener is never called.
            if (LocationManager.this.city.startsWith(city.getAreaName())) {
                city.setLocal(true);
                if (listener != null) {
                    listener.getCity(city);
                }
                break;
            }
        }
    }

    /**
     * Needs an earlier getLocation call, because only initLocation creates the client.
     */
    public void stopLoction() {
        client.stop();
    }

    /**
     * call() runs the server fetch off the UI thread; onSuccess then runs back on the UI thread.
     */
    class GetOpenCity extends RoboAsyncTask<ArrayList<CityEntity>> {
        private String areaName;

        protected GetOpenCity(Context context, String areaName) {
            super(context);
            this.areaName = areaName;
        }

        @Override
        public ArrayList<CityEntity> call() throws Exception {
            return mStub.fetchOpenCityListFromServer(areaName);
        }

        @Override
        protected void onSuccess(ArrayList<CityEntity> t) throws Exception {
            super.onSuccess(t);
            // A null or empty result keeps the cached list; checkCity still runs, and over an
            // empty list it reports nothing.
            if (t != null && t.size() > 0) {
                application.setCitys(t);
            }
            checkCity();
        }
    }

    public interface ILocation {
        public void getCity(CityEntity city);
    }

    public interface IBDLocation {
        public void getBDLocation(BDLocation location);
    }
}
