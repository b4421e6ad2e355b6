/*
 * Serves the contact, nickname, crowdsourcing and mail-domain tables of the email provider's
 * SQLite database. insert, query2, update and delete each pick a branch from the matcher code that
 * initUris registered, so initUris must run before any instance method. Contact writes rebuild the
 * row's search keys in nick_table through fillContactFields and insertNickKeys, and notify
 * contactUri unless the URI marks the caller as the cloud. The combination and sql queries sort
 * local contacts into grouped MatrixCursors, merge system phone book email rows into the letter
 * and '#' groups with mergeCursors, and stack the groups in one MergeCursor. Domain rows keep a
 * count and a bit field of flags, and bit 1 drives updateBlacklistFromDomains.
 */
package com.velberia.email.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.mail.EmailAddress;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.avatar.NameInitials;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.TextPinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactDataProvider
{
    /**
     * Columns requested from the system email data, read by position: 0 id, 1 name, 2 address, 3
     * sort label. The array is static and shared, so queryPhoneBookContacts overwriting index 3 on
     * KitKat and later affects every later call.
     */
    static String[] phoneBookProjection = new String[] {
            "contact_id",
            "display_name",
            "data1",
            "sort_key"
    };

    /**
     * All built once by initUris from the authority and null before that; contactUri,
     * messageDomainUri, domainContentObserverUri and contactDomainUri are the ones this class
     * notifies.
     */
    public static Uri sqlUri, contactUri, contactCombinationUri, nickUri, crowdsourcingUri,
            contactAccountUri,adBannerUri,adDisplayUri,groupMemberUri,
            //Uri for Message Domains
            messageDomainUri, domainContentObserverUri, commonDomainUri, contactDomainUri;

    /**
     * Static and assigned only in initUris, so uriMatcher.match in delete, insert, query2 or
     * update throws a NullPointerException if initUris never ran.
     */
    private static UriMatcher uriMatcher;
    /**
     * Doubles as the initialized marker: once it is non-null, initUris returns at once and any
     * matcher passed to a later call is left without these paths.
     */
    public static String authority;
    private Context context;
    private SQLiteDatabase database;

    /**
     * Builds every URI from EmailContent.AUTHORITY, keeps the caller's matcher and registers each
     * path code on it; the codes are the case labels of the switches below.
     */
    public static void initUris(UriMatcher matcher)
    {
        if (authority != null)
        {
            return;
        }
        authority = EmailContent.AUTHORITY;
        sqlUri = Uri.parse("content://" + authority + "/sql");
        contactUri = Uri.parse("content://" + authority + "/contact");
        // merge the local contacts and phonebook
        contactCombinationUri = Uri
                .parse("content://" + authority + "/contact/combination");
        nickUri = Uri.parse("content://" + authority + "/nick");
        crowdsourcingUri = Uri.parse("content://" + authority + "/crowdsourcing");
        contactAccountUri = Uri.parse("content://" + authority + "/contact_account");
        adBannerUri = Uri.parse("content://"+authority+"/ad_banner");
        adDisplayUri=Uri.parse("content://"+authority+"/ad_display");
        messageDomainUri = Uri.parse("content://" + authority + "/message_domain");
        commonDomainUri = Uri.parse("content://" + authority + "/common_domain");
        domainContentObserverUri = Uri.parse("content://" + authority + "/domain_content_observer");
        contactDomainUri = Uri.parse("content://" + authority + "/contact_domain");
        // No table keeps group member rows since ContactDatabaseHelper dropped them (a group's
        // members are the email list of its type 1 contact row): the path is known, so the group
        // screen's batches go through, and no case of the switches takes it.
        groupMemberUri = Uri.parse("content://" + authority + "/group_member");
        uriMatcher = matcher;
        uriMatcher.addURI(authority, "contact", 3073);
        uriMatcher.addURI(authority, "nick", 3075);
        uriMatcher.addURI(authority, "sql", 3077);
        // "#" matches one numeric segment, as in contact_account/5; query2 code 3074 binds that
        // segment as the Account _id.
        uriMatcher.addURI(authority, "contact_account/#", 3074);
        uriMatcher.addURI(authority, "contact/combination", 3072);
        uriMatcher.addURI(authority, "crowdsourcing", 3076);
        uriMatcher.addURI(authority,"ad_banner",3081);
        uriMatcher.addURI(authority,"ad_display",3082);
        // for Message Domains
        uriMatcher.addURI(authority, "message_domain", 3083);
        uriMatcher.addURI(authority, "common_domain", 3084);
        uriMatcher.addURI(authority, "contact_domain", 3085);
        // With no case for 3078, delete and update return 0, insert returns the URI with id 0
        // appended, and query2 returns null.
        uriMatcher.addURI(authority, "group_member", 3078);
    }

    /**
     * Keeps the context for content resolver notifications and phone book reads, and the database
     * every table operation runs on; the instance never opens or closes that database.
     */
    public ContactDataProvider(Context context, SQLiteDatabase db)
    {
        super();
        this.context = context;
        this.database = db;
    }

    /**
     * Its body is empty, so every message passed in is discarded.
     */
    public static final void log(String msg)
    {
    }

    /**
     * Returns the number of rows removed from the main table for the matched code; unmatched codes
     * change nothing and return 0.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int i = 0;
        switch (uriMatcher.match(uri))
        {
            case 3073:
                i = this.database.delete("contact_table", selection, selectionArgs);
                // Runs after the contact delete so search keys whose email has no contact row left
                // are purged; those nick rows are not counted in the return value.
                this.database.execSQL(
                        "delete from nick_table where nick_table.email not in ( select email from contact_table)");
                notifyContactChange(false);
                break;
            case 3076:
                // Crowdsourcing deletes send no change notification.
                i = this.database.delete("crowdsourcing", selection, selectionArgs);
                break;
            // delete domain
            case 3083:
                i =  this.database.delete("message_domains", selection, selectionArgs);
                // Both the domain list URI and the observer URI are notified, whereas insert skips
                // the observer for flag 8.
                notifyUri(messageDomainUri);
                notifyUri(domainContentObserverUri);
                break;
            default:
                break;
        }
        return i;
    }

    /**
     * Returns the URI with rowId appended, or null when rowId is negative. Paths that update an
     * existing contact by email return id 0, serverId matches return the existing _id, and a
     * domain already present makes the helpers return -1, so the caller gets null.
     */
    public Uri insert(Uri uri, ContentValues values)
    {
        long rowId = 0L;
        // Read from the raw query string: a present key counts as true unless its value is 0 or
        // false. Cloud writes keep their dirty value and send no contact notification.
        boolean fromCloud = getBooleanQueryParam(uri, "caller_is_from_cloud", false);
        switch (uriMatcher.match(uri))
        {
            case 3073:
                // 类型为空, 从本地做数据库插入操作
                if (values.getAsInteger("type") == null)
                {
                    String email = values.getAsString("email");
                    String myemail = values.getAsString("myemail");

                    HashMap<String, CachedContact> cacheBlackList = MailUtils2
                            .getVipOrBlackCache(context);
                    if (cacheBlackList != null && cacheBlackList.size() > 0)
                    {
                        CachedContact Contacts = cacheBlackList.get(email);
                        if (Contacts != null && Contacts.getType() == 0)
                        {
                            String name = email.substring(0, email.indexOf('@'));
                            values.put("name", name);
                            database.insertWithOnConflict("contact_table", null, values,
                                    SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }
                    // Both addresses are compared case-insensitively; the later code reads weight
                    // at column 1 and dirty at column 2.
                    Cursor query = this.database.query("contact_table",
                            new String[]
                            {
                                    "isenable", "weight", "dirty"
                            }, "email=?  COLLATE NOCASE and myemail=? COLLATE NOCASE",
                            new String[]
                            {
                                    email, myemail
                            }, null, null, null, null);
                    // When nothing matches, moveToFirst just returns false; the insert branch
                    // reads no column, so the cursor is only closed.
                    query.moveToFirst();
                    // Local writes default to dirty 1 unless the caller set dirty; cloud writes
                    // leave dirty as supplied.
                    if (!fromCloud && !values.containsKey("dirty"))
                    {
                        values.put("dirty", 1);
                    }
                    if (query.getCount() <= 0)
                    {
                        values.put("isenable", "1");
                        fillContactFields(values, null, null, false);
                        rowId = this.database.insert("contact_table", "_id", values);
                    } else
                    {
                        // A stored row with dirty 2 keeps dirty 2 and keeps its blacklist, because
                        // the incoming blacklist key is removed before the update.
                        if (query.getInt(2) == 2)
                        {
                            values.put("dirty", 2);
                            values.remove("blacklist");
                        }
                        values.put("isenable", "1");
                        // Each repeat insert of the same pair adds one to weight, e.g. stored 4
                        // becomes 5; queryMergedContacts offers a row as most used only when
                        // weight is above 1.
                        values.put("weight", Long.valueOf(query.getLong(1) + 1L));
                        fillContactFields(values, null, null, true);
                        this.database.update("contact_table", values,
                                "email=? COLLATE NOCASE and myemail=? COLLATE NOCASE", new String[]
                                {
                                        email, myemail
                                });
                        // An update by address reports id 0, so the returned URI ends in /0 rather
                        // than the row's id.
                        rowId = 0L;
                    }
                    query.close();
                } else
                {
                    // With a serverId, a row holding that serverId is updated and its _id
                    // returned, otherwise a new row is inserted; an empty serverId always inserts.
                    String serverId = values.getAsString("serverId");
                    if (!TextUtils.isEmpty(serverId))
                    {
                        Cursor cursor = this.database.query("contact_table", new String[]
                        { "_id" }, "serverId=?", new String[]
                        { serverId }, null, null, null, null);
                        if (cursor.moveToFirst())
                        {
                            rowId = cursor.getLong(0);
                            fillContactFields(values, null, null, true);
                            this.database.update("contact_table", values, "serverId=?",
                                    new String[]
                                    { serverId });
                        } else
                        {
                            fillContactFields(values, null, null, false);
                            rowId = this.database.insert("contact_table", "_id", values);
                        }
                        cursor.close();
                    } else
                    {
                        fillContactFields(values, null, null, false);
                        rowId = this.database.insert("contact_table", "_id", values);
                    }
                }
                notifyContactChange(fromCloud);
                break;
            case 3075:
                try
                {
                    // The exception is swallowed, so a failed nick or crowdsourcing insert leaves
                    // rowId 0 and the caller gets a URI ending in /0, not null.
                    rowId = database.insertOrThrow("nick_table", null, values);
                } catch (Exception e)
                {
                }
                break;
            case 3076:
                try
                {
                    rowId = database.insertOrThrow("crowdsourcing", null, values);
                } catch (Exception e)
                {
                }
                break;
            // insert domain
            case 3083:
                // Domains are stored lower-case; a null domain skips both the insert and the
                // notifications and the result ends in /0.
                String domain = values.getAsString("domain_recommand");
                int flag = values.getAsInteger("domain_flag");
                if(domain != null){
                    domain = domain.toLowerCase();
                    try {
                        // Flag 2 counts occurrences, using domain_count when it is positive. Every
                        // other flag, 8 included, is set on a new row or ORed into an existing one.
                        switch (flag) {
                            case 2:
                                Integer domainCount = values.getAsInteger("domain_count");
                                if(domainCount != null && domainCount > 0)
                                    rowId = insertDomainWithCount(this.database, domain, domainCount);
                                else
                                    rowId = insertDomain(this.database, domain);
                                break;

                            case 8:
                                rowId = insertDomainFlag(this.database, domain, flag);
                                break;
                            default:
                                rowId = insertDomainFlag(this.database, domain, flag);
                        }
                    }catch (SQLException e){
                        e.printStackTrace();
                    }

                    // Notifications go out even when an SQLException was caught; flag 8 updates
                    // only the domain list URI.
                    if(flag != 8)
                        notifyUri(domainContentObserverUri);
                    notifyUri(messageDomainUri);
                }
                break;

            default:
                break;
        }
        // -1 from insertWithOnConflict, reported when a domain row already exists, becomes null
        // here.
        return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    /**
     * Returns a cursor for the matched code; unmatched codes, and a failure while building the
     * keyword sort order, return null.
     */
    public Cursor query2(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder)
    {
        Cursor result;
        switch (uriMatcher.match(uri))
        {
            case 3072:
                // myemail "PB" asks for phone book rows only; any other value limits local
                // contacts to that account, and merge_recently_uses chooses how the most-used
                // group is picked.
                String emailaddress = uri.getQueryParameter("myemail");
                String paramsMergeRecently = uri.getQueryParameter("merge_recently_uses");

                result = queryMergedContacts(emailaddress, paramsMergeRecently);
                break;
            case 3073:
                // The plain query runs when the selection is exactly "email like ?" or there is
                // not exactly one argument; otherwise that single argument is a keyword used to
                // build a default sort order.
                if (TextUtils.equals(selection, "email like ?") || selectionArgs == null
                        || selectionArgs.length != 1)
                    result = this.database.query("contact_table", projection, selection,
                            selectionArgs, null, null, sortOrder);
                else
                {
                    try
                    {
                        String keyword = selectionArgs[0];
                        String symbol;
                        // Example: keyword "bob@mail" gives symbol "mail" and order "email not
                        // like '%mail' , name desc"; rows ending in "mail" evaluate to 0 and sort
                        // first. A keyword without '@' is used whole as the suffix.
                        if (keyword.contains("@"))
                        {
                            // split keeps trailing empty strings, so a keyword such as "bob@"
                            // yields an empty symbol.
                            String[] split = keyword.split("@", -1);
                            symbol = split[1].trim();
                        } else
                        {
                            symbol = keyword;
                        }
                        if (sortOrder == null)
                            sortOrder = "email not like '%" + symbol.replace("'", "''") + "' , name desc";
                        result = this.database.query("contact_table", projection, selection,
                                selectionArgs, null, null, sortOrder);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        result = null;
                    }
                }
                break;
            case 3074:
                // Joins contacts to the Account row with the id from the path through the account
                // address; the optional email parameter is lower-cased before binding.
                String sql = "select a.* from contact_table a,Account b where b.emailAddress = a.myemail and b._id = ?";
                String email = uri.getQueryParameter("email");
                String[] sqlArgs = new String[] { uri.getLastPathSegment() };
                if (!TextUtils.isEmpty(email))
                {
                    sql += " and a.email=?";
                    sqlArgs = new String[] { uri.getLastPathSegment(), email.toLowerCase() };
                }
                result = this.database.rawQuery(sql, sqlArgs);
                break;
            case 3075:
                result = this.database.query("nick_table", projection, selection, selectionArgs,
                        null, null, null);
                break;
            case 3076:
                result = this.database.query("crowdsourcing", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case 3077:
                // The unescaped filter is kept as rawFilter for the phone book, which has its own
                // filter URI; the escaped copy is used only in the LIKE clause.
                String filter = uri.getQueryParameter("filter");
                String rawFilter = filter;
                String endsWith = uri.getQueryParameter("endswith");
                String myemail = uri.getQueryParameter("myemail");
                String includePb = uri.getQueryParameter("includepb");
                // Without READ_CONTACTS a "PB" request falls through to the local query with
                // myemail "PB", and phone book rows are never merged in.
                boolean granted = PermissionUtil.hasPermission(context, "android.permission.READ_CONTACTS");
                if (!TextUtils.isEmpty(myemail) && "PB".equals(myemail) && granted)
                {
                    // 仅取系统通讯录联系人
                    result = new MergeCursor(queryPhoneBookContacts(context, filter));
                    break;
                }
                if (filter != null)
                {
                    filter = ToastUtils.escapeLikeFilter(filter);
                }
                // "_id" is prefixed with distinct and the last comma cut, so ["_id","name"] gives
                // "select  distinct _id,name from view_contact_nick".
                if (projection == null)
                {
                    projection = ContactProjections.ContactColumns.projection;
                }
                StringBuilder sb = new StringBuilder();
                for (String column : projection)
                {
                    if (column.equals("_id"))
                    {
                        sb.append(" distinct ");
                    }
                    sb.append(column);
                    sb.append(",");
                }
                sb.setLength(sb.length() - 1);
                StringBuilder sql_string = new StringBuilder(
                        "select " + sb.toString() + " from " + "view_contact_nick");
                StringBuilder where = new StringBuilder();
                List<String> whereArgs = new ArrayList<String>();
                // The filter is matched as a substring of key with '/' declared as the LIKE escape
                // character; endswith, when given, must match the end of email.
                if (!TextUtils.isEmpty(filter))
                {
                    if (!TextUtils.isEmpty(endsWith))
                    {
                        where.append("key like '%' || ? || '%' escape '/' and (email like '%' || ?)");
                        whereArgs.add(filter);
                        whereArgs.add(endsWith);
                    } else
                    {
                        where.append("key like '%' || ? || '%' escape '/' ");
                        whereArgs.add(filter);
                    }
                }
                if (!TextUtils.isEmpty(myemail))
                {
                    if (where.length() > 0)
                    {
                        where.append(" and ");
                    }
                    where.append("myemail=?");
                    whereArgs.add(myemail);
                }
                // lastTimestamp is not null is always applied. The caller's selection is appended
                // as raw SQL and selectionArgs are not bound here, so it must carry its own
                // literal values.
                if (where.length() > 0)
                {
                    where.append(" and ");
                }
                where.append("lastTimestamp").append(" is not null ");
                if (selection != null)
                {
                    where.append(" and " + selection);
                }
                sql_string.append(" where ");
                sql_string.append(where);
                String order = " order by lastTimestamp DESC ";
                if (!TextUtils.isEmpty(sortOrder))
                {
                    order = " order by " + sortOrder;
                }
                // Without an account, rows are grouped by name, email and account, so each
                // combination appears once.
                final String BY_ADDRESS = "name , email , myemail";
                if (TextUtils.isEmpty(myemail)) {
                    sql_string.append(" group by " + BY_ADDRESS);
                }
                sql_string.append(order);
                result = this.database.rawQuery(sql_string.toString(),
                        whereArgs.toArray(new String[whereArgs.size()]));
                // Phone book rows are merged only with permission and includepb not "false"; with
                // an account set, includepb must also be "true". Example: myemail set and
                // includepb absent returns the local result alone.
                if (Boolean.FALSE.toString().equals(includePb) || !granted)
                    break;
                if (!TextUtils.isEmpty(myemail) && !Boolean.TRUE.toString().equals(includePb))
                    break;
                Cursor contactCursor = result;
                MatrixCursor letterMatrixCursor = null;
                MatrixCursor numberMatrixCursor = null;
                MatrixCursor charMatrixCursor = null;
                MatrixCursor sharpMatrixCursor = null;
                try
                {
                    letterMatrixCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
                    charMatrixCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
                    numberMatrixCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
                    sharpMatrixCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);

                    // State 1 rows go to one fixed-key group, label-mark or state 3 rows to
                    // another, and the rest by the first character of column 6: a letter keeps its
                    // key, anything else gets "#".
                    if (contactCursor != null && contactCursor.getCount() > 0) {
                        while (contactCursor.moveToNext()) {
                            int state = contactCursor.getInt(3);
                            if (state == 1) {
                                addContactRow(sharpMatrixCursor, contactCursor, "\u2205");
                                continue;
                            }
                            if (MailUtils2.isLabelMark(state) || state == 3) {
                                addContactRow(charMatrixCursor, contactCursor, "\u2264))");
                                continue;
                            }
                            String pinyin = contactCursor
                                    .getString(6).substring(0, 1);
                            if (pinyin.matches("[a-zA-Z]")) {
                                addContactRow(letterMatrixCursor, contactCursor,
                                        contactCursor.getString(6));
                            } else {
                                addContactRow(numberMatrixCursor, contactCursor, "#");
                            }
                        }
                    }

                    // cursors[0] holds letter-keyed phone book rows and cursors[1] the '#' rows;
                    // each is merged with the matching local group, giving the order letter, '#',
                    // label/state 3, state 1.
                    final Cursor[] cursors = queryPhoneBookContacts(context, rawFilter);

                    // merge the phone book contacts into the letter and '#' groups
                    Cursor pinyinCursor = cursors[0];
                    Cursor pinyinLetterCusor = pinyinCursor;
                    pinyinLetterCusor = mergeCursors(pinyinLetterCusor,
                            letterMatrixCursor);
                    Cursor binLetterCursor = cursors[1];
                    Cursor binLetterNumberCursor = binLetterCursor;
                    binLetterNumberCursor = mergeCursors(binLetterNumberCursor,
                            numberMatrixCursor);

                    final Cursor[] cursorArr = new Cursor[]{pinyinLetterCusor,
                            binLetterNumberCursor, charMatrixCursor, sharpMatrixCursor};

                    result = new MergeCursor(cursorArr);

                } finally{
                    // Only the source cursor is closed; the rows now live in the MatrixCursors
                    // held by the returned MergeCursor.
                    if (contactCursor != null)
                    {
                        contactCursor.close();
                    }
                }
                break;
            // query domain
            case 3083:
                result = this.database.query("message_domains", projection, selection,
                        selectionArgs, null, null, sortOrder);
                // Lets observers of this cursor re-query whenever notifyUri(messageDomainUri)
                // fires after a domain write.
                result.setNotificationUri(context.getContentResolver(), messageDomainUri);
                break;
            case 3084:
                // Ignores projection, selection and sort order; returns only the domain name
                // column.
                result = queryInterestDomains(this.database);
                break;

            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * Builds the contact picker list: a most-used group keyed "☆", then alphabetical letter and
     * '#' groups with phone book rows merged in when no account is given, then the fixed-key group
     * for state 1.
     */
    private Cursor queryMergedContacts(String emailaddress, String paramsMergeRecently) {
        StringBuilder where = new StringBuilder();
        if (!TextUtils.isEmpty(emailaddress) && "PB".equals(emailaddress))
        {
            // 仅取手机通讯录
            return new MergeCursor(queryPhoneBookContacts(context, null));
        } else
        {
            // 取数据库中的本地联系人和系统联系人
            String[] whereArgs = null;
            if (!TextUtils.isEmpty(emailaddress))
            {
                where.append("myemail=? COLLATE NOCASE");
                whereArgs = new String[] { emailaddress };
            }
            if (where.length() > 0)
                where.append(" and ");

            where.append("blacklist").append("!=").append(1);
            where.append(" and ").append("blacklist").append(" not in (")
                    .append(MailUtils2.joinFilterTypes()).append(")");
            where.append(" and ").append("stranger").append("<>").append(1);
            where.append(" and ").append("weight").append(">1");
            where.append(" and ").append("email").append("!=").append("myemail");
            where.append(" and ").append("lastTimestamp").append(" is not null");
            where.append(" and ").append("dirty").append("!=")
                    .append(3);

            Cursor cursorMostUsed = null;
            Cursor cursor = null;
            MatrixCursor mostUsedCursor = null;
            MatrixCursor headCursor = null;
            MatrixCursor letterMatrixCursor = null;
            MatrixCursor numberMatrixCursor = null;
            MatrixCursor charMatrixCursor = null;
            MatrixCursor sharpMatrixCursor = null;
            try
            {
                // Any merge_recently_uses value other than "0" counts as true; absent counts as
                // false. "0,7" is offset 0, limit 7, so at most seven rows by weight.
                boolean mergeRecently = paramsMergeRecently != null ? !paramsMergeRecently.equals("0") : false;
                if (!TextUtils.isEmpty(emailaddress) || mergeRecently) {
                    cursorMostUsed = database.query("contact_table", null, where.toString(),
                            whereArgs, null, null, "weight desc", "0,7");
                } else {
                    // the most used contacts of each account
                    Cursor cursorAccount = null;
                    try
                    {
                        // Grouping by myemail gives one row per account, and column 9 supplies the
                        // address bound below. Each account adds up to seven rows, so three
                        // accounts give up to 21 most-used rows.
                        cursorAccount = database.query("contact_table", null, where.toString(),
                                null, "myemail", null, null);
                        if (cursorAccount != null && cursorAccount.moveToFirst())
                        {
                            int cursorCount = cursorAccount.getCount();
                            StringBuilder sb = new StringBuilder(where);
                            sb.append(" and ").append("myemail").append("=?");
                            Cursor[] cursors_top =  new Cursor[cursorCount];
                            for (int i = 0; i < cursorCount; i++) {
                                String myemailstr = cursorAccount.getString(9);
                                cursorAccount.moveToNext();
                                cursors_top[i] = database.query("contact_table",null,sb.toString(),new String[]{myemailstr},
                                        null, null, "weight desc", "0,7");
                            }
                            cursorMostUsed = new MergeCursor(cursors_top);
                        }
                    } catch (Throwable e)
                    {
                        e.printStackTrace();
                        cursorMostUsed = null;
                    } finally
                    {
                        closeCursor(cursorAccount);
                    }
                }
                // Every group shares the ContactColumns projection, so MergeCursor can stack them
                // under one column layout.
                mostUsedCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
                sharpMatrixCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
                charMatrixCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
                letterMatrixCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
                numberMatrixCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
                // 如果'最常用联系人'不为空，则添加到最终的Cursor中
                List<String> ids = new ArrayList<String>();
                if (cursorMostUsed != null && cursorMostUsed.getCount() > 0) {
                    while (cursorMostUsed.moveToNext()) {
                        addContactRow(mostUsedCursor, cursorMostUsed, "☆");
                        // Column 0 ids of the most-used rows are collected so the alphabetical
                        // query below leaves them out.
                        ids.add(cursorMostUsed.getString(0));
                    }
                }

                // 按字母排序
                headCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
                where.setLength(0);
                if (!TextUtils.isEmpty(emailaddress))
                {
                    where.append("myemail=? COLLATE NOCASE");
                    where.append(" and ");
                }
                where.append("_id").append(" not in(");
                for (String id : ids)
                {
                    where.append(id).append(",");
                }
                if (ids.size() > 0)
                    where.setLength(where.length() - 1);
                where.append(")");
                where.append(" and ").append("lastTimestamp").append(" is not null ");
                where.append(" and ").append("dirty").append("!=")
                        .append(3);
                where.append(" and (").append("stranger").append("=").append(0).append(" or ")
                        .append("blacklist").append(" in (").append(MailUtils2.joinFilterTypes())
                        .append(",").append(1).append("))");
                cursor = database.query("contact_table", ContactProjections.ContactColumns.projection,
                        where.toString(), whereArgs, null, null, "pinyin");

                // Only state 1 is split off here; every other row goes to the letter or '#' group,
                // so charMatrixCursor stays empty on this path.
                if (cursor != null && cursor.getCount() > 0){
                    while (cursor.moveToNext()){
                        int state = cursor.getInt(3);
                        String accountAddress = cursor.getString(2);
                        int blackList = cursor.getInt(16);
                        if (state == 1){
                            addContactRow(sharpMatrixCursor, cursor, "\u2205");
                        }else{
                            String pinyin = cursor.getString(6).substring(0,1);
                            if (pinyin.matches("[a-zA-Z]")) {
                                // 拼音排序
                                addContactRow(letterMatrixCursor, cursor, cursor.getString(6));
                            } else {
                                addContactRow(numberMatrixCursor, cursor, "#");
                            }
                        }
                    }
                }

                Cursor letterLastCursor;
                // headCursor is never filled. With an account the phone book is not merged;
                // without one its letter and '#' rows are merged into the local groups.
                if(!TextUtils.isEmpty(emailaddress)){
                    final Cursor[] cursors = new Cursor[]{headCursor, mostUsedCursor, letterMatrixCursor,
                        numberMatrixCursor, charMatrixCursor, sharpMatrixCursor};
                    letterLastCursor = new MergeCursor(cursors);
                    return letterLastCursor;
                }else{
                    final Cursor[] cursors = queryPhoneBookContacts(context, null);
                    final Cursor[] letterCursors = new Cursor[]{headCursor, mostUsedCursor,
                            mergeCursors(cursors[0], letterMatrixCursor),
                            mergeCursors(cursors[1], numberMatrixCursor),
                            charMatrixCursor, sharpMatrixCursor};
                    letterLastCursor = new MergeCursor(letterCursors);
                    return letterLastCursor;
                }
            } finally{
                // Closes the query cursors once their rows are copied; closing the per-account
                // MergeCursor closes every cursor it wraps.
                closeCursor(cursorMostUsed);
                closeCursor(cursor);
            }
        }
    }

    /**
     * Merges two cursors sorted by the key in column 6 into a new MatrixCursor, comparing keys
     * case-insensitively and breaking ties by name in column 1. Example: phone book keys A, C and
     * local key B give A, B, C; an empty key sorts first. When both have rows, both inputs are
     * closed; when only one does, it is returned as is and the other closed.
     */
    private Cursor mergeCursors(Cursor pbCursor, Cursor matrixCursor) {
        Cursor pbAllEnglishCursor = null;
        if (pbCursor != null && pbCursor.moveToFirst())
        {
            if (matrixCursor != null && matrixCursor.moveToFirst()) {
                MatrixCursor letterMatrixCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
                while (!pbCursor.isAfterLast() && !matrixCursor.isAfterLast()) {
                    String pbStr = pbCursor.getString(6);
                    String fptrachStr = matrixCursor.getString(6);
                    if (TextUtils.isEmpty(pbStr) || pbStr.compareToIgnoreCase(fptrachStr) < 0)
                    {
                        addContactRow(letterMatrixCursor, pbCursor, pbCursor.getString(6));
                        pbCursor.moveToNext();
                    } else if (pbStr.compareToIgnoreCase(fptrachStr) == 0)
                    {
                        String pbname=pbCursor.getString(1);
                        String mcname=matrixCursor.getString(1);
                        if (TextUtils.isEmpty(pbname) || pbname.compareToIgnoreCase(mcname) < 0)
                        {
                            addContactRow(letterMatrixCursor, pbCursor, pbCursor.getString(6));
                            pbCursor.moveToNext();
                        }else
                        {
                            addContactRow(letterMatrixCursor, matrixCursor, matrixCursor.getString(6));
                            matrixCursor.moveToNext();
                        }
                    } else{
                        addContactRow(letterMatrixCursor, matrixCursor, matrixCursor.getString(6));
                        matrixCursor.moveToNext();
                    }
                }

                // Whichever cursor still has rows is copied in order to finish the merge.
                Cursor lastCursor = pbCursor.isAfterLast() ? matrixCursor : pbCursor;
                while (!lastCursor.isAfterLast()) {
                    addContactRow(letterMatrixCursor, lastCursor, lastCursor.getString(6));
                    lastCursor.moveToNext();
                }

                closeCursor(pbCursor);
                closeCursor(matrixCursor);
                pbAllEnglishCursor = letterMatrixCursor;
            } else {
                closeCursor(matrixCursor);
                pbAllEnglishCursor = pbCursor;
            }
        } else
        {
            closeCursor(pbCursor);
            pbAllEnglishCursor = matrixCursor;
        }
        return pbAllEnglishCursor;
    }

    private void closeCursor(Cursor pbCursor) {
        if (pbCursor != null)
        {
            pbCursor.close();
        }
    }

    /**
     * Copies the current contact row of the cursor, using the given sort key.
     */
    private void addContactRow(MatrixCursor result, Cursor cursor, String key) {
        // Reads 22 columns by fixed position and type, so the source must follow the
        // ContactColumns layout; only column 6 is replaced, by the given key.
        result.addRow(new Object[]
        {
                cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                cursor.getInt(3), cursor.getInt(4), cursor.getLong(5), key,
                cursor.getString(7), cursor.getInt(8), cursor.getString(9),
                cursor.getString(10), cursor.getInt(11), cursor.getString(12),
                cursor.getString(13), cursor.getString(14), cursor.getString(15),
                cursor.getString(16), cursor.getInt(17), cursor.getInt(18),
                cursor.getString(19), cursor.getString(20), cursor.getInt(21)
        });
    }

    /**
     * Returns the rows changed for the matched code; the all-domains flag change and the domain
     * blacklist pass both return 0.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        boolean fromCloud = getBooleanQueryParam(uri, "caller_is_from_cloud", false);
        int i = 0;
        switch (uriMatcher.match(uri))
        {
            case 3073:
                if (!fromCloud && !values.containsKey("dirty"))
                {
                    values.put("dirty", 1);
                }
                // Cloud weight never lowers a stored value: incoming 3 against stored 7 keeps 7.
                // Only the first matched row is read, and that maximum is written to every row the
                // selection matches.
                if (fromCloud && values.containsKey("weight"))
                {
                    Cursor cursor = null;
                    try
                    {
                        cursor = database.query("contact_table", new String[]
                        { "weight" }, selection, selectionArgs, null, null, null);
                        if (cursor != null && cursor.moveToNext())
                        {
                            long weight = values.getAsLong("weight");
                            long exitsWeight = cursor.getLong(0);
                            weight = weight > exitsWeight ? weight : exitsWeight;
                            values.put("weight", Long.valueOf(weight));
                        }
                    } finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }

                }
                // For updates the name, pinyin and nick rows are rebuilt only when values carries
                // a name.
                fillContactFields(values, selection, selectionArgs, true);
                i = database.update("contact_table", values, selection, selectionArgs);
                if (values.containsKey("blacklist"))
                {
                    // A blacklist change raises a preference flag that tells the contact list to
                    // refresh.
                    UnifiedEmailPreferences.getInstance(context)
                            .setRefreshList4ContactStatus(true);

                }
                notifyContactChange(fromCloud);
                break;
            case 3076:
                try
                {
                    i = database.update("crowdsourcing", values, selection, selectionArgs);
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                }
                break;
            // update domain
            case 3083:
                try
                {
                    if(values.containsKey("domain_all"))
                    {
                        // set or clear the interest flag of all domains
                        updateDomainFlag(this.database, values.getAsBoolean("domain_all"));
                    }
                    else {
                        i = this.database.update("message_domains", values, selection, selectionArgs);
                    }
                    notifyUri(messageDomainUri);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // Check domain list and update contact blacklist
            case 3085:
                // Ignores values and selection: blacklist is recomputed for every contact from the
                // domain flags.
                updateBlacklistFromDomains(database);
                notifyUri(contactDomainUri);
                break;

            default:
                break;
        }
        return i;
    }

    /**
     * Always runs for inserts, and for updates only when values has a name. It takes a name from
     * the email when name is empty, stops if name, email or account address is missing, then
     * writes name, pinyin, fristpinyin, color and the nick search keys.
     */
    private void fillContactFields(ContentValues values, String selection, String[] selectionArgs,
            boolean isUpdate)
    {
        if (values.containsKey("name") || !isUpdate)
        {
            String name = values.getAsString("name");
            String email = values.getAsString("email");
            String emailaddress = values.getAsString("myemail");

            if (TextUtils.isEmpty(name))
            {
                name = MailUtils2.resolveDisplayName(name, email);
            }

            // After this check email is non-null, so the selection parsing below runs only when
            // values holds an empty email.
            if (null == name || null == email || null == emailaddress)
            {
                return;
            }
            if (isUpdate && TextUtils.isEmpty(email) && selection != null)
            {
                int emailIndex = selection.indexOf("email");
                if (emailIndex < 0)
                {
                    return;
                } else
                {
                    int myEmailIndex = selection.indexOf("myemail");
                    if (selectionArgs != null)
                    {
                        for (String selectionArg : selectionArgs)
                        {
                            if (!MailUtils2.isValidEmailAddress(selectionArg))
                            {
                                continue;
                            }
                            if (myEmailIndex < 0 || emailIndex < myEmailIndex)
                            {
                                email = selectionArg.toLowerCase();
                                break;

                            }
                            // Example: "myemail=? and email=?" with an empty account address finds
                            // "email" inside "myemail" at 2, after myemail at 0, so the first
                            // valid argument fills the account and the second the email.
                            if (TextUtils.isEmpty(emailaddress))
                            {
                                emailaddress = selectionArg.toLowerCase();
                            } else
                            {
                                email = selectionArg.toLowerCase();
                            }
                        }
                    }
                    selection.substring(selection.indexOf("email")).indexOf(",");
                }
            }
            if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(email))
            {
                // Old search keys for this email and account are deleted before new ones are
                // written, so an update does not stack duplicate keys.
                if (isUpdate)
                {
                    this.database.delete("nick_table", "email = ? and accountAddress = ?",
                            new String[]
                            { email, emailaddress });
                }
                values.put("name", name);
                String pinyin = TextPinyinUtils.toPinyin(name).toLowerCase();
                values.put("pinyin", pinyin);
                String nameKey = NameInitials.getInitials(name);
                // If initials cannot be derived, the first character of the trimmed name is used,
                // e.g. " Zed" gives "Z"; the color index is hashed from that key.
                if (nameKey == null)
                {
                    nameKey = name.trim().substring(0, 1);
                }
                int colorIndex = NameInitials.hashToColorIndex(nameKey);
                // fristpinyin and color are only filled in when the caller did not supply them.
                if (!values.containsKey("fristpinyin"))
                {
                    values.put("fristpinyin", nameKey);
                }
                if (!values.containsKey("color"))
                {
                    values.put("color", colorIndex);
                }

                String pinyinFirstLetter = TextPinyinUtils.toPinyinInitials(name);
                ContentValues nickValues = new ContentValues();
                insertNickKeys(this.database, nickValues, name, email, emailaddress, pinyin,
                               pinyinFirstLetter);
            }
        }
    }

    /**
     * Writes search key rows for one contact: the name with len set to its length, then
     * pinyin+email and initials+email with len 1 when the pinyin differs from the name, then the
     * email alone with len 1. The same ContentValues is reused, so email and accountAddress carry
     * over to each row; that gives two rows when name equals its pinyin, four otherwise.
     */
    public static void insertNickKeys(SQLiteDatabase database, ContentValues nickValues,
                                      String name, String email, String emailaddress,
                                      String pinyin, String pinyinFirstLetter)
    {
        nickValues.put("key", name);
        nickValues.put("email", email);
        nickValues.put("len", name.length());
        nickValues.put("accountAddress", emailaddress);
        database.insert("nick_table", null, nickValues);
        if (!pinyin.equals(name))
        {
            // 拼音
            nickValues.put("key", pinyin + email);
            nickValues.put("len", 1);
            database.insert("nick_table", null, nickValues);
            // 拼音首字母
            nickValues.put("key", pinyinFirstLetter + email);
            database.insert("nick_table", null, nickValues);
        }
        nickValues.put("key", email);
        nickValues.put("len", 1);
        database.insert("nick_table", null, nickValues);

    }

    /**
     * Uses the first place the key text appears anywhere in the raw encoded query. Example:
     * "caller_is_from_cloud=0" or "=FALSE" gives false; "=1", any other value, or the bare key
     * gives true; an absent key gives defaultValue.
     */
    private boolean getBooleanQueryParam(Uri uri, String key, boolean defaultValue)
    {
        String query = uri.getEncodedQuery();
        if (query != null)
        {
            int index = query.indexOf(key);
            if (index != -1)
            {
                int offset = index + key.length();
                if (queryParamMatches(query, offset, "=0", false)
                        || queryParamMatches(query, offset, "=false", true))
                {
                    return false;
                } else
                {
                    return true;
                }

            }
        }
        return defaultValue;
    }

    /**
     * The match must end the query or be followed by '&', so "=0" matches "…=0&x=1" but not
     * "…=01"; "=0" is compared case-sensitively and "=false" ignoring case.
     */
    private boolean queryParamMatches(String query, int offset, String match, boolean ignoreCase)
    {
        int length = match.length();
        return query.regionMatches(ignoreCase, offset, match, 0, length)
                && (query.length() == offset + length || query.charAt(offset + length) == '&');
    }

    private void notifyContactChange(boolean isFromCloud)
    {
        // Cloud writes skip the contact notification, and nothing is sent without a context.
        if (!isFromCloud && context != null)
        {

            context.getContentResolver().notifyChange(contactUri, null);
        }
    }

    private void notifyUri(Uri uri) {
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Returns two cursors, letter-keyed rows and '#' rows, in the ContactColumns layout with "PB"
     * at column 9, which queryMergedContacts reads as the account address. A filter key uses the
     * encoded filter URI. Rows with an empty or invalid address are skipped. Any exception,
     * including a missing permission, is logged and the rows gathered so far are returned.
     */
    public static Cursor[] queryPhoneBookContacts(Context context, String key)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            phoneBookProjection[3] = "phonebook_label";
        }
        Uri phoneBookUri;
        if (TextUtils.isEmpty(key))
        {
            phoneBookUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        } else
        {
            phoneBookUri = Uri.withAppendedPath(
                    ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                    Uri.encode(key));
        }
        Cursor cursor = null;
        MatrixCursor letterMatrixCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
        MatrixCursor sharpMatrixCursor = new MatrixCursor(ContactProjections.ContactColumns.projection);
        try{
            cursor = context.getContentResolver().query(phoneBookUri, phoneBookProjection, null,
                    null, "sort_key");
            int cursorCount = cursor == null ? 0 : cursor.getCount();
            String name,email,initial,pinyinKey;
            int color;
            for (int j = 0; j < cursorCount; j++) {
                cursor.moveToPosition(j);
                name = cursor.getString(1);
                email = cursor.getString(2);
                if (TextUtils.isEmpty(email)||!EmailAddress.isValidAddress(email))
                {
                    continue;
                }
                if (TextUtils.isEmpty(name))
                {
                    // A row without a name takes the text before '@': "amy@host" gives "amy".
                    name = email.substring(0, email.indexOf("@"));
                }
                initial = NameInitials.getInitials(name);
                if (initial == null) {
                    initial = email.trim().substring(0, 1);
                }
                color = NameInitials.hashToColorIndex(initial);
                pinyinKey = cursor.getString(3);
                // A label starting with a letter, such as "B", is kept; an empty label or one like
                // "3" becomes "#", which also picks the '#' cursor below.
                if(TextUtils.isEmpty(pinyinKey) || !pinyinKey.substring(0,1).matches("[a-zA-Z]")){
                    pinyinKey = "#";
                }
                Object[] row = new Object[] {
                        cursor.getInt(0), name, email, 0,
                        1,
                        0, pinyinKey, initial,
                        1, "PB", "",
                        0, "",
                        color, 0, 0,
                        0, 0,
                        0, "", "",
                        0
                };
                if(pinyinKey.equals("#")){
                    sharpMatrixCursor.addRow(row);
                }  else {
                    letterMatrixCursor.addRow(row);
                }
            }
        }catch(Exception e){
            LogUtils.e("ContactProvider", "getPhoneBookContacts, Exception"+e);
        }finally{
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return new Cursor[] { letterMatrixCursor, sharpMatrixCursor };
    }

    /**
     * Inserts a domain with the given count and flag 2; an existing domain is left unchanged,
     * since the conflict is ignored and the count is not added to it.
     */
    private static long insertDomainWithCount(SQLiteDatabase db, String domain_recommand, int count)
    {
        ContentValues values = new ContentValues();
        values.put("domain_recommand", domain_recommand.toLowerCase());
        values.put("domain_count", count);
        values.put("domain_flag", 2);
        // RE: for unique host
        return db.insertWithOnConflict("message_domains", "foo", values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * A new domain starts with count 1 and flag 2. When the insert reports -1, the existing row
     * gets count plus one and bit 2 ORed in: count 4 with flag 1 becomes count 5 with flag 3.
     */
    private static long insertDomain(SQLiteDatabase db, String domain_recommand)
    {
        ContentValues values = new ContentValues();
        values.put("domain_recommand", domain_recommand.toLowerCase());
        values.put("domain_count", 1);
        values.put("domain_flag", 2);
        // RE: for unique host
        long result = db.insertWithOnConflict("message_domains", "foo", values, SQLiteDatabase.CONFLICT_IGNORE);

        // if domain_host exist then update count = count + 1
        if(result == -1){
            String sql_count = "UPDATE message_domains SET domain_count=domain_count+1, domain_flag=domain_flag|2 WHERE domain_recommand=?;";
            db.execSQL(sql_count, new Object[] { domain_recommand.toLowerCase() });
        }
        return result;
    }

    /**
     * Inserts the domain with the flag, or when the insert reports -1, ORs the flag into the
     * stored one: stored 2 with flag 8 becomes 10.
     */
    private static long insertDomainFlag(SQLiteDatabase db, String domain_recommand, int flag)
    {
        ContentValues values = new ContentValues();
        values.put("domain_recommand", domain_recommand.toLowerCase());
        values.put("domain_flag", flag);
        // RE: for unique host
        long result = db.insertWithOnConflict("message_domains", "foo", values, SQLiteDatabase.CONFLICT_IGNORE);
        // if domain_host exist then update flag
        if(result == -1){
            String sql_count = "UPDATE message_domains SET domain_flag=domain_flag|" + flag
                    + " WHERE domain_recommand=?;";
            db.execSQL(sql_count, new Object[] { domain_recommand.toLowerCase() });
        }
        return result;
    }

    public static Cursor queryInterestDomains(SQLiteDatabase db)
    {
        // Returns domains present in both tables, with the host compared case-insensitively; each
        // matching pair gives one row.
        String mSelect = "select domain_recommand from message_domains M inner join interestDomain as I on M.domain_recommand=I.domain_host COLLATE NOCASE";
        return db.rawQuery(mSelect, null);
    }

    private void updateDomainFlag(SQLiteDatabase db, Boolean flag)
    {
        String sqlUpdateAll;
        // OR 1 sets the lowest bit (2 becomes 3); AND -2 keeps every other bit and clears it (3
        // becomes 2).
        if(flag){
            sqlUpdateAll = "UPDATE message_domains SET domain_flag=domain_flag|" + 1;
        }else{
            sqlUpdateAll = "UPDATE message_domains SET domain_flag=domain_flag&" + -2;
        }
        db.execSQL(sqlUpdateAll);
    }

    private void updateBlacklistFromDomains(SQLiteDatabase db) {
        String sql = "UPDATE contact_table SET blacklist = CASE  WHEN replace(email , rtrim(email, replace(email, '@', '' )), '')   in (SELECT domain_recommand FROM message_domains WHERE domain_flag & 1 = 1) THEN 2 WHEN blacklist = 2 THEN 0 ELSE blacklist END;";
        db.execSQL(sql);
    }

}
