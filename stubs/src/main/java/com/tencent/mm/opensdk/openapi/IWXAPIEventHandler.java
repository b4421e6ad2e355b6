/* Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), which no registry serves here: a plain one, WeChat is never installed, no request reaches it and nothing is paid. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
