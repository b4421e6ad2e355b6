package com.velberia.mail.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.utils.MailUtils;

/**
 * Detects a rightward swipe that starts at the left screen edge and turns it into a back press. On
 * large screens the gesture is ignored. All gesture state is static, so only one gesture is
 * tracked at a time across every activity that uses this helper.
 */
public class SwipeBackHelper {
    private static VelocityTracker velocityTracker = null;
    private static float startX = 0.0f;
    private static float startY = 0.0f;
    private static float currentX = 0.0f;
    private static float currentY = 0.0f;

    /**
     * Returns true only for the move event that triggers the back press. Every other event returns
     * false, so the caller still dispatches it.
     */
    public static boolean handleSwipeBack(Activity activity, MotionEvent ev) {
        boolean isConsume = false;
        if (!(activity == null || MailUtils.isLargeScreen(activity.getResources()))) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any tracker left over from an earlier gesture is dropped before a new one
                    // starts.
                    releaseVelocityTracker();
                    startX = ev.getRawX();
                    startY = ev.getRawY();
                    // Velocity is tracked only for touches that begin within 35 raw pixels of the
                    // left edge. Move events for any other touch are ignored, because the tracker
                    // stays null.
                    if (startX < 35.0f) {
                        trackVelocity(ev);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    releaseVelocityTracker();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                        currentX = ev.getRawX();
                        currentY = ev.getRawY();
                        int slideLength = (int) (currentX - startX);
                        int lastingLength = (int) (currentY - startY);
                        int verticalVelocity = getVerticalVelocity();
                        // For example, a touch starting at (20, 500) that moves to (250, 560)
                        // gives a slide of 230 and a vertical drift of 60. If the vertical speed
                        // is under 1000 pixels per second, that counts as a back swipe.
                        if (slideLength > 200 && lastingLength < 100 && lastingLength > -100 && verticalVelocity < 1000) {
                            if (activity instanceof MailActivity) {
                                MailStatistics.logEvent("WPSMAIL_CON_23");
                            }
                            activity.onBackPressed();
                            resetSwipe();
                            // Releasing the tracker here stops later move events from the same
                            // touch from firing another back press.
                            releaseVelocityTracker();
                            isConsume = true;
                            break;
                        }
                    }
                    break;
            }
        }
        return isConsume;
    }

    private static void resetSwipe() {
        startX = 0.0f;
        startY = 0.0f;
        currentX = 0.0f;
        currentY = 0.0f;
    }

    private static void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private static void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Passing 1000 to computeCurrentVelocity gives pixels per second. Only the speed matters, so
     * the sign is dropped. With no tracker the result is 0.
     */
    private static int getVerticalVelocity() {
        int ayv = 0;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            ayv = Math.abs((int) velocityTracker.getYVelocity());
        }
        return ayv;
    }
}
