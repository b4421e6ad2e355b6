/*
 * Keeps a process-wide list of message web views and, while auto-translate is on and views are
 * registered, listens to the clipboard through ClipboardWatcher so copied text is shown in a
 * translate popup over each view. setEnabled saves the flag and starts or stops the watch when
 * views exist; addWebView starts the watch whenever the flag is on, and removeWebView stops it and
 * releases the popup once the list is empty. onTextCopied is the callback end of that path and
 * also drops views whose activity is gone.
 */
package com.velberia.translate;

import android.app.Activity;
import android.content.Context;

import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.browse.MessageWebView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.translate.clipboard.ClipboardListener;
import com.velberia.translate.clipboard.ClipboardWatcher;
import com.velberia.translate.view.TranslatePopup;

import java.util.ArrayList;
import java.util.Iterator;

public class TranslationManager implements ClipboardListener {

    private static TranslationManager instance;

    /**
     * Application context, so the singleton does not hold on to an activity.
     */
    private Context context;
    private boolean enabled;
    /**
     * Add and remove synchronize on this list.
     */
    private ArrayList<MessageWebView> webViews;

    private TranslationManager(Context context) {
        this.context = context.getApplicationContext();
        webViews = new ArrayList<>();
        // The initial flag comes from the saved auto-translate preference.
        enabled = UnifiedEmailPreferences.getInstance(context).isAutoTranslate();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static TranslationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TranslationManager(context);
        }

        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean isEnabled) {
        // Nothing happens when the value is unchanged, so the preference write, watch change and
        // statistics event occur only on a real switch.
        if (isEnabled != enabled) {
            UnifiedEmailPreferences.getInstance(context).setAutoTranslate(isEnabled);
            enabled = isEnabled;
            if (isEnabled) {
                // The watch runs only while there is a view to show the popup on.
                if (webViews.size() > 0) {
                    startClipboardWatch();
                }
                MailStatistics.logEvent("WPSMAIL_GS18");
            } else {
                if (webViews.size() > 0) {
                    stopClipboardWatch();
                }
                MailStatistics.logEvent("WPSMAIL_GS17");
            }
        }
    }

    public void addWebView(MessageWebView messageWebView) {
        synchronized (webViews) {
            if (!webViews.contains(messageWebView)) {
                webViews.add(messageWebView);
            }
        }
        // Starting again for each added view is harmless because ClipboardWatcher.startListening
        // removes its registration before adding it again.
        if (enabled) {
            startClipboardWatch();
        }
    }

    public void removeWebView(MessageWebView messageWebView) {
        synchronized (webViews) {
            webViews.remove(messageWebView);
        }
        // With the last view gone, listening stops and the shared popup is released.
        if (webViews.size() == 0) {
            stopClipboardWatch();
            TranslatePopup.release();
        }
    }

    private void startClipboardWatch() {
        ClipboardWatcher.getInstance(context).startListening(this);
    }

    private void stopClipboardWatch() {
        ClipboardWatcher.getInstance(context).stopListening();
    }

    @Override
    public void onTextCopied(String content) {
        if (enabled && webViews.size() > 0) {
            Iterator<MessageWebView> iterator = webViews.iterator();
            for (; iterator.hasNext(); ) {
                MessageWebView re = iterator.next();
                // Each view's context is cast to Activity, so registered views must be hosted in
                // an activity.
                Context context = re.getContext();
                if (context != null && !ActivityUtils.isActivityDestroyed((Activity) context) && ((Activity) context).getWindow() != null) {
                    TranslatePopup.getInstance(context).show(re, content);
                } else {
                    // Views whose activity is destroyed or has no window are removed through the
                    // iterator, which avoids a ConcurrentModificationException during the loop.
                    iterator.remove();
                }
            }
        }
    }
}
