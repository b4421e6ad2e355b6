/*
 * Shared JSON field names the engine reads for type, payload and template variables.
 */
package com.velberia.info.keys;

/**
 *--------------------------
 *          参数定义
 *--------------------------
 **/

public class ParamKeys {
	
	public static String typeKey = "";  //处理协议的类型id
	public static String payloadKey = "";  //处理数据
	public static String varsKey = "data";  //模板变量定义
}
