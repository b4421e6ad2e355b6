/*
 * Holds the event identifiers that the program's statistics reporting uses, as constants only,
 * with no methods and no state. The top-level fields are short coded ids, plus three int states
 * and a few plain words. Each nested interface groups one feature's ids: many build each id by
 * appending a two- or three-character suffix to their own TAG, while others spell out the full
 * literal. Every field is a compile-time constant, so javac copies its value into each class that
 * reads it, and a changed value reaches callers only after they are recompiled. No two String
 * constants declared directly in the same type share a value, so any of them can be used together
 * as String switch case labels.
 */
package com.velberia.email.statistics;

/**
 * Event identifier constants for app lifecycle, attachments, chat, mail editor,
 * settings and user actions, plus the nested H5_VIP and WoMail constant groups.
 */
public class EventID {

    /**
     * The three STATE_ values are the consecutive ints 0, 1 and 2 and are distinct from one
     * another, so a switch can branch on them. They are plain ints, not an enum, so the compiler
     * accepts any other int where one of them is expected.
     */
    public static final int STATE_FIRST_START = 0;
    public static final int STATE_START = 1;
    /**
     * STATE_EXIT is the highest of the three, at 2; a new state must take a value other than 0, 1
     * and 2 to stay distinct from these.
     */
    public static final int STATE_EXIT = 2;
    //首次启动、覆盖安装，常规启动才需上报

    public static final String APP_START = "START";
    //程序退出

    public static final String APP_EXIT = "EXIT";

    /**
     * A19, A20 and A21 sit apart from the menu and gesture ids below, but they belong to the same
     * A-prefixed series. Counting them, every code from A01 to A29 is assigned exactly once in
     * this class, so A30 is the first A code that no constant here takes.
     */
    public static final String EVENT_INTERNAL_SYNC = "A19";
    //切换账户

    public static final String EVENT_INTERNAL_ACCOUNT = "A20";

    /**
     * The codes are fixed two-digit numbers after the letter; String equality compares every
     * character, so a value written as A021 would not equal A21.
     */
    public static final String EVENT_INTERNAL_OUTBOX = "A21";

    //same id for inbox top search button

    public static final String EVENT_MENU_SEARCH = "A01";
    //same id for account top share button

    public static final String EVENT_MENU_ATTACHMENT = "A02";

    /**
     * The two DELETE_ codes differ only in the part of their names after DELETE_ and carry the
     * separate values A03 and A04, so whatever reports one is counted apart from the other.
     */
    public static final String EVENT_DELETE_CABMODE = "A03";

    public static final String EVENT_DELETE_SLIDE = "A04";

    /**
     * A05 and A06 pair up as the two ways an address can be entered, told apart only by the MANUAL
     * and SELECT endings of their names.
     */
    public static final String EVENT_INPUT_ADDRESS_MANUAL = "A05";

    public static final String EVENT_INPUT_ADDRESS_SELECT = "A06";

    public static final String EVENT_ATTACHMENT_SLIDE = "A07";

    /**
     * A08, A09 and A22 are the three action-bar codes; reply all takes A22, after the internal A19
     * to A21, rather than a number next to A09.
     */
    public static final String EVENT_ACTIONBAR_DELETE = "A08";

    public static final String EVENT_ACTIONBAR_REPLY = "A09";

    /**
     * A22 is declared between A09 and A10, not at the end of the series, so declaration order here
     * does not follow the numeric order of the codes. Search the whole class before choosing a new
     * A code.
     */
    public static final String EVENT_ACTIONBAR_REPLY_ALL = "A22";

    //dialog set star

    public static final String EVENT_HOME_STAR = "A10";

    public static final String EVENT_DRAWER_CHANGEACCOUNT = "A11";

    public static final String EVENT_HEAD_POLY = "A12";

    /**
     * SUBTYPE_ codes (A13 and A25 to A29) are interleaved with EVENT_ codes in the same A series,
     * so the Java name prefix does not mark a separate range of values: both kinds draw from the
     * one set of A codes.
     */
    public static final String SUBTYPE_REPLY_MAIL_QUICK = "A13";

    public static final String EVENT_ADD_ACCOUNT_MANUAL = "A14";

    public static final String EVENT_DRAWER_FOLDER = "A15";

    public static final String EVENT_ACCOUNT_SETTING = "A16";

    /**
     * A17 and A18 split mark-read by the way it was done, slide or menu, as their name endings
     * show.
     */
    public static final String EVENT_MARKREAD_SLIDE = "A17";

    public static final String EVENT_MARKREAD_MENU = "A18";

    /**
     * A23 and A24 are the two ways into multi-selection, by button and by long press, and hold
     * adjacent codes.
     */
    public static final String EVENT_SELECT_MULTI_BTN = "A23";

    public static final String EVENT_SELECT_LONG = "A24";

    /**
     * The SUBTYPE_ send and reply codes run A25 to A29 in declaration order, while the quick-reply
     * subtype stays apart at A13.
     */
    public static final String SUBTYPE_SEND_MAIL_NEW = "A25";

    public static final String SUBTYPE_REPLY_MAIL_POP = "A26";

    public static final String SUBTYPE_REPLY_MAIL_FROM = "A27";

    public static final String SUBTYPE_REPLY_MAIL_ALL = "A28";

    public static final String SUBTYPE_SEND_MAIL_FORWARD = "A29";

    /**
     * The attachment T codes are grouped by tens: T10 to T18 for the manager and the send and
     * receive info, T20 to T25 with T29 for message and attachment counts, T30 to T33 for
     * forwarding, T40 to T43 for chat, T50 and T51 for background, T60 to T65 for archives. T70 at
     * the settings folder is the only code in the seventies. No constant in this class takes T19
     * or T26 to T28.
     */
    public static final String EVENT_ATTACHMENT_MGR = "T10";

    /**
     * T11 to T16 follow the same order as the ATTACHMENT group's sort, search, delete, transmit,
     * share and multiple ids 01 to 06, but the two sets have different values, so each action is
     * counted under whichever field its caller uses.
     */
    public static final String EVENT_ATTACHMENT_MGR_SORT = "T11";

    public static final String EVENT_ATTACHMENT_MGR_SEARCH = "T12";

    public static final String EVENT_ATTACHMENT_MGR_DELETE = "T13";

    public static final String EVENT_ATTACHMENT_MGR_FWD = "T14";

    public static final String EVENT_ATTACHMENT_MGR_SHARE = "T15";

    public static final String EVENT_ATTACHMENT_MGR_MULTIPLE = "T16";

    public static final String EVENT_ATTACHMENT_SEND_INFO = "T17";

    public static final String EVENT_ATTACHMENT_RECIEVE_INFO = "T18";

    /**
     * T23 is declared right after T18 and before T20, so declaration order is not code order here.
     * BACKGROUND_EVENTS also declares a field with the simple name EVENT_ATTACHMENT_DOWNLOADED,
     * holding a different value, so qualify which one is meant.
     */
    public static final String EVENT_ATTACHMENT_DOWNLOADED = "T23";

    /**
     * T29 is declared between T20 and T21 and is the highest code of the message run.
     */
    public static final String EVENT_ATTACHMENT_MSG = "T20";

    public static final String EVENT_ATTACHMENT_OPEN_ATT = "T29";

    public static final String EVENT_ATTACHMENT_MSG_WITH_ATT = "T21";

    /**
     * T24 and T25 mirror T21 and T22 on the sending side, going by their names: message with
     * attachment and attachment total.
     */
    public static final String EVENT_ATTACHMENT_MSG_SEND_WITH_ATT = "T24";

    public static final String EVENT_ATTACHMENT_MSG_SEND_ATT_TOTAL = "T25";

    public static final String EVENT_ATTACHMENT_MSG_TOTAL_ATT = "T22";

    /**
     * The forward codes T30 to T33 follow the order their names give: forward, add, delete,
     * download.
     */
    public static final String EVENT_ATTACHMENT_FWD = "T30";

    public static final String EVENT_ATTACHMENT_FWD_ADD = "T31";

    public static final String EVENT_ATTACHMENT_FWD_DEL = "T32";

    public static final String EVENT_ATTACHMENT_FWD_DOWNLOAD = "T33";

    /**
     * The chat attachment codes are T40 to T43; T41 collapse and T42 expand form an adjacent pair.
     */
    public static final String EVENT_ATTACHMENT_CHAT = "T40";

    public static final String EVENT_ATTACHMENT_CHAT_COLLAPSE = "T41";

    public static final String EVENT_ATTACHMENT_CHAT_EXPAND = "T42";

    public static final String EVENT_ATTACHMENT_CHAT_DOWNLOAD_INLINES = "T43";

    /**
     * The background attachment codes are T50 and its disabled variant T51.
     */
    public static final String EVENT_ATTACHMENT_BG = "T50";

    public static final String EVENT_ATTACHMENT_BG_DISABLED = "T51";

    /**
     * The archive codes T60 to T65 run in the same order as the ZIP_VIEWER group's 00 to 05
     * (viewer start, zip, rar, sort, encrypted, delete), but the values differ, so a given action
     * counts under whichever set its caller reads.
     */
    public static final String EVENT_ATTACHMENT_ZIP = "T60";

    public static final String EVENT_ATTACHMENT_ZIP_UNZIP = "T61";

    public static final String EVENT_ATTACHMENT_ZIP_UNRAR = "T62";

    public static final String EVENT_ATTACHMENT_ZIP_SORT = "T63";

    public static final String EVENT_ATTACHMENT_ZIP_ENCRYPTED = "T64";

    public static final String EVENT_ATTACHMENT_ZIP_DELETE = "T65";

    /**
     * MIME and SIZE are plain upper-case words, not letter-and-digit codes, so neither can equal
     * any of the T codes beside them.
     */
    public static final String EVENT_ATTACHMENT_MIME = "MIME";

    public static final String EVENT_ATTACHMENT_SIZE = "SIZE";

    /**
     * The B series runs B01 to B04 for account change, receive, send and sync-folder setting.
     * BACKGROUND_EVENTS holds its own receive and send ids with different values, so the two
     * schemes never overlap.
     */
    public static final String USER_CHANGE_ACCOUNT = "B01";

    /**
     * B02 receive and B03 send are adjacent codes.
     */
    public static final String USER_RECIEVE_MAIL = "B02";

    public static final String USER_SEND_MAIL = "B03";

    /**
     * B04 ends the B series; no other top-level code starts with B.
     */
    public static final String USER_SET_SYNCFOLDER = "B04";

    /**
     * E1, E2 and E3 use a single digit, while the editor codes below use two or more (E01 to E05,
     * E50, E60). String equality compares every character, so E1 and E01 are different values and
     * the digit count matters when adding a code.
     */
    public static final String EVENT_EDIT_CONTACT_VIP = "E2";

    public static final String EVENT_EDIT_CONTACT_BLACK = "E3";

    /**
     * E1 is declared after E2 and E3 although its code is the smallest of the three.
     */
    public static final String EVENT_EDIT_CONTACT_IMAGE = "E1";

    /**
     * These editor codes share their name endings with MAIL_EDIT fields such as
     * MAIL_EDITOR_FONT_BOLD, but not their values: bold is E01 here and the MAIL_EDIT tag plus 20
     * there, so the two report under different ids.
     */
    public static final String EVENT_MAILEDITOR_FONT_BOLD = "E01";

    public static final String EVENT_MAILEDITOR_FONT_ITALIC = "E02";

    public static final String EVENT_MAILEDITOR_FONT_UNDERLINE = "E03";

    public static final String EVENT_MAILEDITOR_FONT_SIZE = "E04";

    public static final String EVENT_MAILEDITOR_FONT_COLOR = "E05";

    /**
     * The bullet codes jump from E05 to E50 and E60 instead of continuing at E06, so the E series
     * is not contiguous.
     */
    public static final String EVENT_MAILEDITOR_BULLET_CHAR = "E50";

    public static final String EVENT_MAILEDITOR_BULLET_NUMBER = "E60";

    /**
     * T70 uses the attachment T series although its name is a settings folder; it is the only
     * top-level code in the seventies.
     */
    public static final String EVENT_SETTINGS_FOLDER = "T70";

    /**
     * C01 to C08 record long-click choices on a chat item and C09 to C16 the same eight actions
     * from the menu, in the same order: reply, reply all, forward, move, star, unread, quick
     * reply, delete. So each menu code is its long-click partner plus eight, e.g. move-to is C04
     * and C12, delete C08 and C16.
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
     * C17 to C20 follow the menu block. CHAT declares fields with similar names
     * (CHATLIST2MERGELIST, UNREAD2DETAIL, READ2DETAIL) under its own tag, so the same action can
     * be reported under either scheme depending on which field a caller reads.
     */
    public static final String EVENT_CHAT_CHATLIST2MERGELIST = "C17";

    /**
     * C18 is a fast reply with its own code, separate from the quick-reply entries C07 and C15.
     */
    public static final String EVENT_CHAT_FASTREPLY = "C18";

    /**
     * C19 and C20 split opening a detail by whether the item was unread or read.
     */
    public static final String EVENT_CHAT_UNREAD2DETAIL = "C19";

    public static final String EVENT_CHAT_READ2DETAIL = "C20";

    // 免打扰开关
    @Deprecated
    public static final String EVENT_SETTING_DISTURB_SWITCH = "SS01";

    //相比用户设置的同步频率，开启省流量模式降低同步的次数
    @Deprecated
    public static final String EVENT_SETTING_REDUCE_SYNC_FREQUENCY = "SS02";

    //case value: 开启日志上传开关时：选择是否上传
    public static final String EVENT_SETTING_UPLOAD_LOG_FILE = "SS03";

    //case value:  同步邮件的次数
    public static final String EVENT_SYNC_TIMES = "ST1";

    //163 服务到同步次数
    public static final String EVENT_163_SYNC_ERR = "NE2";
    //稻壳发票夹接入登录
    public static final String EVENT_LOGIN_QNL = "L1";

    // prefix shared by the event ids of the nested groups below
    private static final String WPSMAIL_EVENT_ID_PREFIX = "WPSMAIL_";

    //点黑色按钮登录
    public interface WoMail {
        /**
         * Every id in this group is TAG followed by a two-character suffix from 00 to 0B, e.g. the
         * phone-number failure id is TAG with 07 appended. The suffixes run in declaration order
         * and continue past 09 with 0A and 0B rather than 10, so under this scheme the next suffix
         * after 0B would be 0C.
         */
        String TAG = "WPSMAIL_womail_";
        //展示点击代营业厅黑色按钮次数
        String WOMIAL_SHOW_GUIDE_BLACK_BUTTON = TAG + "00";
        //点击代营业厅黑色按钮次数
        String WOMIAL_CLICK_GUIDE_BLACK_BUTTON = TAG + "01";
        //点击代营业厅按钮次数
        String WOMIAL_CLICK_GUIDE_BUTTON = TAG + "02";
        //展示自动注册弹框次数
        String WOMIAL_SHOW_AUTO_REGISTER = TAG + "03";
        //点击取消自动注册次数
        String WOMIAL_CLICK_CANCEL_AUTO_REGISTER = TAG + "04";
        //点击同意自动注册次数
        String WOMIAL_CLCIK_AGREE_AUTO_REGISTER = TAG + "05";
        //成功获取手机号次数
        String WOMAIL_GET_PHONENUMBER_SUCCESS = TAG + "06";
        //失败获取手机号次数
        String WOMAIL_GET_PHONENUMBER_FAIL = TAG + "07";
        //点击发送验证码成功次数
        String WOMAIL_SEND_CODE_SUCCESS = TAG + "08";
        //点击发送验证码失败次数
        String WOMAIL_SEND_CODE_FAIL = TAG + "09";
        //成功点击登录次数
        String WOMAIL_CODE_LOGIN_SUCCESS = TAG + "0A";
        //失败点击登录次数
        String WOMAIL_CODE_LOGIN_FAIL = TAG + "0B";
    }

    //稻壳vip
    public interface H5_VIP {

        /**
         * Ids are TAG plus two characters and are not kept in declaration order: 1E is declared
         * before 1D, and the purchase results jump about (29 before 28, 2D before 2B, 3F after
         * 42). As declared no two constants here repeat a suffix; search the whole interface
         * before adding one, since a repeat would give two names the same value and they could not
         * both be case labels in one switch.
         */
        String TAG = "WPSMAIL_H5_VIP_";
        //我的订单按钮
        String H5_VIP_MY_ORDER = TAG + "00";
        //敬请期待描述
        String H5_VIP_BAN_1 = TAG + "01";
        //敬请期待描述
        String H5_VIP_BAN_2 = TAG + "02";
        //敬请期待描述
        String H5_VIP_BAN_3 = TAG + "03";
        //敬请期待描述
        String H5_VIP_BAN_4 = TAG + "04";
        //邮箱会员 点击包年
        String H5_VIP_MAIL_PACKAGE = TAG + "05";
        //邮箱会员 协议信息点击
        String H5_VIP_MAIL_PACKAGE_CONTRCT = TAG + "06";
        //邮箱会员 包月按钮
        String H5_VIP_MAIL_BTN = TAG + "07";
        //wps会员 点击包月
        String H5_VIP_WPS_PACKAGE = TAG + "08";
        //wps会员 包年按钮
        String H5_VIP_WPS_BTN = TAG + "09";
        //立即开通通通用埋点
        String H5_VIP_WPS_SERVICE_ITEM = TAG + "0A";
        //WPS会员 会员套餐点击
        String H5_VIP_WPS_OPTION_ONE = TAG + "0B";
        //WPS会员 会员套餐点击
        String H5_VIP_WPS_OPTION_TWO = TAG + "0C";
        //WPS会员 会员套餐点击
        String H5_VIP_WPS_OPTION_THREE = TAG + "0D";
        //WPS会员 会员套餐点击
        String H5_VIP_WPS_OPTION_FOUR = TAG + "0E";
        //WPS选择支付方式 弹框
        String H5_VIP_PAY_TYPE = TAG + "OF";
        // WPS选择支付宝支付
        String H5_VIP_PAY_ALI = TAG + "10";
        //WPS选择微信支付
        String H5_VIP_PAY_WX = TAG + "11";
        //WPS确认支付
        String H5_VIP_CONFIRM_PAY = TAG + "12";
        //WPS提示框 加载更多按钮
        String H5_VIP_LOAD_MORE = TAG + "13";
        // WPS加载失败 提示框 点击重新加载
        String H5_VIP_RELOAD = TAG + "14";
        //邮箱会员弹框 点击查看会员套餐
        String H5_VIP_MAIL_PACKAGE_BTN = TAG + "15";
        //WPS会员弹框 点击查看会员套餐
        String H5_VIP_WPS_PACKAGE_BTN = TAG + "16";
        //支付成功页面立即安装WPS ORD
        String H5_VIP_PAG_SUCCESS_ONE = TAG + "17";
        //支付成功页面 立即激活ORD
        String H5_VIP_PAG_SUCCESS_TWO = TAG + "18";
        //WPS主动弹框 支付宝支付成功
        String H5_VIP_SUCCESS_PAY_ALI = TAG + "19";
        //WPS主动弹框 微信支付成功
        String H5_VIP_SUCCESS_PAY_WX = TAG + "1A";
        //WPS主动弹框  支付宝支付失败
        String H5_VIP_FAIL_PAY_ALI = TAG + "1B";
        //WPS主动弹框  微信支付失败
        String H5_VIP_FAIL_PAY_WX = TAG + "1C";
        //WPS会员弹框 点击去升级
        String H5_VIP_WPS_CREATE = TAG + "1E";
        //邮箱会员弹框 点击去升级
        String H5_VIP_CENTER_CREATE = TAG + "1D";

        //PDF  长按事件
        String H5_VIP_PDF_LONG_CLICK = TAG + "20";
        //PDF 点击保存
        String H5_VIP_PDF_SAVE_CLICK = TAG + "21";
        //PDF 前往购买按钮
        String H5_VIP_PDF_GO_BUY = TAG + "22";
        // PDF 查看无签名的PDF点击次数
        String H5_VIP_PDF_NO_SIGN = TAG + "23";
        //PDF点击开通稻壳会员按钮
        String H5_VIP_PDF_CREATE = TAG + "24";
        //PDF支付成功弹框点击安装ofr
        String H5_VIP_PDF_PAYSUCCESS = TAG + "25";
        //PDF支付失败弹框点击开通ofr
        String H5_VIP_PDF_PAYFAIL = TAG + "26";
        //邮箱会员-邮箱签名夹购买成功
        String H5_VIP_PRIVILEGE_CARD_SUCCESS = TAG + "27";
        //邮箱会员-邮箱签名夹购买失败
        String H5_VIP_PRIVILEGE_CARD_FAIL = TAG + "29";
        //邮箱会员-ord购买成功
        String H5_VIP_WPS_CARD_SUCCESS = TAG + "28";
        //邮箱会员-ORD购买失败
        String H5_VIP_WPS_CARD_FAIL = TAG + "2A";
        //稻壳会员会员更多 ord 购买成功
        String OPEN_VIP_WPS_CARD_SUCCESS = TAG + "2D";
        //稻壳会员会员更多 ord 购买失败
        String OPEN_VIP_WPS_CARD_FAIL = TAG + "2E";
        //稻壳会员会员更多 邮箱购买成功
        String OPEN_VIP_PRIVILEGE_CARD_SUCCESS = TAG + "2B";
        //稻壳会员会员更多 邮箱会员购买失败
        String OPEN_VIP_PRIVILEGE_CARD_FAIL = TAG + "2C";
        //邮箱会员滑动开通 邮箱会员购买成功
        String VIP_SLIDE_TO_PRIVILEGE_CARD_SUCCESSS = TAG + "2F";
        //邮箱会员滑动开通 邮箱会员购买失败
        String VIP_SLIDE_TO_PRIVILEGE_CARD_FAIL = TAG + "30";
        //邮箱会员滑动开通 ORD 购买成功
        String VIP_SLIDE_TO_WPS_CARD_SUCCESSS = TAG + "31";
        //邮箱会员滑动开通 ORD 购买失败
        String VIP_SLIDE_TO_WPS_CARD_FAIL = TAG + "32";
        //会员设置页 Mail ORD购买成功
        String PERCHASE_VIP_IN_SETTINGS_WPS_CARD_SUCCESS = TAG + "35";
        //会员设置页 Mail ORD购买失败
        String PERCHASE_VIP_IN_SETTINGS_WPS_CARD_FAIL = TAG + "36";
        //会员设置页 Mail 邮箱购买成功
        String PERCHASE_VIP_IN_SETTINGS_PRIVILEGE_CARD_SUCCESS = TAG + "33";
        //会员设置页 Mail 邮箱购买失败
        String PERCHASE_VIP_IN_SETTINGS_PRIVILEGE_CARD_FAIL = TAG + "34";
        //打开稻壳会员最近访问 Mail ORD购买成功
        String PERCHASE_OPEN_VIP_IN_WPS_CARD_SUCCESS = TAG + "39";
        //打开稻壳会员最近访问 Mail ORD购买失败
        String PERCHASE_OPEN_VIP_IN_WPS_CARD_FAIL = TAG + "3A";
        //打开稻壳会员最近访问 Mail 邮箱购买失败
        String PERCHASE_OPEN_VIP_IN_PRIVILEGE_CARD_FAIL = TAG + "38";
        //会员设置页 Mail 邮箱购买成功
        String PERCHASE_VIP_IN_FILTERS_PRIVILEGE_CARD_SUCCESS = TAG + "37";
        //邮箱字典中心弹窗 Mail 邮箱购买成功
        String PERCHASE_VIP_IN_DIALOG_PRIVILEGE_CARD_SUCCESS = TAG + "3B";
        //邮箱字典中心弹窗 Mail WPS购买失败
        String PERCHASE_OPEN_VIP_IN_DIALOG_WPS_CARD_FAIL = TAG + "3E";
        //邮箱字典中心弹窗 Mail 邮箱会员购买失败
        String PERCHASE_OPEN_VIP_IN_DIALOG_PRIVILEGE_CARD_FAIL = TAG + "3C";
        //邮箱字典中心弹窗 Mail WPS会员购买成功
        String PERCHASE_OPEN_VIP_IN_DIALOG_WPS_CARD_SUCCESS = TAG + "3D";
        //全部添加，跳过按钮  WPS购买成功
        String ON_AGG_ADD_SKIP_CLICKED_WPS_CARD_SUCCESS = TAG + "41";
        //全部添加，跳过按钮 WPS购买失败
        String ON_AGG_ADD_SKIP_CLICKED_WPS_CARD_FAIL = TAG + "42";
        //全部添加，跳过按钮 邮箱会员购买成功
        String ON_AGG_ADD_SKIP_CLICKED_PRIVILEGE_CARD_SUCCESS = TAG + "3F";
        //全部添加，跳过按钮 邮箱会员购买失败
        String ON_AGG_ADD_SKIP_CLICKED_PRIVILEGE_CARD_FAIL = TAG + "40";
        //web购买成功次数
        String VIP_WEB_SKIP_PAY_WPS_CARD_SUCCESS = TAG + "45";
        //web购买失败次数
        String VIP_WEB_SKIP_PAY_WPS_CARD_FAIL = TAG + "46";
        //web购买成功次数
        String VIP_WEB_SKIP_PAY_PRIVILEGE_CARD_SUCCESS = TAG + "43";
        //web购买失败次数
        String VIP_WEB_SKIP_PAY_PRIVILEGE_CARD_FAIL = TAG + "44";
        //穗口吗会员中心 邮箱会员购买成功
        String VIP_DUIBA_MEMBER_CENTER_PRIVILEGE_CARD_SUCCESS = TAG + "47";
        //穗口吗会员中心 邮箱会员购买失败
        String VIP_DUIBA_MEMBER_CENTER_PRIVILEGE_CARD_FAIL = TAG + "48";
        //穗口吗会员中心 WPS购买成功
        String VIP_DUIBA_MEMBER_CENTER_WPS_CARD_SUCCESS = TAG + "49";
        //穗口吗会员中心 WPS购买失败
        String VIP_DUIBA_MEMBER_CENTER_WPS_CARD_FAIL = TAG + "50";
        //穗口吗邮箱会员页 邮箱会员购买成功
        String VIP_DUIBA_MAIL_MAIL_PRIVILEGE_CARD_SUCCESS = TAG + "5A";
        //穗口吗邮箱会员页 邮箱会员购买失败
        String VIP_DUIBA_MAIL_MAIL_PRIVILEGE_CARD_FAIL = TAG + "5B";
        //穗口吗邮箱会员页 WPS购买成功
        String VIP_DUIBA_MAIL_MAIL_WPS_CARD_SUCCESS = TAG + "5C";
        //穗口吗邮箱会员页 WPS购买失败
        String VIP_DUIBA_MAIL_MAIL_WPS_CARD_FAIL = TAG + "5D";
        //穗口吗邮箱假账户 邮箱会员购买成功
        String VIP_DUIBA_FAKE_MAIL_PRIVILEGE_CARD_SUCCESS = TAG + "6A";
        //穗口吗邮箱假账户 邮箱会员购买失败
        String VIP_DUIBA_FAKE_MAIL_PRIVILEGE_CARD_FAIL = TAG + "6B";
        //穗口吗邮箱假账户 WPS购买成功
        String VIP_DUIBA_FAKE_MAIL_WPS_CARD_SUCCESS = TAG + "6C";
        //穗口吗邮箱假账户 WPS购买失败
        String VIP_DUIBA_FAKE_MAIL_WPS_CARD_FAIL = TAG + "6D";
        //穗口吗邮箱加密 邮箱会员购买成功
        String VIP_DUIBA_START_PRIVILEGE_CARD_SUCCESS = TAG + "5E";
        //穗口吗邮箱加密 邮箱会员购买失败
        String VIP_DUIBA_START_PRIVILEGE_CARD_FAIL = TAG + "5F";
        //穗口吗邮箱加密 WPS购买成功
        String VIP_DUIBA_START_WPS_CARD_SUCCESS = TAG + "60";
        //穗口吗邮箱加密 WPS购买失败
        String VIP_DUIBA_START_WPS_CARD_FAIL = TAG + "61";
        //稻壳会员设置页会员更多加密 邮箱会员购买成功
        String ENCRYPT_ENTER_PRIVILEGE_CARD_SUCCESS = TAG + "62";
        //稻壳会员设置页会员更多加密 邮箱会员购买失败
        String ENCRYPT_VIP_PRIVILEGE_CARD_FAIL = TAG + "63";
        //稻壳会员设置页会员更多加密 WPS购买成功
        String ENCRYPT_VIP_WPS_CARD_SUCCESS = TAG + "64";
        //稻壳会员设置页会员更多加密 WPS购买失败
        String ENCRYPT_VIP_WPS_CARD_FAIL = TAG + "65";
        //普通登录 邮箱会员购买成功
        String CLICK_NORMAL_GMAIL_PROXY_BUTTON_PRIVILEGE_CARD_SUCCESS = TAG + "66";
        //普通登录 邮箱会员购买失败
        String CLICK_NORMAL_GMAIL_PROXY_BUTTON_PRIVILEGE_CARD_FAIL = TAG + "67";
        //普通登录 WPS购买成功
        String CLICK_NORMAL_GMAIL_PROXY_BUTTON_WPS_CARD_SUCCESS = TAG + "68";
        //普通登录 WPS购买失败
        String CLICK_NORMAL_GMAIL_PROXY_BUTTON_WPS_CARD_FAIL = TAG + "69";
        //PDF 邮箱会员购买成功
        String H5_VIP_PDF_PRIVILEGE_CARD_SUCCESS = TAG + "6E";
        //PDF 邮箱会员购买失败
        String H5_VIP_PDF_PRIVILEGE_CARD_FAIL = TAG + "6F";
        //PDF WPS购买成功
        String H5_VIP_PDF_WPS_CARD_SUCCESS = TAG + "70";
        //PDF WPS购买失败
        String H5_VIP_PDF_WPS_CARD_FAiL = TAG + "71";
    }
	// Nested interfaces that group event-tracking string constants for skins, classification,
	// filters, encryption, payments and edit-again actions.

