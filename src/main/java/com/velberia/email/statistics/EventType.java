/*
 * Collects constants for the statistics code: three app-state ints, the plain names START and
 * EXIT, and short string codes, many of them a group letter followed by digits. The nested
 * interfaces hold one-letter TAG values, some of which match those code prefixes.
 */
package com.velberia.email.statistics;

public class EventType {

    // app states
    public static final int STATE_FIRST_START = 0;

    public static final int STATE_START = 1;

    public static final int STATE_EXIT = 2;

    /**
     * Plain words, unlike the coded names that follow.
     */
    public static final String APP_START = "START";

    public static final String APP_EXIT = "EXIT";

    /**
     * Has a two-letter prefix, so it matches none of the one-letter TAG values below.
     */
    public static final String EVENT_SYNC_TIMES = "ST1";

    /**
     * 搜索按钮点击次数(包括邮件列表界面和邮件内容界面)
     */
    public static final String EVENT_MENU_SEARCH = "A01";

    /**
     * 邮件附件按钮点击次数(包括邮件列表界面和邮件内容界面)
     */
    public static final String EVENT_MENU_ATTACHMENT = "A02";

    /**
     * 多选ActionBar按钮点击多少次
     */
    public static final String EVENT_DELETE_CABMODE = "A03";

    /**
     * 左滑列表删除按钮点击次数
     */
    public static final String EVENT_DELETE_SLIDE = "A04";

    /**
     * 手动输入收件人/抄送人/密送人按钮(+)点击次数
     */
    public static final String EVENT_INPUT_ADDRESS_MANUAL = "A05";

    /**
     * 从联系人选择收件人/抄送人/密送人按钮(+)点击次数
     */
    public static final String EVENT_INPUT_ADDRESS_SELECT = "A06";

    /**
     * 左滑列表星标/取消星标次数
     */
    public static final String EVENT_ATTACHMENT_SLIDE = "A07";

    /**
     * ActionBar删除按钮点击数
     */
    public static final String EVENT_ACTIONBAR_DELETE = "A08";

    /**
     * 邮件内容界面回复按钮
     */
    public static final String EVENT_ACTIONBAR_REPLY = "A09";

    /**
     * 邮件内容界面回复全部按钮
     */
    public static final String EVENT_ACTIONBAR_REPLY_ALL = "A22";

    /**
     * 未点星收件箱左上角星标个数
     */
    public static final String EVENT_HOME_STAR = "A10";

    /**
     * 左滑显示收件箱列表的次数
     */
    public static final String EVENT_DRAWER_CHANGEACCOUNT = "A11";

    /**
     * 邮件列表下拉刷新多少次
     */
    public static final String EVENT_HEAD_POLY = "A12";

    /**
     * 左滑快速回复次数
     */
    public static final String SUBTYPE_REPLY_MAIL_QUICK = "A13";

    /**
     * 添加POP邮箱次数
     */
    public static final String EVENT_ADD_ACCOUNT_MANUAL = "A14";

    /**
     * 邮箱内点开左边文件夹的次数
     */
    public static final String EVENT_DRAWER_FOLDER = "A15";

    /**
     * A16 through A21 continue the A series. Every code must stay unique, because upload merges
     * plusable rows that share an eventName into one counter and filters names through the report
     * switch.
     */
    public static final String EVENT_ACCOUNT_SETTING = "A16";

    public static final String EVENT_MARKREAD_SLIDE = "A17";

    public static final String EVENT_MARKREAD_MENU = "A18";

    public static final String EVENT_INTERNAL_SYNC = "A19";

    public static final String EVENT_INTERNAL_ACCOUNT = "A20";

    public static final String EVENT_INTERNAL_OUTBOX = "A21";

    /**
     * 邮件编辑界面内启动发送邮件次数(新写邮件)
     */
    public static final String SUBTYPE_SEND_MAIL_NEW = "A25";

    /**
     * 邮件编辑界面内回复发件人的次数
     */
    public static final String SUBTYPE_REPLY_MAIL_FROM = "A27";

    /**
     * 邮件编辑界面内回复全部邮件的次数
     */
    public static final String SUBTYPE_REPLY_MAIL_ALL = "A28";

    /**
     * Declared out of numeric order, after A28; order in this class has no effect, only the string
     * value matters.
     */
    public static final String SUBTYPE_REPLY_MAIL_POP = "A26";

    /**
     * 边看启动新邮件编辑页面 的次数(转发邮件)
     */
    public static final String SUBTYPE_SEND_MAIL_FORWARD = "A29";

    /**
     * 是否设置过文件管理
     */
    public static final String EVENT_ATTACHMENT_MGR = "T10";

