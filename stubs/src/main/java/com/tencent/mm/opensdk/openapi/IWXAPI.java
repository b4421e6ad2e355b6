/* Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), which no registry serves here: a plain one, WeChat is never installed, no request reaches it and nothing is paid. */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
