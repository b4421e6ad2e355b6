package com.velberia.pushserver.constant;

public class MIPushConstant {

    // 消息bean命令字段名
    public static String COMMAND = "c1";
    // 消息bean类字段名
    public static String BEAN_CLASS = "c2";
    // 消息bean数据字段名
    public static String BEAN_DATA = "data";

    public static final String NOTIFYMESSAGEID = "nofity_message_id";
    public static final String BUNDLE_KEY = "entity";

    // 没有处理指令 -1
    public interface NoneClass {
        int THIS = -1;
    }

    // 通知信息 1
    public interface NotifyClass {
        int THIS = 1;

        int BOOLEAN_FALSE = 0;
        int BOOLEAN_TRUE = 1;

        // 推送消息Id
        String NOTIFY_ID = "notify_id";

        // 消息标题 string
        String MESSAGE_TITLE = "ti";
        // 消息内容 string
        String MESSAGE_CONTENT = "ct";
        // 消息内声音，1为开启，非1为关闭 integer
        String MESSAGE_SOUND = "s1";
        // 消息震动，1为开启，非1为关闭 integer
        String MESSAGE_VIBRATE = "v1";
        // 消息指示灯，1为开启，非1为关闭 integer
        String MESSAGE_LIGHT = "l1";
        // 消息图标 string
        String MESSAGE_ICON = "i1";
        // 消息点击后的动作
        String MESSAGE_CLICK = "ck";
    }

    // 开关 2
    public interface SwitchClass {
        int THIS = 2;
    }

    // 设置 3
    public interface SettingClass {
        int THIS = 3;

        // 设置方法
        String FUNC = "fc";

        // 参数
        String FUNC_PARAM_TYPE = "tp";
        String FUNC_PARAM_VALUE = "vl";
        String FUNC_PARAM_PROTOCOL = "pr";
        String FUNC_PARAM_ISFORCE = "fe";
        String FUNC_PARAM_VERSION_TYPE = "vt";
        String FUNC_PARAM_EMAILADDRESS = "ea";
        String FUNC_PARAM_DOMAIN = "dm";

        String FUNC_PARAM_EXTPARAM = "ex";

        // 方法码
        int FUNC_COMMONSET = 1; // 常规设置
        int FUNC_ACCOUNTSET = 2; // 账号设置
        int FUNC_EXTENSESET = 3; // 扩展设置
        int FUNC_HIDDENSET = 4; // 隐藏设置
        int FUNC_GMAILPROXY_REFRESH = 5; // 刷新Gmail代理实例
        int FUNC_GMAIL_SWITCH_SERVER = 6; // 切换Gmail同步代理的服务器
        int FUNC_EMAILADDRESS = 7; // 设置邮箱地址
        int FUNC_MOBADS_ENABLE = 8; // 邮箱广告开关
        int FUNC_MOBADS_USE_AGG = 9; // 广告使用AGG策略
        
        // 常规设置项
        int FUNC_COMMON_CONFIRMDELETE = 1; // 确认删除
        int FUNC_COMMON_CONFIRMSEND = 2; // 确认发送
        int FUNC_COMMON_SHOWSENDERIMAGE = 3; // 显示发件人头像
        int FUNC_COMMON_CONVERSATIONLISTSWIPE = 4; // 会话列表滑动操作
        int FUNC_COMMON_SILENCEPERIOD = 5; // 通知免打扰
        int FUNC_COMMON_TOPICMERGE = 6; // 合并主题
        int FUNC_COMMON_EMAILITEMTXTLINESIZE = 7; // 邮件列表条目预览行数
        
        // 账号设置项
        int FUNC_ACCOUNT_NOTIFICATIONSENABLED = 101; // 通知是否开启
        int FUNC_ACCOUNT_NOTIFICATIONVIBRATEENABLED = 102; // 消息通知提醒方式

        // 扩展设置项
        int FUNC_EXTENSE_UNDEFINE = 201;

        // 隐藏设置项
        int FUNC_HIDDEN_UNDEFINE = 301;
    }

    // 富文本 4
    public interface RichTextClass {
        int THIS = 4;

        int WEB = 1; // web view
        int CLASS_FILE = 2; // class file
    }

    // 规则 5
    public interface RuleClass {
        int THIS = 5;
    }

    // 用户提示 6
    public interface ToastClass {
        int THIS = 6;

        // 需要提示的内容
        String MESSAGE_CONTENT = "msg";
    }

    // 对话框 7
    public interface DialogClass {
        int THIS = 7;

        // 对话框是否需要在activity里面 boolean
        // 默认使用Activity 对话框
        String DIALOG_IS_ACTIVITY = "ia";
        // 对话类型，1为Alert，2为自定义，3为网页 integer
        String DIALOG_TYPE = "tp";
        public static final int DIALOG_TYPE_ALERT = 1;
        public static final int DIALOG_TYPE_CUSTOM = 2;
        public static final int DIALOG_TYPE_WEB = 3;
        // if DIALOG_TYPE_ALERT
        String DIALOG_TITLE = "ti"; // 标题 string
        String DIALOG_CONTENT = "ct";// 内容 string
        // if DIALOG_TYPE_CUSTOM
        String DIALOG_CONTENT_URL = "url"; // 地址 string
        // if DIALOG_TYPE_ALERT/DIALOG_TYPE_CUSTOM
        String DIALOG_BUTTON_OK_ONCLICK = "ok";// 点击确定后的动作 string
        String DIALOG_BUTTON_CANCEL_ONCLICK = "cancel"; // 点击取消后的动作 string
    }

    // 网页弹出 8
    public interface WebClass {
        int THIS = 8;

        // 网页的地址 string
        String WEB_URL = "url";
        // 备用网页地址
        String RESERVE_WEB_URL = "reserve";
    }

    // 启动应用 9
    public interface ApplicationClass {
        int THIS = 9;

        // 需要启动的应用包名
        String PACKAGE_NAME = "pkg";
    }

    // 组件 10
    public interface ComponentClass {
        int THIS = 10;

        // intent
        String URI = "uri";
    }

    // 下载 11
    public interface DownloadClass {
        int THIS = 11;

        // 下载地址 string
        String WEB_URL = "url";
    }

    // 推广
    public interface PromotionClass {
        int THIS = 12;

        // 方法
        String FUNC = "fc";

        // 参数
        // 邮件有新的反馈消息
        int FUNC_FEEDBACK_NEW_MESSAGE = 1;
        String FUNC_PARAM_NEW_FEEDBACK_MESSAGE = "nfm";
    }

    // 随身秀 13
    public interface CircleClass {
        int THIS = 13;

        // ID
        String CIRCLEID = "id";
        // 类型
        String TYPE = "tp";
        // 分享url
        String SHARE_URL = "surl";
        // 类型
        String CIRCLETYPE = "ctp";
        // 网页url
        String WEB_URL = "url";
    }

    // 自定义 14
    public interface CustomIntentClass {
        int THIS = 14;

        String INTENT = "intent";
    }

    // 屏幕上方ToastBar 502
    public interface ToastBarClass {
        int THIS = 502;
    }

    // 消息管理 501
    public interface MessageControlClass {
        int THIS = 501;

        // 提交当前消息的topid
        String RUNNING_TOP = "rtp";
        // 当前账号是否在后台，1为开启，非1为关闭 integer
        String RUNNING_BACKGROUND = "rbd";
    }
}