    /**
     * T11 to T15 extend T10, and their names share its EVENT_ATTACHMENT_MGR prefix.
     */
    public static final String EVENT_ATTACHMENT_MGR_SORT = "T11";

    public static final String EVENT_ATTACHMENT_MGR_SEARCH = "T12";

    public static final String EVENT_ATTACHMENT_MGR_DELETE = "T13";

    public static final String EVENT_ATTACHMENT_MGR_FWD = "T14";

    public static final String EVENT_ATTACHMENT_MGR_SHARE = "T15";

    /**
     * attachment manager
     */
    public static final String EVENT_ATTACHMENT_MGR_MULTIPLE = "T16";

    /**
     * T17 and T18 sit between T16 and T20; there is no T19 in this class.
     */
    public static final String EVENT_ATTACHMENT_SEND_INFO = "T17";

    public static final String EVENT_ATTACHMENT_RECIEVE_INFO = "T18";

    /**
     * T20 heads T21 to T25, which are declared after it out of numeric order, with T23 first.
     */
    public static final String EVENT_ATTACHMENT_MSG = "T20";

    /**
     * 下载附件数量统计 DAO一次性上传
     */
    public static final String EVENT_ATTACHMENT_DOWNLOADED = "T23";

    /**
     * 带附件的邮件次数 DAO一次性上传
     */
    public static final String EVENT_ATTACHMENT_MSG_WITH_ATT = "T21";

    /**
     * 带附件邮件总数 DAO一次性上传
     */
    public static final String EVENT_ATTACHMENT_MSG_TOTAL_ATT = "T22";

    /**
     * 发送带附件的邮件次数 DAO一次性上传
     */
    public static final String EVENT_ATTACHMENT_MSG_SEND_WITH_ATT = "T24";

    /**
     * 发送带附件邮件总数 DAO一次性上传
     */
    public static final String EVENT_ATTACHMENT_MSG_SEND_ATT_TOTAL = "T25";

    /**
     * T30 to T33 share the EVENT_ATTACHMENT_FWD name prefix.
     */
    public static final String EVENT_ATTACHMENT_FWD = "T30";

    public static final String EVENT_ATTACHMENT_FWD_ADD = "T31";

    public static final String EVENT_ATTACHMENT_FWD_DEL = "T32";

    public static final String EVENT_ATTACHMENT_FWD_DOWNLOAD = "T33";

    /**
     * 查看大附件邮件次数
     */
    public static final String EVENT_ATTACHMENT_CHAT = "T40";

    /**
     * T41 to T43 follow T40 and share its EVENT_ATTACHMENT_CHAT prefix.
     */
    public static final String EVENT_ATTACHMENT_CHAT_COLLAPSE = "T41";

    public static final String EVENT_ATTACHMENT_CHAT_EXPAND = "T42";

    public static final String EVENT_ATTACHMENT_CHAT_DOWNLOAD_INLINES = "T43";

    /**
     * T50 and T51 form their own pair within the T series.
     */
    public static final String EVENT_ATTACHMENT_BG = "T50";

    public static final String EVENT_ATTACHMENT_BG_DISABLED = "T51";

    /**
     * 压缩包解压次数
     */
    public static final String EVENT_ATTACHMENT_ZIP = "T60";

    /**
     * T61 to T65 follow T60 and share its EVENT_ATTACHMENT_ZIP prefix.
     */
    public static final String EVENT_ATTACHMENT_ZIP_UNZIP = "T61";

    public static final String EVENT_ATTACHMENT_ZIP_UNRAR = "T62";

    public static final String EVENT_ATTACHMENT_ZIP_SORT = "T63";

    public static final String EVENT_ATTACHMENT_ZIP_ENCRYPTED = "T64";

    public static final String EVENT_ATTACHMENT_ZIP_DELETE = "T65";

    /**
     * Listed after T65, though it sorts before T30.
     */
    public static final String EVENT_ATTACHMENT_OPEN_ATT = "T29";

    /**
     * 设置文件夹
     */
    public static final String EVENT_SETTINGS_FOLDER = "T70";

    /**
     * E01 to E05 use two-digit suffixes; the bullet codes below jump to E50 and E60.
     */
    public static final String EVENT_MAILEDITOR_FONT_BOLD = "E01";

    public static final String EVENT_MAILEDITOR_FONT_ITALIC = "E02";

    public static final String EVENT_MAILEDITOR_FONT_UNDERLINE = "E03";

    public static final String EVENT_MAILEDITOR_FONT_SIZE = "E04";

    public static final String EVENT_MAILEDITOR_FONT_COLOR = "E05";

    public static final String EVENT_MAILEDITOR_BULLET_CHAR = "E50";

