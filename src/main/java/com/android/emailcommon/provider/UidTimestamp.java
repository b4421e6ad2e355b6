/*
 * Holds a message uid with a timestamp and a mailbox id, stores them as rows under the
 * uidtimestamp URI and carries them between components as a Parcelable.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class UidTimestamp extends EmailContent implements Parcelable {
    /**
     * Null until initBaseUri runs.
     */
    public static Uri baseUri;

    /**
     * Only uid and timeStamp are read back, so restore fills two fields and leaves mailboxId at
     * its previous value even though toContentValues writes it.
     */
    public static final String[] PROJECTION = {
        "uid",
        "timeStamp"
    };
    public static void initBaseUri() {
        baseUri = Uri.parse(EmailContent.CONTENT_URI + "/uidtimestamp");
    }
    public long uid;
    public long timeStamp;
    public int mailboxId;
    public UidTimestamp() {}
    /**
     * Reads fields in the order writeToParcel writes them: uid, timeStamp, mailboxId. Changing one
     * order without the other misreads every field after the change.
     */
    public UidTimestamp(Parcel in) {
        uid = in.readLong();
        timeStamp = in.readLong();
        mailboxId = in.readInt();
    }
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("uid", uid);
        values.put("timeStamp", timeStamp);
        values.put("mailboxId", mailboxId);

        return values;
    }

    @Override
    public void restore(Cursor cursor) {
        // Indices 0 and 1 follow PROJECTION.
        uid = cursor.getLong(0);
        timeStamp = cursor.getLong(1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(timeStamp);
        dest.writeInt(mailboxId);
    }

    /**
     * Required by Parcelable; receivers rebuild objects through the Parcel constructor.
     */
    public static final Parcelable.Creator<UidTimestamp> CREATOR = new Parcelable.Creator<UidTimestamp>() {
        @Override
        public UidTimestamp createFromParcel(Parcel in) {
            return new UidTimestamp(in);
        }

        @Override
        public UidTimestamp[] newArray(int size) {
            return new UidTimestamp[size];
        }
    };
}
