package com.velberia.mail.ui;

import android.view.View;

/**
 * Defines an item that a {@link ConversationSwipeController} instance can manipulate via swiping.
 */
public interface SwipeableItem {

    void dismiss(boolean resetSwipeView, boolean permanent);

    /**
     * Returns whether a view associated with {@link SwipeableItem} is allowed to be dismissed.
     */
    boolean canChildBeDismissed();

    /**
     * Returns the swipeable view that participates in the swipe animations.
     *
     * @return the swipeable view
     */
    SwipeableView getSwipeableView();

    /**
     * Container class for a swipeable view.
     */
    public static class SwipeableView {

        /**
         * Wraps the given {@code view} in a container that will be treated as the source view in
         * swipe operations.
         */
        public static SwipeableView wrap(View view) {
            // A clickable view consumes the down event, so it keeps receiving the rest of the
            // gesture.
            view.setClickable(true);
            return new SwipeableView(view);
        }

        private final View view;

        private SwipeableView(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * Vertical movement must exceed this distance, and 1.2 times the horizontal movement, before
     * the controller gives the gesture to list scrolling.
     */
    float getMinAllowScrollDistance();

}
