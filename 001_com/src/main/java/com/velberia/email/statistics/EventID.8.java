package com.velberia.email.statistics;

/**
 * Event IDs for statistics, grouped by screen. Each ID is the group's TAG followed by a
 * two-character suffix, e.g. LOGIN.CLICK_LOGIN_BUTTON is "WPSMAIL_L06". Every value is a
 * compile-time constant expression, so code that uses it gets the string copied in when compiled.
 * After changing a value, recompile every user, not just this file.
 */
public class EventID {

    /**
     * Suffixes here are not listed in order: 0C to 0F come after 1A, and 0B is not used. Scan the
     * whole group before picking a new suffix, because a duplicate gives an identical string and
     * two events would merge.
     */
    public interface FEEDBACK {
        public static final String TAG = "WPSMAIL_F";

        // 出现在反馈页的事件ID（请按顺序增加）
        public static final String CLICK_RETURN_BUTTON = TAG + "00";
        public static final String CLICK_SUGGEST_BUTTON = TAG + "01";
        public static final String CLICK_UPDATE_BUTTON = TAG + "02";
        public static final String CLICK_GUIDE_BUTTON = TAG + "03";
        public static final String CLICK_TRENDS_BUTTON = TAG + "04";
        public static final String CLICK_SUPPORT_BUTTON = TAG + "05";
        public static final String CLICK_OFFICIAL_SITE_BUTTON = TAG + "06";
        public static final String CLICK_TERMS_SERVICE_BUTTON = TAG + "07";

        public static final String CLICK_SUGGEST_EMPTY_BUTTON = TAG + "08";
        public static final String CLICK_SUGGEST_SELECT_IMAGE_BUTTON = TAG + "09";
        /**
         * Suffixes in this group step in hexadecimal: 09, then 0A, and later 0C to 0F before 10.
         * The next free suffix after 1A is 1B.
         */
        public static final String CLICK_SUGGEST_SEND_BUTTON = TAG + "0A";

        public static final String ENTER_FEEDBACK_HOMEPAGE = TAG + "10";
        public static final String EXIT_FEEDBACK_HOMEPAGE = TAG + "11";

        public static final String CLICK_FOLLOW_US_BY_FACEBOOK_BUTTON = TAG + "12";
        public static final String CLICK_ATTENT_BUTTON = TAG + "13";
        public static final String DOWNLOAD_QR_CODE_PICTURE = TAG + "14";

        public static final String ENTER_NEW_FEEDBACK_HOMEPAGE = TAG + "15"; // 进入反馈主界面
        public static final String ABOUT_WECHAT_CLICK = TAG + "16"; // 点击“关注微信”
        public static final String ABOUT_WEIBO_CLICK = TAG + "17"; // 点击“关注微博”
        public static final String ABOUT_HELP_CLICK = TAG + "18"; // 点击“帮助中心”

        // 日志上传弹窗
        public static final String UPLOAD_LOG_YES = TAG + "19"; // 询问弹窗点击确定
        public static final String UPLOAD_LOG_NO = TAG + "1A"; // 询问弹窗点击取消

        public static final String FOCUS_SUGGEST_TEXTBOX = TAG + "0C"; // 聚焦反馈页面中用户意见输入框

        /**
         * In this group WITHOUT change takes the lower suffix (0E) and WITH change the higher
         * (0F). LOGIN pairs run the other way.
         */
        public static final String LEAVE_SUGGEST_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "0E"; // 离开反馈页面中用户意见输入框未改变时
        public static final String LEAVE_SUGGEST_TEXTBOX_WITH_TEXT_CHANGE = TAG + "0F"; // 离开反馈页面中用户意见输入框改变时

        public static final String CLICK_SUGGEST_SELECT_UPLOAD_LOG_BUTTON = TAG + "0D"; // 点击开关按钮(上传日志状态切换)

    }

    /**
     * Suffixes here are scattered, not in declaration order. The highest in use is 8B, and gaps
     * such as 44 exist, so check every line before reusing a number.
     */
    public interface LOGIN {
        public static final String TAG = "WPSMAIL_L";

