/* Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), which no registry serves here: a plain one, WeChat is never installed, no request reaches it and nothing is paid. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
