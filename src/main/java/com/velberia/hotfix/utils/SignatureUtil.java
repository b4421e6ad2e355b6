/*
 * Checks whether an APK file on disk is signed with the same key as an already installed package,
 * and can also turn a package's signing certificates into Base64 public-key strings.
 * verifySignature first looks up the installed package's public keys through PackageManager, then
 * opens the APK as a jar, reads its classes.dex entry and compares that entry's certificate keys
 * against the installed ones. Any failure along the way yields false, except when there is no
 * installed key to compare with, which counts as success.
 */
package com.velberia.hotfix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.velberia.common.io.MoreCloseables;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 检查apk文件的签名与已经安装的apk的签名是否一致
 */
public class SignatureUtil {
    static final String TAG = "HotFixSignature";

    /**
     * Returns one Base64 string per signature in the PackageInfo, in the same order, or null when
     * there are no signatures or any certificate fails to parse.
     */
    public static String[] getPublicKeyString(PackageInfo packageInfo){
        String[] publicKeys = null;
        PublicKey[] pks = getPublicKey(packageInfo);
        if(pks != null && pks.length != 0){
            publicKeys = new String[pks.length];
            for(int i = 0; i< pks.length;i++){
                // Base64.DEFAULT wraps the output with line breaks, so callers comparing these
                // strings must use the same encoding.
                publicKeys[i] = Base64.encodeToString(pks[i].getEncoded(), Base64.DEFAULT);
            }
        }
        return publicKeys;
    }

    private static PublicKey[] getPublicKey(PackageInfo packageInfo){
        try {
            // Each signature is parsed as an X.509 certificate; a single parse failure makes the
            // whole result null instead of a partial array.
            if( packageInfo.signatures != null && packageInfo.signatures.length != 0){
                PublicKey[] publicKeys = new PublicKey[packageInfo.signatures.length];
                for(int i = 0; i< publicKeys.length;i++){
                    byte[] signature = packageInfo.signatures[i].toByteArray();
                    CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                    InputStream Inpustream = new ByteArrayInputStream(signature);
                    X509Certificate cert = (X509Certificate) certFactory.generateCertificate(Inpustream);
                    publicKeys[i] = cert.getPublicKey();
                }
                return publicKeys;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    private static PublicKey[] getInstalledAppPublicKey(Context context, String packageName){
        PackageManager pm = context.getPackageManager();
        try{
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // A null versionName is treated like a missing package, which verifySignature then
            // accepts as a new install.
            if(packageInfo != null && packageInfo.versionName != null){
                return getPublicKey(packageInfo);
            }
        }catch(PackageManager.NameNotFoundException ne) {
            return null;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 获取jar文件的密钥列表
     */
    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je) {
        InputStream is = null;
        try {
            // The entry is read to its end and the bytes are thrown away because
            // JarEntry.getCertificates only returns certificates after the entry's data has been
            // fully read.
            byte[] readBuffer = new byte[1024];
            is = jarFile.getInputStream(je);
            while (is.read(readBuffer, 0, readBuffer.length) != -1) ;
            return je != null ? je.getCertificates() : null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            MoreCloseables.closeQuietly(is);
        }
        return null;
    }

    public static boolean verifySignature(Context context, String appPackageName, String apkFullPath){
        boolean isSignatureOk = true;
        JarFile jarFile = null;
        try {
            PublicKey[] installedPks = getInstalledAppPublicKey(context, appPackageName);
            // Covers a package that is not installed or whose signatures cannot be read; both skip
            // the check and pass.
            if(installedPks == null || installedPks.length == 0){
                //未安装的是新应用，则不进行签名校验，默认成功
                return true;
            }else{
                jarFile = new JarFile(apkFullPath);
                // Only the certificates of classes.dex are compared, so other entries in the APK
                // do not affect the result.
                Certificate[] pks = loadCertificates(jarFile, jarFile.getJarEntry("classes.dex"));
                if(pks != null && pks.length > 0){
                    // One matching key between any APK certificate and any installed key is enough
                    // to pass.
                    isSignatureOk = false; //初始认为签名不匹配
                    for(int i = 0; i<pks.length; i++){
                        PublicKey publicKey = pks[i].getPublicKey();
                        for(int j = 0; j<installedPks.length; j++){
                            if(publicKey.equals(installedPks[j])){
                                isSignatureOk = true;
                                break;
                            }
                        }
                        if(isSignatureOk)
                            break;
                    }
                } else {
                    // An unsigned classes.dex, or one whose certificates could not be read, fails
                    // the check.
                    isSignatureOk = false;
                }
            }
        }catch(Exception e){
            //签名校验过程中出现任何问题，都认为校验不通过。
            isSignatureOk = false;
        } finally {
            MoreCloseables.closeQuietly(jarFile);
        }
        return isSignatureOk;
    }
}
