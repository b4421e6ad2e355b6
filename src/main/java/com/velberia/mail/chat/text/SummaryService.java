package com.velberia.mail.chat.text;

import android.content.Context;
import android.text.TextUtils;

/**
 * Makes the snippet of a message whose new text has no clear end: the body without the leading
 * lines that only repeat the subject or name the sender.
 */
public class SummaryService {
    private static SummaryService sInstance;
    private Context mContext;

    public static synchronized SummaryService getInstance() {
        if (sInstance == null) {
            sInstance = new SummaryService();
        }
        return sInstance;
    }

    public void init(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
    }

    public StringBuffer summarize(SummaryRequest request) {
        if (request.body == null) {
            return new StringBuffer();
        }
        String[] lines = request.body.toString().split("\n");
        int first = 0;
        while (first < lines.length && isNoise(lines[first].trim(), request)) {
            first++;
        }
        StringBuffer summary = new StringBuffer();
        for (int i = first; i < lines.length; i++) {
            if (summary.length() > 0) {
                summary.append('\n');
            }
            summary.append(lines[i]);
        }
        return summary;
    }

    private static boolean isNoise(String line, SummaryRequest request) {
        return line.length() == 0
                || (!TextUtils.isEmpty(request.subject) && line.equalsIgnoreCase(request.subject.trim()))
                || (!TextUtils.isEmpty(request.fromAddress) && line.contains(request.fromAddress));
    }
}
