/*
 * Classifies how two half-open character ranges sit relative to each other and, from that
 * relation, cuts one range out of another or merges the two. rangeOf reads a span's bounds from an
 * Editable into a SpanRange, and relationOf compares an anchor range against a second one.
 * subtract and intersect both call relationOf first and then switch on its result, so a change to
 * the relation rules changes both. Results are new SpanRange arrays built from the bounds, never
 * the argument objects themselves.
 */
package com.velberia.email.widget.text.span;

import android.text.Editable;

import com.velberia.email.widget.text.span.SpanRange.RangeRelation;

public class RangeUtils {
    /**
     * Bounds come straight from getSpanStart and getSpanEnd, so a span not attached to editable
     * gives -1 on both sides, which relationOf reports as UNKNOWN when this range is its second
     * argument.
     */
    public static SpanRange rangeOf(Editable editable, Object span) {
        int left = editable.getSpanStart(span);
        int right = editable.getSpanEnd(span);
        return new SpanRange(left, right);
    }

    /**
     * <p/>
     * Judges the relation of two ranges.
     *
     * @param range        the anchor range
     * @param anotherRange the range to judge
     */
    public static RangeRelation relationOf(SpanRange range, SpanRange anotherRange) {
        // Relation names describe the anchor: CONTAINING means range covers anotherRange, BELONGTO
        // means range lies inside it, and LEFT_INTERSECTION means anotherRange overlaps the
        // anchor's left part. Validity is checked on anotherRange alone.
        RangeRelation relation = null;
        boolean isValidRange = anotherRange.isValid();
        if (!isValidRange) {
            relation = RangeRelation.UNKNOWN;
        } else {
            // Same start, so the ends decide. For [2,6) against [2,2) the second range is empty,
            // so the result is LEFT_ADJACENCY rather than CONTAINING.
            if (range.start == anotherRange.start) {
                if (range.end == anotherRange.end) {
                    relation = RangeRelation.EQUAL;
                } else if (range.end > anotherRange.end) {
                    if (anotherRange.isEmpty()) {
                        relation = RangeRelation.LEFT_ADJACENCY;
                    } else {
                        relation = RangeRelation.CONTAINING;
                    }
                } else if (range.end < anotherRange.end) {
                    relation = RangeRelation.BELONGTO;
                }
            } else if (range.start > anotherRange.start) {
                // Anchor starts later. With range [3,8) and anotherRange [1,5), end 8 > 5 and
                // start 3 < 5, giving LEFT_INTERSECTION; with [5,8) and [1,5) the start meets the
                // other end, giving LEFT_ADJACENCY.
                if (range.end == anotherRange.end) {
                    relation = RangeRelation.BELONGTO;
                } else if (range.end > anotherRange.end) {
                    if (range.start == anotherRange.end) {
                        relation = RangeRelation.LEFT_ADJACENCY;
                    } else if (range.start < anotherRange.end) {
                        relation = RangeRelation.LEFT_INTERSECTION;
                    } else if (range.start > anotherRange.end) {
                        relation = RangeRelation.NONE_INTERSECTION;
                    }
                } else if (range.end < anotherRange.end) {
                    relation = RangeRelation.BELONGTO;
                }
            } else if (range.start < anotherRange.start) {
                // Anchor starts earlier, mirroring the case above: [1,4) against [4,9) is
                // RIGHT_ADJACENCY, [1,6) against [4,9) is RIGHT_INTERSECTION, and an empty
                // anotherRange on the anchor's end, as in [1,4) and [4,4), is also
                // RIGHT_ADJACENCY.
                if (range.end == anotherRange.end) {
                    relation = anotherRange.isEmpty() ? RangeRelation.RIGHT_ADJACENCY : RangeRelation.CONTAINING;
                } else if (range.end > anotherRange.end) {
                    relation = RangeRelation.CONTAINING;
                } else if (range.end < anotherRange.end) {
                    if (range.end == anotherRange.start) {
                        relation = RangeRelation.RIGHT_ADJACENCY;
                    } else if (range.end < anotherRange.start) {
                        relation = RangeRelation.NONE_INTERSECTION;
                    } else if (range.end > anotherRange.start) {
                        relation = RangeRelation.RIGHT_INTERSECTION;
                    }
                }
            }
        }

        // Every combination of the three-way start and end comparisons assigns a value, so a valid
        // anotherRange never yields null here.
        return relation;
    }

