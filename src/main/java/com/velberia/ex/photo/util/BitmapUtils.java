package com.velberia.ex.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velberia.email.widget.text.image.util.ImageUtils;

/**
 * Bitmap helpers of the photo screens.
 */
public class BitmapUtils {

    /**
     * The picture file decoded with a power-of-two sample size that brings it near size pixels
     * on each side; null if it cannot be read.
     */
    public static Bitmap decodeBitmap(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, size, size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
