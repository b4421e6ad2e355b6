/*
 * Drives a delayed loading overlay for a fragment: show posts a runnable that, after a delay read
 * from resources, makes the background view visible and starts the progress bar, and hide or
 * hideWithCallback later removes it, fading the background out. Timing lives in startTime, which
 * is -1 while the overlay is not on screen and otherwise the moment it appeared. A hide that
 * arrives before the delayed show has run cancels it. A hide that arrives too soon is deferred
 * until the minimum show time has passed. bindViews must run before any show or hide, since both
 * views are used without null checks.
 */
package com.velberia.mail.secureconversation.actionbar;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.mail.ui.ConversationRunnable;
import com.velberia.mail.utils.MailUtils;

/**
 * Shows and hides the loading screen of a conversation view.
 */
public class LoadingIndicator {

    /**
     * Milliseconds read from resources on the first delayed show and shared by every instance; -1
     * means they have not been read yet.
     */
    private static int showDelay = -1;
    private static int minShowTime = -1;
    private final Handler handler;
    private final Fragment fragment;
    private KingSoftProgressBar progressBar;
    private View backgroundView;
    private Runnable delayedShow;

    /**
     * Moment the overlay became visible, or -1 while it is hidden or still waiting on the delayed
     * show; hideWithCallback chooses its path from this value.
     */
    private long startTime = -1;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean suppressed = false;

    public LoadingIndicator(Fragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            startTime = System.currentTimeMillis();
            progressBar.setLoadingStatus(true);
        } else {
            startTime = -1;
            progressBar.setLoadingStatus(false);
        }
    }

    public void bindViews(View view) {
        backgroundView = view.findViewById(R.id.background_view);
        progressBar = (KingSoftProgressBar) view.findViewById(R.id.loading_progress);
    }

    public void show(boolean withDelay) {
        if (withDelay) {
            if (showDelay == -1) {
                Resources res = fragment.getResources();
                showDelay = res.getInteger(R.integer.conversationview_show_loading_delay);
                minShowTime = res.getInteger(R.integer.conversationview_min_show_loading);
            }
            // The runnable is created once and reused, so hideWithCallback can remove it by
            // reference.
            if (delayedShow == null) {
                delayedShow = new ConversationRunnable("delayedShow", fragment) {
                    @Override
                    public void go() {
                        backgroundView.setVisibility(View.VISIBLE);
                        setLoading(true);
                    }
                };
            }
            // Each call posts the same runnable object again, and removeCallbacks in
            // hideWithCallback drops all of its pending posts at once.
            handler.postDelayed(delayedShow, showDelay);
        }
    }

    /**
     * Hides the loading screen once it has been shown for at least the minimum show time.
     */
    public void hide() {
        hideWithCallback(null);
    }

    public void hideWithCallback(final Runnable callback) {
        // Still -1 means the delayed show has not run, so the pending show is cancelled and the
        // overlay hides at once without waiting for a minimum time.
        if (startTime == -1) {
            // hide the loading progress even though it might be running
            if (delayedShow != null) {
                handler.removeCallbacks(delayedShow);
            }
            setLoading(false);
            hideLoading(callback);
        } else {
            // Math.abs keeps the value non-negative if the wall clock moved backwards.
            final long elapsed = Math.abs(System.currentTimeMillis() - startTime);
            if (elapsed > minShowTime) {
                hideLoading(callback);
            } else {
                // Example: with a minimum of 500 ms and 200 ms elapsed, the hide is posted to run
                // 300 ms later.
                handler.postDelayed(new ConversationRunnable("dismissLoadingStatus",fragment) {
                    @Override
                    public void go() {
                        hideLoading(callback);

                    }
                }, Math.abs(minShowTime - elapsed));
            }
        }
    }

    /**
     * Hides without a callback, then drops every pending callback and message on the supplied
     * handler, including ones this class did not post.
     */
    public void cancel() {
        // turn off the loading animation
        hideLoading(null);
        // cancel any posted runnables
        handler.removeCallbacksAndMessages(null);
    }


    public boolean isSuppressed() {
        return suppressed;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    private void hideLoading(final Runnable callback) {
        // Resetting first means any later hide takes the immediate path.
        startTime = -1;

        progressBar.setLoadingStatus(false);

        // A background that never became visible needs no fade, so the callback runs straight
        // away.
        if (backgroundView.getVisibility() == View.VISIBLE) {
            fadeOut(callback);
        } else {
            if (callback != null) {
                callback.run();
            }
        }
    }

    private void fadeOut(final Runnable callback) {
        // Without an attached fragment there may be no activity to load the animator from, so the
        // view is hidden directly.
        if (!fragment.isAdded()) {
            // Fragment is gone. Just set the view hidden and skip the animation
            backgroundView.setVisibility(View.GONE);
            if (callback != null) {
                callback.run();
            }
            return;
        }

        // The hardware layer is kept only for the fade and reset to none when the animation ends.
        MailUtils.enableHardwareLayer(backgroundView);
        final Animator animator = AnimatorInflater.loadAnimator(
                fragment.getActivity().getApplicationContext(), R.anim.fade_out);
        animator.setTarget(backgroundView);
        animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    backgroundView.setVisibility(View.GONE);
                    backgroundView.setLayerType(View.LAYER_TYPE_NONE, null);
                    if (callback != null) {
                        callback.run();
                    }
                }
        });
        animator.start();
    }
}
