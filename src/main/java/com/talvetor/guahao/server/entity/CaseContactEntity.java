/*
 * Extends ContactEntity with a count of remaining numbers, and fills itself field by field from
 * another contact through copy.
 */
package com.talvetor.guahao.server.entity;

import java.text.ParseException;

public class CaseContactEntity extends com.talvetor.guahao.server.entity.ContactEntity {
    private static final long serialVersionUID = 1L;
    // 剩余号数
    private int remiandNum;

    public int getRemiandNum() {
        return remiandNum;
    }

    public void setRemiandNum(int remiandNum) {
        this.remiandNum = remiandNum;
    }

    /**
     * Does nothing when given null. Otherwise it copies each listed field by passing the source's
     * getter result to the matching setter. It always resets remiandNum to 0, whatever value it
     * held before.
     */
    public void copy(ContactEntity contactEntity) {
        if (contactEntity != null) {
            setAddress(contactEntity.getAddress());
            // ParseException from the age getter or setter is caught and its trace printed. This
            // way a bad age does not stop the remaining fields from being copied.
            try {
                setAge(contactEntity.getAge());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            setAreaId(contactEntity.getAreaId());
            setAreaName(contactEntity.getAreaName());
            setBirthday(contactEntity.getBirthday());
            setCardNo(contactEntity.getCardNo());
            setCityId(contactEntity.getCityId());
            setCityName(contactEntity.getCityName());
            setGender(contactEntity.getGender());
            setHealthCard(contactEntity.getHealthCard());
            setId(contactEntity.getId());
            setMobile(contactEntity.getMobile());
            setName(contactEntity.getName());
            setProvinceId(contactEntity.getProvinceId());
            setProvinceName(contactEntity.getProvinceName());
            setRelation(contactEntity.getRelation());
            setRemiandNum(0);// 初始化剩余号数为0
            setStatus(contactEntity.getStatus());
        }

    }

}
