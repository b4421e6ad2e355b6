/*
 * Models one invoice record stored through a content provider at invoiceUri and moves it between
 * three forms: ContentValues for writes, a Cursor row read by position for reads, and a Parcel for
 * passing between components. The static finders query by message id with attachment id, by
 * message id with url, or by a nine-column match, restore the first row and close the cursor;
 * findByMessage instead collects every row of one message. hasLocalFile and hasLocalFileByUrl add
 * a check that the stored local path exists on disk. initUris must run before any instance is
 * built or queried, since the constructor and restore copy invoiceUri into mBaseUri and every
 * query targets it. Field order is shared by PROJECTION, restore, the Parcel constructor and
 * writeToParcel, so a new column must be added in step in all of them as well as in InvoiceColumns
 * and toContentValues.
 */
package com.velberia.invoice.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import org.apache.commons.lang3.StringUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.invoice.analysis.InvoicedMessage;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存放发票信息
 */
@SuppressWarnings("unused")
public class InvoiceContent extends EmailContent implements Parcelable {

    /**
     * Null until initUris runs; the no-argument constructor and restore both copy it into mBaseUri
     * at that moment, so an instance made earlier keeps a null base uri even after initUris is
     * called later.
     */
    public static Uri invoiceUri;
    /**
     * Set alongside invoiceUri by initUris, with the path segment invoiceDistinct appended to the
     * same EmailContent.CONTENT_URI base.
     */
    public static Uri invoiceDistinctUri;
    /**
     * Position in this array is the column index restore reads: index 0 is the row id, qualified
     * with the Invoice table name, and indexes 1 through 34 follow in InvoiceColumns order, so
     * inserting a column here without shifting every index in restore makes each later field read
     * its neighbour's value.
     */
    public static final String[] PROJECTION = {
            "Invoice._id",
            InvoiceColumns.INVOICE_ID,
            InvoiceColumns.INVOICE_TITLE,
            InvoiceColumns.MACHINARY_CODE,
            InvoiceColumns.INVOICE_CODE,
            InvoiceColumns.INVOICE_NUMBER,
            InvoiceColumns.INVOICE_DATE,
            InvoiceColumns.CHECK_CODE,
            InvoiceColumns.INVOICE_PASSWORD,
            InvoiceColumns.TOTAL_AMOUNT_CAPITAL,
            InvoiceColumns.TOTAL_AMOUNT_LOWERCASE,
            InvoiceColumns.REMARKS,
            InvoiceColumns.PAYEE_NAME,
            InvoiceColumns.COMPLEX_NAME,
            InvoiceColumns.ISSUER_NAME,
            InvoiceColumns.STATUS,
            InvoiceColumns.INVOICE_CREATE_TIME,
            InvoiceColumns.INVOICE_UPDATE_TIME,
            InvoiceColumns.MESSAGE_LOCAL_ID,
            InvoiceColumns.LOCAL_PATH,
            InvoiceColumns.URL,
            InvoiceColumns.BUYER_COMPANY_NAME,
            InvoiceColumns.BUYER_IDENTIFICATION_NUMBER,
            InvoiceColumns.BUYER_COMPANY_ADDRESS,
            InvoiceColumns.BUYER_COMPANY_PHONE,
            InvoiceColumns.BUYER_BANK_NAME,
            InvoiceColumns.BUYER_BANK_ACCOUNT,
            InvoiceColumns.SELLER_COMPANY_NAME,
            InvoiceColumns.SELLER_IDENTIFICATION_NUMBER,
            InvoiceColumns.SELLER_COMPANY_ADDRESS,
            InvoiceColumns.SELLER_COMPANY_PHONE,
            InvoiceColumns.SELLER_BANK_NAME,
            InvoiceColumns.SELLER_BANK_ACCOUNT,
            InvoiceColumns.ATTACHMENT_LOCAL_ID,
            InvoiceColumns.FILE_KEY
    };

    /**
     * Returns true if the invoice is complete.
     *
     * @return true if the invoice is complete
     */
    public boolean isComplete() {
        // Needs a non-empty seller and buyer name, at least one of the two total forms, and a
        // positive invoice date; an invoice with both names and only totalAmountCapital set
        // passes, while one whose dateOfInvoice is still the default 0 fails whatever its other
        // fields hold.
        return !TextUtils.isEmpty(sellerCompanyName)
                && !TextUtils.isEmpty(buyerCompanyName)
                && (!TextUtils.isEmpty(totalAmountLowerCase) || !TextUtils.isEmpty(totalAmountCapital))
                && dateOfInvoice > 0;
    }

