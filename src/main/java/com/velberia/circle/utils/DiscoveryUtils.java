package com.velberia.circle.utils;

/**
 * 发现工具类
 */

public class DiscoveryUtils {
}
