package com.velberia.mail.utils;

import android.content.Context;
import android.text.format.Formatter;

/** File sizes as the screens show them ("1.5 MB"). */
public class FileSizeFormatter {
    private FileSizeFormatter() {
    }

    public static String format(Context context, long size) {
        return Formatter.formatFileSize(context, Math.max(0, size));
    }

    public static String formatSize(Context context, long size) {
        return format(context, size);
    }
}
