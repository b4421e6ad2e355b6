package com.velberia.email.upgrade;

import android.content.Context;

import com.velberia.email.Preferences;
import com.velberia.mail.prefs.RunOnceTask;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

import java.util.Set;

/**
 * The upgrade that PreferencesBase runs once per process: settings that the legacy Email
 * preferences kept (swipe, reply-all, senders whose images are shown, all deprecated there) move
 * into the unified preferences, when those come from an older version.
 */
public class EmailUpgradeTask extends RunOnceTask {

    @Override
    protected void onRunOnce(Context context, int oldVersion, int newVersion) {
        if (oldVersion >= newVersion) {
            return;
        }
        final Preferences legacy = Preferences.getPreferences(context);
        final UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(context);
        if (legacy.hasSwipeDelete()) {
            prefs.setConversationListSwipe(legacy.getSwipeDelete());
        }
        if (legacy.hasReplyAll()) {
            prefs.setDefaultReplyAll(legacy.getReplyAll());
        }
        final Set<String> senders = legacy.getWhitelistedSenderAddresses();
        if (!senders.isEmpty()) {
            prefs.setDisplayImages(senders);
        }
    }
}
