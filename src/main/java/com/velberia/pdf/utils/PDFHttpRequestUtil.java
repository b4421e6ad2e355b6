/*
 * Builds the parameters for a PDF plugin update request, parses the server's JSON reply into a
 * PDFPluginUpdateInfo, and keeps the plugin's version, md5 and download address in the private
 * "email_pdf_plug_update" preferences. The version sent in a request is read from the same
 * preferences that setPDFUpdateInfoToSP writes and initPDFUpdateInfoSp blanks. Callers share one
 * instance obtained through getInstance.
 */
package com.velberia.pdf.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.velberia.pdf.model.PDFPluginUpdateInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PDFHttpRequestUtil {
    private static volatile PDFHttpRequestUtil singleton;

    private PDFHttpRequestUtil() {

    }

    public static PDFHttpRequestUtil getInstance() {
        if (singleton == null) {
            synchronized (PDFPluginFileUtils.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (singleton == null) {
                    singleton = new PDFHttpRequestUtil();
                }
            }
        }
        return singleton;
    }


    /**
     * 封装后台获取PDF的接口请求参数
     */
    public ArrayList<NameValuePair> getPDFUpdateParam(Context context) {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        // The CPU ABI is always sent, so the list is never empty.
        NameValuePair pair = new BasicNameValuePair("cpu", Build.CPU_ABI);
        pairs.add(pair);
        //版本
        String version = context.getSharedPreferences("email_pdf_plug_update", Context.MODE_PRIVATE).getString("version", "");
        // An empty stored version, as on first run or after initPDFUpdateInfoSp, leaves the
        // version key out of the request.
        if (!TextUtils.isEmpty(version)) {
            pair = new BasicNameValuePair("version", version);
            pairs.add(pair);
        }
        // The md5 of the PDFPlugin.zip in the app's downloads directory is sent only when
        // getFileMD5 returns a non-empty value.
        String md5 = PDFPluginFileUtils.getInstance().getFileMD5(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/PDFPlugin.zip");
        if (!TextUtils.isEmpty(md5)) {
            pair = new BasicNameValuePair("md5", md5);
            pairs.add(pair);
        }
        return pairs;
    }

    /**
     * 解析PDF插件更新信息
     */
    public PDFPluginUpdateInfo getPDFUpateInfoFromString(String json) throws JSONException {
        PDFPluginUpdateInfo info = new PDFPluginUpdateInfo();
        // getString and getBoolean throw JSONException when a key is missing, so the reply must
        // carry md5, version, address and consistent.
        JSONObject jsonObject = new JSONObject(json);
        info.setMd5(jsonObject.getString("md5"));
        info.setPluginVersion(jsonObject.getString("version"));
        info.setUrl(jsonObject.getString("address"));
        info.setConsistence(jsonObject.getBoolean("consistent"));
        return info;
    }

    /**
     * 保存更新信息到SP中
     */
    public void setPDFUpdateInfoToSP(Context context, PDFPluginUpdateInfo info) {
        SharedPreferences preferences = context.getSharedPreferences("email_pdf_plug_update", Context.MODE_PRIVATE);
        // The consistent flag is not saved.
        preferences.edit().putString("version", info.getPluginVersion()).apply();
        preferences.edit().putString("md5", info.getMd5()).apply();
        preferences.edit().putString("address", info.getUrl()).apply();
    }

    /**
     * 获取Plug更新信息
     */
    public PDFPluginUpdateInfo getPDFUpdateInfoFromSP(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("email_pdf_plug_update", Context.MODE_PRIVATE);
        // Missing keys read back as empty strings, and the consistent flag is never set here.
        PDFPluginUpdateInfo info = new PDFPluginUpdateInfo();
        info.setUrl(preferences.getString("address", ""));
        info.setMd5(preferences.getString("md5", ""));
        info.setPluginVersion(preferences.getString("version", ""));
        return info;
    }

    /**
     * 初始化插件更新信息SP
     */
    public void initPDFUpdateInfoSp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("email_pdf_plug_update", Context.MODE_PRIVATE);
        // Values are blanked rather than removed, and getPDFUpdateParam treats a blank version as
        // absent.
        preferences.edit().putString("version", "").apply();
        preferences.edit().putString("md5", "").apply();
        preferences.edit().putString("address", "").apply();
    }


}
