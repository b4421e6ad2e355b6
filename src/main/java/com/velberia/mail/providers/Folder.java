package com.velberia.mail.providers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.mail.content.CursorCreator;
import com.velberia.mail.content.CursorLoaderBase;
import com.velberia.mail.content.ObjectCursorLoader;
import com.velberia.mail.utils.FolderUri;
import com.velberia.mail.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A folder (mailbox) as the UI sees it: one row of a folder list (see
 * {@link UIProvider#FOLDERS_PROJECTION}). Its type is a set of {@link UIProvider.FolderType}
 * bits, its capabilities {@link UIProvider.FolderCapabilities} bits.
 */
public class Folder implements Parcelable, Comparable<Folder> {
    private static final String LOG_TAG = LogUtils.TAG;

    public long id;
    public String persistentId;
    public FolderUri folderUri;
    /** The folder's uri in full (folderUri.fullUri). */
    public Uri uri;
    public String name;
    public boolean hasChildren;
    public int capabilities;
    /** The sync lookback of the folder; 0 means the account's. */
    public int syncLookBack;
    public Uri conversationListUri;
    public Uri childFoldersUri;
    public int unseenCount;
    public int unreadCount;
    public int totalCount;
    public Uri refreshUri;
    public int syncStatus;
    public int lastSyncResult;
    public int type;
    public int iconResId;
    public int notificationIconResId;
    public String bgColor;
    public String fgColor;
    public Uri loadMoreUri;
    public String hierarchicalDesc;
    public long lastMessageTimestamp;
    public Uri parentUri;
    /** The parent's uri, as {@link #parentUri}. */
    public Uri parent;
    public int pendingCount;
    public long accountKey;
    /** The flags of the mailbox row. */
    public int flags;
    private boolean visible = true;

    /** Nesting of the folder in a tree the UI builds (0 for top level). */
    public int depth;
    public int level;
    /** Children in a tree the UI builds; not part of the row. */
    public final List<Folder> children = new ArrayList<Folder>();

    public static final CursorCreator<Folder> FACTORY = new CursorCreator<Folder>() {
        @Override
        public Folder createFromCursor(Cursor c) {
            return new Folder(c);
        }

        @Override
        public String toString() {
            return "Folder CursorCreator";
        }
    };

    public static final CursorCreator<Folder> CURSOR_CREATOR = FACTORY;

    private Folder() {
        folderUri = FolderUri.EMPTY;
        uri = Uri.EMPTY;
        name = "";
    }

    public Folder(Cursor cursor) {
        final UIProvider.Row r = new UIProvider.Row(cursor);
        id = r.getLong(UIProvider.FolderColumns._ID);
        persistentId = r.getString(UIProvider.FolderColumns.PERSISTENT_ID);
        setUri(r.getUri(UIProvider.FolderColumns.URI));
        name = r.getString(UIProvider.FolderColumns.NAME);
        hasChildren = r.getBoolean(UIProvider.FolderColumns.HAS_CHILDREN);
        capabilities = r.getInt(UIProvider.FolderColumns.CAPABILITIES);
        syncLookBack = r.getInt(UIProvider.FolderColumns.SYNC_WINDOW);
        conversationListUri = r.getUri(UIProvider.FolderColumns.CONVERSATION_LIST_URI);
        childFoldersUri = r.getUri(UIProvider.FolderColumns.CHILD_FOLDERS_LIST_URI);
        unseenCount = r.getInt(UIProvider.FolderColumns.UNSEEN_COUNT);
        unreadCount = r.getInt(UIProvider.FolderColumns.UNREAD_COUNT);
        totalCount = r.getInt(UIProvider.FolderColumns.TOTAL_COUNT);
        refreshUri = r.getUri(UIProvider.FolderColumns.REFRESH_URI);
        syncStatus = r.getInt(UIProvider.FolderColumns.SYNC_STATUS);
        lastSyncResult = r.getInt(UIProvider.FolderColumns.LAST_SYNC_RESULT);
        type = r.getInt(UIProvider.FolderColumns.TYPE);
        iconResId = r.getInt(UIProvider.FolderColumns.ICON_RES_ID);
        notificationIconResId = r.getInt(UIProvider.FolderColumns.NOTIFICATION_ICON_RES_ID);
        bgColor = r.getString(UIProvider.FolderColumns.BG_COLOR);
        fgColor = r.getString(UIProvider.FolderColumns.FG_COLOR);
        loadMoreUri = r.getUri(UIProvider.FolderColumns.LOAD_MORE_URI);
        hierarchicalDesc = r.getString(UIProvider.FolderColumns.HIERARCHICAL_DESC);
        lastMessageTimestamp = r.getLong(UIProvider.FolderColumns.LAST_MESSAGE_TIMESTAMP);
        parentUri = r.getUriOrEmpty(UIProvider.FolderColumns.PARENT_URI);
        parent = parentUri;
        pendingCount = r.getInt(UIProvider.FolderColumns.PENDING_COUNT);
        accountKey = r.getLong(UIProvider.FolderColumns.ACCOUNT_KEY);
        flags = r.getInt(UIProvider.FolderColumns.FLAGS);
        visible = !r.has(UIProvider.FolderColumns.VISIBLE)
                || r.getBoolean(UIProvider.FolderColumns.VISIBLE);
    }

    private Folder(JSONObject json) {
        id = json.optLong(UIProvider.FolderColumns._ID, -1L);
        persistentId = json.optString(UIProvider.FolderColumns.PERSISTENT_ID, null);
        setUri(jsonUri(json, UIProvider.FolderColumns.URI));
        name = json.optString(UIProvider.FolderColumns.NAME, "");
        hasChildren = json.optBoolean(UIProvider.FolderColumns.HAS_CHILDREN);
        capabilities = json.optInt(UIProvider.FolderColumns.CAPABILITIES);
        syncLookBack = json.optInt(UIProvider.FolderColumns.SYNC_WINDOW);
        conversationListUri = jsonUri(json, UIProvider.FolderColumns.CONVERSATION_LIST_URI);
        childFoldersUri = jsonUri(json, UIProvider.FolderColumns.CHILD_FOLDERS_LIST_URI);
        unseenCount = json.optInt(UIProvider.FolderColumns.UNSEEN_COUNT);
        unreadCount = json.optInt(UIProvider.FolderColumns.UNREAD_COUNT);
        totalCount = json.optInt(UIProvider.FolderColumns.TOTAL_COUNT);
        refreshUri = jsonUri(json, UIProvider.FolderColumns.REFRESH_URI);
        syncStatus = json.optInt(UIProvider.FolderColumns.SYNC_STATUS);
        lastSyncResult = json.optInt(UIProvider.FolderColumns.LAST_SYNC_RESULT);
        type = json.optInt(UIProvider.FolderColumns.TYPE);
        iconResId = json.optInt(UIProvider.FolderColumns.ICON_RES_ID);
        notificationIconResId = json.optInt(UIProvider.FolderColumns.NOTIFICATION_ICON_RES_ID);
        bgColor = json.optString(UIProvider.FolderColumns.BG_COLOR, null);
        fgColor = json.optString(UIProvider.FolderColumns.FG_COLOR, null);
        loadMoreUri = jsonUri(json, UIProvider.FolderColumns.LOAD_MORE_URI);
        hierarchicalDesc = json.optString(UIProvider.FolderColumns.HIERARCHICAL_DESC, null);
        lastMessageTimestamp = json.optLong(UIProvider.FolderColumns.LAST_MESSAGE_TIMESTAMP);
        final Uri p = jsonUri(json, UIProvider.FolderColumns.PARENT_URI);
        parentUri = p == null ? Uri.EMPTY : p;
        parent = parentUri;
        pendingCount = json.optInt(UIProvider.FolderColumns.PENDING_COUNT);
        accountKey = json.optLong(UIProvider.FolderColumns.ACCOUNT_KEY);
        flags = json.optInt(UIProvider.FolderColumns.FLAGS);
        visible = json.optBoolean(UIProvider.FolderColumns.VISIBLE, true);
    }

    private Folder(Parcel in) {
        id = in.readLong();
        persistentId = in.readString();
        setUri((Uri) in.readParcelable(null));
        name = in.readString();
        hasChildren = in.readInt() != 0;
        capabilities = in.readInt();
        syncLookBack = in.readInt();
        conversationListUri = in.readParcelable(null);
        childFoldersUri = in.readParcelable(null);
        unseenCount = in.readInt();
        unreadCount = in.readInt();
        totalCount = in.readInt();
        refreshUri = in.readParcelable(null);
        syncStatus = in.readInt();
        lastSyncResult = in.readInt();
        type = in.readInt();
        iconResId = in.readInt();
        notificationIconResId = in.readInt();
        bgColor = in.readString();
        fgColor = in.readString();
        loadMoreUri = in.readParcelable(null);
        hierarchicalDesc = in.readString();
        lastMessageTimestamp = in.readLong();
        parentUri = in.readParcelable(null);
        parent = parentUri;
        pendingCount = in.readInt();
        accountKey = in.readLong();
        flags = in.readInt();
        visible = in.readInt() != 0;
        depth = in.readInt();
        level = in.readInt();
    }

    private void setUri(Uri u) {
        folderUri = new FolderUri(u);
        uri = folderUri.fullUri;
    }

    private static Uri jsonUri(JSONObject json, String key) {
        final String s = json.optString(key, null);
        return TextUtils.isEmpty(s) ? null : Uri.parse(s);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(persistentId);
        dest.writeParcelable(folderUri.fullUri, 0);
        dest.writeString(name);
        dest.writeInt(hasChildren ? 1 : 0);
        dest.writeInt(capabilities);
        dest.writeInt(syncLookBack);
        dest.writeParcelable(conversationListUri, 0);
        dest.writeParcelable(childFoldersUri, 0);
        dest.writeInt(unseenCount);
        dest.writeInt(unreadCount);
        dest.writeInt(totalCount);
        dest.writeParcelable(refreshUri, 0);
        dest.writeInt(syncStatus);
        dest.writeInt(lastSyncResult);
        dest.writeInt(type);
        dest.writeInt(iconResId);
        dest.writeInt(notificationIconResId);
        dest.writeString(bgColor);
        dest.writeString(fgColor);
        dest.writeParcelable(loadMoreUri, 0);
        dest.writeString(hierarchicalDesc);
        dest.writeLong(lastMessageTimestamp);
        dest.writeParcelable(parentUri, 0);
        dest.writeInt(pendingCount);
        dest.writeLong(accountKey);
        dest.writeInt(this.flags);
        dest.writeInt(visible ? 1 : 0);
        dest.writeInt(depth);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel source) {
            return new Folder(source);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    /** The folder as JSON, the form {@link #fromString(String)} reads. */
    public String serialize() {
        final JSONObject json = new JSONObject();
        try {
            json.put(UIProvider.FolderColumns._ID, id);
            json.put(UIProvider.FolderColumns.PERSISTENT_ID, persistentId);
            json.put(UIProvider.FolderColumns.URI, folderUri.toString());
            json.put(UIProvider.FolderColumns.NAME, name);
            json.put(UIProvider.FolderColumns.HAS_CHILDREN, hasChildren);
            json.put(UIProvider.FolderColumns.CAPABILITIES, capabilities);
            json.put(UIProvider.FolderColumns.SYNC_WINDOW, syncLookBack);
            json.put(UIProvider.FolderColumns.CONVERSATION_LIST_URI, str(conversationListUri));
            json.put(UIProvider.FolderColumns.CHILD_FOLDERS_LIST_URI, str(childFoldersUri));
            json.put(UIProvider.FolderColumns.UNSEEN_COUNT, unseenCount);
            json.put(UIProvider.FolderColumns.UNREAD_COUNT, unreadCount);
            json.put(UIProvider.FolderColumns.TOTAL_COUNT, totalCount);
            json.put(UIProvider.FolderColumns.REFRESH_URI, str(refreshUri));
            json.put(UIProvider.FolderColumns.SYNC_STATUS, syncStatus);
            json.put(UIProvider.FolderColumns.LAST_SYNC_RESULT, lastSyncResult);
            json.put(UIProvider.FolderColumns.TYPE, type);
            json.put(UIProvider.FolderColumns.ICON_RES_ID, iconResId);
            json.put(UIProvider.FolderColumns.NOTIFICATION_ICON_RES_ID, notificationIconResId);
            json.put(UIProvider.FolderColumns.BG_COLOR, bgColor);
            json.put(UIProvider.FolderColumns.FG_COLOR, fgColor);
            json.put(UIProvider.FolderColumns.LOAD_MORE_URI, str(loadMoreUri));
            json.put(UIProvider.FolderColumns.HIERARCHICAL_DESC, hierarchicalDesc);
            json.put(UIProvider.FolderColumns.LAST_MESSAGE_TIMESTAMP, lastMessageTimestamp);
            json.put(UIProvider.FolderColumns.PARENT_URI, str(parentUri));
            json.put(UIProvider.FolderColumns.PENDING_COUNT, pendingCount);
            json.put(UIProvider.FolderColumns.ACCOUNT_KEY, accountKey);
            json.put(UIProvider.FolderColumns.FLAGS, flags);
            json.put(UIProvider.FolderColumns.VISIBLE, visible);
        } catch (JSONException e) {
            LogUtils.wtf(LOG_TAG, e, "Could not serialize folder with name %s", name);
        }
        return json.toString();
    }

    private static String str(Uri u) {
        return u == null ? null : u.toString();
    }

    /** Reads a folder {@link #serialize()} wrote; null for null, empty or unreadable text. */
    public static Folder fromString(String serialized) {
        if (TextUtils.isEmpty(serialized)) {
            return null;
        }
        try {
            return new Folder(new JSONObject(serialized));
        } catch (JSONException e) {
            LogUtils.w(LOG_TAG, e, "Could not create a folder from this input: \"%s\"", serialized);
            return null;
        }
    }

    /** A folder with no row, for screens that need one before any is loaded. */
    public static Folder newUnsafeInstance() {
        return new Folder();
    }

    /** The folder with this mailbox id, read from the provider; null when there is none. */
    public static Folder getById(Context context, long folderId) {
        return fromUri(context, Account.uiUri("uifolder", folderId));
    }

    /** The folder row at the uri, read now; null when there is none. */
    static Folder fromUri(Context context, Uri uri) {
        final Cursor cursor = context.getContentResolver().query(uri,
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? new Folder(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public static Folder getById(Context context, Long folderId) {
        return folderId == null ? null : getById(context, folderId.longValue());
    }

    public static Folder getFolder(Context context, long folderId) {
        return getById(context, folderId);
    }

    public static Folder load(Context context, long folderId) {
        return getById(context, folderId);
    }

    private static Uri searchUri(Account account, String query) {
        return Account.uiUri("uisearch", account.getAccountKey()).buildUpon()
                .appendQueryParameter("query", query).build();
    }

    /** A loader for the search folder of the account holding the results of the query. */
    public static ObjectCursorLoader<Folder> forSearchResults(Account account, String query,
            Context context) {
        return new ObjectCursorLoader<Folder>(context, searchUri(account, query),
                UIProvider.FOLDERS_PROJECTION, FACTORY);
    }

    public static CursorLoaderBase<Folder> createSearchLoader(Account account, String query,
            Context context) {
        return new CursorLoaderBase<Folder>(context, searchUri(account, query),
                UIProvider.FOLDERS_PROJECTION, CURSOR_CREATOR);
    }

    /** The full uris of the folders, as strings. */
    public static String[] getUriArray(List<Folder> folders) {
        if (folders == null || folders.isEmpty()) {
            return new String[0];
        }
        final String[] result = new String[folders.size()];
        int i = 0;
        for (Folder f : folders) {
            result[i++] = f.folderUri.fullUri.toString();
        }
        return result;
    }

    /** The folders keyed by their full uri. */
    public static HashMap<Uri, Folder> hashMapForFolders(Collection<Folder> folders) {
        final HashMap<Uri, Folder> map = new HashMap<Uri, Folder>();
        if (folders != null) {
            for (Folder f : folders) {
                map.put(f.folderUri.fullUri, f);
            }
        }
        return map;
    }

    /** The icon the row names, else the plain folder icon. */
    public static void setIcon(Folder folder, ImageView iconView) {
        if (iconView == null) {
            return;
        }
        iconView.setImageResource(folder != null && folder.iconResId > 0 ? folder.iconResId
                : R.drawable.ic_folder_normal);
    }

    public static void setFolderIcon(Folder folder, ImageView iconView) {
        setIcon(folder, iconView);
    }

    /** Shows the folder's colour on the view; hides the view when the folder has none. */
    public static void setFolderBlockColor(Folder folder, View colorBlock) {
        if (colorBlock == null) {
            return;
        }
        if (folder == null || TextUtils.isEmpty(folder.bgColor)) {
            colorBlock.setVisibility(View.GONE);
            return;
        }
        try {
            colorBlock.setBackgroundColor(folder.bgColor.startsWith("#")
                    ? Color.parseColor(folder.bgColor) : Integer.parseInt(folder.bgColor));
            colorBlock.setVisibility(View.VISIBLE);
        } catch (IllegalArgumentException e) {
            colorBlock.setVisibility(View.GONE);
        }
    }

    public static boolean isType(int folderType, int type) {
        return (folderType & type) != 0;
    }

    public boolean isType(int type) {
        return isType(this.type, type);
    }

    public boolean supportsCapability(int capability) {
        return (capabilities & capability) != 0;
    }

    public boolean hasCapability(int capability) {
        return supportsCapability(capability);
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /** A name for the folder's type, for statistics. */
    public String getTypeDescription() {
        if (isInbox()) {
            return isVirtual() ? "inbox:combined" : "inbox";
        } else if (isDraft()) {
            return "draft";
        } else if (isOutbox()) {
            return "outbox";
        } else if (isSent()) {
            return "sent";
        } else if (isTrash()) {
            return "trash";
        } else if (isSpam()) {
            return "spam";
        } else if (isStarred()) {
            return "starred";
        } else if (isUnread()) {
            return "unread";
        } else if (isTodoFolder()) {
            return "todo";
        } else if (isSearch()) {
            return "search";
        } else if (isVirtual()) {
            return "virtual";
        }
        return isLocal() ? "local" : "user";
    }

    public boolean isInbox() {
        return isType(UIProvider.FolderType.INBOX);
    }

    public boolean isInbox_Section() {
        return isType(UIProvider.FolderType.INBOX_SECTION);
    }

    public boolean isInboxChild() {
        return isInbox_Section();
    }

    public boolean isDraft() {
        return isType(UIProvider.FolderType.DRAFT);
    }

    public boolean isOutbox() {
        return isType(UIProvider.FolderType.OUTBOX);
    }

    public boolean isSent() {
        return isType(UIProvider.FolderType.SENT);
    }

    public boolean isTrash() {
        return isType(UIProvider.FolderType.TRASH);
    }

    public boolean isSpam() {
        return isType(UIProvider.FolderType.SPAM);
    }

    public boolean isJunk() {
        return isSpam();
    }

    public boolean isStarred() {
        return isType(UIProvider.FolderType.STARRED);
    }

    public boolean isStarredFolder() {
        return isStarred();
    }

    public boolean isUnread() {
        return isType(UIProvider.FolderType.UNREAD);
    }

    public boolean isUnreadFolder() {
        return isUnread();
    }

    public boolean isAllMail() {
        return isType(UIProvider.FolderType.ALL_MAIL);
    }

    public boolean isViewAll() {
        return isAllMail();
    }

    public boolean isArchive() {
        return isAllMail();
    }

    public boolean isImportant() {
        return isType(UIProvider.FolderType.IMPORTANT);
    }

    /** The virtual folder that holds only the important mail. */
    public boolean isImportantOnly() {
        return isImportant() && isVirtual();
    }

    public boolean isSearch() {
        return isType(UIProvider.FolderType.SEARCH);
    }

    public boolean isDefaultFolder() {
        return isType(UIProvider.FolderType.DEFAULT);
    }

    public boolean isUserFolder() {
        return isDefaultFolder() && !isSystemFolder();
    }

    public boolean isUserDefined() {
        return isUserFolder();
    }

    /** Folders outside the system set are listed apart in the drawer. */
    public boolean isIndependent() {
        return isUserFolder();
    }

    public boolean isSystemFolder() {
        return isType(UIProvider.FolderType.SYSTEM);
    }

    public boolean isSystem() {
        return isSystemFolder();
    }

    public boolean isSpecialFolder() {
        return isSystemFolder() || isStarred() || isUnread() || isVirtual();
    }

    public boolean isLocal() {
        return isType(UIProvider.FolderType.LOCAL);
    }

    public boolean isLocalFolder() {
        return isLocal();
    }

    public boolean isVirtual() {
        return isType(UIProvider.FolderType.VIRTUAL)
                || supportsCapability(UIProvider.FolderCapabilities.IS_VIRTUAL);
    }

    public boolean isVirtualFolder() {
        return isVirtual();
    }

    public boolean isLocalVirtualFoder() {
        return isVirtual() && isLocal();
    }

    public boolean isCombineInbox() {
        return isVirtual() && isInbox();
    }

    public boolean isCombineSentbox() {
        return isVirtual() && isSent();
    }

    /** A folder on the server: not local, not made up of other folders. */
    public boolean isRemote() {
        return !isLocal() && !isVirtual();
    }

    public boolean isProviderFolder() {
        return !isVirtual();
    }

    public boolean isTodoFolder() {
        return isType(UIProvider.FolderType.TODO);
    }

    public boolean isTodo() {
        return isTodoFolder();
    }

    public boolean isTodoWithoutDate() {
        return isType(UIProvider.FolderType.TODO_WITHOUT_DATE);
    }

    public boolean isChatFolder() {
        return isType(UIProvider.FolderType.CHAT);
    }

    public boolean isSecureFolder() {
        return isType(UIProvider.FolderType.SECURE);
    }

    public boolean isSyncable() {
        return supportsCapability(UIProvider.FolderCapabilities.SYNCABLE);
    }

    public boolean isMovable() {
        return supportsCapability(UIProvider.FolderCapabilities.CAN_ACCEPT_MOVED_MESSAGES);
    }

    public boolean isSpamReportable() {
        return supportsCapability(UIProvider.FolderCapabilities.REPORT_SPAM);
    }

    public boolean isReportable() {
        return supportsCapability(UIProvider.FolderCapabilities.REPORT_PHISHING);
    }

    public boolean isReadOnly() {
        return supportsCapability(UIProvider.FolderCapabilities.READ_ONLY);
    }

    public boolean supportsAlarm() {
        return supportsCapability(UIProvider.FolderCapabilities.SUPPORTS_ALARM);
    }

    public boolean isAlarmSupported() {
        return supportsAlarm();
    }

    public boolean shouldShowAlarm() {
        return supportsAlarm() || isTodoFolder();
    }

    public boolean supportsSlideToMark() {
        return supportsCapability(UIProvider.FolderCapabilities.SLIDE_TO_MARK);
    }

    public boolean isPagingEnabled() {
        return loadMoreUri != null;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelectable() {
        return folderUri != null && !Uri.EMPTY.equals(folderUri.fullUri);
    }

    public boolean isValid() {
        return isSelectable() && !TextUtils.isEmpty(name);
    }

    /** Search results are not kept in the folder history. */
    public boolean isTransient() {
        return isSearch();
    }

    public boolean isSyncInProgress() {
        return (syncStatus & UIProvider.SyncStatus.SYNC_IN_PROGRESS) != 0;
    }

    public boolean isSyncRequested() {
        return (syncStatus & UIProvider.SyncStatus.USER_REFRESH) != 0;
    }

    public boolean isInitialSync() {
        return (syncStatus & UIProvider.SyncStatus.INITIAL_SYNC_NEEDED) != 0;
    }

    public boolean isLoading() {
        return isSyncInProgress() || isInitialSync();
    }

    public boolean wasSyncSuccessful() {
        return lastSyncResult == UIProviderBasic.LastSyncResult.SUCCESS;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Folder)) {
            return false;
        }
        return folderUri.equals(((Folder) o).folderUri);
    }

    @Override
    public int hashCode() {
        return folderUri == null ? 0 : folderUri.hashCode();
    }

    @Override
    public int compareTo(Folder other) {
        return name == null ? (other.name == null ? 0 : -1)
                : other.name == null ? 1 : name.compareToIgnoreCase(other.name);
    }

    @Override
    public String toString() {
        return serialize();
    }
}
