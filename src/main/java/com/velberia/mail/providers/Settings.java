package com.velberia.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velberia.mail.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The per-account settings that the UI reads, served with the account row (see
 * {@link UIProvider.AccountColumns.SettingsColumns}).
 */
public class Settings implements Parcelable {
    private static final String LOG_TAG = LogUtils.TAG;

    /** Swipe setting values. */
    public static final int SWIPE_DELETE = 0;
    public static final int SWIPE_ARCHIVE = 1;
    public static final int SWIPE_DISABLED = 2;

    /** Attachments above this size (bytes) are sent as cloud files; the fallback limit. */
    private static final long DEFAULT_MAX_ATTACHMENT_SIZE = 20L * 1024 * 1024;

    public static final Settings EMPTY_SETTINGS = new Settings();

    public final String signature;
    public final boolean forceReplyFromDefault;
    public final boolean convListAttachmentPreviews;
    public final Uri defaultInbox;
    /** Opens the account's setup when it needs one; Uri.EMPTY otherwise. */
    public final Uri setupIntentUri;
    /** Regex of the account's veiled (masked) recipient addresses; null for none. */
    public final String veiledAddressPattern;
    private final int swipe;
    private final long maxAttachmentSize;

    private Settings() {
        signature = null;
        forceReplyFromDefault = false;
        convListAttachmentPreviews = true;
        defaultInbox = Uri.EMPTY;
        setupIntentUri = Uri.EMPTY;
        veiledAddressPattern = null;
        swipe = SWIPE_DELETE;
        maxAttachmentSize = 0;
    }

    /** Reads the settings columns of an account row. */
    public Settings(Cursor cursor) {
        final UIProvider.Row r = new UIProvider.Row(cursor);
        signature = r.getString(UIProvider.AccountColumns.SettingsColumns.SIGNATURE);
        forceReplyFromDefault =
                r.getInt(UIProvider.AccountColumns.SettingsColumns.FORCE_REPLY_FROM_DEFAULT) != 0;
        convListAttachmentPreviews = !r.has(
                UIProvider.AccountColumns.SettingsColumns.CONV_LIST_ATTACHMENT_PREVIEWS)
                || r.getInt(UIProvider.AccountColumns.SettingsColumns.CONV_LIST_ATTACHMENT_PREVIEWS) != 0;
        defaultInbox = r.getUriOrEmpty(UIProvider.AccountColumns.SettingsColumns.DEFAULT_INBOX);
        setupIntentUri = r.getUriOrEmpty(UIProvider.AccountColumns.SettingsColumns.SETUP_INTENT_URI);
        veiledAddressPattern =
                r.getString(UIProvider.AccountColumns.SettingsColumns.VEILED_ADDRESS_PATTERN);
        swipe = r.getInt(UIProvider.AccountColumns.SettingsColumns.SWIPE);
        maxAttachmentSize = r.getLong(UIProvider.AccountColumns.SettingsColumns.MAX_ATTACHMENT_SIZE);
    }

    Settings(JSONObject json) {
        signature = json.optString(UIProvider.AccountColumns.SettingsColumns.SIGNATURE, null);
        forceReplyFromDefault =
                json.optBoolean(UIProvider.AccountColumns.SettingsColumns.FORCE_REPLY_FROM_DEFAULT);
        convListAttachmentPreviews = json.optBoolean(
                UIProvider.AccountColumns.SettingsColumns.CONV_LIST_ATTACHMENT_PREVIEWS, true);
        final String inbox = json.optString(UIProvider.AccountColumns.SettingsColumns.DEFAULT_INBOX);
        defaultInbox = TextUtils.isEmpty(inbox) ? Uri.EMPTY : Uri.parse(inbox);
        final String setup =
                json.optString(UIProvider.AccountColumns.SettingsColumns.SETUP_INTENT_URI);
        setupIntentUri = TextUtils.isEmpty(setup) ? Uri.EMPTY : Uri.parse(setup);
        veiledAddressPattern = json.optString(
                UIProvider.AccountColumns.SettingsColumns.VEILED_ADDRESS_PATTERN, null);
        swipe = json.optInt(UIProvider.AccountColumns.SettingsColumns.SWIPE);
        maxAttachmentSize =
                json.optLong(UIProvider.AccountColumns.SettingsColumns.MAX_ATTACHMENT_SIZE);
    }

