/*
 * Adapts item clicks on an AdapterView into an Observable of clicked positions. Each subscription
 * installs its own listener, which is also the subscriber's Disposable; disposing it removes the
 * listener on the main thread.
 */
package com.velberia.archive.binding;

import android.view.View;
import android.widget.AdapterView;

import io.reactivex.Observable;
import io.reactivex.Observer;

final class ItemClickObservable extends Observable<Integer> {

    private final AdapterView<?> adapterView;

    ItemClickObservable(AdapterView<?> adapterView) {
        this.adapterView = adapterView;
    }

    @Override
    protected void subscribeActual(Observer<? super Integer> observer) {
        // Off the main thread the observer has already received an error, so no listener is
        // installed.
        if (Preconditions.checkMainThread(observer)) {
            ItemClickListener listener = new ItemClickListener(adapterView, observer);
            observer.onSubscribe(listener);
            // setOnItemClickListener keeps a single listener, so a newer subscription replaces the
            // listener of an older one.
            adapterView.setOnItemClickListener(listener);
        }
    }

    static final class ItemClickListener extends io.reactivex.android.MainThreadDisposable implements AdapterView.OnItemClickListener {

        private final AdapterView<?> adapterView;
        private final Observer<? super Integer> observer;

        ItemClickListener(AdapterView<?> adapterView, Observer<? super Integer> observer) {
            super();
            this.adapterView = adapterView;
            this.observer = observer;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks arriving after dispose but before the listener is cleared are dropped.
            if (!isDisposed()) {
                observer.onNext(position);
            }
        }

        @Override
        protected void onDispose() {
            adapterView.setOnItemClickListener(null);
        }
    }
}
