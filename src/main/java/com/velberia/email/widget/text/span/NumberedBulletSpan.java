/*
 * Leading-margin span that draws a list item's marker, the number followed by a period or a bullet
 * when the number is -1, and sizes the margin to the number's digit count. Measuring uses a static
 * shared Paint that setSharedPaint must supply before getLeadingMargin runs, while drawing uses
 * the Paint the layout passes in. Both paths save the paint's style, colour, fake bold, skew and
 * size, apply this span's colour, size, bold and italic, and restore them afterwards. The measured
 * width is cached until a setter marks it dirty.
 */
package com.velberia.email.widget.text.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class NumberedBulletSpan implements LeadingMarginSpan {
    /**
     * Measuring the first n chars of these ten X's gives the width used for an n-digit number.
     */
    private static final String sampleText;
    /**
     * Static, so every span measures with the same Paint.
     */
    private static Paint sharedPaint;

    static {
        sampleText = "XXXXXXXXXX";
    }

    private int number;
    private int color = Color.BLACK;
    private float textSize = 0;
    private boolean italic = false;
    private boolean bold = false;
    private float textWidth;
    /**
     * Starts true so the first getLeadingMargin call measures.
     */
    private boolean dirty = true;
    private boolean underline = false;

    private NumberedBulletSpan() {}

    public static void setSharedPaint(Paint paint) {
        sharedPaint = paint;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Changing the number sets dirty, as a colour, size, bold or italic change does, so the
     * margin is measured again.
     */
    public void setNumber(int number) {
        this.number = number;
        dirty = true;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        // Colour, size, italic and bold setters mark dirty only when the value actually changes,
        // so repeated equal calls keep the cached width.
        if (this.color != color) {
            this.color = color;
            dirty = true;
        }
    }

    public void setTextSize(float textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
            dirty = true;
        }
    }

    public void setUnderline(boolean underline) {
        // Leaves dirty unchanged, since the measured width does not depend on underline.
        this.underline = underline;
    }

    public boolean isUnderline() {
        return underline;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setItalic(boolean italic) {
        if (this.italic != italic) {
            this.italic = italic;
            dirty = true;
        }
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        if (this.bold != bold) {
            this.bold = bold;
            dirty = true;
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        if (dirty) {
            // The state is captured before applying this span's style so the shared paint is
            // returned unchanged to other users.
            PaintState ps = new PaintState(sharedPaint).capture();
            applyPaint(sharedPaint);

            // Negative numbers, such as the -1 bullet, measure one character. 42 measures 2 and
            // 12345 measures 5; from 1000000000 up, all ten are measured.
            if (number < 0) {
                textWidth = sharedPaint.measureText(sampleText, 0, 1);
            } else if (number >= 0 && number < 10) {
                textWidth = sharedPaint.measureText(sampleText, 0, 1);
            } else if (number >= 10 && number < 100) {
                textWidth = sharedPaint.measureText(sampleText, 0, 2);
            } else if (number >= 100 && number < 1000) {
                textWidth = sharedPaint.measureText(sampleText, 0, 3);
            } else if (number >= 1000 && number < 10000) {
                textWidth = sharedPaint.measureText(sampleText, 0, 4);
            } else if (number >= 10000 && number < 100000) {
                textWidth = sharedPaint.measureText(sampleText, 0, 5);
            } else if (number >= 100000 && number < 1000000) {
                textWidth = sharedPaint.measureText(sampleText, 0, 6);
            } else if (number >= 1000000 && number < 10000000) {
                textWidth = sharedPaint.measureText(sampleText, 0, 7);
            } else if (number >= 10000000 && number < 100000000) {
                textWidth = sharedPaint.measureText(sampleText, 0, 8);
            } else if (number >= 100000000 && number < 1000000000) {
                textWidth = sharedPaint.measureText(sampleText, 0, 9);
            } else {
                textWidth = sharedPaint.measureText(sampleText, 0, sampleText.length());
            }

            restorePaint(ps);
            dirty = false;
        }

        // The width is truncated and 15 px added as a gap: a measured 21.7 gives a margin of 36.
        return (int) textWidth + 15;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        Spanned spanned = (Spanned) text;
        int st = spanned.getSpanStart(this);

        // Draws only on the line where the span starts, so wrapped lines of the item keep the
        // margin but show no marker.
        if (st == start) {
            PaintState ps = new PaintState(p).capture();
            applyPaint(p);

            String s;
            // Number 3 draws "3." and -1 draws the bullet; any other negative, such as -2, draws
            // as "-2.".
            if (number != -1) {
                s = String.valueOf(number) + ".";
            } else {
                s = "\u2022";
            }

            // Drawn at x + dir, one pixel into the margin in the paragraph's direction.
            c.drawText(s, x + dir, baseline, p);
            restorePaint(ps);
        }
    }

    private void restorePaint(PaintState state) {
        Paint p = state.getPaint();
        p.setStyle(state.getStyle());
        p.setColor(state.getColor());
        p.setFakeBoldText(state.isFakeBold());
        p.setTextSkewX(state.getTextSkewX());
        p.setTextSize(state.getTextSize());
    }

    private void applyPaint(Paint p) {
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        // A textSize of 0 keeps the paint's current size.
        if(textSize != 0){
            p.setTextSize(textSize);
        }
        p.setFakeBoldText(bold);
        if (italic) {
            p.setTextSkewX(-0.25f);
        }
    }

    private static class PaintState {
        private Paint paint;
        private Paint.Style style;
        private int color;
        private boolean fakeBold;
        private float textSize;
        private float textSkewX;


        public PaintState(Paint p) {
            paint = p;
        }

        public Paint getPaint() {
            return paint;
        }

        public Paint.Style getStyle() {
            return style;
        }

        public int getColor() {
            return color;
        }

        public boolean isFakeBold() {
            return fakeBold;
        }

        public float getTextSize() {
            return textSize;
        }

        public float getTextSkewX() {
            return textSkewX;
        }

        /**
         * Returns this so construction and capture can be chained.
         */
        public PaintState capture() {
            style = paint.getStyle();
            color = paint.getColor();
            fakeBold = paint.isFakeBoldText();
            textSize = paint.getTextSize();
            textSkewX = paint.getTextSkewX();
            return this;
        }
    }

    public static class Builder {
        private ListMarginSpan numbering;
        private NumberedBulletSpan span;
        private int number = -1;

        public Builder setNumbering(ListMarginSpan numbering) {
            this.numbering = numbering;
            return this;
        }

        public Builder setNumber(int number) {
            this.number = number;
            return this;
        }

        public NumberedBulletSpan build() {
            span = new NumberedBulletSpan();

            // With no list span or an UNNUMBERED one the number is forced to -1, so a bullet is
            // drawn; NUMBERED with setNumber(4) draws "4.", but without setNumber the default -1
            // still gives a bullet.
            if (numbering == null || numbering.getNumbering().equals(NumberingType.UNNUMBERED)) {
                span.number = -1;
            } else {
                span.number = number;
            }

            return span;
        }
    }
}
