/*
 * Holds the shared constants of the attachment manager: regexes for inline images, folder names,
 * integer codes for groups, sort menus, errors, modes, commands and dialogs, MIME types with their
 * icon indices, and the column lists used to query attachments. Several groups work as parallel
 * tables. FILE_ICON_* values index ATTACHMENT_FORMART_ICON_RES, and ATT_FROM_COLUMNS pairs by
 * position with ATT_TO_VIEWS. The combined query projection is built during class initialization
 * from the attachment columns plus subquery columns taken from the Message and Account tables
 * through AttachmentUtils.
 */
package com.velberia.email.mail.attachment;

import com.android.emailcommon.provider.EmailContent;
import com.google.common.collect.ImmutableSet;
import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;

import java.util.Set;

public class AttachmentContants {
    public static final String ACTION_ATTACHMENT_INLINELOAD = "com.velberia.emailcommon.attachment.inlineLoad";
    public static final String INLINE_PATTERN_DOWNLOAD = "<img[^>]*src=\"((android[.]resource|content|file)(?-i):[^\"]*)\"";
    /**
     * Matches an img tag whose src still points to a cid reference; group 1 captures only what
     * follows "cid:". For example, <img src="cid:part1@x"> gives "part1@x", which can then be
     * compared with an attachment's content id.
     */
    public static final String INLINE_PATTERN_NOTDOWNLOAD = "<img[^>]*src=\"cid(?-i):([^\"]*)\"";
    public static final String IMG_LABEL_CID = "cid:";

    public static final String ATTACHMENT_FOLDER = "wpsmail";
    public static final String TMP_FOLDER = "tmp";
    public static final String ARCHIVE_FOLDER = "archive";
    public static final String CLOUD_FOLDER = "cloud";
    public static final String ATTACHMENT_COMPRESS = "WpsPictureCache";
    /**
     * Buffer size for file copies.
     */
    public static final int COPY_BUFFER_SIZE = 16*1024;
    /**
     * Equals 26 letter groups ('Z' - 'A' + 1) plus one extra group for names that do not start
     * with a letter, giving 27.
     */
    public static final int GROUP_NAME_MAX = 27;
    /**
     * The '{' character has code 123, which is above 'Z' (90), so the non-letter group sorts after
     * every letter group when keys are compared numerically. It is shown as GROUP_NAME_VAL_SHARP
     * instead.
     */
    public static final int GROUP_NAME_KEY_SHARP = '{';
    public static final int GROUP_NAME_KEY_A = 'A';
    public static final int GROUP_NAME_KEY_Z = 'Z';
    public static final int GROUP_NAME_VAL_SHARP = '#';

    public static final int GROUP_FORMAT_DOC = 0;
    public static final int GROUP_FORMAT_IMAGE = 1;
    public static final int GROUP_FORMAT_ZIP = 2;
    public static final int GROUP_FORMAT_AUDIO = 3;
    public static final int GROUP_FORMAT_VIDEO = 4;
    /**
     * GROUP_FORMAT_MAX is the number of format groups (0 to 5), so it serves as an exclusive bound
     * or an array size. A new group needs its own value below it, and MAX must then be raised.
     */
    public static final int GROUP_FORMAT_OTHER = 5;
    public static final int GROUP_FORMAT_MAX = 6;

    public static final int GROUP_DATE_TODAY = 0;
    public static final int GROUP_DATE_WEEK = 1;
    public static final int GROUP_DATE_1_MONTH = 2;
    public static final int GROUP_DATE_3_MONTH = 3;
    public static final int GROUP_DATE_LONG_AGO = 4;
    /**
     * As with GROUP_FORMAT_MAX, this count (5) is one past the last date group,
     * GROUP_DATE_LONG_AGO = 4.
     */
    public static final int GROUP_DATE_MAX = 5;

    /** Sort menu items. */
    public static final int MENU_SORT_BY_DEFAULT = 0;
    /**
     * Values 0 to 6 identify sort menu choices; the SortOrder keys below are the column names
     * these choices sort by.
     */
    public static final int MENU_SORT_BY_MIME = 1;
    public static final int MENU_SORT_BY_NAME = 2;
    public static final int MENU_SORT_BY_SENDER = 3;
    public static final int MENU_SORT_BY_DATE = 4;
    public static final int MENU_SORT_BY_SAVE_STATUS = 5;
    public static final int MENU_SORT_BY_SIZE = 6;
    
