/*
 * Static helpers for the skin screens: opening SkinActivity, image display options, price labels,
 * and reading and writing two cached JSON lists in the app's private files. It lists the
 * downloaded .skin files under the skin root directory. With that set and the SkinEngine's current
 * skin, it sets each Skin's downloaded and used flags in place. Other helpers find a package file
 * under that root, read its version, load a file's bytes and hash them as SHA-256 hex. reedJson,
 * writeJson and toByteArray print failures and return null or do nothing rather than throw.
 */
package com.velberia.skin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.skin.bean.Skin;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.skin.net.SkinDateHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;

public class SkinTools {

    /**
     * Cache file names in the app's private files directory, read and written through reedJson and
     * writeJson.
     */
    public static final String SKIN_CACHE_LIST = "skin_list.txt";
    public static final String SKIN_CACHE_MYLIST = "skin_myList_action.txt";

    /**
     * 跳转到皮肤列表
     * 
     * @param context
     */
    public static void goToSkinManage(Context context) {
        Intent intent = new Intent(context, SkinActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取皮肤图片的加载参数，圆角
     */
    public static DisplayImageOptions getRadiusOption() {
        DisplayImageOptions options = null;
        // Built fresh on each call: 10-pixel rounded corners, the default skin drawable for an
        // empty URI or a failed load, memory and disk caching, and RGB_565 bitmaps, which use 2
        // bytes per pixel and drop transparency.
        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(10))
                .showImageForEmptyUri(R.drawable.skin_default)
                .showImageOnFail(R.drawable.skin_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    public static String getPriceText(Context activity, int price) {
        // Price 0 gives the localized skin_free string; any other value is its decimal text, e.g.
        // 3 gives "3".
        return price == 0 ? activity.getResources().getString(
                R.string.skin_free) : ("" + price);
    }

    /**
     * 获取已下载的皮肤名称
     * 
     * @param context
     */
    public static HashSet<String> getSkinNames(Context context) {
        final HashSet<String> names = new HashSet<String>();

        String path = SkinDateHelper.getSkinRootPath(context);
        // An empty root path, or a path that is not an existing directory, gives an empty set.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                int size = files.length;
                for (int i = 0; i < size; i++) {
                    String name = files[i].getName();

                    // Stores whole file names with the .skin extension, e.g. "a.skin", so callers
                    // must match against names of that form.
                    if (!TextUtils.isEmpty(name) && name.endsWith(".skin")) {
                        names.add(name);
                    }
                }
            }
        }
        return names;
    }

    /**
     * The four wrappers share the class lock, so reads and writes of the cache files made through
     * them never overlap; direct calls to reedJson or writeJson take no lock.
     */
    public synchronized static String reedSkinListJson() {
        return reedJson(SKIN_CACHE_LIST);
    }

    public synchronized static void writeSkinListJson(String json) {
        writeJson(json, SKIN_CACHE_LIST);
    }
    public synchronized static String reedMySkinListJson() {
        return reedJson(SKIN_CACHE_MYLIST);
    }

    public synchronized static void writeMySkinListJson(String json) {
        writeJson(json, SKIN_CACHE_MYLIST);
    }

    /**
     * 读本地的皮肤列表数据
     */
    public static String reedJson(String fileName) {
        String json = null;
        try {
            FileInputStream inStream = EmailApplication.getInstance()
                    .getApplicationContext().openFileInput(fileName);
            // Reads the whole file in 1 KB chunks and decodes it with the platform default
            // charset, the same charset getBytes uses in writeJson.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                builder.write(buffer, 0, len);
            }
            inStream.close();
            json = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void writeJson(String json, String firlName) {
        // A null json writes nothing and keeps the earlier file; otherwise MODE_PRIVATE replaces
        // the file's whole content.
        if (json != null) {
            FileOutputStream fos;
            try {
                fos = EmailApplication.getInstance().getApplicationContext()
                        .openFileOutput(firlName, Context.MODE_PRIVATE);
                try {
                    fos.write(json.getBytes());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 同步数据
     * 
     * @param skins
     */
    public static void sycSkinDataWithDowned(List<Skin> skins) {
        // A null or empty list is left untouched; otherwise every Skin is updated in place.
        if (skins != null && skins.size() >= 1) {
            int length = skins.size();

            boolean isExternal = SkinEngine.getInstance().isExternalSkin();
            String usedSkinName = SkinEngine.getInstance().getSkinPath();

            HashSet<String> skinDownload = SkinTools
                    .getSkinNames(EmailApplication.getInstance()
                            .getApplicationContext());
            for (int j = 0; j < length; j++) {
                Skin skinPoint = skins.get(j);

                // Counts as downloaded only when packageName equals a listed file name, extension
                // included.
                if (skinDownload.contains(skinPoint.packageName)) {
                    skinPoint.isDowned = Skin.ISDOWNED;
                } else {
                    skinPoint.isDowned = Skin.ISNOTDOWNED;
                }
                
                // Used only when an external skin is active and its path ends with this
                // packageName, e.g. a path ending in /a.skin matches "a.skin"; otherwise the flag
                // is cleared.
                if(isExternal && usedSkinName.endsWith(skinPoint.packageName)) {
                    skinPoint.isUsed = true;
                } else{
                    skinPoint.isUsed = false;
                }
            }
        }
    }

    /**
     * 获取安装包的全路径
     * 
     * @param packageName
     */
    public static String getPackageFullPath(String packageName) {
        Context context = EmailApplication.getInstance()
                .getApplicationContext();
        String root = SkinDateHelper.getSkinRootPath(context);
        // Joins the parts without checking that the file exists, e.g. root r and "a.skin" give
        // r/a.skin.
        String path = root + "/" + packageName;
        return path;
    }

    /**
     * 获取这个已下载皮肤包的版本号
     * 
     * @param packageName
     */
    public static String getPackageVersion(String packageName) {
        String version = null;
        Context context = EmailApplication.getInstance()
                .getApplicationContext();
        String path = getPackageFullPath(packageName);
        File file = new File(path);

        if (file.exists()) {
            // Parses the downloaded file as an Android package archive; a missing file or one the
            // parser cannot read gives null.
            PackageInfo mInfo = context.getPackageManager()
                    .getPackageArchiveInfo(path,
                            PackageManager.GET_ACTIVITIES);
            if (mInfo != null) {
                version = mInfo.versionName;
            }
        }
        return version;
    }
    
    public static byte[] toByteArray(File f) throws IOException {
        // Sized to the file length up front so the buffer rarely grows while 1 KB chunks are
        // copied in.
        ByteArrayOutputStream sw = new ByteArrayOutputStream((int) f.length());
        BufferedInputStream in = null; 
        try {
            in = new BufferedInputStream(new FileInputStream(f));
        
            int buf_size = 1024; 
            byte[] buffer = new byte[buf_size]; 
            int len = 0; 
            while (-1 != (len = in.read(buffer, 0, buf_size))) { 
                sw.write(buffer, 0, len); 
            } 
            return sw.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (sw != null) {
                sw.close();
                sw = null;
            }
        }
        return null;
    }

    /**
     * 摘要计算
     *
     * @param content 计算内容
     *
     * @return SHA-256结果
     */
    public static String SHA_256(byte[] content) {
        String strResult = null;
        // Null content returns null, as does a runtime without SHA-256.
        if (null != content) {
            try {
                // 创建一个提供信息摘要算法的对象，初始化为SHA-256算法对象
                MessageDigest messageDigest = MessageDigest
                        .getInstance("SHA-256");
                // 计算后获得字节数组
                messageDigest.update(content);
                byte[] byteBuffer = messageDigest.digest();
                // 把数组每一字节换成16进制连成字符串
                StringBuffer strHexString = new StringBuffer();
                for (int i = 0; i < byteBuffer.length; i++) {
                    // Masking with 0xff maps the signed byte to 0..255, so byte -1 becomes "ff"
                    // rather than a sign-extended value; a value below 16 such as 10 gives "a" and
                    // is padded to "0a", keeping the 32-byte digest at 64 hex characters.
                    String hex = Integer.toHexString(0xff & byteBuffer[i]);
                    if (hex.length() == 1) {
                        strHexString.append('0');
                    }
                    strHexString.append(hex);
                }
                
                strResult = strHexString.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }
	
	
}
