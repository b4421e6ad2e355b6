package com.velberia.email.statistics;

/**
 * Holds event ID strings, grouped by interface. Each ID is the group's TAG followed by a
 * two-character hexadecimal suffix. Interface fields are implicitly public static final, and a
 * concatenation of constants is a compile-time constant. Callers therefore inline the value, so
 * changing a string here has no effect until every caller is recompiled.
 */
public class EventID {

    /**
     * Four IDs, "WPSMAIL_WIFI_00" to "WPSMAIL_WIFI_03".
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
     * Suffixes run 00 to 24 in declaration order with no gaps. The comments on SWIPE_ENABLE_ALARM
     * and SWIPE_RIGHT_SET_ALARM match, but the strings differ ("00" and "21"), so the two must not
     * be merged.
     */
    public interface TODO {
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
     * The explicit public static final modifiers are redundant in an interface and behave the same
     * as the bare declarations in the other groups. Suffixes 00 to 2A are all used once, so the
     * next free suffix is "2B".
     */
    public interface MI_AD {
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
         * The number in each CHOOSE_CHANNEL name is not its suffix. CHOOSE_CHANNEL_10 is TAG +
         * "19" and CHOOSE_CHANNEL_1000 is TAG + "21". The thirteen channel IDs take 15 through 21
         * in declaration order, so inserting one mid-list would shift nothing, but it would need a
         * suffix not already used.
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
         * This ID takes suffix "29", directly after CLICK_BANNER_1 at "28".
         */
        public static final String CLICK_DATETPYE_1 = TAG + "29";

        /** 发现应用商店 */
        public static final String CLICK_DISCOVER_MARKET_BTN = TAG + "2A";
    }

    public interface BANK_BILL {
        /**
         * Declaration order is not suffix order here. UPLOAD_MAIL_SUCESS holds "00" but is
         * declared near the end, and ADD_ACCOUNT_SUCESS holds "0C" at the top. Check every
         * existing suffix, not just the last line, before adding an ID. The group currently uses
         * 00 to 17 with no gaps.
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

    public interface MAIL_SEARCH {
        /**
         * Suffix "0F" is never assigned: CLICK_MORE_MAIL_FROM is "0E" and CLICK_MORE_MAIL_TO is
         * "10". Suffixes only have to be unique, not contiguous. The highest in use is "19".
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
    * Suffixes 00 to 17 follow declaration order without gaps. The TAG ends in an underscore,
    * giving IDs like "WPSMAIL_DRAWER_0D".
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

   /**
    * Suffixes 00 to 03 belong to the deprecated entries and 04 to 09 to the current ones. Keep the
    * deprecated constants so their suffixes stay taken. Reusing one would make a single string
    * stand for two different events.
    */
   public interface MIUI_VERSION {
       /**
        * This TAG has no trailing underscore, so IDs read like "WPSMAIL_MIVER04", not
        * "WPSMAIL_MIVER_04". Adding an underscore would change every ID in this group.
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
    * IDs in different groups stay distinct only because each TAG is a distinct prefix. Two tags
    * where one plus a suffix spells the other could collide, so check new tags against this whole
    * file.
    */
   public interface DROPBOX {
       /**
        * No underscore separates TAG from the suffix, so the first ID is "WPSMAIL_DROPBOX00".
        * Suffixes run from 00 to 17 without gaps.
        */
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

   public interface OEM_GIONEE_DISCOVERY {
       /**
        * Without a trailing underscore the IDs are "WPSMAIL_GIONEE_DISCOVERY00" to "...02". The
        * explicit public static final on these fields changes nothing inside an interface.
        */
       String TAG = "WPSMAIL_GIONEE_DISCOVERY";

       /** 点击进入金立应用发现界面次数 */
       public static final String CLICK_DISCOVERY_ENTRANCE = TAG + "00";

       /** 点击进入金立应用发现界面人数 */
       public static final String CLICK_DISCOVERY_ENTRANCE_NUM = TAG + "01";

       /** 退出金立应用发现界面次数 */
       public static final String EXIT_DISCOVERY = TAG + "02";
   }

   public interface WPS_ACCOUNT {
       /**
        * As in DROPBOX, there is no underscore before the suffix, giving IDs like
        * "WPSMAIL_WPS_ACCOUNT00". Suffix "04" is declared last, after "14", and there are no gaps,
        * so the next free suffix is "15".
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

   public interface TYPE3_APP_DISTRIBUTE_POSITION {
       /**
        * Both IDs carry the same Javadoc text. The suffix alone tells them apart:
        * "WPSMAIL_APP_RCMD_POS00" and "WPSMAIL_APP_RCMD_POS01".
        */
       String TAG = "WPSMAIL_APP_RCMD_POS";

       /** Type3 应用分发 */
       public static final String AD_AND_NOTICE_MAIL_LIST_TOP = TAG + "00";

       /** Type3 应用分发 */
       public static final String AD_AND_NOTICE_MAIL_TEXT_BOTTOM = TAG + "01";

   }

}
