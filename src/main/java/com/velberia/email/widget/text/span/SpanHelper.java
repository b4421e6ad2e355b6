/*
 * Static helpers that find, split, re-style and merge spans on an Android Editable, plus a text
 * dump of span layout for debugging. Most lookups go through getSpansExludeAncepsAdjacencySorted,
 * which sorts Editable.getSpans results by end and trims spans lying outside the range; getSpan,
 * getPara, split and the merges pick from it. applySpan runs split, then removeSpans, then setSpan
 * of a freshly built span, and the merge methods reuse applySpan over the joined range.
 */
package com.velberia.email.widget.text.span;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import com.velberia.email.widget.text.IStyleable;
import com.velberia.email.widget.text.Style;

import java.util.Arrays;
import java.util.Comparator;

public class SpanHelper {
	private SpanHelper() { }
	
	/**
	 * Spanned.getSpanStart yields -1 when the span is not attached.
	 */
	public static int getSpanIndex(Editable editable, Object span) {
		return editable.getSpanStart(span);
	}
	
	/**
	 * Returns the overlapping span with the smallest start, ties going to the smaller end, or
	 * null; sorting only reorders the returned array.
	 */
	public static <T> T getFirstSpan(Editable editable, int start, int end, Class<T> type) {
    T[] spans = getSpans(editable, start, end, type);
    T firstSpan = null;
    if (spans.length == 0) {
    	firstSpan = null;
    }
    else {
    	sortSpansAscByStart(editable, spans);
    	firstSpan = spans[0];
    }
		return firstSpan;
	}

	/**
	 * Descending sort puts the latest start first, ties to the larger end; e.g. [1,4] and [3,9]
	 * give [3,9].
	 */
	public static <T> T getLastSpan(Editable editable, int start, int end, Class<T> type) {
    T[] spans = getSpans(editable, start, end, type);
    T lastSpan = null;
    if (spans.length == 0) {
    	lastSpan = null;
    }
    else {
    	sortSpansDscByStart(editable, spans);
    	lastSpan = spans[0];
    }
		return lastSpan;
	}

	public static <T> T[] getSpans(Editable editable, int start, int end, Class<T> type) {
		return editable.getSpans(start, end, type);
	}
	
	public static <T> void sortSpansAscByStart(Spanned editable, T[] spans) {
	   Arrays.sort(spans, new SpanComparatorByStartAsc<T>(editable));
	}
	
	public static <T> void sortSpansDscByStart(Spanned editable, T[] spans) {
	   Arrays.sort(spans, new SpanComparatorByStartDsc<T>(editable));
	}
	
	public static <T> void sortSpansAscByEnd(Spanned editable, T[] spans) {
	   Arrays.sort(spans, new SpanComparatorByEndAsc<T>(editable));
	}
	
	public static <T> void sortSpansDscByEnd(Spanned editable, T[] spans) {
	   Arrays.sort(spans, new SpanComparatorByEndDsc<T>(editable));
	}
	
	/**
	 * Returns the kept span with the smallest end, so an empty span sitting exactly at offset wins
	 * over spans running past it.
	 */
	public static <T> T getSpan(Editable editable, int offset, Class<T> type) {
		return getFirstSpanExludeAncepsAdjacencySorted(editable, offset, type);
	}
	
	public static <T extends LeadingMarginSpan> T getPara(Editable editable, int offset, Class<T> type) {
		T result;
		// At text end the filtered lookup would drop a non-empty span ending at offset, which is
		// where the last paragraph ends; e.g. length 10 and a paragraph on [4,10]: the filtered
		// call returns null, raw getSpans returns the paragraph.
		if (offset == editable.length())
		{
			T[] spans = editable.getSpans(offset, offset, type);
			result = spans.length == 0 ? null : spans[0];
		}
		else
		{
			result = getFirstSpanExludeAncepsAdjacencySorted(editable, offset, type);
		}
		return result;
	}
	
	public static <T> T getFirstSpanExludeAncepsAdjacencySorted(Editable editable, int offset, Class<T> type) {
		return getFirstSpanExludeAncepsAdjacencySorted(editable, offset, offset, type);
	}
	
