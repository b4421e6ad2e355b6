package com.velberia.email;

import com.velberia.mail.utils.URLMapController;
import com.velberia.mail.utils.WPSUrlMapController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the app's native library "nativelib", which is not in the tree: it holds the
 * servers' addresses, paths and keys, hidden from a reader. Robolectric plays the device, and with
 * these shadows (robolectric.properties) it plays that library too: no library is loaded, the
 * hosts are the setting "velberia.server" (this machine; empty without it), and no hidden path or
 * key is given (the other getters answer null, as Robolectric does for a native method with no shadow).
 */
public class NativeLib {
    static String server() {
        return System.getProperty("velberia.server", "");
    }

    @Implements(URLMapController.class)
    public static class UrlMap {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static String getHost() {
            return server();
        }

        @Implementation
        protected static String getCloudCollectionHost() {
            return server();
        }

        @Implementation
        protected static String getCloudCollectionDebugHost() {
            return server();
        }
    }

    @Implements(WPSUrlMapController.class)
    public static class WpsUrlMap {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static String getWPSAccountHost() {
            return server();
        }

        @Implementation
        protected static String getWPSDriveHost() {
            return server();
        }

        @Implementation
        protected static String getWPSQingHost() {
            return server();
        }

        @Implementation
        protected static String getWPSInternationalAccountHost() {
            return server();
        }

        @Implementation
        protected static String getWPSInternationalCloudHost() {
            return server();
        }

        @Implementation
        protected static String getWPSInternationalDriveHost() {
            return server();
        }
    }
}
