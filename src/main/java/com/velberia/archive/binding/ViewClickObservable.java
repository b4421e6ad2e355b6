/*
 * Wraps a View's clicks as an Observable that emits the clicked view. Each subscription installs a
 * listener that doubles as its Disposable and is removed on dispose.
 */
package com.velberia.archive.binding;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;

class ViewClickObservable extends Observable<View> {

    private final View view;

    ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super View> observer) {
        // Must run on the main thread; otherwise the observer gets onError and no listener is set.
        if (Preconditions.checkMainThread(observer)) {
            ViewClickListener listener = new ViewClickListener(view, observer);
            observer.onSubscribe(listener);
            view.setOnClickListener(listener);
        }
    }

    private class ViewClickListener extends io.reactivex.android.MainThreadDisposable implements View.OnClickListener {

        private final View view;
        private final Observer<? super View> observer;

        ViewClickListener(View view, Observer<? super View> observer) {
            super();
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks between dispose and the listener being cleared.
            if (!isDisposed()) {
                observer.onNext(v);
            }
        }

        @Override
        protected void onDispose() {
            view.setOnClickListener(null);
        }
    }
}
