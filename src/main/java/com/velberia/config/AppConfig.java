package com.velberia.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.email.EmailApplication;

/**
 * Switches of the app's tips, kept in the "app_config" preferences.
 */
public class AppConfig {
    /** When set, sender names in the chat attachment list are not links. */
    public static boolean senderLinkDisabled = false;

    private static final String PREFS = "app_config";
    private static AppConfig instance;
    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig(EmailApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** Whether the "VIP expires soon" tip may be shown. */
    public boolean isVipTipEnabled() {
        return prefs.getBoolean("vip_tip_enabled", true);
    }

    /** Whether the user already opened the Gmail sync tip. */
    public boolean isGmailSyncTipClicked() {
        return prefs.getBoolean("gmail_sync_tip_clicked", false);
    }

    public void setGmailSyncTipClicked(boolean clicked) {
        prefs.edit().putBoolean("gmail_sync_tip_clicked", clicked).apply();
    }
}
