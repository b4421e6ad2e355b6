/*
 * Constants shared by the contact screens: three integer codes for the bottom-button state, and a
 * string key for the select-all-colleagues flag.
 */
package com.velberia.mail.contact;

public class ContactConstant {
	/** 微邮联系人界面，底部按钮的状态常量值： */
    public static final int UI_STATE_INIT = 100; // 新建联系人、群组；
    public static final int UI_STATE_DELETE = 101; // 删除联系人、群组
    public static final int UI_STATE_FOR_EXTENSION = 102; // 预留扩展状态
    
    
    /** 是否点击全部同事，为true表示默认全选，为false表示默认非选 */
    public static final String FLAG_ALL_COLLEAGUE = "flag_select_all_colleague";
}