	public interface EDIT_AGAIN {
		/**
		 * TAG ends in an underscore, so the one id is TAG plus 00 and a second id would follow at
		 * 01.
		 */
		String TAG = "WPSMAIL_NEW_EDIT_AGAIN_";
		/**
		 * CLICK_EDIT_AGAIN_BUTTON is the only id in this group.
		 */
		String CLICK_EDIT_AGAIN_BUTTON = TAG + "00";

	}

	/**
	 * The ids run 00 to 11 in declaration order: eight click ids for the two payment routes named
	 * in the constants, across four plans, then the result ids for each route.
	 */
	public interface PAYMENT_MODULE {
		/**
		 * TAG has no trailing underscore, so each suffix is joined straight onto the last word of
		 * TAG; CLICK_ALIPAY_AUTOPAY is TAG immediately followed by 00 with no separator. Code that
		 * splits ids on underscores sees the suffix glued to the tag here, unlike groups whose TAG
		 * ends in an underscore.
		 */
		String TAG = "WPSMAIL_PAYMENT_MODULE";

		/**
		 * Click ids alternate between the two routes: the even suffixes 00, 02, 04, 06 go to one
		 * and the odd 01, 03, 05, 07 to the other, each adjacent pair covering the same plan
		 * (autopay, twelve, three, one month).
		 */
		String CLICK_ALIPAY_AUTOPAY = TAG + "00";

		String CLICK_WXPAY_AUTOPAY = TAG + "01";

		String CLICK_ALIPAY_TWELVE_MONTH = TAG + "02";

		String CLICK_WXPAY_TWELVE_MONTH = TAG + "03";

		String CLICK_ALIPAY_THREE_MONTH = TAG + "04";

		String CLICK_WXPAY_THREE_MONTH = TAG + "05";

		String CLICK_ALIPAY_ONE_MONTH = TAG + "06";

		String CLICK_WXPAY_ONE_MONTH = TAG + "07";

		/**
		 * The first route's results fill 08 to 0E: one success, then six status or failure kinds
		 * each noted at its line. The second route's results follow at 0F to 11.
		 */
		String BUY_ALPAY_SUCCESS = TAG + "08";

		String BUY_ALIPAY_PROCESSING = TAG + "09";// 支付处理中...

		String BUY_ALIPAY_CANCEL = TAG + "0A";// 取消订单拦截

		String BUY_ALIPAY_UNKONWN = TAG + "0B";// 未知原因

		String BUY_ALIPAY_NETERROR = TAG + "0C";// 网络连接出错

		String BUY_ALIPAY_ORDERERROR = TAG + "0D";// 订单信息错误

		String BUY_ALIPAY_OTHER = TAG + "0E";// 支付章返回其他错误

		String BUY_WXPAY_SUCCESS = TAG + "0F";

		String BUY_WXPAY_ERROR = TAG + "10";// 微信支付出错

		/**
		 * 0F to 11 are the second route's only result ids, success, error and cancel, so it
		 * reports fewer kinds than the first route.
		 */
		String BUY_WXPAY_CANCEL = TAG + "11";// 取消支付微信
	}

	/**
	 * Every suffix from 00 to 16 is used exactly once. 16 is declared beside 0A because both
	 * record decryption failures, detail page and list page, so declaration order does not follow
	 * suffix order here.
	 */
	public interface ENCRYPT {
		/**
		 * TAG ends in an underscore, so an id reads as TAG plus two characters that count 0 to 9
		 * then A to F; DECRYPT_EMAIL_SUCCESS is TAG plus 09 and the next suffix after it is 0A.
		 */
		String TAG = "WPSMAIL_NEW_ENCRYPT_";

		/**
		 * The switch open and close ids are 00 and 01, followed by the send click 02 and the
		 * register popup 03 with its cancel 04.
		 */
		String ENCRYPT_BUTTON_OPEN = TAG + "00";

		String ENCRYPT_BUTTON_CLOSE = TAG + "01";

		String CLICK_SEND_BUTTON = TAG + "02";

		String POP_REGISTER_VIP_WINDOW = TAG + "03";

		String CLICK_CANCEL_REGISTER_VIP_WINDOW = TAG + "04";

		/**
		 * The encryption and decryption outcomes run in order: begin 05, send success 06 or
		 * failure 07, receive 08, decrypt success 09 or failure 0A.
		 */
		String BEGIN_ENCRYPT_EMAIL = TAG + "05";

		String SEND_ENCRYPT_EMAIL_SUCCESS = TAG + "06";

		String SEND_ENCRYPT_EMAIL_FAILED = TAG + "07";

		String RECEIVE_ENCRYPT_EMAIL = TAG + "08";

		String DECRYPT_EMAIL_SUCCESS = TAG + "09";

		String DECRYPT_EMAIL_FAILED = TAG + "0A";// 详情页面解密失败

		String DECRYPT_EMAIL_FAILED2 = TAG + "16";// 列表页面解密失败

		/**
		 * Retry 0B and copy-password 0C are the two follow-up ids after a decryption attempt,
		 * going by their names.
		 */
		String CLICK_DECRYPT_AGAIN_BUTTON = TAG + "0B";

		String CLICK_COPY_DECRYPT_PASSWORD = TAG + "0C";

		String FORWARD_DECRYPT_EMAIL = TAG + "0D";

		String REPLY_DECRYPT_EMAIL = TAG + "0E";

		/**
		 * Forward and reply each appear three times: 0D and 0E for a decrypted message, 0F and 10
		 * for an encrypted one, and 14 and 15 for entering the new-mail page, so the three
		 * situations are counted apart.
		 */
		String FORWARD_ENCRYPT_EMAIL = TAG + "0F";


		String REPLY_ENCRYPT_EMAIL = TAG + "10";// 回复邮件

		/**
		 * Entering the purchase screen is 11; its outcome is recorded as 12 or 13.
		 */
		String ENCRYPT_ENTER_VIP_BUY = TAG + "11";// 进入加密会员购买界面

		/**
		 * The purchase result has a success id 12 and one id 13 that, as noted, covers both
		 * failure and cancellation, so a cancelled purchase cannot be told from a failed one by id
		 * alone.
		 */
		String ENCRYPT_VIP_BUY_SUCCESS = TAG + "12";

		String ENCRYPT_VIP_BUT_FAILED = TAG + "13";// 购买失败和取消购买
		
		
		String ENCRYPT_ENTER_NEW_MAIL_PAGE_FORWARD = TAG + "14";
		
		String ENCRYPT_ENTER_NEW_MAIL_PAGE_REPLY = TAG + "15";
	}

	/**
	 * Every suffix from 00 to 2C is used once, but several neighbours are declared out of order
	 * (15 before 14, 17 before 16, 19 and 1A before 18, 1C before 1B), so scan the whole group
	 * before choosing a suffix.
	 */
	public interface FILTER {
		/**
		 * TAG has no trailing underscore, so values are TAG immediately followed by the suffix;
		 * CLICK_ADD_MAILBOX_IN_SETTINGS is TAG with 00 appended directly.
		 */
		String TAG = "WPSMAIL_FILTER_RULE";

		/**
		 * Adding a mailbox from settings has a click 00 and a success 01; entering, editing and
		 * deleting a local mailbox follow at 02 to 04.
		 */
		String CLICK_ADD_MAILBOX_IN_SETTINGS = TAG + "00";

		String ADD_MAILBOX_IN_SETTINGS_SUCCESS = TAG + "01";

		String ENTER_LOCAL_MAILBOX = TAG + "02";

		String EDIT_LOCAL_MAILBOX = TAG + "03";

		String DELETE_LOCAL_MAILBOX = TAG + "04";

		/**
		 * The move-to ids: sheet shown for a single mail 05 or for conversations 06, then the
		 * add-filter click 07 and its success 08.
		 */
		String SHOW_MOVETO_SINGLE = TAG + "05";

		String SHOW_MOVETO_CONVERSATIONS = TAG + "06";

		String CLICK_ADD_FILTER_INMOVETO = TAG + "07";

		String CLICK_ADD_FILTER_INMOVETO_SUCCESS = TAG + "08";
		
		String CLICK_MOVE_TO_LOCAL = TAG + "09";
		
		String CLICK_FILTER_LOCAL = TAG + "0A";

		String CLICK_ADD_MAILBOX_IN_FILTERS = TAG + "0B";

		String ADD_MAILBOX_IN_FILTERS_SUCCESS = TAG + "0C";

		String FILTER_MAILBOX_CHECK_STATE = TAG + "0D";

		String CLICK_OPEN_VIP_IN_FILTERS = TAG + "0E";

		/**
		 * Purchase flows here share one shape of start, success, failure: filters use 0F, 10, 11;
		 * settings use 13, 14, 15 (failure 15 declared first); the dialog uses 29, 2A, 2B.
		 */
		String PERCHASE_VIP_IN_FILTERS_START = TAG + "0F";

		String PERCHASE_OPEN_VIP_IN_FILTERS_SUCCESS = TAG + "10";

		String PERCHASE_OPEN_VIP_IN_FILTERS_FAILURE = TAG + "11";

		String CLICK_FILTERS_INSETTINGS = TAG + "12";

		String PERCHASE_VIP_IN_SETTINGS_START = TAG + "13";

		String PERCHASE_OPEN_VIP_IN_SETTINGS_FAILURE = TAG + "15";

		String PERCHASE_OPEN_VIP_IN_SETTINGS_SUCCESS = TAG + "14";

		String CLICK_FILTERS_IN_LIST = TAG + "17";

		String CLICK_ADD_FILTERS_IN_LIST = TAG + "16";

		/**
		 * The three rule kinds take 18 to 1A with 19 and 1A declared first; the two join kinds
		 * take 1B and 1C, again with the higher one declared first.
		 */
		String ADD_RULE_FROM = TAG + "19";// 发件人规则

		String ADD_RULE_SUBJECT = TAG + "1A";// 主题规则

		String ADD_RULE_TO = TAG + "18";// 收件人规则

		String ADD_JOIN_OR = TAG + "1C";

		String ADD_JOIN_AND = TAG + "1B";

		/**
		 * 1D to 1F follow the rule kinds: 1E deletes a rule and 1F chooses the target mailbox.
		 */
		String ADD_FIRSET_RULE = TAG + "1D";// 第一个规则删除状态

		String DELETE_RULE = TAG + "1E";

		String CHOOSE_MAILBOX = TAG + "1F";

		/**
		 * Creating a mailbox inside the filter flow records the dialog shown 20 and the mailbox
		 * created 21; the finish click is 22.
		 */
		String SHOW_ADD_MAILBOX_DIALOG = TAG + "20";

		String CREATE_MAILBOX_SUCCESS = TAG + "21";

		String CLICK_FILTER_FINISH = TAG + "22";

		/**
		 * Editing an existing filter uses 23 to open, 24 to delete and 25 for a saved edit.
		 */
		String EDIT_FILTER = TAG + "23";

		String EDIT_FILTER_DELETE = TAG + "24";

		String EDIT_FILTER_SUCCESS = TAG + "25";

		/**
		 * 26 and 27 record whether a filter worked, and 28 entering the filtered list.
		 */
		String WORK_FILTER_SUCESS = TAG + "26";

		String WORK_FILTER_FAILURE = TAG + "27";

		String ENTER_FILTERD_CONGERSATION_LIST = TAG + "28";
		// 弹出对话框成功
		String PERCHASE_VIP_IN_DIALOG_START = TAG + "29";
		
		String PERCHASE_OPEN_VIP_IN_DIALOG_SUCCESS = TAG + "2A";
	
		String PERCHASE_OPEN_VIP_IN_DIALOG_FAILURE = TAG + "2B";
		//完成筛选
		String ADD_FILTER_SUCCESS = TAG + "2C";
	
	}

	/**
	 * Sidebar clicks take 00 to 08 and list and mail clicks 09 to 14; 15 to 17 are action-bar and
	 * contact-detail ids; the classification popups then come in pairs, one from the mail body and
	 * one from the contact screen, for each category.
	 */
	public interface Intelligent_Classification {
		/**
		 * TAG has no trailing underscore, and the interface name is mixed case unlike the other
		 * groups, so references must spell it exactly as Intelligent_Classification.
		 */
		String TAG = "WPSMAIL_Intelligent_Classification";

		/**
		 * The sidebar ids follow the category order meeting, education, bank, travel, jobs,
		 * shopping, social, notice, other at 00 to 08.
		 */
		String CLICK_SIDEBAR_MEETING = TAG + "00";

		String CLICK_SIDEBAR_EDUCATION = TAG + "01";

		String CLICK_SIDEBAR_BANK = TAG + "02";

		String CLICK_SIDEBAR_TRAVEL = TAG + "03";

		String CLICK_SIDEBAR_JOBS = TAG + "04";

		String CLICK_SIDEBAR_SHOPPING = TAG + "05";

		String CLICK_SIDEBAR_SOCIAL = TAG + "06";

		String CLICK_SIDEBAR_NOTICE = TAG + "07";

		String CLICK_SIDEBAR_OTHER = TAG + "08";

		/**
		 * Meeting, bank and travel each have a list id and a list-mail id in adjacent pairs (09
		 * and 0A, 0B and 0C, 0D and 0E); the other six categories have only a list-mail id, at 0F
		 * to 14.
		 */
		String CLICK_MEETING_MAILLIST = TAG + "09";

		String CLICK_MEETING_MAILLIST_MAIL = TAG + "0A";

		String CLICK_BANK_MAILLIST = TAG + "0B";

		String CLICK_BANK_MAILLIST_MAIL = TAG + "0C";

		String CLICK_TRAVER_MAILLISL = TAG + "0D";

		String CLICK_TRAVER_MAILLIST_MAIL = TAG + "0E";

		String CLICK_EDUCATION_MAILLIST_MAIL = TAG + "0F";

		String CLICK_SOCIAL_MAILLIST_MAIL = TAG + "10";

		String CLICK_OTHERS_MAILLIST_MAIL = TAG + "11";

		String CLICK_NOTICE_MAILLIST_MAIL = TAG + "12";

		String CLICK_SHOPPING_MAILLIST_MAIL = TAG + "13";

		String CLICK_JOBS_MAILLIST_MAIL = TAG + "14";
		/**
		 * 15 and 16 are the mail-body action-bar ids and 17 the contact-detail class id; the
		 * popups start at 18.
		 */
		String CLICK_MAILBODY_ACTIONBAR_MORE = TAG + "15";
		String CLICK_MAILBODY_ACTIONBAR_CLASSMAIL = TAG + "16";
		String CLICK_CONTACT_DETAIL_CLASS = TAG + "17";

		/**
		 * Each mail-body popup id has a contact-screen partner eleven places later in the 0 to 9,
		 * A to F order the suffixes follow: 18 pairs with 23, 19 with 24, 1A with 25, up to 22
		 * with 2D. To keep that pairing, a new category takes a slot in both runs.
		 */
		String CLICK_MAILBODY_POPWINDOW_IMPORTANT = TAG + "19";
		String CLICK_CONTACT_POPWINDOW_IMPORTANT = TAG + "24";
		
		String CLICK_MAILBODY_POPWINDOW_NORMAL = TAG + "18";
		String CLICK_CONTACT_POPWINDOW_NORMAL = TAG + "23";
		
		String CLICK_MAILBODY_POPWINDOW_TRUSH= TAG + "1A";
		String CLICK_CONTACT_POPWINDOW_TRUSH= TAG + "25";
		
		String CLICK_MAIKBODY_POPWINDOW_TRAVER= TAG + "1C";
		String CLICK_CONTACT_POPWINDOW_TRAVER= TAG + "27";
		
		String CLICK_MAIKBODY_POPWINDOW_BANK= TAG + "1B";
		String CLICK_CONTACT_POPWINDOW_BANK= TAG + "26";
		
		String CLICK_MAIKBODY_POPWINDOW_EDUCATION= TAG + "1D";
		String CLICK_CONTACT_POPWINDOW_EDUCATION= TAG + "28";
		
		String CLICK_MAIKBODY_POPWINDOW_JOBS= TAG + "1E";
		String CLICK_CONTACT_POPWINDOW_JOBS= TAG + "29";
		
		String CLICK_MAIKBODY_POPWINDOW_SHOPPING= TAG + "1F";
		String CLICK_CONTACT_POPWINDOW_SHOPPING= TAG + "2A";
		
		String CLICK_MAIKBODY_POPWINDOW_SOCIAL= TAG + "20";
		String CLICK_CONTACT_POPWINDOW_SOCIAL= TAG + "2B";
		
		
		String CLICK_MAIKBODY_POPWINDOW_NOTICE= TAG + "21";
		String CLICK_CONTACT_POPWINDOW_NOTICE= TAG + "2C";
		
		
		String CLICK_MAIKBODY_POPWINDOW_OTHER= TAG + "22";
		String CLICK_CONTACT_POPWINDOW_OTHER= TAG + "2D";
		
		/**
		 * 2E is the last suffix in use here, right after the contact run that ends at 2D.
		 */
		String IMPORTANT_MAIL_ADD_DOMAIN=TAG+"2E";

	}



	/**
	 * Suffixes run 00 to 15 in declaration order with none skipped, so the next id would take 16.
	 */
	public interface SKIN {
		/**
		 * Values are TAG plus two characters. The eight numbered item clicks take 0E to 15, so the
		 * item number in a name is not its suffix; SKIN_ITEM_CLICK_EIGHT is TAG followed by 15.
		 */
		String TAG = "WPSMAIL_SKIN_";

		String SKIN_ENTRY_SLIDE = TAG + "00";

		String SKIN_ENTRY_MALL = TAG + "01";

		String SKIN_ITEM_MALL = TAG + "02";

		String SKIN_ITEM_LIST = TAG + "03";

		String SKIN_ITEM_OWN = TAG + "04";

		/**
		 * The detail actions run from create 05 through image 0D, interleaved with the action-bar
		 * ids 06 and 07.
		 */
		String SKIN_DETAIL_CREATE = TAG + "05";

		String SKIN_ACTIONBAR_OWN = TAG + "06";

		String SKIN_ACTIONBAR_RESTORE = TAG + "07";

		String SKIN_DETAIL_DOWLOAD = TAG + "08";

		String SKIN_DETAIL_USE = TAG + "09";

		String SKIN_DETAIL_VIPFREE = TAG + "0A";// 非会员限时免费

		String SKIN_DETAIL_EXCHANGE = TAG + "0B";

		String SKIN_DETAIL_USEFREE = TAG + "0C";

		String SKIN_DETAIL_IMAGE = TAG + "0D";

		String SKIN_ITEM_CLICK_ONE = TAG + "0E";

		String SKIN_ITEM_CLICK_TWO = TAG + "0F";

		String SKIN_ITEM_CLICK_THREE = TAG + "10";

		String SKIN_ITEM_CLICK_FOUR = TAG + "11";

		String SKIN_ITEM_CLICK_FIVE = TAG + "12";

		String SKIN_ITEM_CLICK_SIX = TAG + "13";

		String SKIN_ITEM_CLICK_SEVEN = TAG + "14";

		String SKIN_ITEM_CLICK_EIGHT = TAG + "15";

	}


    /**
     * This group declares only its TAG and no ids of its own.
     */
    public interface DOMAIN_STAT{
        String TAG = "WPSMAIL_DOMAIN_";
    }

    /**
     * Every id from 00 to 47 is assigned exactly once here, but declarations are grouped by
     * screen, not by number: the personal-menu ids 00 to 07 come after ids up to 33, and 34 to 36
     * are declared last.
     */
    public interface VIP {
        /**
         * Unlike most groups, the ids here are full string literals that merely begin with the
         * same text as TAG; none references TAG, so editing TAG changes none of them, and a new id
         * has to spell out the same prefix itself.
         */
        String TAG = "WPSMAIL_VIP_";
        String VIP_SLIDE_VIPMEMBER = "WPSMAIL_VIP_08";
        String VIP_MEMBER_CONTRACT = "WPSMAIL_VIP_0B";
        String VIP_MEMBER_CONTRACT_MANAGER = "WPSMAIL_VIP_0C";
        String VIP_MEMBER_BANNER01 = "WPSMAIL_VIP_0D";
        String VIP_MEMBER_BANNER02 = "WPSMAIL_VIP_0E";
        String VIP_MEMBER_BANNER03 = "WPSMAIL_VIP_0F";
        String VIP_MEMBER_BANNER04 = "WPSMAIL_VIP_10";
        String VIP_MEMBER_BANNER05 = "WPSMAIL_VIP_11";
        String VIP_MEMBER_MORE_PRIVILEGE = "WPSMAIL_VIP_12";

        /**
         * There are two four-item purchase runs: member buy items 13 to 16 and plain buy items 17
         * to 1A, followed by the buy agreement 1B.
         */
        String VIP_MEMBER_BUY_ITEM01 = "WPSMAIL_VIP_13";
        String VIP_MEMBER_BUY_ITEM02 = "WPSMAIL_VIP_14";
        String VIP_MEMBER_BUY_ITEM03 = "WPSMAIL_VIP_15";
        String VIP_MEMBER_BUY_ITEM04 = "WPSMAIL_VIP_16";

        String VIP_BUY_ITEM01 = "WPSMAIL_VIP_17";
        String VIP_BUY_ITEM02 = "WPSMAIL_VIP_18";
        String VIP_BUY_ITEM03 = "WPSMAIL_VIP_19";
        String VIP_BUY_ITEM04 = "WPSMAIL_VIP_1A";
        String VIP_BUY_AGREEMENT = "WPSMAIL_VIP_1B";

        /**
         * The pay ids 1C to 21 run in declaration order: two route choices, a click, the
         * agreement, then success and fail.
         */
        String VIP_PAY_ALIPAY = "WPSMAIL_VIP_1C";
        String VIP_PAY_WECHAT = "WPSMAIL_VIP_1D";
        String VIP_PAY_CLICK = "WPSMAIL_VIP_1E";
        String VIP_PAY_AGREEMENT = "WPSMAIL_VIP_1F";
        String VIP_PAY_SUCCEED = "WPSMAIL_VIP_20";
        String VIP_PAY_FAIL = "WPSMAIL_VIP_21";

        /**
         * The create ids are spread out: member 22, pay 23, contract 25, with the office privilege
         * 24 between them.
         */
        String VIP_MEMBER_CREATE = "WPSMAIL_VIP_22";

        String VIP_PAY_CREATE = "WPSMAIL_VIP_23";
        String VIP_OFFICE_PRI = "WPSMAIL_VIP_24";
        String VIP_CONTRACT_CREATE = "WPSMAIL_VIP_25";
        /**
         * Web skip-pay has its own triple: click 26, success 27, fail 28.
         */
        String VIP_WEB_SKIP_PAY_CLICK = "WPSMAIL_VIP_26";
        String VIP_WEB_SKIP_PAY_SUCCEED = "WPSMAIL_VIP_27";
        String VIP_WEB_SKIP_PAY_FAIL = "WPSMAIL_VIP_28";

        /*通知栏统计*/
        String VIP_NOTIF_SKIP_LIST = "WPSMAIL_VIP_29";
        /**
         * The notification ids take 29 to 2B in order.
         */
        String VIP_NOTIF_SKIP_MALL = "WPSMAIL_VIP_2A";
        String VIP_NOTIF_SKIP_VIP = "WPSMAIL_VIP_2B";

        /*兑吧点击统计*/
        String VIP_DUIBA_MEMBER_CENTER_CLICK_REWARD = "WPSMAIL_VIP_2D";
        /**
         * In each reward and recharge pair the reward id is declared first, but the recharge id
         * holds the lower suffix: 2C and 2D, 2E and 2F, 30 and 31, 32 and 33.
         */
        String VIP_DUIBA_MEMBER_CENTER_CLICK_RECHARGE = "WPSMAIL_VIP_2C";
        String VIP_DUIBA_MAIL_MALL_CLICK_REWARD = "WPSMAIL_VIP_2F";
        String VIP_DUIBA_MAIL_MALL_CLICK_RECHARGE = "WPSMAIL_VIP_2E";
        String VIP_DUIBA_START_APP_CLICK_REWARD = "WPSMAIL_VIP_31";
        String VIP_DUIBA_START_APP_CLICK_RECHARGE = "WPSMAIL_VIP_30";
        String VIP_DUIBA_FAKE_MAIL_CLICK_REWARD = "WPSMAIL_VIP_33";
        String VIP_DUIBA_FAKE_MAIL_CLICK_RECHARGE = "WPSMAIL_VIP_32";

        /*滑动菜单统计页面*/
        String VIP_PERSON_COLLECT = "WPSMAIL_VIP_00";
        /**
         * The personal-menu ids hold the lowest values, 00 to 07, though they are declared after
         * ids up to 33.
         */
        String VIP_PERSON_CLOUD = "WPSMAIL_VIP_01";
        String VIP_PERSON_MAILACCOUNT = "WPSMAIL_VIP_02";
        String VIP_PERSON_WPSMEMBER = "WPSMAIL_VIP_03";
        String VIP_PERSON_MAILSTORE = "WPSMAIL_VIP_04";
        String VIP_PERSON_SETTING = "WPSMAIL_VIP_05";
        String VIP_PERSON_FEEDBACK = "WPSMAIL_VIP_06";
        String VIP_PERSON_PIC = "WPSMAIL_VIP_07";

        /**
         * 09 and 0A fill the places between 08 and 0B declared at the top.
         */
        String VIP_SLIDE_MAILSTORE = "WPSMAIL_VIP_09";
        String VIP_SLIDE_CLOUDSERVICE = "WPSMAIL_VIP_0A";

        /**
         * 37 and 38 are the slide-to-VIP pay results; the slide-to-VIP-page created and results
         * ids 34 to 36 are declared at the end of the group.
         */
        String VIP_SLIDE_TO_VIP_PAYSUCCESS = "WPSMAIL_VIP_37";
        String VIP_SLIDE_TO_VIP_PAYFAIL = "WPSMAIL_VIP_38";

        /*----------------------------------------免费领取-------------------------------------------*/
        String SKIN_VIP_FREE_CREATED = "WPSMAIL_VIP_39";
        /**
         * The free-claim triple is created 39, success 3A, fail 3B.
         */
        String SKIN_VIP_FREE_PAYSUCCESS = "WPSMAIL_VIP_3A";
        String SKIN_VIP_FREE_PAYFAIL = "WPSMAIL_VIP_3B";

