package com.velberia.email.statistics;

/**
 * Event IDs for statistics. Each ID is its group's TAG followed by two uppercase hex digits
 * counted from 00, e.g. 09, 0A, …, 0F, 10. Interface fields are implicitly public static final,
 * and javac copies these String constants into every caller, so changing a value means rebuilding
 * the callers. Reusing a suffix inside one group makes two events indistinguishable.
 */
public class EventID {

    /**
     * Only a prefix is defined here; no fixed IDs in this class start with it.
     */
    public interface DOMAIN_STAT{
        String TAG = "WPSMAIL_DOMAIN_";
    }

    public interface VIP {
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

        String VIP_MEMBER_BUY_ITEM01 = "WPSMAIL_VIP_13";
        String VIP_MEMBER_BUY_ITEM02 = "WPSMAIL_VIP_14";
        String VIP_MEMBER_BUY_ITEM03 = "WPSMAIL_VIP_15";
        String VIP_MEMBER_BUY_ITEM04 = "WPSMAIL_VIP_16";

        String VIP_BUY_ITEM01 = "WPSMAIL_VIP_17";
        String VIP_BUY_ITEM02 = "WPSMAIL_VIP_18";
        String VIP_BUY_ITEM03 = "WPSMAIL_VIP_19";
        String VIP_BUY_ITEM04 = "WPSMAIL_VIP_1A";
        String VIP_BUY_AGREEMENT = "WPSMAIL_VIP_1B";

        String VIP_PAY_ALIPAY = "WPSMAIL_VIP_1C";
        String VIP_PAY_WECHAT = "WPSMAIL_VIP_1D";
        String VIP_PAY_CLICK = "WPSMAIL_VIP_1E";
        String VIP_PAY_AGREEMENT = "WPSMAIL_VIP_1F";
        String VIP_PAY_SUCCEED = "WPSMAIL_VIP_20";
        String VIP_PAY_FAIL = "WPSMAIL_VIP_21";

        String VIP_MEMBER_CREATE = "WPSMAIL_VIP_22";

        String VIP_PAY_CREATE = "WPSMAIL_VIP_23";
        String VIP_OFFICE_PRI = "WPSMAIL_VIP_24";
        String VIP_CONTRACT_CREATE = "WPSMAIL_VIP_25";
        String VIP_WEB_SKIP_PAY_CLICK = "WPSMAIL_VIP_26";
        String VIP_WEB_SKIP_PAY_SUCCEED = "WPSMAIL_VIP_27";
        String VIP_WEB_SKIP_PAY_FAIL = "WPSMAIL_VIP_28";

        /*通知栏统计*/
        String VIP_NOTIF_SKIP_LIST = "WPSMAIL_VIP_29";
        String VIP_NOTIF_SKIP_MALL = "WPSMAIL_VIP_2A";
        String VIP_NOTIF_SKIP_VIP = "WPSMAIL_VIP_2B";

        /*兑吧点击统计*/
        String VIP_DUIBA_MEMBER_CENTER_CLICK_REWARD = "WPSMAIL_VIP_2D";
        String VIP_DUIBA_MEMBER_CENTER_CLICK_RECHARGE = "WPSMAIL_VIP_2C";
        String VIP_DUIBA_MAIL_MALL_CLICK_REWARD = "WPSMAIL_VIP_2F";
        String VIP_DUIBA_MAIL_MALL_CLICK_RECHARGE = "WPSMAIL_VIP_2E";
        String VIP_DUIBA_START_APP_CLICK_REWARD = "WPSMAIL_VIP_31";
        String VIP_DUIBA_START_APP_CLICK_RECHARGE = "WPSMAIL_VIP_30";
        String VIP_DUIBA_FAKE_MAIL_CLICK_REWARD = "WPSMAIL_VIP_33";
        String VIP_DUIBA_FAKE_MAIL_CLICK_RECHARGE = "WPSMAIL_VIP_32";

        /*滑动菜单统计页面*/
        String VIP_PERSON_COLLECT = "WPSMAIL_VIP_00";
        String VIP_PERSON_CLOUD = "WPSMAIL_VIP_01";
        String VIP_PERSON_MAILACCOUNT = "WPSMAIL_VIP_02";
        String VIP_PERSON_WPSMEMBER = "WPSMAIL_VIP_03";
        String VIP_PERSON_MAILSTORE = "WPSMAIL_VIP_04";
        String VIP_PERSON_SETTING = "WPSMAIL_VIP_05";
        String VIP_PERSON_FEEDBACK = "WPSMAIL_VIP_06";
        String VIP_PERSON_PIC = "WPSMAIL_VIP_07";

