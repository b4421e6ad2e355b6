/*
 * Serves contact, nickname, crowdsourcing and mail-domain data from one SQLite database through
 * content URIs, and adds rows read from the phone's address book. init() must run first: it builds
 * the URIs and registers their match codes in a shared UriMatcher, and query, insert, update and
 * delete all dispatch on those codes. Inserts and updates of contacts also rewrite nick_table
 * search keys through refreshNickName. Contact list queries copy rows into MatrixCursors grouped
 * as frequent, letter, '#', ad and blacklist, merge phone-book rows in sorted order, and return a
 * MergeCursor. Local contact changes notify CONTENT_URI, but changes flagged as coming from the
 * cloud do not.
 */
package com.velberia.email.provider;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.ContactContent.ContactColumns;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.photomanager.LetterUtil;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.HanZiToPinYin;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance works on the database and context passed to its constructor. The URIs and the
 * matcher are static and shared by every instance.
 */
public class ContactProvider  {
    private static final boolean DEBUG = false;
    private static final String TAG = "ContactProvider";
    /**
     * Column positions used both for phoneBookProjection rows and for contact rows read by
     * position: 0 is the id, 1 the display name and 2 the email address.
     */
    static final int INDEX_NAME = 1;
    static final int INDEX_ADDRESS = 2;
    static final int INDEX_ID = 0;
    /**
     * Used for permission checks, the address-book query, preferences and change notifications.
     */
    private Context mContext;
    /**
     * Opened and owned by the caller. Nothing in this class closes it.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Stays null until init() runs. Each entry point calls match() on it, so init() must come
     * before any query, insert, update or delete.
     */
    private static UriMatcher uriMatcher;
    /**
     * Match codes registered in init() and switched on by the CRUD methods. An unmatched URI
     * returns -1 from the matcher and falls to each switch's default branch.
     */
    public static final int CONTACT_BY_ACCOUNT_ID = 3074;
    public static final int CONTACT_ID = 3073;
    private static final String CONTACT = "contact";
    public static final String PB_ACCOUNT = "PB";
    private static final String ACCOUNT = "contact_account";
    private static final String NICK = "nick";
    private static final String COMBINATION = "contact/combination";
    public static final int NICK_ID = 3075;
    public static final int COMBINATION_ID = 3072;
    private static final String CROWDSOURCING = "crowdsourcing";
    public static final int CROWDSOURCING_ID = 3076;
    private static final String SQL = "sql";
    public static final int SQL_ID = 3077;
    /**
     * Query parameter names read from incoming URIs, mainly by the SQL_ID and COMBINATION_ID
     * queries.
     */
    public static final String SHOW_MERGE_RECENTLY_USES = "merge_recently_uses";
    public static final String QUERY_PARAM_EMAIL = "email";
    public static final String FILTER = "filter";
    public static final String ENDSWITH = "endswith";
    public static final String INCLUDE_PB = "includepb";
    /**
     * Added to the SQL_ID query only when no account is given, so one contact seen under several
     * accounts is collapsed by name, email and account.
     */
    public static final String GROUP_BY = " group by name , email , myemail";

    public static final String ACCOUNT_EMAIL = "account_email";

    public static final String COMMON_DOMAIN = "common_domain";
    public static final int COMMON_DOMAIN_ID = 3084;

    public static final String AD_BANNER = "ad_banner";
    public static final int ADBANNER_ID = 3081;

    public static final String AD_DISPLAY = "ad_display";
    public static final int AD_DISPLAY_ID = 3082;

    public static final String MESSAGE_DOMAIN = "message_domain";
    public static final int MESSAGE_DOMAIN_ID = 3083;

    /**
     * Null until init() sets it. init() also uses it as its "already done" flag.
     */
    public static String AUTHORITY;
    public static Uri CONTENT_URI;
    public static Uri CONTENT_CONTACT_MAP_URI;
    public static Uri COMBINATION_CONTACT_URI;
    public static Uri CONTENT_NICK_URI;
    public static Uri CROWDSOURCING_URI;
    public static Uri CONTENT_SQL;
    public static Uri COMMON_DOMAIN_URI;
    public static Uri ADBANNER_CONTENT_URI;
    public static Uri AD_DISPLAY_CONTENT_URI;
    public static Uri MESSAGE_DOMAIN_URI;


    /**
     * When this query parameter reads true, contact inserts and updates do not set dirty=1 on
     * their own and do not notify CONTENT_URI.
     */
    public static final String CALLER_IS_FROM_CLOUD = "caller_is_from_cloud";
    private static final String MARK = " by lan";
    /**
     * Notified when message domains are deleted, and on domain inserts whose flag is not 8.
     */
    public static Uri DOMAIN_CONTENT_OBSERVER_RUI;

