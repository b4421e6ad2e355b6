package com.velberia.email.mail.attachment;

import android.graphics.drawable.Drawable;

/**
 * This data structure used to track the thumbnail's path and drawable container
 *
 */
public final class ThumbnailHolder {
    /** The drawable container*/
    public Drawable mDrawable;
    /**The thumbnail path*/
    public String mPath;
}
