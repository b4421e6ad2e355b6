/*
 * Turns bank bills, flight or train tickets, hotel bookings and meetings into calendar entries and
 * hands them to a controller for posting. Each setAndSync overload first checks its feature's
 * preference. It then builds a summary string from localized labels and the item's fields, and
 * uses the WPSCalendarBean builder to set dates, an optional location and a reminder picked by
 * index from the controller's REMINDER_TYPE array. All overloads end in sync, which passes the
 * bean and the caller's LocalCallback to the one controller created with this engine. A shared
 * instance is created lazily through getInstance.
 */
package com.velberia.bankbill.utils;

import android.content.Context;

import com.velberia.bankbill.BankBillsPreference;
import com.velberia.bankbill.model.BankBill;
import com.velberia.email.R;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.emailrecognize.model.Air;
import com.velberia.emailrecognize.model.Hotel;
import com.velberia.emailrecognize.model.TravelItem;
import com.velberia.emailrecognize.model.Train;
import com.velberia.meeting.MeetingPreference;
import com.velberia.meeting.model.MeetingBean;

public class WPSCalendarSyncEngine {
    private static final String TAG = "CalendarSyncEngine";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed engine.
     */
    private static volatile WPSCalendarSyncEngine instace;
    /**
     * Created once per engine and given a reference back to it; every sync call is routed through
     * this controller.
     */
    private WPSCalendarController mController = null;

    public WPSCalendarSyncEngine() {
        mController = new WPSCalendarController(this);
    }

    public static WPSCalendarSyncEngine getInstance() {
        // The first null check skips locking once the instance exists; the second check, inside
        // the lock, stops two threads that both saw null from each creating an engine.
        if (instace == null) {
            synchronized (WPSCalendarSyncEngine.class) {
                if (instace == null) {
                    instace = new WPSCalendarSyncEngine();
                }
            }
        }
        return instace;
    }

    /**
     * 同步，所有对外接口均应该使用这一个
     *
     * @param localCallback 更新本地数据的回调
     */
    public void sync(WPSCalendarBean calendar, LocalCallback localCallback) {
        // The callback is passed on unchanged; the controller decides whether and when updateLocal
        // runs.
        mController.executePost(calendar, localCallback);
    }

    public interface LocalCallback {
        void updateLocal();
    }

    /**
     * 银行账单
     */
    public void setAndSync(Context context, BankBill bankBill, LocalCallback localCallback) {
        // When bank-bill calendar sync is off, nothing is built or posted and the callback goes
        // nowhere.
        if (BankBillsPreference.get(context).isCalendarSync()) {
            StringBuilder sb = new StringBuilder();
            sb.append(bankBill.getBankName()).append(context.getResources().getString(R.string.wps_calendar_note_tail_number))
                    .append(bankBill.getCardNumber()).append(context.getResources().getString(R.string.wps_calendar_note_monthly_bill))
                    .append(bankBill.getNewBalance()).append(context.getResources().getString(R.string.wps_calendar_note_min_repayment))
                    .append(bankBill.getMinPayment()).append(context.getResources().getString(R.string.wps_calendar_note_last_repayment_date))
                    .append(BankBillUtils.formatBillDate(context, bankBill.getPaymentDueDate()));
            // A positive due date is extended by exactly one day (86,400,000 ms) to end an all-day
            // range, e.g. a due date of 1,000,000,000 gives an end of 1,086,400,000; zero or
            // negative values are kept, so start and end are equal.
            long paymentEnd = bankBill.getPaymentDueDate() <= 0 ? bankBill.getPaymentDueDate() : bankBill.getPaymentDueDate() + 24 * 60 * 60 * 1000;
            // Uses addDate rather than addDateTime, so the entry covers whole days from the due
            // date to the computed end, with reminder option 4.
            WPSCalendarBean calendar = WPSCalendarBean.create().addSummary(sb.toString(), null).addDate(BankBillUtils.formatCalendarDate(bankBill.getPaymentDueDate()),
                    BankBillUtils.formatCalendarDate(paymentEnd)).addReminder(WPSCalendarController.REMINDER_TYPE[4]).build();
            sync(calendar, localCallback);
        }
    }

