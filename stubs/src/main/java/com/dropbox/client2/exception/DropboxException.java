/* Stand-in for the old Dropbox SDK (com.dropbox.client2), which no registry serves: no Dropbox server is reached here, so every path is not found (404). */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException(String message) {
        super(message);
    }
}
