package com.velberia.email.ImportantDataUploader;

import android.content.Context;

import com.velberia.email.ImportantDataUploader.Utils.AppDeviceInfo;
import com.velberia.email.ImportantDataUploader.Utils.LogUtil;

import java.util.TimeZone;

import org.json.JSONObject;

public class ImportantDataUploader {
    public static final String TAG = "IMPORTANT_DATA_UPLOADER";
    private static final String UPLOAD_VALUE = "value";
    private static final String APP_VERSION = "version";
    private static final String APP_CHANNEL = "channel";
    private static final String SYSTEM_VERSION = "systemVersion";
    private static final String UPLOAD_TIME = "uploadTime";
    private static final String TIMEZONE = "timezone";
    private static final String UUID = "uuid";

    private static Context mContext = null;

    public static boolean initImportantDataUtil(Context appContext){
        LogUtil.i(TAG, "Start init important data uploader!");
        boolean success = false;
        if(appContext == null){
            LogUtil.e(TAG, "Context is null, init fail!");
        }else {
            mContext = appContext.getApplicationContext();
            LogUtil.i(TAG, "Init important data uploader success!");
            success = true;
        }
        return success;
    }

    public static void upload(final JSONObject value) {
        if(mContext == null){
            LogUtil.e(TAG, "Not init yet, throw runtime exception");
            throw new RuntimeException("Not init yet, please init first");
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject uploadJson = new JSONObject();
                    AppDeviceInfo appDeviceInfo = AppDeviceInfo.getInstance(mContext);
                    uploadJson.put(UPLOAD_VALUE, value);
                    uploadJson.put(APP_VERSION, appDeviceInfo.getAppVersionName());
                    uploadJson.put(APP_CHANNEL, appDeviceInfo.getAppChannelName());
                    uploadJson.put(SYSTEM_VERSION, AppDeviceInfo.getSystemVersion());
                    uploadJson.put(UUID, appDeviceInfo.getDeviceID());
                    uploadJson.put(UPLOAD_TIME, System.currentTimeMillis());
                    uploadJson.put(TIMEZONE, TimeZone.getDefault().getID());
                    if(sendDataToServer(uploadJson.toString())){
                        LogUtil.i(TAG, "Send data to server success!");
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "Send data to server fail! " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, "ImportantDataUploaderThread");
        thread.start();
    }

    private static boolean sendDataToServer(String value){
        HttpUtil httpUtil = HttpUtil.getInstance();
        return httpUtil.uploadDataToServer(value);
    }

    public static void setLoggable(boolean loggable) {
        LogUtil.setLoggable(loggable);
    }
}
