package com.android.emailcommon.provider;

import android.net.Uri;

/**
 * Canned replies of an account, one row each (quickResponse, accountKey). ACCOUNT_ID_URI with an
 * account id appended lists and inserts that account's replies.
 */
public final class QuickResponse {
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/quickresponse");
    public static final Uri ACCOUNT_ID_URI = Uri.parse(EmailContent.CONTENT_URI + "/quickresponse/account");

    private QuickResponse() {
    }
}
