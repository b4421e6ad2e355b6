/*
 * Holds a message id and an integer status as an Android Parcelable value. The parcel constructor
 * reads the fields back in the order writeToParcel writes them, long first and then int, and
 * CREATOR uses that constructor to rebuild instances and arrays. equals and hashCode use both
 * fields.
 */
package com.velberia.invoice.analysis;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoicedMessage implements Parcelable {

    private long messageId;
    private int status;

    public static final Creator<InvoicedMessage> CREATOR = new Creator<InvoicedMessage>() {
        @Override
        public InvoicedMessage createFromParcel(Parcel in) {
            return new InvoicedMessage(in);
        }

        @Override
        public InvoicedMessage[] newArray(int size) {
            return new InvoicedMessage[size];
        }
    };

    @Override
    public String toString() {
        return "InvoicedMessage{" +
                "messageId=" + messageId +
                ", status=" + status +
                '}';
    }

    protected InvoicedMessage(Parcel in) {
        // The read order must match writeToParcel exactly; reordering only one side shifts the
        // bytes and yields wrong values for both fields.
        messageId = in.readLong();
        status = in.readInt();
    }

    public InvoicedMessage() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InvoicedMessage that = (InvoicedMessage) o;
        if (messageId != that.messageId) return false;
        return status == that.status;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, so id 0x100000002
        // contributes 1 ^ 2 = 3.
        int result = (int) (messageId ^ (messageId >>> 32));
        result = 31 * result + status;
        return result;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(messageId);
        dest.writeInt(status);
    }
}