        public static final String CLICK_START_EXPERIENCE_BUTTON = TAG + "01";
        public static final String FOCUS_EMAIL_ADDRESS_TEXTBOX = TAG + "02";
        public static final String FOCUS_PASSWORD_TEXTBOX = TAG + "03";

        public static final String CLICK_LOGIN_BUTTON = TAG + "06";
        public static final String CLICK_ACCOUNT_TYPE_SPINNER = TAG + "07";
        public static final String CLICK_ACCOUNT_TYPE_POP3 = TAG + "08";
        public static final String CLICK_ACCOUNT_TYPE_IMAP = TAG + "09";
        public static final String CLICK_ACCOUNT_TYPE_EXCHANGE = TAG + "0A";
        public static final String CLICK_TOASTED_CHECK_SERVER_SET_CANCEL = TAG + "0B";
        public static final String CLICK_TOAST_ERROR_HINT_OK = TAG + "0C";
        public static final String CLICK_TOAST_ERROR_HINT_MANUAL = TAG + "0D";

        public static final String FOCUS_RECEIVE_SERVER_DOMAIN = TAG + "13";

        public static final String FOCUS_MANUAL_ACCOUNT_NAME = TAG + "0F";
        public static final String FOCUS_MANUAL_ACCOUNT_PASSWORD = TAG + "11";
        public static final String FOCUS_MANUAL_IMAP_PATH_PREFIX = TAG + "21";
        public static final String FOCUS_MANUAL_RECEIVE_SERVER_ADDRESS = TAG + "15";
        public static final String FOCUS_MANUAL_RECEIVE_SERVER_PORT = TAG + "19";
        public static final String FOCUS_MANUAL_SEND_SERVER_ADDRESS = TAG + "17";
        public static final String FOCUS_MANUAL_SEND_SERVER_PORT = TAG + "1B";

        /**
         * Each text box has a WITH/WITHOUT pair. WITH takes the even suffix and WITHOUT the next
         * one up, e.g. 52/53, 5A/5B, 66/67. Keep new pairs in the same shape.
         */
        public static final String LEAVE_EMAIL_ADDRESS_TEXTBOX_WITHOUT_ACCOUNT_CHANGE = TAG + "53";
        public static final String LEAVE_EMAIL_ADDRESS_TEXTBOX_WITH_ACCOUNT_CHANGE = TAG + "52";
        public static final String LEAVE_PASSWORD_TEXTBOX_WITHOUT_ACCOUNT_CHANGE = TAG + "55";
        public static final String LEAVE_PASSWORD_TEXTBOX_WITH_ACCOUNT_CHANGE = TAG + "54";
        public static final String LEAVE_PASSWORD_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "5B";
        public static final String LEAVE_PASSWORD_TEXTBOX_WITH_TEXT_CHANGE = TAG + "5A";
        public static final String LEAVE_USERNAME_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "59";
        public static final String LEAVE_USERNAME_TEXTBOX_WITH_TEXT_CHANGE = TAG + "58";
        public static final String LEAVE_RECEIVE_SERVER_ADDRESS_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG
                + "5D";
        public static final String LEAVE_RECEIVE_SERVER_ADDRESS_TEXTBOX_WITH_TEXT_CHANGE = TAG
                + "5C";
        public static final String LEAVE_SEND_SERVER_ADDRESS_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG
                + "5F";
        public static final String LEAVE_SEND_SERVER_ADDRESS_TEXTBOX_WITH_TEXT_CHANGE = TAG + "5E";
        public static final String LEAVE_RECEIVE_SERVER_PORT_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG
                + "61";
        public static final String LEAVE_RECEIVE_SERVER_PORT_TEXTBOX_WITH_TEXT_CHANGE = TAG + "60";
        public static final String LEAVE_SEND_SERVER_PORT_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "63";
        public static final String LEAVE_SEND_SERVER_PORT_TEXTBOX_WITH_TEXT_CHANGE = TAG + "62";
        public static final String LEAVE_RECEIVE_SERVER_DOMAIN_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG
                + "65";
        public static final String LEAVE_RECEIVE_SERVER_DOMAIN_TEXTBOX_WITH_TEXT_CHANGE = TAG + "64";
        public static final String LEAVE_RECEIVE_SERVER_IMAP_PATH_PREFIX_WITHOUT_TEXT_CHANGE = TAG
                + "67";
        public static final String LEAVE_RECEIVE_SERVER_IMAP_PATH_PREFIX_WITH_TEXT_CHANGE = TAG
                + "66";

