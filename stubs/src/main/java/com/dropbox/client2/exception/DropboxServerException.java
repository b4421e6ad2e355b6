/* Stand-in for the old Dropbox SDK (com.dropbox.client2), which no registry serves: no Dropbox server is reached here, so every path is not found (404). */
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    public final int error;
    public final String reason;

    public DropboxServerException(int error, String reason) {
        super(error + " " + reason);
        this.error = error;
        this.reason = reason;
    }
}
