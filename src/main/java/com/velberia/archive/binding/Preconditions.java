/*
 * Argument and thread checks used by the click observables and RxViews.
 */
package com.velberia.archive.binding;

import android.os.Looper;

import io.reactivex.Observer;

public class Preconditions {

    /**
     * Reports a wrong thread to the observer through onError instead of throwing, and returns
     * false so the caller skips installing a listener.
     */
    static boolean checkMainThread(Observer<?> observer) {
        boolean runInMainThread = false;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onError(new IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().getName()));
        } else {
            runInMainThread = true;
        }
        return runInMainThread;
    }

    public static void checkNotNull(Object reference, String message) {
        if (reference == null){
            throw new NullPointerException(message);
        }
    }
}
