package com.velberia.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velberia.email.R;
import com.tencent.mm.sdk.a.d_2;
import com.tencent.mm.sdk.a.g_2;
import com.tencent.mm.sdk.a.i_2;
import com.tencent.mm.sdk.a.k_2;
import com.tencent.mm.sdk.a.l_2;
import com.tencent.mm.sdk.a.m_2;

import java.io.ByteArrayOutputStream;

public class WeChatShareApi {
    private d_2 api;
    private Context context;
    private static WeChatShareApi instance = null;
    private WeChatShareApi(){
    }
    public static WeChatShareApi getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShareApi();
        }
        instance.context = context.getApplicationContext();
        instance.registerApp();
        return instance;
    }

    private void registerApp() {
        api = i_2.a(context, "YOUR_WECHAT_APP_ID");
        api.a("YOUR_WECHAT_APP_ID");
    }

    public boolean isWXAppInstalled() {
        return api.a();
    }

    public boolean isTimelineSupported() {
        return api.b() >= 553779201;
    }

    public int sendWebPage(String title, String url, String text, Bitmap bitmap, int scene) {
        m_2 object = new m_2();
        object.a = title;
        k_2 msg = new k_2(object);
        msg.b = url;
        msg.c = text;
        byte[] thumb = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            thumb = bitmapToBytes(bitmap, true);
            if (thumb.length > 32 * 1024) {
                thumb = bitmapToBytes(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_mail), true);
            }
        } else {
            thumb = bitmapToBytes(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_mail), true);
        }
        msg.d = thumb;

        g_2.a_2 req = new g_2.a_2();
        req.a = String.valueOf(System.currentTimeMillis());
        req.b = msg;
        if (1 == scene) {
            req.c = 1;
        } else {
            req.c = 0;
        }
        api.a(req);
        return 0;
    }

    public int sendText(String text, int scene) {
        if (1 == scene && !isTimelineSupported()) {
            return 2;
        }

        l_2 textObj = new l_2(text);
        k_2 msg = new k_2();
        msg.c = text;
        msg.e = textObj;

        g_2.a_2 req = new g_2.a_2();
        req.a = String.valueOf(System.currentTimeMillis());
        req.b = msg;
        if (1 == scene) {
            req.c = 1;
        } else {
            req.c = 0;
        }

        api.a(req);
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
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle) {
            bitmap.recycle();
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
