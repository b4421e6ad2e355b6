package com.velberia.email.statistics;

/**
 * Event ID strings for statistics reporting. Each ID is its group's TAG followed by exactly two
 * characters, so one string names both the group and the event. Two constants in one group must
 * never share a suffix, or their events can no longer be told apart in the collected data.
 */
public class EventID {

    /**
     * Fields of an interface are implicitly public static final, and TAG plus a literal is a
     * constant expression. Each value is therefore copied into the classes that read it at compile
     * time, so after changing a value every user must be recompiled or it keeps sending the old
     * string.
     */
    public interface MAIL_EDIT {
        /**
         * The four TAGs in this file differ at the first letter after the underscore (E, M, P, C).
         * IDs from different groups can never collide even with equal suffixes, e.g. "WPSMAIL_E00"
         * and "WPSMAIL_P00".
         */
        String TAG = "WPSMAIL_E"; // 撰写邮件

        /**
         * Worked example: TAG + "00" gives "WPSMAIL_E00", and CLICK_SEND_BUTTON below gives
         * "WPSMAIL_E02".
         */
        String CLICK_RETURN_BUTTON = TAG + "00"; // 点击返回按钮
        String CLICK_SWITCH_ACCOUNT = TAG + "01"; // 切换账号
        String CLICK_SEND_BUTTON = TAG + "02"; // 点击发送按钮
        String CLICK_ADD_ATTACHMENT = TAG + "04"; // 点击添加附件按钮
        String CLICK_ADD_MEDIA_PICTURE = TAG + "06"; // 从图库选取图片按钮
        String CLICK_ADD_MEDIA_RECORD = TAG + "07"; // 从录音器选取录音按钮
        String CLICK_ADD_MEDIA_CAMERA = TAG + "08"; // 从照相机选取图片或拍照按钮
        String CLICK_ADD_TO_CONTACTS = TAG + "38"; // 添加地址到联系人按钮
        String CLICK_ADD_CC_CONTACTS = TAG + "39"; // 添加抄送联系人按钮
        /**
         * Suffixes do not follow declaration order: CLICK_SAVE is "19", while CLICK_NO_SAVE,
         * declared after it, is "18". Moving lines changes nothing, but changing a suffix changes
         * which event the data shows.
         */
        String CLICK_SAVE = TAG + "19"; // 点击保存按钮
        String CLICK_NO_SAVE = TAG + "18"; // 点击不保存按钮
        /**
         * Suffixes use upper-case A to F. String comparison is case-sensitive, so "1A" and "1a"
         * would count as two different events.
         */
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
         * The WITHOUT-change event is "31" and the WITH-change event on the next line is "30", the
         * reverse of their declaration order. Reports read the suffix, not the position.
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

        /**
         * This ID comes from the same MAIL_EDIT TAG as the click events, so its suffix "3A" must
         * stay distinct from them as well.
         */
        String TYPE0_COUNT_EMAIL_CONTENT_LENGTH = TAG + "3A";//统计邮件正文长度

        /**
         * Send failures are split by transport. SMTP failures use "11" to "13", and EAS failures
         * below use "0A" to "10".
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
         * "3E" and "3F" follow "3D", which SELECT_DROPBOX_FILE uses. Because suffixes are not
         * declared in order, a new suffix must be checked against the whole group, not only the
         * last line.
         */
        String ATTACH_PICTURE_COMPRESS_OFF = TAG + "3F"; //不压缩
    }



    /**
     * In the contact group the TAG "WPSMAIL_MC" is ten characters, so IDs here are twelve long.
     * MAIL_EDIT and PUSH IDs are eleven long.
     */
    public interface CONTACT{
        //联系人
        String TAG = "WPSMAIL_MC";

        String CLICK_DISPLAY_ALL_CONTACTS = TAG + "00"; //选择显示所有联系人
        String CLICK_DISPLAY_PHONEBOOK_CONTACTS = TAG + "01"; //选择显示手机本地联系人
        /**
         * "39" is declared between "01" and "02". This list is grouped by screen, not by suffix.
         */
        String CLICK_DISPLAY_NORMAL_CONTACTS = TAG + "39"; //选择显示普通联系人（联系人列表单账号无此选项）
        String CLICK_MULTI_PHONEBOOK_GROUP = TAG + "02"; //多账号时，选择手机本地联系人分组
        String CLICK_MULTI_NORMAL_GROUP = TAG + "03"; //多账号时，选择普通联系人联系人分组
        String CLICK_SEND_MAIL_BUTTON = TAG + "04"; //点击一键发邮件按钮
        String CHANGE_CONTACT_IMAGE = TAG+"05";//更改联系人头像
        String CLICK_EDIT_PHONE_CONTACT = TAG + "06"; //点击打开手机本地联系人编辑页面
        String CLICK_BACK_LEAVE_EDIT_CONTACT_PAGE = TAG + "07"; //点击返回离开编辑联系人页面
        String ENTER_CONTACT_LIST_PAGE = TAG + "08"; //进入联系人列表
        /**
         * "3A" sits among the "08" and "09" page events. Find the next free suffix by scanning the
         * whole group.
         */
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
        String SET_CONTACT_BLACK = TAG + "19"; //设为黑名单
        String UNSET_CONTACT_BLACK = TAG + "1A"; //取消黑名单
        String SET_CONTACT_VIP = TAG + "1B"; //设为VIP
        String UNSET_CONTACT_VIP = TAG + "1C"; //取消VIP
        String MODIFY_REMARK_NAME = TAG + "1D"; //备注别名
        String CLICK_OTHERS_CONTACT_IMAGE = TAG + "1F"; //查看他人信息页面点击头像
        /**
         * The own-contact image is "1E" and the other-contact image above is "1F", the reverse of
         * declaration order.
         */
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