    /** The total in cents: the first number of its lower-case form, 0 when it has none. */
    public long getAmount() {
        // The pattern takes the first run of digits with an optional decimal fraction, and a null
        // total is matched as an empty string so find simply fails and 0 is returned instead of
        // throwing. For a lower-case total of 12.34 with a currency sign before it, the match is
        // 12.34, times 100 gives 1234.0 and the result is 1234.
        final java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?")
                .matcher(totalAmountLowerCase == null ? "" : totalAmountLowerCase);
        // Math.round rather than a cast because decimals are not exact in double: 0.29 * 100
        // evaluates to 28.999999999999996, which a cast would cut to 28 while rounding gives 29.
        // Only text the pattern accepted reaches parseDouble, so it cannot throw
        // NumberFormatException here.
        return m.find() ? Math.round(Double.parseDouble(m.group()) * 100) : 0L;
    }

    /** The total written out in words (its capital form), for an invoice without a figure. */
    public String getText() {
        return totalAmountCapital;
    }

    /**
     * Column names used as ContentValues keys in toContentValues and inside the selection strings
     * of the finders; they are declared in the same order PROJECTION lists them after the row id.
     */
    public static interface InvoiceColumns {
        public static final String INVOICE_ID = "invoiceId";
        public static final String INVOICE_TITLE = "invoiceTitle";
        public static final String MACHINARY_CODE = "machinaryCode";// 机器代码
        public static final String INVOICE_CODE = "code";// 发票代码
        public static final String INVOICE_NUMBER = "number";// 发票号码
        public static final String INVOICE_DATE = "dateOfInvoice";// 开票日期
        public static final String CHECK_CODE = "checkCode";// 校验码
        public static final String INVOICE_PASSWORD = "invoicePassword";// 密码
        public static final String TOTAL_AMOUNT_CAPITAL = "totalAmountCapital";// 总金额大写
        public static final String TOTAL_AMOUNT_LOWERCASE = "totalAmountLowerCase";// 总金额小写
        public static final String REMARKS = "remarks";
        public static final String PAYEE_NAME = "payeeName";// 收款人
        public static final String COMPLEX_NAME = "complexName";// 复核
        public static final String ISSUER_NAME = "issuerName";// 开票人
        public static final String STATUS = "status";// 状态
        public static final String INVOICE_CREATE_TIME = "invoiceCreateTime";
        public static final String INVOICE_UPDATE_TIME = "invoiceUpdateTime";
        public static final String MESSAGE_LOCAL_ID = "messageLocalId";// 邮件本地id
        public static final String LOCAL_PATH = "localPath";// 附件本地路径
        public static final String URL = "url";// 附件的Url
        public static final String BUYER_COMPANY_NAME = "buyerCompanyName";// 买方名称
        public static final String BUYER_IDENTIFICATION_NUMBER = "buyerIdentificationNumber";// 纳税人识别号
        public static final String BUYER_COMPANY_ADDRESS = "buyerCompanyAddress";
        public static final String BUYER_COMPANY_PHONE = "buyerCompanyPhone";
        public static final String BUYER_BANK_NAME = "buyerBankName";
        public static final String BUYER_BANK_ACCOUNT = "buyerBankAccount";
        public static final String SELLER_COMPANY_NAME = "sellerCompanyName";// 卖方名称
        public static final String SELLER_IDENTIFICATION_NUMBER = "sellerIdentificationNumber";
        public static final String SELLER_COMPANY_ADDRESS = "sellerCompanyAddress";
        public static final String SELLER_COMPANY_PHONE = "sellerCompanyPhone";
        public static final String SELLER_BANK_NAME = "sellerBankName";
        public static final String SELLER_BANK_ACCOUNT = "sellerBankAccount";
        public static final String ATTACHMENT_LOCAL_ID = "attachmentLocalId"; // 附件本地ID
        public static final String FILE_KEY = "fileKey";
    }

