/*
 * Fetches remote configuration by posting a JSON description of the device and app to the API
 * address. The reply is parsed through ConfigParser and its raw text is kept in Prefs; when a
 * fetch yields nothing, the saved copy is parsed instead. checkAsync runs this on a background
 * task with three tries per address. checkRequest reruns it with one try, but only when a previous
 * fetch is recorded and either no sender URL is set or more than two hours have passed. A second
 * fetch goes to the store's own URL when its host differs, and sendData separately posts
 * Base64-encoded payloads for other callers.
 */
package com.velberia.analytics.core;

import android.content.Context;
import android.util.Base64;

import com.velberia.email.statistics.URLMap;
import com.velberia.m.config.TimeSync;
import com.velberia.m.a.d.event.EventConfig;
import com.velberia.remoteconfig.ConfigParser;
import com.velberia.remoteconfig.ConfigStore;
import com.velberia.m.analytics.core.task.TaskExecutor;
import com.velberia.http.HttpClient2;
import com.velberia.http.HttpRequest;
import com.velberia.http.HttpResponse2;
import com.velberia.m.analytics.util.DeviceUtils;
import com.velberia.m.analytics.util.Logger;
import com.velberia.m.analytics.util.NetworkUtils;
import com.velberia.m.analytics.util.PointUtils;
import com.velberia.m.analytics.util.Prefs;
import com.velberia.m.analytics.util.StringUtils2;

import java.net.URL;

import org.json.JSONObject;

public class DynamicParamManager {

