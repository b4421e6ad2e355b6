/*
 * Supplies the TLS pieces that HttpExecutor installs on https connections: a socket factory and a
 * hostname verifier, both built from JDK defaults.
 */
package com.velberia.http;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL工具类
 */
public class SslUtils {

    /**
     * 创建SSL工厂类，使用系统默认的证书校验
     */
    public static SSLSocketFactory createSocketFactory() {
        // Passing null key and trust managers makes the SSLContext use the default ones. If setup
        // fails, the stack trace is printed and null is returned.
        SSLSocketFactory sslFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            sslFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sslFactory;
    }

    /**
     * 创建使用系统默认校验的主机名验证器
     */
    public static HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

}
