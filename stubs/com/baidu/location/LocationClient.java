// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): after start() or requestLocation() it posts one fix, read from the asset location.properties (keys city, latitude, longitude, addr; system properties location.<key> override), to the listeners on the main thread; with no setting it delivers nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {

    private static final String TAG = "LocationClient";
    private static final String ASSET = "location.properties";
    private static final String PREFIX = "location.";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption;
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
        postLocation();
    }

    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        postLocation();
        return 0;
    }

    public void stop() {
        mStarted = false;
    }

    private void postLocation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = readLocation();
                if (location == null) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    if (mStarted) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    private BDLocation readLocation() {
        Properties props = new Properties();
        try {
            InputStream in = mContext.getAssets().open(ASSET);
            try {
                props.load(new java.io.InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "no " + ASSET + " asset");
        }
        for (String key : new String[] {"city", "latitude", "longitude", "addr"}) {
            String value = System.getProperty(PREFIX + key);
            if (value != null) {
                props.setProperty(key, value);
            }
        }
        if (props.isEmpty()) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.city = props.getProperty("city");
        location.addr = props.getProperty("addr");
        location.latitude = Double.parseDouble(props.getProperty("latitude", "0"));
        location.longitude = Double.parseDouble(props.getProperty("longitude", "0"));
        return location;
    }
}
