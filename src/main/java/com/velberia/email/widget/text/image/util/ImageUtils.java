package com.velberia.email.widget.text.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.velberia.emailcommon.utility.FileUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Images of the mail editor: loading the pictures an HTML body or signature names, and preparing
 * picked or shot pictures.
 */
public class ImageUtils {

    /** Largest width and height of a picture shown in the editor, in pixels. */
    private static int sMaxWidth = 480;
    private static int sMaxHeight = 800;

    private ImageUtils() {
    }

    /**
     * A picture is shown at most as wide as the screen, less a margin, and as high as the screen.
     */
    public static void updateSizeLimits(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int margin = (int) (32 * dm.density);
        sMaxWidth = Math.max(1, dm.widthPixels - margin);
        sMaxHeight = Math.max(1, dm.heightPixels);
    }

    /**
     * The picture behind a source of an img tag (content, file or resource uri, or a plain path),
     * with its bounds set and scaled down to the size limits; null if it cannot be read.
     */
    public static Drawable getDrawable(Context context, String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        Bitmap bitmap = decode(context, source);
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > sMaxWidth) {
            height = height * sMaxWidth / width;
            width = sMaxWidth;
        }
        if (height > sMaxHeight) {
            width = width * sMaxHeight / height;
            height = sMaxHeight;
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    public static Drawable loadDrawable(Context context, String source) {
        return getDrawable(context, source);
    }

    private static Bitmap decode(Context context, String source) {
        Uri uri = Uri.parse(source);
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(source));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!decodeStream(context, uri, options)) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options, sMaxWidth, sMaxHeight);
        options.inJustDecodeBounds = false;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static boolean decodeStream(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (IOException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * The power of two by which a picture of the decoded bounds is scaled down to fit the
     * requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    || (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        return FileUtils2.getPathFromUri(context, uri);
    }

    /** Whether the authority is the one of the media documents provider. */
    public static boolean isMediaDocument(String authority) {
        return "com.android.providers.media.documents".equals(authority);
    }

    /**
     * Writes the picture file again as JPEG of the quality (0-100), scaled down to the size
     * limits, in place of the original.
     */
    public static void compressImage(String filePath, int quality)
            throws FileNotFoundException, IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new FileNotFoundException(filePath);
        }
        options.inSampleSize = calculateInSampleSize(options, sMaxWidth, sMaxHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + filePath);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        boolean written;
        try {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
        } finally {
            bitmap.recycle();
        }
        if (!written) {
            throw new IOException("cannot compress " + filePath);
        }
        FileOutputStream out = new FileOutputStream(filePath);
        try {
            buffer.writeTo(out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
