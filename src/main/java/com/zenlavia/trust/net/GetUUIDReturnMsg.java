package com.zenlavia.trust.net;

class GetUUIDReturnMsg {

    private String apuuid;

    public String getApuuid() {
        return apuuid;
    }

    public void setApuuid(String apuuid) {
        this.apuuid = apuuid;
    }
}
