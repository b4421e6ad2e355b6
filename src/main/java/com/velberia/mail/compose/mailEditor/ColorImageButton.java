/*
 * Draws a selection frame behind the icon while the view is selected or pressed, and otherwise
 * uses plain ImageView drawing. The constructor reads the icon resource from the android:src
 * attribute and fixes the frame to one drawable. In the highlighted state, onDraw decodes both
 * bitmaps on every draw, centres each in the view, paints the frame and then the icon, and frees
 * both.
 */
package com.velberia.mail.compose.mailEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velberia.email.R;

/**
 * 选中或按下时在背景框上绘制图标的按钮
 */
public class ColorImageButton extends ImageView {
    /**默认图标资源ID*/
    private int mImageResId = 0;
    /**选中状态背景图资源ID*/
    private int mBackgroundResId = 0;
    public ColorImageButton(Context context) {
        this(context, null);
    }

    public ColorImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ColorImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            String sdef = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "src");
            if (sdef != null) {
                // android:src arrives either as a bare number or as a number prefixed with "@".
                // Only these forms are parsed as a resource ID. Any other form leaves mImageResId
                // at 0, which turns off the highlighted drawing.
                if (sdef.matches("^[0-9]+$") || sdef.replace("@", "").matches("^[0-9]+$")) {
                    mImageResId = Integer.parseInt(sdef.replace("@", ""));
                }
            }
            // This is set only when attributes exist, so a view built in code without attrs never
            // draws the frame.
            mBackgroundResId = R.drawable.compose_fontcolor_selectedbox;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean isChecked = isSelected() || isPressed();
        if ((isChecked) && (mImageResId > 0) && (mBackgroundResId > 0)) {
            Bitmap bm = null;
            Bitmap bgBitmap = null;
            if (bm == null) {
                bm = BitmapFactory.decodeResource(getResources(), mImageResId);
            }
            if (bgBitmap == null) {
                bgBitmap = BitmapFactory.decodeResource(getResources(), mBackgroundResId);
            }
            //计算
            if (bm != null && bgBitmap != null) {
                float bgx = (getWidth() - bgBitmap.getWidth()) / 2.0f;
                float bgy = (getHeight() - bgBitmap.getHeight()) / 2.0f;
                // Each bitmap is centred on its own: a view 48 px wide with a 32 px bitmap gives x
                // = (48 - 32) / 2 = 8.
                float x = (getWidth() - bm.getWidth()) / 2.0f;
                float y = (getHeight() - bm.getHeight()) / 2.0f;
                canvas.drawBitmap(bgBitmap, bgx, bgy, null);
                canvas.drawBitmap(bm, x, y, null);
            }
            // The bitmaps are decoded for each draw and recycled right after it, so none is held
            // between frames.
            if (bm != null) {
                bm.recycle();
            }
            if (bgBitmap != null) {
                bgBitmap.recycle();
            }
        } else {
            super.onDraw(canvas);
        }
    }
}
