package com.velberia.email.statistics;

// Nested constant interfaces that group event identifiers for the chat, account
// setup, account settings, client types and general settings screens.
public class EventID {
    /**
     * Each ID is TAG plus a two-character suffix, so CLICK_CHAT_INFO_BUTTON is "WPSMAIL_C02". The
     * first suffix character matches the section comment: 0x chat panel, 2x reply all, 3x toolbar,
     * 4x chat info, 5x logic chat list, 6x chat list. CLICK_MULTI_CHOICE_BUTTON through
     * CLICK_REPLY_ALL_BUTTON sit under the chat panel comment but use 1x.
     */
    public interface CHAT {
        /**
         * TAG + "00" is a constant expression, so every ID is a compile-time constant that Java
         * copies into the classes that use it. After changing a value, recompile those classes
         * too.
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
        public static final String UNREAD2DETAIL       =        TAG + "69";
        /**
         * The suffix continues past "69" with hex letters, so "6A" follows "69" and the next free
         * value in this group is "6D".
         */
        public static final String READ2DETAIL        =         TAG + "6A";
        public static final String ENTER_CHAT_PAGE    =         TAG + "6B";
        public static final String EXIT_CHAT_PAGE     =         TAG + "6C";
    }

    /**
     * This TAG is a prefix of ACCOUNT_SETUP_OPTION's "WPSMAIL_ASO". IDs here are always 12
     * characters and those are 13, so none can be equal while every suffix stays two characters
     * long.
     */
    public interface ACCOUNT_SETTINGS {
        public static final String TAG = "WPSMAIL_AS";
        
        // setinfo
        public static final String FOCUS_ACCOUNT_DESCRIPTION     = TAG + "00";
        public static final String FOCUS_ACCOUNT_NICKNAME        = TAG + "01";
        public static final String CLICK_ACCOUNT_SIGNATURE       = TAG + "02";
        public static final String CLICK_ACCOUNT_SIGNATURE_RETURN       = TAG + "03";
        public static final String CLICK_ACCOUNT_SIGNATURE_OK       = TAG + "04";
        /**
         * "05" is skipped here, and further down "0F" and "11" to "13" are also skipped. Suffixes
         * are not contiguous, so counting lines does not give the next value.
         */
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
        /**
         * The annotation only adds a compiler warning. "WPSMAIL_AS30" is still defined, so "30" is
         * not free for a new event.
         */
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
        public static final String CLICK_INBOX_CHECK_FREQUENCY_1_HOUR      = TAG + "39";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_4_HOUR      = TAG + "3A";
        public static final String CLICK_INBOX_CHECK_FREQUENCY_12_HOUR      = TAG + "3B";
        public static final String ENTER_MAILBOX_LIST_SYNC_SETTING_PAGE      = TAG + "3C";
        public static final String ENTER_SINGLE_MAILBOX_SYNC_SETTING_PAGE      = TAG + "3D";
        public static final String CLICK_SINGLE_MAILBOX_SYNC_INTERVAL      = TAG + "3E";
        public static final String CLICK_SINGLE_MAILBOX_SYNC_LOOKBACK      = TAG + "3F";

        public static final String OPEN_RINGTONE      = TAG + "40";
        public static final String CLOSE_RINGTONE      = TAG + "41";
        /**
         * "44" is declared before "42" and "43", and similar swaps follow below. The last line is
         * not the highest value, so find the next free suffix by scanning the whole interface.
         * Here the highest is "51", so the next is "52".
         */
        public static final String CLICK_CREATE_FIRST_ACCOUNT      = TAG + "44";
        public static final String CLICK_DELETE_LAST_ACCOUNT      = TAG + "42";
        public static final String CLICK_DELETE_NOT_LAST_ACCOUNT      = TAG + "43";
        /**
         * The close switch is "47" and the open switch is "46", the reverse of the
         * open-before-close order used elsewhere in this interface.
         */
        public static final String CLOSE_CIRCLE_PUSH_SWITCH      = TAG + "47";
        public static final String OPEN_CIRCLE_PUSH_SWITCH      = TAG + "46";
        public static final String ACCOUNT_SIGNATURE_EDIT_TEXT_WITH_PICTURE      = TAG + "45";

        public static final String CLICK_RINGTONE_SEND        = TAG + "49";

        public static final String OPEN_VIBRATE_HINT_SEND    = TAG + "4A";
        public static final String CLOSE_VIBRATE_HINT_SEND   = TAG + "4B";

        /**
         * "48" is declared after "4B". It also fills the gap between "47" and "49".
         */
        public static final String CLICK_INBOX_SYNC_QUAETER    = TAG + "48";

        public static final String CLICK_SIGNATURE_ADD_PIC    = TAG + "4C";
        /**
         * "4C" to "51" are all assigned, but not in declaration order.
         */
        public static final String CLICK_SIGNATURE_U    = TAG + "4F";
        public static final String CLICK_SIGNATURE_B    = TAG + "4E";
        public static final String CLICK_SIGNATURE_FONT_SIZE    = TAG + "4D";
        public static final String CLICK_SIGNATURE_I    = TAG + "51";
        public static final String CLICK_SIGNATURE_C    = TAG + "50";
    }

    /**
     * Many names repeat ACCOUNT_SETTINGS with different values. CLICK_INBOX_CHECK_FREQUENCY_AUTO
     * is "WPSMAIL_ASO01" here and "WPSMAIL_AS0D" there. A class implementing both interfaces must
     * qualify these names, or the reference is ambiguous.
     */
    public interface ACCOUNT_SETUP_OPTION {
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
        /**
         * The next constant uses "10", so "0F" is unused in this group.
         */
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
     * Only two client types are defined: "WPSMAIL_CT00" and "WPSMAIL_CT01".
     */
    public interface CLIENT_TYPES
    {
        public static final String TAG = "WPSMAIL_CT";

        public static final String TYPE_PAD     = TAG + "00";
        public static final String TYPE_PHONE    = TAG + "01";
    }

    /**
     * Every suffix from "00" to "2D" is used exactly once, but not in declaration order. The next
     * free value is "2E", not the value after the last line.
     */
    public interface GENERAL_SETTINGS {
        public static final String TAG = "WPSMAIL_GS";
        
        public static final String OPEN_TOPIC_MERGE     = TAG + "00";
        public static final String CLOSE_TOPIC_MERGE    = TAG + "01";
        /**
         * "19" to "1B" are placed with the topic merge switch rather than at the end.
         */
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
        public static final String AUTO_TRANSLATIION_SWITCH_OFF = TAG + "17";
        public static final String AUTO_TRANSLATIION_SWITCH_ON = TAG + "18";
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
        /**
         * "1C" to "1F" are declared last even though "20" to "2D" are declared above them.
         */
        public static final String ENTER_DAY_MODE             = TAG + "1C";
        public static final String ENTER_NIGHT_MODE           = TAG + "1D";
        public static final String CLICK_MANUAL_UPDATE_NOW = TAG + "1F";
        public static final String SHOW_MANUAL_UPDATE_DIALOG = TAG + "1E";
    }
}
