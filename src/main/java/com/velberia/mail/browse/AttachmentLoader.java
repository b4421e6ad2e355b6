package com.velberia.mail.browse;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.util.SparseArray;

import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.UIProvider;

/**
 * Loads the attachments of a message (its attachment list uri) as an {@link AttachmentCursor},
 * which hands out each row as an {@link Attachment}.
 */
public class AttachmentLoader extends CursorLoader {

    public AttachmentLoader(Context context, Uri uri) {
        super(context, uri, UIProvider.ATTACHMENT_PROJECTION, null, null, null);
    }

    @Override
    public Cursor loadInBackground() {
        final Cursor cursor = super.loadInBackground();
        return cursor != null ? new AttachmentCursor(cursor) : null;
    }

    public static class AttachmentCursor extends CursorWrapper {
        private final SparseArray<Attachment> cache = new SparseArray<Attachment>();

        private AttachmentCursor(Cursor cursor) {
            super(cursor);
        }

        /** The attachment of the current row; made once per row. */
        public Attachment get() {
            final int position = getPosition();
            Attachment attachment = cache.get(position);
            if (attachment == null) {
                attachment = new Attachment(this);
                cache.put(position, attachment);
            }
            return attachment;
        }
    }
}
