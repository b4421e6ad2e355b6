/*
 * A single streaming GET that sends the sid in a header instead of an Authorization header; the
 * caller supplies the full URL.
 */
package com.velberia.archive.internet;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

interface SidApi {

    @GET
    @Streaming
    Observable<ResponseBody> fetchStreamBySid(@Header("wps-sid") String sid, @Url String url);
}