        /**
         * "2F" is declared after "30". Both belong to the cleanup screen.
         */
        String CLEANUP_CANCEL = TAG + "2F"; //智能分类中点击"取消"按钮

        //标记对话框
        String CLICK_MARK_DIALOG_NORMAL = TAG + "31"; //标记对话框点击标记为普通
        String CLICK_MARK_DIALOG_VIP = TAG + "32"; //标记对话框点击标记为VIP
        String CLICK_MARK_DIALOG_NOTIFY = TAG + "33"; //标记对话框点击标记为通知
        String CLICK_MARK_DIALOG_BLACK = TAG + "34"; //标记对话框点击标记为黑名单
        String CLICK_MARK_DIALOG_CANCEL = TAG + "35"; //标记对话框点击取消

        String CLICK_EDIT_CONTACT_BUTTON = TAG + "36"; //点击编辑联系人按钮

        String CLICK_ACCOUNT_SPINNER = TAG + "38"; //聊天列表多账号时，点击账号转换下拉框

        String ENTER_CONTACT_MESSAGE = TAG + "3F"; //他的邮件留言,聊天列表,进入邮件列表
        String CLICK_ATTACHMENT = TAG + "3C"; //他的邮件留言,聊天列表,点击附件
        String CLICK_COMPOSE_EMAIL = TAG + "3B"; //他的邮件留言,聊天列表,点击撰写邮件
        String CLICK_EDIT = TAG + "3D"; //他的邮件留言,聊天列表,点击编辑
        String CLICK_SEARCH = TAG + "3E"; //他的邮件留言,聊天列表,点击搜索
    }

    /**
     * Push group. The suffixes run "00" to "05" but are declared out of order: the update dialog
     * events "00" to "02" come after "03" to "05".
     */
    public interface PUSH{
        String TAG = "WPSMAIL_P";

        String SEND_NEW_MAIL_TO_MIPUSH_SERVER_SUCCESS = TAG + "04"; //通知小米服务器发送新邮件推送

        String SEND_NEW_MAIL_TO_MIPUSH_SERVER_FAIL = TAG + "05"; //通知小米服务器发送新邮件推送失败

        String MIPUSH_MESSAGE_RECEIVE_NEW_MAIL = TAG + "03"; //小米推送收到新邮件

        // INFO 弹窗, 弹窗出现的次数, 点击"立即更新"的次数, 点击"取消"的次数
        String INFO_DIALOG_NORMAL_UPDATE = TAG + "00"; // 一般更新对话框出现
        /**
         * Following the group comment, "00" counts how often the dialog appears, and "01" and "02"
         * count the two choices made in it.
         */
        String INFO_DIALOG_NORMAL_UPDATE_OK = TAG + "01"; // 一般更新的立即更新
        String INFO_DIALOG_NORMAL_UPDATE_CANCEL = TAG + "02"; // 一般更新的取消
    }

    /**
     * Cloud file group. Its suffixes pass "3F" into "41" to "74" and still stay two characters; no
     * constant here uses "40".
     */
    public interface CLOUD_FILE{
        String TAG = "WPSMAIL_CA"; //云服务初始数据统计序列

        String WEB_LOGIN_SUCCESS = TAG + "00"; // 邮件的后台接口登录成功
        String WEB_LOGIN_FAIL = TAG + "01"; // 邮件的后台接口登录失败
        String API_LOGOUT = TAG + "02"; // 退出登录
        String API_GET_ROAM_FILE_LIST = TAG + "03"; // 获取漫游目录的文件列表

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
         * "20" is declared before "1E" and "1F", which come after it.
         */
        String API_LOGOUT_FAIL = TAG + "20"; // 退出登录的接口调用失败
        String API_GET_FILE_LINK_DOWNLOAD_URL = TAG + "1E"; // 调用文件链接里面的下载地址
        String API_GET_FILE_LINK_DOWNLOAD_URL_FAIL = TAG + "1F"; // 使用文件链接下载地址失败

        String API_UPLOAD_ATTACHMENT_FAIL = TAG + "29"; // 调用上传服务器接口失败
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
         * "6A" is declared among "4E" and "4F", and later IDs jump between the "50", "60" and "70"
         * ranges. Find the highest suffix by scanning the whole group, not the last line.
         */
        String CLICK_CLOUD_MAIL_TAB= TAG+"6A";
        /**
         * "4F" is declared after "6A", which continues the out-of-order run in this group.
         */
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


}
