/*
 * Holds one flight booking recognised from e-mail data and carries it between Android components
 * as a Parcelable. The JSON constructor fills the departure and arrival fields from lowObj and,
 * when highObj is given, the transfer fields from highObj; every string read from JSON passes
 * through RecognizeUtils.nullToEmpty. The Parcel constructor and writeToParcel must read and write
 * the same fields in the same order and types, and CREATOR ties the two together. Ordering against
 * other Air and Train items comes from TravelItem.compareTo, which compares departDate.
 */
package com.velberia.emailrecognize.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.emailrecognize.util.RecognizeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Air extends TravelItem implements Parcelable {

    /**
     * Same value in every instance; it is neither parcelled nor printed, so a copy rebuilt from a
     * Parcel gets it from this initializer.
     */
    private final String recordType = "Air";

    /**
     * Order number taken from the flightNum argument; it is the first value in the parcel but does
     * not appear in toString.
     */
    private long orderNo;
    private String userName;        //用户名

    private String transferAirlineCompany;   //转机航空公司
    private String transferAirlineIcon;      //转机航空公司logo
    private String transferFlightNumber;     //转机航班号
    /**
     * Filled from the high object's depart_flight_number key, unlike the other transfer fields,
     * whose keys all start with transfer_.
     */
    private String transferDepartFlightNumber;
    private String transferCity;             //转机城市
    private String transferAirport;          //转机机场
    private String transferFlightBuilding;   //转机航站楼

    private String departAirlineCompany;     //起飞航空公司名称
    private String departAirlineIcon;        //起飞航空公司logo
    private String departFlightNumber;       //航班号
    private long departDate;                 //起飞时间
    private String departCity;               //起飞城市
    private String departAirport;            //起飞机场
    private String departFlightBuilding;     //起飞航站楼

    private long arriveDate;                 //到达时间
    private String arriveCity;               //到达城市
    private String arriveAirport;            //到达机场
    private String arriveFlightBuilding;     //到达航站楼

    private String stopoverCity;             //经停城市
    private String flightDate;               //飞行时长

    /**
     * Reads values back in exactly the order writeToParcel writes them; any field added, removed
     * or reordered must change both methods at the same position, or every later field is read
     * from the wrong slot.
     */
    public Air(Parcel in) {
        orderNo = in.readLong();
        userName = in.readString();

        transferAirlineCompany = in.readString();
        transferAirlineIcon = in.readString();
        transferFlightNumber = in.readString();
        transferDepartFlightNumber = in.readString();
        transferCity = in.readString();
        transferAirport = in.readString();
        transferFlightBuilding = in.readString();

        departAirlineCompany = in.readString();
        departAirlineIcon = in.readString();
        departFlightNumber = in.readString();
        departDate = in.readLong();
        departCity = in.readString();
        departAirport = in.readString();
        departFlightBuilding = in.readString();

        arriveDate = in.readLong();
        arriveCity = in.readString();
        arriveAirport = in.readString();
        arriveFlightBuilding = in.readString();

        stopoverCity = in.readString();
        flightDate = in.readString();
    }

    /**
     * lowObj must not be null because its keys are read unconditionally, while highObj is
     * optional. optString returns an empty string for a missing key and optLong returns 0, so a
     * departDate or arriveDate of 0 means the time was absent. The caller's flightNum becomes
     * orderNo and userName is stored as given.
     */
    public Air(JSONObject lowObj, JSONObject highObj, String userName, long flightNum) {
        orderNo = flightNum;
        this.userName = userName;
        // Builder used only for joining the stopover cities below.
        StringBuilder sb = new StringBuilder();
        if (highObj != null) {
            transferAirlineCompany = RecognizeUtils.nullToEmpty(highObj.optString("transfer_airline_company"));
            transferAirlineIcon = RecognizeUtils.nullToEmpty(highObj.optString("transfer_airline_icon"));
            transferFlightNumber = RecognizeUtils.nullToEmpty(highObj.optString("transfer_flight_number"));
            transferDepartFlightNumber = RecognizeUtils.nullToEmpty(highObj.optString("depart_flight_number"));
            transferCity = RecognizeUtils.nullToEmpty(highObj.optString("transfer_city"));
            transferAirport = RecognizeUtils.nullToEmpty(highObj.optString("transfer_airport"));
            transferFlightBuilding = RecognizeUtils.nullToEmpty(highObj.optString("transfer_terminal"));
        } else {
            transferAirlineCompany = "";
            transferAirlineIcon = "";
            transferFlightNumber = "";
            transferDepartFlightNumber = "";
            transferCity = "";
            transferAirport = "";
            transferFlightBuilding = "";
        }
        departAirlineCompany = RecognizeUtils.nullToEmpty(lowObj.optString("airline_company"));
        departAirlineIcon = RecognizeUtils.nullToEmpty(lowObj.optString("airline_icon"));
        departFlightNumber = RecognizeUtils.nullToEmpty(lowObj.optString("flight_number"));
        departDate = lowObj.optLong("depart_date_time");
        departCity = RecognizeUtils.nullToEmpty(lowObj.optString("depart_city"));
        departAirport = RecognizeUtils.nullToEmpty(lowObj.optString("depart_airport"));
        departFlightBuilding = RecognizeUtils.nullToEmpty(lowObj.optString("depart_terminal"));
        arriveDate = lowObj.optLong("arrive_date_time");
        arriveCity = RecognizeUtils.nullToEmpty(lowObj.optString("arrive_city"));
        arriveAirport = RecognizeUtils.nullToEmpty(lowObj.optString("arrive_airport"));
        arriveFlightBuilding = RecognizeUtils.nullToEmpty(lowObj.optString("arrive_terminal"));
        // stopover_city may be an array of cities or a single value; optJSONArray returns null for
        // anything that is not an array.
        JSONArray stopoverArr = lowObj.optJSONArray("stopover_city");
        // An empty array gives an empty stopover city, so the join below always has at least one
        // entry.
        if (stopoverArr != null && stopoverArr.length() > 0) {
            // Each city is appended with a trailing comma, e.g. ["Wuhan","Xian"] gives
            // "Wuhan,Xian," and the setLength call below cuts the last comma to leave
            // "Wuhan,Xian".
            for (int i = 0; i < stopoverArr.length(); i++) {
                sb.append(RecognizeUtils.nullToEmpty(stopoverArr.optString(i))).append(",");
            }
            sb.setLength(sb.length() - 1);
            stopoverCity = sb.toString();
        } else {
            // When the key is missing or holds a non-array value, optString reads it as text, so a
            // single city given as a plain string is kept unchanged.
            stopoverCity = stopoverArr != null ? "" : RecognizeUtils.nullToEmpty(lowObj.optString("stopover_city"));
        }
        // flight_time is kept as text, not parsed into a number.
        flightDate = RecognizeUtils.nullToEmpty(lowObj.optString("flight_time"));
    }

    public long getOrderNo() {
        return orderNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getTransferAirlineCompany() {
        return transferAirlineCompany;
    }

    public String getTransferAirlineIcon() {
        return transferAirlineIcon;
    }

    public String getTransferFlightNumber() {
        return transferFlightNumber;
    }

    public String getTransferAirport() {
        return transferAirport;
    }

    public String getTransferFlightBuilding() {
        return transferFlightBuilding;
    }

    /**
     * The only setter; every other field is fixed once a constructor has run.
     */
    public void setDepartAirlineCompany(String departAirlineCompany) {
        this.departAirlineCompany = departAirlineCompany;
    }

    public String getDepartAirlineCompany() {
        return departAirlineCompany;
    }

    public String getDepartAirlineIcon() {
        return departAirlineIcon;
    }

    public String getDepartFlightNumber() {
        return departFlightNumber;
    }

    public long getDepartDate() {
        return departDate;
    }

    public String getDepartCity() {
        return departCity;
    }

    public String getDepartAirport() {
        return departAirport;
    }

    public String getDepartFlightBuilding() {
        return departFlightBuilding;
    }

    public long getArriveDate() {
        return arriveDate;
    }

    public String getArriveCity() {
        return arriveCity;
    }

    public String getArriveAirport() {
        return arriveAirport;
    }

    public String getArriveFlightBuilding() {
        return arriveFlightBuilding;
    }

    public String getStopoverCity() {
        return stopoverCity;
    }

    public String getFlightDate() {
        return flightDate;
    }


    /**
     * Returns 0 because none of the parcelled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field: orderNo, userName, the
        // seven transfer strings, the departure group with departDate as a long, the arrival group
        // with arriveDate as a long, then stopoverCity and flightDate.
        dest.writeLong(orderNo);
        dest.writeString(userName);

        dest.writeString(transferAirlineCompany);
        dest.writeString(transferAirlineIcon);
        dest.writeString(transferFlightNumber);
        dest.writeString(transferDepartFlightNumber);
        dest.writeString(transferCity);
        dest.writeString(transferAirport);
        dest.writeString(transferFlightBuilding);

        dest.writeString(departAirlineCompany);
        dest.writeString(departAirlineIcon);
        dest.writeString(departFlightNumber);
        dest.writeLong(departDate);
        dest.writeString(departCity);
        dest.writeString(departAirport);
        dest.writeString(departFlightBuilding);

        dest.writeLong(arriveDate);
        dest.writeString(arriveCity);
        dest.writeString(arriveAirport);
        dest.writeString(arriveFlightBuilding);

        dest.writeString(stopoverCity);
        dest.writeString(flightDate);
    }

    /**
     * Android uses this creator to rebuild items from a Parcel through the Parcel constructor and
     * to allocate typed arrays for parcelled lists.
     */
    public static final Parcelable.Creator<Air> CREATOR = new Parcelable.Creator<Air>() {
        @Override
        public Air createFromParcel(Parcel source) {
            return new Air(source);
        }

        @Override
        public Air[] newArray(int size) {
            return new Air[size];
        }
    };

    /**
     * Prints every field except orderNo and recordType, using m-prefixed labels; times appear as
     * raw long values.
     */
    @Override
    public String toString() {
        return "Air{" +
                "mUserName='" + userName + '\'' +
                ", mTransferAirlineCompany='" + transferAirlineCompany + '\'' +
                ", mTransferAirlineIcon='" + transferAirlineIcon + '\'' +
                ", mTransferFlightNumber='" + transferFlightNumber + '\'' +
                ", mTransferDepartFlightNumber='" + transferDepartFlightNumber + '\'' +
                ", mTransferCity='" + transferCity + '\'' +
                ", mTransferAirport='" + transferAirport + '\'' +
                ", mTransferFlightBuilding='" + transferFlightBuilding + '\'' +
                ", mDepartAirlineCompany='" + departAirlineCompany + '\'' +
                ", mDepartAirlineIcon='" + departAirlineIcon + '\'' +
                ", mDepartFlightNumber='" + departFlightNumber + '\'' +
                ", mDepartDate=" + departDate +
                ", mDepartCity='" + departCity + '\'' +
                ", mDepartAirport='" + departAirport + '\'' +
                ", mDepartFlightBuilding='" + departFlightBuilding + '\'' +
                ", mArriveDate=" + arriveDate +
                ", mArriveCity='" + arriveCity + '\'' +
                ", mArriveAirport='" + arriveAirport + '\'' +
                ", mArriveFlightBuilding='" + arriveFlightBuilding + '\'' +
                ", mStopoverCity='" + stopoverCity + '\'' +
                ", mFlightDate='" + flightDate + '\'' +
                '}';
    }

}
