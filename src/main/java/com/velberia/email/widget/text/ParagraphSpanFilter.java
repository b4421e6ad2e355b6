/*
 * An input filter that strips paragraph-level styles from inserted spanned text, so only character
 * styling reaches the destination; unspanned input passes through unchanged.
 */
package com.velberia.email.widget.text;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ParagraphStyle;

public class ParagraphSpanFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source instanceof Spanned) {
            // The spans are removed from this copy, so the caller's source keeps its own spans.
            SpannableString ss = new SpannableString(source);
            Object[] spans = ss.getSpans(start, end, ParagraphStyle.class);
            for (int i = 0; i < spans.length; i++) {
                ss.removeSpan(spans[i]);
            }
            source = ss;
        }
        return source;
    }

}
