/*
 * Holds one credit card bill built from a card entry of a bill's JSON parse result, with the bank,
 * owner, icon and message key supplied by the caller. The JSON constructor keeps only the last
 * four card digits and reads dates as epoch milliseconds. It reads money in hundredths and stores
 * it in whole units. Bills pass between Android components as Parcelables: the Parcel constructor
 * reads fields in exactly the order writeToParcel writes them. Bills sort by bill start time, then
 * by due time, latest first.
 */
package com.velberia.bankbill.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velberia.bankbill.utils.BankBillUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankBill implements Parcelable, Comparable {

    private long messageId;
    private String userName;
    private String bankName;
    private String cardNumber;
    private long billStartDate;
    private long billEndDate;
    /**
     * Set to -1 when the JSON has no repayment_date_time; hasRepaymentDate and the date helpers in
     * BankBillUtils treat -1 as "no numeric due time".
     */
    private long paymentDueDate;
    /**
     * Text form of the due date, shown instead of paymentDueDate when that is -1.
     */
    private String repaymentDate;
    private float creditLimit;
    private float newBalance;
    private float minPayment;
    private int interestFreeDays;
    private String iconUrl;

    public BankBill(JSONObject json, long msgId, String bank, String icon, String owner) {
        messageId = msgId;
        userName = owner;
        bankName = bank;
        iconUrl = icon;
        cardNumber = json.optString("card_number");
        // Only the last four characters are kept, so "1234567812345678" becomes "5678"; a missing
        // number stays an empty string.
        if (!TextUtils.isEmpty(cardNumber)) {
            cardNumber = cardNumber.substring(cardNumber.length() - 4);
        }

        // Start and end default to 0 when absent, which the date formatters render as the
        // "unknown" string.
        billStartDate = json.optLong("bill_start_date_time");
        billEndDate = json.optLong("bill_end_date_time");
        paymentDueDate = json.optLong("repayment_date_time", -1);
        repaymentDate = json.optString("repayment_date");
        // Stays 0 when missing; getInterestFreeDays then reports 20.
        interestFreeDays = json.optInt("longest_interestfree");

        try {
            // Only the first money_arr entry is read. If the array is missing or empty, all three
            // amounts stay 0.
            JSONArray moneyJsonArray = json.optJSONArray("money_arr");
            if (moneyJsonArray != null && moneyJsonArray.length() > 0) {
                // getJSONObject throws when element 0 is not an object; the catch then leaves all
                // three amounts at 0.
                JSONObject moneyJsobject = moneyJsonArray.getJSONObject(0);
                creditLimit = moneyJsobject.optLong("credit_money_standard");
                // Amounts arrive in hundredths, so 123456 becomes 1234.56.
                creditLimit = creditLimit / (float) 100;
                newBalance = moneyJsobject.optLong("bill_money_standard");
                newBalance = newBalance / (float) 100;
                minPayment = moneyJsobject.optLong("bill_money_min_standard");
                minPayment = minPayment / (float) 100;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Field order must match writeToParcel exactly; adding or moving a field means changing both
     * together.
     */
    public BankBill(Parcel in) {
        messageId = in.readLong();
        userName = in.readString();
        bankName = in.readString();
        cardNumber = in.readString();
        billStartDate = in.readLong();
        billEndDate = in.readLong();
        paymentDueDate = in.readLong();
        repaymentDate = in.readString();
        creditLimit = in.readFloat();
        newBalance = in.readFloat();
        minPayment = in.readFloat();
        interestFreeDays = in.readInt();
        iconUrl = in.readString();
    }

    public long getMessageId() {
        return messageId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public long getBillStartDate() {
        return billStartDate;
    }

    public long getBillEndDate() {
        return billEndDate;
    }

    public long getPaymentDueDate() {
        return paymentDueDate;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public float getNewBalance() {
        return newBalance;
    }

    public float getMinPayment() {
        return minPayment;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getInterestFreeDays() {
        // A missing or zero value falls back to 20 days.
        return interestFreeDays == 0 ? 20 : interestFreeDays;
    }

    /**
     * compareTimes returns 1 when the other bill's start is later, so sorting puts later start
     * dates first; equal starts are then ordered by due time the same way. Null or a non-BankBill
     * compares as equal (0).
     */
    @Override
    public int compareTo(Object another) {
        int result = 0;
        if (another != null && another instanceof BankBill) {

            result = BankBillUtils.compareTimes(billStartDate, ((BankBill) another).getBillStartDate());
            if (result == 0) {
                result = BankBillUtils.compareTimes(paymentDueDate, ((BankBill) another).getPaymentDueDate());
            }
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(messageId);
        dest.writeString(userName);
        dest.writeString(bankName);
        dest.writeString(cardNumber);
        dest.writeLong(billStartDate);
        dest.writeLong(billEndDate);
        dest.writeLong(paymentDueDate);
        dest.writeString(repaymentDate);
        dest.writeFloat(creditLimit);
        dest.writeFloat(newBalance);
        dest.writeFloat(minPayment);
        dest.writeInt(interestFreeDays);
        dest.writeString(iconUrl);
    }

    /**
     * Required by Parcelable to rebuild single bills and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<BankBill> CREATOR = new Parcelable.Creator<BankBill>() {

        @Override
        public BankBill createFromParcel(Parcel in) {
            return new BankBill(in);
        }

        @Override
        public BankBill[] newArray(int size) {
            return new BankBill[size];
        }

    };

    /**
     * has repayment date to display
     */
    public boolean hasRepaymentDate() {
        // True when either a numeric due time or a due-date text is available.
        return (paymentDueDate != -1) || (!TextUtils.isEmpty(repaymentDate));
    }

    @Override
    public String toString() {
        // messageId, repaymentDate and interestFreeDays are left out of this text.
        return "BankBill{" +
                "mUserName='" + userName + '\'' +
                ", mBankName='" + bankName + '\'' +
                ", mCardNumber='" + cardNumber + '\'' +
                ", mBillStartDate='" + billStartDate + '\'' +
                ", mBillEndDate='" + billEndDate + '\'' +
                ", mPaymentDueDate='" + paymentDueDate + '\'' +
                ", mCreditLimit=" + creditLimit +
                ", mNewBalance=" + newBalance +
                ", mMinPayment=" + minPayment +
                ", mIconUrl='" + iconUrl + '\'' +
                '}';
    }
}
