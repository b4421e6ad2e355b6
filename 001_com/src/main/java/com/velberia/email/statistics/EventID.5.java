package com.velberia.email.statistics;

/**
 * Holds the statistics event IDs, grouped by feature into nested interfaces. Every field in an
 * interface is implicitly public static final. Each string ID is its group's TAG followed by a
 * two-character suffix, so "WPSMAIL_GROUP_" + "03" is reported as "WPSMAIL_GROUP_03". The suffixes
 * count in hexadecimal style, so "0A" comes after "09" and "10" after "0F". Within one group a
 * suffix must not repeat, or two events would send the same string and could not be told apart.
 * Because every value is a compile-time constant, the compiler copies it into the code that uses
 * it, so changing a value only takes effect where that code is recompiled. OTHER_EXCEPTION_TYPE is
 * the one group with int codes instead of TAG-based strings.
 */
public class EventID {
    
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
         * Tap on the button that starts creating a new local group, sent as "WPSMAIL_GROUP_00".
         * Group suffixes run without gaps from "00" to "07".
         */
        String CLICK_NEW_GROUP_BUTTON = TAG + "00";
    	
        /**
         * A new local group was created, sent as "WPSMAIL_GROUP_01".
         */
        String CREATE_GROUP_SUCCESS = TAG + "01";
    	
        /**
         * The members of an existing group were edited, sent as "WPSMAIL_GROUP_02".
         */
        String EDIT_GROUP_MEMBER_SUCCESS = TAG + "02";
    	
        /**
         * A group was renamed, sent as "WPSMAIL_GROUP_03".
         */
        String EDIT_GROUP_NAME_SUCCESS = TAG + "03";
    	
        /**
         * The edits to a group were saved, sent as "WPSMAIL_GROUP_04". This event is separate from
         * the member and name events above, so one editing session can report more than one ID.
         */
        String SAVE_EDITING_GROUP_SUCCESS = TAG + "04";
        
        /**
         * A group was deleted, sent as "WPSMAIL_GROUP_05".
         */
        String DELETE_GROUP_SUCCESS = TAG + "05";
        
        /**
         * A group was used as the recipients of a mail, sent as "WPSMAIL_GROUP_06".
         */
        String USE_GROUP_FOR_SENDING_MAIL = TAG + "06";
        
        /**
         * A group was used for the circle feature, sent as "WPSMAIL_GROUP_07". A new event in this
         * group would take "08" to keep the suffixes unique.
         */
        String USE_GROUP_FOR_CIRCLE = TAG + "07";
	}
    
    /**
     * 点赞 奖励 功能相关
     */
    public interface PRAISE {
        //所有的点赞功能相关的tag
        String TAG = "WPSMAIL_PRA_";

        /**
         * The praise list page was entered, sent as "WPSMAIL_PRA_00". It is paired with
         * EXIT_PRAISE_LIST_PAGE, so the two IDs together mark one visit.
         */
        String ENTER_PRAISE_LIST_PAGE = TAG + "00";
    	
        /**
         * The praise list page was left, sent as "WPSMAIL_PRA_01".
         */
        String EXIT_PRAISE_LIST_PAGE = TAG + "01";
    	
        /**
         * Tap that opens the praise list view, sent as "WPSMAIL_PRA_02".
         */
        String CLICK_OPEN_PRAISE_LIST_VIEW = TAG + "02";
    	
        /**
         * Tap on the praise view itself, sent as "WPSMAIL_PRA_03".
         */
        String CLICK_PRAISE_VIEW = TAG + "03";
    	
        /**
         * A new praise arrived, sent as "WPSMAIL_PRA_04".
         */
        String RECEIVE_NEW_PRAISE = TAG + "04";
    	
        /**
         * Tap on a praise that opened its conversation, sent as "WPSMAIL_PRA_05". The failed case
         * uses its own ID, CLICK_FIND_CONVERSATION_FAILED.
         */
        String CLICK_INTO_CONVERSATION_SUCCESS = TAG + "05";
    
        /**
         * Tap on a praise whose conversation could not be found, sent as "WPSMAIL_PRA_06".
         */
        String CLICK_FIND_CONVERSATION_FAILED = TAG + "06";
    	
        /**
         * The conversation was opened from the toast bar, sent as "WPSMAIL_PRA_07". A new event in
         * this group would take "08".
         */
        String CLICK_TOAST_BAR_INTO_CONVERSATION = TAG + "07";
    }
}
