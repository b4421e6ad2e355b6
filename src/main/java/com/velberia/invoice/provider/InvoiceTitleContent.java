/*
 * Maps one stored invoice title row, a company's billing and bank details plus three int flags and
 * two timestamps, between a content-provider Cursor, ContentValues and a Parcel. The static
 * contentUri, built by initContentUri from EmailContent.CONTENT_URI, is shared by every instance
 * as its base URI and by the query in findMatching, so it has to be set before either is used.
 * Rows are read through projection, whose column order restore depends on, and written through
 * toContentValues. findMatching joins a query to restore to fetch a row by its six company and
 * bank fields.
 */
package com.velberia.invoice.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.emailcommon.provider.EmailContent;
import org.apache.commons.lang3.StringUtils;

public class InvoiceTitleContent extends EmailContent implements Parcelable {

    /**
     * Null until initContentUri runs; the no-argument constructor and restore copy whatever it
     * holds at that moment into mBaseUri.
     */
    public static Uri contentUri;
    /**
     * restore reads columns by position, so this order is binding: index 0 is _id, 1 to 6 the
     * company and bank fields, 7 mailbox, 8 to 10 the flags, 11 and 12 the times. Adding or
     * reordering a column needs the same change in restore.
     */
    public static final String[] projection = {"_id", "companyName", "identificationNumber", "companyAddress", "companyPhone",
            "bankName", "bankAccount", "mailbox", "status", "manual","personal", "titleCreateTime", "titleUpdateTime"};

    private String companyName;
    private String identificationNumber;
    private String companyAddress;
    private String companyPhone;
    private String bankName;
    private String bankAccount;
    private String mailbox;
    private int status;
    private int manual;
    private int personal;
    private long titleCreateTime;
    private long titleUpdateTime;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getIdentificationNumber() {
        return identificationNumber;
    }

