/*
 * Paragraph marker that, when applyIndent runs, turns the region it covers into one zero-margin
 * LeadingMarginSpan.Standard per line and then removes itself.
 */
package com.velberia.email.widget.text.paragraph;

import android.text.Editable;
import android.text.style.LeadingMarginSpan;

import com.velberia.email.widget.text.span.RangeUtils;
import com.velberia.email.widget.text.span.SpanRange;

public class IndentParagraphSpan extends ParagraphSpan {

    private Editable text;
    
    public IndentParagraphSpan(Editable text) {
        this.text = text;
    }
    
    /**
     * Each Standard span that overlaps this marker is cut back. The pieces that
     * RangeUtils.subtract leaves outside this range become new zero-margin spans, and the original
     * span is removed.
     */
    public void applyIndent() {
        SpanRange range = RangeUtils.rangeOf(text, this);
        LeadingMarginSpan.Standard[] leadingSpans = text.getSpans(range.start, range.end,
                LeadingMarginSpan.Standard.class);
        int unindented = 0;
        for (Object span : leadingSpans) {
            SpanRange[] ranges = RangeUtils.subtract(RangeUtils.rangeOf(text, span), range);
            for (int index = 0; index < ranges.length; index++) {
                text.setSpan(new LeadingMarginSpan.Standard(0), ranges[index].start,
                        ranges[index].end, Editable.SPAN_PARAGRAPH);
                unindented++;
            }
            text.removeSpan(span);
        }
        // Lines are split after each newline, and each newline stays in its own line. For content
        // "ab\ncd" starting at 10, the spans cover [10,13) and [13,15).
        if (!range.isEmpty()) {
            String content = text.subSequence(range.start, range.end).toString();
            int offset = 0;
            int index = -1;
            while ((index = content.indexOf('\n', offset)) != -1) {
                text.setSpan(new LeadingMarginSpan.Standard(0), offset + range.start,
                        range.start + index + 1, Editable.SPAN_PARAGRAPH);
                offset = index + 1;
            }
            // Adds the trailing line when the range does not end in a newline. The non-empty check
            // above keeps charAt in bounds.
            if (content.charAt(content.length() - 1) != '\n') {
                text.setSpan(new LeadingMarginSpan.Standard(0), offset + range.start, range.end,
                        Editable.SPAN_PARAGRAPH);
            }
            text.removeSpan(this);
        } else if (unindented >= 2) {
            // An empty marker is dropped only when the cut-back produced at least two pieces.
            text.removeSpan(this);
        }
    }
}
