package com.android.emailcommon.provider;

import android.net.Uri;

/**
 * The messages together with their bank bill columns (billFlags, billParseResult,
 * billRemindTime), read from the BankBillView.
 */
public final class BillParseContent {
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/bankBillView");

    private BillParseContent() {
    }
}
