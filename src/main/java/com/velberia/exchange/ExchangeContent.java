package com.velberia.exchange;

import android.content.Context;
import android.net.Uri;

/**
 * The content the Exchange side serves beside the mail provider: the global address list (GAL)
 * of an Exchange account, under its own authority. EmailContent.init sets it up.
 */
public class ExchangeContent {
    public static Uri GAL_URI;

    public static synchronized void init(Context context) {
        if (GAL_URI == null) {
            GAL_URI = Uri.parse("content://" + Configuration.EXCHANGE_GAL_AUTHORITY);
        }
    }
}
