package com.velberia.email.statistics;

/**
 * Event identifier constants for app lifecycle, attachments, chat, mail editor,
 * settings and user actions, plus the nested H5_VIP and WoMail constant groups.
 */
public class EventID {

    /**
     * Launch states are ints, kept apart from the String event ids, and the three values must stay
     * distinct.
     */
    public static final int STATE_FIRST_START = 0;
    public static final int STATE_START = 1;
    public static final int STATE_EXIT = 2;
    //首次启动、覆盖安装，常规启动才需上报

    public static final String APP_START = "START";
    //程序退出

    public static final String APP_EXIT = "EXIT";

    /**
     * Ids are matched by string value, not by field name, so two fields must never share a code.
     * The A series runs from A01 to A29 across this class, declared out of order, and the next
     * free A code is A30.
     */
    public static final String EVENT_INTERNAL_SYNC = "A19";
    //切换账户

    public static final String EVENT_INTERNAL_ACCOUNT = "A20";

    public static final String EVENT_INTERNAL_OUTBOX = "A21";

    //same id for inbox top search button

    public static final String EVENT_MENU_SEARCH = "A01";
    //same id for account top share button

    public static final String EVENT_MENU_ATTACHMENT = "A02";

    /**
     * This is the same delete action as the next id, with one id per entry point so the two are
     * counted apart.
     */
    public static final String EVENT_DELETE_CABMODE = "A03";

    public static final String EVENT_DELETE_SLIDE = "A04";

    public static final String EVENT_INPUT_ADDRESS_MANUAL = "A05";

    public static final String EVENT_INPUT_ADDRESS_SELECT = "A06";

    public static final String EVENT_ATTACHMENT_SLIDE = "A07";

    public static final String EVENT_ACTIONBAR_DELETE = "A08";

    public static final String EVENT_ACTIONBAR_REPLY = "A09";

    /**
     * Reply-all sits next to reply but takes A22, after the internal ids A19 to A21.
     */
    public static final String EVENT_ACTIONBAR_REPLY_ALL = "A22";

    //dialog set star

    public static final String EVENT_HOME_STAR = "A10";

    /**
     * This is distinct from EVENT_INTERNAL_ACCOUNT (A20) and USER_CHANGE_ACCOUNT (B01); each
     * account switch path has its own code.
     */
    public static final String EVENT_DRAWER_CHANGEACCOUNT = "A11";

    public static final String EVENT_HEAD_POLY = "A12";

    /**
     * This subtype draws its code from the same A series as the EVENT ids and as the subtypes at
     * A25 to A29, so it must not repeat any of them.
     */
    public static final String SUBTYPE_REPLY_MAIL_QUICK = "A13";

    public static final String EVENT_ADD_ACCOUNT_MANUAL = "A14";

    public static final String EVENT_DRAWER_FOLDER = "A15";

    public static final String EVENT_ACCOUNT_SETTING = "A16";

    /**
     * This is the same mark-read action as the next id, counted separately for swipe and menu.
     */
    public static final String EVENT_MARKREAD_SLIDE = "A17";

    public static final String EVENT_MARKREAD_MENU = "A18";

    /**
     * Multi-select is counted separately for the button and for a long press.
     */
    public static final String EVENT_SELECT_MULTI_BTN = "A23";

    public static final String EVENT_SELECT_LONG = "A24";

    public static final String SUBTYPE_SEND_MAIL_NEW = "A25";

    public static final String SUBTYPE_REPLY_MAIL_POP = "A26";

    public static final String SUBTYPE_REPLY_MAIL_FROM = "A27";

    public static final String SUBTYPE_REPLY_MAIL_ALL = "A28";

    public static final String SUBTYPE_SEND_MAIL_FORWARD = "A29";

    /**
     * The T series is grouped by tens: T1x for the attachment manager, T2x for message attachment
     * counts, T3x for forwarding, T4x for the chat view, T5x for background, T6x for archives, and
     * T70 for folder settings. A new id belongs in the ten of its feature.
     */
    public static final String EVENT_ATTACHMENT_MGR = "T10";

    public static final String EVENT_ATTACHMENT_MGR_SORT = "T11";

    public static final String EVENT_ATTACHMENT_MGR_SEARCH = "T12";

    public static final String EVENT_ATTACHMENT_MGR_DELETE = "T13";

    public static final String EVENT_ATTACHMENT_MGR_FWD = "T14";

    public static final String EVENT_ATTACHMENT_MGR_SHARE = "T15";

    public static final String EVENT_ATTACHMENT_MGR_MULTIPLE = "T16";

    public static final String EVENT_ATTACHMENT_SEND_INFO = "T17";

    public static final String EVENT_ATTACHMENT_RECIEVE_INFO = "T18";

    /**
     * Codes here are not declared in numeric order: T23 comes before T20, and T29 sits between T20
     * and T21. The neighbouring lines therefore do not show which codes are taken.
     */
    public static final String EVENT_ATTACHMENT_DOWNLOADED = "T23";

