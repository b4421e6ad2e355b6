/*
 * A pending operation span that, when executed, turns the text range it covers into a list item.
 * List items overlapping that range are cut back to the parts outside it. A new ListSpan item is
 * then placed over the range, and the whole list is renumbered. The item joins the list already in
 * the range or a new list of the type given at construction. As a LeadingMarginSpan2 it adds no
 * margin and draws nothing.
 */
package com.velberia.email.widget.text.operatorspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import com.velberia.email.widget.text.span.ListItemSpan;
import com.velberia.email.widget.text.span.ListItemSpan.ListItemSpanBuilder;
import com.velberia.email.widget.text.span.ListSpan;
import com.velberia.email.widget.text.span.ListSpan.ListSpanBuilder;
import com.velberia.email.widget.text.span.ListType;
import com.velberia.email.widget.text.span.SpanInterval;
import com.velberia.email.widget.text.span.SpanIntervalHelper;

public class ListItemPhOpSpan extends PhOpSpan implements LeadingMarginSpan.LeadingMarginSpan2{
    private Editable mEditable;
    private ListType mListType;
    private int mNumber = -1;
    
    public ListItemPhOpSpan(Editable editable,ListType listType){
        mEditable = editable;
        mListType = listType;
    }

    public ListType getListType(){
        return mListType;
    }
    
    @Override
    public void execute() {
        SpanInterval interval = SpanIntervalHelper.getInterval(mEditable, this);
        ListSpan listSpan;
        // The first ListSpan in the range becomes the parent. Otherwise a new list of mListType is
        // built, and it is attached only if the range is non-empty.
        ListSpan[] listSpans = mEditable.getSpans(interval.start, interval.end,ListSpan.class);
        if(listSpans.length!=0)
            listSpan = listSpans[0];
        else
            listSpan = new ListSpanBuilder().setEvery(0).setListType(mListType).create();
        
        int splitPartCount = 0;
        // Each overlapping item is replaced by new items over its parts outside the range, each
        // with a restyled bullet. splitPartCount counts these parts.
        ListItemSpan[] pSpans = mEditable.getSpans(interval.start, interval.end, ListItemSpan.class);
        for (Object pSpan:pSpans) {
            SpanInterval pSpanInterval = SpanIntervalHelper.getInterval(mEditable, pSpan);
            SpanInterval[] results = SpanIntervalHelper.substract(pSpanInterval, interval);
            
            for(int i=0; i< results.length; i++){
                ListItemSpan li = new ListItemSpanBuilder().setNumber(0).setParent(listSpan).create();
                mEditable.setSpan(li, results[i].start, results[i].end, Spanned.SPAN_PARAGRAPH);
                ListHelper.applyListItemBulletStyleByPos(mEditable, li);
                splitPartCount ++;
            }
            mEditable.removeSpan(pSpan);    
        }
        
        // A non-empty range uses up this span. An empty one is removed only when at least two
        // outer parts were created.
        if(!interval.isEmpty()){
            ListItemSpan liSpan = new ListItemSpanBuilder().setNumber(0).setParent(listSpan).create();
            mEditable.setSpan(liSpan, interval.start, interval.end, Spanned.SPAN_PARAGRAPH);
            // A list that is not yet attached reports -1 as its start, which is how a newly built
            // list is detected.
            if(mEditable.getSpanStart(listSpan) == -1)
                mEditable.setSpan(listSpan, interval.start, interval.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mEditable.removeSpan(this);
        }else if(splitPartCount >= 2)
        	mEditable.removeSpan(this);
        // Renumbering runs in every case, starting from the range start.
        ListHelper.recalcList(mEditable,interval.start);
    }

	@Override
	public int getLeadingMarginLineCount() {
		// The margin applies to two lines, but it is 0 wide and nothing is drawn, so text is not
		// shifted.
		return 2;
	}

	@Override
	public int getLeadingMargin(boolean first) {
		return 0;
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
			int baseline, int bottom, CharSequence text, int start, int end,
			boolean first, Layout layout) {
		
	}
}
