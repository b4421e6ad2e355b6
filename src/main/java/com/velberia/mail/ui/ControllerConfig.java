package com.velberia.mail.ui;

/**
 * What the list fragments and the list state need to know of the screen's modes: the view mode
 * shown, which list controller is shown and which one comes next, and the conversation actions
 * the list state hands on.
 * <p>
 * Controller and mode numbers: 1 mail list, 4 merged-sender list, 8 advertisement notices,
 * 10 filter list, 11 unfocused list, 14 to-do list (see {@link ControllerListFragment#createFragment}).
 */
public abstract class ControllerConfig {

    public static final int CONTROLLER_MAIL_LIST = 1;
    public static final int CONTROLLER_MERGE_SENDER = 4;
    public static final int CONTROLLER_AD_NOTICE = 8;
    public static final int CONTROLLER_FILTER = 10;
    public static final int CONTROLLER_UNFOCUSED = 11;
    public static final int CONTROLLER_TODO = 14;

    public abstract int getViewMode();

    public abstract void setViewMode(int mode);

    public abstract int getCurrentController();

    public abstract int getTargetController();

    /** True while the screen steps back to the list it came from. */
    public abstract boolean isGoingBack();

    public abstract String getFragmentTag();

    public abstract void showConversation();

    public abstract void reply();

    public abstract void replyAll();

    public abstract void forward();

    /** The modes that show a conversation list. */
    public static boolean isListMode(int mode) {
        return mode == CONTROLLER_MAIL_LIST || mode == CONTROLLER_MERGE_SENDER
                || mode == CONTROLLER_AD_NOTICE || mode == CONTROLLER_FILTER
                || mode == CONTROLLER_UNFOCUSED || mode == CONTROLLER_TODO
                || mode == ActivityController2.MODE_LIST_AFTER_SELECTION;
    }

    /** The lists reached from the bottom bar, as opposed to lists opened from another list. */
    public static boolean isPrimaryController(int controller) {
        return controller == CONTROLLER_MAIL_LIST || controller == CONTROLLER_UNFOCUSED;
    }
}