    @Override
    public ContentValues toContentValues() {
        // Writes all 34 invoice columns but not the row id, so the provider assigns _id on insert;
        // null string fields are put as null and so become SQL NULL, which the empty-string
        // arguments of findDuplicate and findByMessageAndUrl never match.
        final ContentValues values = new ContentValues();

        values.put(InvoiceColumns.INVOICE_ID, invoiceId);
        values.put(InvoiceColumns.INVOICE_TITLE, invoiceTitle);
        values.put(InvoiceColumns.MACHINARY_CODE, machinaryCode);
        values.put(InvoiceColumns.INVOICE_CODE, invoiceCode);
        values.put(InvoiceColumns.INVOICE_NUMBER, invoiceNumber);
        values.put(InvoiceColumns.INVOICE_DATE, dateOfInvoice);
        values.put(InvoiceColumns.CHECK_CODE, checkCode);
        values.put(InvoiceColumns.INVOICE_PASSWORD, invoicePassword);
        values.put(InvoiceColumns.TOTAL_AMOUNT_CAPITAL, totalAmountCapital);
        values.put(InvoiceColumns.TOTAL_AMOUNT_LOWERCASE, totalAmountLowerCase);
        values.put(InvoiceColumns.REMARKS, remarks);
        values.put(InvoiceColumns.PAYEE_NAME, payeeName);
        values.put(InvoiceColumns.COMPLEX_NAME, complexName);
        values.put(InvoiceColumns.ISSUER_NAME, issuerName);
        values.put(InvoiceColumns.STATUS, status);
        values.put(InvoiceColumns.INVOICE_CREATE_TIME, invoiceCreateTime);
        values.put(InvoiceColumns.INVOICE_UPDATE_TIME, invoiceUpdateTime);
        values.put(InvoiceColumns.MESSAGE_LOCAL_ID, messageLocalId);
        values.put(InvoiceColumns.LOCAL_PATH, localPath);
        values.put(InvoiceColumns.URL, url);
        values.put(InvoiceColumns.BUYER_COMPANY_NAME, buyerCompanyName);
        values.put(InvoiceColumns.BUYER_IDENTIFICATION_NUMBER, buyerIdentificationNumber);
        values.put(InvoiceColumns.BUYER_COMPANY_ADDRESS, buyerCompanyAddress);
        values.put(InvoiceColumns.BUYER_COMPANY_PHONE, buyerCompanyPhone);
        values.put(InvoiceColumns.BUYER_BANK_NAME, buyerBankName);
        values.put(InvoiceColumns.BUYER_BANK_ACCOUNT, buyerBankAccount);
        values.put(InvoiceColumns.SELLER_COMPANY_NAME, sellerCompanyName);
        values.put(InvoiceColumns.SELLER_IDENTIFICATION_NUMBER, sellerIdentificationNumber);
        values.put(InvoiceColumns.SELLER_COMPANY_ADDRESS, sellerCompanyAddress);
        values.put(InvoiceColumns.SELLER_COMPANY_PHONE, sellerCompanyPhone);
        values.put(InvoiceColumns.SELLER_BANK_NAME, sellerBankName);
        values.put(InvoiceColumns.SELLER_BANK_ACCOUNT, sellerBankAccount);
        values.put(InvoiceColumns.ATTACHMENT_LOCAL_ID, attachmentLocalId);
        values.put(InvoiceColumns.FILE_KEY, fileKey);
        return values;
    }

    @Override
    public void restore(Cursor cursor) {
        // Reads by fixed position, so it assumes the cursor was queried with PROJECTION, as every
        // finder here does, and already sits on a row, which each caller ensures with moveToFirst
        // or moveToNext. mBaseUri is refreshed from invoiceUri just as in the constructor.
        mBaseUri = invoiceUri;
        mId = cursor.getInt(0);
        invoiceId = cursor.getString(1);
        invoiceTitle = cursor.getString(2);
        machinaryCode = cursor.getString(3);
        invoiceCode = cursor.getString(4);
        invoiceNumber = cursor.getString(5);
        dateOfInvoice = cursor.getLong(6);
        checkCode = cursor.getString(7);
        invoicePassword = cursor.getString(8);
        totalAmountCapital = cursor.getString(9);
        totalAmountLowerCase = cursor.getString(10);
        remarks = cursor.getString(11);
        payeeName = cursor.getString(12);
        complexName = cursor.getString(13);
        issuerName = cursor.getString(14);
        status = cursor.getInt(15);
        invoiceCreateTime = cursor.getLong(16);
        invoiceUpdateTime = cursor.getLong(17);
        messageLocalId = cursor.getLong(18);
        localPath = cursor.getString(19);
        url = cursor.getString(20);
        buyerCompanyName = cursor.getString(21);
        buyerIdentificationNumber = cursor.getString(22);
        buyerCompanyAddress = cursor.getString(23);
        buyerCompanyPhone = cursor.getString(24);
        buyerBankName = cursor.getString(25);
        buyerBankAccount = cursor.getString(26);
        sellerCompanyName = cursor.getString(27);
        sellerIdentificationNumber = cursor.getString(28);
        sellerCompanyAddress = cursor.getString(29);
        sellerCompanyPhone = cursor.getString(30);
        sellerBankName = cursor.getString(31);
        sellerBankAccount = cursor.getString(32);
        attachmentLocalId = cursor.getLong(33);
        fileKey = cursor.getString(34);
    }

    public InvoiceContent() {
        mBaseUri = invoiceUri;
    }