	public static <T> T getFirstSpanExludeAncepsAdjacencySorted(Editable editable, int start, int end, Class<T> type) {
		T result;
		T[] spans = getSpansExludeAncepsAdjacencySorted(editable, start, end, type);
		result = spans.length == 0 ? null : spans[0];
		return result;
	}
	
	public static <T> T getLastSpanExludeAncepsAdjacencySorted(Editable editable, int offset, Class<T> type) {
		return getLastSpanExludeAncepsAdjacencySorted(editable, offset, offset, type);
	}
	
	public static <T> T getLastSpanExludeAncepsAdjacencySorted(Editable editable, int start, int end, Class<T> type) {
		T result;
		T[] spans = getSpansExludeAncepsAdjacencySorted(editable, start, end, type);
		result = spans.length == 0 ? null : spans[spans.length - 1];
		return result;
	}
	
	/*
	 * Returns the spans touching range [start, end], sorted ascending by end. Non-empty spans
	 * that only end exactly at start, and spans that begin after end, are left out.
	 */
	public static <T> T[] getSpansExludeAncepsAdjacencySorted(Editable editable, int offset, Class<T> type) {
		return getSpansExludeAncepsAdjacencySorted(editable, offset, offset, type);
	}
	
  public static <T> T[] getSpansExludeAncepsAdjacencySorted(Editable editable, int start, int end, Class<T> type) {
    // For an empty range getSpans also returns non-empty spans that merely end at it; the two
    // loops below trim such spans from the sorted array's ends.
    T[] spans = editable.getSpans(start, end, type);
		// End order with start as tie-break puts spans ending at start first and an empty span at
		// start last among them, so the left loop can stop at the first span to keep.
		Arrays.sort(spans, new SpanComparatorByEndAsc<T>(editable));
    int removeCountLeft = 0;
    for (int i = 0; i < spans.length; ++i)
    {
    	int curSpanEnd = editable.getSpanEnd(spans[i]);
    	// Trace for offset 5 with A[2,5], B[5,5], D[3,8], C[5,9]: sorted A, B, D, C; A ends at 5
    	// but is non-empty and is dropped; B is empty at 5, so the loop stops.
    	if (curSpanEnd > start || curSpanEnd == start && editable.getSpanStart(spans[i]) == curSpanEnd)
			{
				break;
			}
			++removeCountLeft;
	  }
    int removeCountRight = 0;
    for (int i = spans.length - 1; i >= 0; --i)
    {
    	// Drops trailing spans starting after end; C starts at 5, not after it, so the trace keeps
    	// B, D, C.
    	if(editable.getSpanStart(spans[i]) > end)
			{
				++removeCountRight;
				continue;
			}
			break;
    }
    // When nothing is kept, copyOfRange(spans, 0, 0) still gives an empty array of the span type,
    // not null.
    T[] result = removeCountLeft + removeCountRight >= spans.length ? Arrays.copyOfRange(spans, 0, 0) : Arrays.copyOfRange(spans, removeCountLeft, spans.length - removeCountRight);
    return result;
  }
  
  public static Object getPrevAdjacencySpan(Editable editable, Object curSpan, IStyleable.StyleType type) {
  	return getPrevAdjacencySpan(editable, curSpan, SpanBuilder.getSpanClassType(type));
  }
  
  public static <T> T getPrevAdjacencySpan(Editable editable, Object curSpan, Class<T> type) {
  	T result = null;
  	int spanStart = editable.getSpanStart(curSpan);
  	// Offset 0 has nothing before it and a detached span reports -1; both give null.
  	if (spanStart <= 0) {
  		result = null;
  	}
  	else {
  		// Queries the character before the span and accepts only a span ending exactly at
  		// spanStart, the first in getSpans order; curSpan [6,9] takes [2,6] but not an overlapping
  		// [2,7].
  		T[] prevListSpans = editable.getSpans(spanStart - 1, spanStart - 1, type);
  		if (prevListSpans.length == 0) {
  			result = null;
  		}
  		else {
    		for (int i = 0; i < prevListSpans.length; ++i) {
    			T prevSpan = prevListSpans[i];
    			if (editable.getSpanEnd(prevSpan) == spanStart) {
    				result = prevSpan;
    				break;
    			}
    		}
  		}
  	}
  	return result;
  }
  
