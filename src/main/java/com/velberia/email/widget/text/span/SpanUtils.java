/*
 * Finds, splits, replaces and merges spans of a given class inside an Editable, the span-level
 * work behind applying a style to a range of text. Lookups go through getTrimmedSpans, which sorts
 * candidates by end and drops leading spans that end at or before the queried start; findSpanAt,
 * findSpanContaining and findFirstSpan return its first element. applySpan splits any span
 * straddling the new bounds with splitSpanAt, removes what remains inside, and attaches a fresh
 * span built through StyleSpanConverter. mergeSpans reuses applySpan to join a span with the one
 * starting where it ends, and the dump helpers render spans as text lines.
 */
package com.velberia.email.widget.text.span;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import com.velberia.email.widget.text.StyleAttributes;

import java.util.Arrays;
import java.util.Comparator;

public class SpanUtils {
    private static class SpanStartComparator<T> implements Comparator<T> {
        private Spanned spanned;

        public SpanStartComparator(Spanned sp) {
            this.spanned = sp;
        }

        @Override
        public int compare(T lhs, T rhs) {
            int l = this.spanned.getSpanStart(lhs);
            int r = this.spanned.getSpanStart(rhs);
            int gapSize = l - r;
            if (gapSize == 0) {
                l = this.spanned.getSpanEnd(lhs);
                r = this.spanned.getSpanEnd(rhs);

                gapSize = l - r;
            }

            return gapSize;
        }
    }

    private static class SpanEndComparator<T> implements Comparator<T> {
        private Spanned spanned;

        public SpanEndComparator(Spanned sp) {
            this.spanned = sp;
        }

        @Override
        public int compare(T lhs, T rhs) {
            int l = this.spanned.getSpanEnd(lhs);
            int r = this.spanned.getSpanEnd(rhs);
            int gapSize = l - r;
            if (gapSize == 0) {
                l = this.spanned.getSpanStart(lhs);
                r = this.spanned.getSpanStart(rhs);

                gapSize = l - r;
            }

            return gapSize;
        }
    }

    public static <T> void sortSpans(Spanned spanned, T[] spans) {
        Arrays.sort(spans, new SpanStartComparator(spanned));
    }

    public static int spanStart(Editable text, Object span) {
        return text.getSpanStart(span);
    }


    public static <T> T findSpanAt(Editable text, int index, Class<T> clazz) {
        return findSpanContaining(text, index, clazz);
    }

    /**
     * <p/>
     * Find a paragraph at the specific location <code>where</code>.
     * <p/>
     * The index <code>where</code> maybe is the end index of a paragraph.
     */
    public static <T extends LeadingMarginSpan> T findLeadingMarginAt(Editable text, int where, Class<T> clazz) {
        T lastSpan = null;
        // At the very end of the text, the trimmed lookup would drop a paragraph span that ends
        // exactly there, so the raw getSpans result is used instead and its first element is
        // taken.
        if (where == text.length()) {
            T[] spans = text.getSpans(where, where, clazz);
            lastSpan = spans.length == 0 ? null : spans[0];

        } else {
            lastSpan = findSpanContaining(text, where, clazz);
        }

        return lastSpan;
    }

    /**
     * Find a span which is before the current paragraph mark.
     * Returns null if no preceding paragraph found.
     */
    public static <T> T findPrecedingSpan(Editable text, Object where, Class<T> clazz) {
        // A detached where span gives -1, and one starting at 0 has nothing before it; both cases
        // return null.
        int currentParaStart = text.getSpanStart(where);
        if (currentParaStart <= 0) {
            return null;
        }

        // Queries the single position before the paragraph start and keeps only a span ending
        // exactly at that start, so a span running across the boundary is not taken as preceding.
        T[] spans = text.getSpans(currentParaStart - 1, currentParaStart - 1, clazz);
        if (spans.length == 0) {
            return null;
        }

        for (int i = 0; i < spans.length; i++) {
            if (text.getSpanEnd(spans[i]) == currentParaStart) {
                return spans[i];
            }
        }

        return null;
    }

    public static <T> T findFollowingSpan(Editable text, Object where, Class<T> clazz) {
        // Mirrors findPrecedingSpan: candidates touching the end of where must start exactly
        // there, and the first match in getSpans order wins.
        int currentParaEnd = text.getSpanEnd(where);
        T[] spans = text.getSpans(currentParaEnd, currentParaEnd, clazz);
        for (int i = 0; i < spans.length; i++) {
            if (text.getSpanStart(spans[i]) == currentParaEnd) {
                return spans[i];
            }
        }
        return null;
    }


