package cn.com.xy.sms.sdk.Iservice;

import java.util.Map;

import org.json.JSONArray;

/**
 * Refresh periods, feature switches and menu configuration, per channel.
 */
public interface OnlineUpdateCycleConfigInterface {

	long getUpdateCycle(int updateType, long updateCycle);

	boolean geOnOffByType(Integer TYPE, String channel);

	JSONArray getConfigByType(Integer TYPE, String channel, String sdkVersion, String uiversion, Integer suportMenuId);

	String getConfigureString(Integer type, Map extendParams);
}
