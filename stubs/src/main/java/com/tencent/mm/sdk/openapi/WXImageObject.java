/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: a plain one, WeChat is never installed and no share or sign-in request reaches it. */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public Bitmap bitmap;

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
