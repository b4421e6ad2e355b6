/*
 * Maps an image source string to a Drawable to show for it.
 */
package com.velberia.email.widget.text;

import android.graphics.drawable.Drawable;

public interface IImageSource
{
    Drawable getDrawable(String src);
}