    /**
     * <p>
     * Subtracts one range from another.
     * <p/>
     * <p>
     * Compute the result of <code>range/anotherRange</code>.
     * For example, if the left range is [1, 5), and the right range is [2, 4), then the sub result is
     * [1, 2) and [4, 5).
     *
     * @param range the left range
     * @param anotherRange the right range to subtract
     * @return the result range(s)
     */
    public static SpanRange[] subtract(SpanRange range, SpanRange anotherRange) {
        SpanRange[] subranges = null;
        // Worked case: range [3,8) minus [1,5) is LEFT_INTERSECTION and leaves [5,8); minus [4,6)
        // is CONTAINING and leaves [3,4) and [6,8).
        RangeRelation relation = relationOf(range, anotherRange);
        switch (relation) {
            case CONTAINING:
                // left:     ======
                // right:      ===
                // left must contains right
                if (range.start == anotherRange.start) {
                    // left:     ======
                    // right:    ===
                    subranges = new SpanRange[]{
                            new SpanRange(anotherRange.end, range.end),
                    };
                } else if (range.end == anotherRange.end) {
                    // left:     ======
                    // right:         ==
                    subranges = new SpanRange[]{
                            new SpanRange(range.start, anotherRange.start),
                    };
                } else {
                    // left:     ======
                    // right:       ==
                    subranges = new SpanRange[]{
                            new SpanRange(range.start, anotherRange.start), new SpanRange(anotherRange.end, range.end),
                    };
                }
                break;
            case LEFT_INTERSECTION:
                // left:     ======
                // right:  =======
                subranges = new SpanRange[]{new SpanRange(anotherRange.end, range.end),};
                break;
            case RIGHT_INTERSECTION:
                // left:     ======
                // right:          ===
                subranges = new SpanRange[]{new SpanRange(range.start, anotherRange.start),};
                break;
            case BELONGTO:
            // Nothing of range survives when it lies inside or equals anotherRange, so the result
            // is an empty array rather than null.
            case EQUAL:
                // left:       ====
                // right:    ======
                subranges = new SpanRange[]{};
                break;
            case LEFT_ADJACENCY:
            case RIGHT_ADJACENCY:
            // Ranges that only touch or lie apart lose nothing, so a copy of range is returned.
            case NONE_INTERSECTION:
                subranges = new SpanRange[]{new SpanRange(range.start, range.end),};
                break;
            case UNKNOWN:
                // not in the same text
                subranges = new SpanRange[]{new SpanRange(range.start, range.end),};
                break;
            default:
                subranges = new SpanRange[]{};
        }

        return subranges;
    }

    /**
     * Merges the two ranges into the range covering both, or returns both ranges
     * when they do not touch.
     */
    public static SpanRange[] intersect(SpanRange range, SpanRange anotherRange) {
        SpanRange[] subranges = null;
        // Touching or overlapping ranges collapse into one range from the smaller start to the
        // larger end: [3,8) with [1,5) gives [1,8), and [1,4) with [4,9) gives [1,9).
        RangeRelation relation = relationOf(range, anotherRange);
        switch (relation) {
            case CONTAINING:
            case EQUAL:
                // left:     ======
                // right:      ===
                // left must contains right
                subranges = new SpanRange[]{new SpanRange(range.start, range.end),};
                break;
            case LEFT_INTERSECTION:
            case LEFT_ADJACENCY:
                // left:     ======
                // right:  =======
                subranges = new SpanRange[]{new SpanRange(anotherRange.start, range.end),};
                break;
            case RIGHT_INTERSECTION:
            case RIGHT_ADJACENCY:
                // left:     ======
                // right:          ===
                subranges = new SpanRange[]{new SpanRange(range.start, anotherRange.end),};
                break;
            case BELONGTO:
                // left:       ====
                // right:    ======
                subranges = new SpanRange[]{new SpanRange(anotherRange.start, anotherRange.end),};
                break;
            // Disjoint ranges come back as two copies, the anchor first.
            case NONE_INTERSECTION:
                // dump the left/right range, won't touch it.
                subranges = new SpanRange[]{
                        new SpanRange(range.start, range.end),
                        new SpanRange(anotherRange.start, anotherRange.end),
                };
                break;
            // Only range is returned; the invalid anotherRange is dropped from the result.
            case UNKNOWN:
                // not in the same text
                subranges = new SpanRange[]{new SpanRange(range.start, range.end),};
                break;
            default:
                subranges = new SpanRange[]{};
        }

        return subranges;
    }
}
