/* Stand-in for the Tencent GDT ad SDK (com.qq.e.ads), which no registry serves: a plain one that never has an ad; each request is answered with onNoAD. */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
