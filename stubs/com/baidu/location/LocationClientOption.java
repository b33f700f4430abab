// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry): keeps the options set.
package com.baidu.location;

public class LocationClientOption {

    int timeOut;
    boolean openGps;
    String addrType;
    String coorType;
    int scanSpan;
    boolean needAddress;

    public LocationClientOption() {
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