    public static final String EVENT_ATTACHMENT_MSG = "T20";

    public static final String EVENT_ATTACHMENT_OPEN_ATT = "T29";

    public static final String EVENT_ATTACHMENT_MSG_WITH_ATT = "T21";

    public static final String EVENT_ATTACHMENT_MSG_SEND_WITH_ATT = "T24";

    public static final String EVENT_ATTACHMENT_MSG_SEND_ATT_TOTAL = "T25";

    public static final String EVENT_ATTACHMENT_MSG_TOTAL_ATT = "T22";

    public static final String EVENT_ATTACHMENT_FWD = "T30";

    public static final String EVENT_ATTACHMENT_FWD_ADD = "T31";

    public static final String EVENT_ATTACHMENT_FWD_DEL = "T32";

    public static final String EVENT_ATTACHMENT_FWD_DOWNLOAD = "T33";

    public static final String EVENT_ATTACHMENT_CHAT = "T40";

    public static final String EVENT_ATTACHMENT_CHAT_COLLAPSE = "T41";

    public static final String EVENT_ATTACHMENT_CHAT_EXPAND = "T42";

    public static final String EVENT_ATTACHMENT_CHAT_DOWNLOAD_INLINES = "T43";

    public static final String EVENT_ATTACHMENT_BG = "T50";

    public static final String EVENT_ATTACHMENT_BG_DISABLED = "T51";

    public static final String EVENT_ATTACHMENT_ZIP = "T60";

    public static final String EVENT_ATTACHMENT_ZIP_UNZIP = "T61";

    public static final String EVENT_ATTACHMENT_ZIP_UNRAR = "T62";

    public static final String EVENT_ATTACHMENT_ZIP_SORT = "T63";

    public static final String EVENT_ATTACHMENT_ZIP_ENCRYPTED = "T64";

    public static final String EVENT_ATTACHMENT_ZIP_DELETE = "T65";

    /**
     * These two are plain words rather than a letter and number, so they cannot clash with any
     * coded id.
     */
    public static final String EVENT_ATTACHMENT_MIME = "MIME";

    public static final String EVENT_ATTACHMENT_SIZE = "SIZE";

    /**
     * The B series covers user account and mail actions and is separate from the A codes above.
     */
    public static final String USER_CHANGE_ACCOUNT = "B01";

    public static final String USER_RECIEVE_MAIL = "B02";

    public static final String USER_SEND_MAIL = "B03";

    public static final String USER_SET_SYNCFOLDER = "B04";

    /**
     * "E1" to "E3" share a letter with the editor ids from "E01" on, but they are different
     * strings, so they do not clash. A new contact id written with a leading zero, such as "E04",
     * would collide with an editor id.
     */
    public static final String EVENT_EDIT_CONTACT_VIP = "E2";

    public static final String EVENT_EDIT_CONTACT_BLACK = "E3";

    public static final String EVENT_EDIT_CONTACT_IMAGE = "E1";

    public static final String EVENT_MAILEDITOR_FONT_BOLD = "E01";

    public static final String EVENT_MAILEDITOR_FONT_ITALIC = "E02";

    public static final String EVENT_MAILEDITOR_FONT_UNDERLINE = "E03";

    public static final String EVENT_MAILEDITOR_FONT_SIZE = "E04";

    public static final String EVENT_MAILEDITOR_FONT_COLOR = "E05";

    /**
     * Bullet ids jump to E50 and E60, leaving E06 to E49 free between the font ids and these.
     */
    public static final String EVENT_MAILEDITOR_BULLET_CHAR = "E50";

    public static final String EVENT_MAILEDITOR_BULLET_NUMBER = "E60";

    /**
     * This settings id takes T70 from the attachment T series, the ten after the archive ids.
     */
    public static final String EVENT_SETTINGS_FOLDER = "T70";

    /**
     * Long-press ids C01 to C08 and menu ids C09 to C16 cover the same eight actions in the same
     * order. Each menu id is the long-press id plus eight: reply is C01 and C09, and delete is C08
     * and C16.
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
     * C17 to C20 continue the C series after the menu block and cover list switching and opening a
     * mail.
     */
    public static final String EVENT_CHAT_CHATLIST2MERGELIST = "C17";

    public static final String EVENT_CHAT_FASTREPLY = "C18";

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
         * The same rules apply here as in H5_VIP. WOMIAL_SHOW_GUIDE_BLACK_BUTTON resolves to
         * "WPSMAIL_womail_00" and the last entry to "WPSMAIL_womail_0B". This literal repeats the
         * text of WPSMAIL_EVENT_ID_PREFIX instead of referring to it, so changing that prefix does
         * not change these ids.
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
         * Interface fields are implicitly public static final, and TAG plus a literal is a
         * compile-time constant, so each id is inlined wherever it is used. For example,
         * H5_VIP_MY_ORDER is "WPSMAIL_H5_VIP_00". The two-character suffixes are not declared in
         * order, so check a new suffix against the whole list, not just the last entry.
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


}