    /**
     * 机票火车票
     */
    public void setAndSync(Context context, TravelItem ticket, LocalCallback localCallback) {
        if (EmailRecognizePreference.get(context).isCalendarSync()) {
            StringBuilder sb = new StringBuilder();
            WPSCalendarBean calendar = null;
            if (ticket instanceof Air) {
                Air air = (Air) ticket;
                // Flights run from departure time to arrival time and use reminder option 1.
                sb.append(air.getDepartFlightNumber()).append(air.getDepartCity()).append(air.getDepartAirport())
                        .append(air.getDepartFlightBuilding()).append(BankBillUtils.formatBillDate(context, air.getDepartDate()))
                        .append(context.getResources().getString(R.string.wps_calendar_note_fly_to)).append(air.getArriveCity())
                        .append(air.getArriveAirport()).append(air.getArriveFlightBuilding()).append(" (").append(air.getUserName()).append(")");
                calendar = WPSCalendarBean.create().addSummary(sb.toString(), null).addDateTime(BankBillUtils.formatCalendarTime(air.getDepartDate()), BankBillUtils.formatCalendarTime(air.getArriveDate()))
                        .addReminder(WPSCalendarController.REMINDER_TYPE[1]).build();
            } else if (ticket instanceof Train) {
                // Trains use the departure time as both start and end, because no arrival time is
                // read, and use reminder option 2.
                Train train = (Train) ticket;
                sb.append(train.getTrainNumber()).append(train.getTrainSeat()).append(train.getDepartCity())
                        .append(context.getResources().getString(R.string.wps_calendar_note_arrive)).append(train.getArriveCity())
                        .append(BankBillUtils.formatBillDate(context, train.getDepartDate())).append(context.getResources().getString(R.string.wps_calendar_note_start_up))
                        .append(" (").append(train.getUserName()).append(")");
                calendar = WPSCalendarBean.create().addSummary(sb.toString(), null).addDateTime(BankBillUtils.formatCalendarTime(train.getDepartDate()), BankBillUtils.formatCalendarTime(train.getDepartDate()))
                        .addReminder(WPSCalendarController.REMINDER_TYPE[2]).build();
            }
            sync(calendar, localCallback);
        }
    }

    /**
     * 酒店
     */
    public void setAndSync(Context context, Hotel hotel, LocalCallback localCallback) {
        if (EmailRecognizePreference.get(context).isCalendarSync()) {
            StringBuilder sb = new StringBuilder();
            // The hotel name appears twice, at the start of the text and again in parentheses at
            // the end.
            sb.append(hotel.getHotelName()).append(hotel.getRoomType()).append(hotel.getRoomNum())
                    .append(BankBillUtils.formatBillDate(context, hotel.getCheckInDate())).append(hotel.getUserName())
                    .append(BankBillUtils.formatBillDate(context, hotel.getCheckOutDate())).append(context.getResources().getString(R.string.wps_calendar_note_check_in))
                    .append(" (").append(hotel.getHotelName()).append(")");
            // The event runs from check-in to check-out time, takes the hotel address as its
            // location and uses reminder option 0.
            WPSCalendarBean calendar = WPSCalendarBean.create().addSummary(sb.toString(), null).addDateTime(BankBillUtils.formatCalendarTime(hotel.getCheckInDate()), BankBillUtils.formatCalendarTime(hotel.getCheckOutDate()))
                    .addLocation(hotel.getHotelAddress()).addReminder(WPSCalendarController.REMINDER_TYPE[0]).build();
            sync(calendar, localCallback);
        }
    }

    /**
     * 会议
     */
    public void setAndSync(Context context, MeetingBean meetingBean, LocalCallback localCallback) {
        // Meetings are gated by the meeting feature's own preference, not the email-recognition
        // one used for tickets and hotels.
        if (MeetingPreference.get(context).isCalendarSync()) {
            StringBuilder sb = new StringBuilder();
            // Title, start, end and location are joined with no separators and passed as the
            // second addSummary argument, while the title plus the meeting label is the first.
            sb.append(meetingBean.getTitle()).append(meetingBean.getStartTime()).append(meetingBean.getEndTime()).append(meetingBean.getLocation());
            StringBuilder sb2 = new StringBuilder();
            sb2.append(meetingBean.getTitle()).append(context.getResources().getString(R.string.wps_calendar_note_meeting));
            // Times come from the millisecond getters, not the start and end values joined into
            // the text above; reminder option 3.
            WPSCalendarBean calendar = WPSCalendarBean.create().addSummary(sb2.toString(), sb.toString()).addDateTime(BankBillUtils.formatCalendarTime(meetingBean.getStartInMillis()), BankBillUtils.formatCalendarTime(meetingBean.getEndInMillis()))
                    .addLocation(meetingBean.getLocation()).addReminder(WPSCalendarController.REMINDER_TYPE[3]).build();
            sync(calendar, localCallback);
        }
    }
}
