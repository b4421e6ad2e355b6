/*
 * Wraps one private SharedPreferences file that records the PDF plugin's version, MD5, download
 * address, last update time and download outcome. A lazily created process-wide instance owns the
 * file. Getters return an empty string, 0 or false for keys never written, and setters commit with
 * apply. The auto-update flag is keyed by the running app's version name, so each app version
 * keeps its own flag.
 */
package com.velberia.pdf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.AppDeviceInfoBasic;

public class PDFPluginPreferences {
    /** pdf更新文件 */
    public static final String EMAIL_PDF_PLUGIN_UPDATE_FILENAME = "email_pdf_plug_update";
    /** pdf插件需要的cpu类型 */
    public static final String EMAIL_PDF_PLUGIN_CPU = "cpu";

    /**
     * These key strings also serve as the request parameter names and the JSON field names that
     * PDFPluginUtils reads from the server reply.
     */
    public static final String EMAIL_PDF_PLUGIN_MD5 = "md5";

    public static final String EMAIL_PDF_PLUGIN_DOWNLOAD_ADDRESS = "address";

    public static final String EMAIL_PDF_PLUGIN_VERSION = "version";

    public static final String EMAIL_PDF_PLUGIN_LAST_UPDATE_TIME = "pdf_plugin_last_update_time";

    public static final String EMAIL_PDF_PLUGIN_DOWNLOAD_SUCCESS = "download_success";

    public static final String EMAIL_PDF_PLUGIN_FILE_CONSISTENT = "consistent";

    public static final String EMAIL_PDF_PLUGIN_IS_LATEST = "updated";
    private final SharedPreferences mSharedPreferences;
    private static PDFPluginPreferences sPreferences;



    /**
     * Synchronized so concurrent first calls build only one instance; the context given on that
     * first call opens the file, and later context arguments are ignored.
     */
    public static synchronized PDFPluginPreferences getPreferences(Context context){
        if(sPreferences==null){
            sPreferences = new PDFPluginPreferences(context);
        }
        return sPreferences;
    }

    public static SharedPreferences getSharedPreferences(Context context){
        return getPreferences(context).mSharedPreferences;
    }

    /**
     * MODE_PRIVATE limits the file to this app, and every getter and setter works on this same
     * file.
     */
    private PDFPluginPreferences(Context context){
        mSharedPreferences = context.getSharedPreferences(EMAIL_PDF_PLUGIN_UPDATE_FILENAME,
                Context.MODE_PRIVATE);
    }

    public String getPluginVersion(){
        return mSharedPreferences.getString(EMAIL_PDF_PLUGIN_VERSION,"");
    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background, so a getter
     * called right after sees the new value.
     */
    public void setPluginVersion(String version){
        mSharedPreferences.edit().putString(EMAIL_PDF_PLUGIN_VERSION,version).apply();
    }

    public String getPluginMD5(){
        return  mSharedPreferences.getString(EMAIL_PDF_PLUGIN_MD5,"");
    }

    public void setPluginMD5(String version){
        mSharedPreferences.edit().putString(EMAIL_PDF_PLUGIN_MD5,version).apply();
    }

    public String getPluginAddresss(){
       return mSharedPreferences.getString(EMAIL_PDF_PLUGIN_DOWNLOAD_ADDRESS,"");
    }

    public void setPluginAddress(String version){
        mSharedPreferences.edit().putString(EMAIL_PDF_PLUGIN_DOWNLOAD_ADDRESS,version).apply();
    }

   /**
    * Returns 0 when no update time has ever been stored.
    */
   public long getPluginLatestUpdateTime(){
       return  mSharedPreferences.getLong(
               EMAIL_PDF_PLUGIN_LAST_UPDATE_TIME,0);
   }

    public void setPluginLatestUpdateTime(long lastUpdateTime){
        mSharedPreferences.edit()
                .putLong(EMAIL_PDF_PLUGIN_LAST_UPDATE_TIME,lastUpdateTime).apply();
    }

    public boolean getPluginDownloadSuccess(){
        return mSharedPreferences.getBoolean(EMAIL_PDF_PLUGIN_DOWNLOAD_SUCCESS,false);
    }

    public void setPluginDownloadSuccess(boolean success){
        mSharedPreferences.edit().putBoolean(EMAIL_PDF_PLUGIN_DOWNLOAD_SUCCESS,success).apply();
    }


    /**
     * Because the key is the current version name, this reads false after an app upgrade until it
     * is set for the new version; keys from older versions remain in the file.
     */
    public boolean getPluginHasAutoUpdate(){
        String versionCode = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance()).
                getAppVersionName();
        return mSharedPreferences.getBoolean(versionCode,false);
    }

    public void setPluginHasAutoUpdate(boolean success){

        String versionCode = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance()).
                getAppVersionName();
        mSharedPreferences.edit().putBoolean(versionCode,success).apply();
    }
}
