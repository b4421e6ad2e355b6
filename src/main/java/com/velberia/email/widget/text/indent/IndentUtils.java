package com.velberia.email.widget.text.indent;

import android.text.Editable;
import android.text.Spannable;

import com.velberia.email.widget.text.paragraph.IndentParagraphSpan;

/**
 * Paragraph margins of the editor.
 */
public class IndentUtils {

    private IndentUtils() {
    }

    /**
     * Gives every paragraph between start and end a zero LeadingMarginSpan.Standard of its own,
     * which ParagraphUtils.insertList turns into list items.
     */
    public static void applyLeadingMargin(Editable editable, int start, int end) {
        IndentParagraphSpan span = new IndentParagraphSpan(editable);
        editable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.applyIndent();
        // applyIndent keeps the marker on an empty range
        editable.removeSpan(span);
    }
}
