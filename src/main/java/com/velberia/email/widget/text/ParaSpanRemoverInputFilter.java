/*
 * Input filter that strips paragraph-level spans from inserted text, so new content keeps only its
 * character styling.
 */
package com.velberia.email.widget.text;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ParagraphStyle;

public class ParaSpanRemoverInputFilter implements InputFilter
{

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // Plain text has no spans and is returned unchanged; spanned input is copied first, so the
        // caller's object keeps its own spans.
        if (source instanceof Spanned) {
            SpannableString ss = new SpannableString(source);
            Object[] paraSpans = ss.getSpans(start, end, ParagraphStyle.class);

            for (int i = 0; i < paraSpans.length; ++i) {
                ss.removeSpan(paraSpans[i]);
            }

            source = ss;
        }

        return source;
    }

}