    public static <T> T findSpanContaining(Editable text, int index, Class<T> clazz) {
        return findFirstSpan(text, index, index, clazz);
    }

    public static <T> T findFirstSpan(Editable text, int start, int end, Class<T> clazz) {
        T span = null;
        // Because the trimmed array is sorted by end, the first element is the span at the query
        // that ends earliest, with ties going to the earlier start.
        T[] spans = getTrimmedSpans(text, start, end, clazz);
        span = spans.length != 0 ? spans[0] : null;
        return span;
    }

    /**
     * <p/>
     * Remove those spans cross the range's boundaries.
     */
    public static <T> T[] getTrimmedSpans(Editable text, int start, int end, Class<T> type) {
        // Example with start and end both 5 and spans A [2,5), B [5,5) and C [4,9): sorted by end
        // the order is A, B, C. A ends at start and is skipped, B is empty at start and kept, and
        // C begins before end, so the result is B, C.
        T[] spans = text.getSpans(start, end, type);
        Arrays.sort(spans, new SpanEndComparator(text));

        int lLeft;
        int lSpanEnd;
        // The left scan skips spans that end at or before start, but it stops at an empty span
        // sitting exactly on start, so zero-length markers at the cursor survive.
        for (lLeft = 0; lLeft < spans.length && ((lSpanEnd = text.getSpanEnd(spans[lLeft])) <= start &&
                !(lSpanEnd == start && text.getSpanStart(spans[lLeft]) == lSpanEnd)); ++lLeft) {
            ;
        }

        int lRight;
        // The right scan walks back over spans that begin after end.
        for (lRight = spans.length - 1; lRight >= 0 &&
                text.getSpanStart(spans[lRight]) > end; --lRight) {
            ;
        }

        // l counts the spans cut from both sides. When it reaches the array length the cuts meet,
        // and copyOfRange(spans, 0, 0) gives an empty array of the same component type; otherwise
        // the copy runs from lLeft through lRight inclusive.
        int l = lLeft + (spans.length - 1 - lRight);
        return l >= spans.length ? Arrays.copyOfRange(spans, 0, 0) : Arrays.copyOfRange(spans, lLeft, spans.length - (spans.length - 1 - lRight));
    }

    public static Object[] removeSpans(Editable text, Object[] spans) {
        for (int i = 0; i < spans.length; i++) {
            text.removeSpan(spans[i]);
        }
        // Returns the same array it was given, now listing detached spans, so callers can reuse or
        // inspect them.
        return spans;
    }

    public static Object[] removeSpansInRange(Editable text, int start, int last, Class<?> clazz) {
        // Removes every span getSpans reports for the range, without the trimming that
        // getTrimmedSpans applies.
        Object[] spans = text.getSpans(start, last, clazz);
        return removeSpans(text, spans);
    }

    public static Object[] removeTrimmedSpans(Editable text, int start, int end, Class<?> clazz) {
        Object[] spans = getTrimmedSpans(text, start, end, clazz);
        return removeSpans(text, spans);
    }


