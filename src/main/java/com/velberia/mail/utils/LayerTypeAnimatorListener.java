package com.velberia.mail.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener that changes a view's layer type at the start and end of an animation.
 */
public class LayerTypeAnimatorListener extends AnimatorListenerAdapter {

    private final View view;

    /**
     * @param view target that requires LAYER_TYPE_HARDWARE for its duration
     */
    public LayerTypeAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Always ends at LAYER_TYPE_NONE, whatever layer type the view had before the animation
        // started.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
