package com.velberia.mail.utils;

import android.net.Uri;

/**
 * What the contact table knows of a sender: its contact type, id and dirty state, its name and
 * photo, and its colour (0 for none).
 */
public class SenderInfo {
    public final int type;
    public final int contactId;
    public final int dirty;
    public final String name;
    public final Uri uri;
    public int colorIndex;

    public SenderInfo(int type, int contactId, int dirty, String name, String photoUri) {
        this.type = type;
        this.contactId = contactId;
        this.dirty = dirty;
        this.name = name;
        this.uri = photoUri == null ? null : Uri.parse(photoUri);
    }
}
