/*
 * StyleSpan that also skews text by -0.25 before the base style is applied, in both drawing and
 * measuring, so measured widths match what is drawn.
 */
package com.velberia.email.widget.text.span;

import android.text.TextPaint;
import android.text.style.StyleSpan;

public class FontItalicSpan extends StyleSpan {
    public FontItalicSpan(int style) {
        super(style);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTextSkewX(-0.25f);
        super.updateDrawState(tp);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.setTextSkewX(-0.25f);
        super.updateMeasureState(tp);
    }
}
