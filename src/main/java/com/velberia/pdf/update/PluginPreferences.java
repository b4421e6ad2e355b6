/*
 * Holds PDF plugin update state in a private SharedPreferences file behind a process-wide
 * singleton: the stored version, MD5 and address, the last update time, a download-success flag
 * and a consistency flag. Every setter uses apply(), so the write to disk is queued asynchronously
 * while reads see the new value at once.
 */
package com.velberia.pdf.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.AppInfo;

public class PluginPreferences {

    private static PluginPreferences instance;

    private final SharedPreferences preferences;

    private PluginPreferences(Context context) {
        this.preferences = context.getSharedPreferences("email_pdf_plug_update", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized lazy creation; the Context of the first call builds the instance, and later
     * calls ignore the Context they pass.
     */
    public static synchronized PluginPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PluginPreferences(context);
        }
        return instance;
    }

    public String getVersion() {
        // Returns an empty string when no version has been stored.
        return preferences.getString("version", "");
    }

    public void setVersion(String version) {
        preferences.edit().putString("version", version).apply();
    }

    /**
     * Empty when no MD5 has been stored; PluginUpdater.isUpToDate compares this against a fresh
     * hash of the zip.
     */
    public String getMd5(){
        return preferences.getString("md5", "");
    }

    public void setMd5(String md5) {
        preferences.edit().putString("md5", md5).apply();
    }

    public void setAddress(String url) {
        preferences.edit().putString("address", url).apply();
    }

    public void setLastUpdateTime(long time) {
        preferences.edit().putLong("pdf_plugin_last_update_time", time).apply();
    }

    public boolean isDownloadSuccess(){
        return preferences
                .getBoolean("download_success", false);
    }

    public void setDownloadSuccess(boolean downloadSuccess){
        preferences.edit().putBoolean("download_success", downloadSuccess).apply();
    }

    public boolean isAccountConsistent() {
        // The key is the app's version name, so the flag is kept per app version and reads false
        // after the version name changes, until it is set again.
        String versionName = AppInfo.getInstance(EmailApplication.getInstance()).getVersionName();
        return preferences.getBoolean(versionName, false);
    }

    public void setAccountConsistent(boolean is){
        String versionName = AppInfo.getInstance(EmailApplication.getInstance()).getVersionName();
        preferences.edit().putBoolean(versionName, is).apply();
    }
}
