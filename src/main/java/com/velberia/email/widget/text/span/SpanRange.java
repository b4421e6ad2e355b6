/*
 * Holds a half-open character interval with public, mutable bounds, along with the relation names
 * that RangeUtils assigns to a pair of such intervals and value equality so ranges can be compared
 * or used as keys.
 */
package com.velberia.email.widget.text.span;

public class SpanRange {
    public enum RangeRelation {
        CONTAINING, LEFT_INTERSECTION, RIGHT_INTERSECTION, BELONGTO, EQUAL, LEFT_ADJACENCY,
        RIGHT_ADJACENCY, NONE_INTERSECTION, UNKNOWN
    }

    // [start, end), ex: [0, 3).
    public int start = 0;
    public int end = 0;

    public SpanRange() {
    }

    public SpanRange(int start, int last) {
        this.start = start;
        this.end = last;
    }

    /**
     * Check whether this range is empty or not.
     */
    public boolean isEmpty() {
        return start == end;
    }

    /**
     * Returns false if either bound is -1.
     */
    public boolean isValid() {
        // -1 is what getSpanStart and getSpanEnd report for a span not attached to the text.
        return start != -1 && end != -1;
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + ")";
    }

    @Override
    public boolean equals(Object anotherObject) {
        boolean isEquals = true;
        if (!(anotherObject instanceof SpanRange)) {
            // also false when anotherObject is null
            isEquals = false;
        } else if (anotherObject != this) {
            SpanRange another = (SpanRange) anotherObject;
            isEquals = start == another.start && end == another.end;
        }

        return isEquals;
    }

    @Override
    public int hashCode() {
        // Shifts start into the upper bits, so [1,3) hashes to 65539; equal bounds give equal
        // hashes, as equals requires.
        return (start << 16) ^ end;
    }
}
