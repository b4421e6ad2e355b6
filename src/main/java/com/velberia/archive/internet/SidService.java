/*
 * Downloads a stream through its own OkHttp client, whose interceptor reports read progress for
 * one model to one listener. downloadBySid first passes requireAuthStrings, which fails on an
 * empty URL or an empty authorization. It then streams the URL with the account's wpsSid in the
 * header.
 */
package com.velberia.archive.internet;

import com.velberia.mail.utils.URLMapController;
import com.velberia.wpsaccount.account.AccountManager2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

class SidService extends BaseService<SidApi> {

    private final SidApi sidApi;

    /**
     * Each instance builds a new client bound to one model, so reporting progress for another
     * model takes a new SidService.
     */
    SidService(ProgressListener progressListener, DownloadServiceModelInterface model) {
        OkHttpClient.Builder builder = newClientBuilder();
        builder.addInterceptor(new ProgressInterceptor(progressListener, model));
        OkHttpClient client = builder.build();
        String baseUrl = URLMapController.cloudCollectionUrlBase();
        sidApi = createService(client, baseUrl, SidApi.class);
    }

    public Observable<ResponseBody> downloadBySid(final String url) {
        return requireAuthStrings(url).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(final String t) {
                return sidApi.fetchStreamBySid(AccountManager2.getInstance().account.wpsSid, url);
            }
        });
    }
}