    // Attachment states
    public static final int ATTACHMENT_NOT_DELETED = 0;
    public static final int ATTACHMENT_DELETED = 1;

    // Display threshold for attachment List in thread
    public static final int DOWNLOAD_ALL_SHOWING_THRESHOLD = 1;

    // Errors on download send.
    public static final int ERR_NONE = 0;
    /**
     * Error codes run from 0 to 5, and ERR_NONE = 0 means success, so any nonzero value is a
     * failure.
     */
    public static final int ERR_ATTACHMENT_INVALID = 1;
    public static final int ERR_ATTACHMENT_NOT_SAVED = 2;
    public static final int ERR_ACCOUNT_INVALID = 3;
    public static final int ERR_ATTACHMENT_NOT_EXISTS = 4;
    public static final int ERR_ACTIVITY_NOT_FOUND = 5;

    //Activity modes.
    public static final int MODE_UNKNOWN = 0x100;
    /**
     * Mode codes start at 0x100 and overlap numerically with some CMD_ codes, for example
     * MODE_NORMAL and CMD_DOWNLOAD_START are both 0x101. A bare int therefore does not show which
     * set it belongs to.
     */
    public static final int MODE_NORMAL = 0x101;
    public static final int MODE_CAB = 0x102;
    public static final int MODE_SELECT_ALL = 0x103;
    public static final int MODE_SELECT_CLEAR = 0x104;

    // Download Mode (operated as download or download all)
    public static final int DOWNLOAD_CLICK_ON_ITEM = 0;
    /**
     * Codes 0 to 3 tell apart the two gestures (clicking the item or clicking its download
     * control) for both starting and cancelling a download.
     */
    public static final int DOWNLOAD_CLICK_ON_DOWNLOAD = 1;
    public static final int CANCEL_CLICK_ON_ITEM = 2;
    public static final int CANCEL_CLICK_ON_DOWNLOAD = 3;

    public static final int CMD_OPEN_OPTION_MENU = 0x201;
    public static final int CMD_DOWNLOAD_START = 0x101;
    public static final int CMD_DOWNLOAD_CANCEL = 0x102;
    public static final int CMD_DOWNLOAD_CLEAR = 0x105;
    public static final int CMD_OPEN_SETTINGS_MENU = 0x301;
    public static final int CMD_OPEN_FEEDBACK_MENU = 0x302;
    public static final int CMD_DELETE_ATTACHMENT = 0x303;
    public static final int CMD_INIT_LOADER = 0x305;
    /**
     * Declared out of numeric order. The 0x301 to 0x30A command values are all distinct, and a new
     * command should take an unused value.
     */
    public static final int CMD_START_MAIL_LIST = 0x304;
    public static final int CMD_RESTART_LOADER = 0x306;
    public static final int CMD_FINISH_LOADER = 0x307;
    public static final int CMD_CLICK_ATTACHMENT = 0x308;
    public static final int CMD_DOWNLOAD_AND_UPLOAD = 0x309;
    public static final int CMD_UPLOAING_START= 0x30A;

    /**
     * Dialog type codes run from 1 to 16 with no gaps, and the codes spelled DIAGLOG_ belong to
     * the same numbering. The chosen code is stored under the key EXTRA_DIALOG_TYPE.
     */
    public static final int DIALOG_TYPE_DOWNLOAD = 1;
    public static final int DIALOG_TYPE_CANCEL_DOWNLOAD = 2;
    public static final int DIALOG_TYPE_NETWORK_ERR = 3;
    public static final int DIALOG_TYPE_ACTIVITY_NOT_FOUND = 4;
    public static final int DIALOG_TYPE_DOWNLOAD_ALL = 5;
    public static final int DIALOG_TYPE_BLOCK = 6;
    public static final int DIAGLOG_TYPE_SHARE = 7;
    public static final int DIAGLOG_TYPE_DROPBOX_DOWNLOAD = 8;
    public static final int DIAGLOG_TYPE_CLOUD_LOGIN = 9;
    public static final int DIAGLOG_TYPE_CLOUD_AND_SIGNATURE = 10;
    public static final int DIAGLOG_TYPE_PDF_PLUGIN_DOWNLOAD = 11;
    public static final int DIAGLOG_TYPE_PDF_OPEN_TYPE = 12;
    public static final int DIALOG_TYPE_PDF_WPS_OPEN_CLOUD = 13;
    public static final int DIAGLOG_TYPE_MAIL_VIP_LOGIN = 14;
    public static final int DIALOG_TYPE_PDF_START_DOWNLOAD = 15;
    public static final int DIALOG_TYPE_MOBILE_DOWNLOAD = 16;

