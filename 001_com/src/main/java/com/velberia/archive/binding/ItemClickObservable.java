package com.velberia.archive.binding;

import android.view.View;
import android.widget.AdapterView;

import g.a.g_2;
import g.a.k_2;

final class ItemClickObservable extends g_2<Integer> {

    private final AdapterView<?> adapterView;

    ItemClickObservable(AdapterView<?> adapterView) {
        this.adapterView = adapterView;
    }

    @Override
    protected void a(k_2<? super Integer> observer) {
        // Off the main thread, the observer gets an IllegalStateException and no listener is
        // installed.
        if (Preconditions.checkMainThread(observer)) {
            ItemClickListener listener = new ItemClickListener(adapterView, observer);
            // The listener reaches the observer before the AdapterView starts delivering clicks.
            observer.a(listener);
            adapterView.setOnItemClickListener(listener);
        }
    }

    static final class ItemClickListener extends g.a.a.a_2 implements AdapterView.OnItemClickListener {

        private final AdapterView<?> adapterView;
        private final k_2<? super Integer> observer;

        ItemClickListener(AdapterView<?> adapterView, k_2<? super Integer> observer) {
            super();
            this.adapterView = adapterView;
            this.observer = observer;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions are forwarded only while B_() returns false.
            if (!B_()) {
                observer.a_(position);
            }
        }

        @Override
        protected void i_() {
            // An AdapterView holds a single item click listener, so this clears whichever one is
            // current.
            adapterView.setOnItemClickListener(null);
        }
    }
}
