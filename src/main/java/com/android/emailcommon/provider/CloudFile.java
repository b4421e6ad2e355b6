/*
 * Models one cloud file or archived mail both as a row of the CloudFile table and as a Parcelable.
 * A CloudFile is built in one of four ways: from a local File (name, size, time and SHA-1 digest
 * read from disk), from a remote CloudEntry, from a database Cursor via restore(), or from a
 * Parcel. restore(), writeToParcel() and the Parcel constructor handle the same seventeen fields
 * in one order, and toContentValues() writes all of them except _id. Every construction path
 * copies the static CONTENT_URI into mBaseUri, so initCloudFile() has to run first. equals() and
 * hashCode() choose their key fields by client type, and the static helpers load rows by id,
 * remote path or file id.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.cloud.model.CloudClientType;
import com.velberia.filemanager.cloud.model.CloudEntry;

import java.io.File;

public class CloudFile extends EmailContent implements Parcelable {
    public static final String LOG_TAG = "CloudFile";
    //Basic attribute
    public long mFileId;
    public long mUserId;
    public String mName;

    public String mPath;
    public String mMimeType;
    /**
     * Holds the ordinal of CloudClientType, and isWPSCloud() and isDropboxCloud() compare against
     * it, so reordering that enum changes what stored rows mean.
     */
    public int mClientType;

    //Cloud attribute
    public String mSha1;
    /**
     * One of the STATUS_* values below; it is stored in the status column.
     */
    public int mStatus;
    public String mUrl;
    public long mModifyTime;
    // 1 for an archived mail (drive archive folder), 0 for a cloud file
    public int mType;

    public String mParentPath;
    public String mRemotePath;

    public long mSize;
    /**
     * init() sets this to 100 when a file is created as uploaded or downloaded, and to 0
     * otherwise.
     */
    public int mProgress;
    public boolean mIsDir;

    public static final String TABLE_NAME = "CloudFile";
    /**
     * Stays null until initCloudFile() runs; each constructor and restore() copy it into mBaseUri.
     */
    public static Uri CONTENT_URI;

    /**
     * isFailedState() counts only STOPPED and FAILED as failures; STOPPING is not counted.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_UPLOADING = 3;   //不要通过此状态作为判断是否上传过的标志, 请使用STATUS_UPLOADED
    public static final int STATUS_UPLOADED = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_STOPPED = 6;
    public static final int STATUS_STOPPING = 7;
    public static final int STATUS_NOT_UPLOAD = 8;

    /**
     * Constants for roaming attachment properties, with a separator and placeholders for empty
     * long or string values.
     */
    public static final String FIELD_PROPERTY_SEPARATOR = ":";
    public static final String FIELD_ID            = "fieldId";
    public static final String FIELD_SID           = "sid";
    public static final String FIELD_URI           = "uri";
    public static final String FIELD_EXPIRED_DATE  = "expriedDate";
    public static final long FIELD_PROPERTY_LONG_PLACEHOLDER = 0;
    public static final String FIELD_PROPERTY_STRING_PLACEHOLDER = " ";
    public static final int ROAMING_ATTACHMENT_PROPERTY_COUNT = 4;
    /**
     * Positions 0 to 3 of the four roaming properties; ROAMING_ATTACHMENT_PROPERTY_COUNT is 4 to
     * match.
     */
    public static final int FIELD_INDEX_ID = 0;
    public static final int FIELD_INDEX_SID = 1;
    public static final int FIELD_INDEX_EXPIRED_DATE = 2;
    public static final int FIELD_INDEX_URI = 3;

    public static final String CLOUD_FIELD_PROPERTY_SEPARATOR = "_";
    public static final int CLOUD_TYPE_WPS_ROAMING = 0;
    public static final int CLOUD_TYPE_KSO_STORAGE = 1;
    public static final int CLOUD_TYPE_DROPBOX_STORAGE = 2;
    public static final String FIELD_CLOUD_TYPE    = "cloudType";
    public static final String FIELD_FILE_NAME     = "fileName";
    public static final String FIELD_SIZE          = "size";
    public static final String FILED_CONTENT_URI   = "contentUri";
    /**
     * Positions 0 to 3 of the Dropbox properties: path, name, uri and size.
     */
    public static final int FIELD_DROPBOX_INDEX_PATH = 0;
    public static final int FIELD_DROPBOX_INDEX_NAME = 1;
    public static final int FIELD_DROPBOX_INDEX_URI  = 2;
    public static final int FIELD_DROPBOX_INDEX_SIZE = 3;

    /**
     * A share link of a cloud file: its url, the link's sid, the access code (if the link has one)
     * and when it expires, in milliseconds.
     */
    public static class FileLink {
        public String mUrl;
        public String mSid;
        public String mPassword;
        public long mExpireTime;

        /**
         * Builds a link with no access code; the password stays null.
         */
        public FileLink(String url, String sid, long expireTime) {
            this(url, sid, null, expireTime);
        }

        public FileLink(String url, String sid, String password, long expireTime) {
            mUrl = url;
            mSid = sid;
            mPassword = password;
            mExpireTime = expireTime;
        }
    }

    /**
     * Describes one file offered for transfer; checked starts as false.
     */
    public static class TransferInfo{
        public String name;
        public String path;
        public long size;
        public String sha1;
        public boolean checked = false;

        public TransferInfo(String name, String path, String sha1, long size) {
            this.name = name;
            this.path = path;
            this.sha1 = sha1;
            this.size = size;
        }
    }

    public static void initCloudFile(){
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/cloudfile");
    }

    /**
     * Cursor positions used by restore(); each one must match its entry in CONTENT_PROJECTION.
     */
    public static final int CONTENT_ID_COLUMN = 0;
    public static final int CONTENT_FILE_ID_COLUMN = 1;
    public static final int CONTENT_USER_ID_COLUMN = 2;
    public static final int CONTENT_NAME_COLUMN = 3;
    public static final int CONTENT_STATUS_COLUMN = 4;
    public static final int CONTENT_PATH_COLUMN = 5;
    public static final int CONTENT_SHA1_COLUMN = 6;
    public static final int CONTENT_PROGRESS_COLUMN = 7;
    public static final int CONTENT_SIZE_COLUMN = 8;
    public static final int CONTENT_MODIFY_TIME_COLUMN = 9;
    public static final int CONTENT_TYPE_COLUMN = 10;
    public static final int CONTENT_REMOTE_PATH_COLUMN = 11;
    public static final int CONTENT_MIME_TYPE_COLUMN = 12;
    public static final int CONTENT_IS_DIR_COLUMN = 13;
    public static final int CONTENT_PARENT_PATH_COLUMN = 14;
    public static final int CONTENT_URL_COLUMN = 15;
    public static final int CONTENT_CLIENT_TYPE_COLUMN = 16;


    /**
     * The order here must match the CONTENT_*_COLUMN indices above, since restore() reads by
     * position.
     */
    public static final String[] CONTENT_PROJECTION = new String[] {
            "_id",
            "file_id",
            "user_id",
            "name",
            "status",
            "path",
            "sha1",
            "progress",
            "size",
            "modify_time",
            "type",
            "remote_path",
            "mime_type",
            "is_dir",
            "parent_path",
            "url",
            "client_type"
    };


    /**
     * With no file, path and name stay null, mSha1 is "", status is STATUS_NORMAL and progress is
     * 0.
     */
    public CloudFile() {
        super();
        init(null, STATUS_NORMAL);
    }

    /** The archive reached the cloud (STATUS_UPLOADED, as the note on STATUS_UPLOADING asks). */
    public boolean isUploadedArchive() {
        // Only mStatus is checked; mType is not looked at.
        return mStatus == STATUS_UPLOADED;
    }

    /**
     * If nothing exists at path, only the empty digest, the status and the progress are set.
     */
    public CloudFile(String path) {
        super();
        File file = new File(path);
        init(file, STATUS_NORMAL);
    }

    public CloudFile(String path, int status) {
        super();
        File file = new File(path);
        init(file, status);
    }

    public CloudFile(File file) {
        super();
        init(file, STATUS_NORMAL);
    }

    public CloudFile(File file, int status) {
        super();
        init(file, status);
    }

    public CloudFile(CloudEntry entry) {
        // this() first sets mBaseUri, an empty mSha1 and STATUS_NORMAL; the fields below then
        // overwrite the file details from the entry.
        this();

        mRemotePath = entry.path;
        mName = entry.getName();
        mSize = entry.size;
        // mPath is the empty string rather than null.
        mPath = "";
        mMimeType = entry.mimeType;
        mIsDir = entry.isDir;
        mModifyTime = entry.modifyTime;
        mParentPath = entry.getParentPath();
        mProgress = 0;
        mUrl = null;
        // The enum ordinal is what gets stored, matching what isWPSCloud() and isDropboxCloud()
        // test.
        mClientType = entry.clientType.ordinal();
    }

    private void init(File file, int status) {
        // Needs initCloudFile() to have run already, or mBaseUri is null.
        mBaseUri = CONTENT_URI;
        mStatus = 0;
        mSha1 = "";

        // File details are filled in only when the file exists on disk; otherwise path, name, time
        // and size keep their defaults.
        if (file != null && file.exists()) {
            mPath = file.getPath();
            mName = file.getName();
            mModifyTime = file.lastModified();
            mSize = file.length();

            // If the digest fails, the error is logged and mSha1 stays "".
            try {
                mSha1 = ToastUtils.getFileDigest("SHA1", file);
            } catch (Exception e) {
                LogUtils.e(LOG_TAG, "make file digest error");
            }
        }

        mStatus = status;
        // For example, STATUS_DOWNLOADED gives progress 100, while STATUS_UPLOADING gives 0.
        if (status == STATUS_UPLOADED || status == STATUS_DOWNLOADED)
            mProgress = 100;
        else
            mProgress = 0;
    }

    public static CloudFile restoreWithId(Context context, long id) {
        // Passes this table's uri and projection to the shared EmailContent loader.
        return restoreContentWithId(context, CloudFile.class,
                CONTENT_URI, CONTENT_PROJECTION, id);
    }

    @Override
    public ContentValues toContentValues() {
        // _id is not written, so the row id comes from mId and the provider rather than from these
        // values.
        ContentValues values = new ContentValues();

        values.put("file_id", mFileId);
        values.put("user_id", mUserId);
        values.put("name", mName);
        values.put("status", mStatus);
        values.put("path", mPath);
        values.put("sha1", mSha1);
        values.put("progress", mProgress);
        values.put("size", mSize);
        values.put("modify_time", mModifyTime);
        values.put("type", mType);
        values.put("remote_path", mRemotePath);
        values.put("mime_type", mMimeType);
        // The boolean is stored as 1 or 0, and restore() maps it back.
        values.put("is_dir", mIsDir ? 1 : 0);
        values.put("parent_path", mParentPath);
        values.put("url", mUrl);
        values.put("client_type", mClientType);

        return values;
    }

    @Override
    public void restore(Cursor cursor) {
        // Resetting mBaseUri means a loaded object writes back to this table.
        mBaseUri = CONTENT_URI;

        mId = cursor.getLong(CONTENT_ID_COLUMN);
        mFileId = cursor.getLong(CONTENT_FILE_ID_COLUMN);
        mUserId = cursor.getLong(CONTENT_USER_ID_COLUMN);
        mName = cursor.getString(CONTENT_NAME_COLUMN);
        mStatus = cursor.getInt(CONTENT_STATUS_COLUMN);
        mPath = cursor.getString(CONTENT_PATH_COLUMN);
        mSha1 = cursor.getString(CONTENT_SHA1_COLUMN);
        mProgress = cursor.getInt(CONTENT_PROGRESS_COLUMN);
        mSize = cursor.getLong(CONTENT_SIZE_COLUMN);
        mModifyTime = cursor.getLong(CONTENT_MODIFY_TIME_COLUMN);
        mType = cursor.getInt(CONTENT_TYPE_COLUMN);
        mRemotePath = cursor.getString(CONTENT_REMOTE_PATH_COLUMN);
        mMimeType = cursor.getString(CONTENT_MIME_TYPE_COLUMN);
        // Any stored value other than 1 reads back as false.
        mIsDir = (cursor.getInt(CONTENT_IS_DIR_COLUMN) == 1);
        mParentPath = cursor.getString(CONTENT_PARENT_PATH_COLUMN);
        mUrl = cursor.getString(CONTENT_URL_COLUMN);
        mClientType = cursor.getInt(CONTENT_CLIENT_TYPE_COLUMN);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        parcel.writeLong(mId);
        parcel.writeLong(mFileId);
        parcel.writeLong(mUserId);
        parcel.writeString(mName);
        parcel.writeInt(mStatus);
        parcel.writeString(mPath);
        parcel.writeString(mSha1);
        parcel.writeInt(mProgress);
        parcel.writeLong(mSize);
        parcel.writeLong(mModifyTime);
        parcel.writeInt(mType);
        parcel.writeString(mRemotePath);
        parcel.writeString(mMimeType);
        parcel.writeInt(mIsDir ? 1 : 0);
        parcel.writeString(mParentPath);
        parcel.writeString(mUrl);
        parcel.writeInt(mClientType);
    }

    public static final Parcelable.Creator<CloudFile> CREATOR = new Parcelable.Creator<CloudFile>() {
        @Override
        public CloudFile createFromParcel(android.os.Parcel parcel) {
            return new CloudFile(parcel);
        }

        @Override
        public CloudFile[] newArray(int size) {
            return new CloudFile[size];
        }
    };

    public CloudFile(Parcel parcel){
        // init() is not called here, so every field, mSha1 included, comes from the parcel.
        mBaseUri = CONTENT_URI;

        mId = parcel.readLong();
        mFileId = parcel.readLong();
        mUserId = parcel.readLong();
        mName = parcel.readString();
        mStatus = parcel.readInt();
        mPath = parcel.readString();
        mSha1 = parcel.readString();
        mProgress = parcel.readInt();
        mSize = parcel.readLong();
        mModifyTime = parcel.readLong();
        mType = parcel.readInt();
        mRemotePath = parcel.readString();
        mMimeType = parcel.readString();
        mIsDir = (parcel.readInt() == 1);
        mParentPath = parcel.readString();
        mUrl = parcel.readString();
        mClientType = parcel.readInt();
    }

    @Override
    public boolean equals(Object o) {
        // The identity check and the null and type checks come before any cast.
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof CloudFile)) return false;

        CloudFile file = (CloudFile) o;
        boolean result = true;

        // Files with different client types are never equal. Two WPS files with file id 7 and name
        // "a.doc" are equal whatever their paths. Dropbox files match on remote path and name, and
        // for any other client type an equal client type is enough.
        if (mClientType != file.mClientType)
            result = false;
        else if (isWPSCloud())
            result = (mFileId == file.mFileId) && TextUtils.equals(mName, file.mName);
        else if (isDropboxCloud())
            result = TextUtils.equals(mRemotePath, file.mRemotePath) && TextUtils.equals(mName, file.mName);

        return result;
    }

    @Override
    public int hashCode() {
        // Folds the long id into an int. For example, mFileId 0x100000002 gives 0x100000002 ^ 0x1
        // = 0x100000003, which casts to 3. The remote path hash (for Dropbox) or the name hash is
        // then added, with null adding 0.
        return (int) (mFileId ^ (mFileId >>> 32)) +
                (isDropboxCloud() ? (mRemotePath != null ? mRemotePath.hashCode() : 0) :
                        (mName != null ? mName.hashCode() : 0));
    }

    @Override
    public String toString() {
        // Used for logging and debugging; it shows only the name and the file id.
        return "CloudFile " + mName + " id:" + mFileId;
    }

    public boolean isWPSCloud() {
        return mClientType == CloudClientType.WPS.ordinal();
    }

    public boolean isDropboxCloud() {
        return mClientType == CloudClientType.DROPBOX.ordinal();
    }

    public boolean isFailedState(){
        // STATUS_STOPPING is not counted, so a transfer that is still stopping does not count as
        // failed.
        return mStatus == STATUS_STOPPED || mStatus == STATUS_FAILED;
    }

    public static CloudFile restoreWithPath(Context context, String path){
        CloudFile content = null;
        Cursor cursor = null;
        // The path is passed as a bound argument, so its characters are never parsed as SQL.
        String[] selectArgs = new String[] {path};

        try{
            cursor = context.getContentResolver().query(CloudFile.CONTENT_URI,
                    CloudFile.CONTENT_PROJECTION, "remote_path=?", selectArgs, null);
            // Only the first matching row is used; when there is no row, null is returned.
            if (cursor != null && cursor.moveToFirst()){
                content = CloudFile.getContent(cursor, CloudFile.class);
            }
        } catch (Throwable e){

        } finally {
            // The cursor is closed in finally, on both success and failure.
            if (cursor != null)
                cursor.close();
        }

        return content;
    }

    public static CloudFile restoreWithFileid(Context context, long fid){
        CloudFile content = null;
        Cursor cursor = null;
        // The id becomes a string argument, so fid 42 gives "42" to match file_id.
        String[] args = { "" + fid };

        try{
            cursor = context.getContentResolver().query(CloudFile.CONTENT_URI,
                    CloudFile.CONTENT_PROJECTION, "file_id=?", args, null);
            // Returns the first row with that file id, or null if there is none or the query
            // throws.
            if (cursor != null && cursor.moveToFirst()){
                content = CloudFile.getContent(cursor, CloudFile.class);
            }
        } catch (Throwable e){

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return content;
    }
}
