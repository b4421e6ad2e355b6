/*
 * Retrofit interface that sends a GET to a full request URL with caller-supplied headers and
 * returns a SwitchResult call.
 */
package com.velberia.switchconfig;

import com.velberia.email.data.SwitchResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

public interface SwitchApi {

    @GET
    Call<SwitchResult> fetchSwitch(@Url String tag, @HeaderMap Map<String, String> paramMap);
}
