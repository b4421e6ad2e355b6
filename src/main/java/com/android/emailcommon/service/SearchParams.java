package com.android.emailcommon.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A server search: the text, the mailbox searched, the mailbox that takes the results, an optional
 * date window and the page of results wanted (offset, limit).
 */
public class SearchParams implements Parcelable {
    private static final int DEFAULT_LIMIT = 10;

    public long mailboxId;
    public String mFilter;
    public long mSearchMailboxId;
    public Date mStartDate;
    public Date mEndDate;
    public String mSearchType;
    public int offset = 0;
    public int limit = DEFAULT_LIMIT;
    public int totalCount = 0;
    /** The next page of a Gmail search, as its server returned it. */
    public String mPageToken;

    public SearchParams(long mailboxId, String filter, String searchType) {
        this.mailboxId = mailboxId;
        this.mFilter = filter;
        this.mSearchType = searchType;
    }

    public SearchParams(long mailboxId, String filter, long searchMailboxId, Date startDate,
            Date endDate, String searchType) {
        this(mailboxId, filter, searchType);
        this.mSearchMailboxId = searchMailboxId;
        this.mStartDate = startDate;
        this.mEndDate = endDate;
    }

    public static final Parcelable.Creator<SearchParams> CREATOR =
            new Parcelable.Creator<SearchParams>() {
        @Override
        public SearchParams createFromParcel(Parcel in) {
            SearchParams p = new SearchParams(in.readLong(), in.readString(), in.readString());
            p.mSearchMailboxId = in.readLong();
            long start = in.readLong();
            long end = in.readLong();
            p.mStartDate = start == 0 ? null : new Date(start);
            p.mEndDate = end == 0 ? null : new Date(end);
            p.offset = in.readInt();
            p.limit = in.readInt();
            p.totalCount = in.readInt();
            p.mPageToken = in.readString();
            return p;
        }

        @Override
        public SearchParams[] newArray(int size) {
            return new SearchParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mailboxId);
        dest.writeString(mFilter);
        dest.writeString(mSearchType);
        dest.writeLong(mSearchMailboxId);
        dest.writeLong(mStartDate == null ? 0 : mStartDate.getTime());
        dest.writeLong(mEndDate == null ? 0 : mEndDate.getTime());
        dest.writeInt(offset);
        dest.writeInt(limit);
        dest.writeInt(totalCount);
        dest.writeString(mPageToken);
    }

    @Override
    public String toString() {
        return "[SearchParams " + mailboxId + ":" + mFilter + " (" + offset + ", " + limit + ")]";
    }
}
