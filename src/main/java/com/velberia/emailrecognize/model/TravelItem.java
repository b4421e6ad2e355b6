/*
 * Base class for Air and Train that orders items chronologically by departure time, so flights and
 * trains can be sorted in one list. compareTo casts by runtime type because departDate is declared
 * only in the subclasses.
 */
package com.velberia.emailrecognize.model;

import com.velberia.email.process.RecognizeEmailProcess;

public class TravelItem implements Comparable {

    @Override
    public int compareTo(Object another) {
        int ret = 0;
        if (another == null) {
            // null compares as equal
        } else if (this instanceof Air) {
            if (another instanceof Air) {
                ret = RecognizeEmailProcess.compareValues(((Air) this).getDepartDate(), ((Air) another).getDepartDate());
            } else if (another instanceof Train) {
                ret = RecognizeEmailProcess.compareValues(((Air) this).getDepartDate(), ((Train) another).getDepartDate());
            }
        } else {
            // Any receiver that is not an Air is cast to Train here; an argument of another type
            // leaves ret at 0.
            if (another instanceof Air) {
                ret = RecognizeEmailProcess.compareValues(((Train) this).getDepartDate(), ((Air) another).getDepartDate());
            } else if (another instanceof Train) {
                ret = RecognizeEmailProcess.compareValues(((Train) this).getDepartDate(), ((Train) another).getDepartDate());
            }
        }
        return ret;
    }

}
