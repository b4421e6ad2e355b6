package com.velberia.email.statistics;

/**
 * Fields in these nested interfaces, TAG included, are implicitly public, static and final. TAG
 * plus a string literal is a compile-time constant, so callers get the full string inlined. After
 * changing a TAG or a suffix, recompile every class that uses it. Renaming a constant keeps its
 * event ID, while changing its value changes the ID at every use. Each interface has its own
 * prefix, so equal suffixes in different interfaces still give distinct IDs.
 */
public class EventID {

    // 圈子
    public interface CIRCLE {

        /**
         * Each event ID is this prefix plus a two-character suffix, e.g. ENTER_CIRCLE is
         * "WPSMAIL_CIRCLE_00" and CLICK_VOTE_ITEM_SUCCESS is "WPSMAIL_CIRCLE_0A". Suffixes are not
         * declared in order: 13 and 14, 18 and 19, 1A to 1F, and 21 and 22 are interleaved. After
         * "29" the suffixes continue "30" to "37" and then "38", "39", "3A", "3B", so "2A" to "2F"
         * are unused. Before adding an event, check the whole list so the new suffix matches no
         * existing one, since two constants with the same string cannot be told apart.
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
         * Phone actions use "00" to "04" and web links use "05" and "06". Email actions from the
         * body use "07" to "0C" and the same actions from the header use "0D" to "12", so each
         * action keeps a distinct ID depending on where the link was tapped. The body and header
         * groups do not list their actions in the same suffix order.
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
         * Suffix "02" belongs to CLICK_SWITCH_TO_RIGHT_VIEW and "03" to CLICK_SWITCH_TO_LEFT_VIEW,
         * so declaration order does not follow suffix order here either. Match events by constant,
         * not by position. Suffixes run from "00" to "27" with each used once, so the next free
         * one is "28".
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
         * IDs here run from "WPSMAIL_Z_00" to "WPSMAIL_Z_05", e.g. UNZIP_RAR is "WPSMAIL_Z_02".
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

    public interface MI_BILL {

        /**
         * IDs here run from "WPSMAIL_MB_00" to "WPSMAIL_MB_03". They record the switch being
         * turned on at login, turned on or off in settings, and changed from MiPay.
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
}