        String VIP_SLIDE_MAILSTORE = "WPSMAIL_VIP_09";
        String VIP_SLIDE_CLOUDSERVICE = "WPSMAIL_VIP_0A";

        String VIP_SLIDE_TO_VIP_PAYSUCCESS = "WPSMAIL_VIP_37";
        String VIP_SLIDE_TO_VIP_PAYFAIL = "WPSMAIL_VIP_38";

        /*----------------------------------------免费领取-------------------------------------------*/
        String SKIN_VIP_FREE_CREATED = "WPSMAIL_VIP_39";
        String SKIN_VIP_FREE_PAYSUCCESS = "WPSMAIL_VIP_3A";
        String SKIN_VIP_FREE_PAYFAIL = "WPSMAIL_VIP_3B";

        /*会员中心兑吧统计*/
        String VIP_DUIBA_MEMBER_CENTER_TO_BUY_VIP = "WPSMAIL_VIP_3C";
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
         * These take 34–36 although they are declared after 47, and CREATED (34) is listed last.
         */
        String VIP_SLIDE_TO_VIPPAGE_PAYSUCCESS = "WPSMAIL_VIP_35";
        String VIP_SLIDE_TO_VIPPAGE_PAYFAIL = "WPSMAIL_VIP_36";
        String VIP_SLIDE_TO_VIPPAGE_CREATED = "WPSMAIL_VIP_34";
    }

    public interface INTEGRAL_STORE {
        /**
         * Suffixes run 00–25 without a gap; the next free one is 26.
         */
        String TAG = "WPSMAIL_INTEGRAL_";
        /*积分商城页面统计*/
        String INTEGRAL_SIGN_IN = "WPSMAIL_INTEGRAL_00";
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

        String INTEGRAL_RECORD_INCOME = "WPSMAIL_INTEGRAL_0F";
        String INTEGRAL_RECORD_EXPAND = "WPSMAIL_INTEGRAL_10";/*点击积分记录tab*/
        String INTEGRAL_RECORD_LOADMORE = "WPSMAIL_INTEGRAL_11";/*加载更多*/
        String INTEGRAL_PERSON_SEX = "WPSMAIL_INTEGRAL_12";/*个人资料界面性别*/
        String INTEGRAL_RECORD_PROFESSION = "WPSMAIL_INTEGRAL_13";/*个人资料界面职业*/
        String INTEGRAL_RECORD_CAREER = "WPSMAIL_INTEGRAL_14";/*个人资料界面行业*/
        String INTEGRAL_RECORD_AREA = "WPSMAIL_INTEGRAL_15";/*个人资料界面地区*/

        /*积分商城统计*/
        String INTEGRAL_CENTER_RICE_STORE = "WPSMAIL_INTEGRAL_16";/*大米商城开启入口*/
        String INTEGRAL_CENTER_MAILSTORE_CREATE = "WPSMAIL_INTEGRAL_17";/*邮箱商城开启入口*/
        String INTEGRAL_CENTER_TRANSACTIONS_CREATE = "WPSMAIL_INTEGRAL_18";/*交易记录开启入口*/
        String INTEGRAL_CENTER_RICE_EXCHANGE = "WPSMAIL_INTEGRAL_19";/*兑换具体物品*/
        String INTEGRAL_CENTER_RICE_TO_BUY_RICE = "WPSMAIL_INTEGRAL_1A";/*购买大米*/


        /*大米商城统计*/
        String RICE_STORE_BUY_5_RICE = "WPSMAIL_INTEGRAL_1B";/*5大米*/
        String RICE_STORE_BUY_10_RICE = "WPSMAIL_INTEGRAL_1C";/*10大米*/
        String RICE_STORE_BUY_30_RICE = "WPSMAIL_INTEGRAL_1D";/*30大米*/
        String RICE_STORE_BUY_50_RICE = "WPSMAIL_INTEGRAL_1E";/*50大米*/
        String RICE_STORE_BUY_100_RICE = "WPSMAIL_INTEGRAL_1F";/*100大米*/
        String RICE_STORE_BUY_200_RICE = "WPSMAIL_INTEGRAL_20";/*200大米*/
        String RICE_STORE_BUY_CUSTOM_RICE = "WPSMAIL_INTEGRAL_21";/*自定义大米*/
        String RICE_STORE_BUY_READ_RULE = "WPSMAIL_INTEGRAL_22";/*兑换规则*/
        String RICE_BUY_OPEN = "WPSMAIL_INTEGRAL_23";/*购买大米统计*/
        String RICE_BUY_SUCCESS = "WPSMAIL_INTEGRAL_24";
        String RICE_BUY_FAILED = "WPSMAIL_INTEGRAL_25";
    }

