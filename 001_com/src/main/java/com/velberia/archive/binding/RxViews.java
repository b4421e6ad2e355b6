package com.velberia.archive.binding;

import android.view.View;
import android.widget.AdapterView;

import g.a.g_2;

import java.util.concurrent.TimeUnit;

public class RxViews {

    public static g_2<View> clicks(final View view) {
        Preconditions.checkNotNull(view, "view is null");
        return new ViewClickObservable(view);
    }

    /**
     * Uses a fixed 300 ms window. A null listener still subscribes but ignores clicks.
     */
    public static g.a.b.b_2 clicks(final View view, View.OnClickListener onClickListener) {
        return throttledClicks(view, 300, onClickListener);
    }

    /**
     * sampleTime is in milliseconds.
     */
    public static g_2<View> throttledClicks(final View view, long sampleTime) {
        return clicks(view).c(sampleTime, TimeUnit.MILLISECONDS);
    }

    public static g.a.b.b_2 throttledClicks(final View view, long sampleTime, final View.OnClickListener onClickListener) {
        return throttledClicks(view, sampleTime).b(new g.a.d.d_2<View>() {
            @Override
            public void a(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        }).f();
    }

    /**
     * Emits item positions. A null view throws NullPointerException before anything subscribes.
     */
    public static g_2<Integer> itemClicks(AdapterView view) {
        Preconditions.checkNotNull(view, "view is null");
        return new ItemClickObservable(view);
    }

    /**
     * Uses the same 300 ms window as clicks(View, listener).
     */
    public static g_2<Integer> throttledItemClicks(AdapterView view) {
        return itemClicks(view).c(300, TimeUnit.MILLISECONDS);
    }
}
