package com.velberia.ex.photo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Drawable helpers: a tinted copy of a drawable, or one whose state is its own.
 */
public class DrawableUtils {

    /** A copy of the drawable tinted with the color resource; the drawable's other users keep their look. */
    public static Drawable tint(Context context, Drawable drawable, int colorResId) {
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, context.getResources().getColor(colorResId));
        return tinted;
    }

    public static Drawable mutate(Drawable drawable) {
        return drawable.mutate();
    }
}
