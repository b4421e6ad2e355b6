/*
 * Holds only constants: two string keys and three integer type codes numbered 1 to 3.
 */
package com.velberia.vip;

public class VipNotificationTools {
    public static final String VIP_PUSH = "is_vip";
    public static final String PUSH_TYPE = "push_type";

    public static final int TP_TYPE_LIST = 1;
    public static final int TP_TYPE_MAILMALL = 2;
    public static final int TP_TYPE_VIP = 3;
}
