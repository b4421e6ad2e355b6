/*
 * Base64-encodes text or bytes in URL-safe form on a single line.
 */
package com.velberia.wpsaccount;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class Base64Util
{

    /**
     * utf-8数据转换为Base64字符串
     */
    public static String encodeUtf8ToBase64(String data)
    {
        try
        {
            return encodeToBase64(data.getBytes("utf-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 字节数组转换为Base64字符串
     */
    public static String encodeToBase64(byte[] data)
    {
        // URL_SAFE uses - and _ in place of + and /, and NO_WRAP leaves out line breaks; padding
        // is kept.
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
    }

}
