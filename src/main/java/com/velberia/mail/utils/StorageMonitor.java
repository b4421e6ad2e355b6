/*
 * Keeps a process-wide low-storage flag and notifies one optional listener when it flips.
 * refreshLowStorage reads the current state from Android's sticky storage-low broadcast and passes
 * it to setLowStorage, which calls the listener only on a change.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class StorageMonitor {
    private static boolean lowStorage = false;

    private static StorageListener listener = null;

    public interface StorageListener {
        public void onLowStorage();
        public void onStorageOk();
    }

    public static void refreshLowStorage(Context context) {
        // Registering a null receiver returns the current sticky intent without subscribing; a
        // non-null result means the storage-low broadcast is still in effect.
        boolean isLowStorage = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)) != null;
        setLowStorage(isLowStorage);
    }

    public static void setLowStorage(boolean isLowStorage) {
        if (lowStorage != isLowStorage) {
            lowStorage = isLowStorage;

            if (listener != null) {
                if (isLowStorage) {
                    listener.onLowStorage();
                } else {
                    listener.onStorageOk();
                }
            }
        }
    }

    public static boolean isLowStorage() {
        return lowStorage;
    }

    /**
     * Replaces any earlier listener. If storage is already low it tells the new one at once, since
     * setLowStorage stays silent until the state changes.
     */
    public static void setListener(StorageListener storageListener) {
        listener = storageListener;

        if (lowStorage) {
            listener.onLowStorage();
        }
    }
}
