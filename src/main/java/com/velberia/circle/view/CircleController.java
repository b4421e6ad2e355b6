/*
 * Holds the circle screen's current display mode and message type, and defines the Bundle keys
 * passed between circle views. Callers ask for a mode change through TriggerNewMode, which
 * forwards the request to the callback given to the constructor. The stored mode and type are
 * plain mutable fields that are changed only through their setters.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.os.Bundle;

public class CircleController {
    public static final int DISPLAY_MODE_ALL = 0;
    public static final int DISPLAY_MODE_MINE = 1;
    public static final int DISPLAY_MODE_OTHER = 2;
    public static final int DISPLAY_MODE_ONE = 3;

    private Context mContext;

    /**
     * Starts as DISPLAY_MODE_ALL; setDisplayMode stores any int without checking it against the
     * four mode constants.
     */
    private int mDisplayMode = DISPLAY_MODE_ALL;
    private DisplayModeChangeCallback mCallback;
    /**
     * Defaults to 1; CircleMessageAdapter reads it once in its constructor, so changing it later
     * does not affect an adapter that already exists.
     */
    private int mMsgType = 1;

    public static final String LOADER_ARG_EMAIL_ADDRESS = "loader_arg_email_address";
    // Bundle arg key for webview
    public static final String ARG_TITLE_FROM_WEBVIEW = "title";
    public static final String ARG_URL_FROM_WEBVIEW = "url";
    public static final String ARG_SHARE_URL_FROM_WEBVIEW = "share_url";
    public static final String ARG_SNIP_FROM_WEBVIEW = "snip";

    public static final String ARG_CIRCLE_MESSAGE = "circle_message";
    public static final String ARG_CIRCLE_MESSAGE_SERVERID = "circle_message_servierId";
    public static final String VOTE_RESULT_URL = "vote_result_url";

    public static final String ARG_IS_DETAIL_MODE = "detail_mode";
    public static final String ARG_TYPE_OF_BANNER = "type";
    /**
     * Uses the same "type" string as ARG_TYPE_OF_BANNER, so one Bundle can carry only one value
     * for both keys.
     */
    public static final String ARG_TYPE_OF_MESSAGE_NOTICE = "type";
    public static final String ARG_NOTIFICATION_SERVER_ID = "notification-server-id";
    public static final String ARG_NOTIFICATION_USER = "notification-user";

    public CircleController(DisplayModeChangeCallback callback) {
        mCallback = callback;
    }

    public interface DisplayModeChangeCallback {
        public void changeDisplayMode(int newDisplayMode, Bundle args);
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    public void setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public void setMsgType(int msgType) {
        mMsgType = msgType;
    }

    /**
     * Forwards straight to the callback and does not touch mDisplayMode, so getDisplayMode
     * reflects the new mode only if someone calls setDisplayMode as well.
     */
    public void TriggerNewMode(int newDisplayMode, Bundle args) {
        mCallback.changeDisplayMode(newDisplayMode, args);
    }

}
