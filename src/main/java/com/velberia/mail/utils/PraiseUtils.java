/*
 * Reads and writes praise records and the per-message praise count through the content resolver,
 * and decides whether praise features are shown. Server lists arrive either through updatePraises,
 * which replaces every record for one message in a single batch, or through insertPraises, which
 * adds only the records praiseExistInDB cannot find and turns certain types into deletions.
 * Messages are identified by a hash that getMessageHashkey builds from the subject, the sender and
 * the sorted recipients; it is stored as mailHashkey on messages and as emailId on praise rows.
 * The switch checks depend on Utility.isInternational and on account state.
 */
package com.velberia.mail.utils;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Praise;
import com.velberia.email.provider.EmailProvider;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.praise.PraiseNetManager;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.UIProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseUtils {
    /** 域名点赞开关的白名单类型 */
    public static final int DOMAIN_SWITCH_WHITE_LIST = 0;

    /**
     * Shared by all callers; it stays null until setPraiseSwitchInfo stores a list, and it is read
     * by the private domain check.
     */
    private static JSONArray PRAISE_DOMAIN_LIST = null;

    /**
     * 删除Praise表里面的红心数据
     *
     * @param context
     * @param accountKey 账户ID
     */
    public static void deletePraiseByAccount(Context context, long accountKey) {
        // Removes every praise row of the account, with the key bound as a string argument.
        context.getContentResolver().delete(Praise.CONTENT_URI, "accountKey = ? ",
                new String[] {"" + accountKey });
    }

    /**
     * 更新Message的点赞数
     *
     * @param context 上下文对象
     * @param hashkey 哈希key
     * @param count 点赞数
     */
    public static void updateMessagePraiseCount(Context context, long hashkey, int count) {
        ContentValues values = new ContentValues();
        values.put("praiseCount", count);
        // Updates every message row whose mailHashkey equals the hash; if no row matches, nothing
        // changes.
        context.getContentResolver().update(EmailContent.MessageBody.MESSAGE_URI, values, "mailHashkey = ? ",
                new String[] {"" + hashkey });
    }

    /**
     * 更新点赞记录及Message的点赞数
     *
     * @param context 上下文对象
     * @param emailHashKey 哈希Key
     * @param praiseList 针对该条邮件点赞用户的集合
     */
    public static void updatePraises(Context context, long emailHashKey,
            List<Praise> praiseList) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        ContentProviderOperation op;
        selection.append("emailId = ? ");
        // The delete comes first because applyBatch runs operations in list order, so the inserts
        // that follow are kept; with an empty praiseList the message is left with no praise rows.
        op = ContentProviderOperation.newDelete(Praise.CONTENT_URI)
                .withSelection(selection.toString(), new String[] {emailHashKey + "" })
                .build();
        ops.add(op);

        for (Praise praise : praiseList) {
            op = ContentProviderOperation.newInsert(Praise.CONTENT_URI)
                    .withValues(praise.toContentValues()).build();
            ops.add(op);
        }
        // 更新点赞数量
        ContentValues values = new ContentValues();
        // The count is the list size, so after the batch it equals the number of rows just
        // inserted; an empty list sets it to 0.
        values.put("praiseCount", praiseList.size());
        selection.delete(0,selection.length());
        selection.append("mailHashkey = ? ");
        op = ContentProviderOperation.newUpdate(EmailContent.MessageBody.MESSAGE_URI)
                .withValues(values)
                .withSelection(selection.toString(), new String[] {emailHashKey + ""}).build();
        ops.add(op);
        // Failures are only printed and are not passed to the caller.
        try {
            context.getContentResolver().applyBatch(
                    EmailContent.AUTHORITY, ops);
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量插入点赞实体类
     *
     * @param context 上下文对象
     * @param praiseList 点赞实体类集合
     */
    public static void insertPraises(Context context, List<Praise> praiseList) {
        // A null or empty list does nothing, and no resolver call is made.
        if (praiseList != null && praiseList.size() >= 1) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ContentProviderOperation op;
            ContentValues values = new ContentValues();
            for (Praise praise : praiseList) {
                values.clear();
                // Records already stored are skipped, so replaying the same server list adds no
                // duplicates; if the lookup fails, it reports the record as absent and the record
                // is processed.
                if (!praiseExistInDB(context, praise)) {
                    // For the listed types, the record removes every praise row with its messageId
                    // instead of being stored itself.
                    if (praiseTypeDelete(context, praise)) {
                        op = ContentProviderOperation.newDelete(Praise.CONTENT_URI)
                                .withSelection("messageId=?",new String[] {String.valueOf(praise.getMessageID()) })
                                .build();
                    } else {
                        values = praise.toContentValues();
                        op = ContentProviderOperation.newInsert(Praise.CONTENT_URI)
                                .withValues(values).build();
                    }
                    ops.add(op);
                }
            }
            try {
                // ops is empty when every record already exists, and the batch then changes
                // nothing.
                context.getContentResolver().applyBatch(
                        EmailContent.AUTHORITY, ops);
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否是需要删除的类型
     *
     * @param context 上下文对象
     * @param praise 点赞实体类
     * @return true表示是需要删除的类型, false表示不需要删除
     */
    private static boolean praiseTypeDelete(Context context, Praise praise) {
        // Types 18, 24, 34, 44, 54 and 64 return true; any other type returns false.
        int type = praise.getType();
        switch (type) {
            case 18:
            case 24:
            case 34:
            case 44:
            case 54:
            case 64:
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断点赞实体类是否已经存在与DB中
     *
     * @param context 上下文对象
     * @param praise 点赞实体类
     * @return true表示已经存在, false表示还没存在
     */
    private static boolean praiseExistInDB(Context context, Praise praise) {
        Cursor mCursor = null;
        String selection;
        String[] selectionArgs;
        try {
            StringBuilder builder = new StringBuilder();
            // 类型100按发件人和操作人匹配
            if (praise.getType() == 100) {
                builder.append("emailId = ? and ");
                builder.append("sender = ? and ");
                builder.append("operatorEmail = ? ");
                // Sender and operator are lowercased before binding, so a row matches only if it
                // stores exactly that lowercase text.
                selectionArgs = new String[] { Long.toString(praise.getEmailId()),
                        praise.getSender().toLowerCase(), praise.getOperatorEmail().toLowerCase() };
            } else {
                builder.append("accountKey = ? and ");
                builder.append("emailId = ? and ");
                builder.append("messageId = ? and ");
                builder.append("type = ? and ");
                builder.append("operationTime = ? and ");
                builder.append("operatorEmail = ? ");
                selectionArgs = new String[] {String.valueOf(praise.getAccountKey()),
                        Long.toString(praise.getEmailId()), Long.toString(praise.getMessageID()),
                        Integer.toString(praise.getType()),
                        String.valueOf(praise.getOperationTime()),
                        praise.getOperatorEmail().toLowerCase()};
            }
            selection = builder.toString();

            mCursor = context.getContentResolver().query(Praise.CONTENT_URI,
                    new String[] {"_id" }, selection,
                    selectionArgs, null);
            // A null cursor and any exception caught below both report the record as not present.
            if (mCursor == null) {
                return false;
            }
            if (mCursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * 修改红心为已读状态
     *
     * @param context 上下文对象
     * @param emailId 邮件ID
     */
    public static void updatePraiseUnreadState(Context context, int emailId) {
        ContentValues values = new ContentValues();
        // Writes 1 to unread for every praise row of this email.
        values.put("unread", 1);
        context.getContentResolver().update(Praise.CONTENT_URI, values, "emailId = ? ",
                new String[] {"" + emailId });
    }

    /**
     * 修改某个账户下面所有未读为已读状态
     *
     * @param accountKey 账号Key
     * @param context 上下文对象
     */
    public static void updateAccountPraiseUnreadState(long accountKey, Context context) {
        ContentValues values = new ContentValues();
        values.put("unread", 1);
        String selection = "accountKey =? and unread =?";
        // Only rows whose unread is 0 are changed, and they are set to 1.
        String[] selectionArgs = { String.valueOf(accountKey), "0" };
        context.getContentResolver().update(Praise.CONTENT_URI, values, selection,
                selectionArgs);
    }

    /**
     * 根据hashKey获取指定的conversation对象
     *
     * @param context 上下文对象
     * @param emailId 哈希值
     * @return 指定的conversation对象
     */
    public static Conversation getMessageByEmailId(Context context, long emailId) {
        Cursor c = null;
        Cursor cs = null;
        try {
            // The first query finds the message body whose mailHashkey equals emailId; its
            // mailboxKey and id then build the second query.
            c = context.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                    EmailContent.MessageBody.FULL_PROJECTION, "mailHashkey = ? ",
                    new String[] {"" + emailId }, null);
            EmailContent.MessageBody msg = null;
            if (c != null && c.moveToFirst()) {
                msg = EmailContent.getContent(c, EmailContent.MessageBody.class);
            }

            if (msg == null) {
                return null;
            }

            // The UI messages URI for the message's mailbox, with messageKey added as a query
            // parameter, is queried with CONVERSATION_PROJECTION, and its first row becomes the
            // Conversation.
            Uri uri = EmailProvider.uiUri("uimessages", msg.mailboxKey);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("messageKey", String.valueOf(msg.mId));
            cs = context.getContentResolver().query(builder.build(),
                    UIProvider.CONVERSATION_PROJECTION, null, (String[]) null, null);

            if (cs != null && cs.moveToFirst()) {
                return new Conversation(cs);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Both cursors are closed here, whether the method returned early, succeeded or threw.
            if (c != null) {
                c.close();
            }

            if (cs != null) {
                cs.close();
            }
        }
        // Reached when the second query returns no row or when anything threw.
        return null;
    }

    /**
     * 获取指定邮件的点赞用户名
     *
     * @param context 上下文对象
     * @param emailId 邮件ID
     * @return 点赞的用户集合
     */
    public static List<String> getPraiseOperatorByEmailId(Context context, long emailId) {
        List<String> customerList = new ArrayList<>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Praise.CONTENT_URI, Praise.CONTENT_PROJECTION,
                    "emailId = ? ", new String[] { "" + emailId }, null);
            if (c == null) {
                return customerList;
            }
            while (c.moveToNext()) {
                // Column 6 of Praise.CONTENT_PROJECTION is read as the operator name; there is one
                // entry per row in cursor order, and duplicates are kept.
                String operatorName = c.getString(6);
                customerList.add(operatorName);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return customerList;
    }

    /**
     * 获取邮件地址前缀
     *
     * @param mAddress 邮件地址
     * @return 邮件地址前缀
     */
    public static final String getEmailPrefix(String mAddress) {
        String str = "";
        if (!TextUtils.isEmpty(mAddress)) {
            str = mAddress;
            int index = mAddress.indexOf("@");
            if (index > 0) {
                str = mAddress.substring(0, index);
            }
        }
        return str;
    }

    /**
     * 设置点赞开关列表
     *
     * @param array 点赞开关列表
     */
    public static void setPraiseSwitchInfo(JSONArray array) {
        // Stores the array reference as passed; passing null makes the next private domain check
        // ask PraiseNetManager to load the list.
        PRAISE_DOMAIN_LIST = array;
    }

    /**
     * 点赞开关
     *
     * @param domain 域名
     * @param jsonArray 白名单黑名单
     * @return 是否开启
     */
    public static boolean isDomainPraiseSwitchOn(String domain, JSONArray jsonArray) {
        boolean flag = false;
        if (jsonArray == null || domain == null) {
            return flag;
        }
        int len = jsonArray.length();
        // The first entry whose domain matches, ignoring case, decides the result and stops the
        // loop: type 0 gives true and any other type gives false. For example,
        // [{"domain":"a.com","type":1},{"domain":"A.com","type":0}] checked against "a.com" gives
        // false. Entries that do not parse are skipped.
        for (int i = 0; i < len; i++) {
            JSONObject object = null;
            try {
                // optString(i) turns the element into text, which is then parsed again as an
                // object.
                object = new JSONObject(jsonArray.optString(i));
                if (domain.equalsIgnoreCase(object.optString("domain"))) {
                    if (object.optInt("type") == DOMAIN_SWITCH_WHITE_LIST) {
                        flag = true;
                    }
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 是否跟某域名开启了点赞的功能
     *
     * @param domain 域名
     * @return 是否开启
     */
    private static boolean isDomainPraiseSwitchOn(String domain) {
        // When the list is null, PraiseNetManager.initPraiseDomainList is called, and whatever the
        // field holds afterwards is checked; a field that is still null yields false.
        if (PRAISE_DOMAIN_LIST == null) {
            PraiseNetManager.initPraiseDomainList();
        }
        return isDomainPraiseSwitchOn(domain, PRAISE_DOMAIN_LIST);

    }

    /**
     * 是否开启通知栏提示功能
     *
     * @param context 上下文对象
     * @return true表示已经开启，false表示没有开启
     */
    public static boolean isShowNotificationSwitchOn(Context context) {
        return false;
    }

    /**
     * 是否开启统一展示红心消息，即将所有账号的红心消息都合并到全部查看做一并显示
     *
     * @param context 上下文对象
     * @return true表示有已经开启该功能的账户, false表示没有开启该功能
     */
    public static boolean isMergeAccountPraiseSwitchOn(Context context) {
        boolean flag = false;
        // International setups give false. Otherwise the result is true as soon as one account
        // passes isAccountPraiseSwitchOn, and false for an empty account list.
        if (!Utility.isInternational(context)) {
            List<Account> mAccountList = AccountUtils.getAccountList(context);
            for (Account mAccount : mAccountList) {
                if (isAccountPraiseSwitchOn(context, mAccount)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 账号是否开启了点赞功能
     *
     * @param context 上下文对象
     * @param account 账户信息
     * @return true表示开启, false表示没有开启
     */
    public static boolean isAccountPraiseSwitchOn(Context context, Account account) {
        boolean flag = false;
        // True for any non-null, non-virtual account when Utility.isInternational returns false.
        if (!Utility.isInternational(context) && account != null && !account.isVirtualAccount()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 发件人邮箱是否开启了点赞功能
     *
     * @param context 上下文对象
     * @param account 发件人邮箱地址
     * @return true表示开启, false表示没有开启
     */
    public static boolean isEmailPraiseSwitchOn(Context context, String account) {
        boolean flag = false;
        // Any non-empty sender address passes; the address is not otherwise checked.
        if (!Utility.isInternational(context) && !TextUtils.isEmpty(account)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 当前账号下的邮件是否显示点赞功能
     *
     * @param context 上下文对象
     * @param account 账户信息
     * @param fromEmailAddress 发件人邮箱地址
     * @return true表示开启, false表示没有开启
     */
    public static boolean isConversationPraiseOn(Context context, Account account,
            String fromEmailAddress) {
        boolean isAccountOn = isAccountPraiseSwitchOn(context, account);
        boolean isEmailOn = isEmailPraiseSwitchOn(context, fromEmailAddress);
        // Both switches are always evaluated, and both must be true.
        return isAccountOn && isEmailOn;
    }

    /**
     * 获取点赞邮件的哈希Key
     * @param subject 邮件主题
     * @param from 邮件发件人
     * @param to 邮件接收人
     * @param cc 邮件抄送人
     * @return 返回邮件哈希Key, 默认-1
     */
    public static long getMessageHashkey(String subject, String from, String to, String cc) {
        // The subject is added first even when null, because ArrayList accepts null and
        // List.hashCode counts a null element as 0.
        ArrayList<String> totalList = new ArrayList<>();
        totalList.add(subject);
        // 将发件人放在集合里面
        Address fromAddress = Address.unpackFirst(from);
        if (fromAddress != null && fromAddress.getAddress() != null) {
            totalList.add(fromAddress.getAddress().toLowerCase());
        }

        // The set drops recipients that repeat within or across To and Cc once they are
        // lowercased.
        Set<String> set = new HashSet<String>();
        // 将收件人放在集合里面
        Address[] toAddress = Address.unpack(to);
        if (toAddress != null && toAddress.length > 0) {
            for (Address address : toAddress) {
                if (address.getAddress() != null) {
                    set.add(address.getAddress().toLowerCase());
                }
            }
        }
        // 将抄送放人放在集合里面
        Address[] ccAddress = Address.unpack(cc);
        if (ccAddress != null && ccAddress.length > 0) {
            for (Address address : ccAddress) {
                if (address.getAddress() != null) {
                    set.add(address.getAddress().toLowerCase());
                }
            }
        }

        // 对收件人和抄送人进行排序
        ArrayList<String> toCcList = new ArrayList<String>();
        toCcList.addAll(set);
        // Sorting makes the hash independent of recipient order and case. For example, c@y and b@y
        // in To with B@y in Cc give the same list as b@y in To with c@y in Cc: [subject, sender,
        // "b@y", "c@y"].
        Collections.sort(toCcList);

        totalList.addAll(toCcList);
        // List.hashCode folds the element hashes in order (31 * h + e), so the positions of
        // subject and sender matter; the int result is widened to long.
        return totalList.size() > 0 ? totalList.hashCode() : -1;
    }
}
