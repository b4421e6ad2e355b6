/*
 * Tints views with a color resolved through the SkinEngine singleton: an ImageView gets a color
 * filter, while a TextView compound drawable is wrapped, tinted and returned.
 */
package com.velberia.skin.lib.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.skin.lib.engine.SkinEngine;

/**
 * 按当前皮肤颜色给控件着色的工具方法.
 * <p/>
 * 改变ImageView的图片的颜色
 * ResourceUtils.setImageViewColor(imageView, colorResId);
 * <p/>
 * 改变TextView的Drawable
 * ResourceUtils.getTextViewDrawableColor(textView, colorResId, 0);
 */
public class ResourceUtils {

    private ResourceUtils() {
        // Throwing here stops instantiation, even through reflection.
        throw new AssertionError();
    }

    public static void setImageViewColor(ImageView v, int resId) {
        v.setColorFilter(SkinEngine.getInstance().getColor(resId));
    }

    public static Drawable getTextViewDrawableColor(TextView v, int resId, int position) {
        // getCompoundDrawables returns left, top, right and bottom in that order, so position 0 is
        // the left drawable.
        Drawable modeDrawable = v.getCompoundDrawables()[position];
        Drawable temp = DrawableCompat.wrap(modeDrawable);
        ColorStateList colorStateList = ColorStateList.valueOf(SkinEngine.getInstance().getColor(resId));
        DrawableCompat.setTintList(temp, colorStateList);
        // The tinted wrapper is only returned; the caller must set it back on the TextView.
        return temp;
    }
}
