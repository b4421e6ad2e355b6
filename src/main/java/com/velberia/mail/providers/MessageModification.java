package com.velberia.mail.providers;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.List;

/**
 * Fills the ContentValues of a draft that compose saves or sends through the mail store, under
 * the {@link UIProvider.MessageColumns} names; the recipients go under toAddresses, ccAddresses and
 * bccAddresses, where compose reads them back.
 */
public final class MessageModification {
    private MessageModification() {
    }

    public static void putSubject(ContentValues values, String subject) {
        values.put(UIProvider.MessageColumns.SUBJECT, subject);
    }

    public static void putToAddresses(ContentValues values, String[] addresses) {
        values.put("toAddresses", TextUtils.join(", ", addresses));
    }

    public static void putCcAddresses(ContentValues values, String[] addresses) {
        values.put("ccAddresses", TextUtils.join(", ", addresses));
    }

    public static void putBccAddresses(ContentValues values, String[] addresses) {
        values.put("bccAddresses", TextUtils.join(", ", addresses));
    }

    /** The From address when it is not the account's own ("Name &lt;a@b&gt;"). */
    public static void putCustomFromAddress(ContentValues values, String from) {
        values.put(UIProvider.MessageColumns.CUSTOM_FROM_ADDRESS, from);
    }

    public static void putBodyHtml(ContentValues values, String html) {
        values.put(UIProvider.MessageColumns.BODY_HTML, html);
    }

    /** The uri of the message this one replies to or forwards. */
    public static void putRefMessageId(ContentValues values, String uri) {
        values.put(UIProvider.MessageColumns.REF_MESSAGE_ID, uri);
    }

    public static void putDraftType(ContentValues values, int draftType) {
        values.put(UIProvider.MessageColumns.DRAFT_TYPE, draftType);
    }

    public static void putDraftInfo(ContentValues values, String draftInfo) {
        values.put(UIProvider.MessageColumns.DRAFT_INFO, draftInfo);
    }

    /** Where the quoted text of the referenced message starts in the body. */
    public static void putQuoteStartPos(ContentValues values, int offset) {
        values.put(UIProvider.MessageColumns.QUOTED_TEXT_OFFSET, offset);
    }

    /** Whether the store appends the referenced message's content to the body. */
    public static void putAppendRefMessageContent(ContentValues values, boolean append) {
        values.put(UIProvider.MessageColumns.APPEND_REF_MESSAGE_CONTENT, append ? 1 : 0);
    }

    public static void putForward(ContentValues values, boolean forward) {
        values.put(UIProvider.MessageColumns.FORWARD, forward ? 1 : 0);
    }

    public static void putFlagEncrypt(ContentValues values, int encryptFlag) {
        values.put(UIProvider.MessageColumns.ENCRYPT_FLAG, encryptFlag);
    }

    public static void putAttachments(ContentValues values, List<Attachment> attachments) {
        values.put(UIProvider.MessageColumns.ATTACHMENTS, Attachment.toJSONArray(attachments));
    }
}