        public static final String CLICK_CLEAR_ACCOUNT_BUTTON = TAG + "4D";

        public static final String AUTO_LOGIN_SUCCESS = TAG + "48";

        public static final String LOGIN_SUCCESS_NEED_ACTIVATION = TAG + "47";
        public static final String LOGIN_AUTHENTICATION_FAILED_WITH_NON_EAS_PROTOCOL = TAG + "68";
        public static final String AUTHENTICATION_FAILED_NULL_MESSAGE = TAG + "4C";

        public static final String ENTER_LOGIN_PAGE = TAG + "56";
        public static final String EXIT_LOGIN_PAGE = TAG + "57";

        /**
         * The _A and _B variants are separate IDs, so their counts never merge. ENTER_LOGIN_PAGE_B
         * is 75, inside the 74 to 7B run used by _A IDs, so the letter in the name, not the number
         * range, tells which variant an ID belongs to.
         */
        public static final String CLICK_LOGIN_BUTTON_A = TAG + "7A";
        public static final String LOGIN_SUCESS_A = TAG + "7B";
        public static final String CLICK_GMAIL_WEB_LOGIN_VERIFY_OK_BUTTON = TAG + "4A";
        public static final String CLICK_GMAIL_WEB_LOGIN_VERIFY_CANCEL_BUTTON = TAG + "4B";
        public static final String CLICK_AUTO_LOGIN_ENABLE_GMAIL_PROXY_BUTTON = TAG + "50";
        public static final String CLICK_AUTO_LOGIN_DISABLE_GMAIL_PROXY_BUTTON = TAG + "51";
        public static final String CLICK_MANUL_LOGIN_ENABLE_GMAIL_PROXY_BUTTON = TAG + "4E";
        public static final String CLICK_MANUL_LOGIN_DISABLE_GMAIL_PROXY_BUTTON = TAG + "4F";
        public static final String ENTER_MANUAL_SETTIONG_A = TAG + "79";
        public static final String ENTER_DOMAINLIST_PAGE_A = TAG + "74";

        public static final String EDIT_ACCOUNT_A = TAG + "77";
        public static final String EXIT_LOGIN_PAGE_A = TAG + "78";
        public static final String EXIT_DOMAIN_WITHOUT_ACTION_A = TAG + "76";
        public static final String EDIT_ACCOUNT_B = TAG + "7D";
        public static final String ENTER_LOGIN_PAGE_B = TAG + "75";
        public static final String ENTER_LOGIN_PAGE_AB = TAG + "80";
        public static final String EXICT_LOGIN_PAGE_B = TAG + "7C";
        public static final String LOGIN_SUCCESS_B = TAG + "7F";
        public static final String CLICK_LOGIN_BUTTON_B = TAG + "7E";

        public static final String CLICK_MANUAL_RETURN_BUTTON = TAG + "22";
        public static final String CLICK_MANUAL_SAVE_SET_BUTTON = TAG + "23";

        public static final String CLICK_MANUAL_SERVER_RECEIVE_SECURE_TYPE = TAG + "1C";
        public static final String CLICK_MANUAL_SERVER_SEND_SECURE_TYPE = TAG + "1D";
        public static final String CLICK_MANUAL_SERVER_CLIENT_CERTIFICATE = TAG + "1E";
        public static final String CLICK_MANUAL_SERVER_SECURE_TYPE_NONE = TAG + "24";
        public static final String CLICK_MANUAL_SERVER_SECURE_TYPE_SSL_OR_TSL = TAG + "25";
        public static final String CLICK_MANUAL_SERVER_SECURE_TYPE_SSL_OR_TSL_ALL = TAG + "26";
        public static final String CLICK_MANUAL_SERVER_SECURE_TYPE_STARTTLS = TAG + "27";
        public static final String CLICK_MANUAL_SERVER_SECURE_TYPE_STARTTLS_ALL = TAG + "28";

