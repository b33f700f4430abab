/*
 * Mutable holder that bundles a favourite id, a nested list of string rows and a HospitalEntity
 * into one object, with plain getters and setters.
 */
package com.talvetor.guahao.hospital;

import java.util.ArrayList;

public class HospHomeTaskEntity {

    private String favId;

    /**
     * Package-private, so code in this package can reach it directly as well as through the
     * getter.
     */
    ArrayList<ArrayList<String>> list;
    HospitalEntity info;

    public HospHomeTaskEntity(String favId, ArrayList<ArrayList<String>> list,
            HospitalEntity info) {
        this.favId = favId;
        this.list = list;
        this.info = info;
    }

    public String getFavId() {
        return favId;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public ArrayList<ArrayList<String>> getList() {
        return list;
    }

    public void setList(ArrayList<ArrayList<String>> list) {
        this.list = list;
    }

    public HospitalEntity getInfo() {
        return info;
    }

    public void setInfo(HospitalEntity info) {
        this.info = info;
    }

}
