package com.velberia.email.statistics;

/**
 * Nested interfaces that group string event identifiers for background events,
 * lighting events, toast bars and the mail list.
 */
public class EventID {
	
	/**
	 * Each ID is the group TAG followed by a suffix. TAG + "..." is a compile-time constant
	 * expression, so callers get the resulting string inlined, and a changed value only takes
	 * effect in classes that are recompiled.
	 */
	public static interface TOASTBAR {
		public static final String TAG = "WPSMAIL_BAR";
		
		/**
		 * Suffixes mix two and three characters, so "09" and "009" give two different IDs. When
		 * adding one, compare the full string against every existing suffix, not just those of the
		 * same length.
		 */
		public static final String SHOW_INVALID_ACCOUNT = TAG + "01";
		public static final String SHOW_INSUFFICIENT_MEMORY = TAG + "02";
		public static final String SHOW_NO_CONNECTION_NETWORK = TAG + "03";
		public static final String SHOW_FAIL_SYNCHRANIZATION = TAG + "04";
		public static final String SHOW_GMAIL_SYNCHRANIZATION = TAG + "05";
		public static final String CLICK_TEXT_INVALID_ACCOUNT = TAG + "06";
		public static final String CLICK_TEXT_NO_CONNECTION_NETWORK = TAG + "07";
		public static final String CLICK_TEXT_GMAIL_SYNCHRANIZATION = TAG + "08";
		public static final String CLICK_HIDE_INVALID_ACCOUNT = TAG + "09";
		public static final String SHOW_CLEAR_CONTACTS = TAG + "009";
		public static final String CLICK_HIDE_INSUFFICIENT_MEMORY = TAG + "0A";
		public static final String CLICK_HIDE_NO_CONNECTION_NETWORK = TAG + "0B";
		public static final String CLICK_HIDE_GMAIL_SYNCHRANIZATION = TAG + "0C";
		public static final String CLICK_TEXT_INSUFFICIENT_MEMORY = TAG + "102";
		/**
		 * Many bars use a three-character suffix whose first character picks the action (0 show, 1
		 * text click, 2 hide) and whose last two name the bar, as in 006, 106 and 206. Not every
		 * bar follows this, so look values up rather than derive them.
		 */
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
		 * This bar uses 0D and 0E for show and hide but 103 for the text click, outside both the
		 * two- and three-character patterns above.
		 */
		public static final String SHOW_ATTACHMENT_FAILED_SPACE = TAG + "0D";
		public static final String CLICK_TEXT_ATTACHMENT_FAILED_SPACE = TAG + "103";
		public static final String CLICK_HIDE_ATTACHMENT_FAILED_SPACE = TAG + "0E";
		public static final String SHOW_ATTACHMENT_FOLDER_EXCEPTION = TAG + "213";
		public static final String CLICK_TEXT_ATTACHMENT_FOLDER_EXCEPTION = TAG + "214";
		public static final String CLICK_HIDE_ATTACHMENT_FOLDER_EXCEPTION = TAG + "215";
		
		/**
		 * These VIP bars keep the 0 and 1 prefixes for show and text click, but hide uses 210 to
		 * 212 instead of 20C to 20E, which the entries at the end of this interface already hold.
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
		
		
		public static final String CLICK_TEXT_BAGUA = TAG + "20C";
		public static final String CLICK_HIDE_TEXT_BAGUA = TAG + "20D";
		public static final String NO_LONGER_SHOW_LOGIN_FAILED_NOTIFICATION = TAG + "20E";
	}	
	
	/**
	 * Suffixes run 00 to 19 and then jump to 20, so 1A to 1F are unused here; later suffixes
	 * continue in hexadecimal up to 52.
	 */
	public static interface MAIL_LIST {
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
		 * Declaration order carries no meaning; only the string value identifies an event, so 39
		 * listed before 38 has no effect.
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
		 * These take 4A to 52, after the item entries below that hold 40 to 49; only the values
		 * keep the two runs apart, not their position in the file.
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
		 * The five show IDs take 40 to 44 and the matching click IDs 45 to 49 in the same order,
		 * so a click suffix is its show suffix plus five. Example: ITEM_10_SHOW ends in 42 and
		 * CLICK_ITEM_10 in 47.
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
	 * Each of these IDs is "WPSMAIL_LIGHTING" plus a two-digit suffix from 00 to 08.
	 */
	public static interface LIGHTING {
		public static final String TAG = "WPSMAIL_LIGHTING";
		public static final String CLICK_AT = TAG + "00";
		public static final String ADD_CONTACT = TAG + "01";
		public static final String SEND_REMIND = TAG + "02";
		public static final String SEND_NORMAL = TAG + "03";
		public static final String CLICK_TASK_LIST = TAG + "04";
		public static final String LIST_CREATE_WITH_TIME = TAG + "05";
		public static final String LIST_CREATE_NO_TIME = TAG + "06";
		public static final String MAIL_CREATE_WITH_TIME = TAG + "07";
		public static final String MAIL_CREATE_NO_TIME = TAG + "08";
	}
	
