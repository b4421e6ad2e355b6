/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: a plain one, WeChat is never installed and no share or sign-in request reaches it. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
