package com.velberia.filemanager.remote.common;

/**
 * A failed call to a cloud drive. Unchecked: the transfer tasks catch it where they report the
 * failure.
 */
public class RemoteException extends RuntimeException {

    public RemoteException(String message) {
        super(message);
    }

    public RemoteException(String message, Throwable cause) {
        super(message, cause);
    }
}