    public static final String EXTRA_DIALOG_TYPE = "dialogType";

    /**
     * Loader and session ids are 10 to 13. A new id must not repeat one of them where the ids are
     * handed to the same manager.
     */
    public static final int ATTACHMENT_LOADER_ID = 10;
    public static final int MAILBOX_LOADER_ID = 11;
    public static final int ATTACHMENT_SESSION_ID = 12;
    public static final int CHAT_INFO_ATTACHMENT_LOADER_ID = 13;
    // Extra keys
    public static final String EXTRA_ATTACHMENT = "attachment";
    public static final String EXTRA_ATTACHMENTS = "attachments";

    public static final String EXTRA_CONVERSATION_ID = "conversationId";

    // Action Tags
    public static final String DOWNLOAD_TAG = "download";
    public static final String DOWNLOAD_ALL_TAG = "downloadAll";
    public static final String CANCEL_DOWNLOAD_TAG = "cancelDownload";
    public static final String SHARE_ATTACHMENTS_TAG = "shareAttachments";
    public static final String BLOCKED_TAG = "blocked";
    public static final String ACTIVITY_NOT_FOUND_TAG = "activityNotFound";

    /**
     * Sort key name.
     */
    public static final String EXTRA_SORT_ID = "sortId";
    public static final String EXTRA_SEARCH_CRITERIA = "searchCriteria";
    // Special SQL Char Processing
    public static final String SQL_ESCAPECHARSET = "/";
    /**
     * Built from EmailContent.AUTHORITY, so the prefix follows that provider's authority. It ends
     * with a slash so a path segment can be appended directly.
     */
    public static final String ATTACHMENTURI_PREFIX = "content://"
            + EmailContent.AUTHORITY + "/uiattachment/";

    /**
     * Codes 100 to 103 are one separate numbering, distinct from the command and mode codes.
     */
    public static final int UI_STABLE_ATTACHMENT = 100;
    public static final int UI_STABLE_MAIL = 101;
    public static final int UI_STABLE_DELETE = 102;
    public static final int UI_STABLE_TO_MAIL = 103;
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_ATTACHMENT_ID = "attachmentId";
    public static final String EXTRA_SEARCH_FILTER = "searchFilter";
    public static final String EXTRA_ALL_INBOX_IDS = "allMailBoxIds";

    // Attachment MIME types
    public static final String MIME_FOLDER = "application/folder";
    public static final String MIME_FOLDER_FAV = "application/fav";
    public static final String MIME_PICTURE = "application/pic";
    public static final String MIME_AUDIO = "application/audio";
    public static final String MIME_VIDEO = "application/video";
    public static final String MIME_APK = "application/vnd.android.package-archive";
    public static final String MIME_DOC = "application/msword";
    public static final String MIME_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String MIME_XLS = "application/vnd.ms-excel";
    public static final String MIME_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    public static final String MIME_PPT = "application/vnd.ms-powerpoint";
    /**
     * MIME_PPS holds the same string as MIME_PPT, so a MIME type alone cannot tell the two apart.
     * Only the extension or icon choice (FILE_ICON_PPS versus FILE_ICON_PPT) can.
     */
    public static final String MIME_PPS = "application/vnd.ms-powerpoint";
    public static final String MIME_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    public static final String MIME_PDF = "application/pdf";
    public static final String MIME_ET = "application/et";
    public static final String MIME_ETT = "application/ett";
    public static final String MIME_WPS = "application/wps";
    public static final String MIME_WPT = "application/wpt";
    public static final String MIME_DPS = "application/dps";
    public static final String MIME_DPT = "application/dpt";
    public static final String MIME_TXT = "text/plain";
    public static final String MIME_MP3 = "audio/mpeg";
    public static final String MIME_MID = "audio/midi";
    public static final String MIME_MP4 = "video/mp4";
    public static final String MIME_WAV = "audio/x-wav";
    public static final String MIME_WMA = "audio/x-ms-wma";
    public static final String MIME_AMR = "audio/amr";
    public static final String MIME_DEFAULT = "";
    public static final String MIME_JPEG = "image/jpeg";
    public static final String MIME_GIF = "image/gif";
    /**
     * Prefix constants below carry no slash. "audio" is the start of MIME_MP3's "audio/mpeg", so a
     * startsWith test on them covers every subtype.
     */
    public static final String MIME_BMP = "image/x-ms-bmp";
    public static final String MIME_TIFF = "image/tiff";
    public static final String MIME_PNG = "image/png";
    public static final String MIME_THEME = "application/theme";
    public static final String MIME_ZIP = "application/zip";
    public static final String MIME_ZIP2 = "application/x-zip-compressed";
    public static final String MIME_RAR = "application/rar";
    public static final String MIME_HTML = "text/html";
    public static final String MIME_CSV = "text/comma-separated-values";
    public static final String MIME_RFC822 = "message/rfc822";
    public static final String MIME_VCF = "text/x-vcard";
    public static final String MIME_XML = "text/xml";
    public static final String MIME_AUDIO_PREFIX = "audio";
    public static final String MIME_IMAGE_PREFIX = "image";
    public static final String MIME_VIDEO_PREFIX = "video";
    public static final String MIME_EML = "application/eml";
    // Attachment MIME types end

