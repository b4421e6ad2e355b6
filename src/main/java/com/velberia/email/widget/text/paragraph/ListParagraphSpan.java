/*
 * Paragraph marker that refresh turns into list structure. The covered text becomes one
 * NumberedBulletSpan tied to a ListMarginSpan, overlapping items are cut back to their parts
 * outside it, and the list is renumbered. As a LeadingMarginSpan2 it adds no margin of its own.
 */
package com.velberia.email.widget.text.paragraph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import com.velberia.email.widget.text.span.ListMarginSpan;
import com.velberia.email.widget.text.span.NumberedBulletSpan;
import com.velberia.email.widget.text.span.NumberingType;
import com.velberia.email.widget.text.span.RangeUtils;
import com.velberia.email.widget.text.span.SpanRange;

public class ListParagraphSpan extends ParagraphSpan implements LeadingMarginSpan.LeadingMarginSpan2 {

    private Editable text;
    
    private NumberingType listType;
    
    private int lineStart = -1;
    
    public ListParagraphSpan(Editable text, NumberingType listType) {
        this.text = text;
        this.listType = listType;
    }
    
    public NumberingType getListType() {
        return listType;
    }
    
    public void refresh() {
        SpanRange range = RangeUtils.rangeOf(text, this);
        ListMarginSpan[] listSpans = text.getSpans(range.start, range.end, ListMarginSpan.class);
        // Reuses the first ListMarginSpan overlapping this range. If there is none, it builds a
        // new, unattached one with indent 0 and this marker's numbering.
        ListMarginSpan listSpan = listSpans.length != 0 ? listSpans[0] : 
            new ListMarginSpan.Builder().setIndent(0).setNumbering(listType).build();
        // NumberedBulletSpan
        NumberedBulletSpan[] bullets = text.getSpans(range.start, range.end,
                NumberedBulletSpan.class);
        int unnumbered = 0;
        for (Object span : bullets) {
            // Each overlapping item keeps only its parts outside this range. Each part becomes a
            // fresh item linked to the same list and is restyled from its own text.
            SpanRange[] ranges = RangeUtils.subtract(RangeUtils.rangeOf(text, span), range);
            for (int index = 0; index < ranges.length; index++) {
                NumberedBulletSpan listItem = new NumberedBulletSpan.Builder().setNumber(0)
                        .setNumbering(listSpan).build();
                text.setSpan(listItem, ranges[index].start, ranges[index].end,
                        Editable.SPAN_PARAGRAPH);
                ParagraphUtils.initListItem(text, listItem);
                unnumbered++;
            }
            text.removeSpan(span);
        }
        if (!range.isEmpty()) {
            text.setSpan(new NumberedBulletSpan.Builder().setNumber(0)
                    .setNumbering(listSpan).build(), range.start, range.end,
                    Editable.SPAN_PARAGRAPH);
            // getSpanStart is -1 only for a list span not yet in the text, i.e. one built above.
            // SPAN_EXCLUSIVE_INCLUSIVE lets it grow with text typed at its end.
            if (text.getSpanStart(listSpan) == -1) {
                text.setSpan(listSpan, range.start, range.end, Editable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            text.removeSpan(this);
        } else if (unnumbered >= 2) {
            text.removeSpan(this);
        }
        // Runs in every branch and numbers the list found at the range start.
        ParagraphUtils.renumberList(text, range.start);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
            int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 0;
    }

    /**
     * Two lines are reported as first lines, but getLeadingMargin returns 0 for both kinds, so the
     * width stays zero.
     */
    @Override
    public int getLeadingMarginLineCount() {
        return 2;
    }
}
