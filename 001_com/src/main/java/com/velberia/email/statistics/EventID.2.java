package com.velberia.email.statistics;

// Nested interfaces that group event-tracking string constants for skins, classification,
// filters, encryption, payments and edit-again actions.
public class EventID {
	/**
	 * Every ID in this class is its group's TAG followed by a two-digit uppercase hex suffix, and
	 * suffixes must stay unique within a group. These are compile-time constants, so callers hold
	 * a copy of the value and must be rebuilt if one changes. The next free suffix here is "01".
	 */
	public interface EDIT_AGAIN {
		String TAG = "WPSMAIL_NEW_EDIT_AGAIN_";
		String CLICK_EDIT_AGAIN_BUTTON = TAG + "00";

	}

	public interface PAYMENT_MODULE {
		/**
		 * This TAG has no trailing underscore, so IDs read like "WPSMAIL_PAYMENT_MODULE00". Adding
		 * one would change every ID this group has already reported.
		 */
		String TAG = "WPSMAIL_PAYMENT_MODULE";

		/**
		 * Through "07" the two channels alternate, even suffixes for the first and odd for the
		 * second, in the order auto-pay, twelve, three, then one month.
		 */
		String CLICK_ALIPAY_AUTOPAY = TAG + "00";

		String CLICK_WXPAY_AUTOPAY = TAG + "01";

		String CLICK_ALIPAY_TWELVE_MONTH = TAG + "02";

		String CLICK_WXPAY_TWELVE_MONTH = TAG + "03";

		String CLICK_ALIPAY_THREE_MONTH = TAG + "04";

		String CLICK_WXPAY_THREE_MONTH = TAG + "05";

		String CLICK_ALIPAY_ONE_MONTH = TAG + "06";

		String CLICK_WXPAY_ONE_MONTH = TAG + "07";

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
		 * The next free suffix in this group is "12".
		 */
		String BUY_WXPAY_CANCEL = TAG + "11";// 取消支付微信
	}

	public interface ENCRYPT {
		String TAG = "WPSMAIL_NEW_ENCRYPT_";

		String ENCRYPT_BUTTON_OPEN = TAG + "00";

		String ENCRYPT_BUTTON_CLOSE = TAG + "01";

		String CLICK_SEND_BUTTON = TAG + "02";

		String POP_REGISTER_VIP_WINDOW = TAG + "03";

		String CLICK_CANCEL_REGISTER_VIP_WINDOW = TAG + "04";

		String BEGIN_ENCRYPT_EMAIL = TAG + "05";

		String SEND_ENCRYPT_EMAIL_SUCCESS = TAG + "06";

		String SEND_ENCRYPT_EMAIL_FAILED = TAG + "07";

		String RECEIVE_ENCRYPT_EMAIL = TAG + "08";

		String DECRYPT_EMAIL_SUCCESS = TAG + "09";

		String DECRYPT_EMAIL_FAILED = TAG + "0A";// 详情页面解密失败

		/**
		 * This suffix sits out of sequence among its neighbours. The next free one in this group
		 * is "17".
		 */
		String DECRYPT_EMAIL_FAILED2 = TAG + "16";// 列表页面解密失败

		String CLICK_DECRYPT_AGAIN_BUTTON = TAG + "0B";

		String CLICK_COPY_DECRYPT_PASSWORD = TAG + "0C";

		String FORWARD_DECRYPT_EMAIL = TAG + "0D";

		String REPLY_DECRYPT_EMAIL = TAG + "0E";

		String FORWARD_ENCRYPT_EMAIL = TAG + "0F";


		String REPLY_ENCRYPT_EMAIL = TAG + "10";// 回复邮件

		String ENCRYPT_ENTER_VIP_BUY = TAG + "11";// 进入加密会员购买界面

		String ENCRYPT_VIP_BUY_SUCCESS = TAG + "12";

		String ENCRYPT_VIP_BUT_FAILED = TAG + "13";// 购买失败和取消购买
		
		
		String ENCRYPT_ENTER_NEW_MAIL_PAGE_FORWARD = TAG + "14";
		
		String ENCRYPT_ENTER_NEW_MAIL_PAGE_REPLY = TAG + "15";
	}

	public interface FILTER {
		/**
		 * No trailing underscore here either, e.g. "WPSMAIL_FILTER_RULE0A".
		 */
		String TAG = "WPSMAIL_FILTER_RULE";

		String CLICK_ADD_MAILBOX_IN_SETTINGS = TAG + "00";

		String ADD_MAILBOX_IN_SETTINGS_SUCCESS = TAG + "01";

		String ENTER_LOCAL_MAILBOX = TAG + "02";

		String EDIT_LOCAL_MAILBOX = TAG + "03";

		String DELETE_LOCAL_MAILBOX = TAG + "04";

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

		String PERCHASE_VIP_IN_FILTERS_START = TAG + "0F";

		String PERCHASE_OPEN_VIP_IN_FILTERS_SUCCESS = TAG + "10";

