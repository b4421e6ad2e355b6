/*
 * Drives the PDF plugin's update check. It builds query parameters from the device CPU ABI, the
 * stored plugin version and the MD5 of the downloaded archive, sends them to a fixed endpoint, and
 * parses the JSON reply into a PDFPluginUpdateInfo. That result can be saved into
 * PDFPluginPreferences, and checkPluginFileMD5 later compares the saved MD5 with a fresh hash of
 * the archive. A single lazily created instance owns a background handler thread that deletes the
 * archive off the caller's thread. Every path resolves to PDFPlugin.zip under the app's external
 * Downloads directory.
 */
package com.velberia.pdf.utils;

import com.velberia.pdf.update.BackgroundHandlerThread;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.velberia.common.io.IoUtils;
import com.velberia.email.ImportantDataUploader.Utils.LogUtil;
import com.velberia.pdf.model.PDFPluginUpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PDFPluginUtils {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile PDFPluginUtils singleton = null;

    /**
     * Created with the singleton, so one background thread serves every deleteFile call.
     */
    public BackgroundHandlerThread backThread = new BackgroundHandlerThread("Plugin backThread");

    /**
     * Static and shared across the process; it starts as an empty string until a setter stores a
     * value.
     */
    private static String openWithPluginUri = "";

    public static String getOpenWithPluginUri() {
        return openWithPluginUri;
    }

    public static void setOpenWithPluginUri(String openWithPluginUri) {
        PDFPluginUtils.openWithPluginUri = openWithPluginUri;
    }

    public static PDFPluginUtils getInstance(){

        if(singleton == null){

            synchronized (PDFPluginUtils.class) {

                if (singleton == null) {
                    singleton = new PDFPluginUtils();
                }
            }
        }

        return singleton;
    }

    private PDFPluginUtils(){

    }

    /**
     * The cpu parameter is always sent. Version is added only when one is stored, and md5 only
     * when the archive exists, because getFileMD5 returns an empty string otherwise. A fresh
     * install therefore sends cpu alone.
     */
    public ArrayList<NameValuePair> getPDFUpdateParam(Context context){

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        NameValuePair param = new BasicNameValuePair(PDFPluginPreferences.EMAIL_PDF_PLUGIN_CPU, Build.CPU_ABI);
        //cpu  params
        params.add(param);

        String pluginVersion = PDFPluginPreferences.getPreferences(context).getPluginVersion();

        if(!TextUtils.isEmpty(pluginVersion)){
            param = new BasicNameValuePair(PDFPluginPreferences.EMAIL_PDF_PLUGIN_VERSION, pluginVersion);
            //version params
            params.add(param);
        }
        //md5 params

        String md5 = getFileMD5(getPDFPlugFilePath(context));

        if(!TextUtils.isEmpty(md5)){

            param = new BasicNameValuePair(PDFPluginPreferences.EMAIL_PDF_PLUGIN_MD5, md5);

            params.add(param);
        }

        return params;
    }


    /**
     * Returns null when the reply is empty or when anything throws, including a missing JSON
     * field, so callers must check for null.
     */
    public PDFPluginUpdateInfo getPDFPluginVersionFromServer(Context context) {

        PDFPluginUpdateInfo result = null;
        try {
            List<NameValuePair> params = getInstance().getPDFUpdateParam(context);
            String serverUrl = "https://app.mailserver.example/mail-api/v2/signPlugin/fetch";

            String jsonStr = IoUtils.sendHttpGetRequest(serverUrl, params);
            LogUtil.e(PDFPluginUtils.class.getSimpleName(), "getPDFPluginVersionFromServer result： " + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                result = getPDFUpateInfoFromString(jsonStr);
            }
        } catch (JSONException e) {
            LogUtil.e(PDFPluginUtils.class.getSimpleName(), "getPDFPluginVersionFromServer json error:" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e(PDFPluginUtils.class.getSimpleName(), "getPDFPluginVersionFromServer json error:" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * getString and getBoolean throw JSONException when a key is absent or consistent is not a
     * boolean, and that exception reaches the caller.
     */
    public PDFPluginUpdateInfo getPDFUpateInfoFromString(String result) throws JSONException{

        PDFPluginUpdateInfo updateInfo = new PDFPluginUpdateInfo();
        JSONObject obj = new JSONObject(result);
        String md5 = obj.getString(PDFPluginPreferences.EMAIL_PDF_PLUGIN_MD5);
        updateInfo.setMd5(md5);

        String version = obj.getString(PDFPluginPreferences.EMAIL_PDF_PLUGIN_VERSION);
        updateInfo.setPluginVersion(version);

        String address = obj.getString(PDFPluginPreferences.EMAIL_PDF_PLUGIN_DOWNLOAD_ADDRESS);
        updateInfo.setUrl(address);

        boolean consistent = obj.getBoolean(PDFPluginPreferences.EMAIL_PDF_PLUGIN_FILE_CONSISTENT);
        updateInfo.setConsistence(consistent);
        return updateInfo;
    }

    /**
     * Only address, version and MD5 are persisted; the consistent flag is not stored.
     */
    public void  setPDFUpdateInfoToSP(Context context,PDFPluginUpdateInfo info){
        PDFPluginPreferences pdfPluginPreferences = PDFPluginPreferences.getPreferences(context);
        pdfPluginPreferences.setPluginAddress(info.getUrl());
        pdfPluginPreferences.setPluginVersion(info.getPluginVersion());
        pdfPluginPreferences.setPluginMD5(info.getMd5());
    }

    /**
     * The stored MD5 is left in place, so checkPluginFileMD5 still compares against the previous
     * hash, while the next request omits the version parameter.
     */
    public void  initPDFUpdateInfoSp(Context context){
        PDFPluginPreferences pdfPluginPreferences = PDFPluginPreferences.getPreferences(context);
        pdfPluginPreferences.setPluginVersion("");
        pdfPluginPreferences.setPluginAddress("");
    }

    /**
     * File.exists is also true for a directory at this path.
     */
    public boolean hasPluginFile(Context context){
        File file = new File(getPDFPlugFilePath(context));
        if (file.exists()) {
            return true;
        }

        return false;
    }

    /**
     * 校验插件
     */
    public boolean checkPluginFileMD5(Context context) {
        // Two empty strings count as equal. With no archive and no stored MD5, both sides are "",
        // and this returns true.
        String mFileMd5 = getFileMD5(getPDFPlugFilePath(context));
        String mCacheMd5 = PDFPluginPreferences.getPreferences(context).
                getPluginMD5();
        if (TextUtils.equals(mCacheMd5, mFileMd5)) {
            return true;
        }
        return false;
    }

    /**
     * 获取文件MD5
     */
    public String getFileMD5(File file) {
        // A null or missing file yields an empty string instead of throwing.
        if (file == null) {
            return "";
        } else {
            return !file.exists() ? "" : getFileMD5(file.getAbsolutePath());
        }
    }

    /**
     * 获取文件MD5
     */
    public  String getFileMD5(String filePath) {
        // Returns an empty string for a missing path, a directory or any read error, so callers
        // cannot tell these cases apart.
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        if (!file.isFile()) {
            return "";
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is hashed in 1 KB chunks, so a large archive is never held in memory at
            // once.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Signum 1 keeps the digest non-negative, but toString(16) drops leading zeros. A digest
        // whose first byte is 0x0A gives 31 hex characters, and fillMD5 restores the 32.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return fillMD5(bigInt.toString(16));
    }

    // Left-pads the hex digest with zeros to 32 characters
    public  String fillMD5(String md5) {
        // Each recursive call prepends one zero; a 30-character input gains two zeros.
        return md5.length() == 32 ? md5 : fillMD5("0" + md5);
    }


    /**
     * 删除插件
     */
    public  void deleteFile(final Context context){

        // Deletion is queued on backThread and this returns at once. The file is removed later,
        // and only if it is a regular file.
        if(backThread!=null){
            backThread.post(new Runnable() {
                @Override
                public void run() {
                    File file = new File(getPDFPlugFilePath(context));
                    if(file.exists()&&file.isFile()){
                        file.delete();
                    }
                }
            });
        }
    }

    /**
     * The path is rebuilt from the context on every call, so all methods here point at the same
     * archive location.
     */
    public String getPDFPlugFilePath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/PDFPlugin.zip";
    }
}