    public interface IDENTIFY_CODE {
        String TAG = "WPSMAIL_IDENTIFY_CODE_";
        String IDENTIFY_SUCCESS = "WPSMAIL_IDENTIFY_CODE_00";
        String CLICK_COPY_IDENTIFY_CODE = "WPSMAIL_IDENTIFY_CODE_01";
    }

    public interface CLEAR_CENTER {
        String TAG = "WPSMAIL_CLEAR_CENTER_";
        String CLICK_CLEAR_CENTER_DRAWER = "WPSMAIL_CLEAR_CENTER_00";
        String CLICK_STOP_SCAN = "WPSMAIL_CLEAR_CENTER_01";
        String CLICK_CLEAR_BUTTON = "WPSMAIL_CLEAR_CENTER_02";
        String CLICK_SHARE_BUTTON = "WPSMAIL_CLEAR_CENTER_03";
        String SHOW_CLEAR_RESULT = "WPSMAIL_CLEAR_CENTER_04";
        String PERFORM_SCANNING_PROCESS = "WPSMAIL_CLEAR_CENTER_05";
    }

    public interface AD_MAIL {
        /**
         * Suffixes run 00–0F; the next free one is 10.
         */
        String TAG = "WPSMAIL_AD_MAIL_";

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
        /**
         * Declared before RECRUITMENT_INFO yet holds 0D against its 0C. Values, not positions,
         * must stay stable.
         */
        String CLICK_ORDER_FORM = "WPSMAIL_AD_MAIL_0D";
        String CLICK_RECRUITMENT_INFO = "WPSMAIL_AD_MAIL_0C";
        String CLICK_BANK_BILL = "WPSMAIL_AD_MAIL_0E";
        String CLICK_CIRCULAR_MESSAGE_ALL = "WPSMAIL_AD_MAIL_0F";
    }

    public interface EMAIL_PDF_PLUGIN {
        /**
         * Suffixes run 00–0B; the next free one is 0C.
         */
        String TAG = "WPSMAIL_EMAIL_PDF_PLUGIN_";

        String ENTER_PDF_MAIL = "WPSMAIL_EMAIL_PDF_PLUGIN_00";

        String CLICK_PDF_MORE = "WPSMAIL_EMAIL_PDF_PLUGIN_01";

        String CLICK_OPEN_PDF = "WPSMAIL_EMAIL_PDF_PLUGIN_02";
        String CLICK_EOPN_WITH_MAIL = "WPSMAIL_EMAIL_PDF_PLUGIN_03";
        String CLICK_EOPN_WITH_OTHER = "WPSMAIL_EMAIL_PDF_PLUGIN_04";

        String CLICK_ADD_SIGN = "WPSMAIL_EMAIL_PDF_PLUGIN_05";

        String CLICK_SEND_SIGNED_ATTATCHMENT = "WPSMAIL_EMAIL_PDF_PLUGIN_06";

        String DOWNLOAD_PLUGIN_DIALOG_SHOW = "WPSMAIL_EMAIL_PDF_PLUGIN_07";

        String CLICK_DOWNLOAD_PLUGIN = "WPSMAIL_EMAIL_PDF_PLUGIN_08";

        String PLUGIN_INTALL_SUCCESS = "WPSMAIL_EMAIL_PDF_PLUGIN_09";

        String PLUGIN_INTALL_FAILURE = "WPSMAIL_EMAIL_PDF_PLUGIN_0A";

        String PDF_MODIFYED_SUCCESS = "WPSMAIL_EMAIL_PDF_PLUGIN_0B";

    }

    public interface EMAIL_PARSE {
        /**
         * Suffixes run 00–10; the next free one is 11.
         */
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