    /**
     * 序列化操作
     */
    public static final Creator<InvoiceContent> CREATOR = new Creator<InvoiceContent>() {
        // Lets Android rebuild an InvoiceContent from a Parcel through the protected Parcel
        // constructor; newArray supplies a typed array of the requested size when a list of them
        // is unparcelled.
        @Override
        public InvoiceContent createFromParcel(Parcel in) {
            return new InvoiceContent(in);
        }

        @Override
        public InvoiceContent[] newArray(int size) {
            return new InvoiceContent[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, longs and ints included; a
     * Parcel carries no field names, so swapping two lines in either method silently shifts every
     * later value.
     */
    protected InvoiceContent(Parcel in) {
        mId = in.readLong();
        invoiceId = in.readString();
        invoiceTitle = in.readString();
        machinaryCode = in.readString();
        invoiceCode = in.readString();
        invoiceNumber = in.readString();
        dateOfInvoice = in.readLong();
        checkCode = in.readString();
        invoicePassword = in.readString();
        totalAmountCapital = in.readString();
        totalAmountLowerCase = in.readString();
        remarks = in.readString();
        payeeName = in.readString();
        complexName = in.readString();
        issuerName = in.readString();
        status = in.readInt();
        invoiceCreateTime = in.readLong();
        invoiceUpdateTime = in.readLong();
        messageLocalId = in.readLong();
        localPath = in.readString();
        url = in.readString();
        buyerCompanyName = in.readString();
        buyerIdentificationNumber = in.readString();
        buyerCompanyAddress = in.readString();
        buyerCompanyPhone = in.readString();
        buyerBankName = in.readString();
        buyerBankAccount = in.readString();
        sellerCompanyName = in.readString();
        sellerIdentificationNumber = in.readString();
        sellerCompanyAddress = in.readString();
        sellerCompanyPhone = in.readString();
        sellerBankName = in.readString();
        sellerBankAccount = in.readString();
        attachmentLocalId = in.readLong();
        fileKey = in.readString();
    }

    /**
     * 0 because no field is a file descriptor, the only special content this value reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes first and as a long, matching readLong at the start of the Parcel
        // constructor; keep this sequence and the reading sequence identical.
        dest.writeLong(mId);
        dest.writeString(invoiceId);
        dest.writeString(invoiceTitle);
        dest.writeString(machinaryCode);
        dest.writeString(invoiceCode);
        dest.writeString(invoiceNumber);
        dest.writeLong(dateOfInvoice);
        dest.writeString(checkCode);
        dest.writeString(invoicePassword);
        dest.writeString(totalAmountCapital);
        dest.writeString(totalAmountLowerCase);
        dest.writeString(remarks);
        dest.writeString(payeeName);
        dest.writeString(complexName);
        dest.writeString(issuerName);
        dest.writeInt(status);
        dest.writeLong(invoiceCreateTime);
        dest.writeLong(invoiceUpdateTime);
        dest.writeLong(messageLocalId);
        dest.writeString(localPath);
        dest.writeString(url);
        dest.writeString(buyerCompanyName);
        dest.writeString(buyerIdentificationNumber);
        dest.writeString(buyerCompanyAddress);
        dest.writeString(buyerCompanyPhone);
        dest.writeString(buyerBankName);
        dest.writeString(buyerBankAccount);
        dest.writeString(sellerCompanyName);
        dest.writeString(sellerIdentificationNumber);
        dest.writeString(sellerCompanyAddress);
        dest.writeString(sellerCompanyPhone);
        dest.writeString(sellerBankName);
        dest.writeString(sellerBankAccount);
        dest.writeLong(attachmentLocalId);
        dest.writeString(fileKey);
    }

    private String invoiceId; // 发票id
    private String invoiceTitle; // 发票所属的抬头
    private String machinaryCode; // 机器代码
    private String invoiceCode; // 发票代码
    private String invoiceNumber; // 发票号码
    /**
     * Required to be above 0 by isComplete; it also takes part in equals, hashCode and the
     * findDuplicate match, where it is sent as its decimal string.
     */
    private long dateOfInvoice; // 开票日期
    private String checkCode; // 校验码
    private String invoicePassword; // 发票密码
    private String totalAmountCapital; // 总金额大写
    /**
     * Free text holding the figure; getAmount pulls the first number out of it, while equals,
     * hashCode and findDuplicate compare it as a whole string, so the same amount written with
     * different text counts as different.
     */
    private String totalAmountLowerCase; // 总金额小写
    private String remarks; // 备注
    private String payeeName; // 收款人
    private String complexName; // 复核人
    private String issuerName; // 开票人
    /**
     * Starts at 0 and is stored, parcelled and restored as an int; it takes no part in equals or
     * hashCode.
     */
    private int status = 0; // 发票状态
    private long invoiceCreateTime;// 发票记录创建时间
    private long invoiceUpdateTime;// 发票记录更新时间
    private long messageLocalId; // 邮件本地id
    /**
     * Paired with messageLocalId by findByMessageAndAttachment to locate the record for one
     * attachment of one message.
     */
    private long attachmentLocalId; // 附件本地id
    private String localPath; // 附件本地路径
    private String url;  // 附件的Url
    private String buyerCompanyName; // 买方名称
    private String buyerIdentificationNumber; // 纳税人识别号
    private String buyerCompanyAddress;
    private String buyerCompanyPhone;
    private String buyerBankName;
    private String buyerBankAccount;
    private String sellerCompanyName; // 卖方名称
    private String sellerIdentificationNumber;
    private String sellerCompanyAddress;
    private String sellerCompanyPhone;
    private String sellerBankName;
    private String sellerBankAccount;
    private String fileKey;

    public void setMachinaryCode(String machinaryCode) {
        this.machinaryCode = machinaryCode;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public long getDateOfInvoice() {
        return dateOfInvoice;
    }

    public void setDateOfInvoice(long dateOfInvoice) {
        this.dateOfInvoice = dateOfInvoice;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setTotalAmountCapital(String totalAmountCapital) {
        this.totalAmountCapital = totalAmountCapital;
    }

    public String getTotalAmountLowerCase() {
        return totalAmountLowerCase;
    }

    public void setTotalAmountLowerCase(String totalAmountLowerCase) {
        this.totalAmountLowerCase = totalAmountLowerCase;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public void setComplexName(String complexName) {
        this.complexName = complexName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInvoiceCreateTime(long invoiceCreateTime) {
        this.invoiceCreateTime = invoiceCreateTime;
    }

    public void setInvoiceUpdateTime(long invoiceUpdateTime) {
        this.invoiceUpdateTime = invoiceUpdateTime;
    }

    public long getMessageLocalId() {
        return messageLocalId;
    }

    public void setMessageLocalId(long messageLocalId) {
        this.messageLocalId = messageLocalId;
    }

    public long getAttachmentLocalId() {
        return attachmentLocalId;
    }

    public void setAttachmentLocalId(long attachmentLocalId) {
        this.attachmentLocalId = attachmentLocalId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBuyerCompanyName() {
        return buyerCompanyName;
    }

    public void setBuyerCompanyName(String buyerCompanyName) {
        this.buyerCompanyName = buyerCompanyName;
    }

    public String getBuyerIdentificationNumber() {
        return buyerIdentificationNumber;
    }

    public void setBuyerIdentificationNumber(String buyerIdentificationNumber) {
        this.buyerIdentificationNumber = buyerIdentificationNumber;
    }

    public String getBuyerCompanyAddress() {
        return buyerCompanyAddress;
    }

    public void setBuyerCompanyAddress(String buyerCompanyAddress) {
        this.buyerCompanyAddress = buyerCompanyAddress;
    }

    public String getBuyerCompanyPhone() {
        return buyerCompanyPhone;
    }

    public void setBuyerCompanyPhone(String buyerCompanyPhone) {
        this.buyerCompanyPhone = buyerCompanyPhone;
    }

    public String getBuyerBankName() {
        return buyerBankName;
    }

    public void setBuyerBankName(String buyerBankName) {
        this.buyerBankName = buyerBankName;
    }

    public String getBuyerBankAccount() {
        return buyerBankAccount;
    }

    public void setBuyerBankAccount(String buyerBankAccount) {
        this.buyerBankAccount = buyerBankAccount;
    }

    public String getSellerCompanyName() {
        return sellerCompanyName;
    }

    public void setSellerCompanyName(String sellerCompanyName) {
        this.sellerCompanyName = sellerCompanyName;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setSellerIdentificationNumber(String sellerIdentificationNumber) {
        this.sellerIdentificationNumber = sellerIdentificationNumber;
    }

    public void setSellerCompanyAddress(String sellerCompanyAddress) {
        this.sellerCompanyAddress = sellerCompanyAddress;
    }

    public void setSellerCompanyPhone(String sellerCompanyPhone) {
        this.sellerCompanyPhone = sellerCompanyPhone;
    }

    public void setSellerBankName(String sellerBankName) {
        this.sellerBankName = sellerBankName;
    }

    public void setSellerBankAccount(String sellerBankAccount) {
        this.sellerBankAccount = sellerBankAccount;
    }

    /**
     * 将发票对象转化为发票抬头对象
     * @return InvoiceTitleContent
     */
    public InvoiceTitleContent toInvoiceTitleContent() {
        // Builds a title record from the buyer side only: each buyer field passes through
        // defaultString so a null becomes an empty string, the title's create time is the invoice
        // date and its update time is the current clock, and status and manual are both 0.
        final InvoiceTitleContent invoiceTitleContent = new InvoiceTitleContent();
        invoiceTitleContent.setTitleCreateTime(getDateOfInvoice());
        invoiceTitleContent.setTitleUpdateTime(System.currentTimeMillis());
        invoiceTitleContent.setStatus(0);
        invoiceTitleContent.setCompanyName(StringUtils.defaultString(getBuyerCompanyName()));
        invoiceTitleContent.setCompanyAddress(StringUtils.defaultString(getBuyerCompanyAddress()));
        invoiceTitleContent.setCompanyPhone(StringUtils.defaultString(getBuyerCompanyPhone()));
        invoiceTitleContent.setBankAccount(StringUtils.defaultString(getBuyerBankAccount()));
        invoiceTitleContent.setBankName(StringUtils.defaultString(getBuyerBankName()));
        invoiceTitleContent.setIdentificationNumber(StringUtils.defaultString(getBuyerIdentificationNumber()));
        invoiceTitleContent.setManual(0);
        // Personal is 1 only when the buyer identification number is null or empty, the buyer name
        // is present, and that name does not contain the escaped two-character marker; a name
        // containing the marker, or any non-empty identification number, gives 0. The null check
        // comes before contains so a missing name yields 0 rather than a NullPointerException.
        invoiceTitleContent.setPersonal((StringUtils.isEmpty(getBuyerIdentificationNumber()) &&
                (getBuyerCompanyName() != null) &&
                (!getBuyerCompanyName().contains("\u516c\u53f8")))
                ? 1
                : 0);
        return invoiceTitleContent;
    }

    @Override
    public boolean equals(Object o) {
        // Equality covers 11 fields: invoice code, number, date and lower-case total, the message
        // and attachment ids, the url, and the buyer and seller names and identification numbers.
        // Row id, status, timestamps, local path, title, check code, remarks and the address,
        // phone and bank fields are ignored, so a copy whose status was later changed still equals
        // the original.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InvoiceContent that = (InvoiceContent) o;

        // The primitive comparisons come first so records that differ there return before any
        // string is compared.
        if (dateOfInvoice != that.dateOfInvoice) return false;
        if (messageLocalId != that.messageLocalId) return false;
        if (attachmentLocalId != that.attachmentLocalId) return false;
        if (invoiceCode != null ? !invoiceCode.equals(that.invoiceCode) : that.invoiceCode != null)
            return false;
        if (invoiceNumber != null ? !invoiceNumber.equals(that.invoiceNumber) : that.invoiceNumber != null)
            return false;
        if (totalAmountLowerCase != null ? !totalAmountLowerCase.equals(that.totalAmountLowerCase) : that.totalAmountLowerCase != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (buyerCompanyName != null ? !buyerCompanyName.equals(that.buyerCompanyName) : that.buyerCompanyName != null)
            return false;
        if (buyerIdentificationNumber != null ? !buyerIdentificationNumber.equals(that.buyerIdentificationNumber) : that.buyerIdentificationNumber != null)
            return false;
        if (sellerCompanyName != null ? !sellerCompanyName.equals(that.sellerCompanyName) : that.sellerCompanyName != null)
            return false;
        return sellerIdentificationNumber != null ? sellerIdentificationNumber.equals(that.sellerIdentificationNumber) : that.sellerIdentificationNumber == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same 11 fields equals compares, so equal objects always get equal hashes as
        // HashMap and HashSet require; each step multiplies by 31 and adds the next field's hash,
        // with a null string counting as 0.
        int result = invoiceCode != null ? invoiceCode.hashCode() : 0;
        result = 31 * result + (invoiceNumber != null ? invoiceNumber.hashCode() : 0);
        // A long is folded into an int by XORing its high 32 bits onto its low 32 bits before the
        // cast, the same folding Long.hashCode uses, so both halves affect the result.
        result = 31 * result + (int) (dateOfInvoice ^ (dateOfInvoice >>> 32));
        result = 31 * result + (totalAmountLowerCase != null ? totalAmountLowerCase.hashCode() : 0);
        result = 31 * result + (int) (messageLocalId ^ (messageLocalId >>> 32));
        result = 31 * result + (int) (attachmentLocalId ^ (attachmentLocalId >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (buyerCompanyName != null ? buyerCompanyName.hashCode() : 0);
        result = 31 * result + (buyerIdentificationNumber != null ? buyerIdentificationNumber.hashCode() : 0);
        result = 31 * result + (sellerCompanyName != null ? sellerCompanyName.hashCode() : 0);
        result = 31 * result + (sellerIdentificationNumber != null ? sellerIdentificationNumber.hashCode() : 0);
        return result;
    }

    /**
     * Must run before any instance is created or any finder is called, since those read
     * invoiceUri; both uris are built by appending a path to EmailContent.CONTENT_URI.
     */
    public static void initUris() {
        invoiceUri = Uri.parse(EmailContent.CONTENT_URI + "/invoice");
        invoiceDistinctUri = Uri.parse(EmailContent.CONTENT_URI + "/invoiceDistinct");
    }

    /**
     * 搜索是否已有本地文件
     *
     * @param context      mContext
     * @param id           message ID
     * @param attachmentId attachmentId
     * @return has or not
     */
    public static boolean hasLocalFile(Context context, long id, long attachmentId) {
        // False when no record exists for the pair. defaultString turns a null localPath into an
        // empty string because new File(null) would throw NullPointerException; an empty path
        // names no existing file, so exists then reports false.
        final InvoiceContent invoiceContent = findByMessageAndAttachment(context, id, attachmentId);
        if (invoiceContent != null) {
            final String path = StringUtils.defaultString(invoiceContent.getLocalPath());
            final File file = new File(path);
            return file.exists();
        }
        return false;
    }


    /**
     * 按照邮件ID和URL搜索是否已有本地文件
     *
     * @param context Context
     * @param id      messageId
     * @param url     url
     * @return has or not
     */
    public static boolean hasLocalFileByUrl(Context context, long id, String url) {
        // Same steps as hasLocalFile, but the record is located by message id and url through
        // findByMessageAndUrl.
        final InvoiceContent invoiceContent = findByMessageAndUrl(context, id, url);
        if (invoiceContent != null) {
            final String path = StringUtils.defaultString(invoiceContent.getLocalPath());
            final File file = new File(path);
            return file.exists();
        }
        return false;
    }

    /**
     * 查询是否含有该发票
     *
     * @param context      Context
     * @param id           messageId
     * @param attachmentId attachmentId
     * @return InvoiceContent
     */
    public static InvoiceContent findByMessageAndAttachment(Context context, long id, long attachmentId) {
        InvoiceContent invoiceContent;
        // Both ids go in as bound selection arguments; only the first matching row is restored,
        // and the finally block closes the cursor even on the early return.
        Cursor cursor = context.getContentResolver().query(
                invoiceUri,
                InvoiceContent.PROJECTION,
                InvoiceColumns.MESSAGE_LOCAL_ID + "=? AND " + InvoiceColumns.ATTACHMENT_LOCAL_ID + "=? ",
                new String[]{String.valueOf(id), String.valueOf(attachmentId)}, null);
        // query can return null; that case falls through to the same null result as a query with
        // no rows.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    invoiceContent = new InvoiceContent();
                    invoiceContent.restore(cursor);
                    return invoiceContent;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 查询是否含有该发票，按照邮件ID， URL查询，
     *
     * @param context Context
     * @param id      messageId
     * @param url     url
     * @return InvoiceContent
     */
    public static InvoiceContent findByMessageAndUrl(Context context, long id, String url) {
        InvoiceContent invoiceContent;
        // A null url is sent as an empty string, so this finds only rows whose url column is
        // exactly empty; a row stored with a NULL url is never returned, because NULL = '' is not
        // true in SQL.
        Cursor cursor = context.getContentResolver().query(
                invoiceUri,
                InvoiceContent.PROJECTION,
                InvoiceColumns.MESSAGE_LOCAL_ID + "=? AND " + InvoiceColumns.URL + "=? ",
                new String[]{String.valueOf(id), StringUtils.defaultString(url)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    invoiceContent = new InvoiceContent();
                    invoiceContent.restore(cursor);
                    return invoiceContent;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 查重，按照发票代码、发票号码等字段查询
     *
     * @param context  Context
     * @param invoices InvoiceContent
     * @return InvoiceContent
     */
    public static InvoiceContent findDuplicate(Context context, InvoiceContent invoices) {
        InvoiceContent invoiceContent;
        // A duplicate must match on all nine columns, including the message, attachment and url it
        // came from, so the same invoice reached through a different message is not found here.
        // Each nullable string is sent as an empty string and the three longs as decimal strings,
        // a date of 0 going in as "0"; a column stored as NULL never matches its empty-string
        // argument.
        Cursor cursor = context.getContentResolver().query(
                invoiceUri, //  Uri
                InvoiceContent.PROJECTION, // projection
                InvoiceColumns.INVOICE_CODE + "= ? AND " +
                        InvoiceColumns.INVOICE_NUMBER + "= ? AND " +
                        InvoiceColumns.BUYER_COMPANY_NAME + "=? AND " +
                        InvoiceColumns.SELLER_COMPANY_NAME + "=? AND " +
                        InvoiceColumns.TOTAL_AMOUNT_LOWERCASE + "=? AND " +
                        InvoiceColumns.INVOICE_DATE + "=? AND " +
                        InvoiceColumns.MESSAGE_LOCAL_ID + "=? AND " +
                        InvoiceColumns.ATTACHMENT_LOCAL_ID + "=? AND " +
                        InvoiceColumns.URL + "=? ", // where
                new String[]{StringUtils.defaultString(invoices.getInvoiceCode()),
                        StringUtils.defaultString(invoices.getInvoiceNumber()),
                        StringUtils.defaultString(invoices.getBuyerCompanyName()),
                        StringUtils.defaultString(invoices.getSellerCompanyName()),
                        StringUtils.defaultString(invoices.getTotalAmountLowerCase()),
                        String.valueOf(invoices.getDateOfInvoice()),
                        String.valueOf(invoices.getMessageLocalId()),
                        String.valueOf(invoices.getAttachmentLocalId()),
                        StringUtils.defaultString(invoices.getUrl()),}, // where item
                null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    invoiceContent = new InvoiceContent();
                    invoiceContent.restore(cursor);
                    return invoiceContent;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 邮件是否正在识别发票
     *
     * @param context   Context
     * @param messageId messageId
     * @return boolean
     */
    public static boolean isInvoicing(Context context, long messageId) {
        boolean invoicing;
        // Reads the per-message record returned by UnifiedEmailPreferences and treats bit 0 of its
        // status as the in-progress flag: status 3 gives 3 & 1 = 1 and so true, status 2 gives 0
        // and so false. A message with no stored record counts as not invoicing, and both branches
        // log the outcome at warning level.
        InvoicedMessage invoicedMessage = UnifiedEmailPreferences.getInstance(context).getInvoicedMessage(messageId);
        if (invoicedMessage != null) {
            int status = invoicedMessage.getStatus();
            invoicing = (status & 1) != 0;
            LogUtils.w("Invoice", "invoicing:" + messageId + ":" + invoicing);
        } else {
            invoicing = false;
            LogUtils.w("Invoice", "invoicing:" + messageId + ":" + invoicing);
        }
        return invoicing;
    }

    /**
     * Returns every invoice row of one message, possibly none. A null context or resolver returns
     * the empty list at once, and an exception during the query or restore is printed and the rows
     * gathered so far are returned, so a failed query also yields an empty or partial list.
     */
    public static List<InvoiceContent> findByMessage(Context context,long messageLocalId){
        final List<InvoiceContent> invoiceContents = new ArrayList<>();
        if(context == null) return invoiceContents;
        final ContentResolver contentResolver = context.getContentResolver();
        if(contentResolver == null) return invoiceContents;
        Cursor cursor = null;
        try {
            // The id is appended to the selection as text rather than bound; being a long it
            // contributes only digits and an optional minus sign. moveToNext from the initial
            // position before the first row visits every row in turn.
            cursor = contentResolver.query(InvoiceContent.invoiceUri, InvoiceContent.PROJECTION,  InvoiceContent.InvoiceColumns.MESSAGE_LOCAL_ID +"=" + messageLocalId, null, null);
            if(cursor != null){
                while (cursor.moveToNext()){
                    InvoiceContent invoiceContent = new InvoiceContent();
                    invoiceContent.restore(cursor);
                    invoiceContents.add(invoiceContent);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closes the cursor on every path, including after a caught exception.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return invoiceContents;
    }

    @Override
    public String toString() {
        // Lists every stored field but not the row id; the labels createTime, updateTime and
        // totalAmountLowercase stand for invoiceCreateTime, invoiceUpdateTime and
        // totalAmountLowerCase.
        return "InvoiceContent{" +
               "invoiceId='" + invoiceId + '\'' +
               ", invoiceTitle='" + invoiceTitle + '\'' +
               ", machinaryCode='" + machinaryCode + '\'' +
               ", invoiceCode='" + invoiceCode + '\'' +
               ", invoiceNumber='" + invoiceNumber + '\'' +
               ", dateOfInvoice=" + dateOfInvoice +
               ", checkCode='" + checkCode + '\'' +
               ", invoicePassword='" + invoicePassword + '\'' +
               ", totalAmountCapital='" + totalAmountCapital + '\'' +
               ", totalAmountLowercase='" + totalAmountLowerCase + '\'' +
               ", remarks='" + remarks + '\'' +
               ", payeeName='" + payeeName + '\'' +
               ", complexName='" + complexName + '\'' +
               ", issuerName='" + issuerName + '\'' +
               ", status=" + status +
               ", createTime=" + invoiceCreateTime +
               ", updateTime=" + invoiceUpdateTime +
               ", messageLocalId=" + messageLocalId +
               ", attachmentLocalId=" + attachmentLocalId +
               ", localPath='" + localPath + '\'' +
               ", url='" + url + '\'' +
               ", buyerCompanyName='" + buyerCompanyName + '\'' +
               ", buyerIdentificationNumber='" + buyerIdentificationNumber + '\'' +
               ", buyerCompanyAddress='" + buyerCompanyAddress + '\'' +
               ", buyerCompanyPhone='" + buyerCompanyPhone + '\'' +
               ", buyerBankName='" + buyerBankName + '\'' +
               ", buyerBankAccount='" + buyerBankAccount + '\'' +
               ", sellerCompanyName='" + sellerCompanyName + '\'' +
               ", sellerIdentificationNumber='" + sellerIdentificationNumber + '\'' +
               ", sellerCompanyAddress='" + sellerCompanyAddress + '\'' +
               ", sellerCompanyPhone='" + sellerCompanyPhone + '\'' +
               ", sellerBankName='" + sellerBankName + '\'' +
               ", sellerBankAccount='" + sellerBankAccount + '\'' +
               ", fileKey='" + fileKey + '\'' +
               '}';
    }
}
