package com.velberia.mail.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.email.statistics.MailStatistics;

import java.util.ArrayList;

/**
 * The user's actions the app counts (opening a mail, the drawer, attachments ...) and the one-time
 * tips it shows next to a view (swipe, reminder, undo ...). A tip shown once is not shown again;
 * an instance is one tip on screen, and closing it tells the tip listeners its key.
 */
public class ActionTracker {

    /** Hears the key of a tip that was closed. */
    public interface TipListener {
        void onTipClosed(String tipKey);
    }

    /** Hears the actions tracked with {@link #trackAction(String)}. */
    public interface Listener {
        void onAction(String key);
    }

    // Actions counted
    public static final String MAIL_OPEN_CLICK = "WPSMAIL_OPEN_CLICK";
    public static final String MAIL_OPEN_LIST = "WPSMAIL_OPEN_LIST";
    public static final String MAIL_OPEN_LOAD = "WPSMAIL_OPEN_LOAD";
    public static final String MAIL_OPEN_SHOW = "WPSMAIL_OPEN_SHOW";
    public static final String DRAWER = "WPSMAIL_DRAWER";
    public static final String ACCOUNT = "WPSMAIL_DRAWER_ACCOUNT";
    public static final String FOLDER = "WPSMAIL_DRAWER_FOLDER";
    public static final String CLOUD = "WPSMAIL_DRAWER_CLOUD";
    public static final String SCROLL = "WPSMAIL_SCROLL";
    public static final String MESSAGE_SCROLL = "WPSMAIL_MESSAGE_SCROLL";
    public static final String QUICK_BUTTON_CLICK = "WPSMAIL_QUICK_BUTTON";
    public static final String EVENT_ATTACHMENT_CLICK = "WPSMAIL_ATT_CLICK";
    public static final String EVENT_ATTACHMENT_LIST = "WPSMAIL_ATT_LIST";
    public static final String EVENT_ATTACHMENT_VISIBLE = "WPSMAIL_ATT_VISIBLE";
    public static final String MORE_MENU_EVENT = "WPSMAIL_MORE_MENU";
    public static final String CLASSIFY_MENU_EVENT = "WPSMAIL_CLASSIFY_MENU";
    public static final String MARK_SENDER_EVENT = "WPSMAIL_MARK_SENDER";
    public static final String ACTION_ENTER_IMPORTANT_MODE = "enter_important_mode";
    public static final String MIGRATION = "migration";
    public static final String KEY = "login";

    // Tips and guides, shown once each
    public static final String SWIPE_TIP_KEY = "swipe";
    public static final String REMINDER_TIP_KEY = "reminder";
    public static final String UNDO_TIP_KEY = "undo";
    public static final String GMAIL_TIP_KEY = "gmail";
    public static final String EXTRA_TIP_KEY = "extra";
    public static final String TIP_ENCRYPT = "encrypt";
    public static final String TIP_INLINE = "inline";
    public static final String TIP_HEADER = "header";
    public static final String TIP_INVOICE = "invoice";
    public static final String ENCRYPT_GUIDE_TAG = "encrypt_guide";
    public static final String IMPORTANT_GUIDE_TAG = "important_guide";

    private static final String PREFS = "action_tracker";
    private static final ArrayList<TipListener> sTipListeners = new ArrayList<TipListener>();
    private static Listener sListener;

    private final String key;
    private final PopupWindow popupWindow;

    private ActionTracker(String key, PopupWindow popupWindow) {
        this.key = key;
        this.popupWindow = popupWindow;
    }

    /** Counts the action. */
    public static void track(String event) {
        MailStatistics.logEvent(event);
    }

    /** Counts the action and tells the listener. */
    public static void trackAction(String action) {
        MailStatistics.logEvent(action);
        if (sListener != null) {
            sListener.onAction(action);
        }
    }

    /** Counts an action that happens often (a scroll, a menu shown). */
    public static void record(String event) {
        MailStatistics.logEvent(event);
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static void addTipListener(TipListener listener) {
        synchronized (sTipListeners) {
            if (listener != null && !sTipListeners.contains(listener)) {
                sTipListeners.add(listener);
            }
        }
    }

    public static void removeTipListener(TipListener listener) {
        synchronized (sTipListeners) {
            sTipListeners.remove(listener);
        }
    }

    public static void register(TipListener listener) {
        addTipListener(listener);
    }

    public static void unregister(TipListener listener) {
        removeTipListener(listener);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isShown(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /**
     * Shows the tip of that key under the anchor, once: its text is the string "tip_KEY". Returns
     * null when it was shown before, has no text or has no anchor.
     */
    public static ActionTracker show(Activity activity, View anchor, final String key,
            final PopupWindow.OnDismissListener dismissListener) {
        if (activity == null || anchor == null || isShown(activity, key)) {
            return null;
        }
        final int textId = activity.getResources().getIdentifier("tip_" + key, "string",
                activity.getPackageName());
        if (textId == 0) {
            return null;
        }
        prefs(activity).edit().putBoolean(key, true).apply();
        final TextView text = new TextView(activity);
        text.setText(textId);
        final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        final ActionTracker tip = new ActionTracker(key, popup);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                tip.notifyClosed();
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.showAsDropDown(anchor);
        return tip;
    }

    private void notifyClosed() {
        final ArrayList<TipListener> listeners;
        synchronized (sTipListeners) {
            listeners = new ArrayList<TipListener>(sTipListeners);
        }
        for (TipListener l : listeners) {
            l.onTipClosed(key);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /** Closes the tip. */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void finish() {
        dismiss();
    }
}
