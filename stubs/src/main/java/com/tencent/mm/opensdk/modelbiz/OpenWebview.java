/* Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), which no registry serves here: a plain one, WeChat is never installed, no request reaches it and nothing is paid. */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class OpenWebview {
    public static class Req extends BaseReq {
        public String url;

        @Override
        public int getType() {
            return 12;
        }
    }
}