    public static final String EVENT_MAILEDITOR_BULLET_NUMBER = "E60";

    /**
     * E1, E2 and E3 use a one-digit suffix, so as strings they differ from E01, E02 and E03; a
     * real collision between two codes would merge their counts.
     */
    public static final String EVENT_EDIT_CONTACT_IMAGE = "E1";

    public static final String EVENT_EDIT_CONTACT_VIP = "E2";

    public static final String EVENT_EDIT_CONTACT_BLACK = "E3";

    /**
     * Shares its letter with ADDRESS.TAG.
     */
    public static final String EVENT_LOGIN_QNL = "L1";

    /**
     * 多选按钮点击次数(multichoice mode created)
     */
    public static final String EVENT_SELECT_MULTI_BTN = "A23";

    /**
     * Declared after A23 in the multi-select group.
     */
    public static final String EVENT_SELECT_LONG = "A24";

    /**
     * 获取用户设置同步回信箱的次数
     */
    public static final String USER_SET_SYNCFOLDER = "B04";

    /**
     * toggle account times
     */
    public static final String USER_CHANGE_ACCOUNT = "B01";

    /**
     * recieve mails
     */
    public static final String USER_RECIEVE_MAIL = "B02";

    /**
     * send mails
     */
    public static final String USER_SEND_MAIL = "B03";

    /**
     * MIME and SIZE carry no letter prefix and so match none of the TAG values.
     */
    public static final String EVENT_ATTACHMENT_MIME = "MIME";

    public static final String EVENT_ATTACHMENT_SIZE = "SIZE";

    /**
     * C01 to C08 are the long-click actions; C09 to C16 repeat the same action names for menu
     * clicks.
     */
    public static final String EVENT_CHAT_ITEM_LONGCLICK_REPLY = "C01";

    public static final String EVENT_CHAT_ITEM_LONGCLICK_REPLYALL = "C02";

    public static final String EVENT_CHAT_ITEM_LONGCLICK_FORWARD = "C03";

    public static final String EVENT_CHAT_ITEM_LONGCLICK_MOVE_TO = "C04";

    public static final String EVENT_CHAT_ITEM_LONGCLICK_STAR = "C05";

    public static final String EVENT_CHAT_ITEM_LONGCLICK_UNREAD = "C06";

    public static final String EVENT_CHAT_ITEM_LONGCLICK_QUICK_REPLY = "C07";

    public static final String EVENT_CHAT_ITEM_LONGCLICK_DELETE = "C08";

    public static final String EVENT_CHAT_MENU_CLICK_REPLY = "C09";

    public static final String EVENT_CHAT_MENU_CLICK_REPLYALL = "C10";

    public static final String EVENT_CHAT_MENU_CLICK_FORWARD = "C11";

    public static final String EVENT_CHAT_MENU_CLICK_MOVE_TO = "C12";

    public static final String EVENT_CHAT_MENU_CLICK_STAR = "C13";

    public static final String EVENT_CHAT_MENU_CLICK_UNREAD = "C14";

    public static final String EVENT_CHAT_MENU_CLICK_QUICK_REPLY = "C15";

    public static final String EVENT_CHAT_MENU_CLICK_DELETE = "C16";

    /**
     * C17 to C20 close the C series.
     */
    public static final String EVENT_CHAT_CHATLIST2MERGELIST = "C17";

    public static final String EVENT_CHAT_FASTREPLY = "C18";

    public static final String EVENT_CHAT_UNREAD2DETAIL = "C19";

    public static final String EVENT_CHAT_READ2DETAIL = "C20";

    /**
     * The nested interfaces hold only TAG letters, except SEND; R, O, N, D and P have no codes
     * declared in this class.
     */
    public static interface RESEARCH {
        public static final String TAG = "R";

    }

    public static interface ATTACHMENT {

        public static final String TAG = "T";

    }

    public static interface MAIL_EDITOR {
        public static final String TAG = "E";
    }

    public static interface ADDRESS {
        public static final String TAG = "L";
    }

    /**
     * Besides its TAG, SEND holds a code of its own, S01.
     */
    public static interface SEND {

        public static final String TAG = "S";

        public static final String SEND_BTN = "S01";

    }

    public static interface CHAT {

        public static final String TAG = "C";

    }

    public static interface REC_LIST {

        public static final String TAG = "A";

    }

    public static interface LOGIN {

        public static final String TAG = "O";

    }

    public static interface SETTINGS {

        public static final String TAG = "N";

    }

    public static interface DRAWER {

        public static final String TAG = "D";

    }

    public static interface PERFORMANCE{
        public static final String TAG = "P";
    }

}
