/*
 * Three conference types, each carrying an int code from 1 to 3. getEnumCode maps a code to its
 * type and value maps a type back to its code. Unknown codes fall back to CONF_STD, so
 * getEnumCode(7) followed by value gives 1. value switches on its argument, so a null type throws
 * NullPointerException.
 */
package com.tb.base.enumeration;

public enum EnumConfType {

    CONF_STD(1), /// 普通会议
    CONF_YL(2),
    CONF_GHW(3);

    private int mConfType;

    private EnumConfType(int val)
    {
        mConfType = val;
    }

    public static EnumConfType getEnumCode(int code) {
        EnumConfType ct;
        switch (code) {
            case 1:
                ct = CONF_STD;
                break;
            case 2:
                ct = CONF_YL;
                break;
            case 3:
                ct = CONF_GHW;
                break;
            default:
                ct = CONF_STD;
                break;
        }
        return ct;
    }

    public static int value(EnumConfType et) {
        int value;
        switch(et) {
            case CONF_YL:
                value = 2;
                break;
            case CONF_GHW:
                value = 3;
                break;
            case CONF_STD:
            default:
                value = 1;
                break;
        }
        return value;
    }
}