    private Settings(Parcel in) {
        signature = in.readString();
        forceReplyFromDefault = in.readInt() != 0;
        convListAttachmentPreviews = in.readInt() != 0;
        defaultInbox = in.readParcelable(null);
        setupIntentUri = in.readParcelable(null);
        veiledAddressPattern = in.readString();
        swipe = in.readInt();
        maxAttachmentSize = in.readLong();
    }

    JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        try {
            json.put(UIProvider.AccountColumns.SettingsColumns.SIGNATURE, signature);
            json.put(UIProvider.AccountColumns.SettingsColumns.FORCE_REPLY_FROM_DEFAULT,
                    forceReplyFromDefault);
            json.put(UIProvider.AccountColumns.SettingsColumns.CONV_LIST_ATTACHMENT_PREVIEWS,
                    convListAttachmentPreviews);
            json.put(UIProvider.AccountColumns.SettingsColumns.DEFAULT_INBOX,
                    defaultInbox == null ? "" : defaultInbox.toString());
            json.put(UIProvider.AccountColumns.SettingsColumns.SETUP_INTENT_URI,
                    setupIntentUri == null ? "" : setupIntentUri.toString());
            json.put(UIProvider.AccountColumns.SettingsColumns.VEILED_ADDRESS_PATTERN,
                    veiledAddressPattern);
            json.put(UIProvider.AccountColumns.SettingsColumns.SWIPE, swipe);
            json.put(UIProvider.AccountColumns.SettingsColumns.MAX_ATTACHMENT_SIZE,
                    maxAttachmentSize);
        } catch (JSONException e) {
            LogUtils.wtf(LOG_TAG, e, "Could not serialize settings");
        }
        return json;
    }

    /** The largest attachment (bytes) the account sends as a plain attachment. */
    public long getMaxAttachmentSize() {
        return maxAttachmentSize > 0 ? maxAttachmentSize : DEFAULT_MAX_ATTACHMENT_SIZE;
    }

    /** The inbox the account opens on; Uri.EMPTY when the settings name none. */
    public static Uri getDefaultInboxUri(Settings settings) {
        if (settings == null || settings.defaultInbox == null) {
            return Uri.EMPTY;
        }
        return settings.defaultInbox;
    }

    /** One of SWIPE_DELETE, SWIPE_ARCHIVE, SWIPE_DISABLED. */
    public static int getSwipeSetting(Settings settings) {
        return settings == null ? SWIPE_DELETE : settings.swipe;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signature);
        dest.writeInt(forceReplyFromDefault ? 1 : 0);
        dest.writeInt(convListAttachmentPreviews ? 1 : 0);
        dest.writeParcelable(defaultInbox, 0);
        dest.writeParcelable(setupIntentUri, 0);
        dest.writeString(veiledAddressPattern);
        dest.writeInt(swipe);
        dest.writeLong(maxAttachmentSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel source) {
            return new Settings(source);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Settings)) {
            return false;
        }
        final Settings that = (Settings) o;
        return TextUtils.equals(signature, that.signature)
                && forceReplyFromDefault == that.forceReplyFromDefault
                && convListAttachmentPreviews == that.convListAttachmentPreviews
                && swipe == that.swipe
                && maxAttachmentSize == that.maxAttachmentSize
                && TextUtils.equals(veiledAddressPattern, that.veiledAddressPattern)
                && (defaultInbox == null ? that.defaultInbox == null
                        : defaultInbox.equals(that.defaultInbox))
                && (setupIntentUri == null ? that.setupIntentUri == null
                        : setupIntentUri.equals(that.setupIntentUri));
    }

    @Override
    public int hashCode() {
        return (signature == null ? 0 : signature.hashCode()) * 31 + swipe;
    }
}
