/*
 * Holds a conversation, its toast bar operation and an index together so the three can be written
 * to and restored from a Parcel. writeToParcel stores the two nested Parcelables and then the int.
 * The CREATOR rebuilds an instance through the private Parcel constructor, with or without a class
 * loader.
 */
package com.velberia.mail.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.mail.providers.Conversation;

/**
 * Class to hold a leaveBehind conversation and its associated toastBar operation.
 */
public class LeaveBehindData implements Parcelable {

    final Conversation conversation;
    final ToastBarOperation toastBarOperation;
    final int index;

    public LeaveBehindData(Conversation conversation, ToastBarOperation toastBarOperation, int index) {
        this.conversation = conversation;
        this.toastBarOperation = toastBarOperation;
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the private Parcel constructor.
        dest.writeParcelable(conversation, 0);
        dest.writeParcelable(toastBarOperation, 0);
        dest.writeInt(index);
    }

    public static final ClassLoaderCreator<LeaveBehindData> CREATOR = new ClassLoaderCreator<LeaveBehindData>() {

        @Override
        public LeaveBehindData createFromParcel(Parcel source, ClassLoader loader) {
            return new LeaveBehindData(source, loader);
        }

        @Override
        public LeaveBehindData createFromParcel(Parcel source) {
            // With no caller-supplied loader, null is passed on to readParcelable for both nested
            // objects.
            return new LeaveBehindData(source, null);
        }

        @Override
        public LeaveBehindData[] newArray(int size) {
            return new LeaveBehindData[size];
        }
    };

    /**
     * Reads back in the exact order writeToParcel wrote, using the given loader to recreate the
     * nested Parcelables.
     */
    private LeaveBehindData(Parcel source, ClassLoader loader) {
        conversation = source.readParcelable(loader);
        toastBarOperation = source.readParcelable(loader);
        index = source.readInt();
    }

}
