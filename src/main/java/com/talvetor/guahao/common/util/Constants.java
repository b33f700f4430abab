/*
 * Holds a shared limit that other code reads when counting contacts.
 */
package com.talvetor.guahao.common.util;

public class Constants {
    // 联系人最大数量
    public static final int MAX_CONTACT_NUMBER = 6;
}
