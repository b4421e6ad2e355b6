/*
 * Orders tickets by departure date so that Air and Train tickets can be sorted together, passing
 * both dates to EmailRecognizeService.compareDate.
 */
package com.velberia.emailrecognize.model;

import com.velberia.emailrecognize.EmailRecognizeService;

public class Ticket implements Comparable {
    @Override
    public int compareTo(Object another) {
        // Stays 0 when another is null or is neither Air nor Train, so such pairs compare as
        // equal.
        int result = 0;
        if (another != null) {
            // Ticket has no date getter, so each branch casts both sides to read getDepartDate;
            // any receiver that is not Air is cast to Train.
            if (this instanceof Air) {
                if (another instanceof Air) {
                    result = EmailRecognizeService.compareDate(((Air) this).getDepartDate(),
                            ((Air) another).getDepartDate());
                } else if (another instanceof Train) {
                    result = EmailRecognizeService.compareDate(((Air) this).getDepartDate(),
                            ((Train) another).getDepartDate());
                }
            } else {
                if (another instanceof Air) {
                    result = EmailRecognizeService.compareDate(((Train) this).getDepartDate(),
                            ((Air) another).getDepartDate());
                } else if (another instanceof Train) {
                    result = EmailRecognizeService.compareDate(((Train) this).getDepartDate(),
                            ((Train) another).getDepartDate());
                }
            }
        }
        return result;
    }
}
