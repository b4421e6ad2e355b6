/*
 * Lazily created singleton that builds signed switch-check requests. getSwitch adds a Date header
 * and an Authorization value signed over that date, the parameters and the current account. It
 * then appends the parameters to the switch URL as a query string and returns an unexecuted
 * Retrofit call.
 */
package com.velberia.switchconfig;

import com.velberia.archive.internet.BaseService;
import com.velberia.email.d.WmsAuthSigner;
import com.velberia.email.data.SwitchResult;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.utils.URLMapController;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class SwitchClient extends BaseService<SwitchApi> {

    public static final String TAG = SwitchClient.class.getSimpleName();

    private static class SwitchClientHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the client and its
         * Retrofit service are built once, using the JVM's thread-safe class initialisation.
         */
        private static SwitchClient INSTANCE = new SwitchClient(URLMapController.vasHostUrl());
    }

    private final SwitchApi api;

    private SwitchClient(String serviceUrl) {
        super();
        api = createService(newClientBuilder().build(), serviceUrl, SwitchApi.class);
    }

    public static SwitchClient getInstance() {
        return SwitchClientHolder.INSTANCE;
    }

    public Call<SwitchResult> getSwitch(Map<String, String> param) {
        Map<String, String> headMap = new HashMap<>();
        String date = WmsAuthSigner.getCurrentDate();
        headMap.put("Date", date);
        String authorization = WmsAuthSigner.getAuthorization("GET", "WMS1", date, param,
                Long.toString(AccountManager2.getInstance().account.userId), AccountManager2.getInstance()
                        .account.wpsSid);
        headMap.put("Authorization", authorization);
        String url = com.velberia.email.statistics.URLMap.resolve(URLMapController.switchCheckUrl());
        // Parameters are joined in the map's iteration order without encoding. For example, a then
        // b with values 1 and 2 gives url?a=1&b=2, and an empty map leaves the URL unchanged.
        boolean first = true;
        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (first) {
                url += "?";
                first = false;
            } else {
                url += "&";
            }
            url = url + entry.getKey() + "=" + entry.getValue();
        }
        LogUtils.d(TAG, "requestUrl is: " + url);
        return api.fetchSwitch(url, headMap);
    }
}
