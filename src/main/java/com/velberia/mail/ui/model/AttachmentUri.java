/*
 * Pairs an attachment id with a URI string so the two can travel through an Android Parcel. The
 * Parcel constructor, reached through CREATOR, reads fields in the same order that writeToParcel
 * writes them: the long first, then the string.
 */
package com.velberia.mail.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AttachmentUri implements Parcelable {

    public long attachmentId;
    public String uriString;

    /**
     * Reads must follow writeToParcel's order, long then string; swapping them would misread every
     * parcel.
     */
    public AttachmentUri(final Parcel in) {
        attachmentId = in.readLong();
        uriString = in.readString();
    }

    public AttachmentUri() {
        super();
    }

    public AttachmentUri(long attachmentId, String uriString) {
        super();
        this.attachmentId = attachmentId;
        this.uriString = uriString;
    }

    public static final Parcelable.Creator<AttachmentUri> CREATOR = new Parcelable.Creator<AttachmentUri>() {

        @Override
        public AttachmentUri createFromParcel(Parcel source) {
            return new AttachmentUri(source);
        }

        @Override
        public AttachmentUri[] newArray(int size) {
            return new AttachmentUri[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(attachmentId);
        dest.writeString(uriString);
    }

}