    public static final int FILE_ICON_AMR = 0;
    /**
     * Each FILE_ICON_ value is a position in ATTACHMENT_FORMART_ICON_RES, which lists drawables in
     * exactly this order from 0 to 35. Adding an icon means appending both a constant and an array
     * entry at the same index.
     */
    public static final int FILE_ICON_APK = 1;
    public static final int FILE_ICON_AUDIO = 2;
    public static final int FILE_ICON_DEFAULT = 3;
    public static final int FILE_ICON_DOC = 4;
    public static final int FILE_ICON_DPS = 5;
    public static final int FILE_ICON_DPT = 6;
    public static final int FILE_ICON_ET = 7;
    public static final int FILE_ICON_ETT = 8;
    public static final int FILE_ICON_FOLDER_FAV = 9;
    public static final int FILE_ICON_FOLDER = 10;
    public static final int FILE_ICON_MID = 11;
    public static final int FILE_ICON_MP3 = 12;
    public static final int FILE_ICON_PDF = 13;
    public static final int FILE_ICON_PICTURE = 14;
    public static final int FILE_ICON_PPS = 15;
    public static final int FILE_ICON_PPT = 16;
    public static final int FILE_ICON_RAR = 17;
    public static final int FILE_ICON_THEME = 18;
    public static final int FILE_ICON_TXT = 19;
    public static final int FILE_ICON_VCF = 20;
    public static final int FILE_ICON_VIDEO = 21;
    public static final int FILE_ICON_WAV = 22;
    public static final int FILE_ICON_WMA = 23;
    public static final int FILE_ICON_WPS = 24;
    public static final int FILE_ICON_WPT = 25;
    public static final int FILE_ICON_XML = 26;
    public static final int FILE_ICON_HTML = 27;
    public static final int FILE_ICON_ZIP = 28;
    public static final int FILE_ICON_XLS = 29;
    public static final int FILE_ICON_XLSX = 30;
    public static final int FILE_ICON_DOCX = 31;
    public static final int FILE_ICON_EML = 32;
    public static final int FILE_ICON_PPTX = 33;
    public static final int FILE_ICON_CSV = 34;
    public static final int FILE_ICON_MP4 = 35;
    /**
     * Shares index 32 with FILE_ICON_EML, so an rfc822 message attachment shows the same
     * file_icon_eml drawable as an .eml file.
     */
    public static final int FILE_ICON_RFC822 = 32;

    public static final int NOT_ATTACHMENT_REQ = -1;

    /**
     * Computed in int arithmetic as 24 * 3600 * 1000 = 86,400,000, which fits in an int before
     * widening to long. Multiplying further before widening, for example by 30 days, would
     * overflow.
     */
    public static final long MILLISECS_PER_DAY = 24 * 3600 * 1000;

    /**
     * Ends with "cmd=", so a command value appended to it forms the query parameter of a URL on
     * the example.example-style placeholder host.
     */
    public static final String FAKE_URI = "http://www.fakehost.example?cmd=";

