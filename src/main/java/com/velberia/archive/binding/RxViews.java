/*
 * Static entry points that build the click Observables after a null check. They add optional
 * throttling and a one-call subscribe that forwards clicks to a plain OnClickListener.
 */
package com.velberia.archive.binding;

import android.view.View;
import android.widget.AdapterView;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class RxViews {

    public static Observable<View> clicks(final View view) {
        Preconditions.checkNotNull(view, "view is null");
        return new ViewClickObservable(view);
    }

    /**
     * Subscribes at once with a 300 ms window; the returned Disposable must be disposed to detach
     * the click listener.
     */
    public static io.reactivex.disposables.Disposable clicks(final View view, View.OnClickListener onClickListener) {
        return throttledClicks(view, 300, onClickListener);
    }

    public static Observable<View> throttledClicks(final View view, long sampleTime) {
        // throttleFirst passes the first click of each window and drops the rest: with 300 ms,
        // taps at 0, 100 and 350 ms deliver the ones at 0 and 350.
        return clicks(view).throttleFirst(sampleTime, TimeUnit.MILLISECONDS);
    }

    public static io.reactivex.disposables.Disposable throttledClicks(final View view, long sampleTime, final View.OnClickListener onClickListener) {
        return throttledClicks(view, sampleTime).doOnNext(new io.reactivex.functions.Consumer<View>() {
            @Override
            public void accept(View view) {
                // A null listener still consumes clicks, so the view's earlier click listener
                // stays replaced.
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        }).subscribe();
    }

    public static Observable<Integer> itemClicks(AdapterView view) {
        Preconditions.checkNotNull(view, "view is null");
        return new ItemClickObservable(view);
    }

    public static Observable<Integer> throttledItemClicks(AdapterView view) {
        return itemClicks(view).throttleFirst(300, TimeUnit.MILLISECONDS);
    }
}
