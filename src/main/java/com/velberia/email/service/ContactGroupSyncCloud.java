/*
 * Keeps locally stored contact groups and their member lists in step with a cloud service over
 * HTTP, in both directions. Pushing reads group rows and group-member rows whose timestamps fall
 * between the saved group sync time and the moment this object was built. It sends their adds and
 * deletes to service URLs, and it advances the saved time only when every step succeeded. Fetching
 * asks the service for groups changed since the newest cloud-written local group, writes them
 * through the content provider, then pulls member lists and links members to existing local
 * contacts of the same account. Each request is tried up to six times, both directions stop at the
 * first failed step, and the push window is fixed for the life of an instance.
 */
package com.velberia.email.service;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.common.io.IoUtils;
import com.velberia.email.Preferences;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.URLMapController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactGroupSyncCloud {
    final private static String TAG = "ContactGroupSyncCloud";

    /**
     * Keys used both as POST parameter names and as field names read from JSON responses.
     */
    public static final String USER = "user";
    public static final String GROUP_NAME = "groupName";
    public static final String GROUP_ID = "groupId";
    public static final String LAST_TIME = "lastTime";
    public static final String CONTACTS = "contacts";
    public static final String GROUP_DESC = "groupDesc";
    public static final String GROUP_IMG = "groupImg";
    public static final String PAGE = "page";
    public static final String PAGE_SIZE = "pgeSize";
    public static final String MODIFY_TIME = "modifyTime";
    public static final String CONTACTS_LIST = "contactsList";
    public static final String STATUS = "status";
    public static final String EMAIL = "email";

    /**
     * Values of the status field in server JSON; entries carrying STATUS_DELETE are skipped when
     * parsing fetched groups and members.
     */
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_DELETE = 2;

    private Context mContext;
    /**
     * Inclusive lower bound of the push window, read from preferences at construction;
     * syncContactGroup2Cloud saves a later value after a fully successful push.
     */
    private long mLastSyncTime;//lastTime
    /**
     * Exclusive upper bound of the push window, taken at construction, so rows changed while this
     * run is sending fall into the next window.
     */
    private long mThisSyncTime;

    /**
     * Server group id to local group row, filled by buildIdMap; the user is stored lower-cased so
     * it can be appended directly to memberIdMap keys.
     */
    private Map<String, SyncGroup> groupIdMap;
    /**
     * Lower-cased contact email followed by lower-cased account, mapped to the local contact row;
     * filled by buildIdMap.
     */
    private Map<String, SyncContact> memberIdMap;

    /**
     * Groups are rows of type 1 in ContactDataProvider.contactUri; id is the local _id and groupId is
     * the server id.
     */
    class SyncGroup {
        long id;// localId
        String user;
        String groupName;
        String groupId;// server_id
        String groupDesc;
        String groupImg;
        int status;

        /**
         * Equality and hash use only the local id, so SyncGroup can serve as a HashMap key in
         * queryGroupItemNeedSyncFromDb, where keys are created with only id set; two objects with
         * the same id count as one key whatever their other fields hold.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            SyncGroup group = (SyncGroup) o;
            return this.id == group.id;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits the same way Long.hashCode does, consistent with
            // equals.
            return (int) (id ^ (id >>> 32));
        }
    }

    /**
     * A group member or contact whose filled fields depend on the source: local member rows for
     * pushing set id, email and status (0 add, 1 delete), cloud parsing sets only email, and
     * buildIdMap sets id and name.
     */
    class SyncContact {
        long id;
        String name;
        String email;
        int status;
    }

    /**
     * Fixes the push window as [saved sync time, now) for the life of this instance.
     */
    public ContactGroupSyncCloud(Context ctx) {
        mContext = ctx;
        mThisSyncTime = System.currentTimeMillis();
        mLastSyncTime = Preferences.getPreferences(ctx).getLastGroupSyncTime();
        groupIdMap = new HashMap<String, SyncGroup>();
        memberIdMap = new HashMap<String, SyncContact>();
    }

    /**
     * 同步联系人组（组的增，删，以及把联系人添加到组或从组中删除） 先同步组的信息，再同步组内联系人
     */
    public boolean syncContactGroup2Cloud() {
        long lastSyncTime;
        // Groups go first because member pushes need each group's server id, which pushGroupAdd
        // stores for newly created groups.
        boolean syncOk = pushGroup2Cloud();
        if (syncOk) {
            syncOk = pushGroupItem2Cloud();
        }
        // The saved time is read again instead of reusing mLastSyncTime, so a later time saved
        // meanwhile is never moved back; for example, saved 9000 with this run at 8000 leaves
        // 9000.
        lastSyncTime = Preferences.getPreferences(mContext).getLastGroupSyncTime();
        if (syncOk && lastSyncTime < mThisSyncTime) {
            Preferences.getPreferences(mContext).setLastGroupSyncTime(mThisSyncTime);
        }
        return syncOk;
    }

    /**
     * 从云端同步联系人组信息与联系人组内容。
     */
    public boolean syncContactGroupFromCloud(String account) {
        // 获取联系人组信息
        long lastTime = getContactGroupLastFetchTime(account);
        // The server is asked only for groups changed after the newest cloud group already stored
        // for this account.
        boolean syncOk = fetchContactGroup(account, lastTime);

        // 获取联系人组内联系人信息
        if (syncOk) {
            // Members are fetched only after groups are written, because writeContactGroupItems2Db
            // finds local group rows by server group id.
            syncOk = fetchContactGroupItem(account);
        }
        return syncOk;
    }

    /**
     * The latest timeStamp of the account's group rows written from the cloud (dirty 0), or 0 when
     * there is none.
     */
    private long getContactGroupLastFetchTime(String account) {
        long last_fetch_time = 0;
        Cursor cursor = null;
        try {
            // The aggregate is the timeStamp that writeContactGroup2Db sets from the local clock,
            // not a time sent by the server.
            cursor = mContext.getContentResolver().query(ContactDataProvider.contactUri,
                    new String[] { "max(timeStamp)" }, "type=? and dirty=? and myemail=?",
                    new String[] { "1", "0", account }, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    last_fetch_time = cursor.getLong(0);
                    return last_fetch_time;
                }
            }
            return last_fetch_time;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 联系人组（组的增，删）信息同步到云端
     */
    private boolean pushGroup2Cloud() {

        List<SyncGroup> list = queryGroupNeedSyncFromDb();
        int size;
        boolean syncOk = true;
        if ((size = list.size()) != 0) {
            for (int i = 0; i < size; i++) {
                SyncGroup syncGroup = list.get(i);

                // The dirty column is read as status: 3 marks a locally deleted group, 1 and 2 are
                // sent through pushGroupAdd, and any other value is skipped without changing
                // syncOk.
                if (syncGroup.status == 3) {
                    // 本地执行删除操作
                    if (TextUtils.isEmpty(syncGroup.groupId)) {
                        // A group with no server id was never created on the server, so it is
                        // removed locally without a request, and syncOk keeps its previous value.
                        deleteGroup(syncGroup);
                    } else {
                        // 需要同步删除的联系人组
                        syncOk = pushGroupDelete(syncGroup);
                    }

                } else if ((syncGroup.status == 1) || (syncGroup.status == 2)) {
                    // 需要同步添加的联系人组
                    syncOk = pushGroupAdd(syncGroup);

                }
                // The first failure stops the loop; because the saved time then stays put, the
                // remaining dirty groups fall inside the next push window again.
                if (!syncOk) {
                    break;
                }
            }
        }
        return syncOk;
    }

    /**
     * 联系人组内联系人信息同步到云端
     */
    private boolean pushGroupItem2Cloud() {
        boolean syncOk = true;
        // Each key carries local id, server id and account; each value holds that group's changed
        // member rows.
        HashMap<SyncGroup, List<SyncContact>> memberMap = queryGroupItemNeedSyncFromDb();
        if (memberMap != null) {
            if (memberMap.size() != 0) {
                ArrayList<SyncContact> add = null;
                ArrayList<SyncContact> del = null;
                Iterator<Map.Entry<SyncGroup, List<SyncContact>>> iter = memberMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<SyncGroup, List<SyncContact>> entry = iter.next();
                    SyncGroup entryVal = entry.getKey();
                    ArrayList<SyncContact> contactList = (ArrayList<SyncContact>) entry.getValue();
                    add = new ArrayList<SyncContact>();
                    del = new ArrayList<SyncContact>();
                    // 筛选出新增的与删除的联系人

                    int size = contactList.size();
                    for (int i = 0; i < size; i++) {
                        SyncContact contact = contactList.get(i);
                        // Member status 0 means add and 1 means delete; rows with status 2 were
                        // already excluded by the query.
                        if (contact.status == 0) {
                            add.add(contact);
                        } else if (contact.status == 1) {
                            del.add(contact);
                        }
                    }
                    // Adds go before deletes within a group; for example, members a(0), b(1), c(0)
                    // send one add request with a and c, then one delete request with b.
                    if (!add.isEmpty()) {
                        syncOk = pushGroupItemsAdd(entryVal.user, entryVal.groupId, add);
                    }
                    if (syncOk && !del.isEmpty()) {
                        syncOk = pushGroupItemDelete(entryVal.user, entryVal.groupId, del);
                    }
                    // Groups are visited in HashMap order, so which groups were already sent when
                    // a failure stops the loop is not fixed.
                    if (!syncOk) {
                        break;
                    }
                }
            }
        }
        return syncOk;
    }

    private boolean pushGroupAdd(SyncGroup syncGroup) {
        boolean syncOk = false;
        String url = URLMapController.getAddContactGroupUrl(mContext);
        if (!TextUtils.isEmpty(url)) {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair(USER, syncGroup.user));
            postParams.add(new BasicNameValuePair(GROUP_NAME, syncGroup.groupName));
            // Only a group that already has a server id sends it; a new group gets its id from the
            // response below.
            if (!TextUtils.isEmpty(syncGroup.groupId)) {
                postParams.add(new BasicNameValuePair(GROUP_ID, syncGroup.groupId));
            }

            int count = 0;
            // Up to six attempts with no pause between them: a success breaks out at once, and
            // each failure raises count until it reaches 6, so syncOk is false whenever the loop
            // condition is checked.
            do {
                String response = IoUtils.sendHttpRequest(url, postParams, syncGroup.user);
                syncOk = !KingsoftHttpUtils.isErrorResult(response);
                if (syncOk) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only a new group stores the returned id; if the body is not JSON or
                        // lacks groupId, the exception is printed and the push still counts as a
                        // success.
                        if (TextUtils.isEmpty(syncGroup.groupId)) {
                            String groupId = object.getString(GROUP_ID);
                            updateGroupId(syncGroup, groupId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                count++;
            } while (syncOk || count < 6);

        } else {
            LogUtils.d(TAG, "pushGroupAdd error");
        }
        return syncOk;
    }

    private boolean pushGroupDelete(SyncGroup syncGroup) {
        boolean syncOk = false;
        String url = URLMapController.getDeleteContactGroupUrl(mContext);
        if (!TextUtils.isEmpty(url)) {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair(USER, syncGroup.user));
            postParams.add(new BasicNameValuePair(GROUP_ID, syncGroup.groupId));
            int count = 0;
            do {
                String response = IoUtils.sendHttpRequest(url, postParams, syncGroup.user);
                syncOk = !KingsoftHttpUtils.isErrorResult(response);
                if (syncOk) {// 返回成功才执行本地删除
                    // 删除本地联系人组
                    deleteGroup(syncGroup);
                    break;
                }
                count++;
            } while (syncOk || count < 6);

        } else {
            LogUtils.d(TAG, "fetchContactGroupItem error");
        }
        return syncOk;
    }

    private boolean pushGroupItemsAdd(String account, String groupId, List<SyncContact> membersList) {
        boolean syncOk = false;
        String url = URLMapController.getAddContactGroupItemsUrl(mContext);
        if (!TextUtils.isEmpty(url)) {
            // 将联系人邮箱用逗号拼接
            StringBuilder builder = new StringBuilder();
            for (SyncContact contact : membersList) {
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(contact.email);
            }

            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair(USER, account));
            postParams.add(new BasicNameValuePair(GROUP_ID, groupId));
            postParams.add(new BasicNameValuePair(CONTACTS, builder.toString()));
            int count = 0;
            do {
                String response = IoUtils.sendHttpRequest(url, postParams, account);
                syncOk = !KingsoftHttpUtils.isErrorResult(response);
                // Success leaves the local member rows unchanged; they are not sent again only
                // because the next push window starts after their timestamps.
                if (syncOk) {
                    break;
                }
                count++;
            } while (syncOk || count < 6);
        } else {
            LogUtils.d(TAG, "pushGroupItemsAdd error");
        }
        return syncOk;
    }

    private boolean pushGroupItemDelete(String account, String groupId, List<SyncContact> membersList) {
        boolean syncOk = false;
        String url = URLMapController.getDeleteContactGroupItemsUrl(mContext);
        if (!TextUtils.isEmpty(url)) {
            // 将联系人邮箱用逗号拼接
            StringBuilder builder = new StringBuilder();
            for (SyncContact contact : membersList) {
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(contact.email);
            }

            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair(USER, account));
            postParams.add(new BasicNameValuePair(GROUP_ID, groupId));
            postParams.add(new BasicNameValuePair(CONTACTS, builder.toString()));
            int count = 0;
            do {
                String response = IoUtils.sendHttpRequest(url, postParams, account);
                syncOk = !KingsoftHttpUtils.isErrorResult(response);
                if (syncOk) {// 返回成功才执行本地删除
                    // Deletes exactly the rows that were sent, matched by their local _id.
                    deleteGroupItem(membersList);
                    break;
                }
                count++;
            } while (syncOk || count < 6);
        } else {
            LogUtils.d(TAG, "pushGroupItemsAdd error");
        }
        return syncOk;

    }

    private boolean fetchContactGroup(String account, long lastTime) {
        boolean syncOk = false;
        String url = URLMapController.getFetchContactGroupUrl(mContext);
        if (!TextUtils.isEmpty(url)) {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair(USER, account));
            // lastTime is 0 when no cloud group is stored yet for this account.
            postParams.add(new BasicNameValuePair(LAST_TIME, String.valueOf(lastTime)));
            // 分页处理
            postParams.add(new BasicNameValuePair(PAGE, String.valueOf(0)));
            postParams.add(new BasicNameValuePair(PAGE_SIZE, String.valueOf(0)));

            int count = 0;
            do {
                String response = IoUtils.sendHttpRequest(url, postParams, account);
                syncOk = !KingsoftHttpUtils.isErrorResult(response);
                if (syncOk) {
                    //解析联系人组列表
                    syncOk = parseContactGroup(response);
                    break;
                }
                count++;
            } while (syncOk || count < 6);
        } else {
            LogUtils.d(TAG, "fetchContactGroupItem error");
        }
        return syncOk;
    }

    private boolean parseContactGroup(String response) {
        boolean syncOk = false;
        // An empty response yields false; a valid empty array yields true with nothing written.
        if (!TextUtils.isEmpty(response)) {
            List<SyncGroup> syncGroupList = new ArrayList<SyncGroup>();
            try {
                // Expects a top-level JSON array; a missing field or a non-array body throws, and
                // nothing from this response is written, since writing happens only after the
                // whole array is parsed.
                JSONArray jsonArray = new JSONArray(response);
                SyncGroup group;
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    int status = item.getInt(STATUS);
                    // 跳过已被标记为删除的组
                    if (status == STATUS_DELETE) {
                        continue;
                    }
                    // id and status stay unset; writeContactGroup2Db finds the matching local row
                    // by server id and account instead.
                    group = new SyncGroup();
                    group.user = item.getString(USER);
                    group.groupId = item.getString(GROUP_ID);
                    group.groupName = item.getString(GROUP_NAME);
                    group.groupDesc = item.getString(GROUP_DESC);
                    //不解析组头像
                    syncGroupList.add(group);
                    //本次不解析组内成员，获取最新的组后统一获取组内成员
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            
            if (syncGroupList.size() > 0) {
                //写入contentProvider
                writeContactGroup2Db(syncGroupList);
            }
            syncOk = true;
        }
        return syncOk;
    }

    private boolean fetchContactGroupItem(String account) {
        boolean syncOk = false;
        String url = URLMapController.getFetchContactGroupItemsUrl(mContext);
        if (!TextUtils.isEmpty(url)) {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair(USER, account));
            // lastTime is always 0 here, so member lists are requested without the since-time used
            // for groups.
            postParams.add(new BasicNameValuePair(LAST_TIME, String.valueOf(0)));
            postParams.add(new BasicNameValuePair(PAGE, String.valueOf(0)));
            postParams.add(new BasicNameValuePair(PAGE_SIZE, String.valueOf(0)));

            int count = 0;
            do {
                String response = IoUtils.sendHttpRequest(url, postParams, account);
                syncOk = !KingsoftHttpUtils.isErrorResult(response);
                if (syncOk) {
                    // As in fetchContactGroup, a parse failure ends the retries with false.
                    syncOk = parseContactGroupItems(response);
                    break;
                }
                count++;
            } while (syncOk || count < 6);
        } else {
            LogUtils.d(TAG, "getFetchContactGroupItems error");
        }
        return syncOk;
    }

    private boolean parseContactGroupItems(String response) {
        boolean syncOk = false;
        if (!TextUtils.isEmpty(response)) {
            HashMap<String, List<SyncContact>> groupMap = new HashMap<String, List<SyncContact>>();
            List<SyncContact> contactList;
            SyncContact contact;
            String groupId;
            JSONObject jsonObject;
            JSONArray jsonContactArray;
            int contactCount;
            int status;
            try {
                // Expects an array of groups, each with groupId and a contactsList array of
                // objects holding status and email; for example, g1 with a@x (status 1) and b@x
                // (status 2) yields g1 mapped to [a@x].
                JSONArray jsonGroupArray = new JSONArray(response);
                int groupCount = jsonGroupArray.length();
                for (int i = 0; i < groupCount; i++) {
                    jsonObject = jsonGroupArray.getJSONObject(i);
                    groupId = jsonObject.getString(GROUP_ID);
                    jsonContactArray = jsonObject.getJSONArray(CONTACTS_LIST);
                    contactCount = jsonContactArray.length();
                    // Groups with no members, or with only deleted ones, get no map entry, so
                    // their local member rows are not touched by the write step.
                    if (contactCount == 0) {
                        continue;
                    }

                    contactList = new ArrayList<SyncContact>();
                    for (int j = 0; j < contactCount; j++) {
                        jsonObject = jsonContactArray.getJSONObject(j);
                        // 筛选掉已经被标记为删除的联系人
                        status = jsonObject.getInt(STATUS);
                        if (status == STATUS_DELETE) {
                            continue;
                        }
                        contact = new SyncContact();
                        contact.email = jsonObject.getString(EMAIL);
                        contactList.add(contact);
                    }
                    if (!contactList.isEmpty()) {
                        // A groupId repeated in the response keeps only its last list.
                        groupMap.put(groupId, contactList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            if (groupMap.size() > 0) {
                //写入contentProvider
                writeContactGroupItems2Db(groupMap);
            }
            syncOk = true;
        }
        return syncOk;
    }

    /**
     * Reads type 1 group rows with dirty not 0 and a timestamp inside the current push window.
     * Column indexes follow CONTACT_PROJECTION: 0 _id, 1 name, 9 account, 16 status (dirty), 19
     * server id.
     */
    private List<SyncGroup> queryGroupNeedSyncFromDb() {
        List<SyncGroup> list = new ArrayList<SyncGroup>();

        Cursor cursor = null;
        try {
            // 联系人组不判断remoteid
            String selection = "timeStamp>=? and timeStamp<? and dirty!=? and type=?";
            // Window example: saved 1000 and this run at 5000 select rows stamped 1000 through
            // 4999, so a row stamped exactly 5000 waits for the next push.
            String[] selectionArgs = {Long.toString(mLastSyncTime), Long.toString(mThisSyncTime),
                                             Integer.toString(0),
                                             Integer.toString(1)};
            cursor = mContext.getContentResolver().query(ContactDataProvider.contactUri,
                    ContactContent.ContactColumns.CONTACT_PROJECTION, selection, selectionArgs, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SyncGroup group = new SyncGroup();
                    group.id = cursor.getLong(0);
                    group.user = cursor.getString(9);
                    group.groupId = cursor.getString(19);
                    group.groupName = cursor.getString(1);
                    group.status = cursor.getInt(16);
                    list.add(group);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    private HashMap<SyncGroup, List<SyncContact>> queryGroupItemNeedSyncFromDb() {

        HashMap<SyncGroup, List<SyncContact>> groupItemMap = new HashMap<SyncGroup, List<SyncContact>>();
        Cursor cursor = null;
        try {
            // Status 2 is what writeContactGroupItems2Db writes for rows that came from the cloud,
            // so those rows are not sent back.
            String selection = "timestamp>=? AND timestamp<? AND status!=?";
            String[] selectionArgs = {Long.toString(mLastSyncTime), Long.toString(mThisSyncTime),
                                             Integer.toString(2)};
            // Sorting by groupId makes each group's rows consecutive, which the grouping loop
            // below relies on. Columns read: 0 row _id, 1 local group id, 3 email, 4 status.
            cursor = mContext.getContentResolver().query(ContactDataProvider.groupMemberUri,
                    ContactContent.ContactGroupMember.CONTACT_GROUP_MEMBER_PROJECTION, selection, selectionArgs,
                    "groupId");
            if (cursor != null && cursor.getCount() > 0) {

                // _id holds the group of the current run, and 0 means no run has started yet.
                long _id = 0;
                long groupId = 0;
                List<SyncContact> list = new ArrayList<SyncContact>();
                SyncGroup group;
                SyncContact contact;
                while (cursor.moveToNext()) {
                    contact = new SyncContact();
                    contact.email = cursor.getString(3);
                    contact.id = cursor.getLong(0);
                    contact.status = cursor.getInt(4);
                    groupId = cursor.getLong(1);

                    // A new groupId closes the previous run into the map; for example, groupIds 4,
                    // 4, 7 give 4 with two rows, and after the loop, 7 with one row.
                    if (_id != 0 && _id != groupId) {
                        // 不同群组信息
                        group = new SyncGroup();
                        group.id = _id;
                        groupItemMap.put(group, list);
                        list = new ArrayList<SyncContact>();
                    }
                    _id = groupId;
                    list.add(contact);
                }
                // The last run is stored after the loop; the count check above guarantees there is
                // at least one.
                group = new SyncGroup();
                group.id = _id;
                groupItemMap.put(group, list); 
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                // Clearing the reference keeps the second finally from closing this cursor again
                // if the next query throws before assigning it.
                cursor = null;
            }
        }
        if (!groupItemMap.isEmpty()) {
            // 根据本地组_id查出服务端groupId与所属账号
            HashMap<Long, SyncGroup> infoMap = new HashMap<Long, SyncGroup>();
            StringBuilder selection = new StringBuilder();
            Iterator<SyncGroup> iter = groupItemMap.keySet().iterator();
            while (iter.hasNext()) {
                if (selection.length() != 0) {
                    selection.append(",");
                }
                selection.append(iter.next().id);
            }
            try {
                // The ids are numbers read from the cursor, joined into an IN list such as _id in
                // (4,7).
                selection = new StringBuilder("_id in (").append(selection)
                                    .append(") and type=? and dirty!=?");

                // Groups with dirty 3 (deleted locally) are excluded here, and groups still
                // missing a server id or account are dropped below.
                String[] selectionArgs = {Integer.toString(1),
                                                 Integer.toString(3)};
                cursor = mContext.getContentResolver().query(ContactDataProvider.contactUri,
                        ContactContent.ContactColumns.CONTACT_PROJECTION, selection.toString(), selectionArgs, null);

                if (cursor != null) {
                    SyncGroup group;
                    while (cursor.moveToNext()) {
                        group = new SyncGroup();
                        group.id = cursor.getLong(0);
                        group.groupId = cursor.getString(19);
                        group.user = cursor.getString(9);
                        if (TextUtils.isEmpty(group.groupId) || TextUtils.isEmpty(group.user)) {
                            continue;
                        }
                        infoMap.put(group.id, group);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // 根据infoMap精简groupItemMap
            Iterator<Map.Entry<SyncGroup, List<SyncContact>>> entryIter = groupItemMap.entrySet().iterator();
            Map.Entry<SyncGroup, List<SyncContact>> entry;
            SyncGroup tempKey, key;
            while (entryIter.hasNext()) {
                entry = entryIter.next();
                key = entry.getKey();
                tempKey = infoMap.get(key.id);
                if (tempKey != null) {
                    key.groupId = tempKey.groupId;
                    key.user = tempKey.user;
                } else {
                    // Members of a group with no usable server group are left out of this push.
                    entryIter.remove();// 移除不合格的元素
                }
            }
        }
        return groupItemMap;
    }

    /**
     * Inserts each cloud group as a new type 1 row with one shared timestamp, or updates the
     * existing row with the same server id and account.
     */
    private void writeContactGroup2Db(List<SyncGroup> infoList) {
        long time = System.currentTimeMillis();
        ContentValues values = null;
        SyncGroup info = null;

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (int i = 0, size = infoList.size(); i < size; i++) {
            info = infoList.get(i);
            values = new ContentValues();
            // group name is also put in the column of email
            values.put("email", info.groupName);
            values.put("name", info.groupName);
            values.put("serverId", info.groupId);
            values.put("myemail", info.user);
            values.put("type", 1);
            values.put("dirty", 0);
            values.put("timeStamp", time);
            values.put("lastTimestamp", time);
            // One lookup per group decides between update and insert, so a group that is already
            // stored keeps its local _id and its member links.
            long existingId = findGroupRowId(info.groupId, info.user);
            if (existingId >= 0) {
                operations.add(ContentProviderOperation.newUpdate(ContactDataProvider.contactUri)
                        .withSelection("_id=?", new String[] { Long.toString(existingId) })
                        .withValues(values).build());
            } else {
                operations.add(ContentProviderOperation.newInsert(ContactDataProvider.contactUri).withValues(values).build());
            }
        }
        try {
            // All rows go in one batch; an error is only logged, and parseContactGroup still
            // reports success.
            mContext.getContentResolver().applyBatch(EmailContent.AUTHORITY, operations);
        } catch (Exception e) {
            LogUtils.e(TAG, e, "write contact group error");
        }
        
    }

    /**
     * Scans every contact row once to fill both lookup maps; column 2 is email and column 18 is
     * type, where 0 rows become contacts and 1 rows become groups.
     */
    private void buildIdMap() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(ContactDataProvider.contactUri,
                    ContactContent.ContactColumns.CONTACT_PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String email = cursor.getString(2);
                    String name = cursor.getString(1);
                    String user = cursor.getString(9);
                    String groupId = cursor.getString(19);
                    int type = cursor.getInt(18);
                    if (type == 0) {
                        if ((!TextUtils.isEmpty(email)) && (!TextUtils.isEmpty(user))) {
                            SyncContact contact = new SyncContact();
                            contact.id = id;
                            contact.name = (name == null ? "" : name);
                            memberIdMap.put(email.toLowerCase() + user.toLowerCase(), contact);
                        }
                    } else if (type == 1) {
                        if ((!TextUtils.isEmpty(groupId)) && (!TextUtils.isEmpty(user))) {
                            SyncGroup group = new SyncGroup();
                            group.id = id;
                            group.user = user.toLowerCase();
                            group.groupName = (name == null ? "" : name);
                            // Keyed by server id alone, so a server id stored under two accounts
                            // keeps whichever row was read last.
                            groupIdMap.put(groupId, group);
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
    }

    /**
     * 将拉取到的群组成员信息放入数据库中
     */
    private void writeContactGroupItems2Db(HashMap<String, List<SyncContact>> infoMap) {
        // The lookup maps must be filled first, because groups and contacts are matched only
        // through them.
        buildIdMap();

        Uri uri = ContactDataProvider.groupMemberUri;
        uri = uri.buildUpon().appendQueryParameter("caller_is_from_cloud", "1").build();

        // 将信息写入联系人
        Set<Map.Entry<String, List<SyncContact>>> groupEntries = infoMap.entrySet();
        SyncContact syncContact_mem_new;
        SyncContact syncContact_cached;
        SyncGroup syncGroup_cursor;
        ContentValues values;

        List<SyncContact> syncContactList_new;
        List<EmailSmallBean> membersList;

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        for (Map.Entry<String, List<SyncContact>> groupEntry : groupEntries) {
            // Only groups already stored locally with a server id and an account can take members.
            syncGroup_cursor = groupIdMap.get(groupEntry.getKey());
            if (syncGroup_cursor == null) {
                continue;
            }

            membersList = new ArrayList<EmailSmallBean>();
            syncContactList_new = groupEntry.getValue();
            for (int i = 0, j = syncContactList_new.size(); i < j; i++) {
                syncContact_mem_new = syncContactList_new.get(i);
                if (TextUtils.isEmpty(syncContact_mem_new.email)) {
                    continue;
                }

                // The group user was lower-cased in buildIdMap, so only the email needs lowering
                // to form the key; members with no local contact under that account are skipped.
                syncContact_cached = memberIdMap.get(syncContact_mem_new.email.toLowerCase() + syncGroup_cursor.user);
                if (syncContact_cached == null) {
                    continue;
                }

                values = new ContentValues();
                values.put("groupId", syncGroup_cursor.id);
                values.put("memberId", syncContact_cached.id);
                values.put("email", syncContact_mem_new.email);
                // Status 2 keeps these rows out of the next push, whose query skips status 2.
                values.put("status", 2);
                values.put("timestamp", System.currentTimeMillis());

                // The check runs against the database, so a repeated fetch does not insert a
                // second row for a member already linked.
                if (!memberRowExists(syncGroup_cursor.id, syncContact_cached.id)) {
                    operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
                }

                // Every matched member is listed, including ones already stored, so the group row
                // update below covers the whole fetched list.
                membersList.add(new EmailSmallBean(syncContact_mem_new.email, syncContact_cached.name,
                        syncContact_cached.id));
            }
            // Rewrites the group row's name from the cached name and its email column with what
            // Utility.getNames builds from the group id and members.
            if (!membersList.isEmpty()) {
                Uri groupUri = ContactDataProvider.contactUri;
                groupUri = groupUri.buildUpon().appendQueryParameter("caller_is_from_cloud", "1").build();
                String selection = "_id=" + syncGroup_cursor.id;
                values = new ContentValues();
                values.put("name", syncGroup_cursor.groupName);
                values.put("email", Utility.getNames(syncGroup_cursor.id, membersList));
                operations.add(ContentProviderOperation.newUpdate(groupUri).withSelection(selection, null)
                        .withValues(values).build());
            }
        }
        try {
            // Member inserts and group updates share one batch; an error is logged and not
            // reported to the caller.
            mContext.getContentResolver().applyBatch(EmailContent.AUTHORITY, operations);
        } catch (Exception e) {
            LogUtils.e(TAG, e, "write contact group error");
        }
        
    }

    /**
     * Returns the first matching local _id, or -1 when this account has no group with that server
     * id.
     */
    private long findGroupRowId(String serverId, String account) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(ContactDataProvider.contactUri,
                    new String[] { "_id" }, "type=? and serverId=? and myemail=?",
                    new String[] { "1", serverId, account }, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True when a link row already exists for this local group and contact pair.
     */
    private boolean memberRowExists(long groupId, long memberId) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(ContactDataProvider.groupMemberUri,
                    new String[] { "_id" }, "groupId=? and memberId=?",
                    new String[] { Long.toString(groupId), Long.toString(memberId) }, null);
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Saves the id returned by pushGroupAdd on the local row, so member pushes and later fetches
     * can match the group by server id.
     */
    private void updateGroupId(SyncGroup group, String groupId) {
        ContentValues values = new ContentValues();
        values.put("serverId", groupId);

        Uri uri = ContactDataProvider.contactUri;
        uri = uri.buildUpon().appendQueryParameter("caller_is_from_cloud", "1").build();
        mContext.getContentResolver().update(uri, values, "_id=" + group.id, null);
    }

    /**
     * 物理删除群组
     */
    private void deleteGroup(SyncGroup syncGroup) {
        // Member rows are deleted by local group id, so none are left pointing at the removed
        // group row.
        mContext.getContentResolver().delete(ContactDataProvider.contactUri,
                "_id=" + syncGroup.id, null);
        mContext.getContentResolver().delete(ContactDataProvider.groupMemberUri,
                "groupId=" + syncGroup.id, null);
    }

    /**
     * An empty list skips the provider call entirely; otherwise each member row is deleted by its
     * own _id in one batch, and a failure is only logged.
     */
    private void deleteGroupItem(List<SyncContact> list) {
        if (!list.isEmpty()) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (SyncContact contact : list) {
                operations.add(ContentProviderOperation
                        .newDelete(ContactDataProvider.groupMemberUri)
                        .withSelection("_id=" + contact.id, null).build());
            }
            try {
                mContext.getContentResolver().applyBatch(EmailContent.AUTHORITY, operations);
            } catch (Exception e) {
                LogUtils.e(TAG, e, "delete group item error");
            }
        }
    }
}
