/* Stand-in for the phone maker's OEM account SDK (com.oem.detect), which no registry serves: this host has no OEM mail account, so hasOemAccount answers false. */
package com.oem.detect;

import android.content.Context;

public class OemHelper {
    public static boolean hasOemAccount(Context context) {
        return false;
    }
}
