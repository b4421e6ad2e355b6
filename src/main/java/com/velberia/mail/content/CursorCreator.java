/*
 * Defines how to build one object of type T from a database cursor.
 */
package com.velberia.mail.content;

import android.database.Cursor;

public interface CursorCreator<T> {

    public T createFromCursor(Cursor c);
}
