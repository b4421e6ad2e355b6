/*
 * Holds the string keys that name a meeting's fields, such as its stamp, start and end times,
 * all-day flag, organizer address, response request, title, location and unique id; it has no
 * state or behavior.
 */
package com.velberia.emailcommon.mail;

public class MeetingInfo {
    public static final String MEETING_DTSTAMP            = "DTSTAMP";
    public static final String MEETING_ALL_DAY            = "ALLDAY";
    public static final String MEETING_DTSTART            = "DTSTART";
    public static final String MEETING_ORGANIZER_EMAIL    = "ORGMAIL";
    public static final String MEETING_RESPONSE_REQUESTED = "RESPONSE";
    public static final String MEETING_TITLE              = "TITLE";
    public static final String MEETING_LOCATION           = "LOC";
    public static final String MEETING_DTEND              = "DTEND";
    public static final String MEETING_UID                = "UID";
}
