/*
 * Maps a URL string to a Drawable; implementations decide how it is obtained.
 */
package com.velberia.email.widget.text;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {

    Drawable getDrawable(String url);

}
