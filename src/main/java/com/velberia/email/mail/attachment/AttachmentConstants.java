/*
 * Static values shared by the attachment manager: MIME type sets for archive detection, the
 * provider URI prefix for UI attachments, query column lists, item view and icon resource ids, a
 * count limit and arrays of empty strings. MESSAGE_JOIN_PROJECTIONS uses
 * AttachmentUtils.buildSubquery to pull sender, time, mailbox, subject and account email from the
 * Message, MessageExt and Account tables by messageKey or accountKey, and FULL_PROJECTION combines
 * it with ATTACHMENT_PROJECTION through AttachmentUtils.concatArrays. Static fields initialize in
 * declaration order, so FULL_PROJECTION must stay below both arrays it combines, or it would read
 * nulls.
 */
package com.velberia.email.mail.attachment;

import com.android.emailcommon.provider.EmailContent;
import com.google.common.collect.ImmutableSet;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;

import java.util.Set;

/**
 * Holds constants only; every member is static and the class has no behavior.
 */
public class AttachmentConstants {

    /**
     * Also contains both RAR types, so every member of RAR_MIME_TYPES is in this set as well.
     */
    public static final Set<String> ZIP_MIME_TYPES = ImmutableSet.of("application/zip",
            "application/x-zip-compressed", "application/rar", "application/x-rar-compressed");
    public static final Set<String> RAR_MIME_TYPES = ImmutableSet.of("application/rar",
            "application/x-rar-compressed");

    /**
     * Built once at class load from EmailContent.AUTHORITY, so it always matches the provider
     * authority the email content classes use.
     */
    public static final String ATTACHMENT_URI_PREFIX = "content://" + EmailContent.AUTHORITY + "/uiattachment/";
    /**
     * Shared zero-length array, usable wherever an empty int array is needed without allocating a
     * new one.
     */
    public static final int[] EMPTY_INT_ARRAY = {};

    public static int[] DOWNLOAD_ICON_IDS = new int[] {
        R.drawable.ic_download_normal, R.drawable.ic_download_done, R.drawable.ic_alert_red
    };

    // Column names of the attachment list
    public static final String[] UI_PROJECTION = new String[] {
            "fileName",
            "mimeType",
            "uiDownloadedSize",
            "uiState",
            "uiDownloadedSize",
            "recvTime",
            "senderDisplayName"
    };

    // attachment manager view resource ids
    public static final int[] ATTACHMENT_VIEW_IDS = {
        R.id.attachment_mgr_name, // 0
        R.id.attachment_mgr_recv_time, // 1
        R.id.attachment_mgr_sender, // 2
        R.id.attachment_mgr_size, // 3
        R.id.attachment_mgr_save_icon, // 4
        R.id.attachment_mgr_format_image, // 5
        R.id.attachment_mgr_downloading, // 6
    };

    // The projection for the message join query
    public static final String[] MESSAGE_JOIN_PROJECTIONS = new String[] {
        AttachmentUtils.buildSubquery("fromList", "Message", "_id=messageKey", null, "senderAddress"),
        AttachmentUtils.buildSubquery("displayName", "Message", "_id=messageKey", null,
                "senderDisplayName"),
        AttachmentUtils.buildSubquery("timeStamp", "Message", "_id=messageKey", null, "recvTime"),
        AttachmentUtils.buildSubquery("mailboxKey", "Message", "_id=messageKey", null, "mailboxKey"),
        AttachmentUtils.buildSubquery("rawSubject", "MessageExt", "_id=messageKey", null,
                "rawSubject"),
        AttachmentUtils.buildSubquery("emailAddress", "Account", "_id=accountKey", null,
                "accountEmail")
    };

    // The projection for the basic attachment info
    public static final String[] ATTACHMENT_PROJECTION = new String[] {
            "_id",
            "fileName",
            "mimeType",
            "size",
            "messageKey",
            "flags",
            "uiState",
            "uiDownloadedSize",
            "contentUri",
            "previewTime",
            "snapshotPath",
            "accountKey"
    };

    // The projection for the ui attachment query
    public static final String[] FULL_PROJECTION = AttachmentUtils.concatArrays(ATTACHMENT_PROJECTION,
            MESSAGE_JOIN_PROJECTIONS);
    
    /**
     * The limit of 50 is held as a boxed Integer, which unboxes automatically when compared or
     * combined with an int.
     */
    public static final Integer MAX_ATTACHMENT_COUNT = 50;
    
    /**
     * Fifteen empty strings in one shared array; a write into any element is seen by every user of
     * the constant.
     */
    public static final String[] EMPTY_STRINGS_15 = {"", "", "", "", "", "", "","", "",
        "", "", "", "", "", ""};
    
    /**
     * Three-element counterpart of EMPTY_STRINGS_15, shared the same way.
     */
    public static final String[] EMPTY_STRINGS_3 = {"", "", ""};
}
