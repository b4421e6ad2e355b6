/*
 * Reads total RAM from MemInfo on the first call and reuses it; a failed read caches 0, which is
 * never retried.
 */
package com.velberia.mail.avatar;

public class DeviceMemory {
    private static long cachedTotalMemory = -1;

    public static long getTotalMemory() {
        if (cachedTotalMemory < 0) {
            final MemInfo info = new MemInfo();
            info.load();
            cachedTotalMemory = info.getTotalMemory();
        }
        return cachedTotalMemory;
    }
}
