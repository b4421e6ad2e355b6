package com.velberia.email;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;

/**
 * Provides colors for the combined accounts view, guaranteeing that colors are valid for a given
 * account id
 */
public class AccountColorPalette {
    // Cached copy of the typed color array
    private final TypedArray typedColors;

    // Cached copy of the color array
    private final int[] colors;
    private final Paint[] paints;
    private final Context context;
    private final Resources resources;

    private static AccountColorPalette instance;

    private AccountColorPalette(Context c) {
        // Hold the application context rather than the given context
        context = c.getApplicationContext();
        resources = context.getResources();
        typedColors = resources.obtainTypedArray(
                R.array.combined_view_account_colors);
        colors = resources.getIntArray(R.array.combined_view_account_colors);

        // paints[i] always carries colors[i], so both arrays share one index.
        paints = new Paint[colors.length];
        for (int i = 0; i < colors.length; i++) {
            final Paint paint = new Paint();
            paint.setColor(colors[i]);
            paints[i] = paint;
        }
    }

    public static synchronized AccountColorPalette getInstance(Context context) {
        if (instance == null) {
            instance = new AccountColorPalette(context);
        }
        return instance;
    }

    /**
     * Ids are taken as starting at 1, so id 1 gets index 0. With 8 colors, ids 9 and 17 also get
     * 0. Id 0 gives remainder -1, and abs turns it into 1. An empty color array makes the modulo
     * throw ArithmeticException.
     */
    int getColorIndex(long id) {
        int index = Math.abs((int) ((id - 1) % colors.length));
        return index;
    }

    public int getColor(long id) {
        return colors[getColorIndex(id)];
    }
}