    /**
     * Runs its body only while AUTHORITY is null. A second call does nothing, even if it passes a
     * different matcher, so the first matcher stays in use.
     */
    public static void init(UriMatcher matcher) {

        if(AUTHORITY==null) {
            AUTHORITY = EmailContent.AUTHORITY;

            CONTENT_SQL = Uri.parse("content://" + AUTHORITY + "/" + SQL);
            CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CONTACT);
            COMBINATION_CONTACT_URI = Uri.parse("content://" + AUTHORITY + "/" + COMBINATION);
            CONTENT_NICK_URI = Uri.parse("content://" + AUTHORITY + "/" + NICK);
            CROWDSOURCING_URI = Uri.parse("content://" + AUTHORITY + "/" + CROWDSOURCING);
            CONTENT_CONTACT_MAP_URI = Uri.parse("content://" + AUTHORITY + "/" + ACCOUNT);
            ADBANNER_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + AD_BANNER);
            AD_DISPLAY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + AD_DISPLAY);
            MESSAGE_DOMAIN_URI = Uri.parse("content://" + AUTHORITY + "/" + MESSAGE_DOMAIN);
            COMMON_DOMAIN_URI = Uri.parse("content://" + AUTHORITY + "/" + COMMON_DOMAIN);
            DOMAIN_CONTENT_OBSERVER_RUI = Uri.parse("content://" + AUTHORITY + "/" + "domain_content_observer");

            uriMatcher = matcher;

            uriMatcher.addURI(AUTHORITY, CONTACT, CONTACT_ID);
            uriMatcher.addURI(AUTHORITY, NICK, NICK_ID);
            uriMatcher.addURI(AUTHORITY, SQL, SQL_ID);
            // The '#' wildcard matches only a numeric segment. The CONTACT_BY_ACCOUNT_ID query
            // then joins on that segment as an Account _id.
            uriMatcher.addURI(AUTHORITY, ACCOUNT + "/#", CONTACT_BY_ACCOUNT_ID);
            uriMatcher.addURI(AUTHORITY, COMBINATION, COMBINATION_ID);
            uriMatcher.addURI(AUTHORITY, CROWDSOURCING, CROWDSOURCING_ID);
            uriMatcher.addURI(AUTHORITY, AD_BANNER, ADBANNER_ID);
            uriMatcher.addURI(AUTHORITY, AD_DISPLAY, AD_DISPLAY_ID);
            uriMatcher.addURI(AUTHORITY, MESSAGE_DOMAIN, MESSAGE_DOMAIN_ID);
            uriMatcher.addURI(AUTHORITY, COMMON_DOMAIN, COMMON_DOMAIN_ID);
        }
    }

    /**
     * Keeps both references. Neither is validated here, and the database must already hold the
     * tables and the view named in the queries.
     */
    public ContactProvider(Context context, SQLiteDatabase ctn_db) {
        mContext = context;
        mDatabase = ctn_db;
    }


    public static Uri uiUri(String type, long mailboxId) {
        return Uri.parse(uiUriString(type, mailboxId));
    }

    public static String uiUriString(String type, long mailboxId) {
        return "content://" + AUTHORITY + "/" + type
                + ((mailboxId == -1) ? "" : ("/" + mailboxId));
    }


    /**
     * Both overloads have empty bodies, so calls to them log nothing.
     */
    public static final void showLog(String data) {
    }

    public static final void showLog(Object data) {
    }


    /**
     * Returns the number of rows deleted, or 0 for any URI without a case here. Crowdsourcing
     * deletes send no change notification.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int match = uriMatcher.match(uri);
        int uriType;
        switch (match) {
            case CONTACT_ID:
                uriType = mDatabase.delete("contact_table", selection,
                        selectionArgs);
                // After contacts are deleted, this removes nick_table rows whose email no longer
                // appears in contact_table, so typeahead keys do not point at removed contacts.
                String sql = "delete from nick_table where nick_table.email not in "
                        + "( select email from contact_table)";
                mDatabase.execSQL(sql);
                // Passes false, so contact deletes always notify CONTENT_URI, whatever the cloud
                // flag says.
                notifyChange(false);
                break;
            case CROWDSOURCING_ID:
                uriType = mDatabase.delete("crowdsourcing", selection, selectionArgs);
                break;
            case MESSAGE_DOMAIN_ID:
                uriType = mDatabase.delete("message_domains", selection, selectionArgs);
                notifyChange(MESSAGE_DOMAIN_URI);
                notifyChange(DOMAIN_CONTENT_OBSERVER_RUI);
                break;
            default:
                uriType = 0;
                break;
        }

        return uriType;
    }


    /**
     * Returns the URI with the new or matched row id appended, or null when id ends negative. URIs
     * with no handling here (COMMON_DOMAIN_ID, unmatched) leave id at 0 and return the URI with /0
     * appended.
     */
    public Uri insert(Uri uri, ContentValues values) {

        boolean isFromCloud = readBooleanQueryParameter(uri, CALLER_IS_FROM_CLOUD, false);
        long id = 0;
        final int match = uriMatcher.match(uri);
        String email;
        Cursor c = null;
        switch (match) {
            case CONTACT_ID:
                // When "type" is missing, the row is identified by email plus myemail. When it is
                // present, the row is identified by serverId when one is given.
                Integer type = values.getAsInteger("type");
                if (type == null) {
                    email = values.getAsString("email");

                    HashMap<String, CrowdSourcingObject> crowdMap = ContactHelper.getCrowdMap(mContext);
                    if (crowdMap != null && crowdMap.size() > 0) {
                        CrowdSourcingObject cso = crowdMap.get(email);
                        if (cso != null && cso.getSourceTypeId() == 0) {
                            final String name = email.substring(0, email.indexOf('@'));
                            values.put("name", name);
                            mDatabase.insertWithOnConflict("contact_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }

                    final String myEmail = values.getAsString("myemail");
                    // Looks up the existing row case-insensitively. The columns come back as
                    // isenable (0), weight (1) and dirty (2), and the code below reads them by
                    // those positions.
                    c = mDatabase.query("contact_table", new String[]{"isenable", "weight", "dirty"}, "email=?  COLLATE NOCASE and myemail=? COLLATE NOCASE", new String[]{email, myEmail}, null, null, null, null);
                    c.moveToFirst();
                    // Local writes are marked dirty=1 unless the caller set dirty itself. Cloud
                    // writes keep whatever dirty value they carry.
                    if (!isFromCloud && !values.containsKey("dirty")) {
                        values.put("dirty", 1);
                    }
                    boolean doInsert = c.getCount() <= 0;
                    if (doInsert) {
                        values.put("isenable", "1");
                        // isUpdate is false here, so refreshNickName always derives the name,
                        // pinyin and nick keys, even when values has no "name".
                        refreshNickName(values, null, null, !doInsert);
                        id = mDatabase.insert("contact_table", "_id", values);
                    } else {
                        // If the stored row has dirty=2, the update keeps dirty at 2 and drops any
                        // incoming blacklist value, so the stored blacklist column is left as it
                        // is.
                        if (c.getInt(2) == 2) {
                            values.put("dirty", 2);
                            values.remove("blacklist");
                        }
                        values.put("isenable", "1");
                        // Each repeated insert of a known address counts as one more use. For
                        // example, a stored weight of 4 becomes 5.
                        values.put("weight", c.getLong(1) + 1);
                        refreshNickName(values, null, null, !doInsert);
                        mDatabase.update("contact_table", values, "email=? COLLATE NOCASE and myemail=? COLLATE NOCASE", new String[]{email, myEmail});
                    }
                    c.close();
                    c = null;
                } else {
                    String contactServerId = values.getAsString("serverId");
                    if (!TextUtils.isEmpty(contactServerId)) {
                        c = mDatabase.query("contact_table", new String[]{"_id"}, "serverId=?", new String[]{contactServerId}, null, null, null, null);
                        // moveToFirst() returning false means no row has this serverId, so the
                        // values are inserted. Otherwise the existing _id is kept as the result
                        // and the row is updated.
                        boolean doInsert = !c.moveToFirst();
                        if (!doInsert) {
                            //更新
                            id = c.getLong(0);
                            refreshNickName(values, null, null, !doInsert);
                            mDatabase.update("contact_table", values, "serverId=?", new String[]{contactServerId});
                        } else {
                            //插入
                            refreshNickName(values, null, null, !doInsert);
                            id = mDatabase.insert("contact_table", "_id", values);
                        }
                        c.close(); //see if the serverId is in contact table
                    } else {
                        // With neither type-less matching nor a serverId, the row is always
                        // inserted, with no check for duplicates.
                        refreshNickName(values, null, null, false);
                        id = mDatabase.insert("contact_table", "_id", values);
                    }
                }

                notifyChange(isFromCloud);

                break;
            case NICK_ID:
                try {
                    // A failed insert, such as a constraint error, is caught and turned into -1,
                    // so the method returns null.
                    id = mDatabase.insertOrThrow("nick_table", null, values);
                } catch (Exception e) {
                    id = -1;
                }

                break;
            case CROWDSOURCING_ID:
                try {
                    id = mDatabase.insertOrThrow("crowdsourcing", null, values);
                } catch (Exception e) {
                    id = -1;
                }

                break;

            case MESSAGE_DOMAIN_ID:
            {
                String domain = values.getAsString("domain_recommand");
                // The flag selects how the domain row is written. Flag 2 goes through the counting
                // path. Flag 8 and every other value only OR the flag into the row, and they
                // differ only in the notifications sent below.
                int flag = values.getAsInteger("domain_flag");
                if(domain != null){
                    // Lowercased because the helpers store lowercase domains and the _id lookup
                    // below compares the text exactly.
                    domain = domain.toLowerCase();
                    switch (flag){
                        case 2:
                        {
                            Integer domain_count = values.getAsInteger("domain_count");
                            // A positive domain_count inserts the row with that count, leaving an
                            // existing row unchanged. Otherwise the counting path inserts or bumps
                            // the count.
                            if(domain_count != null && domain_count > 0){
                                insertDomainWithCount(mDatabase, domain, domain_count);
                            }else{
                                insertOrUpdateDomainView(mDatabase, domain);
                            }
                            break;
                        }
                        case 8:
                        {
                            insertWithNoUpdateDomainView(mDatabase, domain, flag);
                            break;
                        }
                        default:
                        {
                            insertWithNoUpdateDomainView(mDatabase, domain, flag);
                            break;
                        }
                    }
                    String selection = "domain_recommand = ?";
                   Cursor queryCursor = null;
                    try {
                        // The helpers run raw SQL that returns no row id, so the id is read back
                        // by domain. If no row is found, id stays 0.
                        queryCursor = mDatabase.query("message_domains", new String[]{"_id"}, selection, new String[]{domain}, null, null, null);
                        if(queryCursor != null && queryCursor.moveToNext()){
                            id = queryCursor.getLong(0);
                        }
                    } finally {
                        if (queryCursor != null){
                            queryCursor.close();
                        }
                    }

                    // Flag-8 writes update only MESSAGE_DOMAIN_URI listeners and skip the domain
                    // observer URI.
                    if(flag != 8){
                            notifyChange(DOMAIN_CONTENT_OBSERVER_RUI);
                    }
                    notifyChange(MESSAGE_DOMAIN_URI);
                }

                break;
            }
            case COMMON_DOMAIN_ID:
                break;
            default:
        }

        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * Returns null for URIs with no case here, and for a contact query whose single-argument
     * branch throws.
     */
    public  Cursor query(Uri uri, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder
    ) {

        Cursor c = null;
        final int match = uriMatcher.match(uri);

        switch (match) {

            case MESSAGE_DOMAIN_ID:
            {
                    c = mDatabase.query("message_domains", projection, selection, selectionArgs, null, null, sortOrder);
                    // Lets loaders re-query when MESSAGE_DOMAIN_URI is notified by the insert,
                    // update or delete paths.
                    c.setNotificationUri(mContext.getContentResolver(), MESSAGE_DOMAIN_URI);
                    break;
            }
            case COMMON_DOMAIN_ID:
            {
                c = queryMatchWhiteListDomain(mDatabase);
                break;
            }
            case COMBINATION_ID: {
                String myemail = uri
                        .getQueryParameter("myemail");
                String isMergeRUse = uri.getQueryParameter(SHOW_MERGE_RECENTLY_USES);
                c = queryCombinationContacts(myemail, isMergeRUse);
                break;
            }
            case CONTACT_ID:
                boolean emailLikeQuery = TextUtils.equals(selection, "email like ?");
                // A plain pass-through query is used when the selection is exactly "email like ?"
                // or when there is not exactly one argument. Only a single argument for any other
                // selection gets the domain-aware ordering below.
                if (emailLikeQuery || selectionArgs == null || selectionArgs.length != 1) {
                    c = mDatabase.query("contact_table", projection, selection,
                            selectionArgs, null, null, sortOrder);
                } else {

                    try {
                        String domain = selectionArgs[0];
                        if (domain.contains("@")) {
                            domain = domain.split("@", -1)[1].trim();
                            String order;
                            if (sortOrder == null) {
                                order = "email not like " + DatabaseUtils.sqlEscapeString("%" + domain)
                                        + " , name desc";
                            } else {
                                order = sortOrder;
                            }
                            c = mDatabase.query("contact_table", projection,
                                    selection, selectionArgs, null, null, order);
                        } else {
                            c = mDatabase.query("contact_table", projection,
                                    selection, selectionArgs, null, null, sortOrder);
                        }
                    } catch (Exception e) {
                        // Any exception is only printed, and the method then returns null for this
                        // URI.
                        e.printStackTrace();
                    }

                }

                break;
            case CONTACT_BY_ACCOUNT_ID:
                // The account id comes from the path segment, which the '#' pattern limits to
                // digits. Only contacts whose myemail equals that account's address are returned.
                String sql = "select a.* from contact_table a,Account b where b.emailAddress = a.myemail"
                        + " and b._id = " + uri.getLastPathSegment();
                String query_email = uri.getQueryParameter(QUERY_PARAM_EMAIL);
                if (!TextUtils.isEmpty(query_email)) {
                    // The optional email filter is lowercased and compared exactly, so the stored
                    // addresses must be lowercase to match.
                    sql += " and a.email=" + DatabaseUtils.sqlEscapeString(query_email.toLowerCase());
                }
                c = mDatabase.rawQuery(sql, null);
                break;
            case NICK_ID:
                // The nick query ignores sortOrder.
                c = mDatabase.query("nick_table", projection, selection,
                        selectionArgs, null, null, null);
                break;
            case CROWDSOURCING_ID:
                c = mDatabase.query("crowdsourcing", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case SQL_ID:
                // SQL_ID builds its own SELECT on the contact/nick view. filter matches the key
                // column, endswith limits email suffixes, myemail picks an account or the phone
                // book, and includepb controls whether phone-book rows are merged in.
                String fitler = uri.getQueryParameter(FILTER);
                String ends_withmailAddress = uri.getQueryParameter(ENDSWITH);
                String myEmail_A = uri.getQueryParameter("myemail");
                String include_pb = uri.getQueryParameter(INCLUDE_PB);
                /* 查询本地手机联系人时，需要手机联系人读取权限 */
                boolean isGranted_pcontact = PermissionUtil.grantedPermission(mContext, Manifest.permission.READ_CONTACTS);
                // myemail equal to PB_ACCOUNT returns only address-book rows, and only with
                // READ_CONTACTS granted, as letter-group rows followed by '#' rows. This branch
                // does not break and falls through to the default case, which just breaks.
                if (!TextUtils.isEmpty(myEmail_A) && myEmail_A.equals(PB_ACCOUNT)
                        && isGranted_pcontact) {
                    Cursor[] phonecontacts = getPhoneBookContacts(mContext, fitler);
                    c = new MergeCursor(phonecontacts);
                } else {

                    if (fitler != null) {
                        // The processed filter is placed in LIKE patterns that declare '/' as the
                        // escape character.
                        fitler = Utility.preProcessSql4Like(fitler);
                    }
                    if (projection == null) {
                        projection = ContactColumns.CONTACT_PROJECTION;
                    }

                    // Builds the column list and puts DISTINCT in front of _id. For example,
                    // ["_id","name"] gives " distinct _id,name" after setLength removes the
                    // trailing comma.
                    StringBuilder projectionWithoutKey = new StringBuilder();
                    int pSize = projection.length;
                    for (int i = 0; i < pSize; i++) {
                        final String p = projection[i];
                        if (p.equals("_id")) {
                            projectionWithoutKey.append(" distinct ");
                        }
                        projectionWithoutKey.append(p);
                        projectionWithoutKey.append(",");
                    }
                    projectionWithoutKey.setLength(projectionWithoutKey.length() - 1);

                    StringBuilder sqlBuilder = new StringBuilder("select " + projectionWithoutKey.toString()
                            + " from " + Views.CONTACT_NICK);

                    StringBuilder key_select = new StringBuilder();

                    if (!TextUtils.isEmpty(fitler)) {

                        // The key must contain the filter anywhere. When endswith is given, the
                        // email must also end with that text.
                        if (!TextUtils.isEmpty(ends_withmailAddress)) {
                            key_select.append("key like " + DatabaseUtils.sqlEscapeString("%" + fitler + "%")
                                    + " escape '/' and (email like " + DatabaseUtils.sqlEscapeString("%" + ends_withmailAddress) + ")");
                        } else {
                            key_select.append("key like " + DatabaseUtils.sqlEscapeString("%" + fitler + "%")
                                    + " escape '/' ");
                        }
                    }

                    if (!TextUtils.isEmpty(myEmail_A)) {
                        if (key_select.length() > 0) {
                            key_select.append(" and ");
                        }
                        key_select.append("myemail=" + DatabaseUtils.sqlEscapeString(myEmail_A));
                    }

                    if (key_select.length() > 0) {
                        key_select.append(" and ");
                    }
                    // Rows without lastTimestamp are always excluded. The "and" check above keeps
                    // this clause valid when no filter or account clause came before it.
                    key_select.append("lastTimestamp").append(" is not null ");

                    if (selection != null) {
                        // The caller's selection is appended as raw SQL text after the built
                        // conditions.
                        key_select.append(" and " + selection);
                    }
                    sqlBuilder.append(" where ");
                    sqlBuilder.append(key_select);

                    String orderby = " order by lastTimestamp DESC ";
                    // Most recent first unless the caller gives a sort order, which then replaces
                    // the default completely.
                    if (!TextUtils.isEmpty(sortOrder)) {
                        orderby = " order by " + sortOrder;
                    }
                    if (TextUtils.isEmpty(myEmail_A)) {
                        sqlBuilder.append(GROUP_BY);
                    }
                    sqlBuilder.append(orderby);

                    Cursor contactCursor = mDatabase.rawQuery(sqlBuilder.toString(), null);
                    // includepb=false returns the local rows as they are, with no grouping and no
                    // phone-book merge.
                    if (Boolean.FALSE.toString().equals(include_pb)) {
                        return contactCursor;
                    }

                    /* 如果没有读取手机联系人权限，则直接返回本地联系人数据 */
                    if (isGranted_pcontact && (TextUtils.isEmpty(myEmail_A) || Boolean.TRUE.toString().equals(include_pb))) {
                        MatrixCursor cursorBlack = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);
                        MatrixCursor cursorAD = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);
                        MatrixCursor cursorAtAZ = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);
                        MatrixCursor cursorNotAtAZ = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);

                        try {

                            if (contactCursor != null && contactCursor.getCount() > 0) {

                                while (contactCursor.moveToNext()) {
                                    // Column 3 holds the blacklist value. Value 1 goes to the
                                    // blacklist group and ad-class values (or 3) go to the ad
                                    // group. Other rows are grouped by the first character of
                                    // column 6, which addRow overwrites with the group tag.
                                    int Index_blist = contactCursor.getInt(3);
                                    /**
                                     * 黑名单和广告分类的联系人显示在列表最下面，其他联系人按拼音首字母分组
                                     **/
                                    // 防骚扰号码
                                    if (Index_blist == 1) {
                                        addRow(cursorBlack, contactCursor, "\u2205");
                                        continue;
                                    } else if (ContactHelper.isContactInClassList(Index_blist)
                                             || Index_blist == 3) {
                                        addRow(cursorAD, contactCursor, "\u2264))");
                                        continue;
                                    } else if (contactCursor.getString(6).substring(0, 1).matches("[a-zA-Z]")) {
                                        addRow(cursorAtAZ, contactCursor, contactCursor.getString(6));
                                        continue;
                                    } else {
                                        addRow(cursorNotAtAZ, contactCursor, "#");// 非英文字母开头的联系人归入“#”分组
                                    }
                                }

                            }

                            // 获取手机通讯录联系人
                            Cursor[] phonecontacts = getPhoneBookContacts(mContext, uri.getQueryParameter(FILTER));
                            // Both sides of each merge are sorted by column 6, and mergeSortCursor
                            // keeps that order in the combined rows.
                            Cursor mergecursorAtAZ = mergeSortCursor(phonecontacts[0], cursorAtAZ);
                            Cursor mergecursorNtAtAZ = mergeSortCursor(phonecontacts[1], cursorNotAtAZ);

                            // Letter contacts come first, then '#', then ads, and the blacklist
                            // last.
                            Cursor[] cursors = new Cursor[]{mergecursorAtAZ, mergecursorNtAtAZ
                                    , cursorAD, cursorBlack};
                            c = new MergeCursor(cursors);
                        } finally {
                            // All rows have already been copied into MatrixCursors, so the source
                            // cursor can be closed before the MergeCursor is returned.
                            if (contactCursor != null) {
                                contactCursor.close();
                            }
                        }
                        break;
                    }else{
                        c = contactCursor;
                        break;
                    }

                }
            default:
                break;
        }
        return c;
    }

    /**
     * Builds the combined contact list. PB_ACCOUNT returns only address-book rows. Otherwise it
     * returns a MergeCursor of up to seven frequent contacts per scope, tagged with a star,
     * followed by every other contact split into letter, '#', ad and blacklist groups.
     */
    private Cursor queryCombinationContacts(String query_email, String isMergeRUse) {
        Cursor cs = null;
        if (!TextUtils.isEmpty(query_email) && query_email.equals(PB_ACCOUNT)) {
            // 获取手机通讯录联系人
            Cursor[] phonecontacts = getPhoneBookContacts(mContext, null);
            cs = new MergeCursor(phonecontacts);
        } else {
            StringBuilder where = new StringBuilder();

            if (!TextUtils.isEmpty(query_email))
                where.append("myemail=" + DatabaseUtils.sqlEscapeString(query_email) + " COLLATE NOCASE");

            // The first clause may be missing when no account is given, so each "and" is added
            // only when something already precedes it.
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append("blacklist").append("!=").append(1);

            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append("blacklist").append(" not in (").append(ContactHelper.getADTypeSelection()).append(")");

            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append("stranger").append("<>").append(1);
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append("weight").append(">1");

            //过滤邮箱地址与自己相同的联系人
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append("email").append("!=").append("myemail");

            // 最后时间戳为空的联系人不显示
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append("lastTimestamp").append(" is not null");

            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append("dirty").append("!=").append(3);

            Cursor c_UseList = null;

            Cursor c_AllList = null;

            Cursor mComBineCursor = null;

            try {

                //是否是增加常联系人分组显示(最新最近联系人)
                boolean isShowMergeRencentlyUses = false;
                // Any value other than "0" turns the merged frequent list on. A missing parameter
                // leaves it off.
                if(isMergeRUse != null){
                    isShowMergeRencentlyUses = !isMergeRUse.equals("0");
                }

                //1. 取出常用联系人
                if (!TextUtils.isEmpty(query_email) || isShowMergeRencentlyUses) {
                    // With an account or the merge flag, a single query takes the top seven by
                    // weight. The "0,7" limit means offset 0 and count 7.
                    c_UseList = mDatabase.query("contact_table", null, where.toString(), null, null, null,
                            "weight desc", "0,7");
                } else {
                    Cursor c_Account = null;
                    try {
                        // Grouping by myemail yields one row per account. Column 9 of that row is
                        // read as the account address to fetch each account's own top seven.
                        c_Account = mDatabase.query("contact_table", null, where.toString(), null, "myemail", null, null);
                        if (c_Account != null && c_Account.moveToFirst()) {
                            int size = c_Account.getCount();
                            StringBuilder sb = new StringBuilder(where);
                            sb.append(" and ").append("myemail").append("=?");
                            Cursor[] usualCursors = new Cursor[size];
                            // The address is read before the cursor moves on, and the loop runs
                            // exactly getCount() times, so it never reads past the last row.
                            for (int i = 0; i < size; i++) {
                                String mail = c_Account.getString(9);
                                c_Account.moveToNext();
                                String[] args = new String[]{mail};
                                usualCursors[i] = mDatabase.query("contact_table", null, sb.toString(), args, null, null, "weight desc", "0,7");
                            }
                            c_UseList = new MergeCursor(usualCursors);

                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        closeCursor(c_Account);
                    }
                }

                // 2. 对所有联系人分组，按黑名单，广告，字母，其他放置
                MatrixCursor cursorUsual = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);
                MatrixCursor cursorBlack = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);
                MatrixCursor cursorAD = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);
                MatrixCursor cursorAtAZ = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);
                MatrixCursor cursorNotAtAZ = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);

                // Collects the ids of the frequent contacts so the full list can leave them out.
                ArrayList<String> data = new ArrayList<String>();
                if (c_UseList != null && c_UseList.getCount() > 0) {
                    String grouptag = "\u2606";
                    while (c_UseList.moveToNext()) {
                        addRow(cursorUsual, c_UseList, grouptag);
                        data.add(c_UseList.getString(INDEX_ID));
                    }
                }

                MatrixCursor cursorGrouped = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);
                where.setLength(0);

                if (!TextUtils.isEmpty(query_email)) {
                    where.append("myemail=" + DatabaseUtils.sqlEscapeString(query_email) + " COLLATE NOCASE");
                }

                if (where.length() > 0) {
                    where.append(" and ");
                }
                where.append("_id").append(" not in(");
                for (String id : data) {
                    where.append(id).append(",");
                }
                if (data.size() > 0) {
                    where.setLength(where.length() - 1);
                }
                where.append(")");

                if (where.length() > 0) {
                    where.append(" and ");
                }
                where.append("lastTimestamp").append(" is not null ");

                if (where.length() > 0) {
                    where.append(" and ");
                }
                where.append("dirty").append("!=").append(3);

                //过滤接收者
                if (where.length() > 0) {
                    where.append(" and ");
                }
                where.append("(").append("stranger").append("=").append(0).append(" or ").append("blacklist").append(" in (")
                        .append(ContactHelper.getADTypeSelection()).append(",").append(1).append(")").append(")");
                c_AllList = mDatabase.query("contact_table", ContactColumns.CONTACT_PROJECTION, where.toString(), null, null, null, "pinyin");

                if (c_AllList != null && c_AllList.getCount() > 0) {
                    while (c_AllList.moveToNext()) {

                        // Reads column 3 as the blacklist value, column 2 as the sender address
                        // and column 16 as dirty. These positions follow CONTACT_PROJECTION, which
                        // is also the projection of this query.
                        int Index_blist = c_AllList.getInt(3);
                        String senderEmail = c_AllList.getString(2);
                        int dirty = c_AllList.getInt(16);

                        // 防骚扰号码
                        if (Index_blist == 1) {

                            addRow(cursorBlack, c_AllList, "\u2205");
                            continue;
                        } else if (isItemAD(senderEmail, Index_blist, dirty)) {

                            addRow(cursorAD, c_AllList, "\u2264))");
                            continue;
                        }

                        // Column 6 comes from the pinyin-ordered query. Letter-initial rows keep
                        // it as their tag, and all others are tagged "#".
                        if (c_AllList.getString(6).substring(0, 1).matches("[a-zA-Z]")) {
                            addRow(cursorAtAZ, c_AllList, c_AllList.getString(6));
                        } else {
                            addRow(cursorNotAtAZ, c_AllList, "#");// 非英文字母开头的联系人归入“#”分组
                        }

                    }
                }

                Cursor[] cursors;

                // Address-book rows are merged only for the all-accounts view. A specific account
                // shows its local contacts alone.
                if (TextUtils.isEmpty(query_email)) {
                    // 获取手机通讯录联系人
                    Cursor[] phonecontacts = getPhoneBookContacts(mContext, null);
                    Cursor mergecursorAtAZ = mergeSortCursor(phonecontacts[0], cursorAtAZ);
                    Cursor mergecursorNtAtAZ = mergeSortCursor(phonecontacts[1], cursorNotAtAZ);

                    cursors = new Cursor[]{cursorGrouped, cursorUsual, mergecursorAtAZ,
                            mergecursorNtAtAZ, cursorAD, cursorBlack};

                } else {
                    cursors = new Cursor[]{cursorGrouped, cursorUsual, cursorAtAZ,
                            cursorNotAtAZ, cursorAD, cursorBlack};
                }

                mComBineCursor = new MergeCursor(cursors);

                // The finally block still runs after this return and closes both source cursors,
                // which is fine because their rows were copied into MatrixCursors. Closing the
                // merged frequent cursor also closes its per-account cursors.
                return mComBineCursor;

            } finally {

                closeCursor(c_UseList);
                closeCursor(c_AllList);
            }
        }
        return cs;
    }

    /**
     * Whether a row counts as an ad depends on dirty. With dirty 2 only blacklist value 3 or an
     * ad-class value counts. With dirty 0 the address check also counts. Any other dirty value
     * never counts as an ad, so a row with dirty 1 and blacklist 3 falls into the letter groups.
     */
    private boolean isItemAD(String senderEmail, int Index_blist, int Index_dirty) {
        boolean isAD = false;
        if (Index_dirty == 2) {
            if (Index_blist == 3 || ContactHelper.isContactInClassList(Index_blist))
                isAD = true;
        } else if (Index_dirty == 0 &&
                (Index_blist == 3
                        || ContactHelper.isContactInClassList(Index_blist)
                        || AdvertisementAddressLoader.isAD(senderEmail))) {
            isAD = true;
        }

        return isAD;
    }

    /**
     * 合并两个有序的Cursor
     */
    private Cursor mergeSortCursor(Cursor First, Cursor second) {

        // Both inputs must already be sorted by column 6. If either is null or empty, it is closed
        // and the other cursor is returned as it is, with no copying.
        if (First == null || !First.moveToFirst()) {
            closeCursor(First);
            return second;
        }
        if (second == null || !second.moveToFirst()) {
            closeCursor(second);
            return First;
        }

        MatrixCursor mUsedCursor = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);
        while (!First.isAfterLast() && !second.isAfterLast()) {

            String p1 = First.getString(6);
            String p2 = second.getString(6);

            //p1不为空且不小于p2时，插入p2
            if (!TextUtils.isEmpty(p1) && p1.compareToIgnoreCase(p2) >= 0) {

                if (p1.compareToIgnoreCase(p2) == 0) {
                    p1 = First.getString(INDEX_NAME);
                    p2 = second.getString(INDEX_NAME);
                    if (!TextUtils.isEmpty(p1) && p1.compareToIgnoreCase(p2) >= 0) {
                        addRow(mUsedCursor, second, second.getString(6));
                        second.moveToNext();
                    } else {
                        addRow(mUsedCursor, First, First.getString(6));
                        First.moveToNext();
                    }
                } else {
                    addRow(mUsedCursor, second, second.getString(6));
                    second.moveToNext();
                }
            } else {
                addRow(mUsedCursor, First, First.getString(6));
                First.moveToNext();
            }

        }

        // Once one side is used up, the remaining rows of the other side are copied in order.
        Cursor bigGerCursor = First.isAfterLast() ? second : First;
        while (!bigGerCursor.isAfterLast()) {
            addRow(mUsedCursor, bigGerCursor, bigGerCursor.getString(6));
            bigGerCursor.moveToNext();
        }

        // Both inputs are closed here, so callers must not use them after the merge.
        closeCursor(First);
        closeCursor(second);

        return mUsedCursor;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Copies 22 columns by position with fixed types, following CONTACT_PROJECTION, and replaces
     * column 6 with the given group tag. The source cursor must have at least those 22 columns in
     * that order.
     */
    private void addRow(MatrixCursor cursor, Cursor realCursor, String name) {

        Object[] data = new Object[]{realCursor.getInt(0), realCursor.getString(1), realCursor.getString(2),
                realCursor.getInt(3), realCursor.getInt(4), realCursor.getLong(5), name, realCursor.getString(7), realCursor.getInt(8), realCursor.getString(9),
                realCursor.getString(10), realCursor.getInt(11), realCursor.getString(12), realCursor.getString(13), realCursor.getString(14),
                realCursor.getString(15), realCursor.getString(16), realCursor.getInt(17), realCursor.getInt(18),
                realCursor.getString(19),realCursor.getString(20),realCursor.getInt(21)};

        cursor.addRow(data);
    }

    /**
     * Returns the number of rows updated. Crowdsourcing errors are printed and leave 0, and the
     * domain_all path also reports 0.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        boolean isFromCloud = readBooleanQueryParameter(uri, CALLER_IS_FROM_CLOUD, false);
        final int match = uriMatcher.match(uri);
        int count = 0;
        switch (match) {
            case CONTACT_ID:
                if (!isFromCloud && !values.containsKey("dirty")) {
                    values.put("dirty", 1);
                }
                // A cloud update never lowers the stored weight. For example, a cloud weight of 3
                // against a local 7 keeps 7. Only the first matched row's weight is compared.
                if (isFromCloud && values.containsKey("weight")) {
                    Cursor myCursor = null;
                    try {
                        myCursor = mDatabase.query("contact_table", new String[]{"weight"}, selection, selectionArgs,
                                null, null, null);
                        if (myCursor != null && myCursor.moveToNext()) {
                            long weight = values.getAsLong("weight");
                            weight = weight > myCursor.getLong(0) ? weight : myCursor.getLong(0);
                            values.put("weight", weight);
                        }
                    } finally {
                        if (myCursor != null) {
                            myCursor.close();
                        }
                    }
                }
                // isUpdate is true, so nick keys are rebuilt only when "name" is present in
                // values.
                refreshNickName(values, selection, selectionArgs, true);
                count = mDatabase.update("contact_table", values, selection, selectionArgs);
                // A blacklist change sets a preference flag so the contact status is refreshed
                // elsewhere.
                if (values.containsKey("blacklist")) {
                    UnifiedEmailPreferences.get(mContext).setNeedRefresh4ContactStatus(true);
                }
                notifyChange(isFromCloud);
                break;
            case CROWDSOURCING_ID:
                try {
                    count = mDatabase.update("crowdsourcing", values, selection, selectionArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MESSAGE_DOMAIN_ID:
                try {
                    if (values.containsKey("domain_all")) {
                        // domain_all sets or clears bit 1 on every domain row and ignores the
                        // selection.
                        updateAllSelect(mDatabase, values.getAsBoolean("domain_all"));
                    } else {
                        count = mDatabase.update("message_domains", values, selection, selectionArgs);
                    }
                    notifyChange(MESSAGE_DOMAIN_URI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case COMMON_DOMAIN_ID:
                break;
            default:
        }
        return count;
    }

    /**
     * Fills name, pinyin, fristpinyin and color in values and rewrites nick_table rows for the
     * contact. It does nothing unless both the contact address and the account address can be
     * found.
     */
    private void refreshNickName(ContentValues values, String selection, String[] selectionArgs, boolean isUpdate) {
        if (values.containsKey("name") || !isUpdate) {
            String name = values.getAsString("name");
            String address = values.getAsString("email");
            String myAddress = values.getAsString("myemail");
            // An empty name is replaced with a friendly name built from the address.
            if (TextUtils.isEmpty(name)) {
                name = ContactHelper.getFrendlyName(name, address);
            }
            if (name != null) {
                // Updates often carry the address only in the selection. When "email" comes before
                // "myemail" in the selection text, the first valid argument becomes the address.
                // Otherwise valid arguments fill myAddress first if it is missing, then the
                // address.
                if (isUpdate && TextUtils.isEmpty(address) && selection != null) {
                    int idIndex = selection.indexOf("email");
                    if (idIndex >= 0) {
                        int adIndex = selection.indexOf("myemail");
                        if (selectionArgs != null) {
                            for (String ad : selectionArgs) {
                                if (ContactHelper.isValid(ad)) {
                                    if (adIndex < 0 || idIndex < adIndex) {
                                        address = ad.toLowerCase();
                                        break;
                                    } else if (TextUtils.isEmpty(myAddress)) {
                                        myAddress = ad.toLowerCase();
                                    } else {
                                        address = ad.toLowerCase();
                                    }
                                }
                            }
                        }
                        idIndex = selection.indexOf("email");
                        String sub = selection.substring(idIndex);
                        int ei = sub.indexOf(",");
                    } else {
                        return;
                    }
                }

                if (address == null || myAddress == null) {
                    return;
                }
                if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(address)) {
                    if (isUpdate) {
                        // The old nick rows for this contact and account are removed first, so
                        // renaming does not leave stale keys behind.
                        mDatabase.delete("nick_table", "email = ? and accountAddress = ?", new String[]{address, myAddress});
                    }
                    values.put("name", name);

                    String pinyin = HanZiToPinYin.toPinYin(name).toLowerCase();
                    values.put("pinyin", pinyin);
                    String header = LetterUtil.getHeaderName(name);
                    // If LetterUtil gives no header, the first character of the trimmed name is
                    // used.
                    if(header == null)
                    	header = name.trim().substring(0, 1);

                    int color = LetterUtil.getColorByHeaderName(header);
                    // Header and color are set only when the caller did not supply them.
                    if(!values.containsKey("fristpinyin"))
                        values.put("fristpinyin", header);
                    if(!values.containsKey("color"))
                        values.put("color", color);
                    String pinyinh = HanZiToPinYin.getFirstHanyuPinyin(name);
                    ContentValues nickvalues = new ContentValues();
                    insertNick(mDatabase, nickvalues, name, address, myAddress, pinyin, pinyinh);
                }
            }
        }
    }

    /**
     * Writes typeahead keys to nick_table: the name with its length, then the address with len 1.
     * When the pinyin differs from the name, two more keys are written, pinyin+address and
     * initials+address. The same ContentValues is reused, so email and accountAddress stay the
     * same across the rows.
     */
    public static void insertNick(SQLiteDatabase database, ContentValues nickValues, String nick, String address, String myAddress, String pinyin, String pinyinh) {

        //把联系人值插入表联系人与邮件关联表
        nickValues.put("key", nick);
        nickValues.put("email", address);
        nickValues.put("len", nick.length());
        nickValues.put("accountAddress", myAddress);

        database.insert("nick_table", null, nickValues);
        //绑定拼音联系人插入表联系人与邮件关联表
        if (pinyin.equals(nick)) {
        } else {
            nickValues.put("key", pinyin + address);
            nickValues.put("len", 1);

            database.insert("nick_table", null, nickValues);
            nickValues.put("key", pinyinh + address);
            database.insert("nick_table", null, nickValues);
        }
        //绑定地址
        nickValues.put("key", address);
        nickValues.put("len", 1);
        database.insert("nick_table", null, nickValues);
    }

    /**
     * Finds the first occurrence of the parameter name anywhere in the encoded query. The result
     * is false only when that occurrence is directly followed by "=0" or a case-insensitive
     * "=false". Any other value, including no value at all, reads as true. A missing query or name
     * returns the default.
     */
    private boolean readBooleanQueryParameter(Uri uri, String parameter, boolean defaultValue) {
        // Manually parse the query
        String query = uri.getEncodedQuery();
        if (query == null) {
            return defaultValue;
        }

        int index = query.indexOf(parameter);
        if (index == -1) {
            return defaultValue;
        }

        index += parameter.length();

        return !matchQueryParameter(query, index, "=0", false) && !matchQueryParameter(query, index, "=false", true);
    }

    private boolean matchQueryParameter(String query, int index, String value, boolean ignoreCase) {

        int length = value.length();
        // The match must end at '&' or at the end of the query. For example, "=0&x=1" matches
        // "=0", but "=01" does not and so reads as true.
        return query.regionMatches(ignoreCase, index, value, 0, length) &&
                (query.length() == index + length || query.charAt(index + length) == '&');
    }

    private void notifyChange(boolean isFromCloud) {
        // Skipped for cloud-originated changes and when no context is set.
        if(!isFromCloud && mContext != null){
            ContentResolver contentResolver = mContext.getContentResolver();
            contentResolver.notifyChange(CONTENT_URI, null);
        }
    }

    private void notifyChange(Uri uri) {
        ContentResolver contentResolver = mContext.getContentResolver();
        contentResolver.notifyChange(uri, null);
    }

    /**
     * Names the view that the SQL_ID query selects from.
     */
    public interface Views {

        public static final String CONTACT_NICK = "view_contact_nick";
    }

    // 本地联系人分类查询所有区分联系人的关键字段，以字母、#、防骚扰、广告有序
    static String[] phoneBookProjection = {
            Email.CONTACT_ID,                 // 0
            Email.DISPLAY_NAME_PRIMARY,       // 1, 联系人 姓名
            Email.DATA,                       // 2, 电子邮件地址
            "sort_key"                        // 3, 联系人名称 的键值

    };

    /**
     * Position of sort_key in phoneBookProjection. Its first character decides the letter or '#'
     * group.
     */
    static final int INDEX_SORT = 3;


    public static Cursor queryMatchWhiteListDomain(SQLiteDatabase database) {

        // Returns only domains that also appear in interestDomain, matched case-insensitively.
        String sql = "select domain_recommand"
                + " from message_domains M inner join interestDomain" +
                " as I on M.domain_recommand=I.domain_host COLLATE NOCASE";

        return database.rawQuery(sql, null);

    }


    /**
     * Inserts the domain with the given count if it is not present yet.
     */
    private static void insertDomainWithCount(SQLiteDatabase database, String domain, int count) {

        // INSERT OR IGNORE leaves an existing row untouched. A new row gets the given count, with
        // flag 3 when the domain is in interestDomain and 2 otherwise. For example, a new "x.org"
        // with count 5 that is not listed is stored as (x.org, 5, 2).
        String sql = "INSERT OR IGNORE INTO message_domains (" +
                "domain_recommand, domain_count, "
                + "domain_flag ) VALUES(" + DatabaseUtils.sqlEscapeString(domain.toLowerCase()) + ", " + count + ", " +
                "CASE " +
                "  WHEN EXISTS " +
                "   (SELECT * FROM interestDomain WHERE domain_host=" + DatabaseUtils.sqlEscapeString(domain.toLowerCase()) + " COLLATE NOCASE)" +
                " THEN 3" +
                " ELSE 2" +
                " END) ;";

        database.execSQL(sql);

    }


    private static void insertOrUpdateDomainView(SQLiteDatabase database, String domain) {

        // The insert creates the row if needed, and the update that follows always increments the
        // count and ORs in bit 2, whether or not the insert added a row.
        String sql = "INSERT OR IGNORE INTO message_domains (" +
                "domain_recommand, domain_count, "
                + "domain_flag ) VALUES(" + DatabaseUtils.sqlEscapeString(domain.toLowerCase()) + "," +
                "1, " +
                "CASE " +
                "  WHEN EXISTS " +
                "   (SELECT * FROM interestDomain WHERE domain_host=" + DatabaseUtils.sqlEscapeString(domain.toLowerCase()) + " COLLATE NOCASE)" +
                " THEN 3" +
                " ELSE 2" +
                " END) ;";

        database.execSQL(sql);

        sql = "UPDATE message_domains" +
                " SET domain_count=domain_count+1" +
                ", domain_flag=domain_flag|2" +
                " WHERE domain_recommand=" + DatabaseUtils.sqlEscapeString(domain.toLowerCase()) + ";";

        database.execSQL(sql);

    }

    private static void insertWithNoUpdateDomainView(SQLiteDatabase database, String domain, int flageValue) {

        // Ensures the row exists, then ORs the flag into it, so existing bits are kept. For
        // example, flag 8 on a stored 3 gives 11.
        String sql = "INSERT OR IGNORE INTO message_domains" +
                " (domain_recommand ) VALUES(" + DatabaseUtils.sqlEscapeString(domain.toLowerCase()) + ") ;";

        database.execSQL(sql);

        sql = "UPDATE message_domains" +
                " SET "
                + "domain_flag="
                + "domain_flag|" + flageValue +
                " WHERE domain_recommand=" + DatabaseUtils.sqlEscapeString(domain.toLowerCase()) + ";";

        database.execSQL(sql);

    }

    private static void deleteOrUpdateDomainView(SQLiteDatabase database, String domain) {

        String sql = "UPDATE message_domains" +
                " SET domain_count=domain_count-1" +
                " WHERE domain_recommand=" + domain.toLowerCase() +
                " AND domain_count > 0;" +
                "DELETE FROM message_domains" +
                " where domain_count=0;";

        database.execSQL(sql);

    }

    private void updateAllSelect(SQLiteDatabase database, Boolean canSearch){
        String sql;
        int inverseBit;
        int flag;
        // true sets bit 1 on every domain row. false clears it with the mask 1 ^ 0xffffffff, which
        // is -2, so a stored 3 becomes 2.
        if (canSearch) {
            inverseBit = 1;
            sql = "UPDATE message_domains" +
                    " SET domain_flag" +
                    "=domain_flag|" + inverseBit;
        } else {
            inverseBit = 1;
            flag = 0xffffffff;
            inverseBit = inverseBit ^ flag;
            sql = "UPDATE message_domains" +
                    " SET domain_flag" +
                    "=domain_flag&" + inverseBit;
        }
        database.execSQL(sql);
    }

    /**
     * 把手机通讯录联系人以 地址，名称，key的拼音，key的首字母 存放到联系人对象中
     */
    public static Cursor[] getPhoneBookContacts(Context con, String key) {

        // Reads email rows from the system contacts provider, filtered by key when one is given
        // and ordered by sort_key. It turns them into 22-column contact rows split into letter and
        // '#' cursors. It always returns both cursors, which may be empty or partly filled when an
        // exception is logged.
        Cursor c = null;
        MatrixCursor cursorAtAZ = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);
        MatrixCursor cursorNotAtAZ = new MatrixCursor(ContactColumns.CONTACT_PROJECTION);
        Uri uri;

        if (TextUtils.isEmpty(key)) {
            uri = Email.CONTENT_URI;
        } else {

            // The key is URI-encoded and appended to the filter URI, so the provider does the
            // matching.
            uri = Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(key));
        }

        try {
            c = con.getContentResolver().query(uri, phoneBookProjection, null,
                    null, "sort_key");

            // A null cursor is treated as zero rows.
            int rows = c == null ? 0 : c.getCount();

            for (int i = 0; i < rows; i++) {
                c.moveToPosition(i);
                String name = c.getString(INDEX_NAME);
                String address = c.getString(INDEX_ADDRESS);
                //过滤无效地址（如：new[0,@,@]）
                if (TextUtils.isEmpty(address))
                    continue;
                // Empty or invalid addresses are skipped, so no row is added for them.
                boolean isValid = Address.isValidAddress(address);

                if (!isValid) continue;
                if (TextUtils.isEmpty(name)) {
                    name = address.substring(0, address.indexOf("@"));
                }
                String header = LetterUtil.getHeaderName(name);
                // If LetterUtil gives no header, the first character of the trimmed address is
                // used.
                if(header == null)
                	header = address.trim().substring(0, 1);
                int color = LetterUtil.getColorByHeaderName(header);

                String pinyin = c.getString(INDEX_SORT);
                //把非英文的置为 #

                if (TextUtils.isEmpty(pinyin)||!pinyin.substring(0, 1).matches("[a-zA-Z]"))
                    pinyin = "#";

                // The row follows the same 22-column layout that addRow copies. Column 6 is the
                // group key, column 9 is PB_ACCOUNT, marking the row as an address-book row, and
                // column 13 is the color.
                Object[] data = new Object[]{c.getInt(INDEX_ID), name, address, 0, 1, 0, pinyin,
                      header, 1, PB_ACCOUNT, "", 0, "", color, 0, 0, 0, 0, 0, "", "", 0};

                // The '#' rows and the letter rows go to separate cursors, so callers can merge
                // each group with the local contacts in sorted order.
                if (pinyin.equals("#")) {
                    cursorNotAtAZ.addRow(data);
                } else {
                    cursorAtAZ.addRow(data);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getPhoneBookContacts, Exception" + e);
        } finally {

            if (c != null) {
                c.close();
            }
        }

        return new Cursor[]{cursorAtAZ, cursorNotAtAZ};
    }

}
