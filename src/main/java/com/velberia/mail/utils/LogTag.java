package com.velberia.mail.utils;

/**
 *用于获取全局的Log Tag
 *
 *全局Log tag默认为WPSEmail
 *
 */
public class LogTag {
    /**
     *用于获得全局的Log Tag
     */
    private static String sLogTag = "WPSEmail";
    
    /**
     *获取全局Log Tag
     */
    public static String getLogTag() {
        return sLogTag;
    }
    
    /**
     *用于设置全局Log Tag
     */
    public static void setLogTag(String logTag) {
        // LogUtils.TAG copies the tag once when that class loads, so a later change here does not
        // reach it.
        sLogTag = logTag;
    }
}