        public static final String MANUAL_LOGIN_SUCCESS = TAG + "49";

        public static final String CLICK_MANUAL_DELETE_EMAIL_FROM_SERVER = TAG + "1F";
        public static final String CLICK_MANUAL_DELETE_EMAIL_FROM_SERVER_NEVER = TAG + "29";
        public static final String CLICK_MANUAL_DELETE_EMAIL_FROM_SERVER_DELETED = TAG + "2A";

        public static final String SHOW_ANONYMOUS_LOGIN_DIALOG = TAG + "84";
        public static final String CLICK_ANONYMOUS_LOGIN_CANCEL = TAG + "85";
        public static final String CLICK_ANONYMOUS_LOGIN_OK = TAG + "86";
        public static final String ANONYMOUS_LOGIN_SUCCESS = TAG + "89";
        public static final String ANONYMOUS_LOGIN_FAILED = TAG + "8A";
        public static final String GET_ANONYMOUS_ACCOUNT_SUCCESS = TAG + "87";
        public static final String GET_ANONYMOUS_ACCOUNT_FAILED = TAG + "88";
        public static final String DELETE_ANONYMOUS_ACCOUNT = TAG + "8B";
        public static final String SINA_WEB_LOGIN_CLICK = TAG + "82";
        public static final String ENTER_LOGIN_PAGE_NO_ACCOUNT = TAG + "83";
        public static final String EXICT_INTRODUCE_DIALOG = TAG + "81";

        /**
         * Per-protocol failures use three consecutive suffixes in the order POP3, IMAP, Exchange:
         * 2C/2D/2E for a closed server, 30/31/32 for closed or no user, and 34/35/36 for closed or
         * wrong credentials.
         */
        public static final String FAILURE_INCORRECT_USERNAME_OR_PASSWORD = TAG + "33";
        public static final String FAILURE_EXCHANGE_SERVER_CLOSE_OR_NO_USER = TAG + "32";
        public static final String FAILURE_IMAP_SERVER_CLOSE_OR_NO_USER = TAG + "31";
        public static final String FAILURE_POP3_SERVER_CLOSE_OR_NO_USER = TAG + "30";
        public static final String FAILURE_NO_USER = TAG + "2F";
        public static final String FAILURE_EXCHANGE_SERVER_CLOSE = TAG + "2E";
        public static final String FAILURE_IMAP_SERVER_CLOSE = TAG + "2D";
        public static final String FAILURE_POP3_SERVER_CLOSE = TAG + "2C";
        public static final String FAILURE_EXCHANGE_SERVER_CLOSE_OR_INCORRECT_USERNAME_OR_PASSWORD = TAG
                + "36";
        public static final String FAILURE_IMAP_SERVER_CLOSE_OR_INCORRECT_USERNAME_OR_PASSWORD = TAG
                + "35";
        public static final String FAILURE_POP3_SERVER_CLOSE_OR_INCORRECT_USERNAME_OR_PASSWORD = TAG
                + "34";
        public static final String FAILURE_ERROR_MAP_SSL = TAG + "37";
        public static final String FAILURE_CLIENT_CERTIFICATE_ERROR = TAG + "38";
        public static final String FAILURE_CLIENT_CERTIFICATE_REQUIRED = TAG + "39";
        public static final String FAILURE_GENERAL_SECURITY = TAG + "3A";
        public static final String FAILURE_PROTOCOL_VERSION_UNSUPPORTED = TAG + "3B";
        public static final String FAILURE_ACCESS_DENIED = TAG + "3C";
        public static final String FAILURE_SECURITY_POLICIES_UNSUPPORTED = TAG + "3D";
        public static final String FAILURE_AUTH_REQUIRED = TAG + "3E";
        public static final String FAILURE_TLS_REQUIRED = TAG + "3F";
        public static final String FAILURE_IOERROR = TAG + "40";
        public static final String FAILURE_AUTHENTICATION_FAILED_OR_SERVER_ERROR = TAG + "41";
        public static final String FAILURE_AUTODISCOVER_AUTHENTICATION_FAILED = TAG + "42";
        public static final String FAILURE_CERTIFICATE_VALIDATION_ERROR = TAG + "43";
        public static final String FAILURE_SERVER_CONFIRMATION_UNKNOWN_ERROR = TAG + "46";
        public static final String FAILURE_UNKNOWN_ERROR = TAG + "45";
        public static final String CLICK_LOGIN_BUTTON_TO_ADD_FIRST_ACCOUNT = TAG + "72";
        public static final String CLICK_MANUUAL_SETTING_BUTTON = TAG + "73";
        public static final String ENTER_ACCOUNT_SETUP_GUIDENCE_TO_ADD_FIRST_ACCOUNT = TAG + "6F";
        public static final String EXIT_ACCOUNT_SETUP_GUIDENCE_WITHOUT_SELECT = TAG + "70";
        public static final String CLICK_ACCOUNT_SETUP_GUIDENCE_TYPE_OTHER = TAG + "71";
        public static final String SHOW_TRY_EXCHANGE_LOGIN = TAG + "6D";
        public static final String CLICK_CONTACT_TO_MR_EMAIL = TAG + "6E";
        public static final String AUTO_SETUP_ACCOUNT_FAILED = TAG + "6A";
        public static final String CLICK_GMAIL_BUTTON = TAG + "69";
        public static final String TRY_EXCHANGE_LOGIN = TAG + "6B";
        public static final String CLICK_TOAST_ERROR_HINT_HOW_TO_FIX = TAG + "6C";


    }

