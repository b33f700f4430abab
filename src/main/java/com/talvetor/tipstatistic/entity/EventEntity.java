package com.talvetor.tipstatistic.entity;

/**
 * 事件日志基类：设备与版本信息由EventManager填入，各子类按自己的格式上传
 */
public abstract class EventEntity {

    private String deviceid;
    private String os;
    private String osversion;
    private String version;
    private String uuid;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 上传事件，在HttpThread中调用
     */
    public abstract void upload();
}
