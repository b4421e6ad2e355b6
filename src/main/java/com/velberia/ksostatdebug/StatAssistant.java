/*
 * A lazily built singleton tied to the application context that gates debug stat output behind
 * isEnabled, which needs a runtime flag and a marker directory under Downloads. logStat packs key,
 * type and value into a Bundle and, when enabled, passes it to FloatWindowManager for the overlay.
 * dumpData appends non-empty JSON to a text file on external storage, or for empty input copies
 * the stat database there under a timestamped name. The file and overlay helpers print caught
 * exceptions instead of rethrowing them.
 */
package com.velberia.ksostatdebug;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.velberia.KSO.stat.Utils.CommonUtils;
import com.velberia.KSO.stat.payload.UploadScheduler;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email2.ui.MailActivityEmail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * kso stat的辅助工具。
 * 
 */
public class StatAssistant {
	
	private static StatAssistant instance;
	private Context context;
	
	private StatAssistant() {
		// The application context is used so the cached instance does not hold on to an activity.
		this.context = EmailApplication.getInstance().getApplicationContext();
	}

	public static StatAssistant getInstance() {
		if (instance == null) {
			instance = new StatAssistant();
		}
		return instance;
	}

	/**
	 * 将json数据写入sdcard，json为空时拷贝数据库
	 * @param jsonStr json数据
	 */
    public void dumpData(String jsonStr){
        // When disabled, neither JSON nor the database is written.
        if (!isEnabled()) {
            // 当前是否需要sdcard上打印日志
            return;
        }
        if (TextUtils.isEmpty(jsonStr)){
        	// The database copy also needs UploadScheduler.isDumpAllowed or
        	// CommonUtils.isDebugMode to return true; JSON appends need only isEnabled.
        	if(UploadScheduler.isDumpAllowed(EmailApplication.getInstance().getApplicationContext()) || CommonUtils.isDebugMode(EmailApplication.getInstance().getApplicationContext())){
        		copyDatabaseToSd(EmailApplication.getInstance().getApplicationContext());
        	}
        } else {
        	appendJsonToFile(EmailApplication.getInstance().getApplicationContext(), jsonStr);
        }
	}

	private static void appendJsonToFile(final Context context, String json) {
        // Without mounted external storage both dump paths return silently.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        // mkdir creates only the EmailTest folder at the storage root; if it fails, the file
        // creation below throws and the exception is printed.
        File parentFile = new File(Environment.getExternalStorageDirectory() + "/EmailTest");
        if (!parentFile.exists()){
            parentFile.mkdir();
        }

        FileWriter writer = null;
        try {
            File f = new File(parentFile, "JSONData" + ".txt");
            if (!f.exists()){
                f.createNewFile();
            }
            // Append mode with no separator written, so consecutive JSON dumps sit back to back in
            // one file.
            writer = new FileWriter(f, true);
            writer.write(json);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if (writer != null){
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

	}

    /**
     * 拷贝数据库到外置sdcard上
     * @param context 用于获取数据库路径
     */
	private static void copyDatabaseToSd(final Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            return;
        }

        // The source is the database path for "KSOStat" with ".db" added.
        File dbFile = new File(context.getDatabasePath("KSOStat") + ".db");
        File parentFile = new File(Environment.getExternalStorageDirectory() + "/EmailTest");
        if (!parentFile.exists()){
            parentFile.mkdir();
        }
        // The name follows yyyyMMdd_HHmmss.db, so a second copy within the same second finds the
        // file already there, createNewFile returns false and nothing is copied.
        File destFile = new File(parentFile, timestampNow() + ".db");
        FileChannel inc = null;
        FileChannel outc = null;
        try {
            if (!destFile.createNewFile()) {
                return;
            }
            inc = new FileInputStream(dbFile).getChannel();
            outc = new FileOutputStream(destFile).getChannel();
            // Copies from offset 0 for the source channel's full size into the new file.
            inc.transferTo(0, inc.size(), outc);
        } catch (Exception e) {
            LogUtils.e("KsoStatAssistant", "copy dataBase to SD error.");
            if (e != null){
                e.printStackTrace();
            }
        } finally {
            try {
                if (inc !=null){
                    inc.close();
                }
                if (outc !=null){
                    outc.close();
                }
            } catch (IOException e) {
                LogUtils.e("KsoStatAssistant", "file close error.");
                e.printStackTrace();
            }
        }
	}

	/**
	 * SimpleDateFormat uses the device's default time zone and locale.
	 */
	public static String timestampNow() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String stampTime = simpleDateFormat.format(date);
        return stampTime;
	}
	
    /**
     * 这个方法不影响stat的正常发送。
     */
    public void logStat(String statKey, String statType, String statValue) {
        // The bundle is built before the enabled check, so a disabled call only logs and returns.
        Bundle aStatBundle = new Bundle();
        aStatBundle.putString(FloatWindowManager.statKey, statKey);
        aStatBundle.putString(FloatWindowManager.statValue, statValue);
        aStatBundle.putString(FloatWindowManager.statType, statType);
        if (!isEnabled()){
            LogUtils.d("KsoStatAssistant", "switch closed ,return.");
            return;
        }
        showFloatStat(aStatBundle);  // 如果允许调试，记录调试信息。
    }
    

    /**
     * 显示stat的实时日志悬浮窗
     */
    private void showFloatStat(Bundle aBundle){
        // Any exception from the overlay code is caught and printed, so logging a stat does not
        // throw into the caller.
        try {
            if (context != null) {
                FloatWindowManager.showStat(context, aBundle);
            } else {
                LogUtils.e("KsoStatAssistant", "The context is null!");
            }
        }catch (Exception ex) {
           ex.printStackTrace();
        }
    }

    /**
     * 用于判断是否开启统计调试，当且仅当开关打开且目录存在时才认为是允许的。
     */
    public boolean isEnabled() {
    	// 在sdcard的downloads目录下查找是否存在特定的目录，以此来决定是否需要打开stat的辅助日志
        return isDebugDirExists() && MailActivityEmail.sDebugEnableStatAssist;
    }
    
    
    /**
     * 判断kso调试目录是否存在
     */
    public  boolean isDebugDirExists() {
        boolean isExist = false;
        try {
            // The string resource is joined straight onto the Downloads path, with no separator in
            // between, then statDir and a trailing separator follow.
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    + context.getString(R.string.wpsmail_path_default) + File.separator + FloatWindowManager
                    .statDir + File.separator;
            File debugDir = new File(dir);
            // Stays false when the path cannot be built or the directory is missing.
            isExist = debugDir.exists();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isExist;
    }
}
