package com.velberia.pushserver.utils;

/**
 * 推送服务通用的工具类
 */
public class Utils {
}
