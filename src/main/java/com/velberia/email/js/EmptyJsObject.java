/*
 * No-op InjectInterface built on PayJsObject: inject does nothing, goForward returns the URL
 * unchanged and login results are never consumed. mIsDuiba starts true, and page script can change
 * it through the isDuiba bridge method.
 */
package com.velberia.email.js;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class EmptyJsObject extends PayJsObject implements InjectInterface {

    protected Activity mActivity;
    public boolean mIsDuiba;

    public EmptyJsObject(Activity activity) {
        super(activity);
        this.mActivity = activity;
        mIsDuiba = true;
    }

    @Override
    public void inject(WebView webView) {

    }

    @Override
    public String goForward(String url) {
        return url;
    }

    @Override
    public boolean dealWithLoginResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    @JavascriptInterface
    public void isDuiba(boolean isDuiba) {
        this.mIsDuiba = isDuiba;
    }


}
