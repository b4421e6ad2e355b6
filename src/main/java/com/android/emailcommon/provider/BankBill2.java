/*
 * Holds one row of the bank bill table, tied to the message it belongs to, and loads it through
 * the content resolver. restoreWithMessageId queries bankBillUri for rows whose messageKey matches
 * and hands the cursor, already on its first row, to restoreWithCursor. restoreWithCursor reads
 * the columns by position in messageProjection order. equals and hashCode both cover all five
 * fields, so two loads of the same row compare equal and hash alike.
 */
package com.android.emailcommon.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velberia.email.logger.LogUtils;

public class BankBill2 {
    private long id;
    private int billFlags;
    private String billParseResult;
    private long billRemindTime;
    private long messageId;

    /** 银行账单表的URI */
    public static final Uri bankBillUri = Uri.parse(EmailContent.CONTENT_URI + "/bankbill");

    public static final String[] projection = { "_id",
            "syncServerId", "fromAddress", "subject",
            "accountKey", "timeStamp", "billFlags" };

    /**
     * restoreWithCursor depends on this order: _id at 0, messageKey at 1, billFlags at 2,
     * billParseResult at 3 and billRemindTime at 4. Reordering the array changes which setter
     * receives which value.
     */
    public static String[] messageProjection = {
            "_id",
            "messageKey",
            "billFlags",
            "billParseResult",
            "billRemindTime"
    };
    /**
     * Reads the cursor's current row by column position, so the cursor must already sit on a row
     * and be built with messageProjection. Returns null for a null context or cursor. It also
     * returns null when any getter throws, because the new object is only assigned after all five
     * reads succeed.
     */
    public static BankBill2 restoreWithCursor(Context context, Cursor c) {
        BankBill2 bankbill = null;
        if (context == null) {
            LogUtils.w("BankBill", "restoreWithCursor context is invalid");
            return bankbill;
        }
        if (c == null) {
            LogUtils.w("BankBill", "restoreWithCursor cursor is invalid");
            return bankbill;
        }
        try {
            BankBill2 temp = new BankBill2();
            temp.setId(c.getLong(0));
            temp.setMessageId(c.getLong(1));
            temp.setBillFlags(c.getInt(2));
            temp.setBillParseResult(c.getString(3));
            temp.setBillRemindTime(c.getLong(4));
            bankbill = temp;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return bankbill;
    }

    /**
     * Returns null when the context is null, the id is zero or less, the query gives no cursor, or
     * there are no rows. Only the first matching row is read. Once a cursor exists, the finally
     * block closes it on every path.
     */
    public static BankBill2 restoreWithMessageId(Context context, long messageId) {
        BankBill2 bankbill = null;
        if (context == null) {
            LogUtils.w("BankBill", "restoreWithMessageId context is invalid");
            return bankbill;
        }
        if (messageId <= 0) {
            LogUtils.w("BankBill", "restoreWithMessageId messageId is invalid");
            return bankbill;
        }

        ContentResolver cr = context.getContentResolver();

        final Cursor c = cr.query(bankBillUri, messageProjection, "messageKey=?", new String[] {
                String.valueOf(messageId)
        }, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    bankbill = BankBill2.restoreWithCursor(context, c);
                }
            } finally {
                c.close();
            }
        }
        return bankbill;
    }


    @Override
    public String toString() {
        return "BankBill{" +
                "id=" + id +
                ", billFlags=" + billFlags +
                ", billParseResult=" + billParseResult +
                ", billRemindTime=" + billRemindTime +
                ", messageId=" + messageId +
                '}';
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBillFlags() {
        return billFlags;
    }

    public void setBillFlags(int billFlags) {
        this.billFlags = billFlags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BankBill2 bankBill = (BankBill2) o;

        if (id != bankBill.id) return false;
        if (billFlags != bankBill.billFlags) return false;
        if (billRemindTime != bankBill.billRemindTime) return false;
        if (messageId != bankBill.messageId) return false;
        return billParseResult != null ? billParseResult.equals(bankBill.billParseResult) : bankBill.billParseResult == null;

    }

    @Override
    public int hashCode() {
        // Each long is folded into an int by XORing its high and low halves; for example, id
        // 0x100000001 gives 1 ^ 1 = 0. The fields are then mixed with the factor 31.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + billFlags;
        result = 31 * result + (billParseResult != null ? billParseResult.hashCode() : 0);
        result = 31 * result + (int) (billRemindTime ^ (billRemindTime >>> 32));
        result = 31 * result + (int) (messageId ^ (messageId >>> 32));
        return result;
    }
    

    public BankBill2() {
    }

    public String getBillParseResult() {
        return billParseResult;
    }

    public void setBillParseResult(String billParseResult) {
        this.billParseResult = billParseResult;
    }

    public void setBillRemindTime(long billRemindTime) {
        this.billRemindTime = billRemindTime;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }
}