		String PERCHASE_OPEN_VIP_IN_FILTERS_FAILURE = TAG + "11";

		String CLICK_FILTERS_INSETTINGS = TAG + "12";

		String PERCHASE_VIP_IN_SETTINGS_START = TAG + "13";

		/**
		 * From here on, declaration order is not suffix order ("15" before "14", "19" before
		 * "18"). Check hex values, not positions, before picking a new one. The next free suffix
		 * is "2D".
		 */
		String PERCHASE_OPEN_VIP_IN_SETTINGS_FAILURE = TAG + "15";

		String PERCHASE_OPEN_VIP_IN_SETTINGS_SUCCESS = TAG + "14";

		String CLICK_FILTERS_IN_LIST = TAG + "17";

		String CLICK_ADD_FILTERS_IN_LIST = TAG + "16";

		String ADD_RULE_FROM = TAG + "19";// 发件人规则

		String ADD_RULE_SUBJECT = TAG + "1A";// 主题规则

		String ADD_RULE_TO = TAG + "18";// 收件人规则

		String ADD_JOIN_OR = TAG + "1C";

		String ADD_JOIN_AND = TAG + "1B";

		String ADD_FIRSET_RULE = TAG + "1D";// 第一个规则删除状态

		String DELETE_RULE = TAG + "1E";

		String CHOOSE_MAILBOX = TAG + "1F";

		String SHOW_ADD_MAILBOX_DIALOG = TAG + "20";

		String CREATE_MAILBOX_SUCCESS = TAG + "21";

		String CLICK_FILTER_FINISH = TAG + "22";

		String EDIT_FILTER = TAG + "23";

		String EDIT_FILTER_DELETE = TAG + "24";

		String EDIT_FILTER_SUCCESS = TAG + "25";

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

	public interface Intelligent_Classification {
		/**
		 * No trailing underscore here either. The next free suffix in this group is "2F".
		 */
		String TAG = "WPSMAIL_Intelligent_Classification";

		String CLICK_SIDEBAR_MEETING = TAG + "00";

		String CLICK_SIDEBAR_EDUCATION = TAG + "01";

		String CLICK_SIDEBAR_BANK = TAG + "02";

		String CLICK_SIDEBAR_TRAVEL = TAG + "03";

		String CLICK_SIDEBAR_JOBS = TAG + "04";

		String CLICK_SIDEBAR_SHOPPING = TAG + "05";

		String CLICK_SIDEBAR_SOCIAL = TAG + "06";

		String CLICK_SIDEBAR_NOTICE = TAG + "07";

		String CLICK_SIDEBAR_OTHER = TAG + "08";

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
		String CLICK_MAILBODY_ACTIONBAR_MORE = TAG + "15";
		String CLICK_MAILBODY_ACTIONBAR_CLASSMAIL = TAG + "16";
		String CLICK_CONTACT_DETAIL_CLASS = TAG + "17";

		/**
		 * Each contact-popup ID is its mail-body-popup ID plus 0x0B, e.g. 0x19 + 0x0B = 0x24.
		 * Mail-body popups use "18" to "22" and contact popups "23" to "2D".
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
		
		String IMPORTANT_MAIL_ADD_DOMAIN=TAG+"2E";

	}



	public interface SKIN {
		String TAG = "WPSMAIL_SKIN_";

		String SKIN_ENTRY_SLIDE = TAG + "00";

		String SKIN_ENTRY_MALL = TAG + "01";

		String SKIN_ITEM_MALL = TAG + "02";

		String SKIN_ITEM_LIST = TAG + "03";

		String SKIN_ITEM_OWN = TAG + "04";

		String SKIN_DETAIL_CREATE = TAG + "05";

		String SKIN_ACTIONBAR_OWN = TAG + "06";

		String SKIN_ACTIONBAR_RESTORE = TAG + "07";

		String SKIN_DETAIL_DOWLOAD = TAG + "08";

		String SKIN_DETAIL_USE = TAG + "09";

		String SKIN_DETAIL_VIPFREE = TAG + "0A";// 非会员限时免费

		String SKIN_DETAIL_EXCHANGE = TAG + "0B";

		String SKIN_DETAIL_USEFREE = TAG + "0C";

		String SKIN_DETAIL_IMAGE = TAG + "0D";

		/**
		 * The eight item-click IDs run consecutively from "0E" to "15", one per position. The next
		 * free suffix in this group is "16".
		 */
		String SKIN_ITEM_CLICK_ONE = TAG + "0E";

		String SKIN_ITEM_CLICK_TWO = TAG + "0F";

		String SKIN_ITEM_CLICK_THREE = TAG + "10";

		String SKIN_ITEM_CLICK_FOUR = TAG + "11";

		String SKIN_ITEM_CLICK_FIVE = TAG + "12";

		String SKIN_ITEM_CLICK_SIX = TAG + "13";

		String SKIN_ITEM_CLICK_SEVEN = TAG + "14";

		String SKIN_ITEM_CLICK_EIGHT = TAG + "15";

	}
}
