/*
 * Wraps an immutable list of Folder objects so it can pass through a Parcel or be stored as a byte
 * array. writeToParcel writes the list as a typed list, and the Parcel constructor, which CREATOR
 * calls, reads it back with Folder.CREATOR. toByteArray and fromByteArray marshal a whole Parcel
 * so the list can be kept as a blob and rebuilt later.
 */
package com.velberia.mail.providers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Collections;

public class FolderList implements Parcelable {

    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<FolderList> CREATOR =
            new Parcelable.Creator<FolderList>() {
                @Override
                public FolderList createFromParcel(Parcel in) {
                    return new FolderList(in);
                }

                @Override
                public FolderList[] newArray(int size) {
                    return new FolderList[size];
                }
    };

    /**
     * Shared empty instance that fromByteArray returns for a null array; sharing it works because
     * folders is final and immutable.
     */
    private static final FolderList EMPTY = new FolderList(Collections.<Folder>emptyList());

    public final ImmutableList<Folder> folders;

    /**
     * Null and empty input both give the empty ImmutableList, so folders is never null, and copyOf
     * snapshots fs so later changes to it don't show here.
     */
    private FolderList(Collection<Folder> fs) {
        if (fs == null || fs.size() == 0) {
            folders = ImmutableList.of();
        } else {
            folders = ImmutableList.copyOf(fs);
        }
    }

    public FolderList(Parcel inParcel) {
        folders = ImmutableList.copyOf(inParcel
                .createTypedArrayList(Folder.CREATOR));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(folders);
    }

    public byte[] toByteArray() {
        Parcel out = Parcel.obtain();
        writeToParcel(out, 0);
        // The bytes are taken before recycle, since the Parcel goes back to the pool afterwards.
        byte[] bytes = out.marshall();
        out.recycle();
        return bytes;
    }

    public static FolderList fromByteArray(byte[] byteArray) {
        if (byteArray == null) {
            return EMPTY;
        } else {
            Parcel p = Parcel.obtain();
            p.unmarshall(byteArray, 0, byteArray.length);
            // unmarshall leaves the read position at the end of the data, so it must be rewound to
            // 0 or createFromParcel would read nothing.
            p.setDataPosition(0);
            FolderList list = CREATOR.createFromParcel(p);
            p.recycle();
            return list;
        }
    }

    public static FolderList of(final Collection<Folder> folders) {
        return new FolderList(folders);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FolderList)) {
            return false;
        }
        // Lists compare element by element in order, so the same folders in another order are not
        // equal.
        return folders.equals(((FolderList) o).folders);
    }

    @Override
    public int hashCode() {
        return folders.hashCode();
    }

}