    /**
     * @see AttachmentContants#MENU_SORT_BY_DEFAULT
     * @see AttachmentContants#MENU_SORT_BY_MIME
     * @see AttachmentContants#MENU_SORT_BY_NAME
     * @see AttachmentContants#MENU_SORT_BY_SENDER
     * @see AttachmentContants#MENU_SORT_BY_DATE
     * @see AttachmentContants#MENU_SORT_BY_SIZE
     */
    public static class SortOrder {
        /**
         * Each key names a column or alias in mJointProjection, so it can be used directly as an
         * ORDER BY term. senderDisplayName, senderAddress and recvTime match the
         * JOINT_MESSAGE_COLUMN_ALIAS_ values.
         */
        public static final String ORDER_KEY_FILE_NAME = "fileName";
        public static final String ORDER_KEY_MIME_TYPE = "mimeType";
        public static final String ORDER_KEY_SENDER_DISPLAY_NAME = "senderDisplayName";
        public static final String ORDER_KEY_SENDER_ADDRESS = "senderAddress";
        public static final String ORDER_KEY_RECV_TIME = "recvTime";
        public static final String ORDER_KEY_ATT_SAVE_STATUS = "uiState";
        /**
         * Unlike the other keys, this one already contains its direction, so it sorts newest
         * preview first. Appending another direction to it would produce an invalid clause.
         */
        public static final String ORDER_KEY_ATT_PREVIEW_TIME = "previewTime desc";
        public static final String ORDER_KEY_ATT_SIZE = "size";
    }

    /**
     * These aliases name the subquery columns in JOINT_MESSAGE_PROJECTION. The same strings are
     * reused in ATT_FROM_COLUMNS and SortOrder, so renaming one requires changing all uses
     * together.
     */
    public static final String JOINT_MESSAGE_COLUMN_ALIAS_SENDER_ADDRESS = "senderAddress";
    public static final String JOINT_MESSAGE_COLUMN_ALIAS_DISPLAY_NAME = "senderDisplayName";
    public static final String JOINT_MESSAGE_COLUMN_ALIAS_RECV_TIME = "recvTime";
    public static final String JOINT_MESSAGE_COLUMN_ALIAS_ACCOUNT_EMAIL = "accountEmail";
    public static final String EXTRA_ACCOUNT_EMAIL = "accountEmail";
    public static final String EXTREA_SENDER_EMAIL = "senderEmail";
    public static final String EXTRA_SHARE = "share";