        String AUTO_REMIND_OPEN = "WPSMAIL_EMAIL_PARSE_0A";
        String AUTO_REMIND_CLOSE = "WPSMAIL_EMAIL_PARSE_0B";
        String OPEN_CALENDAR_SYNC_SWITCH = "WPSMAIL_EMAIL_PARSE_0C";
        String CLOSE_CALENDAR_SYNC_SWITCH = "WPSMAIL_EMAIL_PARSE_0D";
        String CLICK_CALENDAR_DOWNLOAD_BUTTON = "WPSMAIL_EMAIL_PARSE_0E";
        String AUTO_RECOGNIZE_OPEN = "WPSMAIL_EMAIL_PARSE_0F";
        String AUTO_RECOGNIZE_CLOSE = "WPSMAIL_EMAIL_PARSE_10";
    }

    public interface LOGIN_WITHOUT_MAIL {
        /**
         * This prefix is lowercase after "WPSMAIL_". String comparison is case-sensitive, so keep
         * the casing exactly when matching or adding IDs.
         */
        String TAG = "WPSMAIL_login_without_mail_";

        String APP = "WPSMAIL_login_without_mail_00";
        String MAIL_LIST = "WPSMAIL_login_without_mail_01";
        String DISCOVER = "WPSMAIL_login_without_mail_02";
        String BILL = "WPSMAIL_login_without_mail_03";
        String CONTACT = "WPSMAIL_login_without_mail_04";
        String SETTING = "WPSMAIL_login_without_mail_05";
        String TODO = "WPSMAIL_login_without_mail_06";
        /**
         * The suffix jumps from 06 to 10, so 07–0F are not taken in this group.
         */
        String CLICK_ADD_ACCOUNT = "WPSMAIL_login_without_mail_10";
    }

    public interface MAILBOX_DRAFTS {
        /**
         * Lowercase prefix as in LOGIN_WITHOUT_MAIL; suffixes 00–05 are taken.
         */
        String TAG = "WPSMAIL_mailbox_drafts_";

        String ENTER_DRAFTS_EAS = "WPSMAIL_mailbox_drafts_00";
        String CLICK_DRAFT = "WPSMAIL_mailbox_drafts_01";
        String CLICK_DRAFT_EAS = "WPSMAIL_mailbox_drafts_02";
        String REFRESH_DRAFTS = "WPSMAIL_mailbox_drafts_03";
        String CREATE_DRAFT = "WPSMAIL_mailbox_drafts_04";
        String EDIT_AND_SAVE_DRAFT = "WPSMAIL_mailbox_drafts_05";
    }

    public interface MULTI_WINDOW {
        /**
         * Unlike every other TAG, this one has no trailing underscore, so the ID below is
         * "WPSMAIL_MULTI_WINDOW" + "00". Building an ID as TAG + "_" + suffix would not match it.
         */
        String TAG = "WPSMAIL_MULTI_WINDOW";

        String ENTER_MULTI_WINDOW = "WPSMAIL_MULTI_WINDOW00";
    }

    public interface MEETING {
        String TAG = "WPSMAIL_MEETING_";

        String CLICK_SETTING_BUTTON = "WPSMAIL_MEETING_00";
        String CLICK_MEETING_ITEM = "WPSMAIL_MEETING_01";
        String CLICK_ACCEPT_BUTTON = "WPSMAIL_MEETING_02";
        String CLICK_DECLINE_BUTTON = "WPSMAIL_MEETING_03";
        String CLICK_TENTATIVE_BUTTON = "WPSMAIL_MEETING_04";
        String CLOSE_AUTO_REMIND = "WPSMAIL_MEETING_05";
        /**
         * The same names exist in EMAIL_PARSE with different strings, so refer to these qualified
         * by their interface. A static import of both would make the simple names ambiguous.
         */
        String OPEN_CALENDAR_SYNC_SWITCH = "WPSMAIL_MEETING_06";
        String CLOSE_CALENDAR_SYNC_SWITCH = "WPSMAIL_MEETING_07";
        String CLICK_CALENDAR_DOWNLOAD_BUTTON = "WPSMAIL_MEETING_08";
    }

    public interface FILTER_EMAIL {
        /**
         * Suffixes run 00–0A; the CLICK_ entries 01–05 and the ENTER_ entries 06–0A cover the same
         * five filters in the same order.
         */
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

    public interface GO_PRAISE{
        String TAG = "WPSMAIL_GO_PRAISE_";

        String DISPLAY_INTERFACE= "WPSMAIL_GO_PRAISE_00";
        String CLICK_PRAISE= "WPSMAIL_GO_PRAISE_01";
        String CLICK_COMPLAIN= "WPSMAIL_GO_PRAISE_02";
        String CLICK_CANCEL= "WPSMAIL_GO_PRAISE_03";
    }
}
