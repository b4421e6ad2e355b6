/*
 * Parcelable record of one mail filter with column-name constants for its Filter table. Fields go
 * through a Parcel in a fixed order and are rebuilt by CREATOR; CONTENT_URI stays null until
 * initFilter runs.
 */
package com.velberia.mail.providers.protos;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.emailcommon.provider.EmailContent;

public class FilterContent implements Parcelable {
    public long id;
    public String account;
    public String filterStr;
    public long mailBoxId;
    public static final String TABLE_NAME = "Filter";

    public static Uri CONTENT_URI = null;
    public long timeStamp;

    public static final int DEFAULT_JOIN = -1;
    public static final int OR_JOIN = 0;
    public static final int AND_JOIN = 1;

    public static final String AND = "and";

    /**
     * Reading in a different order would silently swap values of the same type, such as mailBoxId
     * and timeStamp.
     */
    protected FilterContent(Parcel in) {
        // same order as writeToParcel
        id = in.readLong();
        account = in.readString();
        filterStr = in.readString();
        mailBoxId = in.readLong();
        timeStamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(account);
        dest.writeString(filterStr);
        dest.writeLong(mailBoxId);
        dest.writeLong(timeStamp);
    }

    public static final Creator<FilterContent> CREATOR = new Creator<FilterContent>() {
        @Override
        public FilterContent createFromParcel(Parcel in) {
            return new FilterContent(in);
        }

        @Override
        public FilterContent[] newArray(int size) {
            return new FilterContent[size];
        }
    };

    public interface FilterContentColom {
        String ID = "id";
        String ACCOUNT = "account";
        String FILTER = "filterStr";
        String MAIL_BOX_ID = "mailBoxId";
        String TIME_STAMP = "timeStamp";
    }


    /**
     * Appends "/filter" to EmailContent's content URI; call this before anything reads
     * CONTENT_URI.
     */
    public static void initFilter() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI+"/filter");
    }

}
