package com.velberia.vip.paymember;

import android.view.View;

/**
 * The slide animation of the member pay dialogs: the content rises from the bottom when shown and
 * slides down again before the dialog is dismissed.
 */
public class MemberPayHelper {

    private static final long DURATION = 250;

    public interface MemberPayDismissListener {
        /** The slide-out has finished; the dialog may go now. */
        void onDismiss();
    }

    public static void animateIn(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setTranslationY(view.getHeight());
                view.animate().translationY(0).setDuration(DURATION).start();
            }
        });
    }

    public static void animateOut(View view, final MemberPayDismissListener listener) {
        view.animate().translationY(view.getHeight()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }).start();
    }
}
