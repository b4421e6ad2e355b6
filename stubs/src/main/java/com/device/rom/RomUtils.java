/* Stand-in for the device-ROM helper library (com.device.rom), which no registry serves:
   tells whether the app runs on a vendor ROM that needs special launch handling. Here the
   host is a plain Android, so it never is. */
package com.device.rom;

import android.content.Context;

public class RomUtils {

    public static boolean isSpecialRom() {
        return false;
    }

    public static boolean isSpecialRomReady(Context context) {
        return true;
    }
}
