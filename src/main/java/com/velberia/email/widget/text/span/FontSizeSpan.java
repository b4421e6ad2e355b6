/*
 * AbsoluteSizeSpan whose constructor passes the size straight to the base; fontSizeScale and
 * fontScaleFactor are static values shared by all callers, starting at 0 and 1.
 */
package com.velberia.email.widget.text.span;

import android.text.style.AbsoluteSizeSpan;

public class FontSizeSpan extends AbsoluteSizeSpan {
private static float fontSizeScale;
private static float fontScaleFactor = 1f;

public static void setFontSizeScale(float fontSizeScale) {
    FontSizeSpan.fontSizeScale = fontSizeScale;
}


public static float getFontSizeScale() {
    return fontSizeScale;
}

public static void setFontScaleFactor(float fontScaleFactor) {
    FontSizeSpan.fontScaleFactor = fontScaleFactor;
}

public FontSizeSpan(int size) {
super(size);

}
}