        /*会员中心兑吧统计*/
        String VIP_DUIBA_MEMBER_CENTER_TO_BUY_VIP = "WPSMAIL_VIP_3C";
        /**
         * The four purchase flows from 3C to 47 each use three consecutive ids in the order
         * to-buy, success, failed: 3C to 3E, 3F to 41, 42 to 44, 45 to 47.
         */
        String VIP_DUIBA_MEMBER_CENTER_PAY_SUCCESS = "WPSMAIL_VIP_3D";
        String VIP_DUIBA_MEMBER_CENTER_PAY_FAILED = "WPSMAIL_VIP_3E";

        /*邮箱商城兑吧统计*/
        String VIP_DUIBA_MAIL_MALL_TO_BUY_VIP = "WPSMAIL_VIP_3F";
        String VIP_DUIBA_MAIL_MALL_PAY_SUCCESS = "WPSMAIL_VIP_40";
        String VIP_DUIBA_MAIL_MALL_PAY_FAILED = "WPSMAIL_VIP_41";

        /*启动应用兑吧统计*/
        String VIP_DUIBA_START_APP_TO_BUY_VIP = "WPSMAIL_VIP_42";
        String VIP_DUIBA_START_APP_PAY_SUCCESS = "WPSMAIL_VIP_43";
        String VIP_DUIBA_START_APP_PAY_FAILED = "WPSMAIL_VIP_44";

        /*模拟邮件兑吧统计*/
        String VIP_DUIBA_FAKE_MAIL_TO_BUY_VIP = "WPSMAIL_VIP_45";
        String VIP_DUIBA_FAKE_MAIL_PAY_SUCCESS = "WPSMAIL_VIP_46";
        String VIP_DUIBA_FAKE_MAIL_PAY_FAILED = "WPSMAIL_VIP_47";

        /**
         * These three take 34 to 36; unlike the triples above, the created id 34 is the lowest but
         * is declared last.
         */
        String VIP_SLIDE_TO_VIPPAGE_PAYSUCCESS = "WPSMAIL_VIP_35";
        String VIP_SLIDE_TO_VIPPAGE_PAYFAIL = "WPSMAIL_VIP_36";
        String VIP_SLIDE_TO_VIPPAGE_CREATED = "WPSMAIL_VIP_34";
    }

    /**
     * The ids run 00 to 25 with none skipped, all written as full literals.
     */
    public interface INTEGRAL_STORE {
        /**
         * As in VIP, no id is built from TAG; each literal begins with the same text, so TAG and
         * the ids are kept in step only by hand.
         */
        String TAG = "WPSMAIL_INTEGRAL_";
        /*积分商城页面统计*/
        String INTEGRAL_SIGN_IN = "WPSMAIL_INTEGRAL_00";
        /**
         * The center ids 02 to 0E cover head, record, store, five banners at 05 to 09 and four
         * more entries at 0A to 0E.
         */
        String INTEGRAL_STAMP_STORE = "WPSMAIL_INTEGRAL_01";
        String INTEGRAL_CENTER_HEAD = "WPSMAIL_INTEGRAL_02";
        String INTEGRAL_CENTER_RECORD = "WPSMAIL_INTEGRAL_03";
        String INTEGRAL_CENTER_STAMP_STORE = "WPSMAIL_INTEGRAL_04";
        String INTEGRAL_CENTER_STAMP_BANNER01 = "WPSMAIL_INTEGRAL_05";
        String INTEGRAL_CENTER_STAMP_BANNER02 = "WPSMAIL_INTEGRAL_06";
        String INTEGRAL_CENTER_STAMP_BANNER03 = "WPSMAIL_INTEGRAL_07";
        String INTEGRAL_CENTER_STAMP_BANNER04 = "WPSMAIL_INTEGRAL_08";
        String INTEGRAL_CENTER_STAMP_BANNER05 = "WPSMAIL_INTEGRAL_09";
        String INTEGRAL_CENTER_STAMP_PERSON = "WPSMAIL_INTEGRAL_0A";
        String INTEGRAL_CENTER_STAMP_BIND = "WPSMAIL_INTEGRAL_0B";
        String INTEGRAL_CENTER_STAMP_INVITE = "WPSMAIL_INTEGRAL_0C";
        String INTEGRAL_CENTER_STAMP_SCORE = "WPSMAIL_INTEGRAL_0D";
        String INTEGRAL_CENTER_STAMP_ITEMSTORE = "WPSMAIL_INTEGRAL_0E";

        /**
         * The record ids 0F to 11 are followed by the profile ids 12 to 15.
         */
        String INTEGRAL_RECORD_INCOME = "WPSMAIL_INTEGRAL_0F";
        String INTEGRAL_RECORD_EXPAND = "WPSMAIL_INTEGRAL_10";/*点击积分记录tab*/
        String INTEGRAL_RECORD_LOADMORE = "WPSMAIL_INTEGRAL_11";/*加载更多*/
        String INTEGRAL_PERSON_SEX = "WPSMAIL_INTEGRAL_12";/*个人资料界面性别*/
        String INTEGRAL_RECORD_PROFESSION = "WPSMAIL_INTEGRAL_13";/*个人资料界面职业*/
        String INTEGRAL_RECORD_CAREER = "WPSMAIL_INTEGRAL_14";/*个人资料界面行业*/
        String INTEGRAL_RECORD_AREA = "WPSMAIL_INTEGRAL_15";/*个人资料界面地区*/

        /*积分商城统计*/
        String INTEGRAL_CENTER_RICE_STORE = "WPSMAIL_INTEGRAL_16";/*大米商城开启入口*/
        /**
         * The center entry ids 16 to 1A cover the store and record entrances, an exchange and
         * buying.
         */
        String INTEGRAL_CENTER_MAILSTORE_CREATE = "WPSMAIL_INTEGRAL_17";/*邮箱商城开启入口*/
        String INTEGRAL_CENTER_TRANSACTIONS_CREATE = "WPSMAIL_INTEGRAL_18";/*交易记录开启入口*/
        String INTEGRAL_CENTER_RICE_EXCHANGE = "WPSMAIL_INTEGRAL_19";/*兑换具体物品*/
        String INTEGRAL_CENTER_RICE_TO_BUY_RICE = "WPSMAIL_INTEGRAL_1A";/*购买大米*/


        /*大米商城统计*/
        String RICE_STORE_BUY_5_RICE = "WPSMAIL_INTEGRAL_1B";/*5大米*/
        /**
         * The amounts in these names (5, 10, 30, 50, 100, 200, custom) map to suffixes 1B to 21 in
         * that order; the amount is not encoded in the suffix, so the 100 id ends in 1F.
         */
        String RICE_STORE_BUY_10_RICE = "WPSMAIL_INTEGRAL_1C";/*10大米*/
        String RICE_STORE_BUY_30_RICE = "WPSMAIL_INTEGRAL_1D";/*30大米*/
        String RICE_STORE_BUY_50_RICE = "WPSMAIL_INTEGRAL_1E";/*50大米*/
        String RICE_STORE_BUY_100_RICE = "WPSMAIL_INTEGRAL_1F";/*100大米*/
        String RICE_STORE_BUY_200_RICE = "WPSMAIL_INTEGRAL_20";/*200大米*/
        String RICE_STORE_BUY_CUSTOM_RICE = "WPSMAIL_INTEGRAL_21";/*自定义大米*/
        String RICE_STORE_BUY_READ_RULE = "WPSMAIL_INTEGRAL_22";/*兑换规则*/
        /**
         * RICE_BUY_OPEN, RICE_BUY_SUCCESS and RICE_BUY_FAILED form a start, success, failure
         * triple at 23, 24, 25.
         */
        String RICE_BUY_OPEN = "WPSMAIL_INTEGRAL_23";/*购买大米统计*/
        String RICE_BUY_SUCCESS = "WPSMAIL_INTEGRAL_24";
        String RICE_BUY_FAILED = "WPSMAIL_INTEGRAL_25";
    }

    /**
     * Two ids, 00 and 01, written as full literals that repeat TAG's text.
     */
    public interface IDENTIFY_CODE {
        String TAG = "WPSMAIL_IDENTIFY_CODE_";
        String IDENTIFY_SUCCESS = "WPSMAIL_IDENTIFY_CODE_00";
        String CLICK_COPY_IDENTIFY_CODE = "WPSMAIL_IDENTIFY_CODE_01";
    }

    /**
     * Six ids 00 to 05 in declaration order, full literals beginning with TAG's text.
     */
    public interface CLEAR_CENTER {
        String TAG = "WPSMAIL_CLEAR_CENTER_";
        String CLICK_CLEAR_CENTER_DRAWER = "WPSMAIL_CLEAR_CENTER_00";
        /**
         * After the drawer click 00 come stop scan 01, clear 02, share 03, result shown 04 and
         * scanning performed 05.
         */
        String CLICK_STOP_SCAN = "WPSMAIL_CLEAR_CENTER_01";
        String CLICK_CLEAR_BUTTON = "WPSMAIL_CLEAR_CENTER_02";
        String CLICK_SHARE_BUTTON = "WPSMAIL_CLEAR_CENTER_03";
        String SHOW_CLEAR_RESULT = "WPSMAIL_CLEAR_CENTER_04";
        String PERFORM_SCANNING_PROCESS = "WPSMAIL_CLEAR_CENTER_05";
    }

    /**
     * Ids 00 to 0F are all used; 0D is declared before 0C, and 04 and 0F are the select-all ids of
     * the two lists.
     */
    public interface AD_MAIL {
        String TAG = "WPSMAIL_AD_MAIL_";

        /**
         * List clicks and conversation views pair the two kinds of message: ad at 00 and 02,
         * circular at 01 and 03.
         */
        String CLICK_AD_IN_LIST = "WPSMAIL_AD_MAIL_00";

        String CLICK_CIRCULAR_IN_LIST = "WPSMAIL_AD_MAIL_01";

        String SHOW_AD_CONVERSATION = "WPSMAIL_AD_MAIL_02";

        String SHOW_CIRCULAR_CONVERSATION = "WPSMAIL_AD_MAIL_03";

        String CLICK_AD_MESSAGE_ALL = "WPSMAIL_AD_MAIL_04";
        String CLICK_PROMOTION_ADS = "WPSMAIL_AD_MAIL_05";
        String CLICK_ACCOUNT_PWD = "WPSMAIL_AD_MAIL_06";
        String CLICK_FINANCIAL_SERVICES = "WPSMAIL_AD_MAIL_07";
        String CLICK_OTHERS = "WPSMAIL_AD_MAIL_08";
        String CLICK_TRASH = "WPSMAIL_AD_MAIL_09";
        String CLICK_SOCIAL_NETWORKS = "WPSMAIL_AD_MAIL_0A";
        String CLICK_JOURNEY = "WPSMAIL_AD_MAIL_0B";
        String CLICK_ORDER_FORM = "WPSMAIL_AD_MAIL_0D";
        String CLICK_RECRUITMENT_INFO = "WPSMAIL_AD_MAIL_0C";
        String CLICK_BANK_BILL = "WPSMAIL_AD_MAIL_0E";
        String CLICK_CIRCULAR_MESSAGE_ALL = "WPSMAIL_AD_MAIL_0F";
    }

    /**
     * Ids run 00 to 0B in declaration order, full literals sharing TAG's text.
     */
    public interface EMAIL_PDF_PLUGIN {
        String TAG = "WPSMAIL_EMAIL_PDF_PLUGIN_";

        /**
         * Entry and open ids come first: enter 00, more 01, open 02, open with mail 03 or with
         * another app 04, then signing 05 and sending the signed attachment 06.
         */
        String ENTER_PDF_MAIL = "WPSMAIL_EMAIL_PDF_PLUGIN_00";

        String CLICK_PDF_MORE = "WPSMAIL_EMAIL_PDF_PLUGIN_01";

        String CLICK_OPEN_PDF = "WPSMAIL_EMAIL_PDF_PLUGIN_02";
        String CLICK_EOPN_WITH_MAIL = "WPSMAIL_EMAIL_PDF_PLUGIN_03";
        String CLICK_EOPN_WITH_OTHER = "WPSMAIL_EMAIL_PDF_PLUGIN_04";

        String CLICK_ADD_SIGN = "WPSMAIL_EMAIL_PDF_PLUGIN_05";

        String CLICK_SEND_SIGNED_ATTATCHMENT = "WPSMAIL_EMAIL_PDF_PLUGIN_06";

        /**
         * Plugin download and install form a chain of ids: dialog shown 07, download clicked 08,
         * then install success 09 or failure 0A.
         */
        String DOWNLOAD_PLUGIN_DIALOG_SHOW = "WPSMAIL_EMAIL_PDF_PLUGIN_07";

        String CLICK_DOWNLOAD_PLUGIN = "WPSMAIL_EMAIL_PDF_PLUGIN_08";

        String PLUGIN_INTALL_SUCCESS = "WPSMAIL_EMAIL_PDF_PLUGIN_09";

        String PLUGIN_INTALL_FAILURE = "WPSMAIL_EMAIL_PDF_PLUGIN_0A";

        String PDF_MODIFYED_SUCCESS = "WPSMAIL_EMAIL_PDF_PLUGIN_0B";

    }

    /**
     * Ids 00 to 10 in order. Several names here, such as CLICK_SETTING, CLICK_BIND and
     * OPEN_CALENDAR_SYNC_SWITCH, also exist in BANK_BILL or MEETING with other values, so using
     * the bare name after static imports of more than one of these groups is ambiguous and will
     * not compile; qualify it with the group name.
     */
    public interface EMAIL_PARSE {
        String TAG = "WPSMAIL_EMAIL_PARSE_";

        String PARSE_NOTIFICATION_SHOW = "WPSMAIL_EMAIL_PARSE_00";

        String CLICK_PARSE_NOTIFICATION = "WPSMAIL_EMAIL_PARSE_01";
        String CLICK_PARSE_EMAIL_DRAWER = "WPSMAIL_EMAIL_PARSE_02";
        String CLICK_IMPORT_MAIL = "WPSMAIL_EMAIL_PARSE_03";
        String CLICK_DETAIL_ITEM_TO_EMAIL = "WPSMAIL_EMAIL_PARSE_04";

        String CLICK_SETTING = "WPSMAIL_EMAIL_PARSE_05";
        String CLICK_UNBIND = "WPSMAIL_EMAIL_PARSE_06";
        String CLICK_UNBIND_DIALOG_TRUE = "WPSMAIL_EMAIL_PARSE_07";

        String CLICK_BIND = "WPSMAIL_EMAIL_PARSE_08";
        String CLICK_IMPORT_SETTING = "WPSMAIL_EMAIL_PARSE_09";

        /**
         * The open and close switches come in pairs with open first: remind 0A and 0B, calendar
         * sync 0C and 0D, recognize 0F and 10.
         */
        String AUTO_REMIND_OPEN = "WPSMAIL_EMAIL_PARSE_0A";
        String AUTO_REMIND_CLOSE = "WPSMAIL_EMAIL_PARSE_0B";
        String OPEN_CALENDAR_SYNC_SWITCH = "WPSMAIL_EMAIL_PARSE_0C";
        String CLOSE_CALENDAR_SYNC_SWITCH = "WPSMAIL_EMAIL_PARSE_0D";
        String CLICK_CALENDAR_DOWNLOAD_BUTTON = "WPSMAIL_EMAIL_PARSE_0E";
        String AUTO_RECOGNIZE_OPEN = "WPSMAIL_EMAIL_PARSE_0F";
        String AUTO_RECOGNIZE_CLOSE = "WPSMAIL_EMAIL_PARSE_10";
    }

    /**
     * TAG and the values use lower-case words, unlike most tags; String equality is
     * case-sensitive, so these ids never equal an upper-case id with the same letters.
     */
    public interface LOGIN_WITHOUT_MAIL {
        String TAG = "WPSMAIL_login_without_mail_";

        String APP = "WPSMAIL_login_without_mail_00";
        String MAIL_LIST = "WPSMAIL_login_without_mail_01";
        String DISCOVER = "WPSMAIL_login_without_mail_02";
        String BILL = "WPSMAIL_login_without_mail_03";
        String CONTACT = "WPSMAIL_login_without_mail_04";
        String SETTING = "WPSMAIL_login_without_mail_05";
        String TODO = "WPSMAIL_login_without_mail_06";
        /**
         * CLICK_ADD_ACCOUNT jumps to 10 after the entry ids 00 to 06, so 07 to 0F are not assigned
         * in this group.
         */
        String CLICK_ADD_ACCOUNT = "WPSMAIL_login_without_mail_10";
    }

    /**
     * Lower-case tag text again; ids 00 to 05 in declaration order.
     */
    public interface MAILBOX_DRAFTS {
        String TAG = "WPSMAIL_mailbox_drafts_";

        /**
         * 00 and 02 are the EAS variants of entering and clicking drafts, with 01 the plain draft
         * click.
         */
        String ENTER_DRAFTS_EAS = "WPSMAIL_mailbox_drafts_00";
        String CLICK_DRAFT = "WPSMAIL_mailbox_drafts_01";
        String CLICK_DRAFT_EAS = "WPSMAIL_mailbox_drafts_02";
        String REFRESH_DRAFTS = "WPSMAIL_mailbox_drafts_03";
        String CREATE_DRAFT = "WPSMAIL_mailbox_drafts_04";
        String EDIT_AND_SAVE_DRAFT = "WPSMAIL_mailbox_drafts_05";
    }

    /**
     * TAG has no trailing underscore, and the one id is its text plus 00, written as a full
     * literal.
     */
    public interface MULTI_WINDOW {
        String TAG = "WPSMAIL_MULTI_WINDOW";

        String ENTER_MULTI_WINDOW = "WPSMAIL_MULTI_WINDOW00";
    }

    /**
     * Ids 00 to 08 in order. The calendar ids 06 to 08 share their names with EMAIL_PARSE and
     * BANK_BILL, which give them other values.
     */
    public interface MEETING {
        String TAG = "WPSMAIL_MEETING_";

        String CLICK_SETTING_BUTTON = "WPSMAIL_MEETING_00";
        String CLICK_MEETING_ITEM = "WPSMAIL_MEETING_01";
        /**
         * The three response buttons, accept, decline and tentative, take 02 to 04.
         */
        String CLICK_ACCEPT_BUTTON = "WPSMAIL_MEETING_02";
        String CLICK_DECLINE_BUTTON = "WPSMAIL_MEETING_03";
        String CLICK_TENTATIVE_BUTTON = "WPSMAIL_MEETING_04";
        String CLOSE_AUTO_REMIND = "WPSMAIL_MEETING_05";
        String OPEN_CALENDAR_SYNC_SWITCH = "WPSMAIL_MEETING_06";
        String CLOSE_CALENDAR_SYNC_SWITCH = "WPSMAIL_MEETING_07";
        String CLICK_CALENDAR_DOWNLOAD_BUTTON = "WPSMAIL_MEETING_08";
    }

    /**
     * The five filter kinds appear twice in the same order, as item clicks 01 to 05 and as mode
     * entries 06 to 0A, so each mode id is its click id plus five: unread 01 and 06,
     * with-attachment 05 and 0A.
     */
    public interface FILTER_EMAIL {
        String TAG = "WPSMAIL_FILTER_EMAIL_";

        String CLICK_FILTER_ICON = "WPSMAIL_FILTER_EMAIL_00";
        String CLICK_UNREAD_ITEM = "WPSMAIL_FILTER_EMAIL_01";
        String CLICK_TODO_ITEM = "WPSMAIL_FILTER_EMAIL_02";
        String CLICK_TO_ME_ITEM = "WPSMAIL_FILTER_EMAIL_03";
        String CLICK_CC_ME_ITEM = "WPSMAIL_FILTER_EMAIL_04";
        String CLICK_WITH_ATTACHMENT_ITEM = "WPSMAIL_FILTER_EMAIL_05";

        String ENTER_UNREAD_MODE= "WPSMAIL_FILTER_EMAIL_06";
        String ENTER_TODO_MODE= "WPSMAIL_FILTER_EMAIL_07";
        String ENTER_TO_ME_MODE= "WPSMAIL_FILTER_EMAIL_08";
        String ENTER_CC_ME_MODE= "WPSMAIL_FILTER_EMAIL_09";
        String ENTER_WITH_ATTACHMENT_MODE= "WPSMAIL_FILTER_EMAIL_0A";
    }

    /**
     * Four ids 00 to 03: the display id, then three choices.
     */
    public interface GO_PRAISE{
        String TAG = "WPSMAIL_GO_PRAISE_";

        String DISPLAY_INTERFACE= "WPSMAIL_GO_PRAISE_00";
        String CLICK_PRAISE= "WPSMAIL_GO_PRAISE_01";
        String CLICK_COMPLAIN= "WPSMAIL_GO_PRAISE_02";
        String CLICK_CANCEL= "WPSMAIL_GO_PRAISE_03";
    }


    /**
     * Four ids 00 to 03, each TAG plus two characters after the underscore that ends TAG.
     */
    public interface HOTWIFI {
        String TAG = "WPSMAIL_WIFI_";

        /** 点击wifi按钮，显示wifi列表 */
        String CLICK_BUTTON_SHOW_WIFI_LISTVIEW = TAG + "00";

        /** 成功连接wifi */
        String LINK_WIFI_SUCCESS= TAG + "01";

        /** 点击显示的wifi的连接按钮 */
        String CLICK_WIFI_LISTVIEW_ITEM = TAG + "02";

        /** 显示wifi按钮 */
        String SHOW_WIFI_BUTTON = TAG + "03";
    }

    /**
     * Ids run 00 to 24 with none skipped and in declaration order, so a new id here would take 25.
     */
    public interface TODO {
        /**
         * Reminder delays appear twice: as settings 03 to 08 (half hour, one hour, three hours,
         * one, three and seven days) and as clicks 0F to 13 (half hour to three days, with no
         * seven-day click); the no-notification choice likewise has both 0A and 14.
         */
        String TAG = "WPSMAIL_TODO_";

        /** 滑动设置置顶按钮 */
        String SWIPE_ENABLE_ALARM = TAG + "00";

        /** 滑动取消置顶按钮 */
        String SWIPE_UNABLE_ALARM = TAG + "01";

        /** 进入置顶邮件列表 */
        String SET_DEFAULT_TODOINTERVAL = TAG + "02";

        /** 半小时后再提醒 */
        String SET_HALR_HOUR = TAG + "03";

        /** 1小时后再提醒 */
        String SET_ONE_HOUR = TAG + "04";

        /** 3小时后再提醒 */
        String SET_THREE_HOUR = TAG + "05";

        /** 1天后再提醒 */
        String SET_ONE_DAY = TAG + "06";

        /** 3天后再提醒 */
        String SET_THREE_DAY = TAG + "07";

        /** 7天后再提醒 */
        String SET_SEVEN_DAY = TAG + "08";

        /** 设置固定的提醒时间 */
        String SET_DEFAULT_TIME = TAG + "09";

        /** 设置置顶没有提醒 */
        String SET_ALARM_WITHOUT_NOTIFICATION = TAG + "0A";

        /** 点击置顶按钮 */
        String CLICK_ALARM_BUTTON = TAG + "0B";

        /** 手滑点击默认消息列表时间 */
        String CLICK_ALARM_DEFAULT = TAG + "0C";

        /** 点击取消按钮 */
        String CLICK_CANCEL_ALARM = TAG + "0D";

        /** 手动设置消息列表时间 */
        String CLICK_ALARM_MANUAL_SET = TAG + "0E";

        /** 点击半小时置顶按钮 */
        String CLICK_ALARM_HALF_HOUR = TAG + "0F";

        /** 点击1小时置顶按钮 */
        String CLICK_ALARM_ONE_HOUR = TAG + "10";

        /** 点击3小时置顶按钮 */
        String CLICK_ALARM_THREE_HOUR = TAG + "11";

        /** 点击1天置顶按钮 */
        String CLICK_ALARM_ONE_DAY = TAG + "12";

        /** 点击3天置顶按钮 */
        String CLICK_ALARM_THREE_DAY = TAG + "13";

        /** 点击置顶时间不提醒按钮 */
        String CLICK_ALARM_NO_NOTIFICATION = TAG + "14";

        /** 进入会话界面取消置顶 */
        String CLICK_CANCEL_ALARM_INCONVERSATION = TAG + "15";

        /** 显示置顶提醒通知栏 */
        String SHOW_NOTIFICATION_TODO = TAG + "16";

        /** 点击通知栏邮件取消置顶 */
        String CLICK_CANCEL_ALARM_INNOTIFICATION = TAG + "17";

        /** 点击通知栏延时取消置顶 */
        String CLICK_DELAY_ALARM_INNOTIFICATION = TAG + "18";

        /** 显示新邮件通知栏 */
        String SHOW_NOTIFICATION_NEW_EMAIL = TAG + "19";

        /** 通知栏点击设置已读 */
        String CLICK_READ_INNOTIFICATION = TAG + "1A";

        /** 通知栏点击删除 */
        String CLICK_DELETE_EMAIL = TAG + "1B";

        /** 点击通知栏的进入会话界面 */
        String CLICK_ALARM_IN_NOTIFICATION = TAG + "1C";

        /** 点击置顶列表按钮 */
        String CLICK_TODO_LIST = TAG + "1D";

        /** 长按进入多选界面 */
        String LONG_PRESS_IN_TODOLIST = TAG + "1E";

        /** 多选模式取消置顶 */
        String CLICK_CANCEL_ALARM_BOTTOM = TAG + "1F";

        /** 长按设置弹出选择框 */
        String LONG_PRESS_SET_ALARM = TAG + "20";

        /** 滑动设置置顶按钮 */
        String SWIPE_RIGHT_SET_ALARM = TAG + "21";

        /** 滑动显示置顶选择框 */
        String SWIPE_LEFT_SET_ALARM = TAG + "22";

        /** 进入邮件列表显示无提醒邮件 */
        String VIEW_NO_NOTIFICATION_EMAIL = TAG + "23";

        /** 进入邮件列表显示有提醒邮件 */
        String VIEW_NOTIFICATION_EMAIL = TAG + "24";
	}

    /**
     * Fields are written with public static final, which every interface field has implicitly, so
     * the modifiers change nothing. Ids run 00 to 2A in declaration order.
     */
    public interface MI_AD {
        /**
         * TAG ends in an underscore, so LOAD_BANNER_PIC_1 is TAG plus 05 and each numbered picture
         * or item after it steps the suffix by one.
         */
        String TAG = "WPSMAIL_MIAD_";

        /** 左侧导航点击广告 */
        public static final String CLICK_AD_IN_DRAWER = TAG + "00";

        /** 左侧导航加载广告页面 */
        public static final String LOAD_AD_IN_DRAWER = TAG + "01";

        /** 加载“关注”信息流 */
        public static final String LOAD_INFO_ITEM_INBOX = TAG + "02";

        /** “关注”入口项展示,即点击Inbox界面的“关注”按钮 */
        public static final String CLICK_INFO_ITEM_INBOX = TAG + "03";

        /** 进入看点,即点击邮箱界面“关注”按钮进入 */
        public static final String CLICK_INFO_MENU_INBOX = TAG + "04";

        /** banner位加载第一张广告图 */
        public static final String LOAD_BANNER_PIC_1 = TAG + "05";

        /** 第二张图 */
        public static final String LOAD_BANNER_PIC_2 = TAG + "06";

        /** 第三张图 */
        public static final String LOAD_BANNER_PIC_3 = TAG + "07";

        /** 第四张图 */
        public static final String LOAD_BANNER_PIC_4 = TAG + "08";

        /** 看点右上角广告加载第一张图 */
        public static final String LOAD_INFO_TOP_1 = TAG + "09";

        /** 第二张图 */
        public static final String LOAD_INFO_TOP_2 = TAG + "0A";

        /** 第三张图 */
        public static final String LOAD_INFO_TOP_3 = TAG + "0B";

