/*
 * Maps numeric registration type codes onto three enum constants.
 */
package com.talvetor.guahao.server.entity;

public enum RegisterType {

    PHONE, EMAIL, TAOBAO;

    /**
     * 根据类型编号，返回类型的枚举实例，未知编号返回PHONE。
     * 
     * @param registerType
     *            类型编号
     */
    public static RegisterType getRegisterType(int registerType) {
        // Codes start at 1, unlike ordinal(), so PHONE is code 1 but ordinal 0; code 0 also maps
        // to PHONE.
        switch (registerType) {
        case 1:
            return PHONE;
        case 2:
            return EMAIL;
        case 3:
            return TAOBAO;
        default:
            return PHONE;
        }
    }
}
