/*
 * Wraps a caller's JSON payload with device and app details and posts it to a reporting server on
 * a background thread. initUploader must run first to store the application context; upload then
 * builds the envelope from DeviceInfo and hands its text to ReporterClient, logging but never
 * rethrowing a failure.
 */
package com.velberia.email.uploader;

import android.content.Context;

import com.velberia.email.logger.LogUtils;
import com.velberia.email.device.DeviceInfo;

import java.util.TimeZone;

import org.json.JSONObject;

public class ImportantDataUploader {

    public static final String LOG_TAG = "IMPORTANT_DATA_UPLOADER";

    /**
     * Shared by every upload thread; stays null until initUploader succeeds.
     */
    private static Context appContext = null;

    public static boolean initUploader(Context context){
        LogUtils.i(LOG_TAG, "Start init important data uploader!");
        if(context == null){
            LogUtils.e(LOG_TAG, "Context is null, init fail!");
            return false;
        }
        // The application context is kept so this static field does not hold a short-lived
        // context.
        ImportantDataUploader.appContext = context.getApplicationContext();
        LogUtils.i(LOG_TAG, "Init important data uploader success!");
        return true;
    }

    public static void upload(final JSONObject data){
        // Checked on the caller's thread, so a missing init throws to the caller instead of
        // failing inside the background thread.
        if(appContext == null){
            LogUtils.e(LOG_TAG, "Not init yet, throw runtime exception");
            throw new RuntimeException("Not init yet, please init first");
        }
        // Each call starts its own thread, so several uploads can run at once with no queue or
        // limit.
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject main = new JSONObject();
                    DeviceInfo deviceInfo = DeviceInfo.getInstance(appContext);
                    //data body
                    main.put("value", data);
                    //app version
                    main.put("version", deviceInfo.getVersionName());
                    //channel
                    main.put("channel", deviceInfo.getChannel());
                    //current system version
                    main.put("systemVersion", DeviceInfo.getOsVersion());
                    //current device unique id
                    main.put("uuid", deviceInfo.getDeviceId());
                    //current upload time
                    main.put("uploadTime", System.currentTimeMillis());
                    main.put("timezone", TimeZone.getDefault().getID());
                    String body = main.toString();
                    // A false result is not logged here because ReporterClient already logs why
                    // the upload failed.
                    if(send(body)){
                        LogUtils.i(LOG_TAG, "Send data to server success!");
                    }
                } catch (Exception e) {
                    // Any error in building or sending ends the thread after logging; the payload
                    // is not retried or saved.
                    LogUtils.e(LOG_TAG, "Send data to server fail! " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, "ImportantDataUploaderThread");
        uploadThread.start();
    }

    private static boolean send(String body){
        return ReporterClient.getInstance().uploadData(body);
    }
}
