/*
 * A ResponseCallback whose four hooks do nothing, so a request can be sent with its result and any
 * failure ignored.
 */
package com.velberia.vip.pay.http;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmptyCallback implements PayHttpRequest.ResponseCallback<Object> {
    @Override
    public void onJsonObject(JSONObject jsonObject) {
        //Empty
    }

    @Override
    public void onJsonArray(JSONArray jsonarray) {
        //Empty
    }

    @Override
    public void onStringResponse(String response) {
        //Empty
    }

    @Override
    public void onFailure(String response) {
        //Empty
    }
}