    /**
     * Cuts the span found at where into two pieces. For a span [2,10) with where 6 and isLeft set,
     * the original becomes [2,6) with its old flags, and a new span of the same style covers
     * [6,10) with SPAN_EXCLUSIVE_INCLUSIVE. Without isLeft, the cut falls one character later.
     * Returns the new tail span, or null when no span of clazz is at where.
     */
    public static Object splitSpanAt(Editable text, int where, Class<?> clazz, boolean isLeft) {
        Object span = findSpanAt(text, where, clazz);
        if (span == null) {
            return null;
        }

        int spanStart = text.getSpanStart(span);
        int spanEnd = text.getSpanEnd(span);
        int spanFlags = text.getSpanFlags(span);

        text.removeSpan(span);
        text.setSpan(span, spanStart, isLeft ? where : where + 1, spanFlags);

        int start2 = isLeft ? where : where + 1;
        int last2 = spanEnd;
        // The tail is a new object built from the span's style, so only styles that
        // StyleSpanConverter can both read and create are reproduced.
        StyleAttributes style = StyleSpanConverter.styleFromSpan(span);
        Object anotherSpan = StyleSpanConverter.createSpan(style);
        text.setSpan(anotherSpan, start2, last2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return anotherSpan;
    }

    /**
     * Applies the given span from <code>start</code> to <code>end</code>.
     */
    public static Object applySpan(Editable text, Object source, int start, int end) {
        // Empty text, or a start at the very end, has no characters to style, so null is returned
        // without touching any spans.
        if (text.length() == 0) {
            return null;
        }

        if (start == text.length()) {
            return null;
        }
        {
            // A span of the same class that starts before start is split there, so its left part
            // keeps styling the text before the new range.
            Object leftSpan = findSpanAt(text, start, source.getClass());
            if (leftSpan != null && (text.getSpanStart(leftSpan) < start)) {
                splitSpanAt(text, start, source.getClass(), true);
            }
        }

        {
            // Likewise, a span reaching past end is split at end so its right part survives; once
            // both splits are done, the spans inside the range can be removed whole.
            Object rightSpan = findSpanAt(text, end, source.getClass());
            if (rightSpan != null && (text.getSpanEnd(rightSpan) > end)) {
                splitSpanAt(text, end, source.getClass(), true);
            }
        }

        // Clears the old spans of this class from the range before attaching the replacement, so a
        // single span covers it.
        removeSpansInRange(text, start, end, source.getClass());

        StyleAttributes nsStyle = StyleSpanConverter.styleFromSpan(source);
        // The source object itself is not attached; a new span with the same style is attached
        // instead, and that new span is returned.
        Object span = StyleSpanConverter.createSpan(nsStyle);
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * Merges two spans where the cursor at the <code>where</code> is located.
     * <p/>
     * <p/>
     * Note: if a span starts where another span left, they will be merged into one single span.
     * Both of the two spans will be removed.
     *
     * @param strict if set <code>true</code>, the two candidates must have the same attributes, or they will not be
     *               merged, otherwise they will be merged also.
     */
    public static Object mergeSpans(Editable text, int where, Class<?> clazz, boolean strict) {
        // Example: bold spans [0,4) and [4,9) with where 2. The left span is found, the right one
        // starts at 4, and applySpan replaces both with one span over [0,9) styled like the left
        // one. Returns null when nothing is at where, no span follows, or strict is set and the
        // styles differ.
        Object span = null;
        Object leftSpan = findSpanAt(text, where, clazz);
        if (leftSpan == null) {
            return span;
        }

        Object rightSpan = findFollowingSpan(text, leftSpan, clazz);
        if (rightSpan != null) {
            StyleAttributes style = StyleSpanConverter.styleFromSpan(leftSpan);
            if (strict && !StyleSpanConverter.matchesSpan(style, rightSpan)) {
                // not merge two spans if the style is not the same
            } else {
                span = applySpan(text, leftSpan, text.getSpanStart(leftSpan), text.getSpanEnd(rightSpan));
            }
        }

        return span;
    }

    public static SpannableStringBuilder dumpAllSpans(Spanned source) {
        return dumpSpans(source, 0, source.length());
    }

    public static SpannableStringBuilder dumpSpans(Spanned source, int start, int end) {
        // Each line has the form ClassName(start, end, FLAGS) for one span overlapping the range,
        // in getSpans order.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Object[] spans = source.getSpans(start, end, Object.class);
        for (Object span : spans) {
            sb.append(span.getClass().getSimpleName());
            int spanStart = source.getSpanStart(span);
            int spanEnd = source.getSpanEnd(span);

            sb.append("(");
            sb.append(String.valueOf(spanStart));
            sb.append(", ");
            sb.append(String.valueOf(spanEnd));
            sb.append(", ");
            sb.append(flagsToString(source.getSpanFlags(span)));
            sb.append(")");
            sb.append("\n");
        }

        return sb;
    }

    private static String flagsToString(int flags) {
        String s = "UNKNOWN";
        // Masks the flags and maps a fixed set of values to short labels; any other value,
        // including flags with none of the masked bits set, stays UNKNOWN.
        switch (flags & 51) {
            case 17:
                s = "MM";
                break;
            case 18:
                s = "MP";
                break;
            case 33:
                s = "PM";
                break;
            case 34:
                s = "PP";
                break;
            case 51:
                s = "PAR";
                break;
        }
        return s;
    }
}