        /** 第四张图 */
        public static final String LOAD_INFO_TOP_4 = TAG + "0C";

        /** 第一条推荐信息流的加载事件 */
        public static final String LOAD_INFO_ITEM_1 = TAG + "0D";

        /** 第二条 */
        public static final String LOAD_INFO_ITEM_2 = TAG + "0E";

        /** 第三条 */
        public static final String LOAD_INFO_ITEM_3 = TAG + "0F";

        /** 第四条 */
        public static final String LOAD_INFO_ITEM_4 = TAG + "10";

        /** 第五条 */
        public static final String LOAD_INFO_ITEM_5 = TAG + "11";

        /** 进入推荐界面点击更多 */
        public static final String CLICK_CHANNEL_BUTTON = TAG + "12";

        /** 进入推荐页面引导界面 */
        public static final String SHOW_INFO_GUIDE = TAG + "13";

        /** 展示订阅界面 */
        public static final String SHOW_SUBSCRIBE_FRAGMENT = TAG + "14";

        // 推荐页面选择具体频道
        public static final String CHOOSE_CHANNEL_1 = TAG + "15";

        /**
         * The number in each CHOOSE_CHANNEL_ name is not its suffix: 1 maps to 15, 2 to 16, 4 to
         * 17 and so on, one step per constant, up to 1000 at 21.
         */
        public static final String CHOOSE_CHANNEL_2 = TAG + "16";

        public static final String CHOOSE_CHANNEL_4 = TAG + "17";

        public static final String CHOOSE_CHANNEL_8 = TAG + "18";

        public static final String CHOOSE_CHANNEL_10 = TAG + "19";

        public static final String CHOOSE_CHANNEL_20 = TAG + "1A";

        public static final String CHOOSE_CHANNEL_40 = TAG + "1B";

        public static final String CHOOSE_CHANNEL_80 = TAG + "1C";

        public static final String CHOOSE_CHANNEL_100 = TAG + "1D";

        public static final String CHOOSE_CHANNEL_200 = TAG + "1E";

        public static final String CHOOSE_CHANNEL_400 = TAG + "1F";

        public static final String CHOOSE_CHANNEL_800 = TAG + "20";

        /**
         * CHOOSE_CHANNEL_1000 ends the channel run at 21; the settings switch ids follow at 22 and
         * 23.
         */
        public static final String CHOOSE_CHANNEL_1000 = TAG + "21";

        /** 点击开启进入看点按钮 */
        public static final String SETTING_TURN_ON_INFO = TAG + "22";

        /** 点击关闭进入看点按钮 */
        public static final String SETTING_TURN_OFF_INFO = TAG + "23";

        /** 频道引导页按钮点击进入推荐频道 */
        public static final String CLICK_CHANNEL_BUTTON_IN_GUIDE = TAG + "24";

        /** 点击某项新闻 */
        public static final String CLICK_INFO_ITEM = TAG + "25";

        /** 显示（可见性）广告位上的具体广告项 */
        public static final String SHOW_AD = TAG + "26";

        /** 隐藏广告位(可见性消失) */
        public static final String HIDE_AD = TAG + "27";

        /** 点击第一张banner */
        public static final String CLICK_BANNER_1 = TAG + "28";

        /**
         * 29 sits between the first banner click at 28 and the store click at 2A.
         */
        public static final String CLICK_DATETPYE_1 = TAG + "29";

        /** 发现应用商店 */
        public static final String CLICK_DISCOVER_MARKET_BTN = TAG + "2A";
    }

    /**
     * Ids 00 to 17 are all used, but 0C is declared first and 00 near the middle, so declaration
     * order is not suffix order.
     */
    public interface BANK_BILL {
        /**
         * TAG ends in an underscore; ADD_ACCOUNT_SUCESS is TAG plus 0C. The upload results are
         * split across the group, failure 01 declared early and success 00 late.
         */
        String TAG = "WPSMAIL_BANK_BILL_";

        /** 添加账户成功 */
        String ADD_ACCOUNT_SUCESS = TAG + "0C";

        /** 提交外邮解析数据失败 */
        String UPLOAD_MAIL_FAILURE = TAG + "01";

        /** 解析成功 */
        String GET_PARSE_RESULT_SUCESS = TAG + "02";

        /** 解析失败 */
        String GET_PARSE_RESULT_FAILURE = TAG + "03";

        /** 点击账单抽屉 */
        String CLICK_BANK_BILL_DRAWER = TAG + "04";

        /** 点击协议复选框 */
        String CLICK_PROTOCOL_CHECK_BOX = TAG + "05";

        /** 点击立即导入邮箱账单按钮 */
        String CLICK_IMPORT_MAIL = TAG + "06";

        /** 点击账单设置按钮 */
        String CLICK_SETTING = TAG + "07";

        /** 设置页点击绑定 */
        String CLICK_BIND = TAG + "08";

        /** 设置页点击解绑 */
        String CLICK_UNBIND = TAG + "09";

        /** 解绑弹出框，点击确定解绑 */
        String CLICK_UNBIND_DIALOG_TRUE = TAG + "0A";

        /** 设置页点击导入外邮账单 */
        String CLICK_IMPORT_SETTING = TAG + "0B";

        /** 提交外邮解析数据成功 */
        String UPLOAD_MAIL_SUCESS = TAG + "00";

        /** 开启自动提醒 */
        String AUTO_REMIND_OPEN = TAG + "0D";

        /** 关闭自动提醒 */
        String AUTO_REMIND_CLOSE = TAG + "0E";

        /** 账单通知栏弹出 */
        String BILL_NOTIFICATION_SHOW = TAG + "0F";

        /** 点击账单通知 */
        String CLICK_BILL_NOTIFICATION = TAG + "10";

        /** 查看账单详情 */
        String CLICK_TO_BILL_DETAIL = TAG + "11";

        /** 邮件列表点击账单栏到邮件 */
        String CLICK_DETAIL_ITEM_TO_EMAIL = TAG + "12";

        /** 将账单同步到日历开关，开关打开 */
        String OPEN_CALENDAR_SYNC_SWITCH = TAG + "13";

        /** 将账单同步到日历开关，开关关闭 */
        String CLOSE_CALENDAR_SYNC_SWITCH = TAG + "14";

        /** 下载账单附件 */
        String CLICK_CALENDAR_DOWNLOAD_BUTTON = TAG + "15";

        /** 开启自动识别 */
        String AUTO_RECOGNIZE_OPEN = TAG + "16";

        /** 关闭自动识别 */
        String AUTO_RECOGNIZE_CLOSE = TAG + "17";
    }

    /**
     * Suffixes run 00 to 19 except 0F: CLICK_MORE_MAIL_FROM at 0E is followed by
     * CLICK_MORE_MAIL_TO at 10.
     */
    public interface MAIL_SEARCH {
        /**
         * The four search scopes all, from, to and subject recur in that order four times: tab
         * clicks 09 to 0C, more-mail clicks 0D, 0E, 10, 11, remote direct 12 to 15, remote more 16
         * to 19.
         */
        String TAG = "WPSMAIL_MAIL_SEARCH_";

        /** 输入搜索内容 */
        String INPUT_SEARCH_WORD = TAG + "00";

        /** 点击更多邮件 */
        String CLICK_MORE_MAIL = TAG + "01";

        /** 点击更多附件 */
        String CLICK_MORE_ATTACHMENT = TAG + "02";

        /** 点击从远程搜索 */
        String CLICK_SEARCH_FROM_REMOTE = TAG + "03";

        /** 点击搜索结果邮件 */
        String CLICK_SEARCH_RESULT_MAIL = TAG + "04";

        /** 点击搜索结果附件 */
        String CLICK_SEARCH_RESULT_ATTACHMENT = TAG + "05";

        /** 进入搜索按钮 */
        String ENTER_SEARCH = TAG + "06";

        /** 进入EAS搜索 */
        String ENTER_SEARCH_EAS = TAG + "07";

        /** 进入本地搜索 */
        String ENTER_SEARCH_NOAMAL = TAG + "08";

        /** 点击全部查找 */
        String CLICK_SEARCH_TAB_ALL = TAG + "09";

        /** 点击发件人查找 */
        String CLICK_SEARCH_TAB_FROM = TAG + "0A";

        /** 点击收件人查找 */
        String CLICK_SEARCH_TAB_TO = TAG + "0B";

        /** 点击主题查找 */
        String CLICK_SEARCH_TAB_SUBJECT = TAG + "0C";

        /** 点击更多邮件查找中的全部*/
        String CLICK_MORE_MAIL_ALL = TAG + "0D";

        /** 点击更多邮件查找中的发件人*/
        String CLICK_MORE_MAIL_FROM = TAG + "0E";

        /** 点击更多邮件查找中的收件人*/
        String CLICK_MORE_MAIL_TO = TAG + "10";

        /** 点击更多邮件查找中的主题*/
        String CLICK_MORE_MAIL_SUBJECT = TAG + "11";

        /** 从远程查找中忽略筛选直接点击 全部查找 */
        String CLICK_SEARCH_ALL_FROM_REMOTE = TAG + "12";

        /** 从远程查找中忽略筛选直接点击 发件人查找 */
        String CLICK_SEARCH_FROM_FROM_REMOTE = TAG + "13";

        /** 从远程查找中忽略筛选直接点击 收件人查找 */
        String CLICK_SEARCH_TO_FROM_REMOTE = TAG + "14";

        /** 从远程查找中忽略筛选直接点击 主题查找 */
        String CLICK_SEARCH_SUBJECT_FROM_REMOTE = TAG + "15";

        /** 从远程查找中点击筛选更多中的 全部查找 */
        String CLICK_SEARCH_ALL_FROM_REMOTE_MORE = TAG + "16";

        /** 从远程查找中点击筛选更多中的 发件人查找 */
        String CLICK_SEARCH_FROM_FROM_REMOTE_MORE = TAG + "17";

        /** 从远程查找中点击筛选更多中的 收件人查找 */
        String CLICK_SEARCH_TO_FROM_REMOTE_MORE = TAG + "18";

        /** 从远程查找中点击筛选更多中的 主题查找 */
        String CLICK_SEARCH_SUBJECT_FROM_REMOTE_MORE = TAG + "19";
    }

   /**
    * Ids 00 to 17 in declaration order, built from a TAG that ends in an underscore; folder
    * entries take 0F to 17.
    */
   public interface DRAWER {
	   String TAG = "WPSMAIL_DRAWER_";

       /** 打开邮件抽屉面板 */
       String OPEN_DRAWER = TAG + "00";

       /** 点击进入票据 */
       String CLICK_BANK_BILL = TAG + "01";

       /** 点击进入网盘文件 */
       String CLICK_CLOUD_FILE = TAG + "02";

       /** 点击进入归档 */
       String CLICK_ARCHIVE = TAG + "03";

       /** 点击进入圈子 */
       String CLICK_CIRCLE = TAG + "04";

       /** 点击进入网盘邮件 */
       String CLICK_CLOUD_MAIL = TAG + "05";

       /** 点击进入联系人 */
       String CLICK_CONTACT = TAG + "06";

       /** 点击进入会议 */
       String CLICK_MEETING = TAG + "07";

       /** 点击进入 WPS 培训 */
       String CLICK_WPS_TRAINING = TAG + "08";

       /** 点击设置 */
       String CLICK_SETTING_BTN = TAG + "09";

       /** 点击反馈 */
       String CLICK_FEEDBACK_BTN = TAG + "0A";

       /** 点击附件 */
       String CLICK_ATTACHMENT = TAG + "0B";

       /** 点击添加账户 */
       String CLICK_ADD_ACCOUNT = TAG + "0C";

       /** 切换账户 */
       String CHANGE_ACCOUNT = TAG + "0D";

       /** 切换组合账户 */
       String CHANGE_COMBINE_ACCOUNT = TAG + "0E";

       /** 点击进入子文件夹 */
       String ENTER_CHILD_FOLDER = TAG + "0F";

       /** 点击进入草稿箱 */
       String ENTER_DRAFT = TAG + "10";

       /** 点击进入收件箱 */
       String ENTER_INBOX = TAG + "11";

       /** 点击进入始邮 */
       String ENTER_START = TAG + "12";

       /** 点击进入未读 */
       String RNTER_UNREAD = TAG + "13";

       /** 点击进入发件箱 */
       String ENTER_OUTBOX = TAG + "14";

       /** 点击进入已发送 */
       String ENTER_SENT = TAG + "15";

       /** 点击进入已删除 */
       String ENTER_TRASH = TAG + "16";

       /** 点击进入垃圾箱 */
       String ENTER_JUNK = TAG + "17";
   }

   public interface MIUI_VERSION {
       /**
        * TAG has no trailing underscore, so IS_INTERNAL_STABLE_VERSION is TAG immediately followed
        * by 06.
        */
       String TAG = "WPSMAIL_MIVER";

       /** 开发版 */
       @Deprecated
       String IS_DEVELOPMENT_VERSION = TAG + "00";

       /** alpha 版本 */
       @Deprecated
       String IS_ALPHA_BUILD = TAG + "01";

       /** 稳定版 */
       @Deprecated
       String IS_STABLE_VERSION = TAG + "02";

       /** 国际版 */
       @Deprecated
       String IS_INTERNATIONAL_BUILD = TAG + "03";

       /** 国内发布版本使用的开发版 */
       String IS_INTERNAL_DEVELOPMENT_VERSION = TAG + "04";

       /** 国内发布版本使用的 alpha 版本 */
       String IS_INTERNAL_ALPHA_BUILD = TAG + "05";

       /** 国内发布版本使用的稳定版 */
       String IS_INTERNAL_STABLE_VERSION = TAG + "06";

       /** 国际版的 alpha 版本 */
       String IS_INTERNATIONAL_ALPHA_BUILD = TAG + "07";

       /** 国际版的开发版 */
       String IS_INTERNATIONAL_DEVELOPMENT_VERSION = TAG + "08";

       /** 国际版的稳定版 */
       String IS_INTERNATIONAL_STABLE_VERSION = TAG + "09";
   }

   /**
    * Ids 00 to 17 in declaration order; TAG has no trailing underscore, so each suffix is joined
    * directly to its last word.
    */
   public interface DROPBOX {
       String TAG = "WPSMAIL_DROPBOX";

       /** 点击抽屉中的dropbox入口 */
       String CLICK_DRAWER_DROPBOX = TAG + "00";

       /** 进入登录界面 */
       String ENTER_DROPBOX_SIGNIN_ACTIVITY = TAG + "01";

       /** 点击连接dropbox帐户按钮 */
       String CLICK_CONNECT_DROPBOX_BUTTON = TAG + "02";

       /** 连接dropbox帐户成功 */
       String CONNECT_DROPBOX_ACCOUNT_SUCCESS = TAG + "03";

       /** 连接dropbox帐户失败 */
       String CONNECT_DROPBOX_ACCOUNT_FAILED = TAG + "04";

       /** 点击退出登录按钮 */
       String CLICK_LOGOUT_BUTTON = TAG + "05";

       /** 点击文件项 */
       String CLICK_FILE_ITEM = TAG + "06";

       /** 点击文件夹 */
       String CLICK_FOLDER_ITEM = TAG + "07";

       /** 点击文件项下载按钮 */
       String CLICK_DOWNLOAD_ICON_OF_FILE_ITEM = TAG + "08";

       /** 进入多选模式 */
       String ENTER_MULTI_SELECT_MODE = TAG + "09";

       /** 多选模式下点击下载按钮 */
       String CLICK_DOWNLOAD_IN_MULTI_SELECT_MODE = TAG + "0A";

       /** 多选模式下点击转发按钮 */
       String CLICK_FORWARD_IN_MULTI_SELECT_MODE = TAG + "0B";

       /** 多选模式下点击分享按钮 */
       String CLICK_SHARE_IN_MULTI_SELECT_MODE = TAG + "0C";

       /** 点击大附件上传弹出对话框中的上传按钮 */
       String CLICK_LARGE_ATTACHMENT_UPLOAD = TAG + "0D";

       /** 点击大附件上传弹出对话框中的取消按钮 */
       String CLICK_LARGE_ATTACHMENT_CANCEL = TAG + "0E";

       /** 点击附件栏中的更多按钮 */
       String CLICK_ATTACHMENT_BAR_MORE_BUTTON = TAG + "0F";

       /** 点击附件更多按钮弹出对话框中的下载按钮 */
       String CLICK_ATTACHMENT_BAR_DIALOG_DOWNLOAD = TAG + "10";

       /** 点击附件更多按钮弹出对话框中的上传按钮 */
       String CLICK_ATTACHMENT_BAR_DIALOG_UPLOAD = TAG + "11";

       /** 点击附件栏中的dropbox按钮 */
       String CLICK_ATTACHMENT_BAR_DROPBOX_BUTTON = TAG + "12";

       /** 从dropbox服务端下载附件成功 */
       String DOWNLOAD_ATTACHMENT_FROM_DROPBOX_SERVER_OK = TAG + "13";

       /** 从dropbox服务端下载附件失败 */
       String DOWNLOAD_ATTACHMENT_FROM_DROPBOX_SERVER_FAILED = TAG + "14";

       /** 退出登录弹出对话框中点击确认退出按钮 */
       String CLICK_LOGOUT_DIALOG_CONFIRM = TAG + "15";

       /** 退出登录弹出对话框中点击取消退出按钮 */
       String CLICK_LOGOUT_DIALOG_CANCEL = TAG + "16";

       /** 点击正在下载文件项中的停止下载按钮 */
       String CLICK_STOP_DOWNLOAD_ICON_OF_FILE_ITEM = TAG + "17";
   }

   /**
    * Three ids 00 to 02 built from a TAG with no trailing underscore; the modifiers repeat what
    * interface fields have anyway.
    */
   public interface OEM_GIONEE_DISCOVERY {
       String TAG = "WPSMAIL_GIONEE_DISCOVERY";

       /** 点击进入金立应用发现界面次数 */
       public static final String CLICK_DISCOVERY_ENTRANCE = TAG + "00";

       /** 点击进入金立应用发现界面人数 */
       public static final String CLICK_DISCOVERY_ENTRANCE_NUM = TAG + "01";

       /** 退出金立应用发现界面次数 */
       public static final String EXIT_DISCOVERY = TAG + "02";
   }

   /**
    * Ids run 00 to 14, with 04 declared last and 05 following 03.
    */
   public interface WPS_ACCOUNT {
       /**
        * TAG has no trailing underscore. Login results come in success and failure pairs: 01 and
        * 02 in general, 09 and 0A from the cloud-mail screen, 0B and 0C by phone number, 0D and 0E
        * by user name.
        */
       String TAG = "WPSMAIL_WPS_ACCOUNT";

       /** 点击WPS帐号登录按钮 */
       public static final String CLICK_WPS_ACCOUNT_LOGIN = TAG + "00";

       /** 点击WPS帐号登录验证成功 */
       public static final String LOGIN_WPS_ACCOUNT_SUCCESS = TAG + "01";

       /** 点击WPS帐号登录验证失败 */
       public static final String LOGIN_WPS_ACCOUNT_FAILED = TAG + "02";

       /** 进入WPS帐号个人中心 */
       public static final String ENTER_WPS_ACCOUNT_CENTER = TAG + "03";

       /** WPS帐号点击退出按钮 */
       public static final String CLICK_WPS_ACCOUNT_LOG_OUT = TAG + "05";

       /** 启动页显示点击登录的次数 */
       public static final String WPS_ACCOUNT_LOGIN_WHEN_START = TAG + "06";

       /** 启动页显示暂不登录次数 */
       public static final String WPS_ACCOUNT_NOT_LOGIN_WHEN_START = TAG + "07";

       /** 在邮箱网盘邮件界面点击登录按钮 */
       public static final String CLICK_CLOUD_MAIL_LOGIN = TAG + "08";

       /** 在邮箱网盘邮件界面登录WPS帐号成功 */
       public static final String CLICK_CLOUD_MAIL_LOGIN_SUCCESS = TAG + "09";

       /** 在邮箱网盘邮件界面登录WPS帐号失败 */
       public static final String CLICK_CLOUD_MAIL_LOGIN_FAILED = TAG + "0A";

       /** WPS帐号通过手机号码登录成功 */
       public static final String LOGIN_BY_TEL_SUCCESS = TAG + "0B";

       /** WPS帐号通过手机号码登录失败 */
       public static final String LOGIN_BY_TEL_FAILED = TAG + "0C";

       /** WPS帐号通过用户名登录成功 */
       public static final String LOGIN_BY_ACCOUNT_SUCCESS = TAG + "0D";

       /** WPS帐号通过用户名登录失败 */
       public static final String LOGIN_BY_ACCOUNT_FAILED = TAG + "0E";

       /** 个人中心点击修改头像 */
       public static final String ACCOUNT_MODIFY_PICTURE = TAG + "0F";

       /** 个人中心点击修改昵称 */
       public static final String ACCOUNT_MODIFY_NICKNAME = TAG + "10";

       /** 个人中心点击修改性别 */
       public static final String ACCOUNT_MODIFY_SEX = TAG + "11";

       /** 个人中心点击头像 */
       public static final String ACCOUNT_CLICK_PICTURE = TAG + "12";

       /** 个人中心点击修改兴趣爱好 */
       public static final String ACCOUNT_MODIFY_HOBBY = TAG + "13";

       /** 个人中心点击修改常用地址 */
       public static final String ACCOUNT_MODIFY_ADDRESS = TAG + "14";

       /** 个人中心从侧滑菜单进入云文件界面 */
       public static final String ENTER_WPS_CLOUD_FILE_LIST_FROM_CENTER = TAG + "04";
   }

   /**
    * Two ids, 00 and 01, built from a TAG with no trailing underscore.
    */
   public interface TYPE3_APP_DISTRIBUTE_POSITION {
       String TAG = "WPSMAIL_APP_RCMD_POS";

       /** Type3 应用分发 */
       public static final String AD_AND_NOTICE_MAIL_LIST_TOP = TAG + "00";

       /** Type3 应用分发 */
       public static final String AD_AND_NOTICE_MAIL_TEXT_BOTTOM = TAG + "01";

   }
    

    /*************************************
     * 1.UNION 渠道行为
     *************************************/
    public interface MOB_ADS {
    	//所有的ADS埋点的tag总代号
    	String TAG="WPSMAIL_ADS_";        
    	
    	//广告请求开始
    	String ON_UNION_ADS_REQUEST=TAG+"00";        
    	//广告请求失败
    	String ON_UNION_ADS_REQUEST_FAIL=TAG+"01";
    	//广告展示
    	String ON_UNION_ADS_PRESENT=TAG+"02";
    	//广告点击
    	String ON_UNION_ADS_CLICKED=TAG+"03";
    	//点击“跳转”
    	String ON_UNION_ADS_SKIP_CLICKED=TAG+"04";
    	//点击“返回”
    	String ON_UNION_ADS_BACK_CLICKED=TAG+"05";
    	    
    	//广告请求开始
    	String ON_AGG_ADS_REQUEST=TAG+"06";        
    	//广告请求失败
    	String ON_AGG_ADS_REQUEST_FAIL=TAG+"07";
    	//广告展示
    	String ON_AGG_ADS_PRESENT=TAG+"08";
    	//广告点击
    	String ON_AGG_ADS_CLICKED=TAG+"09";
    	//点击“跳转”
    	String ON_AGG_ADS_SKIP_CLICKED=TAG+"0A";
    	//点击“返回”
    	String ON_AGG_ADS_BACK_CLICKED=TAG+"0B";

        //超过24小时未显示开屏广告
        String HAVENOT_SHOWN_FOR_24_HOURS = TAG+"0C";
        //Feed页面(男人圈)
        String ON_FEED_ADS_NANREN_VIEWED = TAG+"0D";
        //Feed页面(经典案例)
        String ON_FEED_ADS_JINGDU_VIEWED = TAG+"0E";
        //Feed页面(军事强人)
        String ON_FEED_ADS_JUNSHI_VIEWED = TAG+"0F";
        //Feed页面(段子手)
        String ON_FEED_ADS_DUANZI_VIEWED = TAG+"10";
        //Feed页面(男人圈)
        String ON_FEED_ADS_NANREN_CLICK = TAG+"11";
        //Feed页面(经典案例)
        String ON_FEED_ADS_JINGDU_CLICK = TAG+"12";
        //Feed页面(军事强人)
        String ON_FEED_ADS_JUNSHI_CLICK = TAG+"13";
        //Feed页面(段子手)
        String ON_FEED_ADS_DUANZI_CLICK = TAG+"14";

        //Native广告--列表(头条)
        String ON_NATIVE_ADS_TOUTIAO_VIEWED = TAG+"15";
        //Native广告--Feed页面(男人圈)
        String ON_NATIVE_ADS_NANREN_VIEWED = TAG+"16";
        //Native广告--Feed页面(经典案例)
        String ON_NATIVE_ADS_JINGDU_VIEWED = TAG+"17";
        //Native广告--Feed页面(军事强人)
        String ON_NATIVE_ADS_JUNSHI_VIEWED = TAG+"18";
        //Native广告--Feed页面(段子手)
        String ON_NATIVE_ADS_DUANZI_VIEWED = TAG+"19";
        //Native广告--列表(头条)
        String ON_NATIVE_ADS_TOUTIAO_CLICK = TAG+"1A";
        //Native广告--Feed页面(男人圈)
        String ON_NATIVE_ADS_NANREN_CLICK = TAG+"1B";
        //Native广告--Feed页面(经典案例)
        String ON_NATIVE_ADS_JINGDU_CLICK = TAG+"1C";
        //Native广告--Feed页面(军事强人)
        String ON_NATIVE_ADS_JUNSHI_CLICK = TAG+"1D";
        //Native广告--Feed页面(段子手)
        String ON_NATIVE_ADS_DUANZI_CLICK = TAG+"1E";

        //列表页面Native广告(男人圈)
        String ON_NATIVE_ADS_NANRENLIST_VIEWED = TAG + "20";
        //列表页面Native广告(经典案例)
        String ON_NATIVE_ADS_JINGDULIST_VIEWED = TAG + "21";
        //列表页面Native广告(军事强人)
        String ON_NATIVE_ADS_JUNSHILIST_VIEWED = TAG + "22";
        //列表页面Native广告(段子手)
        String ON_NATIVE_ADS_DUANZILIST_VIEWED = TAG + "23";
        //列表页面Native广告(头条)
        String ON_NATIVE_ADS_TOUTIAOLIST_VIEWED = TAG + "1F";
        //列表页面Native广告(男人圈)点击
        String ON_NATIVE_ADS_NANRENLIST_CLICK = TAG + "25";
        //列表页面Native广告(经典案例)点击
        String ON_NATIVE_ADS_JINGDULIST_CLICK = TAG + "26";
        //列表页面Native广告(军事强人)点击
        String ON_NATIVE_ADS_JUNSHILIST_CLICK = TAG + "27";
        //列表页面Native广告(段子手)点击
        String ON_NATIVE_ADS_DUANZILIST_CLICK = TAG + "28";
        //列表页面Native广告(头条)点击
        String ON_NATIVE_ADS_TOUTIAOLIST_CLICK = TAG + "24";
        //点击跳过广告后前往VIP
        String ON_AGG_ADD_SKIP_CLICKED_GOTO_VIP = TAG + "29";
        //点击跳过广告后前往登录
        String ON_AGG_ADD_SKIP_CLICKED_GOTO_LOGIN = TAG + "2A";
        //点击跳过广告后提示购买VIP
        String ON_AGG_ADD_SKIP_CLICKED_TO_BUY_VIP = TAG + "2B";
        //点击跳过广告后购买VIP成功
        String ON_AGG_ADD_SKIP_CLICKED_PAY_SUCCESS = TAG + "2C";
        //点击跳过广告后购买VIP失败
        String ON_AGG_ADD_SKIP_CLICKED_PAY_FAILED = TAG + "2D";
        //下载WPS日历成功
        String DOWNLOAD_WPS_CALENDAR_SUCCESS = TAG + "2E";
        //安装WPS日历成功
        String INSTALL_WPS_CALENDAR_SUCCESS = TAG + "2F";
        //上传WPS日历成功
        String UPLOAD_WPS_CALENDAR_SUCCESS = TAG + "30";
    }
    
    
    /**
      * 多指向左滑动返回的事件ID
     */
    
