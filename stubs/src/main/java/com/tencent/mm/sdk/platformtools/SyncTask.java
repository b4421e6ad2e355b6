/* Stand-in for the old WeChat SDK's SyncTask (com.tencent.mm.sdk.platformtools), which no registry serves: a task whose run() the caller invokes. */
package com.tencent.mm.sdk.platformtools;

public abstract class SyncTask {
    protected abstract Object run();
}
