/*
 * Manages the downloaded PDF plugin zip and checks it against the server. buildParams gathers the
 * CPU ABI, the stored version and the zip's MD5. fetchVersionFromServer sends them to the signed
 * plugin URL and parses the JSON reply into a PluginInfo, or returns null. saveLocalVersion and
 * clearLocalVersion write the stored state, isUpToDate compares the stored MD5 with a fresh hash
 * of the zip, and deleteZip removes the zip on the background thread.
 */
package com.velberia.pdf.update;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.velberia.common.http.HttpUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.utils.URLMapController;
import com.velberia.pdf.model.PluginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpdater {
    private PluginUpdater() {

    }
    private static volatile PluginUpdater instance;

    private static String serverAddress = "";

    public static String getServerAddress() {
        return serverAddress;
    }

    public static void setServerAddress(String serverAddress) {
        PluginUpdater.serverAddress = serverAddress;
    }

    /**
     * Double-checked lazy creation; because the field is volatile, other threads see the fully
     * constructed instance.
     */
    public static PluginUpdater getInstance() {
        if (instance == null) {
            synchronized (PluginUpdater.class) {
                if (instance == null) {
                    instance = new PluginUpdater();
                }
            }
        }
        return instance;
    }
    /**
     * Each PluginUpdater builds and starts this thread, so the first getInstance call launches it.
     */
    public BackgroundHandlerThread backThread = new BackgroundHandlerThread("Plugin backThread");

    public ArrayList<NameValuePair> buildParams(Context context) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("cpu", Build.CPU_ABI));
        String version = PluginPreferences.getInstance(context).getVersion();
        // Version and md5 are added only when present; with nothing stored and no zip on disk,
        // only cpu is sent.
        if (!TextUtils.isEmpty(version)) {
            nameValuePairs.add(new BasicNameValuePair("version", version));
        }
        String md5 =  computeFileMd5(getZipPath(context));
        if (!TextUtils.isEmpty(md5)) {
            nameValuePairs.add(new BasicNameValuePair("md5", md5));
        }
        return nameValuePairs;

    }

    /**
     *请求网络 获取 pdf插件版本信息
     */
    public PluginInfo fetchVersionFromServer(Context context) {
        PluginInfo pluginInfo = null;
        try {

            ArrayList<NameValuePair> nameValuePairs = PluginUpdater.getInstance().buildParams(context);
            String result = HttpUtils.request(URLMapController.signPluginUrl(), nameValuePairs);
            LogUtils.e(PluginUpdater.class
                    .getSimpleName(), "getPDFPluginVersionFromServer result： " + result);
            if (!TextUtils.isEmpty(result)) {
                pluginInfo = parseVersion(result);
            }
        } catch (JSONException e) {
            LogUtils.e(PluginUpdater.class.getSimpleName(),"getPDFPluginVersionFromServer json error:"+e.getMessage());
            e.printStackTrace();
        }catch (Exception e) {
            LogUtils.e(PluginUpdater.class.getSimpleName(),"getPDFPluginVersionFromServer json error:"+e.getMessage());
            e.printStackTrace();
        }
        // Null means an empty reply or a caught failure, including a reply that lacks a key
        // parseVersion requires.
        return pluginInfo;
    }

    /**
     * All four keys are required: org.json's getString and getBoolean throw JSONException when a
     * key is absent or has the wrong type.
     */
    public PluginInfo parseVersion(String result) throws JSONException {
        PluginInfo pluginInfo;
        pluginInfo = new PluginInfo();
        JSONObject jsonObject = new JSONObject(result);
        pluginInfo.setMd5(jsonObject.getString("md5"));
        pluginInfo.setVersion(jsonObject.getString("version"));
        pluginInfo.setAddress(jsonObject.getString("address"));
        pluginInfo.setConsistent(jsonObject.getBoolean("consistent"));
        return pluginInfo;
    }

    public void saveLocalVersion(Context context,PluginInfo localPluginInfo) {
        // 保存版本相关信息
        PluginPreferences preferences = PluginPreferences.getInstance(context);
        preferences.setAddress(localPluginInfo.getAddress());
        preferences.setVersion(localPluginInfo.getVersion());
        preferences.setMd5(localPluginInfo.getMd5());
    }
    /**
     * The stored MD5 is left in place, so after this call isUpToDate still compares the zip
     * against it.
     */
    public void clearLocalVersion(Context context){
        // 清除版本和地址信息
        PluginPreferences preferences =  PluginPreferences.getInstance(context);
        preferences.setVersion("");
        preferences.setAddress("");
    }

    public boolean isUpToDate(Context context){
        String md5 = computeFileMd5(getZipPath(context));
        // With no zip and no stored MD5, both sides are empty and the result is true.
        boolean upToDate = TextUtils.equals(PluginPreferences.getInstance(context).getMd5(), md5);
        return upToDate;
    }

    public String getFileMd5(File file){
        if (file==null || !file.exists()){
            return "";
        }
        return computeFileMd5(file.getAbsolutePath());
    }

    /**
     * Returns the 32-character lowercase hex MD5, or an empty string when the path does not exist,
     * is a directory, or cannot be read.
     */
    public String computeFileMd5(String filepath) {
        File file = new File(filepath);
        String result = "";
        if (!file.exists()) {
            return "";
        }
        if (file.isFile()){
            MessageDigest md;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                md = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // Hashes in 1 KB chunks, so the zip never has to fit in memory.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    md.update(buffer, 0, len);
                }
                // Signum 1 keeps the value non-negative. toString(16) drops leading zeros, so a
                // digest whose first byte is 0x0a yields 31 characters, which padMd5 restores to
                // 32.
                BigInteger bigInt = new BigInteger(1, md.digest());

                result = bigInt.toString(16);
                result = padMd5(result);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Prepends one zero per call until the length is 32; for example, a 30-character input gains
     * two zeros.
     */
    public String padMd5(String result){
        if (result.length()!=32){
            result = padMd5("0"+result);
        }
        return result;
    }

    /**
     * 删除 压缩包
     */
    public void deleteZip(final Context context){

        if (backThread!=null) {
            // The deletion is queued on backThread, so it runs after work posted earlier, and this
            // method returns before the file is gone.
            backThread.post(new Runnable() {
                @Override
                public void run() {
                    File zipFile = new File(getZipPath(context));
                    if (zipFile.exists() && zipFile.isFile()) {
                        zipFile.delete();
                    }
                }
            });
        }
    }

    public String getZipPath(Context context) {
        // The only source of the zip location; buildParams, isUpToDate and deleteZip all use it.
        return  context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString()+"/PDFPlugin.zip";
    }
}