    public interface SWIP_BACK{
    	
        //所有的SWIPE_BACK的统计埋点的tag
    	String TAG="WPSMAIL_SWIP_BACK_";
    	
    	// 从聊天详情页面向左滑动返回到邮件列表页面
    	String  FROM_CHAT_TO_MAIL_LIST=TAG+"00";
    	//从邮件会话列表页面向左滑动返回到邮件列表页面
    	String FROM_CONVERSATION_TO_MAIL_LIST=TAG+"01";
    	//   从写信页面向左滑动返回到邮件列表页面
    	String FROM_HEAD_TO_MAIL_LIST=TAG+"02";
    	//	从邮件列表页面向左滑动返回到选择文件夹页面
    	String FROM_MAIL_LIST_TO_SELECT_FOLDER=TAG+"03";
    	// 从多邮箱的邮件会话列表页面向左滑动返回到邮件列表页面
    	String FROM_MERGED_CONVERSATION_LIST_TO_MAIL_LIST=TAG+"04";
    	// 从广告列表页面向左滑动返回到邮件列表页面
    	String  FROM_AD_LIST_TO_MAIL_LIST =TAG+"05";
    }
    /**
     * 3.联合账号部分统计
     */
    public interface COMBINED_ACCOUNT {    	
    	//所有的联合账号部分的统计埋点的tag
    	String TAG="WPSMAIL_COMBA_";
    	//联合账号草稿文件夹的入口
    	String ENTER_DRAFT_FOLDER_COMBINED_ACCOUNT=TAG+"00";
    	//编辑邮件草稿件
    	String EDIT_MESSAGE_DRAFT_COMBINED_ACCOUNT=TAG+"01";
    	//联合账号下发送草稿邮件
    	String SEND_MESSAGE_DRAFT_COMBINED_ACCOUNT=TAG+"02";
    }
    /**
     * QQ登录授权码登录部分
     *
     */
    public interface QQ_QUIICK_AUTH_CODE_LOGIN {
    	//所有的QQ快速登录的统计埋点的tag
    	String TAG="WPSMAIL_QQ_AUTHCODE_";
    	//进入QQ特殊快速登录页面
    	String ENTER_SPECIAL_QQ_LOGIN=TAG+"00";
    	//进入QQ特殊快速登录页面得按钮
    	String SPECIAL_QQ_LOGIN_BUTTON_CLICKED=TAG+"01";
    	//出现特殊的快速登录页面后点击邮箱账号密码登录
    	String SPECIAL_QQ_LOGIN_BACK_NAME_PASS_ENTER=TAG+"02";
    	//QQ登录成功后，使用默认的提供的密钥认证成功
    	String WEB_QQ_LOGIN_PROCESS_DEFAULT_PASSWORD_SUCCESS=TAG+"03";
    	//QQ登录成功后，使用默认的提供的密钥认证失败
    	String WEB_QQ_LOGIN_PROCESS_DEFAULT_PASSWORD_FAILED=TAG+"04";
    	//QQ登录成功后，正常流程使用独立密钥认证成功
    	String WEB_QQ_LOGIN_PROCESS_INDEPENDENT_PASSWORD_SUCCESS=TAG+"05";
    	//QQ登录成功后，正常流程使用独立密钥认证失败
    	String WEB_QQ_LOGIN_PROCESS_INDEPENDENT_PASSWORD_FAILED=TAG+"06";
    	//QQ登录授权认证密码成功
    	String WEB_QQ_LOGIN_PROCESS_AUTH_PASSWORD_SUCCESS=TAG+"07";
    	//QQ登录授权认证密码失败
    	String WEB_QQ_LOGIN_PROCESS_AUTH_PASSWORD_FAILED=TAG+"08";    	
    	//QQ登录web网页认证成功
    	String WEB_QQ_LOGIN_PROCESS_WEB_LOGIN_SUCCESS=TAG+"09";    	
    	//QQ登录web网页认证失败
    	String WEB_QQ_LOGIN_PROCESS_WEB_LOGIN_FAILED=TAG+"0A";    	
    	//QQ登录服务器配置步骤中，出现网页密钥页面代理点击
    	String WEB_QQ_LOGIN_PROCESS_CLICK_AGENT_CLICKED=TAG+"0B";    	
    	//QQ登录服务器配置步骤中，出现网页密钥页面点击“发送短信”点击
    	String WEB_QQ_LOGIN_PROCESS_SEND_SMS_CLICKED=TAG+"0C";    	
    	//QQ登录服务器配置，旧点击QQ登录按钮到达了QQ邮箱服务器配置页面
    	String WEB_QQ_LOGIN_PROCESS_SERVER_CONFIGURE_PAGE=TAG+"0D";    	
    	//QQ网页登录，显示域名
    	String WEB_QQ_LOGIN_DOMAIN_SHOW=TAG+"0E";    	
    	//QQ登录服务器配置，出现failed_auth.php页面后点击授权按钮点击的次数
    	String WEB_QQ_LOGIN_FAILED_AUTH_CLICK=TAG+"0F";   	

    	//QQ登录服务器配置，出现账号密码登录页面的次数
    	String WEB_QQ_LOGIN_PAGE_NAME_AND_PASSWD=TAG+"10";    	
    	//QQ登录服务器配置，当是QQ独立密钥时出现此登录页面的次数
    	String WEB_QQ_LOGIN_PAGE_INDEPEND=TAG+"11";    	
    	//进入QQ特殊快速登录页面(V2)
        String  ENTER_SPECIAL_QQ_LOGIN_V2 = TAG+"12";

    }
    
    /**
     * GMAIL Oauth认证以及GMAIL的HTTP代理部分
     *
     */
    public interface GMAIL_OAUTH_AND_PROXY {
    	//所有的GMAIL_OAUTH_AND_PROXY的统计埋点的tag
    	String TAG="WPSMAIL_GMAIL_OP_";  	
    	//网页OAUTH登录GMAIL,连接超时
    	String WEB_OAUTH_FAILED_BY_CONNECTION_TIME_OUT=TAG+"00";
    	//网页OAUTH登录GMAIL，代理连接不上
    	String WEB_OAUTH_FAILED_BY_PROXY_CONNNECTION_FAILED=TAG+"01";
    	//网页OAUTH登录GMAIL，其它问题
    	String WEB_OAUTH_FAILED_BY_OTHER_ERROR=TAG+"02";
    	//请求ＴＯＫＥＮ时返回被拒绝
    	String WEB_OAUTH_FAILED_BY_REQUEST_TOKEN_REJECTED=TAG+"03";    	
    	//请求ＴＯＫＥＮ时返回其它问题
    	String WEB_OAUTH_FAILED_BY_REQUEST_TOKEN_FAILED_OTHER_ERROR=TAG+"04";    	
    	//登录过程中，ＯＡＵＴＨ认证成功
    	String WEB_OAUTH_SUCCESS_IN_LOGIN=TAG+"05";    	
    	//登录过程中，ＯＡＵＴＨ认证失败
    	String WEB_OAUTH_FAILED_IN_LOGIN=TAG+"06";    	
    	//登录过程中，取消ＯＡＵＴＨ认证
    	String WEB_OAUTH_CANCELLED_IN_LOGIN=TAG+"07";    	
    	//GMAIL_HTTP代理模式，本地配置读取失败
    	String GMAIL_HTTP_PROXY_ERROR_BY_PARSE_LOCAL_CONFIG_EXCEPTION=TAG+"08";    	
    	//GMAIL_WEB代理模式，本地配置读取失败
    	String GMAIL_WEB_PROXY_ERROR_BY_PARSE_LOCAL_CONFIG_EXCEPTION=TAG+"09";    	
    	//GMAIL_HTTP代理模式，远程更新配置读取失败
    	String GMAIL_HTTP_PROXY_ERROR_BY_FETCH_FROM_SERVER_FAILED=TAG+"0A";    	
    	//GMAIL_WEB代理模式，远程更新配置读取失败
    	String GMAIL_WEB_PROXY_ERROR_BY_FETCH_FROM_SERVER_FAILED=TAG+"0B";    	
    	//Gmail账户设置-打开网络代理
    	String OPEN_GMAIL_PROXY_IN_ACCOUNT_SEVER_SETUP_ACTIVITY=TAG+"0C";    	
    	//Gmail账户设置-取消网络代理
    	String NOT_OPEN_GMAIL_PROXY_IN_ACCOUNT_SEVER_SETUP_ACTIVITY=TAG+"0D";    	
    	//Gmail账户设置-网页OAUTH登陆
    	String WEB_OAUTH_FROM_ACCOUNT_SERVER_SETUP_ACTIVITY=TAG+"0E";    	
    	//Gmail账户设置-网页OAUTH登陆成功
    	String WEB_OAUTH_SUCCESS_IN_ACCOUNT_SERVER_SETUP_ACTIVITY=TAG+"0F";    	
    	//Gmail账户设置-网页OAUTH登陆失败
    	String WEB_OAUTH_FAILED_IN_ACCOUNT_SERVER_SETUP_ACTIVITY=TAG+"10";  	
    	//Gmail账户设置-网页OAUTH登陆取消
    	String WEB_OAUTH_CANCELLED_IN_ACCOUNT_SERVER_SETUP_ACTIVITY=TAG+"11";
    	//Gmail界面检查其他设置-打开网络代理
    	String OPEN_GMAIL_PROXY_IN_ACCOUNT_CHECKING_SETTING_FRAGMENT = TAG +"12";
    	//Gmail界面检查其他设置-关闭网络代理
    	String NOT_OPEN_GMAIL_PROXY_IN_ACCOUNT_CHECKING_SETTING_FRAGMENT = TAG +"13";
    	//Gmail界面检查其他设置-重新认证
        String RECERT_GMAIL_IN_ACCOUNT_CHECKING_SETTING_FRAGMENT = TAG +"14";
        //同步过程中Gmail认证失败
        String GMAIL_AUTH_FAILED_IN_SYNCING = TAG +"15";

        //点击‘Gmail使用代理’，免费默认到待购买VIP的提示
        String CLICK_NORMAL_GMAIL_PROXY_BUTTON_TO_BUY_VIP = TAG +"16";
        //点击‘Gmail使用代理’，购买VIP成功
        String CLICK_NORMAL_GMAIL_PROXY_BUTTON_PAY_SUCCESS = TAG +"17";
        //点击‘Gmail使用代理’，购买VIP失败
        String CLICK_NORMAL_GMAIL_PROXY_BUTTON_PAY_FAILED = TAG +"18";
        //登录过程中，点击‘直接登录’
        String CLICK_GMAIL_LOGIN_WITHOUT_PROXY = TAG +"19";
    }
    
    
    /**
     * 用户活动相关统计
     *
     */
    public interface USER_CAMPAIGN_INFO {
    	//所有的用户活动的tag      
        String TAG="WPSMAIL_CAMPAIGN_";  
        
        //用户进入活动页面统计
        String ENTER_CAMPAIGN_PAGE=TAG+"00";
        
        //用户离开活动页面统计
        String EXIT_CAMPAIGN_PAGE=TAG+"01";
       
        //用户点击按钮活动按钮
        String CLICK_CAMPAIGN_BUTTON=TAG+"02";
        
        //绑定账号成功
        String CLICK_BIND_ACCOUNT_SUCCESS=TAG+"03";
        
        //分享到朋友圈
        String CLICK_SHARE_TO_FRIEND_CIRCLE_BUTTON=TAG+"04";
       
        //直接分享给好友
        String CLICK_SHARE_TO_FRIEND_BUTTON=TAG+"05";
       
        //登陆页面进入推广模块
        String CLICK_PROMOTION_INLOGIN=TAG+"06";
        
        //邮件列表进入推广模块
        String CLICK_PROMOTION_INCONVERSATIONLIST=TAG+"07";
       
        //分享成功进入活动页面
        String CLICK_PROMOTION_SUCESS_SHARE=TAG+"08";
       
        //请求推广活动成功
        String REQUEST_PROMOTION_SUCCESS=TAG+"09";
       
        //活动失败点击分享
        String CLICK_PROMOTION_FAILURE_SHARE=TAG+"0A";
       
        //新建分享开关
        String PROMOTION_SWITCH_ON=TAG+"0B";
       
        //展示推广条目
        String SHOW_PROMOTION_ITEM=TAG+"0C";
       
        //点击正文区域，进入活动页
        String CLICK_PROMOTION_BODY_JOIN_ACTIVITY=TAG+"0D";
       
        //点击快捷按钮区域，进入活动页
        String CLICK_PROMOTION_QUICK_BUTTON_JOIN_ACTIVITY=TAG+"0E";
    }
    
    /**
     * 其他Exception统计
     */
    public interface OTHER_EXCEPTION_TYPE {
    	//异常细分，第一步－删除最后账户提醒框，用户选择后类型标识
        public static final int DELETE_LAST_ACCOUNT_TYPE = 1000;
      //异常细分，第一步－删除非最后账户提醒框，用户选择后类型标识
        public static final int DELETE_NOT_LAST_ACCOUNT_TYPE = 1001;
      //异常细分，最后一步－删除账户原因界面，选择“重新设置账户”类型标识
        public static final int DELETE_EVERY_ACCOUNT_REASONS_TYPE = 1002;
        //开屏页面统计，腾讯开屏广告类型标识
        public static final int ADS_SPLASH_TYPE_TENCENT = 2002;
        //开屏页面统计，WPS开屏页面展示广告类型标识
        public static final int ADS_SPLASH_TYPE_KMAIL = 2001;
    }
    
    /**
     * Exception统计
     */
    public interface EXCEPTION {
        //所有的其他异常的错误的tag
        String TAG="WPSMAIL_EXCEPTION_";
        //从登录页发生的异常
        String EXCEPTION_FROM_LOGIN=TAG+"00";
        //从獲取Gmailtoken异常
        String EXCEPTION_FROM_GMAIL_OAUTH=TAG+"01";
        //从搜索异常
        String EXCEPTION_FROM_GMAIL_SEARCH=TAG+"02";
        //处理Gmail线程异常
        String EXCEPTION_FROM_GMAIL_SYNC=TAG+"03";
        //从获取代理配置异常
        String EXCEPTION_FROM_FETCH_PROXY=TAG+"04";
      //同步线程发生的异常
        String EXCEPTION_FROM_SYNC=TAG+"05";
        //gmail billing异常
        String EXCEPTION_FROM_GMAIL_RESPONSE=TAG+"06";
        //删除账户的异常
        String DELETE_ACCOUNT_UPLOAD=TAG+"07";        
        //广告池统计的异常
        String EXCEPTION_FROM_AD=TAG+"08";
        //账号绑定发验证码界面   异常数据
        String EXCEPTION_FROM_SEND_WOMAIL_CODE=TAG+"09";
    }
  
    /**
     * 本地分组统计
     */
    public interface LOCAL_GROUP {
    	//所有的本地分组的tag
        String TAG = "WPSMAIL_GROUP_";
    	
        /**
         * Ids 00 to 07 in order, built from a TAG ending in an underscore, so
         * CLICK_NEW_GROUP_BUTTON is TAG plus 00.
         */
        String CLICK_NEW_GROUP_BUTTON = TAG + "00";
    	
        String CREATE_GROUP_SUCCESS = TAG + "01";
    	
        String EDIT_GROUP_MEMBER_SUCCESS = TAG + "02";
    	
        String EDIT_GROUP_NAME_SUCCESS = TAG + "03";
    	
        String SAVE_EDITING_GROUP_SUCCESS = TAG + "04";
        
        /**
         * Create 01, member edit 02, name edit 03, save 04 and delete 05 are all success ids; only
         * 00 records the starting click.
         */
        String DELETE_GROUP_SUCCESS = TAG + "05";
        
        /**
         * The last two ids record where a group is used, for sending mail at 06 or for a circle at
         * 07.
         */
        String USE_GROUP_FOR_SENDING_MAIL = TAG + "06";
        
        String USE_GROUP_FOR_CIRCLE = TAG + "07";
	}
    
    /**
     * 点赞 奖励 功能相关
     */
    public interface PRAISE {
        //所有的点赞功能相关的tag
        String TAG = "WPSMAIL_PRA_";

        /**
         * Page enter and exit take 00 and 01, so a visit to the list page is bounded by this pair.
         */
        String ENTER_PRAISE_LIST_PAGE = TAG + "00";
    	
        String EXIT_PRAISE_LIST_PAGE = TAG + "01";
    	
        String CLICK_OPEN_PRAISE_LIST_VIEW = TAG + "02";
    	
        String CLICK_PRAISE_VIEW = TAG + "03";
    	
        String RECEIVE_NEW_PRAISE = TAG + "04";
    	
        /**
         * 05 and 06 are the success and failure of opening a conversation from a praise item; 07
         * is the same move started from the toast bar.
         */
        String CLICK_INTO_CONVERSATION_SUCCESS = TAG + "05";
    
        String CLICK_FIND_CONVERSATION_FAILED = TAG + "06";
    	
        String CLICK_TOAST_BAR_INTO_CONVERSATION = TAG + "07";
    }


    // 圈子
    public interface CIRCLE {

        /**
         * Ids are TAG plus two characters from 00 to 29 and then 30 to 3B; the suffix after 29 is
         * 30, so 2A to 2F are not assigned here. Several neighbours are declared out of order (14
         * before 13, 1E and 1F before 1A, 19 before 18, 22 before 21).
         */
        String TAG = "WPSMAIL_CIRCLE_";

        // 进入圈子
        public static final String ENTER_CIRCLE = TAG + "00";
        // 离开圈子
        public static final String LEAV_CIRCLE = TAG + "01";
        // 点击圈子点赞按钮
        public static final String CLICK_CIRCLE_PRAISE_BUTTON = TAG + "02";
        // 从设置页进入通知列表
        public static final String ENTER_NOTICE_LIST_FORM_SETTING_PAGE = TAG + "03";
        // 从圈子提示栏进入通知列表
        public static final String ENTER_NOTICE_LIST_FROM_CIRCLE_TOAST_BAR = TAG + "04";
        // 点击圈子图标
        public static final String CLICK_CIRCLE_ICON = TAG + "05";
        // 点击主页悬浮的新建按钮
        public static final String CLICK_MAIN_PAGE_FLOATING_NEW_BUTTON = TAG + "06";
        // 发布新投票成功
        public static final String PUSH_NEW_VOTE_SUCCESS = TAG + "07";
        // 发布新投票失败
        public static final String PUSH_NEW_VOTE_FAIL = TAG + "08";
        // 点击添加联系人
        public static final String CLICK_ADD_CONTACT = TAG + "09";
        // 投票成功
        public static final String CLICK_VOTE_ITEM_SUCCESS = TAG + "0A";
        // 点击过期投票
        public static final String CLICK_OVERDUE_VOTE_ITEM = TAG + "0B";
        // 点击已经圈过的投票项
        public static final String CLICK_HAS_VOTED_VOTE_ITEM = TAG + "0C";
        // 点击头像进入群组投票
        public static final String CLICK_PHOTO_ENTER_GROUP_VOTE = TAG + "0D";
        // 修改用户头像
        public static final String CHANGE_USER_HEAD_PHOTO = TAG + "0E";
        // 点击评论按钮
        public static final String CLICK_COMMENT_BUTTON = TAG + "0F";
        // 点击评论列表里面的其他人的评论
        public static final String CLICK_OTHER_COMMENT = TAG + "10";
        // 点击发送评论按钮
        public static final String CLICK_SEND_COMMENT_BUTTON = TAG + "11";
        // 点击发送评论输入框
        public static final String ENTER_COMMENT_TEXTVIEW = TAG + "12";
        // 点击发送评论输入框后又没有输入内容就直接离开了
        public static final String LEAVE_COMMENT_TEXTVIEW_WITHOUT_TEXT = TAG + "14";
        // 点击发送评论输入框后，输入字符（一个就可以）离开
        public static final String LEAVE_COMMENT_TEXTVIEW_WITH_TEXT = TAG + "13";
        // 从通知列表入口进入圈子
        public static final String ENTER_CIRCLE_FROM_NOTICE_LIST = TAG + "15";
        // 圈子投票列表下拉刷新
        public static final String PULL_REFRESH_VOTE_LIST = TAG + "16";
        // 圈子投票列表上拉加载
        public static final String PUSH_LOAD_MORE_VOTE_LIST = TAG + "17";
        // 在新建投票页面点击返回按钮
        public static final String CLICK_BACK_BUTTON_EXIT_NEW_VOTE_FRAGMENT = TAG + "1E";
        // 在新建投票页面点击返回键
        public static final String CLICK_BACK_KEY_EXIT_NEW_VOTE_FRAGMENT = TAG + "1F";
        // 点击自己的头像进入群组列表
        public static final String CLICK_SELF_PHOTO_ENTER_GROUP_LIST = TAG + "1A";
        // 新建投票页面 点击发布按钮
        public static final String CLICK_NEW_VOTE_PUBLISH_BUTTON = TAG + "1B";
        // 添加新的投票项
        public static final String CLICK_ADD_NEW_VOTE_ITEM = TAG + "1C";
        // 删除投票项
        public static final String CLICK_DELETE_VOTE_ITEM = TAG + "1D";
        // 在圈子投票列表页面点返回键，直接返回
        public static final String CLICK_BACK_KEY_EXIT_CIRCLE = TAG + "19";
        // 在圈子投票列表页面点返回按钮，直接返回
        public static final String CLICK_BACK_BUTTON_EXIT_CIRCLE = TAG + "18";
        // 在新建投票页面，点击投票说明
        public static final String CLICK_NEW_VOTE_VOTE_DESCRIPTION_TEXTVIEW = TAG + "20";
        // 在新建投票页面，点击完成设置
        public static final String CLICK_FINISH_DEADLINE_SETTING = TAG + "22";
        // 在新建投票页面，点击截止日期设置
        public static final String CLICK_NEW_VOTE_DEADLINE = TAG + "21";
        // 在圈子投票界面，点击rayMenu
        public static final String CLICK_COMPOSE_RAYMENU = TAG + "23";
        // 在圈子投票界面，通过rayMenu的投票项进入新建投票界面
        public static final String CLICK_COMPOSE_RAYMENU_VOTE = TAG + "24";
        // 在圈子投票界面，通过rayMenu的图片项进入新建投票界面
        public static final String CLICK_COMPOSE_RAYMENU_PICTURE = TAG + "25";
        // 在圈子投票界面，当发送失败，点击重发按钮
        public static final String CLICK_FAILED_RESEND = TAG + "26";

        // 点击发现入口
        public static final String CLICK_DISCOVERY_ENTRANCE = TAG + "27";
        // 进入发现页
        public static final String ENTER_DISCOVERY = TAG + "28";
        // 点击了轮播图的第一项
        public static final String CLICK_BANNER_ONE = TAG + "29";
        // 点击了轮播图的第二项
        public static final String CLICK_BANNER_TWO = TAG + "30";
        // 点击了轮播图的第三项
        public static final String CLICK_BANNER_THREE = TAG + "31";
        // 点击了轮播图的第四项
        public static final String CLICK_BANNER_FORE = TAG + "32";
        // 点击了轮播图的第五项
        public static final String CLICK_BANNER_FIVE = TAG + "33";
        // 点击轮播图中的推广分享
        public static final String CLICK_BANNER_PROMOTION_SHARE = TAG + "34";
        // 点击隐藏发现入口
        public static final String CLICK_HIDE_DISCOVERY_ENTRY = TAG + "35";
        // 发现入口展示未读红点
        public static final String SHOW_DISCOVERY_UNREAD_NOTIFICATION = TAG + "36";
        // 点击广告发现入口
        public static final String CLICK_AD_DISCOVERY_ENTRANCE = TAG + "37";

        // 展示圈子八卦
        public static final String SHOW_CIRCLE_BAGUA = TAG + "38";
        // 点击从圈子入口进入八卦
        public static final String CLICK_ENTRANCE_CIRCLE_BAGUA = TAG + "39";
        // 点击从底部入口进入八卦
        public static final String CLICK_ENTRANCE_BOTTOM_BAGUA = TAG + "3A";
        // 显示Toast Bar
        public static final String SHOW_TOAST_BAR = TAG + "3B";
    }

    // 会话->链接点击
    public interface CONVERSATION_LINKONCLICK {

        /**
         * Ids 00 to 12 in declaration order. The six email actions appear twice, for an address in
         * the body (07 to 0C) and in the header (0D to 12), in the same order, so a header id is
         * its body partner plus six: compose 07 and 0D, create 0C and 12.
         */
        String TAG = "WPSMAIL_LINK_ONCLICK_";

        // 打电话
        public static final String CLICK_LINK_TEL_CALL = TAG + "00";
        // 通讯录 - 新建
        public static final String CLICK_LINK_TEL_CREATE = TAG + "01";
        // 通讯录 - 添加到现有
        public static final String CLICK_LINK_TEL_ADD = TAG + "02";
        // 通讯录 - 编辑现有
        public static final String CLICK_LINK_TEL_EDIT = TAG + "03";
        // 电话 - 复制
        public static final String CLICK_LINK_TEL_COPY = TAG + "04";

        // 网页打开
        public static final String CLICK_LINK_HTTP_OPEN = TAG + "05";
        // 网页 - 复制
        public static final String CLICK_LINK_HTTP_COPY = TAG + "06";

        // 邮箱 - 撰写邮件
        public static final String CLICK_LINK_BODY_EMAIL_COMPOSE = TAG + "07";
        // 通讯录 - 编辑现有
        public static final String CLICK_LINK_BODY_EMAIL_EDIT = TAG + "08";
        // 邮箱 - 设置
        public static final String CLICK_LINK_BODY_EMAIL_SETTINGS = TAG + "09";
        // 通讯录 - 添加到现有
        public static final String CLICK_LINK_BODY_EMAIL_ADD = TAG + "0A";
        // 邮箱 - 复制
        public static final String CLICK_LINK_BODY_EMAIL_COPY = TAG + "0B";
        // 通讯录 - 新建
        public static final String CLICK_LINK_BODY_EMAIL_CREATE = TAG + "0C";

        // 邮箱 - 撰写邮件
        public static final String CLICK_LINK_HEAD_EMAIL_COMPOSE = TAG + "0D";
        // 通讯录 - 编辑现有
        public static final String CLICK_LINK_HEAD_EMAIL_EDIT = TAG + "0E";
        // 邮箱 - 设置
        public static final String CLICK_LINK_HEAD_EMAIL_SETTINGS = TAG + "0F";
        // 通讯录 - 添加到现有
        public static final String CLICK_LINK_HEAD_EMAIL_ADD = TAG + "10";
        // 邮箱 - 复制
        public static final String CLICK_LINK_HEAD_EMAIL_COPY = TAG + "11";
        // 通讯录 - 新建
        public static final String CLICK_LINK_HEAD_EMAIL_CREATE = TAG + "12";
    }

    // 会话
    public interface CONVERSATION {

        /**
         * Ids 00 to 27 are all used; 02 and 03 are declared swapped, left at 03 and right at 02.
         * The font sizes take 1A big, 1B mid, 1C small, and the ids from 20 on cover the immersive
         * mode.
         */
        String TAG = "WPSMAIL_CON_";

