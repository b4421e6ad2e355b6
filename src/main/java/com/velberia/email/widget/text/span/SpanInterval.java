/*
 * Mutable pair of offsets printed as a half-open [start, end), compared by value, with -1 in
 * either field marking it unset.
 */
package com.velberia.email.widget.text.span;

public class SpanInterval {
	public int start;
	public int end;
	
	static public enum RelationType {
		CONTAINING,
		LEFT_INTERSECTION,
		RIGHT_INTERSECTION,
		BELONGTO,
		EQUAL,
		LEFT_ADJACENCY,
		RIGHT_ADJACENCY,
		NONE_INTERSECTION,
		UNKNOWN
	}

	public SpanInterval() {
		this.start = 0;
		this.end = 0;
	}

	public SpanInterval(int start, int end) {
		this.start = start;
		this.end = end;
	}
	
	public boolean isEmpty() {
		return this.start == this.end;
	}
	
	/**
	 * -1 is what Spanned reports for a detached span, so getInterval on one yields an invalid
	 * interval.
	 */
	public boolean isValid() {
		return this.start != -1 && this.end != -1;
	}
	
	@Override
	public String toString() {
		return "[" + this.start + ", " + this.end + ")";
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof SpanInterval) &&
											(other == this || this.start == ((SpanInterval)other).start &&
																						this.end == ((SpanInterval)other).end);
	}

	@Override
	public int hashCode() {
		return this.start << 16 ^ this.end;
	}

}
