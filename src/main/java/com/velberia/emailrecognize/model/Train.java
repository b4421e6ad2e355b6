/*
 * Holds one train ticket recognised from e-mail data, built from a JSON object and passed between
 * Android components as a Parcelable whose Parcel constructor and writeToParcel share one field
 * order. Ordering against flights and other trains comes from TravelItem.compareTo by departDate.
 * The static classifyTrainCode maps a code string to a type value by its prefix.
 */
package com.velberia.emailrecognize.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.emailrecognize.util.RecognizeUtils;

import org.json.JSONObject;

public class Train extends TravelItem implements Parcelable {

    public static long TWO_DAYS_MILLIS = 2 * 24 * 60 * 60 * 1000L;

    public static int TYPE_UNKNOWN = -1;
    public static int TYPE_SECOND = 2;
    public static int TYPE_FIRST = 1;

    /**
     * Prefixes are tested in this order: 05008 gives 0, 05010 gives TYPE_SECOND, 05037 or 05051
     * give TYPE_FIRST and anything else gives TYPE_UNKNOWN, e.g. "0501012" returns TYPE_SECOND. A
     * null argument throws NullPointerException.
     */
    public static int classifyTrainCode(String trainNum) {
        if (trainNum.startsWith("05008")) {
            return 0;
        } else if (trainNum.startsWith("05010")) {
            return TYPE_SECOND;
        } else if (trainNum.startsWith("05037") || trainNum.startsWith("05051")) {
            return TYPE_FIRST;
        } else {
            return TYPE_UNKNOWN;
        }
    }

    private final String recordType = "Train";

    private long orderNo;
    private String sourceId;
    private String userName;          //乘客姓名
    private long departDate;          //出发时间
    private String trainNumber;       //列车号
    private String trainSeat;         //车次座位号
    private String departCity;        //出发城市
    private String arriveCity;        //到达城市

    /**
     * Reads the eight fields in the order writeToParcel writes them; both methods must change
     * together.
     */
    public Train(Parcel in) {
        orderNo = in.readLong();
        sourceId = in.readString();
        userName = in.readString();
        departDate = in.readLong();
        trainNumber = in.readString();
        trainSeat = in.readString();
        departCity = in.readString();
        arriveCity = in.readString();
    }

    /**
     * The realArrayIndex argument becomes orderNo and sourceId is stored as given; missing string
     * keys give empty strings from optString and a missing depart_date_time gives 0.
     */
    public Train(JSONObject jsonObject, String sourceId, long realArrayIndex) {
        orderNo = realArrayIndex;
        this.sourceId = sourceId;
        userName = RecognizeUtils.nullToEmpty(jsonObject.optString("name"));
        departDate = jsonObject.optLong("depart_date_time");
        trainNumber = RecognizeUtils.nullToEmpty(jsonObject.optString("train_number"));
        // Carriage and seat are joined with one space, e.g. "05" and "12A" give "05 12A"; the
        // space is added even when either part is missing.
        trainSeat = RecognizeUtils.nullToEmpty(jsonObject.optString("train_carriage")) + " " + RecognizeUtils.nullToEmpty(jsonObject.optString("train_seat"));
        departCity = RecognizeUtils.nullToEmpty(jsonObject.optString("depart_city"));
        arriveCity = RecognizeUtils.nullToEmpty(jsonObject.optString("arrive_city"));
    }

    public long getOrderNo() {
        return orderNo;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getUserName() {
        return userName;
    }

    public long getDepartDate() {
        return departDate;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public String getTrainSeat() {
        return trainSeat;
    }

    public String getDepartCity() {
        return departCity;
    }

    public String getArriveCity() {
        return arriveCity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderNo);
        dest.writeString(sourceId);
        dest.writeString(userName);
        dest.writeLong(departDate);
        dest.writeString(trainNumber);
        dest.writeString(trainSeat);
        dest.writeString(departCity);
        dest.writeString(arriveCity);
    }

    public static final Parcelable.Creator<Train> CREATOR = new Parcelable.Creator<Train>() {
        @Override
        public Train createFromParcel(Parcel source) {
            return new Train(source);
        }

        @Override
        public Train[] newArray(int size) {
            return new Train[size];
        }
    };

    /**
     * Omits orderNo and sourceId; the train number is labelled mTrainNum.
     */
    @Override
    public String toString() {
        return "Train{" +
                "mUserName='" + userName + '\'' +
                ", mDepartDate=" + departDate +
                ", mTrainNum='" + trainNumber + '\'' +
                ", mTrainSeat='" + trainSeat + '\'' +
                ", mDepartCity='" + departCity + '\'' +
                ", mArriveCity='" + arriveCity + '\'' +
                '}';
    }

}
