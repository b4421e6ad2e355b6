/*
 * Wraps every response body passing through the client in a ProgressResponseBody, so reading the
 * body reports progress; requests pass through unchanged. The listener and model are fixed at
 * construction, so every response this interceptor sees is reported against the same model.
 */
package com.velberia.archive.internet;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {

    private ProgressListener listener;
    private DownloadServiceModelInterface model;

    public ProgressInterceptor(ProgressListener listener, DownloadServiceModelInterface model){
        this.listener = listener;
        this.model = model;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder().body(
                new ProgressResponseBody(originalResponse.body(), listener, model))
                .build();
    }
}
