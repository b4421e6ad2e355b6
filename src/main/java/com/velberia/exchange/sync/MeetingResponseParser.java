/*
 * Reads a token-encoded meeting response: parse requires root tag 519, then scans each 522 block,
 * logging the calendar id from tag 517 and warning on any status other than 1 from tag 523.
 * Results are only logged, and parse always returns false.
 */
package com.velberia.exchange.sync;

import com.velberia.email.logger.LogUtils;

import java.io.IOException;
import java.io.InputStream;

public class MeetingResponseParser extends TokenParser {

    public MeetingResponseParser(InputStream in) throws IOException {
        super(in);
    }

    private void parseMeetingResponse() throws IOException {
        // Stops when nextTag returns 3; unknown tags are skipped.
        while (nextTag(522) != 3) {
            if (tag == 517) {
                String calId = getValue();
                LogUtils.d("Exchange", "Meeting response calender id: %s", calId);
            } else if (tag == 523) {
                int status = getValueInt();
                if (status != 1) {
                    LogUtils.w("Exchange", "Error in meeting response: %d", status);
                }
            } else {
                skipTag();
            }
        }
    }

    @Override
    public boolean parse() throws IOException {
        if (nextTag(0) != 519) {
            throw new IOException();
        }

        while (nextTag(0) != 3) {
            if (tag == 522) {
                parseMeetingResponse();
            } else {
                skipTag();
            }
        }

        return false;
    }
}
