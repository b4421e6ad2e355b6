/*
 * Holds one mail address entry with its type, display name, flags and create and update times, and
 * carries it between components as a Parcel; its content uri is built by initUri from
 * EmailContent.CONTENT_URI with the invoiceMailAddress path appended.
 */
package com.velberia.invoice.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.emailcommon.provider.EmailContent;

public class InvoiceMailAddress extends EmailContent implements Parcelable {

    /**
     * Null until initUri runs; the shown code assigns it only there.
     */
    public static Uri mailAddressUri;

    private int addressType;
    private String address;
    private long createTime;
    private long updateTime;
    private String displayName;
    private int flags;

    public static final Creator<InvoiceMailAddress> CREATOR = new Creator<InvoiceMailAddress>() {
        @Override
        public InvoiceMailAddress createFromParcel(Parcel in) {
            return new InvoiceMailAddress(in);
        }

        @Override
        public InvoiceMailAddress[] newArray(int size) {
            return new InvoiceMailAddress[size];
        }
    };

    /**
     * Reads the six fields in the same order writeToParcel writes them; changing one sequence
     * without the other shifts every later value.
     */
    protected InvoiceMailAddress(Parcel in) {
        addressType = in.readInt();
        address = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
        displayName = in.readString();
        flags = in.readInt();
    }

    public static void initUri() {
        mailAddressUri = Uri.parse(EmailContent.CONTENT_URI + "/invoiceMailAddress");
    }

    @Override
    public ContentValues toContentValues() {
        return null;
    }

    @Override
    public void restore(Cursor cursor) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(addressType);
        dest.writeString(address);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeString(displayName);
        // this.flags names the field, because the parameter flags of this method shadows it and
        // holds the parcel write flags instead.
        dest.writeInt(this.flags);
    }

    @Override
    public boolean equals(Object o) {
        // Compares all six fields, timestamps included, so the same address with a newer
        // updateTime is not equal; hashCode combines the same six fields with the usual
        // multiply-by-31 steps, keeping the two consistent.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InvoiceMailAddress that = (InvoiceMailAddress) o;

        if (addressType != that.addressType) return false;
        if (createTime != that.createTime) return false;
        if (updateTime != that.updateTime) return false;
        if (flags != that.flags) return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        return displayName != null ? displayName.equals(that.displayName) : that.displayName == null;

    }

    @Override
    public int hashCode() {
        int result = addressType;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + flags;
        return result;
    }
}
