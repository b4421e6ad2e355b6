/*
 * Holds one hotel booking recognised from e-mail data and passes it between Android components as
 * a Parcelable. The JSON constructor flattens list values into single fields, turning room types
 * into a comma-joined string and guest names into a first name plus a count, and scales the three
 * money amounts from whole hundredths to floats, with -1 marking an absent amount. The Parcel
 * constructor and writeToParcel must agree on field order, and compareTo orders hotels by check-in
 * time on its own rather than through TravelItem.
 */
package com.velberia.emailrecognize.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.email.process.RecognizeEmailProcess;
import com.velberia.emailrecognize.util.RecognizeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Hotel implements Parcelable, Comparable {

    private final String recordType = "Hotel";

    /**
     * Order number from the flightNum argument; parcelled first but absent from toString.
     */
    private long orderNo;

    private String hotelName;            //酒店名称
    private String hotelAddress;         //酒店地址
    private long checkInDate;            //入住时间
    private long checkOutDate;           //离店时间
    private String roomType;             //房间类型
    private String roomNum;              //房间数量
    private String userName;             //入住人姓名
    private int userNum;                 //入住人数量
    private long reserveDate;            //预留时间
    private float orderMoney;            //订单费用
    private float hotelMoney;            //酒店费用
    private float otherMoney;            //其它费用
    private String paymentType;          //支付方式
    private String moneyType;            //货币类型
    private String moneyTypeStandard;    //货币类型标准化
    private String moneyTypeSign;        //唯一表示货币的符号

    /**
     * Reads fields in the exact order and types writeToParcel writes them; userNum is an int and
     * the three amounts are floats, so changing a field's type needs both methods updated
     * together.
     */
    public Hotel(Parcel in) {
        orderNo = in.readLong();
        hotelName = in.readString();
        hotelAddress = in.readString();
        checkInDate = in.readLong();
        checkOutDate = in.readLong();
        roomType = in.readString();
        roomNum = in.readString();
        userName = in.readString();
        userNum = in.readInt();
        reserveDate = in.readLong();
        orderMoney = in.readFloat();
        hotelMoney = in.readFloat();
        otherMoney = in.readFloat();
        paymentType = in.readString();
        moneyType = in.readString();
        moneyTypeStandard = in.readString();
        moneyTypeSign = in.readString();
    }

    /**
     * jsonObject must not be null since its keys are read directly; the flightNum argument becomes
     * orderNo. Missing string keys give empty strings from optString and missing time keys give 0
     * from optLong.
     */
    public Hotel(JSONObject jsonObject, long flightNum) {
        orderNo = flightNum;
        StringBuilder sb = new StringBuilder();
        hotelName = RecognizeUtils.nullToEmpty(jsonObject.optString("hotel_name"));
        hotelAddress = RecognizeUtils.nullToEmpty(jsonObject.optString("hotel_add"));
        checkInDate = jsonObject.optLong("checkin_date_time");
        checkOutDate = jsonObject.optLong("checkout_date_time");
        // room_type_arr may hold an array, which is joined with commas, or a single value, which
        // is read as text.
        JSONArray roomTypeArr = jsonObject.optJSONArray("room_type_arr");
        if (roomTypeArr != null) {
            sb.delete(0, sb.length());
            // For ["Double","Twin"] the builder holds "Double,Twin," after the loop and
            // "Double,Twin" after trimming; an empty array leaves it empty and gives an empty room
            // type.
            for (int i = 0; i < roomTypeArr.length(); i++) {
                sb.append(roomTypeArr.optString(i));
                sb.append(",");
            }
            // drop the trailing separator, if any
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            roomType = sb.toString();
        } else {
            roomType = RecognizeUtils.nullToEmpty(jsonObject.optString("room_type_arr"));
        }
        roomNum = RecognizeUtils.nullToEmpty(jsonObject.optString("room_num"));
        // Only the first guest name is kept while userNum counts them all, e.g. ["A","B"] gives
        // userName "A" and userNum 2; an empty array gives an empty name and 0.
        JSONArray nameArr = jsonObject.optJSONArray("name_arr");
        if (nameArr != null) {
            if (nameArr.length() > 0) {
                userName = nameArr.optString(0);
                userNum = nameArr.length();
            } else {
                userName = "";
                userNum = 0;
            }
        } else {
            // A missing or non-array name_arr is read as one name, so userNum is 1 even when the
            // key is absent.
            userName = RecognizeUtils.nullToEmpty(jsonObject.optString("name_arr"));
            userNum = 1;
        }
        reserveDate = jsonObject.optLong("reserve_date_time");
        // Amounts arrive as whole hundredths and are divided by 100f, e.g. 12345 becomes 123.45;
        // -1 is both the optLong default for a missing key and the stored marker for an absent
        // amount, so a source value of exactly -1 is also treated as absent.
        long orderMoneyTemp = jsonObject.optLong("order_money_standard", -1L);
        if (orderMoneyTemp != -1L) {
            orderMoney = orderMoneyTemp / 100f;
        } else {
            orderMoney = -1f;
        }
        // Same hundredths scaling and -1 marker as orderMoney.
        long hotelMoneyTemp = jsonObject.optLong("hotel_money_standard", -1L);
        if (hotelMoneyTemp != -1L) {
            hotelMoney = hotelMoneyTemp / 100f;
        } else {
            hotelMoney = -1f;
        }
        long otherMoneyTemp = jsonObject.optLong("other_money_standard", -1L);
        if (otherMoneyTemp != -1L) {
            otherMoney = otherMoneyTemp / 100f;
        } else {
            otherMoney = -1f;
        }
        paymentType = RecognizeUtils.nullToEmpty(jsonObject.optString("payment_type"));
        moneyType = RecognizeUtils.nullToEmpty(jsonObject.optString("money_type"));
        moneyTypeStandard = RecognizeUtils.nullToEmpty(jsonObject.optString("money_type_standard"));
        moneyTypeSign = RecognizeUtils.nullToEmpty(jsonObject.optString("money_type_sign"));
    }

    public long getOrderNo() {
        return orderNo;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public long getCheckInDate() {
        return checkInDate;
    }

    public long getCheckOutDate() {
        return checkOutDate;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserNum() {
        return userNum;
    }

    public long getReserveDate() {
        return reserveDate;
    }

    public float getOrderMoney() {
        return orderMoney;
    }

    public float getHotelMoney() {
        return hotelMoney;
    }

    public float getOtherMoney() {
        return otherMoney;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public String getMoneyTypeStandard() {
        return moneyTypeStandard;
    }

    public String getMoneyTypeSign() {
        return moneyTypeSign;
    }

    /**
     * Orders hotels by check-in time using RecognizeEmailProcess.compareValues; a null or
     * non-Hotel argument compares as equal and returns 0.
     */
    @Override
    public int compareTo(Object another) {
        if (another == null || !(another instanceof Hotel)) return 0;
        return RecognizeEmailProcess.compareValues(checkInDate, ((Hotel) another).getCheckInDate());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor: orderNo, name and address, the two
        // dates, room fields, guest name and count, reserveDate, the three float amounts, then the
        // four payment and currency strings.
        dest.writeLong(orderNo);
        dest.writeString(hotelName);
        dest.writeString(hotelAddress);
        dest.writeLong(checkInDate);
        dest.writeLong(checkOutDate);
        dest.writeString(roomType);
        dest.writeString(roomNum);
        dest.writeString(userName);
        dest.writeInt(userNum);
        dest.writeLong(reserveDate);
        dest.writeFloat(orderMoney);
        dest.writeFloat(hotelMoney);
        dest.writeFloat(otherMoney);
        dest.writeString(paymentType);
        dest.writeString(moneyType);
        dest.writeString(moneyTypeStandard);
        dest.writeString(moneyTypeSign);
    }

    /**
     * Android rebuilds hotels through this creator, which delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Hotel> CREATOR = new Parcelable.Creator<Hotel>() {
        @Override
        public Hotel createFromParcel(Parcel source) {
            return new Hotel(source);
        }

        @Override
        public Hotel[] newArray(int size) {
            return new Hotel[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field except orderNo and recordType; amounts print as floats, so an absent
        // amount shows as -1.0.
        return "Hotel{" +
                "mHotelName='" + hotelName + '\'' +
                ", mHotelAddress='" + hotelAddress + '\'' +
                ", mCheckInDate=" + checkInDate +
                ", mCheckOutDate=" + checkOutDate +
                ", mRoomType='" + roomType + '\'' +
                ", mRoomNum='" + roomNum + '\'' +
                ", mUserName='" + userName + '\'' +
                ", mUserNum=" + userNum +
                ", mReserveDate=" + reserveDate +
                ", mOrderMoney=" + orderMoney +
                ", mHotelMoney=" + hotelMoney +
                ", mOtherMoney=" + otherMoney +
                ", mPaymentType='" + paymentType + '\'' +
                ", mMoneyType='" + moneyType + '\'' +
                ", mMoneyTypeStandard='" + moneyTypeStandard + '\'' +
                ", mMoneyTypeSign='" + moneyTypeSign + '\'' +
                '}';
    }

}