    public interface RECEIVE_EMAIL {
        public static final String TAG = "WPSMAIL_R";

        /**
         * The only ID in this group. New ones start at 01.
         */
        public static final String SYNC_163_MAIL_ERR = TAG + "00";

    }

    public interface APPLICATION {
        /**
         * This TAG begins with ATTACHMENT's TAG "WPSMAIL_A", so matching by that prefix also
         * catches these events. Full IDs still never collide, because ATTACHMENT IDs are 11
         * characters ("WPSMAIL_A00") and these are 13 ("WPSMAIL_APP00"), as long as every suffix
         * stays two characters.
         */
        public static final String TAG = "WPSMAIL_APP";

        public static final String START = TAG + "00";
        public static final String EXIT = TAG + "01";

        public static final String ON_APP_COLD_START = TAG + "02";
        public static final String ON_APP_UPGRADE_START = TAG + "03";
        public static final String ON_APP_NEW_INSTALLED_START = TAG + "04";
    }

    /**
     * Suffixes run 00 to 19 and then jump to 20; 1A to 1F are unused here. The next free one after
     * 25 is 26 if this group's step is kept.
     */
    public interface HOMEPAGE {
        public static final String TAG = "WPSMAIL_H";

        public static final String CLICK_FEEDBACK_ICON = TAG + "00";
        public static final String CLICK_SETTING_ICON = TAG + "01";
        public static final String CLICK_CONTACTS_ICON = TAG + "02";
        public static final String CLICK_ATTACHMENT_ICON = TAG + "03";

        public static final String CLICK_EVENT_DRAWER_CHANGE_ACCOUNT = TAG + "04";
        public static final String CLICK_EVENT_EVENT_DRAWER_FOLDER = TAG + "05";

        public static final String CLICK_LIST_INBOX = TAG + "06";
        public static final String CLICK_LIST_COMBINE_INBOX = TAG + "07";
        public static final String CLICK_LIST_STAR_MARK = TAG + "08";
        public static final String CLICK_LIST_UNREAD = TAG + "09";
        public static final String CLICK_LIST_DRAFT = TAG + "0A";
        public static final String CLICK_LIST_SENDING = TAG + "0B";
        public static final String CLICK_LIST_SENDED = TAG + "0C";
        public static final String CLICK_LIST_DELETED = TAG + "0D";
        public static final String CLICK_LIST_SPAM = TAG + "0E";
        public static final String CLICK_LIST_PROVIDER_FOLDER = TAG + "0F";

