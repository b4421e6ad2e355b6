package com.velberia.ex.chips.recipientchip;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.velberia.ex.chips.RecipientEntry;

/**
 * A recipient shown as a chip: it covers the recipient's address text in the field and draws
 * the recipient's name on a rounded background in its place.
 */
public class RecipientChip extends ReplacementSpan {

    private static final int BACKGROUND_COLOR = 0xFFE0E0E0;

    private final RecipientEntry mEntry;
    private final String mLabel;
    private final int mPadding;

    public RecipientChip(RecipientEntry entry, int padding) {
        mEntry = entry;
        mPadding = padding;
        mLabel = !TextUtils.isEmpty(entry.getDisplayName()) ? entry.getDisplayName()
                : entry.getDestination();
    }

    public RecipientEntry getEntry() {
        return mEntry;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(mLabel)) + 2 * mPadding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
            int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(BACKGROUND_COLOR);
        float width = paint.measureText(mLabel) + 2 * mPadding;
        float radius = (bottom - top) / 2f;
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
        paint.setColor(color);
        canvas.drawText(mLabel, x + mPadding, y, paint);
    }
}
