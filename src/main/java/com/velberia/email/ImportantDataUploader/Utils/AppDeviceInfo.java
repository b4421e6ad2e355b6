package com.velberia.email.ImportantDataUploader.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Random;

/*Common method used to get device info*/
public class AppDeviceInfo {
    private static final String CHANNEL_NAME = "channel";
    public  static final String DEVICE_ID_NAME = "deviceid";
    public static final String SP_STATISTICS = "xieyi";

    private Context mAppContext;
    private String appVersionName;                 //Application version name
	private String appChannelName;
    private String DeviceID;
    private static volatile AppDeviceInfo mInstance;

    private AppDeviceInfo(Context con){
        mAppContext = con.getApplicationContext();
    }

    public String getDeviceID(){
        if(TextUtils.isEmpty(DeviceID)){
            DeviceID = initDeviceID(mAppContext);
        }
        return DeviceID;
    }

    private static String initDeviceID(Context con) {
        String deviceID;
        SharedPreferences files = con.getSharedPreferences(SP_STATISTICS, Context.MODE_PRIVATE);
        deviceID = files.getString(DEVICE_ID_NAME, null);
        if(TextUtils.isEmpty(deviceID))
        {
            deviceID = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (isIssueID(deviceID)) {
                deviceID = AppDeviceInfo.generateRandomNum();
            }

            final SharedPreferences.Editor editor = files.edit();
            editor.putString(DEVICE_ID_NAME, deviceID);
            editor.commit();
        }

        return deviceID;
    }

	public static AppDeviceInfo getInstance(Context con){
        if(mInstance == null){
            synchronized (AppDeviceInfo.class) {
                if (mInstance == null) {
                    mInstance = new AppDeviceInfo(con);
                }
            }
        }
        return mInstance;
    }

    public String getAppVersionName() {
        if (appVersionName == null) {
            try {
                PackageInfo packageInfo = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), 0);
                appVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return appVersionName;
    }

    public String getAppChannelName() {
        if (appChannelName == null) {
            try {
                ApplicationInfo appInfo = mAppContext.getPackageManager().getApplicationInfo(mAppContext.getPackageName(), PackageManager.GET_META_DATA);
                appChannelName = appInfo.metaData.getString(CHANNEL_NAME);
            } catch (Exception e) {
                appChannelName = "";
            }
        }
        return appChannelName;
    }

    protected static String generateRandomNum(){
	    long time = System.currentTimeMillis();
        String timeStr = Long.toHexString(time);
        String randomStr = getRandomString(2);
        return "ran" + timeStr + randomStr;
    }

    public static String getRandomString(int length)
    {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    protected static boolean isIssueID(final String android_id) {
        return TextUtils.isEmpty(android_id) || android_id.equals("9774d56d682e549c");
    }

    public static String getSystemVersion(){
        String version = Build.VERSION.RELEASE;
        return version;
    }

}
