/*
 * Draws the view's bitmap scaled to fill the whole view, cropping the overflow so its aspect ratio
 * is kept. On each draw, onDraw picks the axis to crop, builds a scaled copy with
 * Bitmap.createBitmap and a scale matrix, then draws it at the view's top-left corner.
 */
package com.velberia.mail.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BackCutImageView extends ImageView {

    public BackCutImageView(Context context) {
        super(context);
    }

    public BackCutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackCutImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Skip drawing while the view has no width or height yet.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();

        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        // Compares aspect ratios by cross-multiplying, so no division is needed. For example, a
        // 400x200 bitmap in a 100x100 view gives 40000 > 20000. It is wider than the view, so it
        // scales by 0.5, crops 100 from each side and keeps 200 columns, giving 100x100.
        if (bmpWidth * height > width * bmpHeight) {
            float scale = (float) height / (float) bmpHeight;
            float x = scale;
            Matrix matrix = new Matrix();
            matrix.setScale(x, x);

            int cropX = (int) ((bmpWidth - width / scale) / 2);
            // Subtracting the truncated cropX from both sides keeps the kept region centred.
            int cropWidth = bmpWidth - cropX - cropX;
            try {
                bmp = Bitmap.createBitmap(bmp, cropX, 0, cropWidth, bmpHeight, matrix, true);
            } catch (Exception e) {
            }
        } else {
            float scale = (float) width / (float) bmpWidth;
            float x = scale;
            Matrix matrix = new Matrix();
            matrix.setScale(x, x);

            // The bottom of the image is kept. For example, a 200x400 bitmap in a 100x100 view
            // scales by 0.5 and crops the top 200 rows, keeping 200 rows.
            int cropY = (int) (bmpHeight - height / scale);
            int cropHeight = bmpHeight - cropY;
            try {
                bmp = Bitmap.createBitmap(bmp, 0, cropY, bmpWidth, cropHeight, matrix, true);
            } catch (Exception e) {
            }
        }
        // Drawn unscaled at the origin, since the scaling is already in the bitmap.
        canvas.drawBitmap(bmp, 0, 0, null);
    }
}
