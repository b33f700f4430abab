package com.zenlavia.trust.net;

import com.zenlavia.trust.data.PlugInfo;

import java.util.List;

class PlugListReturnMsg {

    private int records_number;
    private List<PlugInfo> list;

    public int getRecords_number() {
        return records_number;
    }

    public List<PlugInfo> getList() {
        return list;
    }
}