    public void setIdentificationNumber(String identificationNumber) {
        this.identificationNumber = identificationNumber;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getMailbox() {
        return mailbox;
    }

    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setManual(int manual) {
        this.manual = manual;
    }

    public int getPersonal() {
        return personal;
    }

    public void setPersonal(int personal) {
        this.personal = personal;
    }

    public void setTitleCreateTime(long titleCreateTime) {
        this.titleCreateTime = titleCreateTime;
    }

    public void setTitleUpdateTime(long titleUpdateTime) {
        this.titleUpdateTime = titleUpdateTime;
    }

    public InvoiceTitleContent(){
        // If initContentUri has not run yet, mBaseUri is set to null here.
        mBaseUri = InvoiceTitleContent.contentUri;
    }

    /**
     * Looks up a stored title whose company and bank fields all equal those of the given one.
     */
    public static InvoiceTitleContent findMatching(Context context, InvoiceTitleContent curContent){
        InvoiceTitleContent matched = null;
        // IFNULL turns a stored NULL into '', and defaultString turns a null field into '', so
        // null and empty match each other on both sides. For example, a row with NULL bankName
        // matches a title whose bankName is null or "".
        String selection = "IFNULL(companyName,'')=? AND IFNULL(identificationNumber,'')=? AND IFNULL(companyAddress,'')=? AND IFNULL(companyPhone,'')=? AND IFNULL(bankName,'')=? AND IFNULL(bankAccount,'')=?";
        // Each field goes through StringUtils.defaultString before comparison, so the query matches
        // the formatted form, not the raw text. Mailbox, status, manual, personal and the times
        // play no part in the match.
        String[] arg = new String[]{StringUtils.defaultString(curContent.getCompanyName()), StringUtils.defaultString(curContent.getIdentificationNumber()),
                                    StringUtils.defaultString(curContent.getCompanyAddress()), StringUtils.defaultString(curContent.getCompanyPhone()),
                                    StringUtils.defaultString(curContent.getBankName()), StringUtils.defaultString(curContent.getBankAccount())};
        // No sort order is passed, so when several rows match, which one comes first depends on
        // the provider.
        Cursor c = context.getContentResolver().query(contentUri, projection, selection, arg, null);
        // A null cursor or an empty result both leave matched null, so callers must treat null as
        // no match.
        if (c != null){
            try {
                if (c.moveToFirst()) {
                    matched = new InvoiceTitleContent();
                    matched.restore(c);
                }
            } finally {
                // Closing in finally releases the cursor even when restore throws.
                c.close();
            }
        }
        return matched;
    }

    /**
     * Reads in exactly the order writeToParcel writes: mId, the seven strings, the three ints,
     * then the two longs. The two methods must change together, or values land in the wrong
     * fields. Unlike the no-argument constructor, this one does not set mBaseUri.
     */
    protected InvoiceTitleContent(Parcel in) {
        this.mId = in.readLong();
        this.companyName = in.readString();
        this.identificationNumber = in.readString();
        this.companyAddress = in.readString();
        this.companyPhone = in.readString();
        this.bankName = in.readString();
        this.bankAccount = in.readString();
        this.mailbox = in.readString();
        this.status = in.readInt();
        this.manual = in.readInt();
        this.personal = in.readInt();
        this.titleCreateTime = in.readLong();
        this.titleUpdateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // mId goes first and the rest follow field declaration order; the Parcel constructor
        // relies on this sequence.
        dest.writeLong(this.mId);
        dest.writeString(this.companyName);
        dest.writeString(this.identificationNumber);
        dest.writeString(this.companyAddress);
        dest.writeString(this.companyPhone);
        dest.writeString(this.bankName);
        dest.writeString(this.bankAccount);
        dest.writeString(this.mailbox);
        dest.writeInt(this.status);
        dest.writeInt(this.manual);
        dest.writeInt(this.personal);
        dest.writeLong(this.titleCreateTime);
        dest.writeLong(this.titleUpdateTime);
    }

    /**
     * Android's Parcelable mechanism uses this static CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<InvoiceTitleContent> CREATOR = new Creator<InvoiceTitleContent>() {
        @Override
        public InvoiceTitleContent createFromParcel(Parcel in) {
            return new InvoiceTitleContent(in);
        }

        @Override
        public InvoiceTitleContent[] newArray(int size) {
            return new InvoiceTitleContent[size];
        }
    };

    @Override
    public ContentValues toContentValues() {
        // Holds every projection column except _id; null string fields are put as SQL NULL rather
        // than "".
        ContentValues values = new ContentValues();
        values.put("companyName", companyName);
        values.put("identificationNumber", identificationNumber);
        values.put("companyAddress", companyAddress);
        values.put("companyPhone", companyPhone);
        values.put("bankName", bankName);
        values.put("bankAccount", bankAccount);
        values.put("mailbox", mailbox);
        values.put("status", status);
        values.put("manual",manual);
        values.put("personal", personal);
        values.put("titleCreateTime", titleCreateTime);
        values.put("titleUpdateTime", titleUpdateTime);
        return values;
    }

    @Override
    public void restore(Cursor cursor) {
        // Columns are read by index, so the cursor must come from a query using projection or an
        // identical column order. The base URI is refreshed from contentUri for rows read back.
        mBaseUri = contentUri;
        // The id is read with getInt and widened to long.
        mId = cursor.getInt(0);
        companyName = cursor.getString(1);
        identificationNumber = cursor.getString(2);
        companyAddress = cursor.getString(3);
        companyPhone = cursor.getString(4);
        bankName = cursor.getString(5);
        bankAccount = cursor.getString(6);
        mailbox = cursor.getString(7);
        status = cursor.getInt(8);
        manual = cursor.getInt(9);
        personal = cursor.getInt(10);
        titleCreateTime = cursor.getLong(11);
        titleUpdateTime = cursor.getLong(12);
    }

    public static void initContentUri(){
        // Appends /invoiceTitle to EmailContent.CONTENT_URI; it must run before instances are
        // built or findMatching is called.
        InvoiceTitleContent.contentUri = Uri.parse(EmailContent.CONTENT_URI+"/invoiceTitle");
    }

    @Override
    public String toString() {
        // Prints every field, bank account and identification number included, with times as the
        // raw stored longs.
        return "InvoiceTitleContent{" +
                "id="+mId+
                ", companyName='" + companyName + '\'' +
                ", identificationNumber='" + identificationNumber + '\'' +
                ", companyAddress='" + companyAddress + '\'' +
                ", companyPhone='" + companyPhone + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankAccount='" + bankAccount + '\'' +
                ", mailbox='" + mailbox + '\'' +
                ", status=" + status +
                ", manual="+manual+
                ", personal="+personal+
                ", createTime=" + titleCreateTime +
                ", updateTime=" + titleUpdateTime +
                '}';
    }
}