    /**
     * Twelve attachment-table columns, with _id at index 0. The order matters to any code that
     * reads the cursor by position instead of by column name.
     */
    public static final String[] ATTACHMENT_MGR_PROJECTION = { "_id",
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

    /**
     * Entries are lowercase, start with a dot and are listed alphabetically. A name such as
     * "Report.DOCX" only matches if it is lower-cased before the comparison.
     */
    public static final String[] DOC_EXTENSIONS =
            new String[] {".csv", ".doc", ".docx", ".et", ".ett", ".html", ".pdf", ".pps", ".ppt",
            ".pptx", ".txt", ".wps", ".xls", ".xlsx", ".xml"};

    /**
     * Like DOC_EXTENSIONS, these are lowercase and dotted. ".7z" appears here although no 7z MIME
     * type is in the compressed sets below.
     */
    public static final String[] COMPRESSED_EXTENSIONS = new String[] {".7z", ".rar", ".zip"};

    public static final int[] ATTACHMENT_FORMART_ICON_RES = {
            R.drawable.file_icon_amr,
            R.drawable.file_icon_apk,
            R.drawable.file_icon_audio,
            R.drawable.file_icon_default,
            R.drawable.file_icon_doc,
            R.drawable.file_icon_dps,
            R.drawable.file_icon_dpt,
            R.drawable.file_icon_et,
            R.drawable.file_icon_ett,
            R.drawable.file_icon_folder_fav,
            R.drawable.file_icon_folder,
            R.drawable.file_icon_mid,
            R.drawable.file_icon_mp3,
            R.drawable.file_icon_pdf,
            R.drawable.file_icon_picture,
            R.drawable.file_icon_pps,
            R.drawable.file_icon_ppt,
            R.drawable.file_icon_rar,
            R.drawable.file_icon_theme,
            R.drawable.file_icon_txt,
            R.drawable.file_icon_vcf,
            R.drawable.file_icon_video,
            R.drawable.file_icon_wav,
            R.drawable.file_icon_wma,
            R.drawable.file_icon_wps,
            R.drawable.file_icon_wpt,
            R.drawable.file_icon_xml,
            R.drawable.file_icon_html,
            R.drawable.file_icon_zip,
            R.drawable.file_icon_xls,
            R.drawable.file_icon_xlsx,
            R.drawable.file_icon_docx,
            R.drawable.file_icon_eml,
            R.drawable.file_icon_pptx,
            R.drawable.file_icon_csv,
            R.drawable.file_icon_mp4
    };
    
    /**
     * The mime type of the attachments can be handled directly.
     */
    public static final Set<String> HANDLEABLE_ATTACHMENT_COMPRESSED_FILE_TYPES = ImmutableSet.of(MIME_ZIP,
            MIME_ZIP2, MIME_RAR, "application/x-rar-compressed");
    /**
     * A subset of the compressed-file set holding only the two RAR spellings. Membership uses
     * exact string equality, so a MIME type differing in case is not found. Both sets are Guava
     * ImmutableSets, and adding to them throws.
     */
    public static final Set<String> HANDLEABLE_ATTACHMENT_RAR_FILE_TYPES = ImmutableSet.of(MIME_RAR,
            "application/x-rar-compressed");
    
    /**
     * The icons of different save status of attachment
     */
    public static int[] ATTACHMENT_SAVE_STATES_ICON_RES = new int[] {
            R.drawable.ic_download_normal, R.drawable.ic_download_done, R.drawable.ic_alert_red };
    /**
     * Cursor columns shown in the attachment manager list item, paired with {@link #ATT_TO_VIEWS}.
     */
    public static final String[] ATT_FROM_COLUMNS = new String[] {
            "fileName",
            JOINT_MESSAGE_COLUMN_ALIAS_RECV_TIME,
            JOINT_MESSAGE_COLUMN_ALIAS_DISPLAY_NAME,
            "uiDownloadedSize",
            "uiState",
            "mimeType",
            "uiDownloadedSize"
    };
    /**
     * Position i of this array receives the column at position i of ATT_FROM_COLUMNS, so both
     * arrays must stay the same length (7) and order. uiDownloadedSize appears twice, feeding both
     * attachment_mgr_size at index 3 and attachment_mgr_downloading at index 6.
     */
    public static final int ATT_TO_VIEWS[] = new int[] {
            R.id.attachment_mgr_name,
            R.id.attachment_mgr_recv_time,
            R.id.attachment_mgr_sender,
            R.id.attachment_mgr_size,
            R.id.attachment_mgr_save_icon,
            R.id.attachment_mgr_format_image,
            R.id.attachment_mgr_downloading
    };

    /**
     * Columns joined from the Message and Account tables.
     */
    public static final String[] JOINT_MESSAGE_PROJECTION = {
        // senderAddress
        AttachmentUtils.buildSubquery("IFNULL(fromList,'')", "Message", "_id=messageKey",
                null, JOINT_MESSAGE_COLUMN_ALIAS_SENDER_ADDRESS),
                //senderDisplayName
                AttachmentUtils.buildSubquery("displayName", "Message", "_id=messageKey",
                        null, JOINT_MESSAGE_COLUMN_ALIAS_DISPLAY_NAME),
                        //recvTime
                        AttachmentUtils.buildSubquery("timeStamp", "Message", "_id=messageKey",
                                null, JOINT_MESSAGE_COLUMN_ALIAS_RECV_TIME),
                                // mailboxKey
                                AttachmentUtils.buildSubquery("mailboxKey", "Message", "_id=messageKey",
                                        null, "mailboxKey"),
                                        // rawSubject
                                        AttachmentUtils.buildSubquery("rawSubject", "Message", "_id=messageKey",
                                                null, "rawSubject"),
                                                //AccountEmail
                                                AttachmentUtils.buildSubquery("emailAddress", "Account", "_id=accountKey",
                                                        null, JOINT_MESSAGE_COLUMN_ALIAS_ACCOUNT_EMAIL)
    };

    /**
     * Built from the twelve ATTACHMENT_MGR_PROJECTION columns and the six JOINT_MESSAGE_PROJECTION
     * entries through AttachmentUtils.concatArrays. Static fields initialize in textual order, and
     * neither array is a compile-time constant, so this field must stay below both. Otherwise it
     * would read them while they are still null.
     */
    public static final String[] mJointProjection = AttachmentUtils.concatArrays(
            ATTACHMENT_MGR_PROJECTION, JOINT_MESSAGE_PROJECTION);

    /**
     * Boxed Integer holding 50, the thumbnail cache capacity.
     */
    public static final Integer LRU_CACHE_THUMBNAIL_SIZE = 50;
    /**
     * Fixed message text that marks an exception as a cancellation, so code that compares against
     * it must use this same constant.
     */
    public static final String CANCEL_EXCEPTION_MESSAGE = "cancel";
}
