/*
 * Provides the shared setup for the Retrofit-backed services: a client builder with fixed
 * timeouts, a Retrofit factory using Gson and the RxJava2 adapter, and two gates that turn
 * argument checks plus the authorization into an Observable. Subclasses build their client in the
 * constructor and create their API proxy with createService. Each reactive request starts with
 * requireAuthStrings or requireAuthObjects followed by flatMap, so the request runs only after the
 * gate emits.
 */
package com.velberia.archive.internet;

import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.emailcommon.utility.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class BaseService<T> {

    /**
     * Returns an unbuilt builder so that subclasses can add interceptors, as SidService does,
     * before calling build.
     */
    public OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30L, TimeUnit.SECONDS)
               .readTimeout(30L, TimeUnit.SECONDS);
        if (ToastUtils.isDebugMode(EmailApplication.getInstance())) {

        }
        return builder;
    }

    public T createService(OkHttpClient client, String baseUrl, Class<T> clazz) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        return retrofit.create(clazz);
    }

    /**
     * Emits the authorization once, or an error if it is empty or any of the strings is empty.
     */
    Observable<String> requireAuthStrings(final String... strings) {
        // Observable.create defers the work to subscription, so the authorization and its
        // timestamp are rebuilt for every subscriber, and resubscribing after an error repeats the
        // checks.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String auth = AuthorizationBuilder.buildAuthorization();
                if (TextUtils.isEmpty(auth)) {
                    emitter.onError(new IllegalArgumentException("未登录，authorization为空"));
                    return;
                }
                // A call with no arguments yields an empty array, so the gate then checks only the
                // authorization.
                if (strings == null || strings.length == 0) {
                    emitter.onNext(auth);
                    emitter.onComplete();
                    return;
                }
                // Stops at the first empty string, and the error message carries its 1-based
                // position, so requireAuthStrings("x", "") reports position 2.
                for (int i = 0; i < strings.length; i++) {
                    if (TextUtils.isEmpty(strings[i])) {
                        emitter.onError(new IllegalArgumentException(String.format(Locale.getDefault(), "第%d个参数无效", i + 1)));
                        return;
                    }
                }
                emitter.onNext(auth);
                emitter.onComplete();
            }
        });
    }


    /**
     * Emits the authorization once, or an error if it is empty or any of the objects is null.
     */
    Observable<String> requireAuthObjects(final Object... objects) {
        // Follows the same flow as requireAuthStrings but tests only for null, so empty strings
        // pass and autoboxed primitives never fail.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String auth = AuthorizationBuilder.buildAuthorization();
                if (TextUtils.isEmpty(auth)) {
                    emitter.onError(new IllegalArgumentException("未登录，authorization为空"));
                    return;
                }
                if (objects == null || objects.length == 0) {
                    emitter.onNext(auth);
                    emitter.onComplete();
                    return;
                }
                for (int i = 0; i < objects.length; i++) {
                    if (objects[i] == null) {
                        emitter.onError(new IllegalArgumentException(String.format(Locale.getDefault(), "第%d个参数无效", i + 1)));
                        return;
                    }
                }
                emitter.onNext(auth);
                emitter.onComplete();
            }
        });
    }
}
