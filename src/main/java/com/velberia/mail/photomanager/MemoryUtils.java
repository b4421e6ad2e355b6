/*
 * Reads the device's total memory once through MemInfo and keeps it for later calls; -1 marks that
 * nothing has been read yet.
 */
package com.velberia.mail.photomanager;

import com.velberia.mail.avatar.MemInfo;

public class MemoryUtils {
    private static long sTotalMemorySize = -1;
    public static final int LARGE_RAM_THRESHOLD = 640 * 1024 * 1024;

    private MemoryUtils() {
    }

    public static long getTotalMemorySize() {
        if(sTotalMemorySize < 0) {
            MemInfo reader = new MemInfo();
            reader.load();
            sTotalMemorySize = reader.getTotalMemory();
        }
        
        return sTotalMemorySize;
    }
}
