/*
 * Orders messages by sent date, newest first, and puts messages without a date after those that
 * have one.
 */
package com.velberia.emailcommon.mail;

import java.util.Comparator;

public class MessageDateComparator implements Comparator<Message2> {
    @Override
    public int compare(Message2 message1, Message2 message2) {
        int compares = 0;
        try {
            // Reversed operands give descending order; an exception from either message leaves the
            // result at 0, so the pair counts as equal.
            compares = message1.getSentDate() == null ? (message2.getSentDate() == null ? 0 : 1) : (message2
                    .getSentDate() == null ? -1 : (message2.getSentDate()
                        .compareTo(message1.getSentDate())));
        } catch (Exception e) {
        }
        return compares;
    }
}
