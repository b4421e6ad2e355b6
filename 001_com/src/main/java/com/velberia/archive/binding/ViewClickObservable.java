package com.velberia.archive.binding;

import android.view.View;

import g.a.g_2;
import g.a.k_2;

class ViewClickObservable extends g_2<View> {

    private final View view;

    ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    protected void a(k_2<? super View> observer) {
        // Off the main thread, the observer gets an IllegalStateException and the view keeps its
        // current click listener.
        if (Preconditions.checkMainThread(observer)) {
            ViewClickListener listener = new ViewClickListener(view, observer);
            observer.a(listener);
            view.setOnClickListener(listener);
        }
    }

    /**
     * This is an inner, non-static class, so each listener also keeps its observable reachable.
     */
    private class ViewClickListener extends g.a.a.a_2 implements View.OnClickListener {

        private final View view;
        private final k_2<? super View> observer;

        ViewClickListener(View view, k_2<? super View> observer) {
            super();
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View v) {
            // Clicks are forwarded only while B_() returns false.
            if (!B_()) {
                observer.a_(v);
            }
        }

        @Override
        protected void i_() {
            // A View holds a single click listener, so this drops whichever listener is set now.
            view.setOnClickListener(null);
        }
    }
}