  public static Object getNextAdjacencySpan(Editable editable, Object curSpan, IStyleable.StyleType type) {
  	return getNextAdjacencySpan(editable, curSpan, SpanBuilder.getSpanClassType(type));
  }
  
  /**
   * Accepts the first span, in getSpans order, starting exactly at spanEnd; curSpan [2,6] pairs
   * with [6,9] but not with [5,9].
   */
  public static <T> T getNextAdjacencySpan(Editable editable, Object curSpan, Class<T> type) {
  	T result = null;
  	int spanEnd = editable.getSpanEnd(curSpan);
		T[] nextListSpans = editable.getSpans(spanEnd, spanEnd, type);
		for (int i = 0; i < nextListSpans.length; ++i) {
			T nextSpan = nextListSpans[i];
			if (editable.getSpanStart(nextSpan) == spanEnd) {
				result = nextSpan;
				break;
			}
		}
  	return result;
  }
  
	/**
	 * Returns the same array so callers can see what was detached; the Editable no longer reports
	 * offsets for these spans.
	 */
	public static Object[] removeSpans(Editable editable, Object[] spans) {
		for (Object span : spans) {
			editable.removeSpan(span);
		}
		return spans;
	}
	
  public static Object[] removeSpans(Editable editable, int start, int end, Class<?> type) {
		Object[] spans = editable.getSpans(start, end, type);
		return removeSpans(editable, spans);
	}
  
  public static Object[] removeSpansExludeAncepsAdjacencySorted(Editable editable, int start, int end, Class<?> type) {
  	Object[] spans = getSpansExludeAncepsAdjacencySorted(editable, start, end, type);
  	return removeSpans(editable, spans);
  }

