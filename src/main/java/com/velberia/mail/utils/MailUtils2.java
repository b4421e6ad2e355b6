package com.velberia.mail.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageExt;
import com.android.emailcommon.provider.MessageExtView;
import com.android.emailcommon.provider.MessageMarkCategory;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.MailFilterActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.provider.CachedContact;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.ContactProjections;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.mail.Contact;
import com.velberia.emailcommon.mail.MailAddress2;
import com.velberia.emailcommon.utility.AddressParser;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.ex.chips.RecipientEntry;
import com.velberia.mail.avatar.MailCacheHelper;
import com.velberia.mail.avatar.NameInitials;
import com.velberia.mail.classification.ClassificationManager;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.protos.FilterContent;
import com.velberia.wpsaccount.account.AccountManager2;
import com.tencent.mm.sdk.platformtools.SyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailUtils2 {
    private static final Pattern numberPrefixPattern;
    private static final Pattern emailPattern;
    private static HashMap<String, CachedContact> vipOrBlackCache;
    private static final Uri emailContentUri;
    private static HashMap<String, String> nameCache;

    protected static class ContactInfo {
        public final boolean stranger;
        public final String name;
        public final String email;
        public final int type;
        public final String photoUri;
        public final long id;
        public final String lookupKey;
        public final long sizeLimit;
        public final int maxCount;
    
        public ContactInfo(long dataId, String displayName, String emailAddress, boolean stranger) {
            this.name = displayName;
            this.email = emailAddress;
            this.type = 0;
            this.photoUri = null;
            this.id = dataId;
            this.sizeLimit = 1024L;
            this.lookupKey = null;
            this.maxCount = 40;
            this.stranger = stranger;
        }
    }

    static {
        numberPrefixPattern = Pattern.compile("^\\d+-{1}.*");
        emailPattern = Pattern.compile("[^\\s@]+@([^\\s@\\.]+\\.)+[a-zA-Z][a-zA-Z][a-zA-Z]*");
        emailContentUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        nameCache = new HashMap<>();
    }

    public static void setVipOrBlackCache(HashMap<String, CachedContact> cache) {
        vipOrBlackCache = cache;
    }

    public static void cacheContactName(String key, String displayName) {
        nameCache.put(key, displayName);
    }

    public static HashMap<String, CachedContact> getVipOrBlackCache(Context context) {
        if (vipOrBlackCache == null) {
            loadVipOrBlackCache(context);
        }
        return vipOrBlackCache;
    }

    public static void loadVipOrBlackCache(Context context) {
        HashMap<String, CachedContact> cache = new HashMap<>();
        Cursor cursor = context.getContentResolver().query(ContactDataProvider.crowdsourcingUri, ContactProjections.ContactDataColumns.dataProjection, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            CachedContact contact = new CachedContact(cursor);
            if (!TextUtils.isEmpty(contact.getKey())) {
                cache.put(contact.getKey(), contact);
            }
        }
        setVipOrBlackCache(cache);
        if (cursor != null) {
            cursor.close();
        }
    }

    public static int getVipState(Context context, String mEmail, String email) {
        int result = -1;
        if (context != null && !TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(email)) {
            Integer[] contact = getVipEntry(context, mEmail, email);
            if (contact != null && contact.length != 0) {
                result = contact[0];
            }
        }
        return result;
    }

    public static boolean isBlacklisted(Context context, String mEmail, String email) {
        return getVipState(context, mEmail, email) == 2;
    }

    public static Integer[] getVipEntry(Context context, String mEmail, String email) {
        Integer[] contact = null;
        if (context != null && !TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(email)) {
            String key = buildKey(mEmail, email);
            if (!TextUtils.isEmpty(key)) {
                Map<String, Integer[]> map = getVipOrBlackMap();
                if (map != null && !map.isEmpty() && (contact = map.get(key)) != null && contact.length != 0) {
                    return contact;
                }
            }
        }
        return null;
    }

    public static Map<String, Integer[]> getVipOrBlackMap() {
        return EmailApplication.getInstance().getEmailVipOrBlack();
    }

    public static boolean isVip(Context context, String mEmail, String email) {
        if (!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mEmail)) {
            if (1 == getVipState(context, mEmail.trim(), email)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static int getMarkType(String mEmail, String email) {
        int localMark = getLocalMark2(mEmail, email);
        if (localMark == -1) {
            localMark = EmailApplication.getInstance().getLocalMark4Con(mEmail, email);
            if (localMark == -1) {
                if (MailCacheHelper.hasSpecialMark(mEmail)) {
                    localMark = getAddressSpecialMark(mEmail);
                } else if (MailCacheHelper.isDefaultVip(mEmail)) {
                    localMark = 1;
                } else {
                    localMark = 0;
                }
            }
        }
        return localMark;
    }

    public static int getLocalMarkOrDefault(String mEmail, String email) {
        int localMark = getLocalMark2(mEmail, email);
        if (localMark == -1) {
            localMark = EmailApplication.getInstance().getLocalMark4Con(mEmail, email);
            if (localMark == -1) {
                localMark = 0;
            }
        }
        return localMark;
    }

    public static int getAddressSpecialMark(String mEmail) {
        if (!TextUtils.isEmpty(mEmail)) {
            List<MailAddress2> addresses = MailCacheHelper.getSpecialMarkMap().get(mEmail.toLowerCase());
            for (MailAddress2 item : addresses) {
                if (item != null && isKnownMarkValue(item.getMarkType())) {
                    return mapMarkCodeUp(item.getMarkType());
                }
            }
        }
        return 0;
    }

    public static boolean isKnownMarkValue(int value) {
        boolean exists = false;
        for (int i = 0; i < ContactProjections.ContactDataColumns.dataTypeIds.length; ++i) {
            if (ContactProjections.ContactDataColumns.dataTypeIds[i] == value) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    public static int mapMarkCodeUp(int code) {
        if (code == 101) {
            code = 9;
        } else if (code == 102) {
            code = 11;
        } else if (code == 103) {
            code = 5;
        } else if (code == 104) {
            code = 6;
        } else if (code == 105) {
            code = 7;
        } else if (code == 106) {
            code = 8;
        }
        return code;
    }

    public static int mapMarkCodeDown(int code) {
        if (code == 9) {
            code = 1;
        } else if (code == 10) {
            code = 2;
        } else if (code == 11) {
            code = 3;
        }
        return code;
    }

    public static int getContactDirty2(String mEmail, String email) {
        return EmailApplication.getInstance().getContactDirty(mEmail, email);
    }

    public static boolean isDirtyPending(String mEmail, String email) {
        return getContactDirty2(mEmail, email) != 3 && getContactDirty2(mEmail, email) != 2;
    }

    public static int getLocalMark2(String mEmail, String email) {
        return EmailApplication.getInstance().getLocalMark(mEmail, email);
    }

    public static int updateVipOrBlack(Context context, Account account, String name, String address, int oldMark, int newMark, int markFlags, int markLevel, boolean setDirty) {
        return (Integer) new VipBlackTask(context, account, name, address, oldMark, newMark, markFlags, markLevel, setDirty).run();
    }

    public static ArrayList<ContentProviderOperation> buildMarkOperations(Account account, String address) {
        return buildMarkFlagOperations(account, address, 1, -1);
    }

    public static ArrayList<ContentProviderOperation> buildMarkOperationsOfType(Account account, String address, int markType) {
        return buildMarkFlagOperations(account, address, markType, -1);
    }

    public static ArrayList<ContentProviderOperation> buildUnmarkOperations(Account account, String mEmail) {
        return buildMarkFlagOperations(account, mEmail, 0, -1);
    }

    public static ContentProviderOperation buildMoveToMailboxOperation(Context context, Account account, String mEmail) {
        long mailboxKey = Mailbox.findMailboxOfType(EmailApplication.getInstance(), account.getAccountId(), 7);
        if (mailboxKey == -1L) {
            mailboxKey = Mailbox.findMailboxOfType(EmailApplication.getInstance(), account.getAccountId(), 6);
        }
        StringBuilder longIds = new StringBuilder();
        Uri contentUri = EmailContent.MessageBody.MESSAGE_URI;
        String str = "mailboxKey <> ? AND accountKey=? AND " + String.format("(lower(%s) like '%%<%s>%%'  escape '/'  or lower(%s)='%s') ", "fromList", ToastUtils.escapeLike(mEmail), "fromList", ToastUtils.escapeSql(mEmail));
        String mailboxKeyStr = String.valueOf(mailboxKey);
        String accountKeyStr = String.valueOf(account.getAccountId());
        String[] projection = new String[]{mailboxKeyStr, accountKeyStr};
        long topConversationId = 0;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri,
                    new String[]{"_id"}, str, projection, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    longIds.append(cursor.getLong(0));
                    longIds.append(',');
                }
                if (longIds.length() >= 1) {
                    longIds.setLength(longIds.length() - 1);
                }
                cursor.moveToFirst();
                topConversationId = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Uri moveConversationUri = EmailProvider.uiUri("uimessage", topConversationId).buildUpon().appendQueryParameter("ids", longIds.toString()).build();
        ContentValues values = new ContentValues();
        values.put("mailboxKey", Long.valueOf(mailboxKey));
        return ContentProviderOperation.newUpdate(moveConversationUri).withValues(values).build();
    }

    public static ContentProviderOperation buildMoveToInboxOperation(Context context, Account account, String mEmail) {
        long targetMailboxKey = Mailbox.findMailboxOfType(EmailApplication.getInstance(), account.getAccountId(), 0);
        long sourceMailboxKey = Mailbox.findMailboxOfType(EmailApplication.getInstance(), account.getAccountId(), 7);
        StringBuilder longIds = new StringBuilder();
        Uri contentUri = EmailContent.MessageBody.MESSAGE_URI;
        String str = "mailboxKey = ? AND accountKey=? AND " + String.format("(lower(%s) like '%%<%s>%%'  escape '/'  or lower(%s)='%s') ", "fromList", ToastUtils.escapeLike(mEmail), "fromList", ToastUtils.escapeSql(mEmail));
        String mailboxKeyStr = String.valueOf(sourceMailboxKey);
        String accountKeyStr = String.valueOf(account.getAccountId());
        String[] projection = new String[]{mailboxKeyStr, accountKeyStr};
        Cursor cursor = null;
        long topConversationId = 0;
        try {
            cursor = context.getContentResolver().query(contentUri, new String[]{"_id"}, str, projection, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    longIds.append(cursor.getLong(0));
                    longIds.append(',');
                }
                if (longIds.length() >= 1) {
                    longIds.setLength(longIds.length() - 1);
                }
                cursor.moveToFirst();
                topConversationId = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Uri moveConversationUri = EmailProvider.uiUri("uimessage", topConversationId).buildUpon().appendQueryParameter("ids", longIds.toString()).build();
        ContentValues values = new ContentValues();
        values.put("mailboxKey", Long.valueOf(targetMailboxKey));
        return ContentProviderOperation.newUpdate(moveConversationUri).withValues(values).build();
    }

    public static boolean isFilteredMark(String mEmail, String email) {
        int localMark = getLocalMark2(mEmail, email);
        return isLabelMark(localMark) || MailCacheHelper.hasSpecialMark(mEmail) && localMark == -1;
    }

    public static boolean isLabelMark(int mark) {
        switch (mark) {
            default :
                return false;
            case 4 :
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return true;
        }
    }

    /** A crowd mark (101..106) that maps to one of the ad classes. */
    public static boolean isAdMarkType(int markType) {
        return isLabelMark(mapMarkCodeUp(markType));
    }

    public static boolean isFilterFlagCode(int mark) {
        switch (mark) {
            default:
                return false;
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
                return true;
        }
    }

    public static int getMarkForAddress(String mEmail, String email) {
        if (MailCacheHelper.hasSpecialMark(mEmail)) {
            int level = getAddressSpecialMark(mEmail);
            if (level != 0) {
                return level;
            }
        }
        return getMarkByKey(email);
    }

    public static int getMarkByKey(String mEmail) {
        ClassificationManager manager = ClassificationManager.getInstance(EmailApplication.getInstance());
        int v = manager.classify(mEmail);
        return mapMarkCodeUp(v);
    }

    public static String joinFilterTypes() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ContactProjections.HeaderIconResources.contactTypeIds.length; ++i) {
            sb.append(ContactProjections.HeaderIconResources.contactTypeIds[i]);
            if (i != ContactProjections.HeaderIconResources.contactTypeIds.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static String joinMarkValues() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ContactProjections.ContactDataColumns.dataTypeIds.length; ++i) {
            sb.append(ContactProjections.ContactDataColumns.dataTypeIds[i]);
            if (i != ContactProjections.ContactDataColumns.dataTypeIds.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static boolean isSpecialContact(String mEmail, String address) {
        int localMark = getLocalMark2(mEmail, address);
        if (!isLabelMark(localMark) && (!MailCacheHelper.hasSpecialMark(mEmail) || localMark != -1)) {
            int sec = EmailApplication.getInstance().getLocalMark4Con(mEmail, address);
            return isLabelMark(sec) || sec == 3;
        }
        return true;
    }

    public static boolean isBlacklistCandidate(String mEmail, String address) {
        int sec = EmailApplication.getInstance().getLocalMark4Con(mEmail, address);
        return (isLabelMark(sec) || sec == 3 || sec == -1) && MailCacheHelper.hasSpecialMark(mEmail);
    }

    public static boolean isNotifyMarked(String mEmail, String address) {
        if (!(TextUtils.isEmpty(mEmail) || TextUtils.isEmpty(address)
                || mEmail.toLowerCase().equals(address.toLowerCase()))) {
            int v = getLocalMark2(mEmail, address);
            if (v == 1 || (MailCacheHelper.isDefaultVip(mEmail) && v == -1)) {
                return true;
            }
            if (EmailApplication.getInstance().getLocalMark4Con(mEmail, address) == 1) {
                return true;
            }
        }
        return false;
    }

    public static SenderInfo queryContactInfo(Context context, String normalizedContactEmail, String userAccountEmail) {
        Cursor cursor = null;
        StringBuilder selection = new StringBuilder();
        selection.append("email");
        selection.append("=? COLLATE NOCASE");
        if (!TextUtils.isEmpty(userAccountEmail)) {
            selection.append(" and ");
            selection.append("myemail");
            selection.append("=? COLLATE NOCASE");
        }
        try {
            if (!TextUtils.isEmpty(userAccountEmail)) {
                cursor = context.getContentResolver().query(ContactDataProvider.contactUri, ContactProjections.ContactColumns.projection, selection.toString(), new String[]{normalizedContactEmail, userAccountEmail}, null);
            } else {
                cursor = context.getContentResolver().query(ContactDataProvider.contactUri, ContactProjections.ContactColumns.projection, selection.toString(), new String[]{normalizedContactEmail}, null);
            }
            if (cursor != null && cursor.moveToNext()) {
                int type = cursor.getInt(0);
                int contactId = cursor.getInt(3);
                int dirty = cursor.getInt(13);
                String displayName = cursor.getString(7);
                String photoUri = cursor.getString(1);
                return new SenderInfo(type, contactId, dirty, displayName, photoUri);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean hasPendingContact(Context context, String normalizedEmail, String userEmail) {
        // Looks for a contact row of this pair with dirty != 3 that is not marked as a stranger.
        boolean hasDirty = false;
        String[] whereArgs = {normalizedEmail.toLowerCase(), userEmail.toLowerCase()};
        StringBuffer selectionBuf = new StringBuffer();
        selectionBuf.append("email").append("=? COLLATE NOCASE")
                .append(" and ")
                .append("myemail").append("=? COLLATE NOCASE")
                .append(" and ")
                .append("dirty").append("!=").append(3)
                .append(" and ")
                .append("stranger").append("!=1");
        Cursor ret = context.getContentResolver().query(ContactDataProvider.contactUri, null, selectionBuf.toString(), whereArgs, null);
        if (ret != null) {
            hasDirty = ret.getCount() > 0;
            ret.close();
        }
        return hasDirty;
    }

    private static RecipientEntry toChipContact(ContactInfo contactInfo) {
        List<Long> reusables = new LinkedHashMap<Long, List<Long>>().get(contactInfo.id);
        return RecipientEntry.constructSecondLevelEntry(contactInfo.name, contactInfo.maxCount, contactInfo.email, contactInfo.type, contactInfo.photoUri, contactInfo.id, contactInfo.sizeLimit, contactInfo.lookupKey, true, contactInfo.stranger);
    }

    public static ArrayList<EmailSmallBean> parseAddressList(String addrList) {
        ContactDataProvider.log("the info is " + addrList);
        if (addrList.trim().length() < 4) {
            return new ArrayList<>();
        }
        ArrayList<EmailSmallBean> addresses = new ArrayList<>();
        for (Rfc822Token addr : Rfc822Tokenizer.tokenize(addrList)) {
            try {
                String address = addr.getAddress();
                String name = addr.getName();
                if (name == null || name.trim().isEmpty()) {
                    name = addr.getAddress();
                }
                String trimmedName = PathUtils.trimFullWidth(name);
                addresses.add(new EmailSmallBean(address, trimmedName));
            } catch (Exception ignore) {

            }
        }
        return addresses;
    }

    public static RecipientEntry findChipByName(Context context, String nameInfo) {
        RecipientEntry chip = null;
        ArrayList<EmailSmallBean> parsed = parseAddressList(nameInfo);
        EmailSmallBean email = parsed.isEmpty() ? null : parsed.get(0);
        if (email != null) {
            String name = email.name;
            Cursor cursor = context.getContentResolver().query(ContactDataProvider.contactUri, new String[]{"_id", "email"}, "name = ?", new String[]{name}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String validEmail = cursor.getString(cursor.getColumnIndex("email"));
                    final long dataId = cursor.getLong(cursor.getColumnIndex("_id"));
                    cursor.close();
                    chip = toChipContact(new ContactInfo(dataId, name, validEmail, false));
                } else
                    cursor.close();
            }
        }
        return chip;
    }

    public static RecipientEntry makeChipFromBean(Context context, EmailSmallBean info) {
        RecipientEntry contact;
        if (info == null) {
            contact = null;
        } else {
            long randomId = (long) (Math.random() * 1000 + 1000);
            if (info.id == 0)
                info.id = randomId;
            contact = toChipContact(new ContactInfo(info.id, info.name, info.email, false));
        }
        return contact;
    }

    public static Cursor queryContacts(Context context, String query, String user) {
        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        Uri contactUri = ContactDataProvider.sqlUri;
        ContentResolver cr = context.getContentResolver();
        if (!TextUtils.isEmpty(user)) {
            if (!TextUtils.isEmpty(query))
                contactUri = contactUri.buildUpon().appendQueryParameter("filter", query).build();
            return cr.query(contactUri.buildUpon()
                    .appendQueryParameter("myemail", user).build()
                    .buildUpon().appendQueryParameter("includepb", Boolean.TRUE.toString()).build()
                    , columns, selection, selectionArgs, null);
        }
        return cr.query(contactUri, columns, selection, selectionArgs, null);
    }

    public static long getAccountIdByEmail(Context context, String email) {
        long id = 0;
        for (Account acct : AccountUtils.getAccounts(context)) {
            if (acct.getEmailAddress().equalsIgnoreCase(email)) {
                id = acct.getAccountId();
                break;
            }
        }
        return id;
    }

    public static String getEmailByAccountId(Context context, String id) {
        for (Account acct : AccountUtils.getAccounts(context)) {
            if (String.valueOf(acct.getAccountId()).equals(id)) {
                return acct.getEmailAddress();
            }
        }
        return null;
    }

    public static String getDisplayName(String contactEmail, String myEmail, String impotance, Context context) {
        String name = "";
        if (!TextUtils.isEmpty(contactEmail)) {
            String key = contactEmail.toLowerCase();
            if (myEmail != null)
                key = key + myEmail.toLowerCase();
            name = nameCache.get(key);
            if (name == null) {
                name = lookupContactName(contactEmail.toLowerCase(), myEmail, context);
                if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(impotance)) {
                    LogUtils.i("Email", "getContactNameByEmail from contact table failed and use mimeDecode for %s", new Object[] { impotance });
                    LogUtils.i("Email", "getContactNameByEmail sendEmail for %s", new Object[] { contactEmail });
                    name = AddressParser.mimeDecode(impotance);
                    if (!TextUtils.isEmpty(name))
                            nameCache.put(key, name);
                }
            }
        }
        return name;
    }

    public static String lookupContactName(String contactEmail, String mEmail, Context context) {
        String key = contactEmail.toLowerCase();
        if (mEmail != null) {
            mEmail = mEmail.toLowerCase();
            key = key + mEmail;
        }
        String name = nameCache.get(key);
        if (name == null) {
            String selection;
            String[] selectionArray;
            if (mEmail == null) {
                selection = "email=? COLLATE NOCASE";
                selectionArray = new String[] { contactEmail };
            } else {
                selection = "email=? COLLATE NOCASE and myemail=? COLLATE NOCASE";
                selectionArray = new String[] { contactEmail, mEmail };
            }
            final Cursor contact = context.getContentResolver().query(ContactDataProvider.contactUri, new String[] { "name" }, selection, selectionArray, null);
            if (contact != null)
                try {
                    if (contact.moveToNext()) {
                        name = contact.getString(0);
                        name = PathUtils.trimFullWidth(name);
                    }
                } finally {
                    contact.close();
                }
            if (name == null) {
                if (contactEmail.contains("@")) {
                    String[] names = contactEmail.split("@");
                    name = names[0];
                } else {
                    name = "";
                }
            } else if (!name.isEmpty()) {
                nameCache.put(key, name);
            }
        }
        return name;
    }

    public static void upsertContact(Context context, String contactEmail, String displayName, long timeStamp) {
        String toEmail = contactEmail.toLowerCase();
        int dirtyValue = 0;
        Cursor cursor = null;
        String[] whereArgs = {toEmail, toEmail};
        StringBuffer selectionBuf = new StringBuffer();
        selectionBuf.append("email").append("=? COLLATE NOCASE and ");
        selectionBuf.append("myemail").append("=? COLLATE NOCASE");
        boolean exists = false;
        try {
            Uri uri = ContactDataProvider.contactUri;
            ContentResolver cr = context.getContentResolver();
            String selection = selectionBuf.toString();
            cursor = cr.query(uri, ContactProjections.ContactColumns.projection, selection, whereArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                exists = true;
                dirtyValue = cursor.getInt(16);
            }
        } catch (Exception e) {
            dirtyValue = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put("timeStamp", Long.valueOf(timeStamp));
        values.put("email", toEmail);
        values.put("myemail", toEmail);
        values.put("name", displayName);
        if (!exists) {
            values.put("blacklist", Integer.valueOf(2));
            values.put("dirty", Integer.valueOf(2));
            context.getContentResolver().insert(ContactDataProvider.contactUri, values);
        } else {
            if (dirtyValue > 0)
                values.put("dirty", Integer.valueOf(dirtyValue));
            context.getContentResolver().update(ContactDataProvider.contactUri, values, "email=? COLLATE NOCASE and myemail=? COLLATE NOCASE", new String[] { toEmail, toEmail });
        }
        nameCache.put(toEmail + toEmail, displayName);
    }

    public static String stripBracketSuffix(String original, int mode) {
        String name;
        if (TextUtils.isEmpty(original))
            name = "";
        else
            name = original;
        try {
            switch (mode) {
                case 1:
                    final int b2 = name.indexOf("[");
                    if (b2 > 0) {
                        name = name.substring(0, b2);
                    }
                    break;
                default:
                    final int b = name.indexOf("[");
                    final int e = name.indexOf("]");
                    if (b > -1 && e > 1 && e > b + 1) {
                        String inner = name.substring(b + 1, e);
                        final char c = inner.charAt(0);
                        // The whole name is kept when the bracketed part starts with an ASCII character
                        if (!(c > '\u0001' && c < '\u0080')) {
                            name = inner;
                        }
                    }
                    break;
            }
        }
        catch (Exception ex) {}
        return name;
    }

    public static void collectContactsFromMessage(ContentValues messageValues, Context context, String myEmail, boolean updateWeight, boolean saveRecipients) {
        String from = AddressParser.mimeDecode(messageValues.getAsString("fromList"));
        String cc = AddressParser.mimeDecode(messageValues.getAsString("ccList"));
        long timeStamp = messageValues.getAsLong("timeStamp");
        String bcc = AddressParser.mimeDecode(messageValues.getAsString("bccList"));
        String to = AddressParser.mimeDecode(messageValues.getAsString("toList"));
        parseAddressList(from);
        ArrayList<EmailSmallBean> ccBeans = parseAddressList(cc);
        parseAddressList(bcc);
        ArrayList<EmailSmallBean> toBeans = parseAddressList(to);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        if (saveRecipients) {
            queueBeans(context, ccBeans, myEmail, timeStamp, updateWeight, ops);
            queueBeans(context, toBeans, myEmail, timeStamp, updateWeight, ops);
        }
        if (!ops.isEmpty()) {
            try {
                context.getContentResolver().applyBatch(ContactDataProvider.authority, ops);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ops.clear();
        }
    }

    // Returns true when no contact row exists yet and the caller should insert one.
    private static boolean upsertSmallBean(Context context, EmailSmallBean bean, String myEmail, long timeStamp, boolean updateWeight, ArrayList<ContentProviderOperation> ops) {
        boolean ret;
        int blackValue = -1;
        int atIndex = bean.email.indexOf(64);
        String domain = bean.email.substring(atIndex + 1);
        String key = bean.email.toLowerCase() + myEmail.toLowerCase();
        HashMap<String, CachedContact> cache = getVipOrBlackCache(context);
        // false when the cached entry of this address asks for its local part as the name
        boolean isEmail = true;
        if (cache != null && cache.size() > 0) {
            CachedContact contact = cache.get(bean.email);
            if (contact != null) {
                if (contact.getType() == 0)
                    isEmail = false;
            } else {
                contact = cache.get(domain);
                if (contact != null && contact.getType() == 1) {
                    blackValue = Integer.parseInt(contact.getValue());
                }
            }
        }
        Cursor cursor = null;
        try {
            String name;
            ContentValues values;
            ContentProviderOperation.Builder builder;
            String[] whereArgs = {bean.email.toLowerCase(), myEmail.toLowerCase()};
            StringBuffer selectionBuf = new StringBuffer();
            selectionBuf.append("email").append("=? COLLATE NOCASE and ");
            selectionBuf.append("myemail").append("=? COLLATE NOCASE");
            cursor = context.getContentResolver().query(ContactDataProvider.contactUri, ContactProjections.ContactColumns.projection, selectionBuf.toString(), whereArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                ret = false;
                if (!isEmail) {
                    name = bean.email.substring(0, atIndex);
                    if (!name.equals(cursor.getString(1))) {
                        queueNameUpdate(context, name, bean.email.toLowerCase(), ops);
                        nameCache.put(key, name);
                    }
                } else {
                    long weight = cursor.getLong(5) + 1L;
                    int dirtyValue = cursor.getInt(16);
                    name = stripBracketSuffix(bean.name, blackValue);
                    name = resolveDisplayName(name, bean.email);
                    String tmp = cursor.getString(1);
                    if (name.equals(tmp)) {
                        values = new ContentValues();
                        values.put("lastTimestamp", Long.valueOf(timeStamp));
                        values.put("stranger", 0);
                        values.put("dirty", dirtyValue);
                        if (updateWeight)
                            values.put("weight", Long.valueOf(weight));
                        builder = ContentProviderOperation.newUpdate(ContactDataProvider.contactUri);
                        builder.withSelection("email=? COLLATE NOCASE and myemail=? COLLATE NOCASE AND dirty NOT IN (?, ?)", new String[] { bean.email, myEmail, String.valueOf(2), String.valueOf(3) });
                        builder.withValues(values);
                        ops.add(builder.build());
                        nameCache.put(key, name);
                    } else {
                        if (tmp == null || classifyFirstChar(name) <= classifyFirstChar(tmp)) {
                            values = new ContentValues();
                            if (tmp != null) {
                                queueNameUpdate(context, name, bean.email.toLowerCase(), ops);
                            } else {
                                if (isValidEmailAddress(bean.email)) {
                                    values.clear();
                                    values.put("name", name);
                                    values.put("email", bean.email.trim());
                                    values.put("myemail", myEmail);
                                    values.put("lastTimestamp", Long.valueOf(timeStamp));
                                    values.put("timeStamp", Long.valueOf(timeStamp));
                                    String initials = NameInitials.getInitials(name);
                                    if (initials == null)
                                        initials = bean.email.trim().substring(0, 1);
                                    int color = NameInitials.hashToColorIndex(initials);
                                    values.put("fristpinyin", initials);
                                    values.put("color", Integer.valueOf(color));
                                    builder = ContentProviderOperation.newInsert(ContactDataProvider.contactUri);
                                    builder.withValues(values);
                                    ops.add(builder.build());
                                }
                            }
                            nameCache.put(key, name);
                            values.clear();
                        }
                        values = new ContentValues();
                        values.put("lastTimestamp", Long.valueOf(timeStamp));
                        values.put("stranger", 0);
                        values.put("dirty", dirtyValue);
                        if (updateWeight)
                            values.put("weight", Long.valueOf(weight));
                        builder = ContentProviderOperation.newUpdate(ContactDataProvider.contactUri);
                        builder.withSelection("email=? COLLATE NOCASE and myemail=? COLLATE NOCASE AND dirty NOT IN (?, ?) ", new String[] { bean.email, myEmail, String.valueOf(2), String.valueOf(3) });
                        builder.withValues(values);
                        ops.add(builder.build());
                    }
                }
            } else {
                String displayName = bean.name;
                displayName = stripBracketSuffix(displayName, blackValue);
                displayName = resolveDisplayName(displayName, bean.email);
                bean.name = displayName;
                nameCache.put(key, displayName);
                ret = true;
            }
        } catch (Exception ignore) {
            ret = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    private static int classifyFirstChar(String s) {
        int result = 0;
        if (s.length() > 0) {
            Pattern letterPattern = Pattern.compile("[a-zA-Z]");
            Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fff]");
            Pattern digitPattern = Pattern.compile("[0-9]");
            Matcher letterMatcher = letterPattern.matcher(String.valueOf(s.charAt(0)));
            Matcher chineseMatcher = chinesePattern.matcher(String.valueOf(s.charAt(0)));
            Matcher digitMatcher = digitPattern.matcher(String.valueOf(s.charAt(0)));
            if (chineseMatcher.matches()) {
                result = 1;
            } else if (letterMatcher.matches()) {
                result = 2;
            } else if (digitMatcher.matches()) {
                result = 3;
            } else {
                result = 4;
            }
        }
        return result;
    }

    public static String resolveDisplayName(String displayName, String fromEmail) {
        String tmp = fromEmail;
        String result = displayName;
        if (!TextUtils.isEmpty(tmp)) {
            if (!TextUtils.isEmpty(result))
                tmp = result;
            if (tmp == null || tmp.trim().equals("") || tmp.equalsIgnoreCase(fromEmail)) {
                tmp = fromEmail;
                int atEnd = fromEmail.indexOf("@");
                if (atEnd > 0)
                    tmp = fromEmail.substring(0, atEnd);
            }
            result = tmp;
        }
        return result;
    }

    public static void queueContactUpdate(Context context, EmailSmallBean one, String mEmail, long timeStamp, boolean incrementTimesContacted, ArrayList<ContentProviderOperation> ops) {
        if (isValidEmailAddress(one.email)) {
            if (!one.email.equalsIgnoreCase(mEmail)) {
                if (upsertSmallBean(context, one, mEmail, timeStamp, incrementTimesContacted, ops)) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("name", one.name);
                        values.put("email", one.email.trim());
                        values.put("myemail", mEmail);
                        values.put("lastTimestamp", Long.valueOf(timeStamp));
                        values.put("timeStamp", Long.valueOf(timeStamp));
                        String name = NameInitials.getInitials(one.name);
                        if (name == null)
                            name = one.email.trim().substring(0, 1);
                        int color = NameInitials.hashToColorIndex(name);
                        values.put("fristpinyin", name);
                        values.put("color", Integer.valueOf(color));
                        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactDataProvider.contactUri);
                        builder.withValues(values);
                        ops.add(builder.build());
                    } catch (Exception exception) {}
                }
            }
        }
    }

    private static void queueNameUpdate(Context context, String displayName, String contactEmail, ArrayList<ContentProviderOperation> ops) {
        ContentValues values = new ContentValues();
        values.put("name", displayName);
        String initials = NameInitials.getInitials(displayName);
        if (initials == null)
            initials = displayName.trim().substring(0, 1);
        int color = NameInitials.hashToColorIndex(initials);
        values.put("fristpinyin", initials);
        values.put("color", Integer.valueOf(color));
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactDataProvider.contactUri);
        builder.withSelection("email = ? COLLATE NOCASE AND dirty NOT IN (?, ?) ", new String[] { contactEmail, String.valueOf(2), String.valueOf(3) });
        builder.withValues(values);
        ops.add(builder.build());
    }

    private static void queueBeans(Context context, ArrayList<EmailSmallBean> beans, String myEmail, long timeStamp, boolean updateWeight, ArrayList<ContentProviderOperation> ops) {
        if (beans != null) {
            if (beans.size() != 0) {
                for (EmailSmallBean one : beans) {
                    one.email = stripAngleBrackets(one.email).toLowerCase();
                    if (one.email != null && !one.email.trim().equals("")) {
                        int endEmail = one.email.indexOf("@");
                        if (endEmail > 0) {
                            queueContactUpdate(context, one, myEmail, timeStamp, updateWeight, ops);
                        }
                    }
                }
            }
        }
    }

    public static String stripAngleBrackets(String address) {
        String stripped = address;
        if (address.startsWith("<") && address.endsWith(">"))
            stripped = address.substring(1, address.length() - 1);
        return stripped;
    }

    /**
     * Whether both lists hold the same addresses in the same order; a null list counts as empty.
     */
    public static boolean isSameBeanList(List<EmailSmallBean> first, List<EmailSmallBean> second) {
        int size = first == null ? 0 : first.size();
        if (size != (second == null ? 0 : second.size())) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (!TextUtils.equals(first.get(i).email, second.get(i).email)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmailAddress(CharSequence email) {
        boolean result = false;
        if (!TextUtils.isEmpty(email)) {
            Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(email);
            result = tokens.length == 1 && emailPattern.matcher(tokens[0].getAddress()).matches();
        }
        return result;
    }

    public static int getMatchLevel(String bookEntry, String userImeil) {
        int result = -1;
        if (!TextUtils.isEmpty(bookEntry)) {
            if (bookEntry.equalsIgnoreCase(userImeil)) {
                result = 2;
            } else {
                int dirty = getContactDirty2(bookEntry, userImeil);
                int level = getLocalMarkOrDefault(bookEntry, userImeil);
                if (dirty >= 2 || level != 0) {
                    result = level;
                } else if (MailCacheHelper.hasSpecialMark(bookEntry) || MailCacheHelper.isDefaultVip(bookEntry)) {
                    result = 3;
                }
            }
        }
        return result;
    }

    public static int resolveMarkForMatch(String bookEntry, String userEmail) {
        int level = getMatchLevel(bookEntry, userEmail);
        if (level == 3) {
            if (MailCacheHelper.hasSpecialMark(bookEntry)) {
                return getAddressSpecialMark(bookEntry);
            }
            if (MailCacheHelper.isDefaultVip(bookEntry)) {
                return 1;
            }
            return 4;
        } else if (level == -1) {
            return 0;
        } else {
            return level;
        }
    }

    public static int getContactMark(Context context, String contactEmail, String userEmail) {
        String selection = "email" + "=? COLLATE NOCASE" + " and " + "myemail" + "=? COLLATE NOCASE";
        String[] selArgs = {contactEmail, userEmail};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactDataProvider.contactUri,
                    ContactProjections.ContactColumns.projection,
                    selection, selArgs, null);
            if (cursor == null) {
                return -1;
            }
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    public static void deleteContactsForAccount(Context context, String myEmail) {
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            String selection = "myemail=?";
            String[] selectionArgs = {myEmail};
            ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ContactDataProvider.contactUri);
            builder.withSelection(selection, selectionArgs);
            ops.add(builder.build());
            if (ops.size() > 0)
                context.getContentResolver().applyBatch(ContactDataProvider.authority, ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    public static boolean hasNewAddress(ArrayList<EmailSmallBean> addrListInRequest,
                                        ArrayList<EmailSmallBean> addrListInResponse) {
        if (addrListInRequest.size() == 0)
            return false;
        if (addrListInRequest.size() <= addrListInResponse.size()) {
            boolean isNew;
            for (EmailSmallBean re : addrListInRequest) {
                isNew = false;
                for (EmailSmallBean rp : addrListInResponse) {
                    if (rp.email.equals(re.email)) {
                        isNew = true;
                    }
                }
                if (!isNew) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public static String stripAccountPrefix(String raw) {
        String s = raw;
        try {
            if (raw.indexOf("@") < 0) {
                return raw.substring(raw.indexOf("-") + 1).replace("/", ",");
            }
        } catch (Exception ignore) {}
        return s;
    }

    public static void applyFiltersForAccount(Account account) {
        boolean isWPSAccount = AccountManager2.getInstance().isLoggedIn();
        if (!isWPSAccount) {
            return;
        }
        Cursor cursor = EmailApplication.getInstance().getApplicationContext().getContentResolver().query(FilterContent.CONTENT_URI,
                null, "account =? ", new String[]{String.valueOf(account.getAccountId())}, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    values.put("virtualMailboxKey", cursor.getLong(cursor.getColumnIndex("mailBoxId")));
                    String selection = MailFilterActivity.genSelections(cursor.getString(cursor.getColumnIndex("filterStr")));
                    String[] selectionArgs = MailFilterActivity.genSelectionArgs(cursor.getString(cursor.getColumnIndex("filterStr")), cursor.getLong(cursor.getColumnIndex("account")), 0L);

                    int result = EmailApplication.getInstance().getApplicationContext().getContentResolver().update(EmailContent.MessageBody.MESSAGE_URI, values, selection, selectionArgs);
                    if (result > 0) {
                        MailStatistics.logEvent("WPSMAIL_FILTER_RULE26");
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void addMarkOperations(Context context, Account account, String address, int newMark, ArrayList<ContentProviderOperation> ops) {
        if (newMark == 2) {
            ops.add(buildMoveToInboxOperation(context, account, address));
            ops.addAll(buildMarkOperations(account, address));
        } else if (newMark == 0) {
            ops.add(buildMoveToInboxOperation(context, account, address));
            ops.addAll(buildUnmarkOperations(account, address));
        } else if (newMark == 1) {
            ops.add(buildMoveToMailboxOperation(context, account, address));
        } else {
            ops.addAll(buildUnmarkOperations(account, address));
        }
    }

    public static void addTransitionOperations(Context context, Account account, String address, int lastOldMark, int lastNewMark, int lastMarkFlags, ArrayList<ContentProviderOperation> ops) {
        if (lastOldMark != lastNewMark) {
            if (lastMarkFlags == -1) {
                lastMarkFlags = 0;
            }
            if (lastOldMark == 0) {
                if (lastNewMark == 1) {
                    ops.add(buildMoveToMailboxOperation(context, account, address));
                    ops.addAll(buildUnmarkOperations(account, address));
                } else if (isLabelMark(lastNewMark)) {
                    ops.addAll(buildMarkOperationsOfType(account, address, lastMarkFlags));
                } else if (lastNewMark == 2) {
                    ops.addAll(buildMarkOperations(account, address));
                }
            } else if (lastOldMark == 2) {
                if (lastNewMark == 1) {
                    ops.add(buildMoveToMailboxOperation(context, account, address));
                    ops.addAll(buildUnmarkOperations(account, address));
                } else if (isLabelMark(lastNewMark)) {
                    ops.addAll(buildMarkOperationsOfType(account, address, lastMarkFlags));
                } else if (lastNewMark == 0) {
                    ops.addAll(buildUnmarkOperations(account, address));
                }
            } else if (lastOldMark == 1) {
                ops.add(buildMoveToInboxOperation(context, account, address));
                if (isLabelMark(lastNewMark)) {
                    ops.addAll(buildMarkOperationsOfType(account, address, lastMarkFlags));
                } else if (lastNewMark == 2) {
                    ops.addAll(buildMarkOperations(account, address));
                }
            } else if (isLabelMark(lastOldMark) || isFilterFlagCode(lastOldMark) || lastOldMark == 3) {
                if (isLabelMark(lastNewMark)) {
                    ops.addAll(buildMarkOperationsOfType(account, address, lastMarkFlags));
                } else if (lastNewMark == 0) {
                    ops.addAll(buildUnmarkOperations(account, address));
                } else if (lastNewMark == 1) {
                    ops.add(buildMoveToMailboxOperation(context, account, address));
                    ops.addAll(buildUnmarkOperations(account, address));
                } else if (lastNewMark == 2) {
                    ops.addAll(buildMarkOperations(account, address));
                }
            }
        }
    }

    public static String getSectionKey(String key) {
        if (key != null && key.length() > 0) {
            if (key.matches("[a-zA-Z]")) {
                key = key.toUpperCase().substring(0, 1);
            } else if (key.equals("\u2606")) {
                key = "\u2606";
            } else if (key.equals("\u2205")) {
                key = "\u2205";
            } else if (key.equals("\u2211")) {
                key = "\u2211";
            }
        }
        return key;
    }

    public static boolean isSpecialSection(String key) {
        return key != null && (key.equals("\u2606")
                || key.equals("\u2205")
                || key.equals("\u2264"));
    }

    public static int getSectionIcon(String key) {
        if (key != null) {
            if (key.equals("\u2606")) {
                return R.drawable.contact_often_use;
            }
            if (key.equals("\u2205")) {
                return R.drawable.contact_black;
            }
            if (key.equals("\u2264")) {
                return R.drawable.contact_notify_type;
            }
        }
        return -1;
    }

    public static boolean isStarSection(String key) {
        return key != null && key.equals("\u2606");
    }

    private static class VipBlackTask extends SyncTask {
        private Context context;
        private Account account;
        private String address;
        private int oldMark;
        private int newMark;
        private String name;
        private int markFlags;
        private int markLevel;
        private boolean setDirty;

        public VipBlackTask(Context context, Account account, String name, String address, int oldMark, int newMark, int markFlags, int markLevel, boolean setDirty) {
            this.context = context;
            this.account = account;
            this.address = address;
            this.oldMark = oldMark;
            this.newMark = newMark;
            this.name = name;
            this.markFlags = markFlags;
            this.markLevel = markLevel;
            this.setDirty = setDirty;
        }

        public VipBlackTask() {
        }

        @Override
        protected Object run() {
            return updateBlacklistRecord(context, account, address, oldMark, newMark, markFlags, markLevel, setDirty);
        }

        private int updateBlacklistRecord(Context context, Account account, String address,
                                          int oldMark, int newMark, int markFlags, int markLevel, boolean setDirty) {
            int count = 0;
            if (oldMark == newMark)
                return count;
            StringBuffer selectionBuf = new StringBuffer();
            selectionBuf.append("email = '");
            selectionBuf.append(ToastUtils.escapeSql(address)).append("' COLLATE NOCASE");
            String selection = selectionBuf.toString();
            String[] selectionArgs = null;
            if (!account.isCombinedAccount()) {
                selection += " AND myemail = ? COLLATE NOCASE";
                selectionArgs = new String[]{account.getEmailAddress()};
            }
            ContentValues values = new ContentValues();
            values.put("blacklist", newMark);
            if (setDirty) {
                values.put("dirty", 2);
            }
            int updates = context.getContentResolver().update(ContactDataProvider.contactUri, values, selection, selectionArgs);
            if (updates == 0) {
                values.put("email", address.toLowerCase());
                values.put("name", name);
                values.put("myemail", account.getEmailAddress().toLowerCase());
                long now = System.currentTimeMillis();
                values.put("lastTimestamp", Long.valueOf(now));
                values.put("timeStamp", Long.valueOf(now));
                values.put("stranger", 1);
                context.getContentResolver().insert(ContactDataProvider.contactUri, values);
            }
            count = applyMarkMoves(context, account, address, oldMark, newMark, markFlags);
            return count;
        }

        private int applyMarkMoves(Context context, Account account, String address,
                                   int oldMark, int newMark, int markFlags) {
            LogUtils.e(EmailApplication.class.getSimpleName(),
                    "updateEmailVipOrBlack moveMessagesWhenMark", new Object[0]);
            int count = 0;
            if (oldMark != newMark) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                addTransitionOperations(context, account, address, oldMark, newMark, markFlags, operations);
                try {
                    for (ContentProviderResult result : context.getContentResolver().applyBatch(EmailContent.AUTHORITY, operations)) {
                        count += result.count;
                    }
                    applyFiltersForAccount(account);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e2) {
                    e2.printStackTrace();
                }
            }
            return count;
        }
    }

    public static int markToFlag(int mark) {
        switch (mark) {
            case 101: return 1<<11;
            case 102: return 1<<8;
            case 103: return 1<<12;
            case 104: return 1<<13;
            case 105: return 1<<9;
            case 106: return 1<<14;
            case 107: return 1<<10;
            case 108: return 1<<15;
            default:
                return 0;
        }
    }

    public static ArrayList<ContentProviderOperation> buildMarkFlagOperations(Account account, String address,
                                                                                    int addOrRemove, int markLevel) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        String name = address;
        name = ToastUtils.escapeLike(name);
        Cursor cursor = null;
        String accountSelection = "accountKey=" + account.getAccountId() + " AND ";
        String selection = accountSelection
                + String.format("(lower(%s) like '%%<%s>%%'  escape '/'  or lower(%s)='%s') ", "fromList", name,
                "fromList", ToastUtils.escapeSql(address));
        try {
            cursor = EmailApplication.getInstance().getApplicationContext().getContentResolver().query(MessageExtView.messageExtViewUri,
                    new String[]{"_id", "messageType"}, selection, null, null);
            if (cursor != null) {
                if (cursor.getCount() < 1) {
                    return ops;
                }
                while (cursor.moveToNext()) {
                    int messageKey = cursor.getInt(cursor.getColumnIndex("_id"));
                    int msgType = cursor.getInt(cursor.getColumnIndex("messageType"));
                    MessageMarkCategory markCategory = new MessageMarkCategory(msgType);
                    markCategory.updateLowFlags(addOrRemove);
                    markCategory.setHighFlags(markLevel);
                    ContentValues values = new ContentValues();
                    values.put("messageType", Integer.valueOf(markCategory.getAllFlags()));
                    ops.add(ContentProviderOperation
                            .newUpdate(MessageExt.messageExtUri)
                            .withSelection("messageKey = ?", new String[] { String.valueOf(messageKey) })
                            .withValues(values).build());
                }
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ops;
    }

    public static ArrayList<ContentProviderOperation> buildMarkToggleOperations(Account account, String address, int markFlags, boolean removeFlag) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        String name = address;
        name = ToastUtils.escapeLike(name);
        Cursor cursor = null;
        String accountSelection = "accountKey=" + account.getAccountId() + " AND ";
        String selection = accountSelection
                + String.format("(lower(%s) like '%%<%s>%%'  escape '/'  or lower(%s)='%s') ", "fromList", name,
                "fromList", ToastUtils.escapeSql(address));
        try {
            cursor = EmailApplication.getInstance().getApplicationContext().getContentResolver().query(MessageExtView.messageExtViewUri,
                    new String[]{"_id", "messageType"}, selection, null, null);
            if (cursor != null) {
                if (cursor.getCount() < 1) {
                    return ops;
                }
                while (cursor.moveToNext()) {
                    int messageKey = cursor.getInt(cursor.getColumnIndex("_id"));
                    int msgType = cursor.getInt(cursor.getColumnIndex("messageType"));
                    MessageMarkCategory markCategory = new MessageMarkCategory(msgType);
                    if (markFlags >= 256) {
                        int level = markCategory.getHighFlags();
                        markCategory.setHighFlags(removeFlag ? level & ~(markFlags) : level | markFlags);
                    }
                    ContentValues values = new ContentValues();
                    values.put("messageType", Integer.valueOf(markCategory.getAllFlags()));
                    ops.add(ContentProviderOperation.newUpdate(MessageExt.messageExtUri)
                                    .withSelection("messageKey = ?", new String[] { String.valueOf(messageKey) })
                                    .withValues(values).build());
                }
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ops;
    }

    public static ArrayList<Contact> getContacts(Context context, String myEmail) {
        ArrayList<Contact> contacts = new ArrayList<>();
        Cursor cursor;
        if (TextUtils.isEmpty(myEmail)) {
            cursor = context.getContentResolver().query(ContactDataProvider.contactUri, ContactProjections.ContactColumns.projection,
                    "dirty != ? ", new String[]{String.valueOf(2)}, null);
        } else {
            cursor = context.getContentResolver().query(ContactDataProvider.contactUri, ContactProjections.ContactColumns.projection,
                    "myemail=? and dirty != ? ", new String[]{myEmail.toLowerCase(), String.valueOf(2)}, null);
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    contacts.add(new Contact(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    public static String buildKey(String blacklistEmail, String accountEmail) {
        if (blacklistEmail != null && accountEmail != null
                && !TextUtils.isEmpty(blacklistEmail.trim()) && !TextUtils.isEmpty(accountEmail.trim())) {
            return blacklistEmail.toLowerCase().trim() + accountEmail.toLowerCase().trim();
        }
        return "";
    }

    // Stores a new four-value entry for the address and account, or updates the first and last value of an existing one.
    public static void updateVipCache(String blacklistEmail, String accountEmail,
                                      int vipState, int markType,
                                      int markFlags, int markLevel) {
        EmailApplication app = EmailApplication.getInstance();
        Map<String, Integer[]> map = getVipOrBlackMap();
        Integer[] contact = getVipEntry(app, blacklistEmail, accountEmail);
        if (contact == null) {
            contact = new Integer[]{vipState, markType, markFlags, markLevel};
            map.put(buildKey(blacklistEmail, accountEmail), contact);
        } else {
            contact[0] = vipState;
            contact[3] = markLevel;
        }
    }

    public static void removeVipEntry(String blackAddr, String accountEmail) {
        String key = buildKey(blackAddr, accountEmail);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Map<String, Integer[]> map = getVipOrBlackMap();
        Integer[] contact = getVipEntry(EmailApplication.getInstance(), blackAddr, accountEmail);
        if (contact != null) {
            map.remove(key);
        }
    }

}
