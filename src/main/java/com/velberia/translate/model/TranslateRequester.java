/*
 * Process-wide wrapper that sends text to translate through one ApiClient set up with a fixed app
 * id; results come back through the caller's StringCallback.
 */
package com.velberia.translate.model;

import android.content.Context;

import com.velberia.api.client.ApiClient;
import com.velberia.callback.StringCallback;

public class TranslateRequester {

    private static TranslateRequester instance;

    private ApiClient client;

    private TranslateRequester(Context context) {
        // Application context, so the shared client does not keep an activity alive.
        client = new ApiClient(context.getApplicationContext());
        client.setAppId(65898657L);
    }

    /**
     * Only the first call's context is used; later calls reuse the same client.
     */
    public static TranslateRequester getInstance(Context context) {
        if (instance == null) {
            instance = new TranslateRequester(context);
        }
        return instance;
    }

    public void request(String content, int locale, StringCallback callback) {
        client.request(content, locale, callback);
    }
}