        // 进入会话
        public static final String ENTER_CONVERSATION_PAGE = TAG + "00";
        // 退出会话
        public static final String EXIT_CONVERSATION_PAGE = TAG + "01";
        // 切换到左侧邮件
        public static final String CLICK_SWITCH_TO_LEFT_VIEW = TAG + "03";
        // 切换到右侧邮件
        public static final String CLICK_SWITCH_TO_RIGHT_VIEW = TAG + "02";
        // 回复全部
        public static final String CLICK_REPLAY_ALL_VIEW = TAG + "04";
        // 回复
        public static final String CLICK_REPLAY_VIEW = TAG + "05";
        // 转发
        public static final String CLICK_FORWARD_VIEW = TAG + "06";
        // 移动到
        public static final String CLICK_MOVE_TO_VIEW = TAG + "07";
        // 取消星标
        public static final String CLICK_CANCEL_STAR_VIEW = TAG + "08";
        // 标为星标
        public static final String CLICK_MARK_STAR_VIEW = TAG + "09";
        // 点击邮件联系人的头像或名字
        public static final String CLICK_PICTURE_OF_NAME = TAG + "0A";
        // 打印
        public static final String CLICK_PRIINT_VIEW = TAG + "0B";
        // 提醒
        public static final String CLICK_REMIND_VIEW = TAG + "0C";
        // 分享
        public static final String CLICK_SHARE_VIEW = TAG + "0D";
        // 长按邮件中的图片，保存图片
        public static final String LONG_PRESS_2_SAVE_IMAGE = TAG + "0E";
        // 点击发送快速回复
        public static final String CLICK_SEND_QUICK_REPLY = TAG + "0F";
        // 邮件正文加载失败后重新下载
        public static final String LOAD_MESSAGE_BODY_FAILED_REDOWNLOAD = TAG + "10";
        // 右滑邮件
        public static final String SWIP_TO_RIGHT_MAIL = TAG + "11";
        // 左滑邮件
        public static final String SWIP_TO_LEFT_MAIL = TAG + "12";
        // 点击内联响应
        public static final String CLICK_RESPOND_INLINE = TAG + "13";
        // 进入广告类型的会话
        public static final String ENTER_CONVERSATION_TYPE_AD = TAG + "14";
        // 点击“切换到普通模式”
        public static final String CLICK_SWITCH_TO_NORMAL = TAG + "15";
        // 点击“收悉”
        public static final String CLICK_RECEIVED = TAG + "16";
        // 点击“不同意”
        public static final String CLICK_DISAPPROVE = TAG + "17";
        // 点击“同意”
        public static final String CLICK_APPROVE = TAG + "18";
        // 打开正文过大的邮件
        public static final String IS_HUGE_BODY = TAG + "19";
        // 设置大字体
        public static final String SET_BIG_FONT = TAG + "1A";
        // 设置中字体
        public static final String SET_MID_FONT = TAG + "1B";
        // 设置小字体
        public static final String SET_SMALL_FONT = TAG + "1C";
        // 点击内联下载
        public static final String CLICK_DOWNLOAD_INLINE = TAG + "1D";
        // 显示引用文本
        public static final String CLICK_SHOW_QUOTE = TAG + "1E";
        // 隐藏引用文本
        public static final String CLICK_HIDE_QUOTE = TAG + "1F";
        // 邮件沉浸模式
        public static final String SHOW_QUICK_MODE = TAG + "20";
        // 自动翻译弹窗
        public static final String AUTO_TRANSLATION_POPUPWINDOW_SHOW = TAG + "21";
        // 点击“开启词霸”按钮
        public static final String CLICK_START_IKSCIBA_BTN = TAG + "22";
        // 沉浸模式向右滑动关闭
        public static final String SWIPE_RIGHT_CLOSE = TAG + "23";
        // 沉浸模式：显示首封邮件详情
        public static final String SHOW_DETAIL_VIEW = TAG + "24";
        // 沉浸模式：隐藏首封邮件详情
        public static final String HIDE_DETAIL_VIEW = TAG + "25";
        // 沉浸模式：单击已读邮件
        public static final String CLICK_READ_MESSAGE = TAG + "26";
        // 沉浸模式：单击未读邮件
        public static final String CLICK_UNREAD_MESSAGE = TAG + "27";

    }

    // Zip查看
    public interface ZIP_VIEWER {

        /**
         * The six ids 00 to 05 follow the same order as the top-level T60 to T65 archive codes,
         * viewer start, zip, rar, sort, encrypted, delete; the two sets have different values, so
         * an action counts under whichever one its caller reads.
         */
        String TAG = "WPSMAIL_Z_";

        // Zip查看
        public static final String START_ZIP_VIEWER = TAG + "00";
        // 打开zip文件
        public static final String UNZIP_ZIP = TAG + "01";
        // 打开rar文件
        public static final String UNZIP_RAR = TAG + "02";
        // 排序解压文件
        public static final String SORT_UNZIPED_FILES = TAG + "03";
        // 打开密码加密的zip文件
        public static final String UNZIP_ENCRYPTED_ZIP = TAG + "04";
        // 删除解压文件
        public static final String DELETE_UNZIPED_FILES = TAG + "05";
    }

    /**
     * Four switch ids, 00 to 03, with no gaps.
     */
    public interface MI_BILL {

        /**
         * TAG ends in an underscore; OPEN_SWITCH_IN_SETTINGS is TAG plus 01 and
         * CLOSE_SWITCH_IN_SETTINGS TAG plus 02, so the settings open and close pair are adjacent.
         */
        String TAG = "WPSMAIL_MB_";

        // 登录时打开开关
        public static final String OPEN_SWITCH_WHEN_LOGIN = TAG + "00";
        // 设置中打开开关
        public static final String OPEN_SWITCH_IN_SETTINGS = TAG + "01";
        // 设置中关闭开关
        public static final String CLOSE_SWITCH_IN_SETTINGS = TAG + "02";
        // 从MiPay修改开关
        public static final String CHANGE_SWITCH_FROM_MIPAY = TAG + "03";

    }


    /**
     * Suffixes cover 00 to 3F except 03, 05 and 09, with no repeats, but they are declared grouped
     * by feature rather than by number, so scan the group before adding an id.
     */
    public interface MAIL_EDIT {
        /**
         * TAG has no trailing underscore, so CLICK_SEND_BUTTON is TAG immediately followed by 02.
         */
        String TAG = "WPSMAIL_E"; // 撰写邮件

        String CLICK_RETURN_BUTTON = TAG + "00"; // 点击返回按钮
        String CLICK_SWITCH_ACCOUNT = TAG + "01"; // 切换账号
        String CLICK_SEND_BUTTON = TAG + "02"; // 点击发送按钮
        String CLICK_ADD_ATTACHMENT = TAG + "04"; // 点击添加附件按钮
        String CLICK_ADD_MEDIA_PICTURE = TAG + "06"; // 从图库选取图片按钮
        String CLICK_ADD_MEDIA_RECORD = TAG + "07"; // 从录音器选取录音按钮
        String CLICK_ADD_MEDIA_CAMERA = TAG + "08"; // 从照相机选取图片或拍照按钮
        /**
         * 38 and 39 are declared among the early 00 to 08 ids; the order then returns to 19 and 18
         * on the next lines.
         */
        String CLICK_ADD_TO_CONTACTS = TAG + "38"; // 添加地址到联系人按钮
        String CLICK_ADD_CC_CONTACTS = TAG + "39"; // 添加抄送联系人按钮
        String CLICK_SAVE = TAG + "19"; // 点击保存按钮
        String CLICK_NO_SAVE = TAG + "18"; // 点击不保存按钮
        String CLICK_CONTINUE_SEND = TAG + "1A"; // 点击继续发送按钮

        String CLICK_CANCEL_SEND = TAG + "1B"; // 点击取消发送按钮
        String SELECT_PHOTO_FOLDER = TAG + "14"; // 选择图库照片
        String SELECT_DOCUMENT = TAG + "15"; // 选择文档
        String SELECT_ATTACHMENT_MANAGER = TAG + "16"; // 选择附件管家
        String SELECT_LOCAL_FOLDER = TAG + "17"; // 选择文件管理器
        String SELECT_CLOUD_FILE = TAG + "2E"; // 选择云服务器文件
        String SELECT_DROPBOX_FILE = TAG + "3D"; // 选择Dropbox文件
        String CLICK_DOWNLOAD = TAG + "1C"; // 点击下载按钮
        String CLICK_GIVE_UP_DOWNLOAD = TAG + "1D"; // 点击放弃下载按钮
        String CLICK_SAVE_ATTACHMENT = TAG + "1E"; // 点击保存附件按钮
        String CLICK_GIVE_UP_SAVE_ATTACHMENT = TAG + "1F"; // 点击放弃保存附件
        /**
         * The editor ids 20 to 26 share name endings with the top-level EVENT_MAILEDITOR_ fields
         * but not their values: bold is TAG plus 20 here and E01 at top level.
         */
        String MAIL_EDITOR_FONT_BOLD = TAG + "20"; // 点击加粗按钮
        String MAIL_EDITOR_FONT_ITALIC = TAG + "21"; // 点击倾斜按钮
        String MAIL_EDITOR_FONT_UNDERLINE = TAG + "22"; // 点击下划线按钮
        String MAIL_EDITOR_FONT_SIZE = TAG + "23"; // 点击字体大小按钮
        String MAIL_EDITOR_FONT_COLOR = TAG + "24"; // 点击字体颜色按钮
        String MAIL_EDITOR_BULLET_CHAR = TAG + "25"; // 点击无序列表按钮
        String MAIL_EDITOR_BULLET_NUMBER = TAG + "26"; // 点击有序列表按钮
        String ATTACHMENT_ADD = TAG+"28";//附件-点击添加
        String ATTACHMENT_DEL=TAG+"29";//附件-删除


        String CLICK_ATTACHMENT_ITEM = TAG + "27"; // 点击附件条目
        String ATTACHMENT_DOWNLOAD = TAG+"2A";//附件-下载
        String CLICK_SUGGEST_CONTACT = TAG + "2B"; //点击联系人建议列表
        String ENTER_NEW_MAIL_PAGE = TAG + "2C"; //进入新建邮件页面
        String EXIT_NEW_MAIL_PAGE = TAG + "2D"; //退出新建邮件页面
        String FOCUS_EDIT_TO_RECEIVER = TAG + "2F"; //收件人输入框获得焦点
        /**
         * The leave-textbox ids pair a with-change id and a without-change id for each field: to
         * is 30 and 31, subject 33 and 34, cc 36 and 37; bcc has only the with-change id 3B.
         */
        String LEAVE_RECEIVER_TEXTBOX_WITHOUT_TO_RECEIVER_CHANGE = TAG + "31"; //离开收件人输入框（未改变输入框中内容）
        String LEAVE_RECEIVER_TEXTBOX_WITH_TO_RECEIVER_CHANGE = TAG + "30"; //离开收件人输入框（改变输入框中内容）
        String FOCUS_SUBJECT_TEXTBOX = TAG + "32"; //聚焦主题
        String LEAVE_SUBJECT_TEXTBOX_WITH_SUBJECT_CHANGE = TAG + "33"; //离开主题输入框（改变输入框内容）
        String LEAVE_SUBJECT_TEXTBOX_WITHOUT_SUBJECT_CHANGE = TAG + "34"; //离开主题输入框（未改变输入框中内容）
        String FOCUS_EDIT_CC_RECEIVER = TAG + "35"; //抄送人输入框获得焦点
        String LEAVE_RECEIVER_TEXTBOX_WITH_CC_RECEIVER_CHANGE = TAG + "36"; //离开抄送人输入框（改变输入框中内容）
        String LEAVE_RECEIVER_TEXTBOX_WITHOUT_CC_RECEIVER_CHANGE = TAG + "37"; //离开抄送人输入框（未改变输入框中内容）
        String LEAVE_RECEIVER_TEXTBOX_WITH_BCC_RECEIVER_CHANGE = TAG + "3B"; //离开密送人输入框（改变输入框中内容）
        String CLICK_CONTACTS_LIST_ADD_BUTTON = TAG + "3C"; //添加新建邮件联系人列表的新联系人

        String TYPE0_COUNT_EMAIL_CONTENT_LENGTH = TAG + "3A";//统计邮件正文长度

        /**
         * Send failures split by protocol: the SMTP kinds take 11 to 13 and the EAS kinds 0A to
         * 10, declared after them.
         */
        String MAIL_SEND_FAILURE_SMTP_RECIPIENT_NOT_EXIST = TAG + "11";//SMTP收件人地址不存在
        String MAIL_SEND_FAILURE_SMTP_AUTHENTICATION_FAILED = TAG + "12";//SMTP账号认证失败
        String MAIL_SEND_FAILURE_SMTP_HTTP_ERROR = TAG + "13";//SMTP HTTP错误

        String MAIL_SEND_FAILURE_EAS_FILE_RW_IO = TAG + "0A";//EAS文件读写IO错误
        String MAIL_SEND_FAILURE_EAS_NETWORK_IO = TAG + "0B";//EAS网络IO错误
        String MAIL_SEND_FAILURE_EAS_CERTIFICATE = TAG + "0C";//EAS证书错误
        String MAIL_SEND_FAILURE_EAS_SECURITY = TAG + "0D";//EAS安全错误
        String MAIL_SEND_FAILURE_EAS_MESSAGE = TAG + "0E";//EAS消息错误
        String MAIL_SEND_FAILURE_EAS_LOGIN = TAG + "0F";//EAS登录错误
        String MAIL_SEND_FAILURE_EAS_ATTACHMENT_LARGER = TAG + "10";//EAS附件超过大小限制

        /*附件压缩****/
        String ATTACH_PICTURE_COMPRESS_ON = TAG + "3E"; //高质量压缩
        /**
         * The compression pair 3E and 3F are the highest suffixes in this group.
         */
        String ATTACH_PICTURE_COMPRESS_OFF = TAG + "3F"; //不压缩
    }



    /**
     * Every suffix from 00 to 3F is used exactly once, but declarations are grouped by screen,
     * e.g. 39 sits right after 01 and 3A after 08; search the group before choosing a suffix.
     */
    public interface CONTACT{
        //联系人
        String TAG = "WPSMAIL_MC";

        /**
         * TAG ends in MC with no underscore, so each id is TAG plus two characters;
         * CLICK_SEND_MAIL_BUTTON is TAG with 04 directly appended.
         */
        String CLICK_DISPLAY_ALL_CONTACTS = TAG + "00"; //选择显示所有联系人
        String CLICK_DISPLAY_PHONEBOOK_CONTACTS = TAG + "01"; //选择显示手机本地联系人
        String CLICK_DISPLAY_NORMAL_CONTACTS = TAG + "39"; //选择显示普通联系人（联系人列表单账号无此选项）
        String CLICK_MULTI_PHONEBOOK_GROUP = TAG + "02"; //多账号时，选择手机本地联系人分组
        String CLICK_MULTI_NORMAL_GROUP = TAG + "03"; //多账号时，选择普通联系人联系人分组
        String CLICK_SEND_MAIL_BUTTON = TAG + "04"; //点击一键发邮件按钮
        String CHANGE_CONTACT_IMAGE = TAG+"05";//更改联系人头像
        String CLICK_EDIT_PHONE_CONTACT = TAG + "06"; //点击打开手机本地联系人编辑页面
        String CLICK_BACK_LEAVE_EDIT_CONTACT_PAGE = TAG + "07"; //点击返回离开编辑联系人页面
        String ENTER_CONTACT_LIST_PAGE = TAG + "08"; //进入联系人列表
        String ENTER_CONTACT_LIST_PAGE_SINGULAR_ACCOUNT = TAG + "3A"; //单账号进入联系人列表页
        String EXIT_CONTACT_LIST_PAGE = TAG + "09"; //退出联系人列表
        String CLICK_RIGHT_FINISH = TAG + "0A"; //点击右上角完成按钮
        String CLICK_BCC_BUTTON = TAG + "0B"; //点击密送按钮
        String CONTACT_SET_BLACKLIST_TRUE = TAG + "0C"; //普通联系人设置为黑名单（多选）
        String CONTACT_SET_BLACKLIST_FALSE = TAG + "0D"; //普通联系人取消黑名单（多选）
        String CONTACT_CREATE_NEW_CONTACT = TAG + "0E"; //普通联系人新建联系人（多选）
        String CONTACT_CREATE_NEW_GROUP = TAG + "0F"; //普通联系人新建分组（多选）
        String CONTACT_WRITE_EMAIL_TO_GROUP = TAG + "37"; //联系人分组写邮件
        String ADD_RECEIVER_INTO_BLACKLIST = TAG + "10"; //邮件列表中将收件人加为黑名单
        String CLICK_NEW_CONTACT_BUTTON = TAG + "11"; //点击新建联系人按钮
        String NEW_CONTACT_EXIST_IN_SERVER = TAG + "12"; //新建联系人（服务器已存在）
        String NEW_CONTACT_BRAND_NEW = TAG + "13"; //新建联系人（全新联系人）
        String CREATE_CONTACT_SUCCESS = TAG + "14"; //创建联系人成功
        String ADD_FROM_RECEIVER_INTO_BLACKLIST = TAG + "15"; //更多界面将收件人加为黑名单

        String CLICK_WRITE_EMAIL_TO_OTHERS = TAG + "16"; //查看他人联系人页面点击"写邮件"按钮
        String CLICK_ONES_EMAILS = TAG + "17"; //点击他的邮件按钮
        String CLICK_ONES_VOICES = TAG + "18"; //点击TA的声音按钮
        /**
         * The set and unset pairs sit next to each other: black 19 and 1A, VIP 1B and 1C.
         */
        String SET_CONTACT_BLACK = TAG + "19"; //设为黑名单
        String UNSET_CONTACT_BLACK = TAG + "1A"; //取消黑名单
        String SET_CONTACT_VIP = TAG + "1B"; //设为VIP
        String UNSET_CONTACT_VIP = TAG + "1C"; //取消VIP
        String MODIFY_REMARK_NAME = TAG + "1D"; //备注别名
        String CLICK_OTHERS_CONTACT_IMAGE = TAG + "1F"; //查看他人信息页面点击头像
        String CLICK_MY_CONTACT_IMAGE = TAG + "1E"; //查看个人联系人页面点击头像
        String CLICK_WRITE_EMAIL_TO_MYSELF = TAG + "20"; //查看个人联系人页面点击"写邮件"按钮
        String CLICK_MY_EMAILS = TAG + "21"; //点击"给自己的留言"按钮

        String CLICK_MY_VOICES = TAG + "22"; //点击"给自己的声音"按钮
        String CLICK_MY_NOTIFICATION = TAG + "23"; //点击"给自己的提醒"按钮
        String CLICK_DELETE_BUTTON = TAG + "24"; //点击删除按钮
        String CLICK_DELETE_CONFIRM = TAG + "25"; //点击确认按钮
        String CLICK_DELETE_CANCEL = TAG + "26"; //点击取消按钮
        String ENTER_STRANGER_DETAIL_PAGE = TAG + "27"; //进入陌生人详情
        String ADD_STRANGER_AS_CONTACT = TAG + "28"; //陌生人添加为联系人

        String CLICK_CLASSIFIED_ICON = TAG + "29"; //点击分类图标进入分类列表
        String CLICK_CLASSIFIED_BOTTON = TAG + "2A"; //点击分类列表按钮进入分类列表
        String CLICK_CLASSIFIED_MESSAGE = TAG + "2B"; //点击" 分类提示"按钮
        String CLICK_CLEANUP_TOASTBAR = TAG + "2C"; //点击" 点击清理"按钮跳转到智能分类界面

        String CLICK_CLEANUP_CHECKBOX = TAG + "2D"; //点击过滤掉摘要、日历邮件CheckBox
        String CLICK_CLEANUP_DONE = TAG + "2E"; //点击"清理完成"按钮
        String DELETE_UNREAD_MSG = TAG + "30"; //智能分类中点击"清理"删除未读邮件

        String CLEANUP_CANCEL = TAG + "2F"; //智能分类中点击"取消"按钮

        //标记对话框
        String CLICK_MARK_DIALOG_NORMAL = TAG + "31"; //标记对话框点击标记为普通
        /**
         * The mark-dialog choices run 31 to 35 in declaration order, normal first and cancel last.
         */
        String CLICK_MARK_DIALOG_VIP = TAG + "32"; //标记对话框点击标记为VIP
        String CLICK_MARK_DIALOG_NOTIFY = TAG + "33"; //标记对话框点击标记为通知
        String CLICK_MARK_DIALOG_BLACK = TAG + "34"; //标记对话框点击标记为黑名单
        String CLICK_MARK_DIALOG_CANCEL = TAG + "35"; //标记对话框点击取消

        String CLICK_EDIT_CONTACT_BUTTON = TAG + "36"; //点击编辑联系人按钮

        String CLICK_ACCOUNT_SPINNER = TAG + "38"; //聊天列表多账号时，点击账号转换下拉框

        /**
         * The chat-list ids 3B to 3F are declared with 3F first, then 3C, 3B, 3D and 3E.
         */
        String ENTER_CONTACT_MESSAGE = TAG + "3F"; //他的邮件留言,聊天列表,进入邮件列表
        String CLICK_ATTACHMENT = TAG + "3C"; //他的邮件留言,聊天列表,点击附件
        String CLICK_COMPOSE_EMAIL = TAG + "3B"; //他的邮件留言,聊天列表,点击撰写邮件
        String CLICK_EDIT = TAG + "3D"; //他的邮件留言,聊天列表,点击编辑
        String CLICK_SEARCH = TAG + "3E"; //他的邮件留言,聊天列表,点击搜索
    }

    /**
     * Six ids 00 to 05: the update dialog takes 00 to 02 and the push ids 03 to 05.
     */
    public interface PUSH{
        String TAG = "WPSMAIL_P";

        /**
         * Sending to the push server has a success id 04 and a failure id 05; receiving a pushed
         * new mail is 03.
         */
        String SEND_NEW_MAIL_TO_MIPUSH_SERVER_SUCCESS = TAG + "04"; //通知小米服务器发送新邮件推送

        String SEND_NEW_MAIL_TO_MIPUSH_SERVER_FAIL = TAG + "05"; //通知小米服务器发送新邮件推送失败

        String MIPUSH_MESSAGE_RECEIVE_NEW_MAIL = TAG + "03"; //小米推送收到新邮件

        // INFO 弹窗, 弹窗出现的次数, 点击"立即更新"的次数, 点击"取消"的次数
        String INFO_DIALOG_NORMAL_UPDATE = TAG + "00"; // 一般更新对话框出现
        String INFO_DIALOG_NORMAL_UPDATE_OK = TAG + "01"; // 一般更新的立即更新
        String INFO_DIALOG_NORMAL_UPDATE_CANCEL = TAG + "02"; // 一般更新的取消
    }

    /**
     * Suffixes run from 00 to 74 with 40 not assigned and no repeats; the later ones from 6A to 74
     * are declared beside related ids rather than in order.
     */
    public interface CLOUD_FILE{
        /**
         * TAG ends in CA with no underscore. CHAT's tag is one character shorter, and every id in
         * both groups is its tag plus exactly two characters, so a CHAT id is always one character
         * shorter than an id here and the two can never be equal.
         */
        String TAG = "WPSMAIL_CA"; //云服务初始数据统计序列

        String WEB_LOGIN_SUCCESS = TAG + "00"; // 邮件的后台接口登录成功
        String WEB_LOGIN_FAIL = TAG + "01"; // 邮件的后台接口登录失败
        String API_LOGOUT = TAG + "02"; // 退出登录
        String API_GET_ROAM_FILE_LIST = TAG + "03"; // 获取漫游目录的文件列表

        /**
         * API calls come as a call id and a failure id on adjacent suffixes: 03 and 04 for the
         * file list, 05 and 06 for the download address, 19 and 1A for the group id, 1B and 1C for
         * the file link, 1E and 1F for its download address.
         */
        String API_GET_ROAM_FILE_LIST_FAIL = TAG + "04"; // 获取文件列表失败
        String API_GET_DOWNLOAD_URL = TAG + "05"; // 调用后台接口获取下载地址
        String API_GET_DOWNLOAD_URL_FAIL = TAG + "06"; // 调用后台接口获取下载地址失败
        String CLICK_CLOUD_FILE_MANAGER = TAG + "07"; // 点击云文件管理按钮

        String CLICK_MANAGER_SORT = TAG + "08"; // 云文件管理界面点击排序按钮
        String CLICK_MANAGER_SORT_DATE = TAG + "09"; // 点击排序-修改日期按钮
        String CLICK_MANAGER_SORT_NAME = TAG + "0A"; // 点击排序-文件名按钮
        String CLICK_MANAGER_SORT_SIZE = TAG + "0B"; // 点击排序-文件大小按钮

        String CLICK_MANAGER_SEARCH = TAG + "0C"; // 搜索按钮点击统计
        String CLICK_MANAGER_MULTI_SELECT = TAG + "0D"; // 多选按钮点击
        String CLICK_MANAGER_MULTI_SELECT_SELECT = TAG + "0E"; // 单项文件多选点击
        String CLICK_MANAGER_MULTI_SELECT_DESELECT = TAG + "0F"; // 取消单项文件多选

        String CLICK_MANAGER_MULTI_SELECT_SELECT_ALL = TAG + "10"; // 多选界面点击全选
        String CLICK_MANAGER_MULTI_SELECT_DESELECT_ALL = TAG + "11"; // 多选界面点击全部不选
        String CLICK_MANAGER_MULTI_SELECT_EXIT = TAG + "12"; // 退出多选
        String CLICK_MANAGER_MULTI_SELECT_FORWARD = TAG + "13"; //  多选转发

        String CLICK_MANAGER_MULTI_SELECT_SHARE = TAG + "14"; // 多选分享
        String CLICK_CLOUD_FILE_SELECTION = TAG + "15"; // 点击云文件选择按钮触发事件
        String CLICK_SELECTION_SELECT = TAG + "16"; // 单个文件第一次选中

        String CLICK_SELECTION_DESELECT = TAG + "17"; // 单个文件取消选中
        String CLICK_SELECTION_COMPLETE = TAG + "18"; // 完成文件选择
        String API_GET_ROAM_GROUP_ID = TAG + "19"; // 获取群组目录id

        String API_GET_ROAM_GROUP_ID_FAIL = TAG + "1A"; // 调用获取群组目录id接口失败
        String API_GET_FILE_LINK = TAG + "1B"; // 请求得到的文件链接

        String API_GET_FILE_LINK_FAIL = TAG + "1C"; // 请求文件链接接口失败
        String WPS_CLOUD_LOGOUT = TAG + "1D"; // wps_cloud退出登录（java接口）

        /**
         * The logout failure id is 20, declared after 1D, with 1E and 1F following it.
         */
        String API_LOGOUT_FAIL = TAG + "20"; // 退出登录的接口调用失败
        String API_GET_FILE_LINK_DOWNLOAD_URL = TAG + "1E"; // 调用文件链接里面的下载地址
        String API_GET_FILE_LINK_DOWNLOAD_URL_FAIL = TAG + "1F"; // 使用文件链接下载地址失败

        String API_UPLOAD_ATTACHMENT_FAIL = TAG + "29"; // 调用上传服务器接口失败
        /**
         * The upload ids are 21 need upload, 22 add, 23 cancel, 24 ok, 25 failed, and 29 for the
         * server call failing, declared before them.
         */
        String ADD_ATTACHMENT_AS_CLOUD_FILE = TAG + "22"; // 添加到云文件按钮点击
        String CANCEL_ATTACHMENT_AS_CLOUD_FILE = TAG + "23"; // 点击取消云文件上传

        String NEED_UPLOAD_TO_CLOUD_SERVER = TAG + "21"; // 需要上传到服务器
        String UPLOAD_ATTACHMENT_OK = TAG + "24";
        String UPLOAD_ATTACHMENT_FAILED = TAG + "25";
        String DOWNLOAD_ATTACHMENT_FROM_CLOUD_SERVER_OK = TAG + "26";
        String DOWNLOAD_ATTACHMENT_FROM_CLOUD_SERVER_FAILED = TAG + "27";
        String FORWARD_CLOUD_ATTACHMENT = TAG + "28"; // 点击转发云文件

        String CLICK_PROGRESS_NOTIFICATION = TAG + "2A"; // 点击进度通知跳转到云文件管理
        String CANCEL_PROGRESS_NOTIFICATION = TAG + "2B"; // 取消进度通知

        String LOGIN_LENOVO_ACCOUNT= TAG+"2C";//登录乐企云帐号
        String USE_CLOUD_ATT_WITH_LENOVO_ACCOUNT= TAG+"2D";//点击使用云文管理附件按钮(由于使用乐企帐号)
        String SEND_WPS_BIND_EMAIL= TAG+"2E";//邮箱请求绑定
        String CLICK_WPS_BIND_EMAIL= TAG+"2F";//邮箱绑定
        String BIND_WPS_ACCOUNT_SUCCESS= TAG+"30";
        String BIND_WPS_ACCOUNT_FAIL= TAG+"31";//邮箱绑定

