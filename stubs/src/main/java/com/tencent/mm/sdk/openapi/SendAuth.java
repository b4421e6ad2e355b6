/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: a plain one, WeChat is never installed and no share or sign-in request reaches it. */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp(Bundle bundle) {
            fromBundle(bundle);
            code = bundle.getString("_wxapi_sendauth_resp_token");
            state = bundle.getString("_wxapi_sendauth_resp_state");
        }
    }
}
