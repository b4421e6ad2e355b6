/*
 * Tracks which screen mode the mail UI is in as one of thirteen integer codes (0 to 12), remembers
 * the mode before the last real change, and notifies registered listeners whenever a mode is
 * entered. Every enter method except enterNoAccountMode goes through setModeInternal, which drops
 * repeats, updates the previous mode, notifies listeners and reports the view to Analytics. Static
 * predicates sort any mode code into groups such as list, conversation, search or chat, and
 * instance wrappers apply them to the current mode. State round-trips through a Bundle, but only
 * conversation mode is ever written out.
 */
package com.velberia.mail.ui;

import android.os.Bundle;
import android.util.Log;

import com.google.common.collect.Lists;
import com.velberia.mail.analytics.Analytics;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewMode {
    public final static int UNKNOWN = 0;
    public final static int CONVERSATION_LIST = 1;
    public final static int SEARCH_RESULTS_LIST = 2;
    public final static int FILTED_SEARCH_RESULTS_LIST = 3;
    public final static int MERGED_CONVERSATION_LIST = 4;
    public static final int FILTED_MERGED_CONVERSATION_LIST = 5;
    public final static int CONVERSATION = 6;
    public final static int SEARCH_RESULTS_CONVERSATION = 7;
    public final static int WAITING_FOR_ACCOUNT_INITIALIZATION = 8;
    public final static int AD_LIST = 9;
    public static final int CHAT_FOR_MERGED_CONVERSATION = 10;
    public static final int FILTER_CONVERSATION_LIST = 11;
    public static final int UNFOCUS_CONVERSATION_LIST = 12;
    public static final String LOG_TAG = "ViewMode";

    private static final String VIEW_MODE_KEY = "view-mode";
    private static final String VIEW_PRE_MODE_KEY = "view-pre-mode";

    public static interface ModeChangeListener {
        void onViewModeChanged(int newMode);
    }
    /**
     * Indexed directly by mode code, so the order must match the constants above; entry 6, for
     * example, labels CONVERSATION. A code outside 0 to 12 makes any lookup here throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String MODE_NAMES[] = {
            "Unknown",
            "Conversation list",
            "Search results list",
            "filted Search Conversation List",
            "Merged Conversation List",
            "filted MERGED_CONVERSATION_LIST",
            "Conversation",
            "Search results conversation",
            "Waiting for sync",
            "Ad",
            "Chart for merge conversation",
            "Showing unread messages",
            "Showing eml messages"
    };
    /**
     * Listeners are called in registration order; add does not check for duplicates, so a listener
     * added twice is notified twice.
     */
    private final ArrayList<ModeChangeListener> mListeners = Lists.newArrayList();
    private int mMode = UNKNOWN;
    /**
     * Mode in effect before the latest change to a different mode; stays UNKNOWN until the first
     * such change.
     */
    private int mPreMode = UNKNOWN;
    @Override
    public String toString() {
        // Also forms the view name sent to Analytics on each mode change, for example
        // "ViewMode[mode=Conversation]".
        return ("[mode=" + MODE_NAMES[mMode] + "]");
    }
    /**
     * Returns the human-readable String representation of the current {@link #mMode}.
     *
     * @return a String
     */
    public String getModeString() {
        return MODE_NAMES[mMode];
    }
    /**
     * Returns the human-readable String representation of the current {@param mode}.
     *
     * @return a String
     */
    public static String getModeString(int mode) {
        return MODE_NAMES[mode];
    }

    public void addListener(ModeChangeListener listener) {
        mListeners.add(listener);
    }

    private void dispatchModeChange() {
        // Iterating a copy lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException on the live list.
        ArrayList<ModeChangeListener> listeners = new ArrayList<ModeChangeListener>(mListeners);
        Iterator<ModeChangeListener> i = listeners.iterator();
        while (i.hasNext()) {
            ModeChangeListener listener = i.next();
			assert (listener != null);
            listener.onViewModeChanged(mMode);
        }
    }

    public void enterConversationListMode() {
        setModeInternal(CONVERSATION_LIST);
    }

    public void enterMergedConversationListMode() {
        setModeInternal(MERGED_CONVERSATION_LIST);
    }

    public void enterFiltedMergedConversationListMode() {
        setModeInternal(FILTED_MERGED_CONVERSATION_LIST);
    }

    public void enterConversationMode() {
        setModeInternal(CONVERSATION);
    }

    public void enterSearchResultsListMode() {
        setModeInternal(SEARCH_RESULTS_LIST);
    }

    public void enterMergedSearchResultsListMode() {
        // Enters code 3, FILTED_SEARCH_RESULTS_LIST.
        setModeInternal(FILTED_SEARCH_RESULTS_LIST);
    }

    public void enterSearchResultsConversationMode() {
        setModeInternal(SEARCH_RESULTS_CONVERSATION);
    }

    public void enterWaitingForInitializationMode() {
        setModeInternal(WAITING_FOR_ACCOUNT_INITIALIZATION);
    }

    public void enterUnreadConversationListMode(){
        setModeInternal(FILTER_CONVERSATION_LIST);
    }

    public void enterAdListMode() {
        setModeInternal(AD_LIST);
    }

    public void enterChatMode() {
        setModeInternal(CHAT_FOR_MERGED_CONVERSATION);
    }

    /**
     * Takes any int without a range check; a code above 12 is stored and dispatched, and the later
     * name lookup in toString throws.
     */
    public void enterMode(int mode) {
        setModeInternal(mode);
    }

    public void enterNoAccountMode() {
        // Sets the field directly, so listeners are not notified, mPreMode is unchanged and
        // nothing is sent to Analytics.
        mMode = UNKNOWN;
    }

    public int getMode() {
        return mMode;
    }
    public int getPreMode() {
        return mPreMode;
    }

    public boolean isListMode() {
        return isListMode(mMode);
    }

    public static boolean isListMode(int mode) {
        // Chat, conversation, waiting and unknown modes are the codes not counted as lists here.
        return mode == CONVERSATION_LIST || mode == SEARCH_RESULTS_LIST
                || mode == FILTED_SEARCH_RESULTS_LIST
                || mode == MERGED_CONVERSATION_LIST
                || mode == FILTED_MERGED_CONVERSATION_LIST
                ||mode==FILTER_CONVERSATION_LIST
                || mode == AD_LIST
                || mode == UNFOCUS_CONVERSATION_LIST;
    }

    public boolean isConversationListMode() {
        return mMode == CONVERSATION_LIST;
    }
     public boolean isConversaionUnfocusMode() {
         return mMode == UNFOCUS_CONVERSATION_LIST;
    }
    public static boolean isMergeSubjctOrFromMode(int mode) {
        // Only codes 4 and 5 count; chat code 10 does not, unlike isMergeConversation.
        return mode == FILTED_MERGED_CONVERSATION_LIST || mode==MERGED_CONVERSATION_LIST
                || mode == FILTED_MERGED_CONVERSATION_LIST;
    }
    public boolean isConversationMode() {
        return isConversationMode(mMode);
    }

    public boolean isChatMode(){
       return isChatMode(mMode) ;
    }

    public static boolean isConversationMode(int mode) {
        return mode == CONVERSATION || mode == SEARCH_RESULTS_CONVERSATION;
    }
    public static boolean isSearchMode(int mode) {
        return mode == SEARCH_RESULTS_LIST ||mode == SEARCH_RESULTS_CONVERSATION || mode == FILTED_SEARCH_RESULTS_LIST;
    }
    public static boolean isChatMode(int mode){
        return mode== CHAT_FOR_MERGED_CONVERSATION;
    }

    public static boolean isMergeConversation(int mMode) {
         // Counts chat code 10 and merged list 4, but not filtered merged list 5.
         return mMode == CHAT_FOR_MERGED_CONVERSATION ||mMode == MERGED_CONVERSATION_LIST;
    }

    public boolean isWaitingForSync() {
        return isWaitingForSync(mMode);
    }

    public static boolean isWaitingForSync(int mode) {
        return mode == WAITING_FOR_ACCOUNT_INITIALIZATION;
    }

    public boolean isAdOrCircularListMode(){
        return isAdOrCircularListMode(mMode);
    }

    public static boolean isAdOrCircularListMode(int mode){
        return mode == AD_LIST;
    }

    public static boolean isUnreadShowMode(int mode) {
        return mode== FILTER_CONVERSATION_LIST;
    }

    public void handleRestore(final Bundle savedState) {
        int mode = 0;
        if (savedState != null) {
            // A missing key and a saved UNKNOWN both leave the current mode untouched and send no
            // notification.
            mode = savedState.getInt(VIEW_MODE_KEY, UNKNOWN);
            if (mode != UNKNOWN)
                setModeInternal(mode);
            // Read after setModeInternal on purpose: that call sets mPreMode to the mode before
            // restore, and the saved value must overwrite it.
            int pre_mode = savedState.getInt(VIEW_PRE_MODE_KEY, UNKNOWN);
            if (pre_mode != UNKNOWN)
            mPreMode = pre_mode;
        }
    }

    public void handleSaveInstanceState(final Bundle outState) {
        // Only conversation mode is saved, so any other mode restores as no change.
        if (outState != null && mMode == ViewMode.CONVERSATION) {
            outState.putInt(VIEW_MODE_KEY, mMode);
            outState.putInt(VIEW_PRE_MODE_KEY, mPreMode);
        }
    }

    public void removeListener(ModeChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * This should only be called internally. All callers should use specific interface like
     * {@link #enterConversationListMode()} instead.
     *
     */
    private boolean setModeInternal(int mode) {
        boolean result = false;
        // the new mode is the same as the current one and should not be re executed, except
        // if it is in search results list mode
        if (mMode != mode || SEARCH_RESULTS_LIST == mode) {
            if (LogUtils.isLoggable(LOG_TAG, Log.DEBUG)) {
                // The Error instance is built only on the debug path, so it costs nothing when
                // debug logging is off.
                LogUtils.d(LOG_TAG, new Error(), "ViewMode: executing change old=%s new=%s", mMode, mode);
            } else {
                LogUtils.i(LOG_TAG, "ViewMode: executing change old=%s new=%s", mMode, mode);
            }
            // Guards the search re-entry case so mPreMode never becomes equal to mMode.
            if (mMode != mode)
                mPreMode = mMode;
            mMode = mode;
            // mMode is assigned first so a listener calling getMode sees the new value.
            dispatchModeChange();
            Analytics.getInstance().sendView("ViewMode"+toString());
            result = true;
        } else {
            // Debouncing
            if (LogUtils.isLoggable(LOG_TAG, Log.DEBUG)) {
                LogUtils.d(LOG_TAG, new Error(), "ViewMode: debouncing change attempt mode=%s and mMode = %s", mode, mMode);
            } else {
                LogUtils.i(LOG_TAG, "ViewMode: debouncing change attempt mode=%s and mMode=%s", mode, mMode);
            }
        }
        // False only when the call was dropped as a repeat; callers within this class ignore it.
        return result;
    }
}
