package com.velberia.mail.contact;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

import com.velberia.mail.contact.model.ContactModel;

/**
 * Loads the contacts of the contact screens. The listener builds its contact groups from the
 * rows, when there are any, while still on the loader's thread (onContactsReset); the loaded
 * cursor then reaches it on the main thread (onContactsLoaded).
 */
public class ContactCursorLoader extends CursorLoader {

    private final ContactModel.ContactListener mListener;

    public ContactCursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, ContactModel.ContactListener listener) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        mListener = listener;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        if (cursor != null && cursor.getCount() > 0 && mListener != null) {
            mListener.onContactsReset(cursor);
        }
        return cursor;
    }
}
