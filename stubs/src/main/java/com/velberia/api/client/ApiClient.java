/* Stand-in for the online translation API client SDK, which no registry serves: it has no translation server, so every request answers an empty result (the caller shows its query-failure text). */
package com.velberia.api.client;

import android.content.Context;

import com.velberia.callback.StringCallback;

public class ApiClient {

    public ApiClient(Context context) {
    }

    public void setAppId(long appId) {
    }

    public void request(String content, int locale, StringCallback callback) {
        if (callback != null) {
            callback.onValue("");
        }
    }
}
