package com.velberia.mail.ui;

import android.view.View;

/**
 * Implemented by list item views that take part in swipe handling. The swipe moves the view
 * returned by getSwipeableView.
 */
public interface SwipeableItemView {
    /**
     * Called to allow this item view to interpose on the swipe handling and optionally veto
     * it by returning false. Returning true allows the swipe.
     */
    boolean canChildBeDismissed();

    float getMinAllowScrollDistance();

    SwipeableView getSwipeableView();

    void dismiss(boolean toRight, boolean toDelete);

    public static class SwipeableView {
        private final View mView;

        /**
         * Force clients to use this static method.
         * @param v the swipeable view
         */
        public static SwipeableView from(View v) {
            // Ensure that the view can receive click events even if the item implementer
            // didn't --- it's needed for swipeableview behavior.
            v.setClickable(true);
            return new SwipeableView(v);
        }

        /**
         * Private, so every instance comes through from() and its view has been made clickable.
         */
        private SwipeableView(View v) {
            mView = v;
        }

        public View getView() { return mView; }
    }
}
