package com.velberia.exchange.service;

import com.velberia.exchange.EasResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Closes the body stream and the connection of a finished EAS request.
 */
public class IOCleaner {

    public static void clean(InputStream in, EasResponse response) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // already closed
            }
        }
        if (response != null) {
            response.close();
        }
    }
}