        public static final String CLICK_LIST_All_MAIL = TAG + "10"; // 全部邮件列表项
        public static final String CLICK_LIST_INBOX_SECTION = TAG + "11"; // 收件箱列表项
        public static final String CLICK_LIST_SERVER_FOLDER_OTHER = TAG + "12"; // 其它文件夹条目

        public static final String CHANGE_ACCOUNT = TAG + "13"; // 切换账户（发生账户变化）
        public static final String FOLD_REMOTE_FOLDERS = TAG + "14"; // 收起远程文件夹
        public static final String UNFOLD_REMOTE_FOLDERS = TAG + "15"; // 展开远程文件夹

        public static final String CLICK_ADD_ACCOUNT_MANUAL = TAG + "16"; // 手动添加帐号

        public static final String ENTER_HOME_PAGE = TAG + "17"; // 进入邮件列表
        public static final String EXIT_HOME_PAGE = TAG + "18"; // 退出邮件列表

        public static final String FOLD_ACCOUNT_FOLDERS = TAG + "19"; // 收起账户下文件夹列表
        /**
         * Here 20 follows 19, while FEEDBACK goes from 19 to 1A. Follow the group's own numbering
         * when adding.
         */
        public static final String UNFOLD_ACCOUNT_FOLDERS = TAG + "20"; // 展开账户下文件夹列表

        public static final String CLICK_ACTIONBAR_ACCOUNT_AND_FOLDER_SPINNER = TAG + "21"; // 点击上方账户和文件夹名称的Spinner下拉菜单
        public static final String CLICK_ADD_ACCOUNT = TAG + "22"; // 点击添加帐号

        public static final String CLICK_LIST_COMBINE_SENTBOX = TAG + "23"; // 点击其中合并的已发区域
        public static final String SHOW_NORMAL_GMAIL_PROXY_BUTTON = TAG + "24"; // 展示修复gmail开关
        public static final String CLICK_NORMAL_GMAIL_PROXY_BUTTON = TAG + "25"; // 点击修复gmail开关

    }

    public interface ATTACHMENT {
        /**
         * This TAG is a prefix of APPLICATION's TAG. Suffixes must stay two characters, or an ID
         * here could run into an APPLICATION ID.
         */
        public static final String TAG = "WPSMAIL_A";

        public static final String ATTACHMENT_SORT = TAG + "01";
        public static final String ATTACHMENT_SEARCH = TAG + "02";

        public static final String ATTACHMENT_DELETE = TAG + "03";
        public static final String ATTACHMENT_TRANSMIT = TAG + "04";
        public static final String ATTACHMENT_SHARE = TAG + "05";
        public static final String ATTACHMENT_MULTIPLE = TAG + "06";

        public static final String SLIDE_JUMP_TO_CONTEXT = TAG + "07";
        public static final String SLIDE_DELETE = TAG + "08";
        public static final String ATTACHMENT_SHARE_OK = TAG + "09";
        public static final String ATTACHMENT_SHARE_CANCEL = TAG + "0A";
        public static final String CLICK_ATTACHMENT_MANAGER_RETURN = TAG + "0B";
        public static final String CLICK_ATTACHMENT_ITEM = TAG + "0D";
        public static final String CLICK_OPEN_DOWNLOADED_ATTACHMENT = TAG + "0E";
        public static final String EXIT_ATTACHMENT_MANAGER_PAGE = TAG + "0F";
        public static final String SHOW_RECOMMEND_WPS_OFFICE_DIALOG = TAG + "10";
        public static final String DOWNLOAD_RECOMMEND_WPS_OFFICE_NOW = TAG + "11";
        /**
         * Declared out of order, but every suffix from 00 to 14 is taken in this group, so the
         * next free one is 15.
         */
        public static final String ENTRY_ATTACHMENT_MANAGER_PAGE = TAG + "00";
        public static final String ATTACHMENT_SLIDE = TAG + "0C";
        public static final String ATTACHMENT_SEARCH_2 = TAG + "14";
        public static final String ATTACHMENT_SORT_2 = TAG + "13";
        public static final String ATTACHMENT_UPLOAD_DROPBOX = TAG + "12";

    }
}
