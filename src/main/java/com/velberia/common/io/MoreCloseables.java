package com.velberia.common.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams where a failure to close changes nothing.
 */
public class MoreCloseables {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing more can be done with the stream.
            }
        }
    }
}
