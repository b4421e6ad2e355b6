/*
 * A pending operation span that, when executed, rebuilds paragraph spans over its range.
 * Zero-margin Standard spans overlapping the range are cut back to their parts outside it. The
 * range itself is then split into one Standard span per line.
 */
package com.velberia.email.widget.text.operatorspan;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import com.velberia.email.widget.text.span.SpanInterval;
import com.velberia.email.widget.text.span.SpanIntervalHelper;

public class ParPhOpSpan extends PhOpSpan{
    private Editable mEditable;
    
    public ParPhOpSpan(Editable editable){
        mEditable = editable;
    }
    
    @Override
    public void execute() {
        SpanInterval interval = SpanIntervalHelper.getInterval(mEditable, this);
        int splitPartCount = 0;
        Object[] pSpans = mEditable.getSpans(interval.start, interval.end, LeadingMarginSpan.Standard.class);
        for (Object pSpan:pSpans) {
            SpanInterval pSpanInterval = SpanIntervalHelper.getInterval(mEditable, pSpan);
            // Each overlapping paragraph is replaced by its pieces outside the range, and
            // splitPartCount counts them.
            SpanInterval[] results = SpanIntervalHelper.substract(pSpanInterval, interval);
            for(int i=0; i< results.length; i++){
                mEditable.setSpan(new LeadingMarginSpan.Standard(0), results[i].start, results[i].end, Spanned.SPAN_PARAGRAPH);
                splitPartCount ++;
            }
            mEditable.removeSpan(pSpan);    
        }
        
        if(!interval.isEmpty()){
            String str = mEditable.subSequence(interval.start, interval.end).toString();
            int k = 0;
            int j = 0;
            // Each newline ends a paragraph that includes it. For "ab\ncd" at 10 the loop sets
            // [10,13), and the code after it adds [13,15).
            while (true) {
                j = str.indexOf('\n', k);
                if (j != -1) {
                    mEditable.setSpan(new LeadingMarginSpan.Standard(0), interval.start + k, interval.start + j + 1, Spanned.SPAN_PARAGRAPH);
                    k = j + 1;
                } else {
                    break;
                }
            }
            // Text ending in a newline has no trailing part, so no extra span is added.
            char lastChar = str.charAt(str.length() -1);
            boolean addedPhOpSpanToInterval = lastChar != '\n';
            if (addedPhOpSpanToInterval)
                mEditable.setSpan(new LeadingMarginSpan.Standard(0), interval.start + k, interval.end, Spanned.SPAN_PARAGRAPH);
            mEditable.removeSpan(this);
        }else if(splitPartCount >= 2)
            mEditable.removeSpan(this);
    }
}
