/*
 * Shares text or a web page link through the WeChat SDK, using one lazily created instance.
 * getInstance stores the application context and registers with the SDK on every call, so each
 * send uses the most recently created IWXAPI. Scene 1 is the timeline case checked by
 * isTimelineSupported, and any other value is sent as scene 0. Both send methods return 0 once the
 * request is handed to the SDK.
 */
package com.velberia.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velberia.email.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WeChatShareApi {
    private IWXAPI api;
    private Context context;
    private static WeChatShareApi instance = null;
    private WeChatShareApi(){
    }
    public static WeChatShareApi getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShareApi();
        }
        // Keeping the application context rather than the caller's prevents the singleton from
        // holding on to an activity.
        instance.context = context.getApplicationContext();
        instance.registerApp();
        return instance;
    }

    private void registerApp() {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isTimelineSupported() {
        // Compares the installed app's supported API level against a fixed threshold.
        return api.getWXAppSupportAPI() >= 553779201;
    }

    /**
     * The thumbnail falls back to the launcher icon when no usable bitmap is given or when the
     * given one's PNG exceeds 32 KB (32768 bytes). A usable passed bitmap is recycled once
     * compressed, so callers must not draw it afterwards.
     */
    public int sendWebPage(String title, String url, String text, Bitmap bitmap, int scene) {
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = text;
        byte[] thumb = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            thumb = bitmapToBytes(bitmap, true);
            if (thumb.length > 32 * 1024) {
                thumb = bitmapToBytes(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_mail), true);
            }
        } else {
            thumb = bitmapToBytes(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_mail), true);
        }
        msg.thumbData = thumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if (1 == scene) {
            req.scene = 1;
        } else {
            req.scene = 0;
        }
        api.sendReq(req);
        return 0;
    }

    public int sendText(String text, int scene) {
        // Timeline text returns 2 without sending when the installed app does not support it;
        // sendWebPage does not make this check.
        if (1 == scene && !isTimelineSupported()) {
            return 2;
        }

        WXTextObject textObj = new WXTextObject(text);
        WXMediaMessage msg = new WXMediaMessage();
        msg.description = text;
        msg.mediaObject = textObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if (1 == scene) {
            req.scene = 1;
        } else {
            req.scene = 0;
        }

        api.sendReq(req);
        return 0;
    }

    /**
     * 位图转字节数组
     *
     * @param bitmap  被转换的位图
     * @param recycle 是否回收传入的位图
     * @return 转换后的数组
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect. Recycling afterwards is
        // possible because the bytes are already in the stream.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream does nothing; the try block is only there for the
            // checked IOException.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
