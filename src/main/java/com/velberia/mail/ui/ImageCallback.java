/*
 * Callback contract for image loading: it supplies a maximum size and receives either a loaded
 * bitmap with caller data or measured Dimens.
 */
package com.velberia.mail.ui;

import android.graphics.Bitmap;

import java.util.Locale;

public interface ImageCallback {
    public static class Dimens {
        public int width;
        public int height;
        public float scale;

        public Dimens() {}

        public Dimens(int w, int h, float s) {
            width = w;
            height = h;
            scale = s;
        }

        @Override
        public String toString() {
            // Formats only width and height; scale is left out.
            return String.format(Locale.getDefault(), "Dimens [%d x %d]", width, height);
        }
    }

    void onBitmapLoaded(Bitmap bitmap, Object data);

    int getMaxSize();

    void onDimensLoaded(Object result, Dimens dimens);
}
