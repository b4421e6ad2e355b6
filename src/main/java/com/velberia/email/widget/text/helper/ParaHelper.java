/*
 * Rebuilds paragraph spans around an edited range. It widens the range to whole paragraphs,
 * removes the margin and list item spans there, and gives each paragraph a zero-width
 * LeadingMarginSpan.
 */
package com.velberia.email.widget.text.helper;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.LeadingMarginSpan;

import com.velberia.email.widget.text.span.ListItemSpan;
import com.velberia.email.widget.text.span.SpanHelper;

public class ParaHelper
{
    
    private ParaHelper()
    {
    }
    
    public static void applyParaByNChar(Editable Editable, int start, int end)
    {
        int paraStart = 0, paraEnd;
        
        // paraStart becomes the index just after the last newline before start, or 0 if there is
        // none.
        if (start > 0) {
            for (int i = start - 1; i >= 0; i--) {
                if (Editable.charAt(i) == '\n') {
                    paraStart = i + 1;
                    break;
                }
            }
        }
        paraEnd = Editable.length();
        int Editablelength = Editable.length();
        // paraEnd becomes the position just after the first newline at or after end-1. For
        // example, "ab\ncd\nef" with start=end=4 gives paraStart=3 and paraEnd=6.
        for (int i = end; i <= Editablelength; i++) {
            if (i > 1 && Editable.charAt(i - 1) == '\n') {
                paraEnd = i;
                break;
            }
        }
        
        SpanHelper.removeSpansExludeAncepsAdjacencySorted(Editable, paraStart, paraEnd,
                LeadingMarginSpan.Standard.class);
        SpanHelper.removeSpansExludeAncepsAdjacencySorted(Editable, paraStart, paraEnd,
                ListItemSpan.class);
        
        int appliedEnd = paraStart, lastPos = appliedEnd;
        // Each newline closes one paragraph, and its span runs from lastPos to just past that
        // newline, because SPAN_PARAGRAPH spans must begin and end on paragraph boundaries.
        for (int i = appliedEnd; i < paraEnd; i++) {

            if (Editable.charAt(i) == '\n') {
                Editable.setSpan(new LeadingMarginSpan.Standard(0), lastPos, i + 1,
                        Spannable.SPAN_PARAGRAPH);
                appliedEnd = lastPos = i + 1;
                continue;

            }

        }

        // if paraend is '\n'
        if (appliedEnd == paraEnd && (paraEnd > (paraStart + 1)) && (appliedEnd < Editablelength)) {
            // Spans up to the next newline after appliedEnd only when the character before it is
            // also a newline; if no newline follows, the text end is used instead.
            int end2 = Editable.toString().indexOf("\n", appliedEnd + 1);
            if (end2 < 0) {
                end2 = Editablelength;
            }
            if (Editable.charAt(end2 - 1) == '\n') {
                Editable.setSpan(new LeadingMarginSpan.Standard(0), appliedEnd, end2,
                        Spannable.SPAN_PARAGRAPH);
            }
        }

        // trailing text without a closing '\n'
        if (appliedEnd != paraEnd) {
            Editable.setSpan(new LeadingMarginSpan.Standard(0), appliedEnd, Editablelength,
                    Spannable.SPAN_PARAGRAPH);
        }

    }
}
