package com.velberia.mail.utils;

import com.velberia.emailcommon.utility.FileUtils2;

/**
 * Where the office viewer installer is fetched from and saved to, when an attachment has no app to
 * open it: the public Download folder, as FileUtils2.APK_PATH names it. The installer is served
 * beside the app's own host.
 */
public class WpsDownloadConfig {
    public static final String APK_FILE_NAME = "moffice.apk";
    public static final String APK_FILE_PATH = FileUtils2.APK_PATH;
    public static final String DOWNLOAD_URL = URLMapController.hostUrl(null) + "/" + APK_FILE_NAME;
}
