/*
 * Holds one page of ShiftTable items together with a page-level hintPlatformDesc flag and
 * platformDesc text, the same two fields each ShiftTable also carries. The constructor starts with
 * an empty list, so getItems is non-null until setItems is called with null.
 */
package com.talvetor.guahao.server.entity;

import java.util.ArrayList;
import java.util.List;

public class ShiftTableEntity {
    /**
     * SHOW_NO and SHOW_YES are the values meant for hintPlatformDesc; the setter does not check
     * its argument against them.
     */
    public static final int SHOW_NO = 0;
    public static final int SHOW_YES = 1;
    private List<ShiftTable> items;
    private int hintPlatformDesc = SHOW_NO;
    private String platformDesc = "";
    
    public ShiftTableEntity() {
        items = new ArrayList<ShiftTable>();
    }

    public List<ShiftTable> getItems() {
        return items;
    }

    public void setItems(List<ShiftTable> items) {
        this.items = items;
    }

    public int getHintPlatformDesc() {
        return hintPlatformDesc;
    }
    
    public void setHintPlatformDesc(int hintPlatformDesc) {
        this.hintPlatformDesc = hintPlatformDesc;
    }
    
    public String getPlatformDesc() {
        return platformDesc;
    }
    
    public void setPlatformDesc(String platformDesc) {
        this.platformDesc = platformDesc;
    }
}