        //点击进入归档模块相关入口（按钮、下拉选项、Tab、搜索栏、extralist）
        String CLICK_ENTRANCE_OF_ARCHIVE= TAG+"32";

        //点击进入云文件模块入口（按钮、下拉选项）
        String CLICK_ENTRANCE_OF_CLOUD_FILE= TAG+"33";

        //点击后未登录云文件模块
        String SHOW_NOT_LOGIN_CLOUD_SERVER= TAG+"34";

        //点击云文件Tab中的“点击登录”按钮进入云文件模块
        String CLICK_LOGIN_IN_CLOUD_MANAGER= TAG+"35";

        //点击归档Tab
        String CLICK_ARCHIVE_TAB= TAG+"36";
        //点击云文件Tab
        String CLICK_CLOUD_TAB= TAG+"37";
        //点击归档搜索tab
        String ARCHIVE_EDIT_SEARCH= TAG+"38";
        //显示归档列表
        String SHOW_ARCHIVE_LIST= TAG+"39";
        //显示云文件列表
        String SHOW_CLOUD_LIST= TAG+"3A";
        //Tab中显示归档
        String SHOW_ARCHIVE_FROM_TAB= TAG+"3B";
        //Tab中显示云文件
        String SHOW_CLOUD_FILE_FROM_TAB= TAG+"3C";
        //归档tab中长按归档
        String LONGCLICK_ARCHIVE_ITEM= TAG+"3D";
        //归档tab中，删除多封归档邮件
        String MUTI_ARCHIVE_DELETE= TAG+"3E";
        //归档tab中，转发多封归档邮件
        String MUTI_ARCHIVE_FOWARD= TAG+"3F";
        //归档tab中，分享多封归档邮件
        String MUTI_ARCHIVE_SHARE= TAG+"41";
        //归档tab中，查看详情
        String SHOW_ARCHIVE_DETAIL= TAG+"42";
        //归档详情中，删除邮件
        String DELETE_IN_ARCHIVE_DETAIL= TAG+"43";
        //归档详情中，转发
        String FOWARD_IN_ARCHIVE_DETAIL= TAG+"44";
        //出现归档提示框
        String SHOW_ARCHIVE_TOAST_BAR= TAG+"45";
        //点击归档提示框
        String CLICK_ARCHIVE_TOAST_BAR= TAG+"46";
        //年会后出现归档提示框
        String SHOW_ARCHIVE_DIALOG= TAG+"47";
        //点击归档年会后提示框
        String CLICK_ARCHIVE_IN_DIALOG= TAG+"48";
        //附件下载
        String EMAIL_ATTACHMENT_MORE_DOWNLOAD= TAG+"49";
        //附件上传
        String EMAIL_ATTACHMENT_UPLOAD= TAG+"4A";
        //邮件撰写页点击【从云文档中选择】按钮，唤起通用文件选择页
        String EMAIL_COMPOSE_SELECT_CLOUD= TAG+"4B";/*
         * 邮件撰写页点击【从云文档中选择】按钮，唤起通用文件选择页
         * 后续操作：点击通用文件选择页面的文件，提示框选择【添加到附件】或【从应用文作管家中选择】/【upload file to WPS space】or【Select it from WPS file】
         */
        //云空间存储空间不足
        String CLOUD_DRIVE_FULL= TAG+"4C";
        //点击操作栏中的归档按钮
        String CLICK_ARCHIVE_IN_ACTIONBAR= TAG+"4D";
        //归档成功烈性（所有归档操作）
        String ARCHIVE_SUCCESS= TAG+"4E";
        /**
         * 6A and 4F are declared together; the cloud-mail ids then alternate between the fifties
         * and sixties, e.g. 6B and 6C come before 51.
         */
        String CLICK_CLOUD_MAIL_TAB= TAG+"6A";
        String CLICK_ENTRANCE_OF_CLOUD_MAIL= TAG+"4F";
        //同意绑定邮箱
        String AGREE_BIND_MAIL= TAG+"50";
        //显示云邮箱
        String SHOW_CLOUD_MAIL= TAG+"6B";
        //云邮箱tab中显示云邮箱列表
        String SHOW_CLOUD_MAIL_FROM_TAB= TAG+"6C";
        //显示不绑定弹框
        String SHOW_BIND_TIP_ABOVE_LIST= TAG+"51";
        //点击弹框上的绑定按钮
        String AGREE_BIND_MAIL_ABOVE_LIST= TAG+"52";
        //点击显示云邮箱邮件的info按钮
        String SHOW_CLOULD_MAIL_INFO= TAG+"53";
        //点击编辑密码
        String CLICK_EDIT_PASSWORD= TAG+"54";
        //选择记住密码
        String REMEMBER_PASSWORD_TRUE= TAG+"56";
        //选择不记住密码
        String REMEMBER_PASSWORD_FALSE= TAG+"57";
        //选择确定编辑密码
        String EDIT_PASSWORD_OK= TAG+"55";
        //有账号信息的情况下，点击解绑
        String CLICK_REMOVE_ACCOUNT= TAG+"58";
        //选择确定解绑
        String REMOVE_ACCOUNT_OK= TAG+"59";
        //点击重试登陆
        String CLICK_RETRY_LOGIN= TAG+"5A";
        //重试登陆成功
        String RETRY_LOGIN_SUCCESS= TAG+"5B";
        //重试登陆失败
        String RETRY_LOGIN_FAILED= TAG+"5C";
        //收到新邮件，点击手动填写账号
        String CLICK_MANUAL_CONFIG= TAG+"5D";
        //收到新邮件，并且有邮件账号信息时,点击绑定按钮
        String CLICK_BIND_MAIL= TAG+"5E";
        //用新密码进行绑定邮箱账号
        String BIND_NEW_MAIL= TAG+"5F";
        //用本地账号进行绑定邮箱账号
        String BIND_LOCAL_MAIL= TAG+"60";
        //有本地邮箱
        String HAVE_BIND_MAIL_TRUE= TAG+"61";
        //没有本地邮箱
        String HAVE_BIND_MAIL_FALSE= TAG+"62";
        //云邮箱自动登录成功
        String AUTO_LOGIN_SUCCESS= TAG+"63";
        //云邮箱自动登录失败
        String AUTO_LOGIN_FAILED= TAG+"64";
        //点击“取消自动登录”
        String CANCEL_AUTO_LOGIN= TAG+"65";
        //云邮箱密码登陆成功，下载邮件信息成功
        String DOWNLOAD_CLOULD_MAIL_INFO_SUCCESS= TAG+"66";
        //云邮箱密码登陆成功，下载邮件信息失败
        String DOWNLOAD_CLOULD_MAIL_INFO_FAILED= TAG+"67";
        //云邮箱密码登陆成功，上传邮件信息成功
        String UPLOAD_CLOULD_MAIL_INFO_SUCCESS= TAG+"68";
        //云邮箱密码登陆成功，上传邮件信息失败
        String UPLOAD_CLOULD_MAIL_INFO_FAILED= TAG+"69";
        //点击“打开vip”
        String CLICK_OPEN_VIP= TAG+"70";
        //点击“取消打开vip”
        String CLICK_CANCEL_OPEN_VIP= TAG+"71";
        //点击设置界面中的VIP，进入VIP主页
        String ENTRANCE_OPEN_VIP= TAG+"72";
        //开通VIP成功
        String OPEN_VIP_SUCCESS= TAG+"73";
        //开通VIP失败
        String OPEN_VIP_FAIL= TAG+"74";
        //显示云文档服务的VIP开通弹窗
        String SHOW_VIP_DIALOG= TAG+"6F";
        //显示“维护VIP状态”弹窗
        String SHOW_USER_VIP_CLICK_OK= TAG+"6D";
        //点击“取消维护VIP状态”弹窗
        String SHOW_USER_VIP_CLICK_CANCEL= TAG+"6E";



    }


    /**
     * Fields repeat public static final, which interface fields have implicitly. Ids run 00 to 1A
     * except 0B, with 0C to 0F declared at the end.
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
        public static final String CLICK_SUGGEST_SEND_BUTTON = TAG + "0A";

        /**
         * The homepage enter and exit pair is 10 and 11; a second enter id, 15, follows further
         * down.
         */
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

        /**
         * 0C to 0F are declared after 1A: 0D is the upload-log switch, and the leave-textbox pair
         * is 0E without change and 0F with change.
         */
        public static final String FOCUS_SUGGEST_TEXTBOX = TAG + "0C"; // 聚焦反馈页面中用户意见输入框

        public static final String LEAVE_SUGGEST_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "0E"; // 离开反馈页面中用户意见输入框未改变时
        public static final String LEAVE_SUGGEST_TEXTBOX_WITH_TEXT_CHANGE = TAG + "0F"; // 离开反馈页面中用户意见输入框改变时

