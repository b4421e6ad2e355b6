package com.velberia.mail.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.mail.MailIntentService;

public abstract class PreferencesBase {

    private final String prefsName;
    private final SharedPreferences prefs;
    public final Context appContext;
    private final SharedPreferences.Editor prefsEditor;

    /** Key for the prefs version */
    private final static String PREF_KEY_PREFS_VERSION = "prefs-version-number";

    protected PreferencesBase(Context context, String prefsName) {
        this.appContext = context.getApplicationContext();
        // Shared preferences names may not contain path separators, so each '/' becomes a
        // backslash: "Folder-a-x/y" gives "Folder-a-x\y".
        this.prefsName = prefsName.replaceAll("/", "\\\\");
        prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        // One editor serves the whole life of the object and every setter batches into it. Any
        // apply or commit therefore writes all pending changes, including the version number.
        prefsEditor = prefs.edit();
        int oldVersion = getPrefsVersion();
        int newVersion = 3; // always use the highest possible version here when done upgrading
        // Runs from the base constructor, before subclass fields are assigned, so overrides see
        // them as null or default values.
        onVersionUpgrade(oldVersion, newVersion);
        setPrefsVersion(newVersion);

        // The upgrade task runs at most once per process. Global prefs are initialised only by the
        // call that actually ran it.
        if (!isGlobalPrefsReady()) {
            if (UpgradeHandlerHolder.getUpgradeHandler().runOnce(context, oldVersion, newVersion))
                initGlobalPrefs();
        }
    }

    protected Context getAppContext() {
        return appContext;
    }

    protected SharedPreferences getPrefs() {
        return prefs;
    }

    protected SharedPreferences.Editor getPrefsEditor() {
        return prefsEditor;
    }

    /**
     * Return the prefs version
     */
    private int getPrefsVersion() {
        return prefs.getInt(PREF_KEY_PREFS_VERSION, 0);
    }

    /**
     * Set the prefs version
     * @param version the version to set
     */
    private void setPrefsVersion(int version) {
        // The put stays pending in the shared editor unless some backup key exists. In that case a
        // later apply or commit through the same editor writes it.
        getPrefsEditor().putInt(PREF_KEY_PREFS_VERSION, version);
        if (hasBackupKeys())
            getPrefsEditor().apply();
    }

    protected boolean isGlobalPrefsReady() {
        return UnifiedEmailPreferences.getInstance(appContext).isGlobalPrefsReady();
    }

    protected void initGlobalPrefs() {
        UnifiedEmailPreferences.getInstance(appContext).initGlobalPrefs();
    }

    /**
     * Executed onCreate when a version upgrade is performed (including when no old version exists).
     * Can be executed with (0, 0) to create an instance.
     * @param oldVersion prior version
     * @param newVersion current version
     */
    protected abstract void onVersionUpgrade(int oldVersion, int newVersion);

    public void clearPreferences() {
        // Clears every key, the version number included; commit blocks until the file is written.
        getPrefsEditor().clear().commit();
    }

    protected abstract boolean isBackupKey(String key);

    /**
     * Check for the key value other than version number
     */
    public boolean hasBackupKeys() {
        for (String k : getPrefs().getAll().keySet()) {
            if (isBackupKey(k))
                return true;
        }
        return false;
    }

    protected void notifyBackupDataChanged() {
        MailIntentService.broadcastBackupDataChanged(getAppContext());
    }
}
