package com.velberia.mail.browse;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Sends attachment commands (download, cancel, delete ...) to the provider: an update of the
 * attachment's uri with the command's values, off the calling thread.
 */
public class AttachmentCommandHandler extends AsyncQueryHandler {

    public AttachmentCommandHandler(Context context) {
        super(context.getContentResolver());
    }

    public void sendCommand(Uri uri, ContentValues params) {
        startUpdate(0, null, uri, params, null, null);
    }
}