	/**
	 * This TAG is a prefix of the toast bar TAG "WPSMAIL_BAR", so IDs of the two groups stay
	 * distinct only while no suffix here begins with "AR".
	 */
	public static interface BACKGROUND_EVENTS {
		public static final String TAG = "WPSMAIL_B";
		public static final String RECEIVE_MAIL_SUCCESS = TAG + "00";
		public static final String SEND_MAIL_SUCCESS = TAG + "01";
		public static final String SEND_QUICK_REPLY = TAG + "02";
		public static final String REPLY_FROM_VIP_POP_WINDOW = TAG + "03"; 
		public static final String SEND_NEW_MAIL = TAG + "04"; 
		public static final String REPLY_MAIL = TAG + "05"; 
		public static final String REPLY_ALL_MAIL = TAG + "06"; 
		public static final String FORWARD_MAIL = TAG + "07";
		public static final String GMAIL_FIRST_TIME_SYNC_SUCCESS_WITH_PROXY = TAG + "08";
		public static final String GMAIL_FIRST_TIME_SYNC_SUCCESS_WITHOUT_PROXY = TAG + "09";
		public static final String GMAIL_SECOND_TIME_SYNC_SUCCESS_WITH_PROXY = TAG + "0A";
		public static final String GMAIL_SECOND_TIME_SYNC_SUCCESS_WITHOUT_PROXY = TAG + "0B";
		public static final String GMAIL_HINT_USER_TO_ENABLE_GMAIL_SYNC_PROXY = TAG + "0C";
		public static final String GMAIL_FIRST_TIME_SYNC_FAIL_WITH_PROXY = TAG + "0D";
		public static final String GMAIL_SECOND_TIME_SYNC_FAIL_WITH_PROXY = TAG + "0F";
		public static final String GMAIL_SECOND_TIME_SYNC_FAIL_WITHOUT_PROXY = TAG + "10";
		/**
		 * Declared after 10 but holds 0E; as elsewhere, only the value matters.
		 */
		public static final String GMAIL_FIRST_TIME_SYNC_FAIL_WITHOUT_PROXY = TAG + "0E";
		public static final String GMAIL_PUSH_FAIL_WITH_PROXY = TAG + "11";
		public static final String GMAIL_PUSH_FAIL_WITHOUT_PROXY = TAG + "12";
		public static final String GMAIL_SET_SYNC_WITH_PROXY = TAG + "13";
		public static final String GMAIL_SET_SYNC_WITHOUT_PROXY = TAG + "14";
		public static final String GMAIL_RECREATE_PUSH_FOLDER = TAG + "15";
		public static final String GMAIL_SYNC_LOGIN_FAIL_PASSWORD_NEEDED = TAG + "16";
		
		public static final String EVENT_ATTACHMENT_DOWNLOADED = TAG + "17";
		public static final String RECEIVE_MAIL_WITH_ATTACHMENT = TAG + "18";
		public static final String SEND_MAIL_WITH_ATTACHMENT = TAG + "19";
		
		public static final String GMAIL_NEW_APIS_DOWNLOAD_ATTACHMENT = TAG + "1C";
		public static final String GMAIL_NEW_APIS_DO_SEARCH = TAG + "1A";
		public static final String GMAIL_NEW_APIS_FETCH_BODY = TAG + "1B";
		
		public static final String THE_NUMBER_OF_RECEIVE_MAIL_SUCCESS = TAG + "1D";
		public static final String TYPE0_COUNT_RECEIVE_MAIL_SUCCESS = TAG + "1E";
		public static final String NETEASY_SYNC_LONIN_ERROR = TAG + "1F";
		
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
		/**
		 * IDs compare case-sensitively, so the lowercase 2a, 2b and 2c here are different strings
		 * from 2A, 2B and 2C; keep the exact case when matching or adding neighbours.
		 */
		public static final String POP_SYNC_SECOND_AUTHERR = TAG + "2a";
		public static final String POP_SYNC_SECOND_OTHERERR = TAG + "2b";
		public static final String SYNC_MAIL_BACKGROUND = TAG + "2c";
		public static final String TYPE0_COUNT_SENT_MAIL = TAG + "2D";
		public static final String EAS_SYNC_AUTHERR = TAG + "2F";
		public static final String EAS_SYNC_SUCCESS = TAG + "2E";
		public static final String RECEIVE_MAIL_TYPE_AD = TAG + "31";
		public static final String SYNC_NO_MAILS_HALF_MIN = TAG + "32";
		public static final String SYNC_NO_MAILS_MIN = TAG + "33";
		public static final String IMAP_SYNC_INTERNAL_ERROR = TAG + "34";
		public static final String EAS_SYNC_OTHERERR = TAG + "30";
		/**
		 * Lowercase like 2a to 2c above; "3a" and "3A" would be two different IDs.
		 */
		public static final String POP_SYNC_THIRD_AUTHERR = TAG + "3a";
		public static final String POP_SYNC_THIRD_OTHERERR = TAG + "3b";
		public static final String POP_SYNC_THIRD_SUCCESS = TAG + "39";
		public static final String POP_SYNC_INTERNAL_ERROR = TAG + "35";
		public static final String IMAP_SYNC_THIRD_OTHERERR = TAG + "38";
		public static final String IMAP_SYNC_THIRD_AUTHERR = TAG + "37";
		public static final String IMAP_SYNC_THIRD_SUCCESS = TAG + "36";
	}
}
