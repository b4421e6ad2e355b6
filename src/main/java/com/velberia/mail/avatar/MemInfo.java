/*
 * Reads up to 1024 bytes of /proc/meminfo and extracts the MemTotal, MemFree and Cached figures as
 * byte counts. load scans line starts for the three labels and parseKilobytes converts each value.
 * Any I/O failure leaves the fields at 0. Only the total has a getter.
 */
package com.velberia.mail.avatar;

import android.os.StrictMode;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MemInfo {
    private long totalMemory;

    private long freeMemory;

    private long cachedMemory;

    /**
     * Single read target for load, so lines beyond its 1024 bytes are never seen.
     */
    byte[] buffer = new byte[1024];

    private static boolean matchesAt(byte[] data, int offset, String item) {
        final int N = item.length();

        // Returns false when the label would reach or pass the end of data.
        if (offset + N >= data.length) {
            return false;
        }
        for (int i = 0; i < N; ++i) {
            if (data[offset + i] != item.charAt(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Skips non-digits up to the end of the line, returning 0 if the line has no digits. It then
     * takes the next run of digits as kilobytes and converts it to bytes; for example, "MemTotal:
     * 2048000 kB" gives 2,097,152,000.
     */
    private static long parseKilobytes(byte[] data, int offset) {
        int start, end;

        for (start = offset; start < data.length; ++start) {
            if (data[start] < '0' || data[start] > '9') {
                if (data[start] == '\n') {
                    return 0;
                }
                continue;
            }

            for (end = start + 1; end < data.length; ++end) {
                if (data[end] < '0' || data[end] > '9') {
                    break;
                }
            }

            final int numDigits = end - start;

            return Integer.parseInt(new String(data, 0, start, numDigits)) * 1024L;
        }

        return 0;
    }

    public void load() {
        // Lifts StrictMode's disk-read check for this thread during the read; the finally block
        // restores the saved policy.
        final StrictMode.ThreadPolicy savedPolicy = StrictMode.allowThreadDiskReads();

        try {
            // Reset first, so a failed read reports 0.
            totalMemory = 0;
            freeMemory = 0;
            cachedMemory = 0;

            final FileInputStream s = new FileInputStream("/proc/meminfo");

            final int n = s.read(buffer);

            s.close();

            final int len = buffer.length;
            int count = 0;

            // The inner while leaves i on a newline, so only line starts are tested, and a line
            // such as SwapCached is not taken for Cached. Scanning stops after three matches.
            for (int i = 0; i < n && count < 3; ++i) {
                if (matchesAt(buffer, i, "MemTotal")) {
                    i += 8;
                    totalMemory = parseKilobytes(buffer, i);
                    ++count;
                } else if (matchesAt(buffer, i, "MemFree")) {
                    i += 7;
                    freeMemory = parseKilobytes(buffer, i);
                    ++count;
                } else if (matchesAt(buffer, i, "Cached")) {
                    i += 6;
                    cachedMemory = parseKilobytes(buffer, i);
                    ++count;
                }

                while (i < len && buffer[i] != '\n') {
                    ++i;
                }
            }
        } catch (final FileNotFoundException e) {
        } catch (final IOException e) {
        } finally {
            StrictMode.setThreadPolicy(savedPolicy);
        }
    }

    public long getTotalMemory() {
        return totalMemory;
    }
}
