/*
 * Package-private contract for objects that inject into a WebView, choose the URL for forward
 * navigation and handle login activity results.
 */
package com.velberia.email.js;

import android.content.Intent;
import android.webkit.WebView;

interface InjectInterface {
    //注入用到的实现
    void inject(WebView webView);
    /**
     * 跳转到当前的URL
     */
    String goForward(String url);
    /**
     * 登录返回结果的处理
     */
    boolean dealWithLoginResult(int requestCode, int resultCode, Intent intent);
}