        public static final String CLICK_SUGGEST_SELECT_UPLOAD_LOG_BUTTON = TAG + "0D"; // 点击开关按钮(上传日志状态切换)

    }

    /**
     * Ids are TAG plus two characters up to 8B, declared by screen and flow rather than by value,
     * and no suffix repeats; check all of them before adding one.
     */
    public interface LOGIN {
        /**
         * TAG is one letter with no underscore and every id adds exactly two characters, e.g.
         * CLICK_LOGIN_BUTTON is TAG followed by 06, so these ids cannot equal ids of groups whose
         * longer tag merely starts with the same letter.
         */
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

        /**
         * 13 is declared alone before the manual-setting focus ids 0F, 11, 21, 15, 19, 17 and 1B.
         */
        public static final String FOCUS_RECEIVE_SERVER_DOMAIN = TAG + "13";

        public static final String FOCUS_MANUAL_ACCOUNT_NAME = TAG + "0F";
        public static final String FOCUS_MANUAL_ACCOUNT_PASSWORD = TAG + "11";
        public static final String FOCUS_MANUAL_IMAP_PATH_PREFIX = TAG + "21";
        public static final String FOCUS_MANUAL_RECEIVE_SERVER_ADDRESS = TAG + "15";
        public static final String FOCUS_MANUAL_RECEIVE_SERVER_PORT = TAG + "19";
        public static final String FOCUS_MANUAL_SEND_SERVER_ADDRESS = TAG + "17";
        public static final String FOCUS_MANUAL_SEND_SERVER_PORT = TAG + "1B";

        /**
         * Each leave-textbox pair gives the with-change id the lower suffix and the without-change
         * id the next one: 52 and 53, 54 and 55, 5A and 5B, through 66 and 67 for the IMAP path
         * prefix.
         */
        public static final String LEAVE_EMAIL_ADDRESS_TEXTBOX_WITHOUT_ACCOUNT_CHANGE = TAG + "53";
        public static final String LEAVE_EMAIL_ADDRESS_TEXTBOX_WITH_ACCOUNT_CHANGE = TAG + "52";
        public static final String LEAVE_PASSWORD_TEXTBOX_WITHOUT_ACCOUNT_CHANGE = TAG + "55";
        public static final String LEAVE_PASSWORD_TEXTBOX_WITH_ACCOUNT_CHANGE = TAG + "54";
        public static final String LEAVE_PASSWORD_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "5B";
        public static final String LEAVE_PASSWORD_TEXTBOX_WITH_TEXT_CHANGE = TAG + "5A";
        public static final String LEAVE_USERNAME_TEXTBOX_WITHOUT_TEXT_CHANGE = TAG + "59";
        public static final String LEAVE_USERNAME_TEXTBOX_WITH_TEXT_CHANGE = TAG + "58";
        /**
         * The value continues on the next line; TAG and the suffix still form one constant,
         * exactly as if written on one line.
         */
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
         * The _A, _B and _AB variants each take their own ids in the 74 to 80 range, so each flow
         * variant is counted separately.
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

        /**
         * Security-type ids: 1C and 1D open the receive and send type choice, then 24 to 28 are
         * the five options.
         */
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

        /**
         * The anonymous login flow uses 84 to 8B: dialog shown 84, cancel 85, ok 86, account
         * fetched 87 or not 88, login success 89 or failure 8A, account deleted 8B.
         */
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
         * The server-side failures repeat a three-protocol order: for each failure kind the POP3
         * id is lowest, then IMAP, then EXCHANGE; server close is 2C, 2D, 2E, close or no user 30,
         * 31, 32, and close or incorrect credentials 34, 35, 36.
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
        /**
         * 46 is declared before 45, and no id in this group takes 44.
         */
        public static final String FAILURE_SERVER_CONFIRMATION_UNKNOWN_ERROR = TAG + "46";
        public static final String FAILURE_UNKNOWN_ERROR = TAG + "45";
        /**
         * The first-account guidance ids fill 6F to 73 but are declared as 72, 73, 6F, 70, 71.
         */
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

    /**
     * A single id, TAG plus 00; TAG is one letter with no underscore.
     */
    public interface RECEIVE_EMAIL {
        public static final String TAG = "WPSMAIL_R";

        public static final String SYNC_163_MAIL_ERR = TAG + "00";

    }

    /**
     * START and EXIT here are TAG plus 00 and 01, so they are not equal to the top-level APP_START
     * and APP_EXIT words; the three start kinds follow at 02 to 04.
     */
    public interface APPLICATION {
        public static final String TAG = "WPSMAIL_APP";

        public static final String START = TAG + "00";
        public static final String EXIT = TAG + "01";

        public static final String ON_APP_COLD_START = TAG + "02";
        public static final String ON_APP_UPGRADE_START = TAG + "03";
        public static final String ON_APP_NEW_INSTALLED_START = TAG + "04";
    }

    /**
     * Ids 00 to 19 and 20 to 25 are used, with 1A to 1F skipped: FOLD_ACCOUNT_FOLDERS at 19 is
     * followed by UNFOLD_ACCOUNT_FOLDERS at 20.
     */
    public interface HOMEPAGE {
        public static final String TAG = "WPSMAIL_H";

        public static final String CLICK_FEEDBACK_ICON = TAG + "00";
        public static final String CLICK_SETTING_ICON = TAG + "01";
        public static final String CLICK_CONTACTS_ICON = TAG + "02";
        public static final String CLICK_ATTACHMENT_ICON = TAG + "03";

        /**
         * 04 and 05 name the same drawer actions as the top-level A11 and A15 codes, but hold
         * different values.
         */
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
        /**
         * Fold and unfold of remote folders take the adjacent ids 14 and 15.
         */
        public static final String FOLD_REMOTE_FOLDERS = TAG + "14"; // 收起远程文件夹
        public static final String UNFOLD_REMOTE_FOLDERS = TAG + "15"; // 展开远程文件夹

        public static final String CLICK_ADD_ACCOUNT_MANUAL = TAG + "16"; // 手动添加帐号

        public static final String ENTER_HOME_PAGE = TAG + "17"; // 进入邮件列表
        public static final String EXIT_HOME_PAGE = TAG + "18"; // 退出邮件列表

        public static final String FOLD_ACCOUNT_FOLDERS = TAG + "19"; // 收起账户下文件夹列表
        public static final String UNFOLD_ACCOUNT_FOLDERS = TAG + "20"; // 展开账户下文件夹列表

        public static final String CLICK_ACTIONBAR_ACCOUNT_AND_FOLDER_SPINNER = TAG + "21"; // 点击上方账户和文件夹名称的Spinner下拉菜单
        public static final String CLICK_ADD_ACCOUNT = TAG + "22"; // 点击添加帐号

        public static final String CLICK_LIST_COMBINE_SENTBOX = TAG + "23"; // 点击其中合并的已发区域
        public static final String SHOW_NORMAL_GMAIL_PROXY_BUTTON = TAG + "24"; // 展示修复gmail开关
        public static final String CLICK_NORMAL_GMAIL_PROXY_BUTTON = TAG + "25"; // 点击修复gmail开关

    }

    /**
     * Ids 00 to 14 are all used; 00 and 0C are declared near the end, and 14, 13, 12 come last in
     * reverse order.
     */
    public interface ATTACHMENT {
        public static final String TAG = "WPSMAIL_A";

        /**
         * TAG is one letter with no underscore; ATTACHMENT_SORT is TAG plus 01, while
         * ATTACHMENT_SORT_2 and ATTACHMENT_SEARCH_2 take 13 and 14, separate from 01 and 02.
         */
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
        public static final String ENTRY_ATTACHMENT_MANAGER_PAGE = TAG + "00";
        public static final String ATTACHMENT_SLIDE = TAG + "0C";
        public static final String ATTACHMENT_SEARCH_2 = TAG + "14";
        public static final String ATTACHMENT_SORT_2 = TAG + "13";
        public static final String ATTACHMENT_UPLOAD_DROPBOX = TAG + "12";

    }
    // Nested constant interfaces that group event identifiers for the chat, account
    // setup, account settings, client types and general settings screens.

    public interface CHAT {
        /**
         * The first suffix character follows the panel comments: 0 and 1 for the chat panel, 2 for
         * reply all, 3 for the toolbar, 4 for chat info, 5 for the logic list and 6 for the chat
         * list, so a new id for a panel takes the next free value in its run.
         */
        public static final String TAG = "WPSMAIL_C";
        
        // Chat panel
        public static final String LONG_CLICK_CHAT_ITEM         = TAG + "00";
        public static final String CLICK_CHAT_ITEM              = TAG + "01";
        public static final String CLICK_CHAT_INFO_BUTTON       = TAG + "02";
        public static final String CLICK_MULTI_CHOICE_BUTTON    = TAG + "11";
        public static final String CLICK_DELETE_BUTTON          = TAG + "12";
        public static final String TOUCH_REPLY_ALL_EDITBOX      = TAG + "13";
        public static final String CLICK_MORE_MENUS_BUTTON      = TAG + "14";
        public static final String CLICK_REPLY_ALL_BUTTON       = TAG + "15";

        // Reply all panel
        public static final String CLICK_MENU_ATT_PICTURE       = TAG + "21";
        public static final String CLICK_MENU_ATT_ATTS_BUTTON   = TAG + "22";
        public static final String CLICK_MENU_ATT_FILE_BUTTON   = TAG + "23";
        public static final String CLICK_MENU_PHOTO_BUTTON      = TAG + "24";
        public static final String CLICK_MENU_ATT_LOCAL_BUTTON  = TAG + "25";
        public static final String CLICK_MENU_QUICK_REPLY_BUTTON  = TAG + "26";
        public static final String CLICK_MENU_ATT_CLOUD_BUTTON  = TAG + "27";

        // Bottom toolbar
        public static final String BOTTOM_BAR_ATTACHMENT_ADD      = TAG + "31";
        public static final String BOTTOM_BAR_ATTACHMENT_DEL      = TAG + "32";
        public static final String BOTTOM_BAR_ATTACHMENT_OPEN     = TAG + "33";
        public static final String BOTTOM_BAR_PHOTO_ADD     = TAG + "34";

        // Chat info panel
        public static final String ENABLE_CHAT_INFO_AUTO_READ           = TAG + "41";
        public static final String DISABLE_CHAT_INFO_AUTO_READ    = TAG + "42";
        public static final String DOWNLOAD_ALL_ATTACHMENTS     = TAG + "43";
        public static final String CANCEL_ALL_ATTACHMENTS       = TAG + "44";
        public static final String DOWNLOAD_ONE_ATTACHMENT      = TAG + "45";
        public static final String CANCEL_ONE_ATTACHMENT        = TAG + "46";
        public static final String OPEN_CHAT_INFO_ATTACHMENT    = TAG + "47";

        // Logic chat list
        public static final String CLICK_OPERATION_MOVE       = TAG + "51";
        public static final String CLICK_OPERATION_UNREAD    = TAG + "52";
        public static final String CLICK_OPERATION_READ       = TAG + "53";
        public static final String CLICK_OPERATION_STAR       = TAG + "54";
        public static final String CLICK_OPERATION_CANCEL_STAR       = TAG + "55";
        public static final String CLICK_OPERATION_DELETE       = TAG + "56";

        // Chat list
        public static final String ITEM_LONG_CLICK_MOVE_TO      = TAG + "60";
        public static final String ITEM_LONG_CLICK_STAR         = TAG + "61";
        public static final String ITEM_LONG_CLICK_UNREAD       = TAG + "62";
        public static final String ITEM_LONG_CLICK_DELETE       = TAG + "63";
        public static final String MENU_CLICK_MOVE_TO           = TAG + "64";
        public static final String MENU_CLICK_STAR              = TAG + "65";
        public static final String MENU_CLICK_UNREAD            = TAG + "66";
        public static final String MENU_CLICK_DELETE           = TAG + "67";


        //进入mergelist界面
        public static final String CHATLIST2MERGELIST   =       TAG + "68";
        /**
         * 68 to 6C continue the chat-list run; the top-level codes C17, C19 and C20 carry similar
         * names with other values.
         */
        public static final String UNREAD2DETAIL       =        TAG + "69";
        public static final String READ2DETAIL        =         TAG + "6A";
        public static final String ENTER_CHAT_PAGE    =         TAG + "6B";
        public static final String EXIT_CHAT_PAGE     =         TAG + "6C";
    }

    /**
     * Suffixes reach 51 and skip 05, 0F and 11 to 13; from 42 on the declarations jump about (44
     * before 42, 47 before 46, 49 before 48, 4F before 4D, 51 before 50).
     */
    public interface ACCOUNT_SETTINGS {
        public static final String TAG = "WPSMAIL_AS";
        
        // setinfo
        public static final String FOCUS_ACCOUNT_DESCRIPTION     = TAG + "00";
        public static final String FOCUS_ACCOUNT_NICKNAME        = TAG + "01";
        public static final String CLICK_ACCOUNT_SIGNATURE       = TAG + "02";
        public static final String CLICK_ACCOUNT_SIGNATURE_RETURN       = TAG + "03";
        public static final String CLICK_ACCOUNT_SIGNATURE_OK       = TAG + "04";
        public static final String CLICK_CONTACT_LIST       = TAG + "06";
        public static final String CLICK_CONTACT_LIST_ITEM      = TAG + "07";
        public static final String CLICK_QUICK_REPLY      = TAG + "08";
        public static final String CLICK_QUICK_REPLY_NEW_BUILD_ITEM      = TAG + "09";
        public static final String OPEN_BCC_TO_MYSELF      = TAG + "0A";
        public static final String CLOSE_BCC_TO_MYSELF      = TAG + "0B";
        public static final String CLICK_INBOX_CHECK_FREQUENCY      = TAG + "0C";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_AUTO      = TAG + "0D";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_MANUAL      = TAG + "0E";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_10_MINUTE      = TAG + "10";
        public static final String CLICK_INBOX_SYNC_DAYS      = TAG + "14";
        public static final String CLICK_INBOX_SYNC_1_DAY      = TAG + "15";
        public static final String CLICK_INBOX_SYNC_3_DAYS      = TAG + "16";
        public static final String CLICK_INBOX_SYNC_1_WEEK      = TAG + "17";
        public static final String CLICK_INBOX_SYNC_2_WEEK      = TAG + "18";
        public static final String CLICK_INBOX_SYNC_1_MONTH      = TAG + "19";
        public static final String CLICK_INBOX_SYNC_ALL      = TAG + "1A";
        public static final String CLICK_MESSAGE_LOAD      = TAG + "1B";
        public static final String CLICK_MESSAGE_LOAD_ONLY_HEAD      = TAG + "1C";
        public static final String CLICK_MESSAGE_LOAD_SUMMARY      = TAG + "1D";
        public static final String CLICK_MESSAGE_LOAD_ONLY_TEXT      = TAG + "1E";
        public static final String CLICK_MESSAGE_LOAD_COMPLETE      = TAG + "1F";
        public static final String CLICK_FOLDER_SETTING      = TAG + "20";
        public static final String CLICK_FOLDER_SETTING_RETURN      = TAG + "21";
        public static final String OPEN_SYNC_EMAIL      = TAG + "22";
        public static final String CLOSE_SYNC_EMAIL      = TAG + "23";
        public static final String OPEN_SYNC_CONTACTS      = TAG + "24";
        public static final String CLOSE_SYNC_CONTACTS      = TAG + "25";
        public static final String OPEN_SYNC_CALENDAR      = TAG + "26";
        public static final String CLOSE_SYNC_CALENDAR      = TAG + "27";
        public static final String OPEN_AUTO_DOWNLOAD_ATTACHMENT      = TAG + "28";
        public static final String CLOSE_AUTO_DOWNLOAD_ATTACHMENT      = TAG + "29";
        public static final String OPEN_NEW_MAIL_NOTIFY      = TAG + "2A";
        public static final String CLOSE_NEW_MAIL_NOTIFY      = TAG + "2B";
        public static final String CLICK_RINGTONE      = TAG + "2C";
        public static final String OPEN_VIBRATE_HINT      = TAG + "2D";
        public static final String CLOSE_VIBRATE_HINT      = TAG + "2E";
        public static final String CLICK_SERVER_SETTING      = TAG + "2F";
        @Deprecated
        public static final String CLICK_DELETE_ACCOUNT      = TAG + "30";
        public static final String ENABLE_GMAIL_PROXY      = TAG + "31";
        public static final String DISABLE_GMAIL_PROXY      = TAG + "32";
        public static final String SAVE_USER_CHANGE_SYNC_FOLDER_SETTING      = TAG + "33";
        public static final String FOCUS_ACCOUNT_SIGNATURE_EDIT_TEXT      = TAG + "34";
        public static final String LEAVE_ACCOUNT_SIGNATURE_EDIT_TEXT_WITH_TEXT_CHANGE      = TAG + "35";
        public static final String LEAVE_ACCOUNT_SIGNATURE_EDIT_TEXT_WITHOUT_TEXT_CHANGE      = TAG + "36";
        public static final String ENTER_ACCOUNT_SETTING_PAGE      = TAG + "37";
        public static final String EXIT_ACCOUNT_SETTING_PAGE      = TAG + "38";
        /**
         * The frequency choices are 0D auto, 0E manual and 10 ten minutes, then 39 one hour, 3A
         * four hours and 3B twelve hours in the later run.
         */
        public static final String CLICK_INBOX_CHECK_FREQUENCY_1_HOUR      = TAG + "39";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_4_HOUR      = TAG + "3A";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_12_HOUR      = TAG + "3B";
        public static final String ENTER_MAILBOX_LIST_SYNC_SETTING_PAGE      = TAG + "3C";
        public static final String ENTER_SINGLE_MAILBOX_SYNC_SETTING_PAGE      = TAG + "3D";
        public static final String CLICK_SINGLE_MAILBOX_SYNC_INTERVAL      = TAG + "3E";
        public static final String CLICK_SINGLE_MAILBOX_SYNC_LOOKBACK      = TAG + "3F";

        /**
         * Ringtone open and close are 40 and 41; the ringtone click 2C and the send-side ringtone
         * 49 are separate ids.
         */
        public static final String OPEN_RINGTONE      = TAG + "40";
        public static final String CLOSE_RINGTONE      = TAG + "41";
        public static final String CLICK_CREATE_FIRST_ACCOUNT      = TAG + "44";
        public static final String CLICK_DELETE_LAST_ACCOUNT      = TAG + "42";
        public static final String CLICK_DELETE_NOT_LAST_ACCOUNT      = TAG + "43";
        public static final String CLOSE_CIRCLE_PUSH_SWITCH      = TAG + "47";
        public static final String OPEN_CIRCLE_PUSH_SWITCH      = TAG + "46";
        public static final String ACCOUNT_SIGNATURE_EDIT_TEXT_WITH_PICTURE      = TAG + "45";

        public static final String CLICK_RINGTONE_SEND        = TAG + "49";

        public static final String OPEN_VIBRATE_HINT_SEND    = TAG + "4A";
        public static final String CLOSE_VIBRATE_HINT_SEND   = TAG + "4B";

        public static final String CLICK_INBOX_SYNC_QUAETER    = TAG + "48";

        /**
         * The signature formatting ids fill 4C to 51: add picture 4C, font size 4D, B 4E, U 4F, C
         * 50, I 51.
         */
        public static final String CLICK_SIGNATURE_ADD_PIC    = TAG + "4C";
        public static final String CLICK_SIGNATURE_U    = TAG + "4F";
        public static final String CLICK_SIGNATURE_B    = TAG + "4E";
        public static final String CLICK_SIGNATURE_FONT_SIZE    = TAG + "4D";
        public static final String CLICK_SIGNATURE_I    = TAG + "51";
        public static final String CLICK_SIGNATURE_C    = TAG + "50";
    }

    /**
     * Ids 00 to 0E then 10 to 17, with 0F not assigned. The frequency and lookback names repeat
     * ACCOUNT_SETTINGS names under a different tag and suffix, e.g. CLICK_INBOX_SYNC_1_DAY is 08
     * here and 15 there.
     */
    public interface ACCOUNT_SETUP_OPTION {
        /**
         * TAG is the ACCOUNT_SETTINGS tag text plus one more letter; both groups append exactly
         * two characters, so an id here is one character longer than one there and cannot equal
         * it.
         */
        public static final String TAG = "WPSMAIL_ASO";
        
        public static final String CLICK_ACCOUNT_NICKNAME     = TAG + "00";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_AUTO    = TAG + "01";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_MANUAL       = TAG + "02";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_10_MINUTE      = TAG + "03";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_1_HOUR       = TAG + "04";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_4_HOUR        = TAG + "05";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_12_HOUR      = TAG + "06";
        public static final String CLICK_INBOX_SYNC_DAYS        = TAG + "07";
        public static final String CLICK_INBOX_SYNC_1_DAY         = TAG + "08";
        public static final String CLICK_INBOX_SYNC_3_DAYS        = TAG + "09";
        public static final String CLICK_INBOX_SYNC_1_WEEK      = TAG + "0A";
        public static final String CLICK_INBOX_SYNC_2_WEEK       = TAG + "0B";
        public static final String CLICK_INBOX_SYNC_1_MONTH        = TAG + "0C";
        public static final String CLICK_INBOX_SYNC_ALL      = TAG + "0D";
        public static final String CLICK_INBOX_SYNC_QUAETER    = TAG + "0E";
        public static final String OPEN_SYNC_CONTACT       = TAG + "10";
        public static final String CLOSE_SYNC_CONTACT       = TAG + "11";
        public static final String OPEN_SYNC_CALENDAR       = TAG + "12";
        public static final String CLOSE_SYNC_CALENDAR      = TAG + "13";
        public static final String OPEN_WLAN_DOWNLOAD_ATT      = TAG + "14";
        public static final String CLOSE_WLAN_DOWNLOAD_ATT     = TAG + "15";
        public static final String OPEN_BILL         = TAG + "16";
        public static final String CLOSE_BILL        = TAG + "17";

    }

    /**
     * Two device-type ids, pad 00 and phone 01.
     */
    public interface CLIENT_TYPES
    {
        public static final String TAG = "WPSMAIL_CT";

        public static final String TYPE_PAD     = TAG + "00";
        public static final String TYPE_PHONE    = TAG + "01";
    }

    /**
     * Suffixes 00 to 2D are all used once. The three merge choices 19 to 1B are declared right
     * after the on and off pair 00 and 01, and 1C to 1F appear last.
     */
    public interface GENERAL_SETTINGS {
        public static final String TAG = "WPSMAIL_GS";
        
        public static final String OPEN_TOPIC_MERGE     = TAG + "00";
        public static final String CLOSE_TOPIC_MERGE    = TAG + "01";
        public static final String CHOOSE_TOPIC_MERGE   = TAG + "19";
        public static final String CHOOSE_SENDER_MERGE  = TAG + "1A";
        public static final String CHOOSE_NO_MERGE      = TAG + "1B";
        public static final String OPEN_GESTURE_PASSWORD    = TAG + "02";
        public static final String CLOSE_GESTURE_PASSWORD   = TAG + "03";
        public static final String OPEN_CONFIRM_DELETE      = TAG + "04";
        public static final String CLOSE_CONFIRM_DELETE     = TAG + "05";
        public static final String OPEN_CONFIRM_SEND        = TAG + "06";
        public static final String CLOSE_CONFIRM_SEND       = TAG + "07";
        public static final String CLICK_SILENCE_MODE       = TAG + "08";
        public static final String OPEN_SILENCE_MODE        = TAG + "09";
        public static final String CLOSE_SILENCE_MODE       = TAG + "0A";
        public static final String CLICK_DEFAULT_STORAGE_LOCATION       = TAG + "0B";
        public static final String ENTER_SETTING_PAGE       = TAG + "0C";
        public static final String EXIT_SETTING_PAGE        = TAG + "0D";
        public static final String OPEN_REDUCE_MODE        = TAG + "0E";
        public static final String CLOSE_REDUCE_MODE        = TAG + "0F";
        public static final String CLICK_REDUCE_MODE        = TAG + "10";
        public static final String CLICK_ADD_ACCOUNT        = TAG + "11";
        public static final String CLICK_EMAIL_PREVIEW_ROWS = TAG + "12";
        public static final String CLICK_CHOOSE_DEFAULT_ATTACHMENT_LOCATION = TAG + "13";
        public static final String ATTACHMENT_DEFAULT_LOCATION_CHANGED = TAG + "14";
        public static final String HIDE_GESTURE_TRACK = TAG + "15";
        public static final String SHOW_GESTURE_TRACK = TAG + "16";
        /**
         * The auto-translation switch uses 17 for off and 18 for on, the reverse of the
         * open-before-close order most pairs here follow.
         */
        public static final String AUTO_TRANSLATIION_SWITCH_OFF = TAG + "17";
        public static final String AUTO_TRANSLATIION_SWITCH_ON = TAG + "18";
        /**
         * The update dialog ids are split: manual later 20, auto dialog 21 to 23, and manual
         * dialog 1E and manual now 1F at the end of the group.
         */
        public static final String CLICK_MANUAL_UPDATE_LATER = TAG + "20";
        public static final String SHOW_AUTO_UPDATE_DIALOG = TAG + "21";
        public static final String CLICK_AUTO_UPDATE_NOW = TAG + "22";
        public static final String CLICK_AUTO_UPDATE_LATER = TAG + "23";
        public static final String CLICK_ADD_ACCOUNT_BTN = TAG + "24";
        public static final String OPEN_HEAD_SWITCH = TAG + "25";
        public static final String CLOSE_HAED_SWITCH = TAG + "26";
        public static final String LOAD_WPS_MAIL = TAG + "27";
        public static final String OPEN_IMPORTANT_MODE_IN_SETTING = TAG + "28";
        public static final String CLOSE_IMPORTANT_MODE_IN_SETTING = TAG + "29";
        public static final String ENTER_IMPORTANT_MODE_IN_SETTING = TAG + "2A";
        public static final String ENTER_IMPORTANT_MODE_IN_GUIDE = TAG + "2B";
        public static final String ENTER_IMPORTANT_MODE_IN_MY_OTHER = TAG + "2C";
        public static final String CHANGE_DOMAIN_IN_IMPORTANT_MODE = TAG + "2D";
        public static final String ENTER_DAY_MODE             = TAG + "1C";
        public static final String ENTER_NIGHT_MODE           = TAG + "1D";
        public static final String CLICK_MANUAL_UPDATE_NOW = TAG + "1F";
        public static final String SHOW_MANUAL_UPDATE_DIALOG = TAG + "1E";
    }
	
	/**
	 * Nested interfaces that group string event identifiers for background events,
	 * lighting events, toast bars and the mail list.
	 */

	public static interface TOASTBAR {
		/**
		 * Suffixes come in two lengths. The two-character ones 01 to 0E cover the first bars; the
		 * three-character ones start with 0, 1 or 2 for show, click text and click hide of a bar,
		 * e.g. 006, 106 and 206. String equality compares every character, so 009 and 09, or 00D
		 * and 0D, are different ids.
		 */
		public static final String TAG = "WPSMAIL_BAR";
		
		public static final String SHOW_INVALID_ACCOUNT = TAG + "01";
		public static final String SHOW_INSUFFICIENT_MEMORY = TAG + "02";
		public static final String SHOW_NO_CONNECTION_NETWORK = TAG + "03";
		public static final String SHOW_FAIL_SYNCHRANIZATION = TAG + "04";
		public static final String SHOW_GMAIL_SYNCHRANIZATION = TAG + "05";
		public static final String CLICK_TEXT_INVALID_ACCOUNT = TAG + "06";
		public static final String CLICK_TEXT_NO_CONNECTION_NETWORK = TAG + "07";
		public static final String CLICK_TEXT_GMAIL_SYNCHRANIZATION = TAG + "08";
		public static final String CLICK_HIDE_INVALID_ACCOUNT = TAG + "09";
		/**
		 * SHOW_CLEAR_CONTACTS uses the three-character 009 while CLICK_HIDE_INVALID_ACCOUNT on the
		 * line before uses 09, so the two only look alike.
		 */
		public static final String SHOW_CLEAR_CONTACTS = TAG + "009";
		public static final String CLICK_HIDE_INSUFFICIENT_MEMORY = TAG + "0A";
		public static final String CLICK_HIDE_NO_CONNECTION_NETWORK = TAG + "0B";
		public static final String CLICK_HIDE_GMAIL_SYNCHRANIZATION = TAG + "0C";
		public static final String CLICK_TEXT_INSUFFICIENT_MEMORY = TAG + "102";
		public static final String SHOW_PHONE_SYSTEM_NOT_OPEN_AUTO_SYNC = TAG + "006";
		public static final String CLICK_TEXT_PHONE_SYSTEM_NOT_OPEN_AUTO_SYNC = TAG + "106";
		public static final String CLICK_HIDE_PHONE_SYSTEM_NOT_OPEN_AUTO_SYNC = TAG + "206";
		public static final String SHOW_ACCOUNT_NOT_OPEN_AUTO_SYNC = TAG + "007";
		public static final String CLICK_TEXT_ACCOUNT_NOT_OPEN_AUTO_SYNC = TAG + "107";
		public static final String CLICK_HIDE_ACCOUNT_NOT_OPEN_AUTO_SYNC = TAG + "207";
		public static final String SHOW_GMAIL_PROXY_SERVER_ERROR = TAG + "008";
		public static final String CLICK_TEXT_GMAIL_PROXY_SERVER_ERROR = TAG + "108";
		public static final String CLICK_HIDE_GMAIL_PROXY_SERVER_ERROR = TAG + "208";
		public static final String SHOW_AUTO_LOGIN_FAILED = TAG + "00B";
		public static final String CLICK_TEXT_AUTO_LOGIN_FAILED = TAG + "10B";
		public static final String CLICK_HIDE_AUTO_LOGIN_FAILED = TAG + "20B";
		public static final String SHOW_CHANGE_SYNC_LOOKBACK = TAG + "00A";
		public static final String CLICK_TEXT_CHANGE_SYNC_LOOKBACK = TAG + "10A";
		public static final String CLICK_HIDE_CHANGE_SYNC_LOOKBACK = TAG + "20A";
		/**
		 * This bar mixes both schemes: show 0D and hide 0E have two characters, click text 103 has
		 * three.
		 */
		public static final String SHOW_ATTACHMENT_FAILED_SPACE = TAG + "0D";
		public static final String CLICK_TEXT_ATTACHMENT_FAILED_SPACE = TAG + "103";
		public static final String CLICK_HIDE_ATTACHMENT_FAILED_SPACE = TAG + "0E";
		public static final String SHOW_ATTACHMENT_FOLDER_EXCEPTION = TAG + "213";
		public static final String CLICK_TEXT_ATTACHMENT_FOLDER_EXCEPTION = TAG + "214";
		public static final String CLICK_HIDE_ATTACHMENT_FOLDER_EXCEPTION = TAG + "215";
		
		/**
		 * The VIP bars keep 00C and 10C, 00D and 10D, 00E and 10E for show and text, but their
		 * hide ids are 210, 211 and 212, while 20C to 20E belong to the last three constants.
		 */
		public static final String SHOW_VIP_WILL_EXPIRE = TAG  + "00C";
		public static final String CLICK_TEXT_WILL_EXPIRE  = TAG + "10C";
		public static final String CLICK_HIDE_WILL_EXPIRE = TAG + "210";
		public static final String SHOW_VIP_EXPIRED = TAG + "00D";
		public static final String CLICK_TEXT_VIP_EXPIRED = TAG + "10D";
		public static final String CLICK_HIDE_VIP_EXPIRED = TAG + "211";
		public static final String SHOW_GMAIL_VIP_INTRODUCE = TAG + "00E";
		public static final String CLICK_TEXT_GMAIL_VIP_INTRODUCE= TAG + "10E";
		public static final String CLICK_HIDE_GMAIL_VIP_INTRODUCE = TAG + "212";
		
		
		/**
		 * 20C and 20D belong to CLICK_TEXT_BAGUA and CLICK_HIDE_TEXT_BAGUA, and 20E to the
		 * no-longer-show choice, not to the VIP bars above.
		 */
		public static final String CLICK_TEXT_BAGUA = TAG + "20C";
		public static final String CLICK_HIDE_TEXT_BAGUA = TAG + "20D";
		public static final String NO_LONGER_SHOW_LOGIN_FAILED_NOTIFICATION = TAG + "20E";
	}	
	
	/**
	 * Suffixes fill 00 to 19 and 20 to 52, with 1A to 1F not assigned; 4A to 52 are declared
	 * before 40 to 49.
	 */
	public static interface MAIL_LIST {
		/**
		 * TAG ends in IL with no underscore; CLICK_SEARCH_BUTTON is TAG immediately followed by
		 * 01.
		 */
		public static final String TAG = "WPSMAIL_IL";
		
		public static final String CLICK_NEW_MAIL_BUTTON = TAG + "00";
		public static final String CLICK_SEARCH_BUTTON = TAG + "01";
		public static final String CLICK_MULTI_SELECT = TAG + "02";
		public static final String SLIDE_DELETE = TAG + "03";
		public static final String LONG_CLICK_ITEM = TAG + "04";
		public static final String CLICK_RIGHT_STAR = TAG + "05";
		public static final String CLICK_PICTURE_OF_HEAD = TAG + "06";
		public static final String RIGHT_SLIDE_READ = TAG + "07";
		public static final String DROPDOWN_SYNCHRONIZATION = TAG + "08";
		public static final String CLICK_OPERATION_DELETE = TAG + "09";
		public static final String CLICK_OPERATION_UNREAD = TAG + "0A";
		public static final String CLICK_OPERATION_READ = TAG + "0B";
		public static final String CLICK_OPERATION_STAR = TAG + "0C";
		public static final String CLICK_OPERATION_CANCEL_STAR = TAG + "0D";
		public static final String CLICK_RETURN_HOME_PAGE = TAG + "0E";
		public static final String CLICK_SHOW_ALL_UNREAD_MAIL_ICON = TAG + "0F";
		public static final String CLICK_MARK_ALL_UNREAD_MAIL_AS_READ = TAG + "10";
		/**
		 * The search scopes here are 11 receiver, 12 sender, 13 subject and 14 all, with remote
		 * search at 17.
		 */
		public static final String CLICK_SEARCH_RECEIVER = TAG + "11";
		public static final String CLICK_SEARCH_SENDER = TAG + "12";
		public static final String CLICK_SEARCH_SUBJECT = TAG + "13";
		public static final String CLICK_SEARCH_ALL = TAG + "14";
		public static final String ENTER_MAIL_LIST_PAGE = TAG + "15";
		public static final String EXIT_MAIL_LIST_PAGE = TAG + "16";
		public static final String CLICK_SEARCH_REMOTE = TAG + "17";
		public static final String CLICK_COMPOSE_RAYMENU_VOTE = TAG + "18";
		public static final String CLICK_COMPOSE_RAYMENU_PICTURE = TAG + "19";

		public static final String CLICK_ENTER_CIRCLES = TAG + "20";
		public static final String CLICK_DIAL_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "21";
		public static final String CLICK_WECHAT_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "22";
		public static final String CLICK_COMPOSE_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "23";
		public static final String CLICK_SETTING_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "24";
		public static final String CLICK_CREATE_CONTACT_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "25";
		public static final String CLICK_INSERT_CONTACT_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "26";
		public static final String CLICK_MODIFY_CONTACT_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "27";
		public static final String CLICK_COPY_EMAILADDRESS_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "28";
		public static final String EXIST_NUMBER_CONTACT_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "29";
		public static final String EXIST_WECHAT_CONTACT_IN_FILTER_FROM_CONVERSATION_LIST = TAG + "2A";
		public static final String CLICK_SHOW_MORE_FOLDER = TAG + "2B";
		public static final String CLICK_CHOOSE_FOLDER = TAG + "2C";
		public static final String CLICK_ATTACHMENT_BUTTON = TAG + "2D";
		public static final String CLICK_LOAD_MORE = TAG + "2E";
		public static final String CLICK_ENTER_ADLIST = TAG + "2F";
		
		public static final String CLICK_CANT_LOAD_MORE_HELP_WITH_QQ = TAG + "30";
		public static final String CLICK_CANT_LOAD_MORE_HELP_WITH_SINA = TAG + "31";
		public static final String CLICK_CANT_LOAD_MORE_HELP_WITH_NETEASY = TAG + "32";
		public static final String SWIPE_RIGHT_ENABLE_READ = TAG + "33";
		public static final String SWIPE_RIGHT_ENABLE_UNREAD = TAG + "34";
		public static final String SWIPE_LEFT_DELETE = TAG + "35";
		public static final String SWIPE_LEFT_DELETE_SHOW_DAILOG = TAG + "36";
		public static final String SWIPE_DIALOG_CLICK_DELETE = TAG + "37";
		/**
		 * SWIPE_LEFT is 39 and is declared before the dialog cancel 38.
		 */
		public static final String SWIPE_LEFT = TAG + "39";
		public static final String SWIPE_DIALOG_CLICK_CANCEL = TAG + "38";
		public static final String CLICK_CLOSE_SYNC_ERROR = TAG + "3A";
		public static final String CLICK_CANT_LOAD_MORE_HELP_WITH_EXCHANGE = TAG + "3B";
		public static final String SHOW_AUTO_START_DIALOG = TAG + "3C";
		public static final String CLICK_AUTO_START_DIALOG_POS = TAG + "3D";
		public static final String CLICK_AUTO_START_DIALOG_NEG = TAG + "3E";
		public static final String CLICK_AUTO_START_DIALOG_ISEE = TAG + "3F";
		
		/**
		 * The compose-button ids by folder are 4B starred, 4C unread, 4D draft, 4E sent, 4F trash
		 * and 50 inbox; 4A is the forced sync.
		 */
		public static final String CLICK_FORCE_REQUEST_SYNC = TAG + "4A";
		public static final String CLICK_COMPOSE_BTN_ON_DRAFE = TAG + "4D";
		public static final String CLICK_COMPOSE_BTN_ON_SENT = TAG + "4E";
		public static final String CLICK_COMPOSE_BTN_ON_TRASH = TAG + "4F";
		public static final String CLICK_COMPOSE_BTN_ON_INBOX = TAG + "50";
		public static final String CLICK_COMPOSE_BTN_ON_STARRED = TAG + "4B";
		public static final String CLICK_COMPOSE_BTN_ON_UNREAD = TAG + "4C";
		public static final String CLICK_MARKREAD = TAG + "51";
		public static final String CLICK_SENDALL = TAG + "52";
		
		/**
		 * The names carry item positions 1, 5, 10, 15 and 20, mapped to show ids 40 to 44 and
		 * click ids 45 to 49, so a click id is its show partner plus five; item 10 shows as 42 and
		 * clicks as 47.
		 */
		public static final String ITEM_1_SHOW = TAG + "40";
		public static final String ITEM_5_SHOW = TAG + "41";
		public static final String ITEM_10_SHOW = TAG + "42";
		public static final String ITEM_15_SHOW = TAG + "43";
		public static final String ITEM_20_SHOW = TAG + "44";
		public static final String CLICK_ITEM_1 = TAG + "45";
		public static final String CLICK_ITEM_5 = TAG + "46";
		public static final String CLICK_ITEM_10 = TAG + "47";
		public static final String CLICK_ITEM_15 = TAG + "48";
		public static final String CLICK_ITEM_20 = TAG + "49";
	}
	
	/**
	 * Nine ids 00 to 08 appended to a TAG with no trailing underscore, in declaration order.
	 */
	public static interface LIGHTING {
		public static final String TAG = "WPSMAIL_LIGHTING";
		public static final String CLICK_AT = TAG + "00";
		public static final String ADD_CONTACT = TAG + "01";
		public static final String SEND_REMIND = TAG + "02";
		public static final String SEND_NORMAL = TAG + "03";
		public static final String CLICK_TASK_LIST = TAG + "04";
		/**
		 * Created-with-time and created-no-time come in two pairs, from the list at 05 and 06 and
		 * from mail at 07 and 08.
		 */
		public static final String LIST_CREATE_WITH_TIME = TAG + "05";
		public static final String LIST_CREATE_NO_TIME = TAG + "06";
		public static final String MAIL_CREATE_WITH_TIME = TAG + "07";
		public static final String MAIL_CREATE_NO_TIME = TAG + "08";
	}
	
	/**
	 * Suffixes run 00 to 3B. The letters mix case: 2a, 2b, 2c, 3a and 3b are lower case while 0A
	 * to 1F and 2D to 2F are upper case. Java string equality is case-sensitive, so a value ending
	 * in 2A would not equal POP_SYNC_SECOND_AUTHERR.
	 */
	public static interface BACKGROUND_EVENTS {
		/**
		 * TAG is one letter with no underscore; RECEIVE_MAIL_SUCCESS is TAG followed by 00.
		 */
		public static final String TAG = "WPSMAIL_B";
		public static final String RECEIVE_MAIL_SUCCESS = TAG + "00";
		public static final String SEND_MAIL_SUCCESS = TAG + "01";
		public static final String SEND_QUICK_REPLY = TAG + "02";
		public static final String REPLY_FROM_VIP_POP_WINDOW = TAG + "03"; 
		public static final String SEND_NEW_MAIL = TAG + "04"; 
		public static final String REPLY_MAIL = TAG + "05"; 
		public static final String REPLY_ALL_MAIL = TAG + "06"; 
		public static final String FORWARD_MAIL = TAG + "07";
		/**
		 * The sync outcomes form a grid by attempt and proxy: successes for the first or second
		 * attempt with or without proxy at 08 to 0B, failures at 0D to 10, declared as 0D, 0F, 10,
		 * 0E.
		 */
		public static final String GMAIL_FIRST_TIME_SYNC_SUCCESS_WITH_PROXY = TAG + "08";
		public static final String GMAIL_FIRST_TIME_SYNC_SUCCESS_WITHOUT_PROXY = TAG + "09";
		public static final String GMAIL_SECOND_TIME_SYNC_SUCCESS_WITH_PROXY = TAG + "0A";
		public static final String GMAIL_SECOND_TIME_SYNC_SUCCESS_WITHOUT_PROXY = TAG + "0B";
		public static final String GMAIL_HINT_USER_TO_ENABLE_GMAIL_SYNC_PROXY = TAG + "0C";
		public static final String GMAIL_FIRST_TIME_SYNC_FAIL_WITH_PROXY = TAG + "0D";
		public static final String GMAIL_SECOND_TIME_SYNC_FAIL_WITH_PROXY = TAG + "0F";
		public static final String GMAIL_SECOND_TIME_SYNC_FAIL_WITHOUT_PROXY = TAG + "10";
		public static final String GMAIL_FIRST_TIME_SYNC_FAIL_WITHOUT_PROXY = TAG + "0E";
		public static final String GMAIL_PUSH_FAIL_WITH_PROXY = TAG + "11";
		public static final String GMAIL_PUSH_FAIL_WITHOUT_PROXY = TAG + "12";
		public static final String GMAIL_SET_SYNC_WITH_PROXY = TAG + "13";
		public static final String GMAIL_SET_SYNC_WITHOUT_PROXY = TAG + "14";
		public static final String GMAIL_RECREATE_PUSH_FOLDER = TAG + "15";
		public static final String GMAIL_SYNC_LOGIN_FAIL_PASSWORD_NEEDED = TAG + "16";
		
		/**
		 * This field shares its simple name with the top-level EVENT_ATTACHMENT_DOWNLOADED, which
		 * is T23, but its value is TAG plus 17.
		 */
		public static final String EVENT_ATTACHMENT_DOWNLOADED = TAG + "17";
		public static final String RECEIVE_MAIL_WITH_ATTACHMENT = TAG + "18";
		public static final String SEND_MAIL_WITH_ATTACHMENT = TAG + "19";
		
		/**
		 * The three new-API ids are declared in the order 1C, 1A, 1B.
		 */
		public static final String GMAIL_NEW_APIS_DOWNLOAD_ATTACHMENT = TAG + "1C";
		public static final String GMAIL_NEW_APIS_DO_SEARCH = TAG + "1A";
		public static final String GMAIL_NEW_APIS_FETCH_BODY = TAG + "1B";
		
		public static final String THE_NUMBER_OF_RECEIVE_MAIL_SUCCESS = TAG + "1D";
		public static final String TYPE0_COUNT_RECEIVE_MAIL_SUCCESS = TAG + "1E";
		public static final String NETEASY_SYNC_LONIN_ERROR = TAG + "1F";
		
		/**
		 * IMAP and POP each have three outcomes per attempt: IMAP first 20 to 22 and second 23 to
		 * 25, POP first 26 to 28 and second 29, 2a, 2b; the third attempts come later, at 36 to 38
		 * for IMAP and 39, 3a, 3b for POP.
		 */
		public static final String IMAP_SYNC_FIRST_SUCCESS = TAG + "20";
		public static final String IMAP_SYNC_FIRST_AUTHERR = TAG + "21";
		public static final String IMAP_SYNC_FIRST_OTHERERR = TAG + "22";
		public static final String IMAP_SYNC_SECOND_SUCCESS = TAG + "23";
		public static final String IMAP_SYNC_SECOND_AUTHERR = TAG + "24";
		public static final String IMAP_SYNC_SECOND_OTHERERR = TAG + "25";
		public static final String POP_SYNC_FIRST_SUCCESS = TAG + "26";
		public static final String POP_SYNC_FIRST_AUTHERR = TAG + "27";
		public static final String POP_SYNC_FIRST_OTHERERR = TAG + "28";
		public static final String POP_SYNC_SECOND_SUCCESS = TAG + "29";
		public static final String POP_SYNC_SECOND_AUTHERR = TAG + "2a";
		public static final String POP_SYNC_SECOND_OTHERERR = TAG + "2b";
		public static final String SYNC_MAIL_BACKGROUND = TAG + "2c";
		public static final String TYPE0_COUNT_SENT_MAIL = TAG + "2D";
		/**
		 * EAS has success 2E, auth error 2F and other error 30, declared as 2F, 2E and, further
		 * down, 30.
		 */
		public static final String EAS_SYNC_AUTHERR = TAG + "2F";
		public static final String EAS_SYNC_SUCCESS = TAG + "2E";
		public static final String RECEIVE_MAIL_TYPE_AD = TAG + "31";
		/**
		 * The two no-mail sync ids 32 and 33 sit between the ad receipt 31 and the IMAP internal
		 * error 34.
		 */
		public static final String SYNC_NO_MAILS_HALF_MIN = TAG + "32";
		public static final String SYNC_NO_MAILS_MIN = TAG + "33";
		public static final String IMAP_SYNC_INTERNAL_ERROR = TAG + "34";
		public static final String EAS_SYNC_OTHERERR = TAG + "30";
		public static final String POP_SYNC_THIRD_AUTHERR = TAG + "3a";
		public static final String POP_SYNC_THIRD_OTHERERR = TAG + "3b";
		public static final String POP_SYNC_THIRD_SUCCESS = TAG + "39";
		public static final String POP_SYNC_INTERNAL_ERROR = TAG + "35";
		public static final String IMAP_SYNC_THIRD_OTHERERR = TAG + "38";
		public static final String IMAP_SYNC_THIRD_AUTHERR = TAG + "37";
		public static final String IMAP_SYNC_THIRD_SUCCESS = TAG + "36";
	}


}
