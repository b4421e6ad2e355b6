/*
 * Tints views with colors resolved through the SkinEngine singleton, so the tint follows whatever
 * color that engine currently returns for the resource id.
 */
package com.velberia.skin.lib.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.skin.lib.engine.SkinEngine;

public class SkinTintUtils {

    public static void tintImage(ImageView imageView, int colorResId) {
        imageView.setColorFilter(SkinEngine.getInstance().getColor(colorResId));
    }

    public static Drawable tintCompoundDrawable(TextView textView, int colorResId, int index) {
        // index picks from left, top, right, bottom; the drawable is wrapped so the compat tint
        // applies, and it is returned without being set back on the TextView, so the caller must
        // do that.
        Drawable drawable = DrawableCompat.wrap(textView.getCompoundDrawables()[index]);
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(SkinEngine.getInstance().getColor(colorResId)));
        return drawable;
    }
}
