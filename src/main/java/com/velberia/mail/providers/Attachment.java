package com.velberia.mail.providers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An attachment as the UI sees it: one row of a message's attachment list (see
 * {@link UIProvider#ATTACHMENT_PROJECTION}), an attachment a draft adds, or a part of an .eml
 * file.
 */
public class Attachment implements Parcelable {
    private static final String LOG_TAG = LogUtils.TAG;

    /** Values of {@link #state}. */
    public static final int STATE_NOT_SAVED = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_SAVED = 3;
    public static final int STATE_REDOWNLOADING = 4;

    /** Values of {@link #destination}. */
    public static final int DESTINATION_CACHE = 0;
    public static final int DESTINATION_EXTERNAL = 1;

    /** Bits of {@link #flags}. */
    public static final int FLAG_AUTO_DOWNLOAD = 0x10;
    public static final int FLAG_INLINE = 0x800;
    /** A file of the WPS cloud linked into the message. */
    public static final int FLAG_WPS_CLOUD_FILE = 0x1000;
    /** A file that goes up to the cloud on sending and is linked instead of attached. */
    public static final int FLAG_UPLOAD_TO_CLOUD = 0x2000;
    /** A file of the Dropbox cloud linked into the message. */
    public static final int FLAG_DROPBOX_CLOUD_FILE = 0x4000;

    private String name;
    public int size;
    public Uri uri;
    public String contentType;
    public int state;
    public int destination;
    public int downloadedSize;
    public Uri contentUri;
    public Uri thumbnailUri;
    public String contentId;
    public String location;
    public int flags;
    public Integer downloadFailureReason;
    public Integer iDownloadFailureReason;
    public Integer errorCode;
    public long expiredDate;
    /** Where a draft's attachment came from (3: picked from a uri). */
    public int origin;
    /** Send policy of a cloud attachment. */
    public int policy;
    private boolean agreeUploadCloud;

    public Attachment() {
    }

    public Attachment(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        final UIProvider.Row r = new UIProvider.Row(cursor);
        name = r.getString(UIProvider.AttachmentColumns.NAME);
        size = r.getInt(UIProvider.AttachmentColumns.SIZE);
        uri = r.getUri(UIProvider.AttachmentColumns.URI);
        contentType = r.getString(UIProvider.AttachmentColumns.CONTENT_TYPE);
        state = r.getInt(UIProvider.AttachmentColumns.STATE);
        destination = r.getInt(UIProvider.AttachmentColumns.DESTINATION);
        downloadedSize = r.getInt(UIProvider.AttachmentColumns.DOWNLOADED_SIZE);
        contentUri = r.getUri(UIProvider.AttachmentColumns.CONTENT_URI);
        thumbnailUri = r.getUri(UIProvider.AttachmentColumns.THUMBNAIL_URI);
        contentId = r.getString(UIProvider.AttachmentColumns.CONTENT_ID);
        location = r.getString(UIProvider.AttachmentColumns.LOCATION);
        flags = r.getInt(UIProvider.AttachmentColumns.FLAGS);
        if (r.has(UIProvider.AttachmentColumns.DOWNLOAD_FAILURE_REASON)) {
            downloadFailureReason = r.getInt(UIProvider.AttachmentColumns.DOWNLOAD_FAILURE_REASON);
            iDownloadFailureReason = downloadFailureReason;
            errorCode = downloadFailureReason;
        }
        expiredDate = r.getLong(UIProvider.AttachmentColumns.EXPIRED_DATE);
    }

    /** A part of a MIME message (an .eml file); partId tells the parts apart. */
    public Attachment(Context context, MailPart part, Uri emlFileUri, String partId)
            throws MessagingException {
        contentType = MimeUtility.getMimeType(part.getContentType());
        String fileName = MimeUtility.getHeaderParameter(part.getContentType(), "name");
        if (fileName == null) {
            fileName = MimeUtility.getHeaderParameter(part.getDisposition(), "filename");
        }
        name = fileName;
        contentId = part.getContentId();
        if (contentId != null) {
            flags |= FLAG_INLINE;
        }
        size = -1;
        uri = emlFileUri == null ? null : emlFileUri.buildUpon().appendPath(partId).build();
        state = STATE_NOT_SAVED;
    }

    protected Attachment(Parcel in) {
        name = in.readString();
        size = in.readInt();
        uri = in.readParcelable(null);
        contentType = in.readString();
        state = in.readInt();
        destination = in.readInt();
        downloadedSize = in.readInt();
        contentUri = in.readParcelable(null);
        thumbnailUri = in.readParcelable(null);
        contentId = in.readString();
        location = in.readString();
        flags = in.readInt();
        downloadFailureReason = (Integer) in.readValue(null);
        iDownloadFailureReason = downloadFailureReason;
        errorCode = downloadFailureReason;
        expiredDate = in.readLong();
        origin = in.readInt();
        policy = in.readInt();
        agreeUploadCloud = in.readInt() != 0;
    }

    private Attachment(JSONObject json) {
        name = json.optString(UIProvider.AttachmentColumns.NAME, null);
        size = json.optInt(UIProvider.AttachmentColumns.SIZE);
        uri = parseUri(json.optString(UIProvider.AttachmentColumns.URI, null));
        contentType = json.optString(UIProvider.AttachmentColumns.CONTENT_TYPE, null);
        state = json.optInt(UIProvider.AttachmentColumns.STATE);
        destination = json.optInt(UIProvider.AttachmentColumns.DESTINATION);
        downloadedSize = json.optInt(UIProvider.AttachmentColumns.DOWNLOADED_SIZE);
        contentUri = parseUri(json.optString(UIProvider.AttachmentColumns.CONTENT_URI, null));
        thumbnailUri = parseUri(json.optString(UIProvider.AttachmentColumns.THUMBNAIL_URI, null));
        contentId = json.optString(UIProvider.AttachmentColumns.CONTENT_ID, null);
        location = json.optString(UIProvider.AttachmentColumns.LOCATION, null);
        flags = json.optInt(UIProvider.AttachmentColumns.FLAGS);
        expiredDate = json.optLong(UIProvider.AttachmentColumns.EXPIRED_DATE);
    }

    private static Uri parseUri(String s) {
        return TextUtils.isEmpty(s) ? null : Uri.parse(s);
    }

    private JSONObject toJSON() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put(UIProvider.AttachmentColumns.NAME, name);
        json.put(UIProvider.AttachmentColumns.SIZE, size);
        json.put(UIProvider.AttachmentColumns.URI, uri == null ? null : uri.toString());
        json.put(UIProvider.AttachmentColumns.CONTENT_TYPE, contentType);
        json.put(UIProvider.AttachmentColumns.STATE, state);
        json.put(UIProvider.AttachmentColumns.DESTINATION, destination);
        json.put(UIProvider.AttachmentColumns.DOWNLOADED_SIZE, downloadedSize);
        json.put(UIProvider.AttachmentColumns.CONTENT_URI,
                contentUri == null ? null : contentUri.toString());
        json.put(UIProvider.AttachmentColumns.THUMBNAIL_URI,
                thumbnailUri == null ? null : thumbnailUri.toString());
        json.put(UIProvider.AttachmentColumns.CONTENT_ID, contentId);
        json.put(UIProvider.AttachmentColumns.LOCATION, location);
        json.put(UIProvider.AttachmentColumns.FLAGS, flags);
        json.put(UIProvider.AttachmentColumns.EXPIRED_DATE, expiredDate);
        return json;
    }

    /** The attachments as a JSON array, the form a message row's attachments column holds. */
    public static String toJSONArray(List<Attachment> attachments) {
        if (attachments == null) {
            return null;
        }
        final JSONArray array = new JSONArray();
        try {
            for (Attachment a : attachments) {
                array.put(a.toJSON());
            }
        } catch (JSONException e) {
            LogUtils.e(LOG_TAG, e, "Could not serialize attachments");
            return null;
        }
        return array.toString();
    }

    /** Reads what {@link #toJSONArray(List)} wrote. */
    public static List<Attachment> fromJSONArray(String json) {
        final List<Attachment> result = new ArrayList<Attachment>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            final JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                result.add(new Attachment(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            LogUtils.e(LOG_TAG, e, "Could not read attachments");
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(size);
        dest.writeParcelable(uri, 0);
        dest.writeString(contentType);
        dest.writeInt(state);
        dest.writeInt(destination);
        dest.writeInt(downloadedSize);
        dest.writeParcelable(contentUri, 0);
        dest.writeParcelable(thumbnailUri, 0);
        dest.writeString(contentId);
        dest.writeString(location);
        dest.writeInt(this.flags);
        dest.writeValue(downloadFailureReason);
        dest.writeLong(expiredDate);
        dest.writeInt(origin);
        dest.writeInt(policy);
        dest.writeInt(agreeUploadCloud ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Attachment> CREATOR =
            new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public boolean hasUnknownSize() {
        return size <= 0;
    }

    public String getContentType() {
        return contentType;
    }

    /** Sets the MIME type, lower case as MIME types compare. */
    public void setContentType(String contentType) {
        this.contentType = contentType == null ? null : contentType.toLowerCase(Locale.ROOT);
    }

    public String getMimeType() {
        return getContentType();
    }

    public void setMimeType(String mimeType) {
        setContentType(mimeType);
    }

    public String getContentId() {
        return contentId;
    }

    public Uri getUri() {
        return uri;
    }

    /** Where the file's bytes are read from; Uri.EMPTY while there is nowhere. */
    public Uri getContentUri() {
        return contentUri == null ? Uri.EMPTY : contentUri;
    }

    /** What tells this attachment from the others: its row's uri, else its content's. */
    public Uri getIdentifierUri() {
        return uri != null && !Uri.EMPTY.equals(uri) ? uri : contentUri;
    }

    public Object getIdentifier() {
        return getIdentifierUri();
    }

    public boolean isInline() {
        return (flags & FLAG_INLINE) != 0;
    }

    public boolean isDownloading() {
        return state == STATE_DOWNLOADING || state == STATE_REDOWNLOADING;
    }

    public boolean isTransferring() {
        return isDownloading();
    }

    public boolean isDownloaded() {
        return state == STATE_SAVED;
    }

    public boolean isSaved() {
        return state == STATE_SAVED && destination == DESTINATION_EXTERNAL;
    }

    public boolean isPresentLocally() {
        return state == STATE_SAVED || (contentUri != null && !Uri.EMPTY.equals(contentUri)
                && state != STATE_DOWNLOADING && state != STATE_FAILED);
    }

    public boolean isDownloadFinishedOrFailed() {
        return state == STATE_SAVED || state == STATE_FAILED;
    }

    public boolean shouldShowProgress() {
        return isDownloading() && size > 0 && downloadedSize > 0 && downloadedSize < size;
    }

    /** True when the content uri can be opened for reading. */
    public boolean isContentAvailable(Context context) {
        if (contentUri == null || Uri.EMPTY.equals(contentUri)) {
            return false;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(contentUri);
            return in != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public boolean isWPSCloudFile() {
        return (flags & FLAG_WPS_CLOUD_FILE) != 0;
    }

    public boolean isWpsCloudFile() {
        return isWPSCloudFile();
    }

    public boolean isDropboxCloudFile() {
        return (flags & FLAG_DROPBOX_CLOUD_FILE) != 0;
    }

    /** A cloud file only its owner may open: linked, not shared with an auto-download link. */
    public boolean isPrivateCloudFile() {
        return (isWPSCloudFile() || isDropboxCloudFile()) && (flags & FLAG_AUTO_DOWNLOAD) == 0;
    }

    public void setIsInCloud(boolean inCloud) {
        if (inCloud) {
            flags |= FLAG_UPLOAD_TO_CLOUD;
        } else {
            flags &= ~FLAG_UPLOAD_TO_CLOUD;
        }
    }

    public boolean getAgreeUploadCloud() {
        return agreeUploadCloud;
    }

    public void setAgreeUploadCloud(boolean agree) {
        agreeUploadCloud = agree;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Attachment)) {
            return false;
        }
        final Attachment other = (Attachment) o;
        return TextUtils.equals(name, other.name) && size == other.size
                && (getIdentifierUri() == null ? other.getIdentifierUri() == null
                        : getIdentifierUri().equals(other.getIdentifierUri()));
    }

    @Override
    public int hashCode() {
        final Uri id = getIdentifierUri();
        return id == null ? (name == null ? 0 : name.hashCode()) : id.hashCode();
    }

    @Override
    public String toString() {
        return "[attachment name=" + name + ", size=" + size + ", state=" + state + "]";
    }
}
