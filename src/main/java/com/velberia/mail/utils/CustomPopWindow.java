package com.velberia.mail.utils;

import java.util.ArrayList;

/**
 * A one-time guide of the mail list screens (Utils.showUserGuide), known by its flag. Any screen
 * can ask for a guide to close by its flag; the screen that shows it listens and dismisses it.
 */
public class CustomPopWindow {
    public static final String EMAIL_TITLE = "email_title";
    public static final String EMAIL_TOLEFT = "email_toleft";
    public static final String EMAIL_TORIGHT = "email_toright";
    public static final String IMPORTANT_EMAIL = "important_email";
    public static final String GMAIL_GUIDE = "gmail_guide";
    public static final String DOMAIN_GUIDE = "domain_guide";
    public static final String CATEGORY = "category";
    public static final String REPLY = "reply";
    public static final String PDF_SIGIN_GUIDE = "pdf_sign_guide";

    public interface OnCustDismissListener {
        void onDismiss(String guideFlag);
    }

    private static final ArrayList<OnCustDismissListener> sListeners = new ArrayList<OnCustDismissListener>();

    private final ActionTracker mTip;

    CustomPopWindow(ActionTracker tip) {
        mTip = tip;
    }

    public static void addCustomDismissListener(OnCustDismissListener listener) {
        synchronized (sListeners) {
            if (listener != null && !sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    public static void removeCustomDissmissListener(OnCustDismissListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }

    /** Asks the screens to close the guide of that flag. */
    public static void notifyCustomDissmissListener(String guideFlag) {
        final ArrayList<OnCustDismissListener> listeners;
        synchronized (sListeners) {
            listeners = new ArrayList<OnCustDismissListener>(sListeners);
        }
        for (OnCustDismissListener listener : listeners) {
            listener.onDismiss(guideFlag);
        }
    }

    public void dissmiss() {
        mTip.dismiss();
    }
}
