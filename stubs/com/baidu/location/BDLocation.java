// Stand-in for the Baidu location SDK's BDLocation (not served by any registry): one fix as read from the location setting.
package com.baidu.location;

public class BDLocation {

    String city;
    double latitude;
    double longitude;
    String addr;

    public BDLocation() {
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addr;
    }
}
