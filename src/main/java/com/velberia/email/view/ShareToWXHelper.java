/*
 * Builds WeChat share requests for a web page, plain text or an image and hands them to the WeChat
 * SDK's IWXAPI. getInstance creates the singleton once, but on every call it rebinds the
 * application context and creates and registers a new IWXAPI, so it must run before any send
 * method. Each send method fills a WXMediaMessage, picks the friend chat or the timeline scene
 * from sendType, stamps a transaction with the current time and returns one of the RESULT_ codes.
 * Thumbnails are PNG-encoded by bmpToByteArray and checked against the 32K limit.
 */
package com.velberia.email.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velberia.email.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class ShareToWXHelper {

    /** 描述文字最大长度 */
    public static final int DESCRIPE_SIZE = 20;
    /** 图片大小 */
    public static final int THUMB_SIZE = 150;
    /** 缩略图最大长度=32K */
    public static final int THUMB_MAX_SIZE = 32768;
    /** 发送到好友 */
    public static final int TYPE_FRIEND = 0;
    /** 发送到朋友圈 */
    public static final int TYPE_SCENE_TIME_LINE = 1;
    /** 成功 */
    public static final int RESULT_SUCCEED = 0;
    /** 位图大小不符合要求 */
    public static final int RESULT_BITMAP_ERROR = 1;
    /** 版本不支持发送到朋友圈 */
    public static final int RESULT_NO_SUPPORT = 2;
    /** 发送到微信失败 */
    public static final int RESULT_FIALED = 3;

    private Context context;
    private IWXAPI wxApi;

    private static final String URL_ERROR = "获取分享内容失败";
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * 支持发送到朋友圈的版本
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private static ShareToWXHelper share = null;

    private ShareToWXHelper() {
    }

    public static ShareToWXHelper getInstance(Context context) {
        if (share == null) {
            share = new ShareToWXHelper();
        }
        share.context = context.getApplicationContext();
        share.initWXAPI();
        return share;
    }

    private void initWXAPI() {
        wxApi = WXAPIFactory.createWXAPI(context, APP_ID);
        wxApi.registerApp(APP_ID);
    }

    /**
     * 判断手机是否安装了微信
     */
    public boolean isWXAppInstalled() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * 判断微信版本是否支持发送到朋友圈功能
     */
    public boolean isSupportSceneTimeline() {
        // Compares the SDK level reported by the installed WeChat app against
        // TIMELINE_SUPPORTED_VERSION; any lower level means timeline sharing is treated as
        // unsupported.
        int wxSupportApi = wxApi.getWXAppSupportAPI();
        return wxSupportApi >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     *
     * @param url
     *            分享网页内容的URL
     * @param title
     *            分享的title内容
     * @param description
     *            分享的描述
     * @param sendType 发送类型，0,1
     * @return 0：正确
     */
    public int sendReq(String url, String title, String description, Bitmap bmp, int sendType) {
        WXWebpageObject localWXWebpageObject = new WXWebpageObject();
        localWXWebpageObject.webpageUrl = url;

        WXMediaMessage localWXMediaMessage = new WXMediaMessage(
                localWXWebpageObject);

        localWXMediaMessage.title = title;
        localWXMediaMessage.description = description;
        byte[] thumbData;

        // bmpToByteArray recycles the caller's bitmap, so it can't be used after this call. If its
        // PNG exceeds THUMB_MAX_SIZE (32768 bytes), for example at 40000 bytes, the app launcher
        // icon is encoded instead, and that fallback is not size-checked again.
        if (bmp != null && !bmp.isRecycled()) {
            thumbData = bmpToByteArray(bmp, true);
            if (thumbData.length > THUMB_MAX_SIZE) {
                bmp = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher_mail);
                thumbData = bmpToByteArray(bmp, true);
            }
        } else {
            bmp = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher_mail);
            thumbData = bmpToByteArray(bmp, true);
        }

        localWXMediaMessage.thumbData = thumbData;
        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        localReq.transaction = ("" + System.currentTimeMillis());
        localReq.message = localWXMediaMessage;

        // Any sendType other than TYPE_SCENE_TIME_LINE, not only TYPE_FRIEND, goes to the chat
        // session. This method does not consult isSupportSceneTimeline and returns RESULT_SUCCEED
        // whatever wxApi.sendReq reports.
        if (TYPE_SCENE_TIME_LINE == sendType) {
            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            localReq.scene = SendMessageToWX.Req.WXSceneSession;
        }
        wxApi.sendReq(localReq);
        return RESULT_SUCCEED;
    }

    /**
     *
     * @param text 分享的内容
     * @param sendType 发送类型，0,1
     * @return 取值范围：0。正确；2. 版本不支持
     */
    public int senReqText(String text, int sendType) {
        int result = RESULT_SUCCEED;
        // On WeChat versions below the timeline level, a timeline request is refused up front with
        // RESULT_NO_SUPPORT and nothing is sent; friend sharing goes out without a version check.
        if (TYPE_SCENE_TIME_LINE == sendType && !isSupportSceneTimeline()) {
            result = RESULT_NO_SUPPORT;
        } else {
            WXTextObject textObj = new WXTextObject(text);
            WXMediaMessage msg = new WXMediaMessage();
            msg.description = text;
            msg.mediaObject = textObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ("" + System.currentTimeMillis());
            req.message = msg;

            if (TYPE_SCENE_TIME_LINE == sendType) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            wxApi.sendReq(req);
        }
        return result;
    }

    /**
     *
     * @param bmp 分享的位图
     * @param sendType 发送类型，0,1
     * @return 取值范围：0。正确；1.位图大小不符合要求；2. 版本不支持
     */
    public int senReqImage(Bitmap bmp, int sendType) {
        // Starts as RESULT_BITMAP_ERROR so that the early return for an oversized thumbnail
        // reports that code. It becomes RESULT_SUCCEED only after the request is handed to WeChat.
        int result = RESULT_BITMAP_ERROR;
        if (TYPE_SCENE_TIME_LINE == sendType && !isSupportSceneTimeline()) {
            result = RESULT_NO_SUPPORT;
        } else {
            // The image object is built from bmp before bmp is recycled below.
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            if (bmp != null) {
                // The thumbnail is scaled to 150x150 whatever the source aspect ratio.
                // bmpToByteArray recycles the scaled copy and the next line recycles the original,
                // so the caller's bitmap is unusable afterwards even when the thumbnail is
                // rejected.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                byte[] thumbData = bmpToByteArray(thumbBmp, true);
                bmp.recycle();
                if (thumbData.length > THUMB_MAX_SIZE) {
                    return result;
                }
                msg.thumbData = thumbData;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ("" + System.currentTimeMillis());
            req.message = msg;
            if (TYPE_SCENE_TIME_LINE == sendType) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            wxApi.sendReq(req);
            result = RESULT_SUCCEED;
        }
        return result;
    }

    /**
     * Encodes bmp as PNG into memory and returns the bytes. With needRecycle, the source bitmap is
     * recycled right after encoding, and every caller here passes true. A failure to close the
     * stream is only printed and the bytes are still returned.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