    /**
     * Starts as true, so an empty URL, an empty host or a parse failure all count as the same host
     * and suppress the second fetch.
     */
    private static boolean isSameHost(String reqUrl, String storeUrl) {
        boolean flag = true;
        if (!StringUtils2.isEmpty(reqUrl) && !StringUtils2.isEmpty(storeUrl)) {
            try {
                URL url1 = new URL(reqUrl);
                URL url2 = new URL(storeUrl);
                String host1 = url1.getHost();
                String host2 = url2.getHost();
                if (!StringUtils2.isEmpty(host1) && !StringUtils2.isEmpty(host2)) {
                    flag = host1.equals(host2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    private static void storeDynamicData(final String back) {
        // A non-empty reply is parsed with the flag false and replaces the saved copy. An empty
        // reply means every try failed, so the saved copy is parsed with the flag true, or an
        // empty string when nothing was saved.
        if (!StringUtils2.isEmpty(back)) {
            Logger.debug("dynamic data is: {}", back);
            ConfigParser.parse(back, false);
            Prefs.put("stat_dynamic_param", back);
        } else {
            ConfigParser.parse(Prefs.get("stat_dynamic_param", ""), true);
        }
    }

    public static void checkAsync() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                requestDynamicParams(3);
            }
        });
    }

    public static void checkRequest() {
        // Zero means no fetch has been recorded yet, so nothing happens here until
        // requestDynamicParams has run once by another path such as checkAsync.
        long lastReqTime = Prefs.get("last_req_dynamic_key", 0l);
        if (lastReqTime > 0l) {
            long timeDis = TimeSync.getCurrentTime() - lastReqTime;
            boolean isUrl = TimeSync.sender != null && !StringUtils2.isEmpty(TimeSync.sender.url);
            // 2 * 3600 * 1000 ms is 7,200,000 ms, or two hours. For example, a last fetch three
            // hours ago triggers a refetch even when a sender URL is set.
            if (!isUrl || timeDis > 2 * 3600 * 1000l) {
                Logger.debug("check request url.");
                requestDynamicParams(1);
            }
        }
    }

    private static void requestDynamicParams(int time) {
        // `time` is how many attempts each address gets before the fixed fallback address is
        // tried.
        String url = TimeSync.getApiUrl();
        storeDynamicData(fetchParams(time, url));
        Logger.debug("reqUrl is {}", url);
        Logger.debug("storeUrl is {}", ConfigStore.getDynamicParamUrl());
        // The store's URL is read after the first reply has been parsed, so its value is whatever
        // the store holds after that parse.
        if (!isSameHost(url, ConfigStore.getDynamicParamUrl())) {
            Logger.debug("req dynamic url by response url");
            storeDynamicData(fetchParams(time, ConfigStore.getDynamicParamUrl()));
        }
        // Written after every run, whether it succeeded or not, so checkRequest measures the two
        // hours from the last attempt.
        Prefs.put("last_req_dynamic_key", TimeSync.getCurrentTime());
    }

    private static String fetchParams(int time, String url) {
        HttpResponse2 resp = null;
        // Stops at the first 200 response; for example, time 3 with a 200 on the second try makes
        // two requests.
        for (int i = 0; i < time && (resp == null || resp.statusCode != 200); i++) {
            resp = doRequest(url);
        }
        if (resp == null || resp.statusCode != 200) {
            Logger.debug("req dynamic data with ip.");
            // One extra attempt at a fixed address, made only when every try above failed.
            resp = doRequest("http://203.0.113.92/api/dynamicParam/v1/app/");
        }
        Logger.debug("req dynamic data status is: {}", resp == null ? -1 : resp.statusCode);
        // A missing or non-200 response becomes an empty string, which storeDynamicData treats as
        // failure.
        return resp == null || resp.statusCode != 200 ? "" : resp.body;
    }

    private static HttpResponse2 doRequest(String url) {
        // Without config no request is made, and fetchParams counts the null as a failed attempt.
        if (TimeSync.config == null) {
            return null;
        }
        Context context = TimeSync.config.getContext();
        // The app key is appended directly to the base URL before URLMap.resolve maps it.
        HttpRequest request = new HttpRequest(URLMap.resolve(url + TimeSync.config.getAppKey()), 2);
        request.addHeader("Content-Type", "application/json");
        request.body.setBody(buildRequestJson(context).toString());
        Logger.debug("request dynamic param is {}", request.body.body);
        HttpResponse2 response = HttpClient2.getInstance().execute(request);
        return response;
    }

    private static JSONObject buildRequestJson(Context context) {
        JSONObject json = new JSONObject();
        // An exception from any put or getter is logged and the JSON built so far is still
        // returned, so the body may lack the later fields.
        try {
            json.put("appVersion", DeviceUtils.getAppVersion(context));
            json.put("channel", TimeSync.config.getChannel());
            json.put("brand", DeviceUtils.getBrand());
            json.put("model", DeviceUtils.getModel());
            json.put("os", "android");
            json.put("osVersion", DeviceUtils.getOsVersion());
            json.put("androidId", DeviceUtils.getAndroidId(context));
            json.put("imei", DeviceUtils.getImei(context));
            // gid carries the same Android ID value as androidId.
            json.put("gid", DeviceUtils.getAndroidId(context));
            json.put("netType", NetworkUtils.getNetType(context));
            json.put("carrier", DeviceUtils.getCarrier(context));
            json.put("point", PointUtils.getPoint(context));
            json.put("screenSize", DeviceUtils.getScreenSize(context));
            json.put("countryCode", DeviceUtils.getCountryCode());
            json.put("abTestVersion", ConfigStore.getAbTestVersion());
            json.put("sendUrlVersion", ConfigStore.getSendUrlVersion());
            json.put("transportControlVersion", ConfigStore.getTransportVersion());
            json.put("eventsVersion", ConfigStore.getEventsVersion());
            // When no A/B test config is stored, both fields are sent as empty strings.
            EventConfig.NameUrlPair abTest = ConfigStore.getAbTestConfig();
            json.put("abTestName", abTest == null ? "" : abTest.key);
            json.put("abTestGroupId", abTest == null ? "" : abTest.value);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
        return json;
    }

    public static boolean sendData(String url, String jsonContent, boolean isGzip) {
        Logger.debug("send url = {}, is gzip = {}", url, isGzip);
        Logger.debug(jsonContent);
        // The body is URL-safe, unwrapped Base64 of the JSON text's platform-default bytes; the
        // gzip flag is passed on to the request body.
        String bodyContent = new String(
                Base64.encode(jsonContent.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        HttpRequest request = new HttpRequest(URLMap.resolve(url), 2);
        request.body.setBody(bodyContent);
        request.body.setGzip(isGzip);
        HttpResponse2 response = HttpClient2.getInstance().execute(request);
        // Only a 200 status counts as sent; a null response or any other status gives false.
        return response != null && response.statusCode == 200;
    }
}