  /**
   * Cuts the span getSpan finds at offset: the original object is re-set on [originStart, cut]
   * with its old flags, and a new span of the same style covers [cut, originEnd]. The cut is
   * offset when isSplittedLaggest is true, else offset + 1; [2,10] at 5 gives [2,5] and [5,10], or
   * [2,6] and [6,10]. Returns the new span, or null if none is found.
   */
  public static Object split(Editable editable, int offset, Class<?> type, boolean isSplittedLaggest) {
  	Object originSpan = getSpan(editable, offset, type);
  	Object newSplittedSpan = null;
  	int newSplittedStart;
  	if (originSpan == null) {
  		newSplittedSpan = null;
  	}
  	else {
  		int originStart = editable.getSpanStart(originSpan);
	  	int originEnd = editable.getSpanEnd(originSpan);
	  	int originFlags = editable.getSpanFlags(originSpan);
	  	// Start, end and flags are read first because a detached span reports -1 offsets and 0
	  	// flags.
	  	editable.removeSpan(originSpan);
	  	editable.setSpan(originSpan, originStart, isSplittedLaggest ? offset : offset + 1, originFlags);
	  	newSplittedStart = isSplittedLaggest ? offset : offset + 1;
	  	Style originStyle = SpanBuilder.getStyle(originSpan);
	  	newSplittedSpan = SpanBuilder.build(originStyle);
	  	editable.setSpan(newSplittedSpan, newSplittedStart, originEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
  	}
  	return newSplittedSpan;
  }
  
  // Replaces spans of the same class within [start, end] by a new span with the given span's style,
  // splitting spans that cross the range boundaries.
  public static Object applySpan(Editable editable, Object originSpan, int start, int end) {
  	Object resultSpan = null;
  	int length = editable.length();
  	// An empty text, or start at its end, leaves the text untouched and returns null.
  	if (length == 0 || start == length) {
  		resultSpan = null;
  	}
  	else {
	  	Class<?> type = originSpan.getClass();
	  	
	  	{
		  	// split at start
		  	Object startAffectedSpan = getSpan(editable, start, type);
		  	// Only a span beginning before start is cut; e.g. bold [0,10] with range [3,6] becomes
		  	// [0,3] and [3,10].
		  	if (startAffectedSpan != null &&
		  			editable.getSpanStart(startAffectedSpan) < start) {
		  		split(editable, start, type, true);
		  	}
		  	
		  	// split at end
		  	Object endAffectedSpan = getSpan(editable, end, type);
		  	// This lookup runs after the start split and sees its result: [3,10] runs past 6 and
		  	// becomes [3,6] and [6,10].
		  	if (endAffectedSpan != null &&
		  			editable.getSpanEnd(endAffectedSpan) > end) {
		  		split(editable, end, type, true);
		  	}
	  	}
	  	
	  	{
	  		// For a non-empty range getSpans skips non-empty spans that only touch its ends, so
	  		// [0,3] and [6,10] survive while [3,6] goes.
	  		removeSpans(editable, start, end, type);
	  	}

	  	{
	    	// A new object with originSpan's style is attached, not originSpan itself; callers
	    	// must use the returned span, here on [3,6].
	    	resultSpan = SpanBuilder.build(SpanBuilder.getStyle(originSpan));
	  		editable.setSpan(resultSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	  	}
  	}	  	
  	return resultSpan;
  }
  
  /**
   * Re-applies the current span's style over [prev start, current end], so the merged span takes
   * the current style; with onlyMergeIfSameType the merge needs SpanBuilder to report matching
   * type and arguments. E.g. [0,4] and [4,9] at offset 6 become one new span on [0,9]; null when
   * nothing merges.
   */
  public static Object mergePrev(Editable editable, int offset, Class<?> type, boolean onlyMergeIfSameType) {
  	Object current = getSpan(editable, offset, type);
  	Object mergedSpan = null;
  	if (current == null) {
  		mergedSpan = null;
  	}
  	else {
  		Object prev = getPrevAdjacencySpan(editable, current, type);
  		if (prev != null) {
  			Style curStyle = SpanBuilder.getStyle(current);
  			if (!onlyMergeIfSameType || SpanBuilder.isStyleTypeAndArgumentsMatched(curStyle, prev)) {
    		  mergedSpan = applySpan(editable, current, editable.getSpanStart(prev), editable.getSpanEnd(current));
    		}
    	}
  	}
  	return mergedSpan;
  }
  
  /**
   * Mirror of mergePrev over [current start, next end]; [0,4] at offset 2 with [4,9] also yields
   * [0,9].
   */
  public static Object mergeNext(Editable editable, int offset, Class<?> type, boolean onlyMergeIfSameType) {
  	Object current = getSpan(editable, offset, type);
  	Object mergedSpan = null;
  	if (current == null) {
  		mergedSpan = null;
  	}
  	else {
  		Object next = getNextAdjacencySpan(editable, current, type);
  		if (next != null) {
  			Style curStyle = SpanBuilder.getStyle(current);
  			if (!onlyMergeIfSameType || SpanBuilder.isStyleTypeAndArgumentsMatched(curStyle, next)) {
    		  mergedSpan = applySpan(editable, current, editable.getSpanStart(current), editable.getSpanEnd(next));
    		}
    	}
  	}
  	return mergedSpan;
  }
  
  public static Object mergeAnceps(Editable editable, int offset, Class<?> type, boolean onlyMergeIfSameType) {
  	Object current = getSpan(editable, offset, type);
  	Object mergedSpan = null;
  	if (current == null) {
  		mergedSpan = null;
  	}
  	else {
  		// mergeNext looks up the span at offset again and sees mergePrev's result: when styles
  		// allow, [0,3], [3,6], [6,9] at offset 4 become [0,6], then [0,9].
  		Object prevMergedSpan = mergePrev(editable, offset, type, onlyMergeIfSameType);
    	Object nextMergedSpan = mergeNext(editable, offset, type, onlyMergeIfSameType);
    	// When both merges happened, next's result is returned, since it replaces prev's.
    	mergedSpan = nextMergedSpan != null ? nextMergedSpan : prevMergedSpan;
  	}
  	return mergedSpan;
  }
  
  public static SpannableStringBuilder debugGetStructureDescription(Spanned spannable) {
  	return debugGetStructureDescription(spannable, 0, spannable.length());
  }
  
  /**
   * One line per span of any type touching the range, as SimpleName(start, end, FLAGS), in
   * getSpans order; it only reads.
   */
  public static SpannableStringBuilder debugGetStructureDescription(Spanned spannable, int start, int end) {
  	SpannableStringBuilder result = new SpannableStringBuilder();
  	Object[] spans = spannable.getSpans(start, end, Object.class);
  	for (Object span : spans) {
  		result.append(span.getClass().getSimpleName());
  		int spanStart = spannable.getSpanStart(span);
  		result.append("(");
  		result.append(String.valueOf(spanStart));
  		result.append(", ");
  		int spanEnd = spannable.getSpanEnd(span);
  		result.append(String.valueOf(spanEnd));
  		result.append(", ");
  		int spanFlags = spannable.getSpanFlags(span);
  		result.append(debugSpanFlagsToString(spanFlags));
  		result.append(")");
  		result.append("\n");
  	}
  	return result;
  }
  
  private static String debugSpanFlagsToString(int spanFlags) {
    String str = null;
    // Bits outside the mask don't affect the label; combinations not listed give UNKNOWN.
    int spanType = spanFlags & 0x00000033;
    switch (spanType) {
    case 51:
      str = "PAR";
      break;
    case 18:
      str = "MP";
      break;
    case 17:
      str = "MM";
      break;
    case 33:
      str = "PM";
      break;
    case 34:
      str = "PP";
      break;
    default:
      str = "UNKNOWN";
    }
    return str;
  }
	
	/**
	 * Offsets are text positions or -1, so the subtractions in these comparators cannot overflow.
	 */
	private static class SpanComparatorByStartAsc<T> implements Comparator<T> {
		private Spanned mSpanned;
		
		public SpanComparatorByStartAsc(Spanned spanned) {
			mSpanned = spanned;
		}
		
		@Override
		public int compare(T lhs, T rhs) {
			int lStart = mSpanned.getSpanStart(lhs);
			int rStart = mSpanned.getSpanStart(rhs);
			int diff = lStart - rStart;
			if (diff == 0) {
				int lEnd = mSpanned.getSpanEnd(lhs);
				int rEnd = mSpanned.getSpanEnd(rhs);
				diff = lEnd - rEnd;
			}
			return diff;
		}
	};
	
	private static class SpanComparatorByStartDsc<T> implements Comparator<T> {
		private Spanned mSpanned;
		
		public SpanComparatorByStartDsc(Spanned spanned) {
			mSpanned = spanned;
		}
		
		@Override
		public int compare(T lhs, T rhs) {
			int lStart = mSpanned.getSpanStart(lhs);
			int rStart = mSpanned.getSpanStart(rhs);
			int diff = rStart - lStart;
			if (diff == 0) {
				int lEnd = mSpanned.getSpanEnd(lhs);
				int rEnd = mSpanned.getSpanEnd(rhs);
				diff = rEnd - lEnd;
			}
			return diff;
		}
	};
	
	/**
	 * Ascending end, then start: the order the adjacency-filtered lookup relies on to trim from
	 * both ends.
	 */
	private static class SpanComparatorByEndAsc<T> implements Comparator<T> {
		private Spanned mSpanned;
		
		public SpanComparatorByEndAsc(Spanned spanned) {
			mSpanned = spanned;
		}
		
		@Override
		public int compare(T lhs, T rhs) {
			int lEnd = mSpanned.getSpanEnd(lhs);
			int rEnd = mSpanned.getSpanEnd(rhs);
			int diff = lEnd - rEnd;
			if (diff == 0) {
				int lStart = mSpanned.getSpanStart(lhs);
				int rStart = mSpanned.getSpanStart(rhs);
				diff = lStart - rStart;
			}
			return diff;
		}
	};
	
	private static class SpanComparatorByEndDsc<T> implements Comparator<T> {
		private Spanned mSpanned;
		
		public SpanComparatorByEndDsc(Spanned spanned) {
			mSpanned = spanned;
		}
		
		@Override
		public int compare(T lhs, T rhs) {
			int lEnd = mSpanned.getSpanEnd(lhs);
			int rEnd = mSpanned.getSpanEnd(rhs);
			int diff = rEnd - lEnd;
			if (diff == 0) {
				int lStart = mSpanned.getSpanStart(lhs);
				int rStart = mSpanned.getSpanStart(rhs);
				diff = rStart - lStart;
			}
			return diff;
		}
	};
}
